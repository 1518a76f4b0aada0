/*
 * Callback that receives the camera's full state in one call: center, zoom, bearing, pitch and
 * padding.
 */
package app.map;

import com.mapbox.geojson.Point;
import com.mapbox.maps.EdgeInsets;

public interface CameraUpdateListener extends MapListener {
  void onCameraUpdate(Point center, double zoom, double bearing, double pitch, EdgeInsets padding);
}
