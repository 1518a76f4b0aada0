package model;

import collection.ImmutableSet;

import java.util.Collections;

/** Stand-in for Firestore's document-key set factory (Firestore isn't served). */
public final class ImmutableCollections {
    private static final ImmutableSet EMPTY = new ImmutableSet(Collections.emptySet());

    private ImmutableCollections() {}

    public static ImmutableSet emptySet() {
        return EMPTY;
    }
}
