package collection;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firestore's immutable document-key set (firebase-database-collection isn't
 * served): a copy of the given items, equal to another set with the same items.
 */
public final class ImmutableSet {
    private final Set<Object> items;

    public ImmutableSet(Collection<?> items) {
        this.items = Collections.unmodifiableSet(new LinkedHashSet<>(items));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ImmutableSet && items.equals(((ImmutableSet) other).items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
