/*
 * Drives the visual-code and barcode inspection views as React Native would create them. Input
 * arrives through the token module or straight through the views' shared listeners, and the test
 * records the events that reach JavaScript. Time is simulated: the listeners read the now field
 * through setClock, and at moves now while idling Robolectric's main looper by the same step, so
 * timed switches between nonces fire. Events are logged as tag and registration name for tags 11
 * and 12; one case instead routes them through a second dispatcher that also reports the surface.
 */
package no.obnelin.abt.android.token.core.reactnative.view;

import static no.obnelin.abt.android.token.state.reactnative.TokenCalls.ticket;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import barcodeview.BarcodeView;
import barcodeview.BarcodeViewListener;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.security.PublicKey;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import no.obnelin.abt.android.token.state.reactnative.TokenCalls;
import no.obnelin.abt.android.token.state.reactnative.TokenStatePackage;
import no.obnelin.abt.core.exchange.pb.v1.SecureContainer;
import no.obnelin.abt.core.exchange.pb.v1.SignedContent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import visualcode.VisualCode;
import visualview.VisualCodeView;
import visualview.VisualViewListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InspectionViewsTest {
  private static final byte[] N1 = "nonce-1".getBytes(), N2 = "nonce-2".getBytes();
  private final TokenCalls js = new TokenCalls();
  /**
   * The third argument is the surface that dispatched events are expected to carry, seen as 3 in
   * the last test.
   */
  private final ThemedReactContext themed = new ThemedReactContext(js.reactContext, js.app, 3);
  private final List<String> events = new ArrayList<>();
  private VisualCodeView visual;
  private BarcodeView barcode;
  /**
   * Simulated clock in milliseconds; starting high keeps values such as now - 1 positive.
   */
  private long now = 1_000_000;

  /** Both views as the package's view managers make them, with tags, and JavaScript listening. */
  private void createViews() {
    // The package lists the visual manager first and the barcode manager second, and the casts
    // rely on that order.
    List<?> managers = new TokenStatePackage().createViewManagers(js.reactContext);
    visual = ((VisualInspectionModule) managers.get(0)).createViewInstance(themed);
    barcode = ((BarcodeInspectionModule) managers.get(1)).createViewInstance(themed);
    visual.setId(11);
    barcode.setId(12);
    // JavaScript wires each event to the prop its manager exports as the registration name.
    Map<String, Object> exported = new HashMap<>(((VisualInspectionModule) managers.get(0)).getExportedCustomDirectEventTypeConstants());
    exported.putAll(((BarcodeInspectionModule) managers.get(1)).getExportedCustomDirectEventTypeConstants());
    // Each event is logged as tag:registrationName, with the name looked up in the merged exported
    // constants of both managers.
    UIManagerHelper.getEventDispatcher(js.reactContext, 1).registerEventEmitter(1,
        (surface, tag, name, data) -> events.add(tag + ":" + ((Map<?, ?>) exported.get(name)).get("registrationName")));
    // Runs whatever is queued on the main looper before the test continues.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void at(long millis) {
    // The step is taken before now moves, and at(now + 100) evaluates its argument first, so the
    // clock advances by exactly 100.
    long step = millis - now;
    now = millis;
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
  }

  private static String b64(byte[] bytes) {
    return Base64.encodeToString(bytes, Base64.NO_WRAP);
  }

  @Test
  public void anInspectionShowsTheValidNoncesVisualCodeAndSignedBarcode() throws Exception {
    js.start(null);
    PublicKey key = js.activate("t1", N1, new byte[] {7});
    createViews();
    WritableNativeMap options = new WritableNativeMap();
    options.putBoolean("includeCertificate", true);
    js.ok(p -> js.module.beginInspection("card", options, p));
    // Nonce 1 is valid from one second before this wall-clock reading to a minute after; nonce 2
    // covers the minute after that, so only nonce 1 is current.
    long start = System.currentTimeMillis();
    WritableNativeMap nonces = new WritableNativeMap();
    nonces.putString("1", b64(ticket(N1, start - 1_000, start + 60_000, 1)));
    nonces.putString("2", b64(ticket(N2, start + 60_000, start + 120_000, 1)));
    js.ok(p -> js.module.updateInspectionNonces("card", nonces, p));

    // Pressed, the visual view draws the code of the nonce valid now.
    visual.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    // The module's own encoding of nonce 1 must match what the pressed view shows.
    String code = (String) js.ok(p -> js.module.encodeNonceAsVisualCode(b64(N1), p));
    assertEquals(code, visual.getCode());
    visual.layout(0, 0, 40, 40);
    Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
    visual.draw(canvas);
    ShadowCanvas drawn = shadowOf(canvas);
    // One filled rectangle per character of the 16-character code, each painted in the color that
    // its digit selects from COLORS.
    assertEquals(16, drawn.getRectPaintHistoryCount());
    for (int i = 0; i < 16; i++) {
      assertEquals(VisualCode.COLORS[code.charAt(i) - '0'], drawn.getDrawnRect(i).paint.getColor());
    }
    visual.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

    // The barcode is a container over that nonce, signed with the token's key.
    Bitmap bitmap = ((BitmapDrawable) barcode.getDrawable()).getBitmap();
    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
        Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    SecureContainer container = SecureContainer.parseFrom(Base64.decode(text, Base64.DEFAULT));
    // Only the current nonce 1 is packed, and the signature over the raw payload bytes must verify
    // with the key that activation returned.
    assertArrayEquals(N1, SignedContent.parseFrom(container.getPayload()).getPayload().getPayload().getNonces(0).toByteArray());
    Signature verifier = Signature.getInstance("SHA256withECDSA");
    verifier.initVerify(key);
    verifier.update(container.getPayload().toByteArray());
    assertTrue(verifier.verify(container.getSignature().getSignature().toByteArray()));

    // Clearing empties both views. After endInspection, nonce updates are refused, and nothing in
    // this flow raised an event.
    js.ok(p -> js.module.clearInspectionNonces("card", p));
    assertNull(visual.getCode());
    assertNull(barcode.getDrawable());
    js.ok(p -> js.module.endInspection(p));
    js.rejected(p -> js.module.updateInspectionNonces("card", nonces, p));
    assertEquals(Collections.emptyList(), events);
  }

  @Test
  public void visualCodeEventsReachJavaScriptForTheViewsTag() throws Exception {
    createViews();
    VisualViewListener listener = VisualViewListener.getInstance();
    listener.setClock(() -> now);
    listener.begin(1, true);
    // One update carries three bad inputs: a ticket of inspection version 2, one stray byte, and a
    // version 1 ticket that expired a millisecond ago. Each yields its own event, in that order.
    listener.update(Arrays.asList(ticket(N1, 0, now + 100, 2), new byte[] {(byte) 0xFF}, ticket(N1, 0, now - 1, 1)));
    // Idling lets the queued deliveries run before the check.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList("11:onVisualCodeVersionNotSupported", "11:onVisualCodeDecryptionError", "11:onVisualCodeOutdated"), events);

    events.clear();
    // Nonce 1 is current until now + 100, when nonce 2 takes over for another 100 ms.
    listener.update(Arrays.asList(ticket(N1, now - 1, now + 100, 1), ticket(N2, now + 100, now + 200, 1)));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(VisualCode.encode(N1), visual.getCode());
    // At the switch the last code is showing, so the warning that codes will run out fires.
    at(now + 100);
    assertEquals(VisualCode.encode(N2), visual.getCode());
    assertEquals(Collections.singletonList("11:onVisualCodesWillBeExhausted"), events);
    // Past the end of nonce 2 there is nothing to show, so the code clears and
    // onVisualCodesExhausted follows.
    at(now + 100);
    assertNull(visual.getCode());
    listener.error(new IllegalStateException("no token"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList("11:onVisualCodesWillBeExhausted", "11:onVisualCodesExhausted", "11:onVisualCodeError"), events);
    // The listener is the shared instance from getInstance, and end closes this session on it.
    listener.end();
  }

  @Test
  public void barcodeEventsReachJavaScriptForTheViewsTag() {
    createViews();
    BarcodeViewListener listener = BarcodeViewListener.getInstance();
    listener.setClock(() -> now);
    listener.begin();
    // One barcode payload, valid from one millisecond ago until 100 ms from now.
    listener.update(Collections.singletonList(new BarcodeViewListener.Payload(now - 1, now + 100, new byte[] {1, 2, 3})));
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(barcode.getDrawable());
    // At the end of its validity the drawable is removed and onBarcodeExhausted is sent for tag
    // 12.
    at(now + 100);
    assertNull(barcode.getDrawable());
    listener.error(new IllegalStateException("no key"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList("12:onBarcodeExhausted", "12:onBarcodeError"), events);
    listener.end();
  }

  @Test
  public void eventsOfViewsThatFabricRendersCarryTheirSurface() {
    createViews();
    visual.setId(14); // tags that Fabric gives are even, as the barcode's 12
    List<String> fabric = new ArrayList<>();
    // A second emitter, on dispatcher type 2, logs surface and tag. Both views' error events are
    // expected here with surface 3 from the themed context.
    UIManagerHelper.getEventDispatcher(js.reactContext, 2).registerEventEmitter(2, (surface, tag, name, data) -> fabric.add(surface + ":" + tag));
    VisualViewListener.getInstance().error(new IllegalStateException("no token"));
    BarcodeViewListener.getInstance().error(new IllegalStateException("no key"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList("3:14", "3:12"), fabric);
  }
}
