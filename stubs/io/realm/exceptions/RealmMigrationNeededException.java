// Part of the in-memory stand-in for Realm Java (io.realm), used because the native Realm core cannot run on the JVM.
package io.realm.exceptions;

/** Thrown when a stored Realm's schema or schema version does not match the model classes. */
public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage + " (Realm: " + canonicalRealmPath + ")");
    }
}
