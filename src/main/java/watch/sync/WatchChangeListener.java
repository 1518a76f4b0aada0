package watch.sync;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface WatchChangeListener {
    void onWatchChange(WatchChange watchChange);
}
