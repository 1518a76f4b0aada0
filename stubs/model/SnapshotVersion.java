package model;

/** Stand-in for Firestore's snapshot version (Firestore isn't served): a point in time, in microseconds. */
public final class SnapshotVersion {
    private final long micros;

    public SnapshotVersion(long micros) {
        this.micros = micros;
    }

    @Override
    public String toString() {
        return "SnapshotVersion(" + micros + ")";
    }
}
