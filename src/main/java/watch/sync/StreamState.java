package watch.sync;

/**
 * Order fixes ordinal values; reordering constants changes ordinal() and compareTo().
 */
public enum StreamState {
    Initial,
    Starting,
    Open,
    Healthy,
    Error,
    Backoff;
}
