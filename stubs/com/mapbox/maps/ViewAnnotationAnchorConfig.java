package com.mapbox.maps;

/** Stand-in for Mapbox Maps' ViewAnnotationAnchorConfig (the anchor of a view annotation): the map SDK isn't served; these files only pass it on. */
public final class ViewAnnotationAnchorConfig {
}
