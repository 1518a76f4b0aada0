package com.mapbox.maps.viewannotation;

import android.view.View;

import com.mapbox.geojson.Point;
import com.mapbox.maps.ScreenCoordinate;
import com.mapbox.maps.ViewAnnotationAnchorConfig;

/**
 * Stand-in for Mapbox Maps' view-annotation listener (the map SDK isn't served). The callbacks a
 * listener doesn't want do nothing; DefaultImpls holds those do-nothing defaults for Java callers.
 */
public interface OnViewAnnotationUpdatedListener {
    void onViewAnnotationPositionUpdated(View view, ScreenCoordinate leftTopCoordinate, double width, double height);

    void onViewAnnotationAnchorUpdated(View view, ViewAnnotationAnchorConfig anchor);

    void onViewAnnotationAnchorCoordinateUpdated(View view, Point anchorCoordinate);

    final class DefaultImpls {
        private DefaultImpls() {}

        public static void onViewAnnotationPositionUpdated(OnViewAnnotationUpdatedListener listener, View view, ScreenCoordinate leftTopCoordinate, double width, double height) {}

        public static void onViewAnnotationAnchorUpdated(OnViewAnnotationUpdatedListener listener, View view, ViewAnnotationAnchorConfig anchor) {}

        public static void onViewAnnotationAnchorCoordinateUpdated(OnViewAnnotationUpdatedListener listener, View view, Point anchorCoordinate) {}
    }
}
