package com.mapbox.common;

/** Stand-in for Mapbox's Cancelable (the map SDK isn't served): what a started animation returns. */
public interface Cancelable {
    void cancel();
}
