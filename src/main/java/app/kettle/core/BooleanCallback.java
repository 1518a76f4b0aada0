/*
 * Declares a single callback method that receives a boolean through setActive.
 */
package app.kettle.core;

public interface BooleanCallback {
    void setActive(boolean active);
}
