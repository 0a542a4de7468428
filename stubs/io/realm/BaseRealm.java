// Part of the in-memory stand-in for Realm Java (io.realm), used because the native Realm core cannot run on the JVM.
package io.realm;

import java.io.Closeable;

/** What typed and dynamic Realm instances share: transactions, refresh, close. */
public abstract class BaseRealm implements Closeable {
    final Store store;
    final Thread thread = Thread.currentThread();
    /** getInstance() on a thread with an open instance returns it and counts one more reference. */
    int refCount = 1;
    boolean closed;

    BaseRealm(Store store) {
        this.store = store;
    }

    public void beginTransaction() {
        checkOpen();
        store.begin(this);
    }

    /** Ends the write transaction; listeners are notified later, on the looper. */
    public void commitTransaction() {
        checkOpen();
        store.commit();
    }

    /** Runs the body in a write transaction and commits; if it throws, what it did is committed, then it rethrows. */
    void runTransaction(Object transaction, Runnable body) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            body.run();
        } finally {
            if (store.inTransaction()) {
                store.commit();
            }
        }
    }

    /** Delivers pending change notifications now. */
    public void refresh() {
        checkOpen();
        if (store.inTransaction()) {
            throw new IllegalStateException("Cannot refresh a Realm instance inside a transaction.");
        }
        store.deliver();
    }

    public boolean isClosed() {
        return closed;
    }

    /** Releases one reference; the instance closes when none is left (an open transaction is committed). */
    @Override
    public void close() {
        if (closed || --refCount > 0) {
            return;
        }
        closed = true;
        store.closed(this);
        onClose();
    }

    void onClose() {
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }
}
