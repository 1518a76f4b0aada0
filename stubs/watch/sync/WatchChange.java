package watch.sync;

/** Stand-in for the watch change a WatchChangeListener receives (Firestore isn't served); opaque to these files. */
public final class WatchChange {
}
