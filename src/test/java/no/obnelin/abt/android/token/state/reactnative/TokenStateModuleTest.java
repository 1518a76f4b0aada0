/*
 * Runs TokenStateModule's JavaScript-facing calls end to end under Robolectric through TokenCalls.
 * The tests cover staging, attesting and activating tokens, renewals, reattestation, signed
 * containers, fault injection, context checks, clock calibration and device details. Cryptographic
 * results are checked by parsing the returned protobuf messages and verifying ECDSA signatures
 * with the public key the attestation carried. Rejections are matched by the promise code, which
 * holds the exception's class name. Each test starts the module itself, except where it checks
 * behaviour before start.
 */
package no.obnelin.abt.android.token.state.reactnative;

import static no.obnelin.abt.android.token.state.reactnative.TokenCalls.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationMessage;
import no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationRequest;
import no.obnelin.abt.core.exchange.pb.v1.ContainerPayload;
import no.obnelin.abt.core.exchange.pb.v1.SecureContainer;
import no.obnelin.abt.core.exchange.pb.v1.SignedContent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import timeserver.SntpResponder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenStateModuleTest {
  /**
   * Server nonce and certificate reused by every activation in this class.
   */
  private static final byte[] NONCE = "server-nonce".getBytes();
  private static final byte[] CERT = {7, 8, 9};
  private final TokenCalls js = new TokenCalls();
  private final TokenStateModule module = js.module;

  private static DeviceAttestationRequest request(Map<String, Object> pending) throws Exception {
    // The attestation is Base64 of a DeviceAttestationMessage, whose request holds the signed
    // nonce and the public key.
    byte[] message = Base64.decode((String) pending.get("attestation"), Base64.DEFAULT);
    return DeviceAttestationMessage.parseFrom(message).getDeviceAttestationData().getRequest();
  }

  private static void assertSignedBy(PublicKey key, byte[] data, byte[] signature) throws Exception {
    Signature verifier = Signature.getInstance("SHA256withECDSA");
    verifier.initVerify(key);
    verifier.update(data);
    assertTrue(verifier.verify(signature));
  }

  private PublicKey activate(String tokenId) throws Exception {
    return js.activate(tokenId, NONCE, CERT);
  }

  @Test
  public void aNewTokenIsStagedAttestedAndActivated() throws Exception {
    js.start(null);
    Map<String, Object> pending = js.map(p -> module.createPendingNewToken("card", "t1", challenge("t1", NONCE, 5), p));
    assertEquals(false, pending.get("activated"));
    assertEquals("inMemory", pending.get("keystoreType"));
    assertEquals(true, pending.get("requireAttestation"));
    // Turning performAttestation off does not stop the attestation that follows, which is still
    // created nonce-only.
    assertEquals(false, js.map(p -> module.setPendingTokenPerformAttestation("card", "t1", false, p)).get("performAttestation"));

    // Without Play services the device attests with the nonce, signed by the token's key.
    pending = js.map(p -> module.populatePendingTokenAttestation("card", "t1", p));
    assertEquals("nonceOnly", pending.get("attestationType"));
    DeviceAttestationRequest request = request(pending);
    // CValue is the nonce itself, and CSignature is its signature by the token key, whose public
    // half is AC1.
    assertArrayEquals(NONCE, request.getCValue().toByteArray());
    PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(request.getAC1().toByteArray()));
    assertSignedBy(key, NONCE, request.getCSignature().toByteArray());

    // Creation and verification errors are stored on the pending token under separate keys.
    // removePendingTokenAttestation drops the attestation together with both error sets.
    pending = js.map(p -> module.populatePendingTokenAttestationCreationError("card", "t1", "E1", "no integrity", p));
    assertEquals("E1", pending.get("attestationCreationErrorClassName"));
    assertEquals("no integrity", pending.get("attestationCreationErrorMessage"));
    pending = js.map(p -> module.populatePendingTokenAttestationVerificationError("card", "t1", "V1", "bad nonce", p));
    assertEquals("V1", pending.get("attestationVerificationErrorCode"));
    assertEquals("bad nonce", pending.get("attestationVerificationErrorReason"));
    pending = js.map(p -> module.removePendingTokenAttestation("card", "t1", p));
    assertFalse(pending.containsKey("attestation") || pending.containsKey("attestationCreationErrorClassName") || pending.containsKey("attestationVerificationErrorCode"));
    // After removal, a nonce-only attestation can be created again.
    assertEquals("nonceOnly", js.map(p -> module.populatePendingTokenNonceOnlyAttestation("card", "t1", p)).get("attestationType"));

    // A payload for another token is refused; the right one activates the token.
    assertEquals("no.obnelin.abt.android.token.exception.TokenStateException",
        js.rejected(p -> module.convertPendingNewTokenToActiveToken("card", "t1", activation("t9", CERT, 1_000, 2_000), p)));
    js.ok(p -> module.convertPendingNewTokenToActiveToken("card", "t1", activation("t1", CERT, 1_000, 2_000), p));
    Map<String, Object> active = js.map(p -> module.getToken("card", p));
    assertEquals(true, active.get("activated"));
    assertEquals("t1", active.get("tokenId"));
    // Validity comes back as double milliseconds, the 1_000 and 2_000 passed to activation.
    assertEquals(1_000.0, active.get("validityStart"));
    assertEquals(2_000.0, active.get("validityEnd"));
    assertEquals(true, active.get("attested"));
    // A token activated this way needs no further attestation and has no renewal pending.
    assertEquals(false, active.get("attestRequired"));
    assertFalse(active.containsKey("renewToken"));
  }

  @Test
  public void theAlwaysNonceOnlyFlagIsKeptForTheDevice() {
    js.start(null);
    assertEquals(false, js.ok(p -> module.isAlwaysNonceOnlyAttestation(p)));
    js.ok(p -> module.setAlwaysNonceOnlyAttestation(true, p));
    // Starting again keeps the flag, so it outlives a restart of the module.
    js.start(null);
    assertEquals(true, js.ok(p -> module.isAlwaysNonceOnlyAttestation(p)));
  }

  @Test
  public void aRenewalTakesTheActiveTokensPlaceAndMayHaveToBeRenewedAgain() throws Exception {
    js.start(null);
    activate("t1");
    // A renewal staged on t1 appears in the active token's map under renewToken, and clearing it
    // removes that key.
    Map<String, Object> active = js.map(p -> module.createPendingRenewToken("card", "t1", "t2", challenge("t2", NONCE, 5), p));
    assertEquals("t2", ((Map<?, ?>) active.get("renewToken")).get("tokenId"));
    assertFalse(js.map(p -> module.clearPendingRenewableToken("card", "t1", p)).containsKey("renewToken"));

    // Staged again to go through: attest t2 nonce-only, then swap it in for t1.
    js.ok(p -> module.createPendingRenewToken("card", "t1", "t2", challenge("t2", NONCE, 5), p));
    assertEquals("nonceOnly", js.map(p -> module.populatePendingTokenNonceOnlyAttestation("card", "t2", p)).get("attestationType"));
    // The converted renewal becomes the active token, with its own validity end of 4_000 and no
    // pending renewal.
    active = js.map(p -> module.convertPendingRenewTokenToActiveToken("card", "t1", "t2", activation("t2", CERT, 3_000, 4_000), p));
    assertEquals("t2", active.get("tokenId"));
    assertEquals(4_000.0, active.get("validityEnd"));
    assertEquals(false, active.get("attestRequired"));
    assertEquals(true, active.get("attested"));
    assertFalse(active.containsKey("renewToken"));

    js.ok(p -> module.createPendingRenewToken("card", "t2", "t3", challenge("t3", NONCE, 5), p));
    // This variant activates t3 but marks it attestRequired, so it must be attested again.
    active = js.map(p -> module.convertPendingTokenToActiveTokenWhichMustBeRenewed("card", "t2", "t3", activation("t3", CERT, 5_000, 6_000), p));
    assertEquals("t3", active.get("tokenId"));
    assertEquals(true, active.get("attestRequired"));
    // The replaced token is gone: renewing it again is refused.
    js.rejected(p -> module.createPendingRenewToken("card", "t2", "t4", challenge("t4", NONCE, 5), p));
  }

  @Test
  public void reattestationIsMarkedBuiltAndCleared() throws Exception {
    js.start(null);
    PublicKey key = activate("t1");
    // The fields are token id, nonce, the long 5 as int64 in field 4, and in field 6 a timestamp
    // of 7_000_123 ms, which becomes the deadline 7_000_123.0.
    String response = message(1, "t1", 2, NONCE, 4, 5L, 6, at(7_000_123));
    Map<String, Object> active = js.map(p -> module.markReattestation("card", "t1", response, p));
    assertEquals(7_000_123.0, active.get("reattestationDeadline"));
    assertEquals(response, active.get("reattestationData"));
    // getToken shows that the mark stays with the token and was not only returned.
    assertEquals(7_000_123.0, js.map(p -> module.getToken("card", p)).get("reattestationDeadline"));

    byte[] fresh = "fresh".getBytes();
    // The reattestation request signs the fresh nonce passed in with the same key as the original
    // activation.
    String built = (String) js.ok(p -> module.buildReattestation("card", "t1", Base64.encodeToString(fresh, Base64.NO_WRAP), p));
    DeviceAttestationRequest request = DeviceAttestationMessage.parseFrom(Base64.decode(built, Base64.DEFAULT)).getDeviceAttestationData().getRequest();
    assertArrayEquals(fresh, request.getCValue().toByteArray());
    assertSignedBy(key, fresh, request.getCSignature().toByteArray());

    assertFalse(js.map(p -> module.clearReattestation("card", "t1", p)).containsKey("reattestationDeadline"));
    // A build after clearing, here with a null nonce, is rejected.
    js.rejected(p -> module.buildReattestation("card", "t1", null, p));
  }

  @Test
  public void aSecureContainerIsSignedWithTheTokensKeyAndClearingTheContextDropsTheToken() throws Exception {
    js.start(null);
    PublicKey key = activate("t1");
    WritableNativeArray nonces = new WritableNativeArray();
    nonces.pushString(Base64.encodeToString(NONCE, Base64.NO_WRAP));
    WritableNativeArray paths = new WritableNativeArray();
    paths.pushString("ticket/1");
    // The final true embeds the certificate, which the container's signature then carries as CERT.
    String encoded = (String) js.ok(p -> module.encodeAsSecureContainer("card", "t1", nonces, paths, true, p));

    SecureContainer container = SecureContainer.parseFrom(Base64.decode(encoded, Base64.DEFAULT));
    // The signature covers the raw payload bytes exactly as stored in the container.
    assertSignedBy(key, container.getPayload().toByteArray(), container.getSignature().getSignature().toByteArray());
    assertArrayEquals(CERT, container.getSignature().getCertificate().toByteArray());
    // The payload nests three deep: SignedContent, then its payload, then the ContainerPayload
    // holding nonces, paths and the token's context id.
    ContainerPayload payload = SignedContent.parseFrom(container.getPayload()).getPayload().getPayload();
    assertArrayEquals(NONCE, payload.getNonces(0).toByteArray());
    assertEquals("ticket/1", payload.getPaths(0).getPath());
    assertEquals("card", payload.getToken().getContextId());

    // Clearing the context drops its token, so the next encode for t1 is rejected.
    js.ok(p -> module.clearByContextId("card", p));
    assertNull(js.ok(p -> module.getToken("card", p)));
    js.rejected(p -> module.encodeAsSecureContainer("card", "t1", nonces, paths, false, p));
  }

  @Test
  public void sabotageFailsKeysAndAttestationUntilCleared() throws Exception {
    js.start(null);
    WritableNativeMap keys = new WritableNativeMap();
    // Key sabotage maps an operation, here generate, to a failure message; staging then fails with
    // TokenKeystoreException until the sabotage is cleared.
    keys.putString("generate", "keystore broken");
    js.ok(p -> module.setKeysSabotage(keys, p));
    assertEquals("no.obnelin.abt.android.token.keystore.TokenKeystoreException",
        js.rejected(p -> module.createPendingNewToken("card", "t1", challenge("t1", NONCE, 5), p)));
    js.ok(p -> module.clearKeysSabotage(p));
    js.ok(p -> module.createPendingNewToken("card", "t1", challenge("t1", NONCE, 5), p));

    WritableNativeMap attestation = new WritableNativeMap();
    // Attestation sabotage works the same way for the nonceOnly kind.
    attestation.putString("nonceOnly", "attestation broken");
    js.ok(p -> module.setAttestationSabotage(attestation, p));
    assertEquals("no.obnelin.abt.android.token.attestation.DeviceAttestationException",
        js.rejected(p -> module.populatePendingTokenNonceOnlyAttestation("card", "t1", p)));
    js.ok(p -> module.clearAttestationSabotage(p));
    js.ok(p -> module.populatePendingTokenNonceOnlyAttestation("card", "t1", p));
  }

  @Test
  public void callsBeforeStartOrForAnUnknownContextAreRejected() throws Exception {
    // Before start, every call is rejected, even for the configured context.
    assertEquals("no.obnelin.abt.android.token.exception.TokenStateException", js.rejected(p -> module.getToken("card", p)));
    js.start(null);
    assertEquals("no.obnelin.abt.android.token.exception.TokenStateException", js.rejected(p -> module.getToken("bus", p)));
    // The rejection's userInfo carries a stackTrace array whose first line is the exception class
    // and message.
    String firstLine = js.settle(p -> module.getToken("bus", p)).getUserInfo().getArray("stackTrace").getString(0);
    assertEquals("no.obnelin.abt.android.token.exception.TokenStateException: Unknown token context bus", firstLine);
    assertEquals("no.obnelin.abt.android.token.exception.TokenStateException",
        js.rejected(p -> module.populatePendingTokenAttestation("card", "t1", p)));
    assertNull(js.ok(p -> module.getToken("card", p)));
  }

  @Test
  public void theClockIsCalibratedAndFollowsTheConfiguredTimeServer() throws Exception {
    js.start(null);
    long now = System.currentTimeMillis();
    // Calibration takes request time, response time, server time and a limit. A 400 ms round trip
    // exceeds the limit of 100 and is refused; a 40 ms one is accepted.
    assertEquals(false, js.ok(p -> module.calibrateClock(now, now + 400, now + 60_000, 100, p)));
    assertEquals(true, js.ok(p -> module.calibrateClock(now, now + 40, now + 60_000, 100, p)));
    // The calibrated clock then runs about a minute ahead, checked to within 50 ms of 60_000 - 30.
    assertEquals(System.currentTimeMillis() + 60_000 - 30, (Double) js.ok(p -> module.currentTimeMillis(p)), 50);

    // A local SNTP responder whose time is 3_600_000 ms, one hour, ahead of the device.
    try (SntpResponder server = new SntpResponder(0, 3_600_000)) {
      js.start(server.getServerName());
      // A configured time server leaves the clock disabled until setClockEnabled turns it on.
      assertEquals(false, js.ok(p -> module.isClockEnabled(p)));
      js.ok(p -> module.setClockEnabled(true, p));
      assertEquals(true, js.ok(p -> module.isClockEnabled(p)));
      js.ok(p -> module.invalidateClock(p));
      js.ok(p -> module.refreshClock(p));
      long deadline = System.currentTimeMillis() + 3_000;
      double offset = 0;
      // The new offset may only be in place after refreshClock resolves, so it is polled for up to
      // 3 s until it is within 100 ms of one hour.
      while (Math.abs(offset - 3_600_000) > 100 && System.currentTimeMillis() < deadline) {
        offset = (Double) js.ok(p -> module.currentTimeMillis(p)) - System.currentTimeMillis();
      }
      assertEquals(3_600_000, offset, 100);
      // The clock is switched off before the responder closes.
      js.ok(p -> module.setClockEnabled(false, p));
    }
  }

  @Test
  public void deviceDetailsAndLengths() throws Exception {
    // The test writes ANDROID_ID, which getDeviceId must return unchanged.
    Settings.Secure.putString(js.app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    assertEquals("a1b2c3", js.ok(p -> module.getDeviceId(p)));
    Map<String, Object> info = js.map(p -> module.getDeviceInfo(p));
    assertEquals(Build.MODEL, info.get("model"));
    assertEquals(Build.VERSION.SDK_INT, info.get("sdkInt"));
    // isEmulator must agree with the emulator entry of getDeviceInfo.
    assertEquals(info.get("emulator"), js.ok(p -> module.isEmulator(p)));
    // 2.54 cm is one inch, so the expected result is the horizontal dpi divided by the display
    // density.
    double dpi = js.app.getResources().getDisplayMetrics().xdpi / js.app.getResources().getDisplayMetrics().density;
    assertEquals(dpi, (Double) js.ok(p -> module.convertCmToPoints(2.54, p)), 0.01);
  }
}
