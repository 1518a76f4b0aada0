package com.mapbox.maps;

/** Stand-in for Mapbox Maps' MapboxStyleManager (the manager of the map's loaded style): the map SDK isn't served; these files only pass it on. */
public final class MapboxStyleManager {
}
