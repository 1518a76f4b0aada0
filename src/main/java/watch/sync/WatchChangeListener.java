package watch.sync;

import io.grpc.q_2;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface WatchChangeListener {
    void onWatchChange(q_2 watchChange);
}
