// Part of the in-memory stand-in for Realm Java (io.realm), used because the native Realm core cannot run on the JVM.
package io.realm;

import io.realm.ModelInfo.Prop;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A to-many relation. Unmanaged (new RealmList()) it is a plain list. Managed, it belongs to one field
 * of one managed object: adding an unmanaged object copies it in (upsert by primary key), removing only
 * unlinks, and changes need a write transaction.
 */
public class RealmList<E> extends AbstractList<E> {
    private final List<E> items = new ArrayList<>();
    private final Store store;
    private final RealmObject owner;
    private final Prop prop;

    public RealmList() {
        this(null, null, null);
    }

    RealmList(Store store, RealmObject owner, Prop prop) {
        this.store = store;
        this.owner = owner;
        this.prop = prop;
    }

    List<E> raw() {
        return items;
    }

    void replaceWith(Collection<? extends E> elements) {
        items.clear();
        items.addAll(elements);
        modCount++;
    }

    void removeIdentity(Object element) {
        if (items.removeIf(e -> e == element)) {
            modCount++;
        }
    }

    /** Re-reads the owner's field, in case a plain setter replaced this list. */
    private void sync() {
        if (store != null) {
            store.fix(owner);
        }
    }

    private void checkWrite() {
        if (store != null) {
            store.checkWrite();
            sync();
        }
    }

    @SuppressWarnings("unchecked")
    private E adopt(E element) {
        return store == null ? element : (E) store.adopt(element, prop);
    }

    private void checkManaged() {
        if (store == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
    }

    @Override
    public E get(int index) {
        sync();
        return items.get(index);
    }

    @Override
    public int size() {
        sync();
        return items.size();
    }

    @Override
    public void add(int index, E element) {
        checkWrite();
        items.add(index, adopt(element));
        modCount++;
    }

    @Override
    public E set(int index, E element) {
        checkWrite();
        return items.set(index, adopt(element));
    }

    @Override
    public E remove(int index) {
        checkWrite();
        modCount++;
        return items.remove(index);
    }

    @Override
    public void clear() {
        checkWrite();
        items.clear();
        modCount++;
    }

    public boolean isValid() {
        return store == null || !owner.realmDeleted;
    }

    public E first() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return get(0);
    }

    /** A query over the elements of this list, in list order. */
    @SuppressWarnings("unchecked")
    public RealmQuery<E> where() {
        checkManaged();
        return new RealmQuery<>(store, null, ModelInfo.of(prop.type), false, () -> {
            sync();
            return new ArrayList<>((List<RealmObject>) items);
        });
    }

    /** Live results of this list's elements sorted ascending by a field. */
    public RealmResults<E> sort(String fieldName) {
        return where().sort(fieldName).findAll();
    }

    /** Deletes every element from the Realm (which also empties this list). */
    public boolean deleteAllFromRealm() {
        checkManaged();
        store.checkWrite();
        sync();
        List<E> all = new ArrayList<>(items);
        for (E e : all) {
            if (!((RealmObject) e).realmDeleted) {
                store.delete((RealmObject) e);
            }
        }
        return !all.isEmpty();
    }
}
