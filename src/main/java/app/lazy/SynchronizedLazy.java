package app.lazy;

import app.inject.Supplier;

/**
 * A {@link Supplier} that memoizes invocations to a potentially expensive supplier function.
 * The first call to invoke {@link #get()} will delegate to the supplier to retrieve its
 * value and cache the grounded result, freeing its reference to the supplier.
 *<p>Thread safety is guaranteed as long as the referenced supplier is thread safe.</p>
 */
public class SynchronizedLazy implements Supplier {

  /**
   * UNSET marks "not computed yet" and can never equal a supplier result, so a supplier that
   * returns null is cached too and is not called again.
   */
  private static final Object UNSET = new Object();

  private volatile Object value;

  private volatile Supplier supplier;

  /**
   * Creates a <i>lazy</i> value supplier around a potentially expensive supplier function.
   *
   * @param supplier the source of the actual value
   */
  public SynchronizedLazy(Supplier supplier) {
    value = UNSET;
    this.supplier = supplier;
  }

  /**
   * Retrieves the underlying value, invoking the supplier function if necessary.
   *
   * @return the underlying value
   */
  @SuppressWarnings("DoubleCheckedLocking")
  @Override
  public Object get() {
    // Read the volatile field once into a local, so the fast path after initialization takes no
    // lock.
    Object value = this.value;
    if (value == UNSET) {
      synchronized (this) {
        // Read again under the lock because another thread may have stored the value while this
        // one waited.
        value = this.value;
        if (value == UNSET) {
          value = this.value = supplier.get();
          // Supplier is no longer needed, release heap references
          supplier = null;
        }
      }
    }
    return value;
  }
}
