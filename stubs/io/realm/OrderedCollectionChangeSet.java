// Part of the in-memory stand-in for Realm Java (io.realm), used because the native Realm core cannot run on the JVM.
package io.realm;

/**
 * Changes of an ordered collection since the previous notification. Deletions are indices in the old
 * collection, insertions and changes indices in the new one; all ascending.
 */
public interface OrderedCollectionChangeSet {
    enum State {
        INITIAL,
        UPDATE
    }

    Range[] getDeletionRanges();

    Range[] getInsertionRanges();

    Range[] getChangeRanges();

    State getState();

    /** A run of consecutive indices. */
    class Range {
        public final int startIndex;
        public final int length;

        public Range(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }
    }
}
