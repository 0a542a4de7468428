// Part of the in-memory stand-in for Realm Java (io.realm), used because the native Realm core cannot run on the JVM.
package io.realm;

/** The classes of a Realm as the dynamic API sees them. */
public class RealmSchema {
    private final Store store;

    RealmSchema(Store store) {
        this.store = store;
    }

    /** The schema of a class, or null if the Realm has no such class. */
    public RealmObjectSchema get(String className) {
        return store.schema.get(className);
    }

    public boolean contains(String className) {
        return store.schema.containsKey(className);
    }

    /** Adds an empty class; objects of it can only be created if a model class has that Realm name. */
    public RealmObjectSchema create(String className) {
        store.checkWrite();
        if (className == null || className.isEmpty()) {
            throw new IllegalArgumentException("Null or empty class names are not allowed");
        }
        if (contains(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        return store.createClass(className);
    }

    /** Removes a class and all its objects. */
    public void remove(String className) {
        store.checkWrite();
        if (!contains(className)) {
            throw new IllegalArgumentException("Cannot remove class because it is not in this Realm: " + className);
        }
        store.dropClass(className);
    }
}
