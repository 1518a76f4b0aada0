package app.kettle.core;

public final class GeoDistance {

    public static final GeoDistance INSTANCE = new GeoDistance();

    private GeoDistance() {
    }



    /**
     * Multiplies by π/180, e.g. 180 degrees gives π.
     */
    public static double toRadians(double deg) {
        return deg * 0.017453292519943295;
    }


    /**
     * Great-circle (haversine) distance between two coordinates, in whole meters.
     */
    public static int distanceMeters(double startLat, double startLng, double endLat, double endLng) {
        // Mean Earth radius in meters, so the result is in meters.
        double earthRadius = 6.371009E06;

        double latDistance = toRadians(endLat - startLat);
        double lonDistance = toRadians(endLng - startLng);
        double sinDiffLatOverTwo = Math.sin(latDistance / 2.0);
        double sinDiffLngOverTwo = Math.sin(lonDistance / 2.0);
        double a = (sinDiffLatOverTwo * sinDiffLatOverTwo) + Math.cos(toRadians(startLat)) * Math.cos(toRadians(endLat)) * sinDiffLngOverTwo * sinDiffLngOverTwo;
        double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));

        // The cast truncates toward zero, e.g. 1234.9 gives 1234. Identical points give 0, and one
        // degree of latitude gives about 111195.
        return (int) (c * earthRadius);
    }

}
