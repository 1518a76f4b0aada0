package watch.sync;

/**
 * Message delivery goes to onMessage; completion goes to onComplete.
 */
public interface WatchStreamCallback {
    void onMessage(WatchMessage watchMessage);

    void onComplete();
}
