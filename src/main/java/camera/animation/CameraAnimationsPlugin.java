/*
 * Contract for a map camera animation plugin. Factory methods create one ValueAnimator per camera
 * property, and the register, start and unregister methods manage those animators. Handlers and
 * camera listeners can be attached, and flyTo and easeTo return a Cancelable. The nested Defaults
 * class forwards calls to an instance after replacing arguments that its bit mask marks as
 * omitted.
 */
package camera.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

import app.map.MapListener;

import com.mapbox.common.Cancelable;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.ScreenCoordinate;

import functions.Function1;

import java.util.List;

public interface CameraAnimationsPlugin extends MapListener  {
    ValueAnimator createCenterAnimator(CameraAnimatorOptions options, Function1 listener);

    ValueAnimator createZoomAnimator(CameraAnimatorOptions options, Function1 listener);

    ValueAnimator createPitchAnimator(CameraAnimatorOptions options, Function1 listener);

    ValueAnimator createAnchorAnimator(CameraAnimatorOptions options, Function1 listener);

    ValueAnimator createPaddingAnimator(CameraAnimatorOptions options, boolean isFlyAnimation, Function1 listener);

    /**
     * Defaults.createBearingAnimator passes true for isFlyAnimation when bit 2 of its mask is set.
     */
    ValueAnimator createBearingAnimator(CameraAnimatorOptions options, boolean isFlyAnimation, Function1 listener);

    void setAnimators(List<ValueAnimator> animators);

    void setAnchor(ScreenCoordinate screenCoordinate);

    ScreenCoordinate getAnchor();

    void registerAnimators(ValueAnimator... valueAnimators);

    void unregisterAnimators(ValueAnimator[] valueAnimators, boolean cancel);

    void startAnimators(ValueAnimator... animators);

    void addAnimationHandler(AnimatorBinder handler);

    void removeAnimationHandler(AnimatorBinder handler);

    void addCameraListener(ValueCallback<?> listener);

    /**
     * Defaults.flyTo may call this with a null animationOptions or listener, so implementations
     * receive null for omitted arguments.
     */
    Cancelable flyTo(CameraOptions options, AnimationOptions animationOptions, Animator.AnimatorListener listener);

    Cancelable easeTo(CameraOptions options, AnimationOptions animationOptions, Animator.AnimatorListener listener);

    double interpolate(double b, double target);

    /**
     * Static helpers that emulate default arguments. Bit flags in mask mark which parameters were
     * omitted and should take their default. A non-null handler always throws.
     */
    abstract class Defaults {
        /**
         * Forwards to MapListener's default release, which this interface inherits.
         */
        public static void release(CameraAnimationsPlugin instance) {
            MapListener.Defaults.release(instance);
        }

        public static Cancelable flyTo(CameraAnimationsPlugin instance,
                                       CameraOptions cameraOptions, AnimationOptions animationOptions, Animator
                                               .AnimatorListener listener, int mask, Object handler
        ) {
            if (handler != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: flyTo");
            // Bit 2 replaces animationOptions with null and bit 4 replaces the listener with null.
            // For example, mask = 6 nulls both, and mask = 0 passes both through.
            return instance.flyTo(cameraOptions, (mask & 2) != 0 ? null : animationOptions,
                    (mask & 4) != 0 ? null : listener);
        }

        /**
         * Bit 2 forces isFlyAnimation to true and bit 4 passes a null listener, while options
         * always pass through. For example, mask = 2 with isFlyAnim false still sends true.
         */
        public static ValueAnimator createBearingAnimator(CameraAnimationsPlugin instance, CameraAnimatorOptions options, boolean isFlyAnim, Function1 listener, int mask, Object handler) {
            if (handler != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createBearingAnimator");
            return instance.createBearingAnimator(options, (mask & 2) != 0 ? true : isFlyAnim, (mask & 4) != 0 ? null : listener);
        }

        /**
         * Same rules as flyTo: bit 2 replaces animationOptions with null and bit 4 replaces the
         * listener with null, while cameraOptions always passes through.
         */
        public static Cancelable easeTo(CameraAnimationsPlugin instance,
                                        CameraOptions cameraOptions, AnimationOptions animationOptions, Animator.AnimatorListener listener, int mask, Object handler
        ) {
            if (handler != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: easeTo");
            return instance.easeTo(cameraOptions, (mask & 2) != 0 ? null : animationOptions,
                    (mask & 4) != 0 ? null : listener);
        }

        /**
         * Bit 2 makes cancel true whatever the caller passed, and mask = 0 keeps the caller's
         * value. The array is always passed through.
         */
        public static void unregisterAnimators(CameraAnimationsPlugin instance, ValueAnimator[] valueAnimators,
                                               boolean cancel, int mask, Object handler) {
            if (handler != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unregisterAnimators");
            instance.unregisterAnimators(valueAnimators, (mask & 2) != 0 ? true : cancel);
        }
    }
}
