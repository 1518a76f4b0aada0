/*
 * Builds the token module through TokenStatePackage, runs its promise-based calls to completion on
 * Robolectric, and writes the protobuf messages a server would send. settle underlies ok, map and
 * rejected: it polls the promise while idling the main looper, and the others turn the outcome
 * into a value or a test failure. activate chains the module's calls in the order a new token
 * needs: stage with a challenge, attest with the nonce only, then activate.
 */
package no.obnelin.abt.android.token.state.reactnative;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Timestamp;
import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.function.Consumer;
import no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationMessage;
import no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationRequest;
import org.robolectric.RuntimeEnvironment;

/** The token module as TokenStatePackage creates it, called as JavaScript would, and the server's messages. */
public class TokenCalls {
  public final Application app = RuntimeEnvironment.getApplication();
  public final ReactApplicationContext reactContext = new ReactApplicationContext(app);
  /**
   * The package's first native module is expected to be the TokenStateModule.
   */
  public final TokenStateModule module = (TokenStateModule) new TokenStatePackage().createNativeModules(reactContext).get(0);

  /** Calls and waits for the promise, idling the main looper meanwhile. */
  public Promise settle(Consumer<Promise> call) {
    Promise promise = new Promise();
    call.accept(promise);
    // A promise still unsettled after 5000 ms is returned as it is; ok then fails on it, and
    // rejected returns its code.
    long deadline = System.currentTimeMillis() + 5000;
    while (!promise.isSettled() && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
      // Each round idles the main looper and yields, so work queued for the main thread and work
      // on other threads can both progress.
      Thread.yield();
    }
    // One more idle runs anything queued at the moment the promise settled.
    shadowOf(Looper.getMainLooper()).idle();
    return promise;
  }

  public Object ok(Consumer<Promise> call) {
    Promise promise = settle(call);
    if (!promise.isResolved()) {
      fail("rejected " + promise.getCode() + ": " + promise.getMessage());
    }
    return promise.getValue();
  }

  /** The resolved token map as JavaScript sees it. */
  public HashMap<String, Object> map(Consumer<Promise> call) {
    // Numbers in the resulting HashMap come out as Double, which is why callers compare against
    // values such as 1_000.0.
    return ((ReadableMap) ok(call)).toHashMap();
  }

  /** The rejection's code. */
  public String rejected(Consumer<Promise> call) {
    Promise promise = settle(call);
    if (promise.isResolved()) {
      fail("resolved " + promise.getValue());
    }
    return promise.getCode();
  }

  public void start(String timeServer) {
    WritableNativeArray contexts = new WritableNativeArray();
    contexts.pushString("card");
    WritableNativeMap configuration = new WritableNativeMap();
    configuration.putString("clientId", "client");
    // Without a time server, the configuration has no timeServer key at all.
    if (timeServer != null) {
      configuration.putString("timeServer", timeServer);
    }
    ok(p -> module.start(contexts, configuration, new WritableNativeMap(), p));
  }

  /** Stages, attests (nonce-only) and activates token id in "card"; gives the key the attestation carried. */
  public PublicKey activate(String tokenId, byte[] nonce, byte[] certificate) throws Exception {
    // The challenge carries cloud project number 5.
    ok(p -> module.createPendingNewToken("card", tokenId, challenge(tokenId, nonce, 5), p));
    String attestation = (String) map(p -> module.populatePendingTokenNonceOnlyAttestation("card", tokenId, p)).get("attestation");
    DeviceAttestationRequest request = DeviceAttestationMessage.parseFrom(Base64.decode(attestation, Base64.DEFAULT)).getDeviceAttestationData().getRequest();
    ok(p -> module.convertPendingNewTokenToActiveToken("card", tokenId, activation(tokenId, certificate, 1_000, 2_000), p));
    // AC1 holds the EC public key in X.509 encoding, which X509EncodedKeySpec decodes.
    return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(request.getAC1().toByteArray()));
  }

  /** A message written field by field as the server would: pairs of field number and value. */
  public static String message(Object... fields) {
    try {
      return write(fields);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Fields are written in the order given, with no check of numbers or types against a schema.
   */
  private static String write(Object... fields) throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    CodedOutputStream out = CodedOutputStream.newInstance(buf);
    for (int i = 0; i < fields.length; i += 2) {
      // Fields come in pairs, so an odd count reads past the end of the array.
      int field = (Integer) fields[i];
      Object value = fields[i + 1];
      if (value instanceof String) {
        out.writeString(field, (String) value);
      } else if (value instanceof byte[]) {
        out.writeBytes(field, ByteString.copyFrom((byte[]) value));
      } else if (value instanceof Long) {
        out.writeInt64(field, (Long) value);
      } else if (value instanceof Integer) {
        out.writeInt32(field, (Integer) value);
      } else if (value instanceof Boolean) {
        out.writeBool(field, (Boolean) value);
      } else {
        // Any other value must be a protobuf message, written length-delimited, or the cast fails.
        out.writeMessage(field, (MessageLite) value);
      }
    }
    // CodedOutputStream buffers its output, so without flush the array could lack the last bytes.
    out.flush();
    // The result is Base64 without line breaks; callers that need raw bytes decode it again.
    return Base64.encodeToString(buf.toByteArray(), Base64.NO_WRAP);
  }

  public static Timestamp at(long millis) {
    // Splits milliseconds into seconds and nanoseconds: 7_000_123 becomes 7_000 seconds and
    // 123_000_000 nanos.
    return Timestamp.newBuilder().setSeconds(millis / 1000).setNanos((int) (millis % 1000) * 1_000_000).build();
  }

  /** The server's challenge for a new token or a renewal (AttestationRequest). */
  public static String challenge(String tokenId, byte[] nonce, long cloudProjectNumber) {
    // Field 3 is a fixed timestamp. cloudProjectNumber is a long, so it boxes to Long and goes out
    // as int64; true fills field 7.
    return message(1, tokenId, 2, nonce, 3, at(4_000_000_000_000L), 6, cloudProjectNumber, 7, true);
  }

  /** The server's activation (TravellerToken). */
  public static String activation(String tokenId, byte[] certificate, long validityStart, long validityEnd) {
    return message(1, tokenId, 2, certificate, 3, at(validityStart), 4, at(validityEnd));
  }

  /** An inspection nonce with its validity and the inspection version (TicketValidity). */
  public static byte[] ticket(byte[] nonce, long validFrom, long validTo, int version) {
    // The version goes into its own one-field message, whose bytes are then written as field 4. A
    // bytes field and an embedded message share the same length-delimited wire form, so a reader
    // sees a nested message.
    return Base64.decode(message(1, nonce, 2, at(validFrom), 3, at(validTo), 4,
        Base64.decode(message(1, version), Base64.DEFAULT)), Base64.DEFAULT);
  }
}
