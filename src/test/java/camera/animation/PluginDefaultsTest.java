/*
 * Checks the static Defaults helpers against proxies that log every call. Each helper fills in the
 * masked arguments and then calls the real interface method. Each logged call is a list of the
 * method name followed by the arguments as received, so each expected list shows which arguments a
 * mask replaced. A second test checks that the no-op defaults call nothing on the proxies.
 */
package camera.animation;

import static org.junit.Assert.*;

import android.animation.Animator;
import android.animation.ValueAnimator;
import app.annotation.ViewAnnotationUpdateListener;
import app.model.AnnotationManager;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.ScreenCoordinate;
import functions.Function1;
import java.lang.reflect.Proxy;
import java.util.*;
import org.junit.Test;

public class PluginDefaultsTest {

  /**
   * Shared log of proxy calls in arrival order; both tests compare it as a whole, so any extra or
   * missing call fails them.
   */
  private final List<List<Object>> calls = new ArrayList<>();

  @SuppressWarnings("unchecked")
  private <T> T recorder(Class<T> type) {
    // Every method answers null, so only methods returning void or an object can go through this
    // proxy. A no-argument call logs just its name because args is then null.
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
      List<Object> call = new ArrayList<>(Arrays.asList(args == null ? new Object[0] : args));
      call.add(0, method.getName());
      calls.add(call);
      return null;
    });
  }

  @Test
  public void masksReplaceOnlyTheMaskedArgumentsThenCallTheInstance() {
    CameraAnimationsPlugin plugin = recorder(CameraAnimationsPlugin.class);
    CameraOptions camera = new CameraOptions();
    AnimationOptions options = new AnimationOptions() { };
    Animator.AnimatorListener listener = new Animator.AnimatorListener() {
      public void onAnimationStart(Animator a) { }
      public void onAnimationEnd(Animator a) { }
      public void onAnimationCancel(Animator a) { }
      public void onAnimationRepeat(Animator a) { }
    };
    Function1<?, ?> callback = value -> null;
    // Bit 1 << i stands for argument i, counted from zero after the plugin. Mask 0 keeps camera,
    // options and listener; mask 2 puts null in place of options; mask 4 nulls the listener.
    CameraAnimationsPlugin.Defaults.flyTo(plugin, camera, options, listener, 0, null);
    CameraAnimationsPlugin.Defaults.flyTo(plugin, camera, options, listener, 2, null);
    CameraAnimationsPlugin.Defaults.easeTo(plugin, camera, options, listener, 4, null);
    // For createBearingAnimator, mask 2 turns the passed false into true, so true is that flag's
    // default; mask 4 replaces the callback with null.
    CameraAnimationsPlugin.Defaults.createBearingAnimator(plugin, null, false, callback, 2, null);
    CameraAnimationsPlugin.Defaults.createBearingAnimator(plugin, null, false, callback, 4, null);
    ValueAnimator[] animators = new ValueAnimator[0];
    CameraAnimationsPlugin.Defaults.unregisterAnimators(plugin, animators, false, 2, null);
    CameraAnimationsPlugin.Defaults.unregisterAnimators(plugin, animators, false, 0, null);
    assertEquals(Arrays.asList(
        Arrays.asList("flyTo", camera, options, listener),
        Arrays.asList("flyTo", camera, null, listener),
        Arrays.asList("easeTo", camera, options, null),
        Arrays.asList("createBearingAnimator", null, true, callback),
        Arrays.asList("createBearingAnimator", null, false, null),
        Arrays.asList("unregisterAnimators", animators, true),
        Arrays.asList("unregisterAnimators", animators, false)), calls);
    // A non-null final argument is refused with UnsupportedOperationException.
    assertThrows(UnsupportedOperationException.class,
        () -> CameraAnimationsPlugin.Defaults.easeTo(plugin, camera, null, null, 0, new Object()));
  }

  @Test
  public void initializeAndReleaseAndViewAnnotationDefaultsCallNothingBack() {
    AnnotationManager annotations = recorder(AnnotationManager.class);
    // Neither default initialize nor default release may call back into its receiver, which the
    // empty log proves. The listener's default methods only have to return without throwing.
    AnnotationManager.Defaults.initialize(annotations);
    CameraAnimationsPlugin.Defaults.release(recorder(CameraAnimationsPlugin.class));
    ViewAnnotationUpdateListener listener = new ViewAnnotationUpdateListener() { };
    listener.onViewAnnotationPositionUpdated(null, new ScreenCoordinate(), 10, 20);
    listener.onViewAnnotationAnchorUpdated(null, null);
    listener.onViewAnnotationAnchorCoordinateUpdated(null, null);
    assertEquals(Collections.emptyList(), calls);
  }
}
