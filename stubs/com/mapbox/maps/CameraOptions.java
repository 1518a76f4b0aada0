package com.mapbox.maps;

/** Stand-in for Mapbox Maps' CameraOptions (the camera position an animation goes to): the map SDK isn't served; these files only pass it on. */
public final class CameraOptions {
}
