package com.mapbox.maps;

/** Stand-in for Mapbox Maps' EdgeInsets (the padding of the map's camera): the map SDK isn't served; these files only pass it on. */
public final class EdgeInsets {
}
