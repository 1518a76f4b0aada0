/*
 * Camera properties an animator can drive, passed to the AnimatorBinder callbacks.
 */
package camera.animation;

public enum AnimatedProperty {
    CENTER,
    ZOOM,
    BEARING,
    PITCH,
    ANCHOR,
    PADDING
}
