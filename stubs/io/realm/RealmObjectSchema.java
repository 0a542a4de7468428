// Part of the in-memory stand-in for Realm Java (io.realm), used because the native Realm core cannot run on the JVM.
package io.realm;

import io.realm.ModelInfo.Kind;
import io.realm.ModelInfo.Prop;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The stored schema of one Realm class: its fields and primary key. Objects stay instances of the
 * model class; a field removed here keeps its Java field, and adding it back resets it to its default.
 */
public class RealmObjectSchema {
    /** Applied to every object of the class by transform(). */
    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    /** One stored field: a value type, or a link/list to a class named by target. */
    static final class Column {
        final Kind kind;
        final Class<?> type;
        final String target;

        Column(Kind kind, Class<?> type, String target) {
            this.kind = kind;
            this.type = type;
            this.target = target;
        }

        boolean sameAs(Column c) {
            return kind == c.kind && ModelInfo.box(type) == ModelInfo.box(c.type) && Objects.equals(target, c.target);
        }
    }

    private final Store store;
    final String className;
    final Map<String, Column> columns = new LinkedHashMap<>();
    String primaryKey;

    RealmObjectSchema(Store store, String className) {
        this.store = store;
        this.className = className;
    }

    RealmObjectSchema(Store store, ModelInfo model) {
        this(store, model.name);
        for (Prop p : model.persisted) {
            columns.put(p.name, column(p));
        }
        primaryKey = model.primaryKey == null ? null : model.primaryKey.name;
    }

    private static Column column(Prop p) {
        return p.kind == Kind.VALUE ? new Column(Kind.VALUE, p.type, null)
                : new Column(p.kind, null, ModelInfo.of(p.type).name);
    }

    /** Null when the stored field matches the model field, else what is wrong with it. */
    String check(Prop p) {
        Column c = columns.get(p.name);
        if (c == null) {
            return "has been added.";
        }
        return c.sameAs(column(p)) ? null : "has been changed.";
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        checkNewField(fieldName);
        if (!ModelInfo.isValueType(fieldType)) {
            throw new IllegalArgumentException("Realm doesn't support this field type: " + fieldName + "(" + fieldType + ")");
        }
        if (Arrays.asList(attributes).contains(FieldAttribute.PRIMARY_KEY)) {
            if (primaryKey != null) {
                throw new IllegalStateException("Field '" + primaryKey + "' has been already defined as primary key.");
            }
            primaryKey = fieldName;
        }
        columns.put(fieldName, new Column(Kind.VALUE, fieldType, null));
        store.resetField(className, fieldName);
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        checkNewField(fieldName);
        if (objectSchema == null) {
            throw new IllegalArgumentException("Non-null 'objectSchema' required.");
        }
        columns.put(fieldName, new Column(Kind.LIST, null, objectSchema.className));
        store.resetField(className, fieldName);
        return this;
    }

    public boolean hasField(String fieldName) {
        return columns.containsKey(fieldName);
    }

    /** Removes a field; the model objects' Java field goes back to its default value. */
    public RealmObjectSchema removeField(String fieldName) {
        store.checkWrite();
        if (!columns.containsKey(fieldName)) {
            throw new IllegalStateException(fieldName + " does not exist.");
        }
        if (!fieldName.equals(primaryKey)) {
            store.resetField(className, fieldName);
        }
        columns.remove(fieldName);
        if (fieldName.equals(primaryKey)) {
            primaryKey = null;
        }
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        if (function != null) {
            for (RealmObject o : store.objects(className)) {
                function.apply(new DynamicRealmObject(store, o));
            }
        }
        return this;
    }

    private void checkNewField(String fieldName) {
        store.checkWrite();
        if (fieldName == null || fieldName.isEmpty()) {
            throw new IllegalArgumentException("Field name must not be null or empty");
        }
        if (columns.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
    }
}
