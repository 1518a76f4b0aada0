/*
 * Forwards every Mapbox view-annotation update callback to the library's default handling, so a
 * concrete subclass can extend this class and override only the callbacks it cares about.
 */
package app.annotation;

import android.view.View;

import com.mapbox.geojson.Point;
import com.mapbox.maps.ScreenCoordinate;
import com.mapbox.maps.ViewAnnotationAnchorConfig;
import com.mapbox.maps.viewannotation.OnViewAnnotationUpdatedListener;

public abstract class ViewAnnotationUpdateListener implements OnViewAnnotationUpdatedListener {


  @Override
  public void onViewAnnotationAnchorCoordinateUpdated(View view, Point point) {
    // Java classes do not inherit a Kotlin interface's default bodies, so each override passes
    // this to DefaultImpls explicitly to get the library behaviour.
    OnViewAnnotationUpdatedListener.DefaultImpls.onViewAnnotationAnchorCoordinateUpdated(this, view, point);
  }

  @Override
  public void onViewAnnotationAnchorUpdated(View view, ViewAnnotationAnchorConfig viewAnnotationAnchorConfig) {
    OnViewAnnotationUpdatedListener.DefaultImpls.onViewAnnotationAnchorUpdated(this, view, viewAnnotationAnchorConfig);
  }

  @Override
  public void onViewAnnotationPositionUpdated(View view, ScreenCoordinate screenCoordinate, double width, double height) {
    OnViewAnnotationUpdatedListener.DefaultImpls.onViewAnnotationPositionUpdated(this, view, screenCoordinate, width, height);
  }
}
