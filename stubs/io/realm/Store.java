// Part of the in-memory stand-in for Realm Java (io.realm), used because the native Realm core cannot run on the JVM.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.ModelInfo.Kind;
import io.realm.ModelInfo.Prop;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data of one Realm (directory + configuration name): schema version, schema, and one table per
 * class holding the managed model objects themselves, in insertion order, keyed by primary key.
 * Stores live for the whole process, also after their last instance closed.
 */
final class Store {
    private static final Map<String, Store> STORES = new HashMap<>();

    final String path;
    /** The configuration of the last typed open, used when getRealm() has to open an instance. */
    private RealmConfiguration configuration;
    long schemaVersion;
    /** Bumped on every commit; live results re-run their query when it changed. */
    long version;
    final Map<String, RealmObjectSchema> schema = new LinkedHashMap<>();
    private final Map<String, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();
    private final List<BaseRealm> instances = new ArrayList<>();
    private final List<RealmResults<?>> observed = new ArrayList<>();
    private BaseRealm writer;
    private boolean realmChanged;

    private Store(RealmConfiguration configuration) {
        this.path = configuration.key();
        this.configuration = configuration;
    }

    // ---- opening, schema versions, migration ----

    /** Opens (creating if needed) the store of a configuration; typed opens migrate and check the schema. */
    static Store open(RealmConfiguration c, boolean typed) {
        synchronized (STORES) {
            Store s = STORES.get(c.key());
            if (s == null) {
                s = new Store(c);
                s.reset(c.getSchemaVersion());
                STORES.put(c.key(), s);
                return s;
            }
            if (!typed) {
                return s;
            }
            long stored = s.schemaVersion;
            long wanted = c.getSchemaVersion();
            if (stored > wanted) {
                throw new IllegalArgumentException("Provided schema version " + wanted
                        + " is less than last set version " + stored + ".");
            }
            if (stored < wanted) {
                if (c.getMigration() == null) {
                    throw new RealmMigrationNeededException(s.path, "Migration is required due to the schema version"
                            + " change from " + stored + " to " + wanted + ", but no migration was provided.");
                } else {
                    s.migrate(c, stored, wanted);
                }
            }
            String missing = s.missing();
            if (missing != null) {
                throw new RealmMigrationNeededException(s.path,
                        "Migration is required due to the following errors:" + missing);
            }
            s.configuration = c;
            return s;
        }
    }

    /** Realm.init with another directory (a new Robolectric test): stores of other directories are unreachable. */
    static void forgetOtherDirectories(String directory) {
        synchronized (STORES) {
            STORES.keySet().removeIf(key -> !key.startsWith(directory + File.separator));
        }
    }

    static Store existing(RealmConfiguration c) {
        synchronized (STORES) {
            return STORES.get(c.key());
        }
    }

    /** Empties the store and gives it the schema of all model classes. */
    private void reset(long newSchemaVersion) {
        for (Map<Object, RealmObject> t : tables.values()) {
            for (RealmObject o : t.values()) {
                o.realmDeleted = true;
            }
        }
        tables.clear();
        schema.clear();
        for (ModelInfo m : ModelInfo.all()) {
            schema.put(m.name, new RealmObjectSchema(this, m));
            tables.put(m.name, new LinkedHashMap<>());
        }
        schemaVersion = newSchemaVersion;
        version++;
    }

    private void migrate(RealmConfiguration c, long from, long to) {
        DynamicRealm realm = new DynamicRealm(this);
        realm.beginTransaction();
        try {
            c.getMigration().migrate(realm, from, to);
        } finally {
            // Whatever the migration wrote is committed here even when it throws, while Realm
            // discards the changes of a failed migration.
            if (writer != null) {
                commit();
            }
            realm.closed = true;
        }
        schemaVersion = to;
    }

    /** What the stored schema lacks compared with the model classes, or null. */
    private String missing() {
        // Only the model's classes, fields and keys are checked, so a field the stored schema has
        // but the model lacks goes unreported; Realm asks for a migration when a property has been
        // removed.
        StringBuilder sb = new StringBuilder();
        for (ModelInfo m : ModelInfo.all()) {
            RealmObjectSchema s = schema.get(m.name);
            if (s == null) {
                sb.append("\n- Class '").append(m.name).append("' has been added.");
                continue;
            }
            for (Prop p : m.persisted) {
                String problem = s.check(p);
                if (problem != null) {
                    sb.append("\n- Property '").append(m.name).append('.').append(p.name).append("' ").append(problem);
                }
            }
            String key = m.primaryKey == null ? null : m.primaryKey.name;
            if (key != null && !key.equals(s.primaryKey)) {
                sb.append("\n- Primary Key for class '").append(m.name).append("' has been added.");
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    RealmObjectSchema createClass(String className) {
        RealmObjectSchema s = new RealmObjectSchema(this, className);
        schema.put(className, s);
        if (ModelInfo.named(className) != null) {
            tables.put(className, new LinkedHashMap<>());
        }
        return s;
    }

    void dropClass(String className) {
        schema.remove(className);
        Map<Object, RealmObject> t = tables.remove(className);
        if (t != null) {
            for (RealmObject o : t.values()) {
                unlink(o);
                o.realmDeleted = true;
            }
        }
    }

    /** A field (re)added to the schema: every object of the class gets the field's default value. */
    void resetField(String className, String fieldName) {
        ModelInfo m = ModelInfo.named(className);
        Prop p = m == null ? null : m.props.get(fieldName);
        if (p == null || p.kind == Kind.BACKLINK) {
            return;
        }
        for (RealmObject o : objects(className)) {
            if (p.kind == Kind.LIST) {
                RealmList<RealmObject> list = o.realmLists.get(p.name);
                list.replaceWith(List.of());
                p.set(o, list);
            } else {
                p.set(o, p.defaultValue());
            }
        }
    }

    // ---- instances and transactions ----

    void opened(BaseRealm realm) {
        instances.add(realm);
    }

    void closed(BaseRealm realm) {
        instances.removeIf(r -> r == realm);
        // Closing the writing instance commits its open transaction here, whereas Realm drops
        // uncommitted changes when the instance is closed.
        if (writer == realm) {
            commit();
        }
    }

    /** The open typed instance of the calling thread, or null. */
    Realm cachedRealm() {
        for (BaseRealm r : instances) {
            if (r instanceof Realm && !r.closed && r.thread == Thread.currentThread()) {
                return (Realm) r;
            }
        }
        return null;
    }

    Realm realmForObjects() {
        Realm r = cachedRealm();
        return r != null ? r : Realm.getInstance(configuration);
    }

    int openCount() {
        int n = 0;
        for (BaseRealm r : instances) {
            n += r.closed ? 0 : r.refCount;
        }
        return n;
    }

    void begin(BaseRealm realm) {
        // A transaction held by any instance on any thread makes this throw; in Realm only a
        // nested begin on the same thread throws, and a writer on another thread makes
        // beginTransaction wait for the write lock instead.
        if (writer != null) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + path);
        }
        writer = realm;
    }

    void commit() {
        if (writer == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        try {
            // Setters on managed objects are plain Java in this stub, so a field change made
            // outside a transaction is not rejected as in Realm, which throws
            // IllegalStateException; the change simply shows at the next read or commit.
            fixAll();
        } finally {
            writer = null;
            version++;
            realmChanged = true;
            post(this::deliver);
        }
    }

    boolean inTransaction() {
        return writer != null;
    }

    void checkWrite() {
        if (writer == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    // ---- tables ----

    ModelInfo model(Class<?> c) {
        ModelInfo m = ModelInfo.of(c);
        if (!tables.containsKey(m.name) || !schema.containsKey(m.name)) {
            throw new IllegalArgumentException("Class '" + c.getSimpleName() + "' is not part of the schema for this Realm.");
        }
        return m;
    }

    ModelInfo model(String className) {
        ModelInfo m = ModelInfo.named(className);
        if (m == null || !tables.containsKey(className) || !schema.containsKey(className)) {
            throw new IllegalArgumentException("Class '" + className + "' is not part of the schema for this Realm.");
        }
        return m;
    }

    List<RealmObject> objects(ModelInfo m) {
        return objects(m.name);
    }

    List<RealmObject> objects(String className) {
        Map<Object, RealmObject> t = tables.get(className);
        return t == null ? new ArrayList<>() : new ArrayList<>(t.values());
    }

    private List<RealmObject> allObjects() {
        List<RealmObject> out = new ArrayList<>();
        for (Map<Object, RealmObject> t : tables.values()) {
            out.addAll(t.values());
        }
        return out;
    }

    RealmObject create(ModelInfo m, Object primaryKeyValue) {
        checkWrite();
        Prop key = m.primaryKey;
        if (key == null) {
            throw new IllegalArgumentException("'" + m.name + "' has no primary key defined.");
        }
        Object pk = convertKey(key, primaryKeyValue);
        if (tables.get(m.name).containsKey(pk)) {
            throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + pk + " .");
        }
        RealmObject o = m.newInstance();
        key.set(o, pk);
        attach(o, m, pk);
        return o;
    }

    private static Object convertKey(Prop key, Object value) {
        Class<?> t = ModelInfo.box(key.type);
        if (value == null) {
            // Null is refused for String keys as well, while Realm accepts a null String primary
            // key unless the field is @Required.
            if (key.type.isPrimitive() || t == String.class) {
                throw new IllegalArgumentException("Primary key field '" + key.name + "' does not accept null");
            }
            return null;
        }
        if (t.isInstance(value)) {
            return value;
        }
        if (value instanceof Number && (t == Long.class || t == Integer.class || t == Short.class || t == Byte.class)) {
            long v = ((Number) value).longValue();
            return t == Long.class ? (Object) v : t == Integer.class ? (Object) (int) v
                    : t == Short.class ? (Object) (short) v : (Object) (byte) v;
        }
        throw new IllegalArgumentException("Primary key field '" + key.name + "' cannot take a "
                + value.getClass().getSimpleName());
    }

    /** Makes a new instance managed: table entry, managed lists, backlink results. */
    private void attach(RealmObject o, ModelInfo m, Object pk) {
        tables.get(m.name).put(pk == null ? new Object() : pk, o);
        o.realmStore = this;
        o.realmDeleted = false;
        o.realmLists = new HashMap<>();
        for (Prop p : m.lists) {
            RealmList<RealmObject> list = new RealmList<>(this, o, p);
            o.realmLists.put(p.name, list);
            p.set(o, list);
        }
        for (Prop p : m.backlinks) {
            p.set(o, RealmResults.backlinks(this, o, p));
        }
    }

    /**
     * copyToRealm (update false) / copyToRealmOrUpdate (update true) of an object graph: each object is
     * matched by primary key; objects already managed here are used as they are.
     */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> E copy(E object, boolean update, Map<RealmObject, RealmObject> done) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (object.realmStore == this) {
            if (object.realmDeleted) {
                throw new IllegalArgumentException("Deleted objects cannot be copied into Realm.");
            }
            return object;
        }
        RealmObject previous = done.get(object);
        if (previous != null) {
            return (E) previous;
        }
        ModelInfo m = model(object.getClass());
        Object pk = m.primaryKey == null ? null : m.primaryKey.get(object);
        // A null key never matches a stored object, so every copy with a null key becomes a new
        // object, and classes without a primary key are copied even when update is true; in Realm
        // a null key is unique like any other, and copyToRealmOrUpdate throws
        // IllegalArgumentException for a class without a primary key.
        RealmObject target = pk == null ? null : tables.get(m.name).get(pk);
        if (target != null && !update) {
            throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + pk + " .");
        }
        if (target == null) {
            target = m.newInstance();
            if (m.primaryKey != null) {
                m.primaryKey.set(target, convertKey(m.primaryKey, pk));
            }
            attach(target, m, pk);
        }
        done.put(object, target);
        for (Prop p : m.persisted) {
            if (p.primaryKey) {
                continue;
            }
            Object v = p.get(object);
            if (p.kind == Kind.VALUE) {
                p.set(target, copyValue(v));
            } else if (p.kind == Kind.LINK) {
                p.set(target, v == null ? null : copy((RealmObject) v, update, done));
            } else {
                List<RealmObject> items = new ArrayList<>();
                if (v != null) {
                    for (Object e : (List<?>) v) {
                        if (e != null) {
                            items.add(copy((RealmObject) e, update, done));
                        }
                    }
                }
                RealmList<RealmObject> list = target.realmLists.get(p.name);
                p.set(target, list);
                list.replaceWith(items);
            }
        }
        return (E) target;
    }

    /** The managed counterpart of an element added to a managed list. */
    RealmObject adopt(Object element, Prop listProp) {
        if (element == null) {
            throw new IllegalArgumentException("RealmList does not accept null values.");
        }
        if (!listProp.type.isInstance(element)) {
            throw new IllegalArgumentException("RealmList<" + listProp.type.getSimpleName() + "> cannot hold a "
                    + element.getClass().getSimpleName());
        }
        return copy((RealmObject) element, true, new IdentityHashMap<>());
    }

    /** copyFromRealm: a detached deep copy; shared objects are copied once, backlinks stay null. */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> E detach(E object, Map<RealmObject, RealmObject> done) {
        if (object == null || object.realmStore != this || object.realmDeleted) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        RealmObject previous = done.get(object);
        if (previous != null) {
            return (E) previous;
        }
        ModelInfo m = ModelInfo.of(object.getClass());
        RealmObject copy = m.newInstance();
        done.put(object, copy);
        for (Prop p : m.persisted) {
            Object v = read(object, p);
            if (p.kind == Kind.VALUE) {
                p.set(copy, copyValue(v));
            } else if (p.kind == Kind.LINK) {
                p.set(copy, v == null ? null : detach((RealmObject) v, done));
            } else {
                RealmList<RealmObject> list = new RealmList<>();
                for (Object e : (List<?>) v) {
                    list.add(detach((RealmObject) e, done));
                }
                p.set(copy, list);
            }
        }
        return (E) copy;
    }

    private static Object copyValue(Object v) {
        if (v instanceof Date) {
            return new Date(((Date) v).getTime());
        }
        return v instanceof byte[] ? ((byte[]) v).clone() : v;
    }

    /** Removes an object: from its table, from every list holding it; links to it become null. */
    void delete(RealmObject o) {
        checkWrite();
        if (o.realmStore != this || o.realmDeleted) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
        Map<Object, RealmObject> t = tables.get(ModelInfo.of(o.getClass()).name);
        if (t != null) {
            t.values().removeIf(x -> x == o);
        }
        unlink(o);
        o.realmDeleted = true;
    }

    private void unlink(RealmObject o) {
        for (RealmObject x : allObjects()) {
            ModelInfo xm = ModelInfo.of(x.getClass());
            for (Prop p : xm.links) {
                if (p.get(x) == o) {
                    p.set(x, null);
                }
            }
            for (Prop p : xm.lists) {
                if (p.type.isInstance(o)) {
                    fix(x);
                    x.realmLists.get(p.name).removeIdentity(o);
                }
            }
        }
    }

    // ---- reading fields of managed objects ----

    /**
     * Brings a managed object's link and list fields back in line after plain Java setters: a list field
     * holding another list gets its managed list back with those elements copied in; a link to an
     * unmanaged object is copied in, a link to a deleted object becomes null.
     */
    void fix(RealmObject o) {
        if (o.realmStore != this || o.realmDeleted) {
            return;
        }
        ModelInfo m = ModelInfo.of(o.getClass());
        for (Prop p : m.lists) {
            Object v = p.get(o);
            RealmList<RealmObject> own = o.realmLists.get(p.name);
            if (v != own) {
                p.set(o, own);
                List<RealmObject> items = new ArrayList<>();
                if (v != null) {
                    for (Object e : ((RealmList<?>) v).raw()) {
                        RealmObject r = (RealmObject) e;
                        if (r != null && !(r.realmStore == this && r.realmDeleted)) {
                            items.add(copy(r, true, new IdentityHashMap<>()));
                        }
                    }
                }
                own.replaceWith(items);
            }
        }
        for (Prop p : m.links) {
            Object v = p.get(o);
            if (v != null) {
                RealmObject r = (RealmObject) v;
                if (r.realmStore != this) {
                    p.set(o, copy(r, true, new IdentityHashMap<>()));
                } else if (r.realmDeleted) {
                    p.set(o, null);
                }
            }
        }
    }

    void fixAll() {
        for (RealmObject o : allObjects()) {
            fix(o);
        }
    }

    /** A field's current value; lists and backlinks as lists of managed objects. */
    Object read(RealmObject o, Prop p) {
        switch (p.kind) {
            case BACKLINK:
                return backlinks(o, p);
            case LIST:
                fix(o);
                return o.realmStore == this ? o.realmLists.get(p.name).raw() : p.get(o);
            case LINK:
                fix(o);
                return p.get(o);
            default:
                return p.get(o);
        }
    }

    List<RealmObject> backlinks(RealmObject target, Prop backlink) {
        List<RealmObject> out = new ArrayList<>();
        if (target.realmStore != this || target.realmDeleted) {
            return out;
        }
        Prop origin = ModelInfo.origin(backlink);
        for (RealmObject s : objects(ModelInfo.of(backlink.type))) {
            Object v = read(s, origin);
            if (origin.kind == Kind.LINK ? v == target : ((List<?>) v).stream().anyMatch(e -> e == target)) {
                out.add(s);
            }
        }
        return out;
    }

    /** The persisted values of an object, links and lists by primary key: what change detection compares. */
    List<Object> fingerprint(RealmObject o) {
        List<Object> out = new ArrayList<>();
        if (o.realmDeleted) {
            return out;
        }
        for (Prop p : ModelInfo.of(o.getClass()).persisted) {
            Object v = read(o, p);
            if (p.kind == Kind.LIST) {
                List<Object> keys = new ArrayList<>();
                for (Object e : (List<?>) v) {
                    keys.add(keyOf((RealmObject) e));
                }
                out.add(keys);
            } else if (p.kind == Kind.LINK) {
                out.add(keyOf((RealmObject) v));
            } else if (v instanceof byte[]) {
                out.add(Arrays.toString((byte[]) v));
            } else {
                out.add(v instanceof Date ? ((Date) v).getTime() : v);
            }
        }
        return out;
    }

    private static Object keyOf(RealmObject o) {
        if (o == null) {
            return null;
        }
        Prop key = ModelInfo.of(o.getClass()).primaryKey;
        return key != null ? key.get(o) : System.identityHashCode(o);
    }

    // ---- notifications ----

    static void post(Runnable task) {
        Looper looper = Looper.myLooper();
        // Delivery for every instance and observed results of the store runs on the committing
        // thread's looper, or the main one; Realm calls each listener on the looper of the thread
        // that registered it.
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(task);
    }

    void observe(RealmResults<?> results, boolean on) {
        observed.removeIf(r -> r == results);
        if (on) {
            observed.add(results);
        }
    }

    /** One delivery pass: Realm listeners after a commit, then every observed results that changed. */
    void deliver() {
        if (writer != null) {
            return;
        }
        if (realmChanged) {
            realmChanged = false;
            for (BaseRealm r : new ArrayList<>(instances)) {
                if (r instanceof Realm && !r.closed) {
                    ((Realm) r).notifyListeners();
                }
            }
        }
        for (RealmResults<?> r : new ArrayList<>(observed)) {
            r.deliverChanges();
        }
    }
}
