// Part of the in-memory stand-in for Realm Java (io.realm), used because the native Realm core cannot run on the JVM.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.Required;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** What the stand-in knows of one model class, read by reflection from its own declared fields. */
final class ModelInfo {
    enum Kind { VALUE, LINK, LIST, BACKLINK }

    /** One field: a value, a to-one link, a RealmList, or a backlink (@LinkingObjects). */
    static final class Prop {
        final String name;
        final Field field;
        final Kind kind;
        /** Value type; target model class of a link or list; source model class of a backlink. */
        final Class<?> type;
        /** Backlinks only: the field of the source class that points here. */
        final String origin;
        final boolean primaryKey;

        Prop(Field field, Kind kind, Class<?> type, String origin) {
            field.setAccessible(true);
            this.name = field.getName();
            this.field = field;
            this.kind = kind;
            this.type = type;
            this.origin = origin;
            this.primaryKey = field.isAnnotationPresent(PrimaryKey.class);
        }

        Object get(Object object) {
            try {
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void set(Object object, Object value) {
            try {
                field.set(object, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        Object defaultValue() {
            return DEFAULTS.get(field.getType());
        }
    }

    /**
     * Realm also stores ObjectId, Decimal128, UUID and RealmAny values, as well as RealmDictionary
     * and RealmSet fields; here any of those makes describe throw IllegalStateException.
     */
    private static final Set<Class<?>> VALUE_TYPES = Set.of(String.class, boolean.class, Boolean.class,
            int.class, Integer.class, long.class, Long.class, short.class, Short.class, byte.class, Byte.class,
            double.class, Double.class, float.class, Float.class, byte[].class, Date.class);
    private static final Map<Class<?>, Object> DEFAULTS = Map.of(boolean.class, false, int.class, 0,
            long.class, 0L, short.class, (short) 0, byte.class, (byte) 0, double.class, 0d, float.class, 0f);
    private static final Map<Class<?>, ModelInfo> CACHE = new HashMap<>();

    final Class<? extends RealmObject> type;
    final String name;
    final Map<String, Prop> props = new LinkedHashMap<>();
    final List<Prop> persisted = new ArrayList<>();
    final List<Prop> links = new ArrayList<>();
    final List<Prop> lists = new ArrayList<>();
    final List<Prop> backlinks = new ArrayList<>();
    final Prop primaryKey;

    private ModelInfo(Class<? extends RealmObject> type) {
        this.type = type;
        RealmClass annotation = type.getAnnotation(RealmClass.class);
        this.name = annotation != null && !annotation.name().isEmpty() ? annotation.name() : type.getSimpleName();
        Prop key = null;
        for (Field f : type.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                    || f.isAnnotationPresent(Ignore.class)) {
                continue;
            }
            Prop p = describe(f);
            props.put(p.name, p);
            switch (p.kind) {
                case BACKLINK: backlinks.add(p); continue;
                case LINK: links.add(p); break;
                case LIST: lists.add(p); break;
                default: break;
            }
            persisted.add(p);
            // A second @PrimaryKey field silently replaces the first here, while Realm's
            // annotation processor rejects a class with more than one.
            if (p.primaryKey) {
                key = p;
            }
        }
        this.primaryKey = key;
    }

    private Prop describe(Field f) {
        Class<?> t = f.getType();
        LinkingObjects linking = f.getAnnotation(LinkingObjects.class);
        if (linking != null) {
            if (t != RealmResults.class) {
                throw new IllegalStateException(where(f) + ": @LinkingObjects needs a RealmResults field");
            }
            return new Prop(f, Kind.BACKLINK, modelArgument(f), linking.value());
        }
        if (t == RealmList.class) {
            return new Prop(f, Kind.LIST, modelArgument(f), null);
        }
        if (RealmObject.class.isAssignableFrom(t)) {
            return new Prop(f, Kind.LINK, t, null);
        }
        if (VALUE_TYPES.contains(t)) {
            return new Prop(f, Kind.VALUE, t, null);
        }
        throw new IllegalStateException(where(f) + ": field type " + t.getName() + " is not supported");
    }

    private Class<?> modelArgument(Field f) {
        Type g = f.getGenericType();
        if (g instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) g).getActualTypeArguments()[0];
            if (arg instanceof Class && RealmObject.class.isAssignableFrom((Class<?>) arg)) {
                return (Class<?>) arg;
            }
        }
        // A RealmList of values, such as RealmList<String>, which Realm accepts, is refused here.
        throw new IllegalStateException(where(f) + ": needs a model class as generic type argument");
    }

    private String where(Field f) {
        return type.getName() + "." + f.getName();
    }

    static synchronized ModelInfo of(Class<?> c) {
        ModelInfo m = CACHE.get(c);
        if (m == null) {
            if (c == null || !RealmObject.class.isAssignableFrom(c) || c == RealmObject.class) {
                throw new IllegalArgumentException(c + " is not a model class (a subclass of RealmObject)");
            }
            m = new ModelInfo(c.asSubclass(RealmObject.class));
            CACHE.put(c, m);
        }
        return m;
    }

    /** The model classes of the app, from DefaultRealmModule. */
    static List<ModelInfo> all() {
        List<ModelInfo> out = new ArrayList<>();
        for (Class<?> c : DefaultRealmModule.MODEL_CLASSES) {
            out.add(of(c));
        }
        return out;
    }

    /** The app's model class with this Realm class name, or null. */
    static ModelInfo named(String realmName) {
        for (ModelInfo m : all()) {
            if (m.name.equals(realmName)) {
                return m;
            }
        }
        return null;
    }

    /** The link or list field of the backlink's source class that the backlink follows. */
    static Prop origin(Prop backlink) {
        ModelInfo source = of(backlink.type);
        Prop p = source.props.get(backlink.origin);
        if (p == null || (p.kind != Kind.LINK && p.kind != Kind.LIST)) {
            throw new IllegalStateException("@LinkingObjects(\"" + backlink.origin + "\") on " + backlink.name
                    + ": " + source.name + " has no link or list field of that name");
        }
        return p;
    }

    static boolean isValueType(Class<?> c) {
        return VALUE_TYPES.contains(c);
    }

    static Class<?> box(Class<?> c) {
        if (c == null || !c.isPrimitive()) {
            return c;
        }
        return DEFAULTS.get(c).getClass();
    }

    RealmObject newInstance() {
        try {
            Constructor<? extends RealmObject> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot instantiate " + type.getName() + " with its no-arg constructor", e);
        }
    }
}
