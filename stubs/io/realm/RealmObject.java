// Part of the in-memory stand-in for Realm Java (io.realm), used because the native Realm core cannot run on the JVM.
package io.realm;

import java.util.Map;

/**
 * Base class of the model classes. A managed object is the very instance kept in its Realm's table,
 * so fetching the same object twice gives the same instance.
 */
public abstract class RealmObject {
    transient Store realmStore;
    transient boolean realmDeleted;
    /** The managed list of each RealmList field. */
    transient Map<String, RealmList<RealmObject>> realmLists;

    /** False once deleted; always true for unmanaged objects. */
    public final boolean isValid() {
        return realmStore == null || !realmDeleted;
    }

    public final boolean isManaged() {
        return realmStore != null;
    }

    /** An open Realm instance of this object's Realm on the calling thread, or null if unmanaged. */
    public final Realm getRealm() {
        return realmStore == null ? null : realmStore.realmForObjects();
    }

    /**
     * Deletes this object: it leaves its table and every list holding it, and links to it become null
     * (no cascade). Needs a write transaction.
     */
    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realmStore.delete(this);
    }
}
