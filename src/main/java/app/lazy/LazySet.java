/*
 * Collects suppliers and turns them into a set of their values on the first get. Until then,
 * suppliers wait in a concurrent pending set; flush moves their values into resolved and drops
 * pending. Suppliers added later are resolved at once.
 */
package app.lazy;

import app.inject.Supplier;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class LazySet implements Supplier {

  private volatile Set resolved = null;

  private volatile Set pending = Collections.newSetFromMap(new ConcurrentHashMap<Supplier, Boolean>());

  LazySet(Collection<Supplier> suppliers) {
    pending.addAll(suppliers);
  }

  /**
   * The argument is cast to Set, so a non-Set collection throws ClassCastException.
   */
  static LazySet fromCollection(Collection suppliers) {
    //noinspection unchecked
    return new LazySet((Set) suppliers);
  }

  private synchronized void flush() {
    for (Supplier supplier : (Set<Supplier>) pending) {
      //noinspection unchecked
      resolved.add(supplier.get());
    }
    pending = null;
  }

  /**
   * Shares the lock held while get assigns resolved and flushes, so a supplier cannot be put into
   * pending after pending has been flushed.
   */
  synchronized void add(Supplier supplier) {
    if (resolved == null) {
      pending.add(supplier);
    } else {
      //noinspection unchecked
      resolved.add(supplier.get());
    }
  }

  @SuppressWarnings({"unchecked", "DoubleCheckedLocking"})
  @Override
  public Set get() {
    if (resolved == null) {
      synchronized (this) {
        if (resolved == null) {
          resolved = Collections.newSetFromMap(new ConcurrentHashMap<>());
          flush();
        }
      }
    }
    // Callers get a read-only view, which still grows as later adds resolve. Equal values collapse
    // into one entry.
    return Collections.unmodifiableSet(resolved);
  }
}
