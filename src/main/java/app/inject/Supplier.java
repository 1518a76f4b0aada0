/*
 * A one-method source of values, read whenever get is called.
 */
package app.inject;

/** Gives a value of type T, computed or looked up when asked. */
public interface Supplier<T> {
  T get();
}
