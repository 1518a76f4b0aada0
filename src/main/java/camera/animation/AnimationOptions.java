package camera.animation;

/** Duration and timing of a flyTo or easeTo animation; null takes the plugin's defaults. */
public interface AnimationOptions {
}
