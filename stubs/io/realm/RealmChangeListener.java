// Part of the in-memory stand-in for Realm Java (io.realm), used because the native Realm core cannot run on the JVM.
package io.realm;

/** Called on the looper after a committed write changed the observed Realm or collection. */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
