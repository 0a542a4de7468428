// Part of the in-memory stand-in for Realm Java (io.realm), used because the native Realm core cannot run on the JVM.
package io.realm;

/** A Realm addressed by class and field names, as migrations see it. Opening one never migrates. */
public class DynamicRealm extends BaseRealm {
    public interface Transaction {
        void execute(DynamicRealm realm);
    }

    DynamicRealm(Store store) {
        super(store);
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Store store = Store.open(configuration, false);
        DynamicRealm realm = new DynamicRealm(store);
        store.opened(realm);
        return realm;
    }

    public RealmSchema getSchema() {
        checkOpen();
        return new RealmSchema(store);
    }

    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        checkOpen();
        ModelInfo model = store.model(className);
        if (store.schema.get(className).primaryKey == null) {
            throw new IllegalArgumentException("'" + className + "' has no primary key defined.");
        }
        return new DynamicRealmObject(store, store.create(model, primaryKeyValue));
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        checkOpen();
        ModelInfo model = store.model(className);
        return new RealmQuery<>(store, this, model, true, () -> store.objects(model));
    }

    public void executeTransaction(Transaction transaction) {
        runTransaction(transaction, () -> transaction.execute(this));
    }
}
