package watch.sync;

/** Stand-in for the watch-stream message a WatchStreamCallback receives (Firestore isn't served); opaque to these files. */
public final class WatchMessage {
}
