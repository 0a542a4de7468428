// Part of the in-memory stand-in for Realm Java (io.realm), used because the native Realm core cannot run on the JVM.
package io.realm;

import io.realm.ModelInfo.Kind;
import io.realm.ModelInfo.Prop;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A query over a class's table, or over a RealmResults or RealmList (keeping their order). Field names
 * are paths ("row.calculator.id"); each step is a value, link, list or backlink field, and conditions
 * through lists and backlinks hold if any reached value satisfies them.
 */
public class RealmQuery<E> {
    final Store store;
    private final BaseRealm realm;
    final ModelInfo model;
    final boolean dynamic;
    private final Supplier<List<RealmObject>> base;
    private final List<Predicate<RealmObject>> conditions = new ArrayList<>();
    private List<Prop> sortPath;

    RealmQuery(Store store, BaseRealm realm, ModelInfo model, boolean dynamic, Supplier<List<RealmObject>> base) {
        this.store = store;
        this.realm = realm;
        this.model = model;
        this.dynamic = dynamic;
        this.base = base;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return add(fieldName, String.class, v -> sameText(v, value, casing));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, Number.class, v -> sameNumber(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, Boolean.class, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, Number.class, v -> !sameNumber(v, value));
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return add(fieldName, Number.class, v -> v != null && ((Number) v).doubleValue() > value);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return add(fieldName, Number.class, v -> v != null && ((Number) v).doubleValue() < value);
    }

    /** Inclusive at both ends. */
    public RealmQuery<E> between(String fieldName, int from, int to) {
        return add(fieldName, Number.class, v -> v != null
                && ((Number) v).doubleValue() >= from && ((Number) v).doubleValue() <= to);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        if (value == null) {
            throw new IllegalArgumentException("Non-null 'value' required.");
        }
        String needle = casing == Case.INSENSITIVE ? value.toLowerCase(Locale.ROOT) : value;
        return add(fieldName, String.class, v -> v != null
                && (casing == Case.INSENSITIVE ? ((String) v).toLowerCase(Locale.ROOT) : (String) v).contains(needle));
    }

    /** Empty list or backlink, 0-length string or byte array, or null link. */
    public RealmQuery<E> isEmpty(String fieldName) {
        List<Prop> path = path(fieldName);
        Prop last = path.get(path.size() - 1);
        if (last.kind == Kind.VALUE && last.type != String.class && last.type != byte[].class) {
            throw new IllegalArgumentException("isEmpty() is not supported on field '" + fieldName + "' of type "
                    + last.type.getSimpleName());
        }
        conditions.add(o -> {
            List<Object> values = values(o, path);
            switch (last.kind) {
                case VALUE:
                    return values.stream().anyMatch(v -> "".equals(v) || v instanceof byte[] && ((byte[]) v).length == 0);
                case LINK:
                    return values.stream().allMatch(Objects::isNull);
                default:
                    return values.isEmpty();
            }
        });
        return this;
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        isEmpty(fieldName);
        Predicate<RealmObject> empty = conditions.remove(conditions.size() - 1);
        conditions.add(empty.negate());
        return this;
    }

    /** Ascending by one value field (reached through links only); stable. Replaces an earlier sort. */
    public RealmQuery<E> sort(String fieldName) {
        List<Prop> path = path(fieldName);
        for (int i = 0; i < path.size(); i++) {
            Kind k = path.get(i).kind;
            if (i < path.size() - 1 ? k != Kind.LINK : k != Kind.VALUE) {
                throw new IllegalArgumentException("Cannot sort on '" + fieldName + "': only values reached through links can be sorted on.");
            }
        }
        sortPath = path;
        return this;
    }

    public RealmResults<E> findAll() {
        checkOpen();
        return new RealmResults<>(copy(), realm, true);
    }

    /** Results that are empty and not loaded until the looper runs; their listeners are then called once. */
    public RealmResults<E> findAllAsync() {
        checkOpen();
        RealmResults<E> results = new RealmResults<>(copy(), realm, false);
        Store.post(results::loadAsync);
        return results;
    }

    /** The first match in the collection's (or the sort's) order, or null. */
    @SuppressWarnings("unchecked")
    public E findFirst() {
        checkOpen();
        List<RealmObject> found = evaluate();
        if (found.isEmpty()) {
            return null;
        }
        return dynamic ? (E) new DynamicRealmObject(store, found.get(0)) : (E) found.get(0);
    }

    // ---- evaluation ----

    List<RealmObject> evaluate() {
        if (store.inTransaction()) {
            store.fixAll(); // objects that plain setters linked in must exist before the base is read
        }
        List<RealmObject> out = new ArrayList<>();
        for (RealmObject o : base.get()) {
            if (o.realmStore == store && !o.realmDeleted && conditions.stream().allMatch(c -> c.test(o))) {
                out.add(o);
            }
        }
        if (sortPath != null) {
            List<Prop> path = sortPath;
            out.sort(Comparator.comparing(o -> {
                List<Object> v = values(o, path);
                return v.isEmpty() ? null : v.get(0);
            }, RealmQuery::compareValues));
        }
        return out;
    }

    /**
     * A query with no Realm, as RealmList.where() builds, checks nothing here, whereas in Realm
     * Java every query checks that its Realm is still open and used on the thread that opened it.
     */
    private void checkOpen() {
        if (realm != null) {
            realm.checkOpen();
        }
    }

    private RealmQuery<E> copy() {
        RealmQuery<E> q = new RealmQuery<>(store, realm, model, dynamic, base);
        q.conditions.addAll(conditions);
        q.sortPath = sortPath;
        return q;
    }

    /** Adds a condition on the values a path reaches; kind is String, Number or Boolean. */
    private RealmQuery<E> add(String fieldName, Class<?> kind, Predicate<Object> test) {
        List<Prop> path = path(fieldName);
        Prop last = path.get(path.size() - 1);
        if (last.kind != Kind.VALUE || !kind.isAssignableFrom(ModelInfo.box(last.type))) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of " + model.name + " is not a "
                    + kind.getSimpleName() + " field");
        }
        conditions.add(o -> values(o, path).stream().anyMatch(test));
        return this;
    }

    private List<Prop> path(String fieldName) {
        if (fieldName == null || fieldName.isEmpty()) {
            throw new IllegalArgumentException("Non-empty 'fieldName' required.");
        }
        List<Prop> path = new ArrayList<>();
        ModelInfo current = model;
        for (String step : fieldName.split("\\.", -1)) {
            if (current == null) {
                throw new IllegalArgumentException("Invalid query: '" + fieldName + "' goes through a value field.");
            }
            Prop p = current.props.get(step);
            if (p == null) {
                throw new IllegalArgumentException("Invalid query: field '" + step + "' not found in class '"
                        + current.name + "'.");
            }
            path.add(p);
            current = p.kind == Kind.VALUE ? null : ModelInfo.of(p.type);
        }
        return path;
    }

    /** Every value the path reaches from an object (links and list elements for a last link/list step). */
    private List<Object> values(RealmObject o, List<Prop> path) {
        List<Object> out = new ArrayList<>();
        collect(o, path, 0, out);
        return out;
    }

    private void collect(RealmObject o, List<Prop> path, int step, List<Object> out) {
        Prop p = path.get(step);
        boolean last = step == path.size() - 1;
        Object v = store.read(o, p);
        if (p.kind == Kind.VALUE || (p.kind == Kind.LINK && last)) {
            out.add(v);
        } else if (p.kind == Kind.LINK) {
            if (v != null) {
                collect((RealmObject) v, path, step + 1, out);
            }
        } else {
            for (Object e : (List<?>) v) {
                if (last) {
                    out.add(e);
                } else {
                    collect((RealmObject) e, path, step + 1, out);
                }
            }
        }
    }

    private static boolean sameText(Object v, String value, Case casing) {
        if (v == null || value == null) {
            return v == value;
        }
        return casing == Case.INSENSITIVE ? ((String) v).equalsIgnoreCase(value) : v.equals(value);
    }

    private static boolean sameNumber(Object v, Number value) {
        if (v == null || value == null) {
            return v == value;
        }
        Number n = (Number) v;
        if (isIntegral(n) && isIntegral(value)) {
            return n.longValue() == value.longValue();
        }
        return n.doubleValue() == value.doubleValue();
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a;
            Number y = (Number) b;
            return isIntegral(x) && isIntegral(y) ? Long.compare(x.longValue(), y.longValue())
                    : Double.compare(x.doubleValue(), y.doubleValue());
        }
        if (a instanceof byte[]) {
            return 0;
        }
        if (a instanceof Date || a instanceof String || a instanceof Boolean) {
            return ((Comparable) a).compareTo(b);
        }
        return 0;
    }
}
