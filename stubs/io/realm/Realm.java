// Part of the in-memory stand-in for Realm Java (io.realm), used because the native Realm core cannot run on the JVM.
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A typed Realm instance. Instances are cached per thread and configuration and reference counted:
 * getInstance() on a thread that has one open returns it.
 */
public class Realm extends BaseRealm {
    /** The body of executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    private final List<RealmChangeListener<Realm>> listeners = new ArrayList<>();

    Realm(Store store) {
        super(store);
    }

    /** Realms live in the Context's files directory; also sets a default configuration "default.realm". */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        synchronized (Realm.class) {
            filesDir = context.getFilesDir();
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
        Store.forgetOtherDirectories(filesDir.getAbsolutePath());
    }

    static synchronized File filesDir() {
        if (filesDir == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return filesDir;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration c = getDefaultConfiguration();
        if (c == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(c);
    }

    /** Opens the Realm: creates it, or migrates it (or throws RealmMigrationNeededException) as needed. */
    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Store store = Store.open(configuration, true);
        Realm realm = store.cachedRealm();
        if (realm != null) {
            realm.refCount++;
            return realm;
        }
        realm = new Realm(store);
        store.opened(realm);
        return realm;
    }

    /** References held on open instances (typed and dynamic) of this configuration, on all threads. */
    public static int getGlobalInstanceCount(RealmConfiguration configuration) {
        Store store = Store.existing(configuration);
        return store == null ? 0 : store.openCount();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        ModelInfo model = store.model(clazz);
        return new RealmQuery<>(store, this, model, false, () -> store.objects(model));
    }

    public void executeTransaction(Transaction transaction) {
        runTransaction(transaction, () -> transaction.execute(this));
    }

    /** A new managed object with the given primary key; throws if the key is taken. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkOpen();
        return clazz.cast(store.create(store.model(clazz), primaryKeyValue));
    }

    /** A detached deep copy (links and lists copied, shared objects once, backlinks null). */
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        checkOpen();
        return store.detach(realmObject, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        if (realmObjects == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        Map<RealmObject, RealmObject> done = new IdentityHashMap<>();
        List<E> out = new ArrayList<>();
        for (E e : realmObjects) {
            out.add(store.detach(e, done));
        }
        return out;
    }

    /** Copies an object graph in; throws RealmPrimaryKeyConstraintException on a taken key. */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        store.checkWrite();
        return store.copy(object, false, new IdentityHashMap<>());
    }

    /** Copies an object graph in, updating the objects whose primary key exists. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        store.checkWrite();
        return store.copy(object, true, new IdentityHashMap<>());
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        checkOpen();
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void notifyListeners() {
        for (RealmChangeListener<Realm> l : new ArrayList<>(listeners)) {
            l.onChange(this);
        }
    }

    @Override
    void onClose() {
        listeners.clear();
    }
}
