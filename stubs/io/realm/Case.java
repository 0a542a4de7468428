// Part of the in-memory stand-in for Realm Java (io.realm), used because the native Realm core cannot run on the JVM.
package io.realm;

/** Whether string conditions of a query compare case-sensitively. */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
