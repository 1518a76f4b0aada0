/*
 * Lets a caller register a callback that receives a supplier once one exists.
 */
package app.inject;

/** Something whose supplier may arrive later: a callback given to resolve() gets it once it does. */
public interface Resolvable<T> {

  void resolve(Callback<T> callback);

  /** Called with the supplier once it is there. */
  interface Callback<T> {
    void resolve(Supplier<T> supplier);
  }
}
