/*
 * Lifecycle callbacks for animators, each given the animated property, the animator and a tag. The
 * interrupting callback also receives startCancelAnimator and startCancelTag.
 */
package camera.animation;

import android.animation.ValueAnimator;

public interface AnimatorBinder {
    void onAnimatorInterrupting(
            AnimatedProperty property, ValueAnimator animator, String tag,
            ValueAnimator startCancelAnimator,
            String startCancelTag
    );
    void onAnimatorStarting(AnimatedProperty property, ValueAnimator animator, String tag);
    void onAnimatorEnding(AnimatedProperty property, ValueAnimator animator, String tag);
    void onAnimatorCancelling(AnimatedProperty property, ValueAnimator animator, String tag);
}
