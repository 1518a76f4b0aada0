package camera.animation;

/** The options a camera animator is created from. */
public interface CameraAnimatorOptions {
}
