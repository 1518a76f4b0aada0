package com.mapbox.maps;

/** Stand-in for Mapbox Maps' ScreenCoordinate (a point on the screen, in pixels): the map SDK isn't served; these files only pass it on. */
public final class ScreenCoordinate {
}
