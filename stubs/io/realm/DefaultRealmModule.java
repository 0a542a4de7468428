// Part of the in-memory stand-in for Realm Java (io.realm), used because the native Realm core cannot run on the JVM.
package io.realm;

/** The app's model classes, the list Realm's annotation processor would generate. */
final class DefaultRealmModule {
    static final Class<?>[] MODEL_CLASSES = {
        model.Folder.class, model.Calculator.class, model.CalcItem.class, model.Row.class
    };

    private DefaultRealmModule() {
    }
}
