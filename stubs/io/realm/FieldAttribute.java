// Part of the in-memory stand-in for Realm Java (io.realm), used because the native Realm core cannot run on the JVM.
package io.realm;

/** Attributes of a field added through the dynamic schema API. */
public enum FieldAttribute {
    PRIMARY_KEY,
    REQUIRED
}
