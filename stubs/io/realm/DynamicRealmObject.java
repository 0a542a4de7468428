// Part of the in-memory stand-in for Realm Java (io.realm), used because the native Realm core cannot run on the JVM.
package io.realm;

import io.realm.ModelInfo.Kind;
import io.realm.ModelInfo.Prop;

/**
 * A stored object seen through field names, as migrations use it. It wraps the typed model object;
 * only fields present in the stored schema of its class can be read or written.
 */
public class DynamicRealmObject {
    private final Store store;
    final RealmObject object;
    private final ModelInfo model;

    DynamicRealmObject(Store store, RealmObject object) {
        this.store = store;
        this.object = object;
        this.model = ModelInfo.of(object.getClass());
    }

    public void setInt(String fieldName, int value) {
        Prop p = field(fieldName, Kind.VALUE);
        Class<?> t = ModelInfo.box(p.type);
        store.checkWrite();
        if (t == Integer.class) {
            p.set(object, value);
        } else if (t == Long.class) {
            p.set(object, (long) value);
        } else if (t == Short.class) {
            p.set(object, (short) value);
        } else if (t == Byte.class) {
            p.set(object, (byte) value);
        } else {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not an integer field");
        }
    }

    public void setString(String fieldName, String value) {
        Prop p = typed(fieldName, String.class);
        store.checkWrite();
        p.set(object, value);
    }

    /** The list field as dynamic objects; adding to it adds the wrapped objects to the typed list. */
    public RealmList<DynamicRealmObject> getList(String fieldName) {
        Prop p = field(fieldName, Kind.LIST);
        store.fix(object);
        return new DynamicList(store, object.realmLists.get(p.name));
    }

    private Prop typed(String fieldName, Class<?> type) {
        Prop p = field(fieldName, Kind.VALUE);
        if (ModelInfo.box(p.type) != type) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not of type " + type.getSimpleName());
        }
        return p;
    }

    private Prop field(String fieldName, Kind kind) {
        RealmObjectSchema s = store.schema.get(model.name);
        if (s == null || !s.hasField(fieldName)) {
            throw new IllegalArgumentException("Illegal Argument: Field not found: " + fieldName + " in " + model.name);
        }
        Prop p = model.props.get(fieldName);
        if (p == null || p.kind != kind) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of " + model.name + " is not a "
                    + kind.name().toLowerCase() + " field of " + model.type.getName());
        }
        return p;
    }

    /** A managed typed list seen as dynamic objects. */
    private static final class DynamicList extends RealmList<DynamicRealmObject> {
        private final Store store;
        private final RealmList<RealmObject> base;

        DynamicList(Store store, RealmList<RealmObject> base) {
            this.store = store;
            this.base = base;
        }

        private DynamicRealmObject wrap(RealmObject o) {
            return o == null ? null : new DynamicRealmObject(store, o);
        }

        private static RealmObject unwrap(DynamicRealmObject d) {
            if (d == null) {
                throw new IllegalArgumentException("RealmList does not accept null values.");
            }
            return d.object;
        }

        @Override
        public DynamicRealmObject get(int index) {
            return wrap(base.get(index));
        }

        @Override
        public int size() {
            return base.size();
        }

        @Override
        public void add(int index, DynamicRealmObject element) {
            base.add(index, unwrap(element));
            modCount++;
        }
    }
}
