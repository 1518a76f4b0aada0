package app.kettle.core;

/**
 * a jail event that has start and end time and location along with distance traveled and
 * a few more things that are tracked in this app
 */
public final class JailEvent {

    private final long startTimestamp;

    private final long endTimestamp;

    private final double startLatitude;

    private final double startLongitude;

    private final double endLatitude;

    private final double endLongitude;

    private final int maxDistance;

    private final int airDistance;

    private final int distance;

    private final int locationEventCount;

    public JailEvent(long startTimestamp, long endTimestamp, double startLatitude,
                     double startLongitude, double endLatitude, double endLongitude,
                     int maxDistance, int airDistance, int distance, int locationEventCount) {
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.startLatitude = startLatitude;
        this.startLongitude = startLongitude;
        this.endLatitude = endLatitude;
        this.endLongitude = endLongitude;
        this.maxDistance = maxDistance;
        this.airDistance = airDistance;
        this.distance = distance;
        this.locationEventCount = locationEventCount;
    }




    public final int getAirDistance() {
        return this.airDistance;
    }


    /**
     * rowId is mutable and excluded from equals, hashCode and toString. Two events that differ
     * only in rowId are therefore equal and hash alike.
     */
    private long rowId;


    public final void setRowId(long rowId) {
        this.rowId = rowId;
    }


    public final int getDistance() {
        return this.distance;
    }


    public final double getEndLatitude() {
        return this.endLatitude;
    }


    public final double getEndLongitude() {
        return this.endLongitude;
    }

    @Override
    public String toString() {
        return "JailEvent(startTimestamp=" + this.startTimestamp + ", endTimestamp=" + this.endTimestamp + ", startLatitude=" + this.startLatitude + ", startLongitude=" + this.startLongitude + ", endLatitude=" + this.endLatitude + ", endLongitude=" + this.endLongitude + ", maxDistance=" + this.maxDistance + ", airDistance=" + this.airDistance + ", distance=" + this.distance + ", locationEventCount=" + this.locationEventCount + ")";
    }

    @Override
    public int hashCode() {
        // Folds the ten constructor fields in declaration order with multiplier 31. Adding a field
        // to equals requires adding it here too, or equal objects could hash differently.
        return ((((((((Long.hashCode(this.startTimestamp) * 31 + Long.hashCode(this.endTimestamp)) * 31 + Double.hashCode(this.startLatitude)) * 31 + Double.hashCode(this.startLongitude)) * 31 + Double.hashCode(this.endLatitude)) * 31 + Double.hashCode(this.endLongitude)) * 31 + Integer.hashCode(this.maxDistance)) * 31 + Integer.hashCode(this.airDistance)) * 31 + Integer.hashCode(this.distance)) * 31 + Integer.hashCode(this.locationEventCount);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof JailEvent) {
                JailEvent  that = (JailEvent)other;
                // Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0. This matches
                // Double.hashCode, so equals and hashCode stay consistent.
                if (this.startTimestamp == that.startTimestamp && this.endTimestamp == that.endTimestamp && Double.compare(this.startLatitude, that.startLatitude) == 0 && Double.compare(this.startLongitude, that.startLongitude) == 0 && Double.compare(this.endLatitude, that.endLatitude) == 0 && Double.compare(this.endLongitude, that.endLongitude) == 0 && this.maxDistance == that.maxDistance && this.airDistance == that.airDistance && this.distance == that.distance && this.locationEventCount == that.locationEventCount) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public final long getRowId() {
        return this.rowId;
    }

    public final long getStartTimestamp() {
        return this.startTimestamp;
    }

    public final long getEndTimestamp() {
        return this.endTimestamp;
    }

    public final double getStartLatitude() {
        return this.startLatitude;
    }

    public final double getStartLongitude() {
        return this.startLongitude;
    }

    public final int getLocationEventCount() {
        return this.locationEventCount;
    }

    public final int getMaxDistance() {
        return this.maxDistance;
    }

}
