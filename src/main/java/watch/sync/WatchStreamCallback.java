package watch.sync;

import io.grpc.w_2;

/**
 * Message delivery goes to onMessage; completion goes to onComplete.
 */
public interface WatchStreamCallback {
    void onMessage(w_2 watchMessage);

    void onComplete();
}
