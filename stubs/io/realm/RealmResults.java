// Part of the in-memory stand-in for Realm Java (io.realm), used because the native Realm core cannot run on the JVM.
package io.realm;

import io.realm.ModelInfo.Prop;
import io.realm.OrderedCollectionChangeSet.Range;
import io.realm.OrderedCollectionChangeSet.State;

import java.util.ArrayList;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Live results of a query: every read reflects the current data (the query re-runs after each commit,
 * and on every read while a write transaction is open). Iterators work on a snapshot. Read-only.
 */
public class RealmResults<E> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final BaseRealm realm;
    private boolean loaded;
    private List<RealmObject> rows = Collections.emptyList();
    private long evaluatedAt = Long.MIN_VALUE;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> orderedListeners = new ArrayList<>();
    private boolean observing;
    private List<RealmObject> delivered = Collections.emptyList();
    private List<List<Object>> deliveredPrints = Collections.emptyList();

    RealmResults(RealmQuery<E> query, BaseRealm realm, boolean loaded) {
        this.query = query;
        this.realm = realm;
        this.loaded = loaded;
    }

    /** The live backlink collection of a managed object (a @LinkingObjects field). */
    static <E> RealmResults<E> backlinks(Store store, RealmObject target, Prop backlink) {
        RealmQuery<E> q = new RealmQuery<>(store, null, ModelInfo.of(backlink.type), false,
                () -> store.backlinks(target, backlink));
        return new RealmResults<>(q, null, true);
    }

    List<RealmObject> rows() {
        if (!loaded) {
            return Collections.emptyList();
        }
        Store s = query.store;
        // The version is shared by every thread, so these results re-run right after a commit made
        // on any thread, and reads are not checked for the calling thread; in Realm, results on
        // another thread only see a commit once that thread's Realm refreshes, and access from a
        // thread other than the owning one throws IllegalStateException.
        if (s.inTransaction() || evaluatedAt != s.version) {
            rows = query.evaluate();
            evaluatedAt = s.version;
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private E wrap(RealmObject o) {
        return query.dynamic ? (E) new DynamicRealmObject(query.store, o) : (E) o;
    }

    @Override
    public E get(int index) {
        return wrap(rows().get(index));
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        List<E> snapshot = new ArrayList<>();
        for (RealmObject o : rows()) {
            snapshot.add(wrap(o));
        }
        return Collections.unmodifiableList(snapshot).listIterator(index);
    }

    public E first() {
        List<RealmObject> r = rows();
        if (r.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return wrap(r.get(0));
    }

    /** A query restricted to these results, keeping their order. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(query.store, realm, query.model, query.dynamic, this::rows);
    }

    public boolean deleteAllFromRealm() {
        query.store.checkWrite();
        List<RealmObject> all = new ArrayList<>(rows());
        for (RealmObject o : all) {
            if (!o.realmDeleted) {
                query.store.delete(o);
            }
        }
        return !all.isEmpty();
    }

    public boolean isValid() {
        // Backlink results are built with no Realm here, so they report valid even after every
        // instance is closed, unlike Realm, where closing the Realm invalidates its results.
        return realm == null || !realm.isClosed();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // Listeners are accepted on any thread here, whereas Realm throws IllegalStateException
        // when a listener is added on a thread without a Looper.
        checkListener(listener);
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        updateObserving();
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        checkListener(listener);
        if (!orderedListeners.contains(listener)) {
            orderedListeners.add(listener);
        }
        updateObserving();
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        checkListener(listener);
        orderedListeners.remove(listener);
        updateObserving();
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        orderedListeners.clear();
        updateObserving();
    }

    private static void checkListener(Object listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
    }

    private void updateObserving() {
        boolean any = !listeners.isEmpty() || !orderedListeners.isEmpty();
        if (any && !observing) {
            remember();
        }
        observing = any;
        query.store.observe(this, any);
    }

    /** The state later notifications are relative to. */
    private void remember() {
        delivered = new ArrayList<>(rows());
        deliveredPrints = new ArrayList<>();
        for (RealmObject o : delivered) {
            deliveredPrints.add(query.store.fingerprint(o));
        }
    }

    /** Runs on the looper after findAllAsync(). */
    void loadAsync() {
        if (loaded) {
            return;
        }
        loaded = true;
        remember();
        fire(new Changes(new int[0], new int[0], new int[0], State.INITIAL));
    }

    /** Part of a delivery pass: notifies the listeners if the content changed since the last delivery. */
    void deliverChanges() {
        if (!loaded || !observing) {
            return;
        }
        if (!isValid()) {
            removeAllChangeListeners();
            return;
        }
        List<RealmObject> oldRows = delivered;
        List<List<Object>> oldPrints = deliveredPrints;
        remember();
        Changes changes = Changes.diff(oldRows, oldPrints, delivered, deliveredPrints);
        if (changes.deletions.length + changes.insertions.length + changes.changes.length > 0) {
            fire(changes);
        }
    }

    private void fire(Changes changes) {
        for (RealmChangeListener<RealmResults<E>> l : new ArrayList<>(listeners)) {
            l.onChange(this);
        }
        for (OrderedRealmCollectionChangeListener<RealmResults<E>> l : new ArrayList<>(orderedListeners)) {
            l.onChange(this, changes);
        }
    }

    /** Changes between two states of the results, matched by object identity. */
    private static final class Changes implements OrderedCollectionChangeSet {
        final int[] deletions;
        final int[] insertions;
        final int[] changes;
        private final State state;

        Changes(int[] deletions, int[] insertions, int[] changes, State state) {
            this.deletions = deletions;
            this.insertions = insertions;
            this.changes = changes;
            this.state = state;
        }

        /** Longest common subsequence by identity; unmatched old = deleted, unmatched new = inserted. */
        static Changes diff(List<RealmObject> a, List<List<Object>> pa, List<RealmObject> b, List<List<Object>> pb) {
            int n = a.size();
            int m = b.size();
            int[] matchOfOld = new int[n];
            boolean[] matchedNew = new boolean[m];
            Arrays.fill(matchOfOld, -1);
            int pre = 0;
            while (pre < n && pre < m && a.get(pre) == b.get(pre)) {
                matchOfOld[pre] = pre;
                matchedNew[pre] = true;
                pre++;
            }
            int suf = 0;
            while (suf < n - pre && suf < m - pre && a.get(n - 1 - suf) == b.get(m - 1 - suf)) {
                matchOfOld[n - 1 - suf] = m - 1 - suf;
                matchedNew[m - 1 - suf] = true;
                suf++;
            }
            int an = n - pre - suf;
            int bn = m - pre - suf;
            if (an > 0 && bn > 0 && (long) an * bn <= 4_000_000L) {
                int[][] lcs = new int[an + 1][bn + 1];
                for (int i = an - 1; i >= 0; i--) {
                    for (int j = bn - 1; j >= 0; j--) {
                        lcs[i][j] = a.get(pre + i) == b.get(pre + j) ? lcs[i + 1][j + 1] + 1
                                : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
                    }
                }
                for (int i = 0, j = 0; i < an && j < bn; ) {
                    if (a.get(pre + i) == b.get(pre + j)) {
                        matchOfOld[pre + i] = pre + j;
                        matchedNew[pre + j] = true;
                        i++;
                        j++;
                    } else if (lcs[i + 1][j] >= lcs[i][j + 1]) {
                        i++;
                    } else {
                        j++;
                    }
                }
            }
            List<Integer> del = new ArrayList<>();
            List<Integer> ins = new ArrayList<>();
            List<Integer> chg = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                if (matchOfOld[i] < 0) {
                    del.add(i);
                } else if (!pa.get(i).equals(pb.get(matchOfOld[i]))) {
                    chg.add(matchOfOld[i]);
                }
            }
            for (int j = 0; j < m; j++) {
                if (!matchedNew[j]) {
                    ins.add(j);
                }
            }
            Collections.sort(chg);
            return new Changes(toArray(del), toArray(ins), toArray(chg), State.UPDATE);
        }

        private static int[] toArray(List<Integer> list) {
            return list.stream().mapToInt(Integer::intValue).toArray();
        }

        private static Range[] ranges(int[] indices) {
            List<Range> out = new ArrayList<>();
            for (int i = 0; i < indices.length; ) {
                int j = i;
                while (j + 1 < indices.length && indices[j + 1] == indices[j] + 1) {
                    j++;
                }
                out.add(new Range(indices[i], j - i + 1));
                i = j + 1;
            }
            return out.toArray(new Range[0]);
        }

        @Override
        public Range[] getDeletionRanges() {
            return ranges(deletions);
        }

        @Override
        public Range[] getInsertionRanges() {
            return ranges(insertions);
        }

        @Override
        public Range[] getChangeRanges() {
            return ranges(changes);
        }

        @Override
        public State getState() {
            return state;
        }
    }
}
