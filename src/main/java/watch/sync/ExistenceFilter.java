package watch.sync;

import filter.BloomFilter;

/**
 * Holds a count alongside a Bloom filter; both are returned as given, with no check that they
 * agree.
 */
public final class ExistenceFilter {
    private final int count;
    private BloomFilter unchangedNames;

    public ExistenceFilter(int count, BloomFilter unchangedNames) {
        this.count = count;
        this.unchangedNames = unchangedNames;
    }

    public int getCount() {
        return count;
    }

    public BloomFilter getUnchangedNames() {
        return unchangedNames;
    }

    @Override
    public String toString() {
        return "ExistenceFilter{" + "count=" + count + ", unchangedNames=" + unchangedNames + '}';
    }
}
