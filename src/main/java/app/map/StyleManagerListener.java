/*
 * Callback that receives the style manager once a map style has loaded.
 */
package app.map;

import com.mapbox.maps.MapboxStyleManager;

public interface StyleManagerListener {
  void onStyleLoaded(MapboxStyleManager styleManager);
}
