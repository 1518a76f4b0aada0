/*
 * Declares setting a BleScanResult listener and a reset operation for implementers.
 */
package app.kettle.core;

public interface ServiceListenerContract {
    void setListener(BleScanResult listener);
    void reset();
}
