/*
 * Holds a supplier that can be provided later and notifies callbacks once it is. Until provide
 * runs, the supplier is a sentinel that returns null, and each resolve call chains its callback
 * onto the listener field. Provide then fires the whole chain with one call. Callbacks registered
 * afterwards run immediately on the caller's thread.
 */
package app.lazy;

import app.inject.Resolvable;
import app.inject.Supplier;

class OnceProvider implements Supplier, Resolvable {

  private static final Resolvable.Callback NOOP_LISTENER = ignore -> {};

  private static final Supplier NULL_SUPPLIER = () -> null;

  private Resolvable.Callback listener;

  private volatile Supplier supplier;

  private OnceProvider(Resolvable.Callback listener, Supplier supplier) {
    this.listener = listener;
    this.supplier = supplier;
  }

  static OnceProvider create() {
    return new OnceProvider(NOOP_LISTENER, NULL_SUPPLIER);
  }

  /**
   * Starts out resolved, with a null listener; calling provide on it throws because its supplier
   * is not the sentinel.
   */
  static OnceProvider ofSupplier(Supplier supplier) {
    return new OnceProvider(null, supplier);
  }

  private static void dispatch(Resolvable.Callback listener1, Resolvable.Callback listener2, Supplier supplier) {
    listener1.resolve(supplier);
    listener2.resolve(supplier);
  }

  @SuppressWarnings({"unchecked", "ConstantConditions", "DoubleCheckedLocking"})
  @Override
  public void resolve(Resolvable.Callback listener) {
    Supplier supplier = this.supplier;
    if (supplier != NULL_SUPPLIER) {
      listener.resolve(supplier);
    } else {
      Supplier resolved = null;
      synchronized (this) {
        supplier = this.supplier;
        if (supplier != NULL_SUPPLIER) {
          resolved = supplier;
        } else {
          Resolvable.Callback current = this.listener;
          // Wraps the existing chain so that earlier callbacks run before the new one, with the
          // no-op listener at the root.
          this.listener = provided -> dispatch(current, listener, provided);
        }
      }
      if (resolved != null) {
        // We have the resolved supplier cached in a local variable here. We cannot rely
        // on the supplier variable being present if there is contention.
        listener.resolve(supplier);
      }
    }
  }

  @SuppressWarnings({"unchecked", "ConstantConditions"})
  @Override
  public Object get() {
    // Before provide, this returns null from the sentinel supplier.
    return supplier.get();
  }

  @SuppressWarnings({"unchecked"})
  void provide(Supplier supplier) {
    // A second call finds a real supplier already set and throws.
    if (this.supplier != NULL_SUPPLIER) {
      throw new IllegalStateException("provide() can be called only once.");
    }
    Callback listener;
    synchronized (this) {
      listener = this.listener;
      // Clearing the listener releases the callback chain once it has been captured for this
      // single dispatch.
      this.listener = null;
      this.supplier = supplier;
    }
    // The chain runs outside the lock, so callbacks execute without holding this object's monitor.
    listener.resolve(supplier);
  }
}
