package filter;

/** Stand-in for Firestore's Bloom filter message (Firestore isn't served); the watch files only hold it. */
public final class BloomFilter {
}
