/*
 * Builds Attestators for a Robolectric application and checks two paths. Nonce-only attestation
 * wraps the device attestation request in a DeviceAttestationMessage. Play Integrity attestation
 * uses the SHA-256 of the serialized request as its nonce. IntegrityManager is a single-method
 * interface here, so lambdas replace it to force status errors, a RemoteException or a task that
 * never completes. Each failure must surface as its own exception type carrying the status code.
 * Attestation runs through offMain on a worker thread, and failure() collects whatever it throws;
 * the builder tests add settings one at a time to expose the order of its checks.
 */
package attestation;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.RemoteException;
import android.util.Base64;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityServiceException;
import com.google.android.play.core.integrity.IntegrityTokenResponse;
import device.AttestationCallback;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import logging.LoggerFactory;
import no.obnelin.abt.android.token.attestation.DeviceAttestationLocalTimeoutException;
import no.obnelin.abt.android.token.attestation.PlayIntegrityErrorStatusDeviceAttestationException;
import no.obnelin.abt.android.token.attestation.exception.*;
import no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationMessage;
import no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationRequest;
import no.obnelin.abt.core.exchange.grpc.traveller.v1.PlayIntegrityAttestationMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttestatorTest {

  /**
   * Single distinct bytes, so each request field can be told apart in the assertions.
   */
  private static final byte[] AC1 = {1}, C_VALUE = {2}, C_SIGNATURE = {3};

  private final Application app = RuntimeEnvironment.getApplication();

  /** The device details provider as TokenManager builds it. */
  private AttestationCallback details() {
    return AttestationCallbackBuilder.forContext(app).withClient(null, "scope", 0).withDefaultOptions()
        .withHandler(new NoopAttestationHandler()).withDefaultCache().withDefaultClient().withDefaultLogging().build();
  }

  /** Play Integrity's Tasks.await refuses the main thread, so attestation runs on a worker. */
  private static <T> T offMain(Callable<T> call) throws Throwable {
    // A new single-thread executor per call, shut down afterwards, so no worker outlives the call.
    ExecutorService worker = Executors.newSingleThreadExecutor();
    try {
      return worker.submit(call).get();
    } catch (ExecutionException e) {
      // Unwraps ExecutionException so callers see the attestator's own exception type, which
      // failure() and the status mapping compare.
      throw e.getCause();
    } finally {
      worker.shutdown();
    }
  }

  private PlayIntegrityAttestator withManager(IntegrityManager manager, int... backoff) {
    // Every manager gets a 2000 timeout. backoff lists the retry waits: none means no retry, and
    // {0} gives the single immediate retry that transientStatusIsRetriedThenSucceeds relies on.
    return new PlayIntegrityAttestator(manager, details(), 2000, backoff, new LoggerFactory());
  }

  @Test
  public void nonceOnlyAttestationCarriesTheRequest() throws Exception {
    Attestator attestator = new AttestatorBuilder().setDetailsProvider(details()).setSkipPlayIntegrity(true).build();

    // setSkipPlayIntegrity(true) yields the plain message, parsed back from its bytes.
    DeviceAttestationMessage message = DeviceAttestationMessage.parseFrom(attestator.attest(AC1, C_VALUE, C_SIGNATURE, 5L).toByteArray());

    DeviceAttestationRequest request = message.getDeviceAttestationData().getRequest();
    assertArrayEquals(AC1, request.getAC1().toByteArray());
    assertArrayEquals(C_VALUE, request.getCValue().toByteArray());
    assertArrayEquals(C_SIGNATURE, request.getCSignature().toByteArray());
    // Client id and SDK level come from details(): the app's package name and the running Android
    // level.
    assertEquals(app.getPackageName(), request.getDeviceDetails().getClientId());
    assertEquals(android.os.Build.VERSION.SDK_INT, request.getDeviceDetails().getSdkInt());
  }

  @Test
  public void playIntegrityNonceIsTheRequestsSha256() throws Throwable {
    // As AttestatorBuilder makes it where Play services pass their check (signed by Google, which
    // no test device here is).
    Attestator attestator = new PlayIntegrityAttestator(IntegrityManagerFactory.create(app), details(), 2000, new LoggerFactory());

    // The cloud project number 77 passed to attest reappears in the token's claims.
    PlayIntegrityAttestationMessage message = (PlayIntegrityAttestationMessage) offMain(() -> attestator.attest(AC1, C_VALUE, C_SIGNATURE, 77L));

    byte[] requestBytes = message.getRequestBytes().toByteArray();
    assertArrayEquals(AC1, DeviceAttestationRequest.parseFrom(requestBytes).getAC1().toByteArray());
    // The nonce is the URL-safe, unwrapped Base64 of SHA-256 over the exact request bytes the
    // message carries, so any change to the request's serialization changes it.
    String nonce = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(requestBytes), Base64.URL_SAFE | Base64.NO_WRAP);
    // The token decodes with the same URL-safe alphabet to a JSON claims string that is compared
    // whole, field order included.
    String claims = new String(Base64.decode(message.getToken(), Base64.URL_SAFE), StandardCharsets.UTF_8);
    assertEquals("{\"nonce\":\"" + nonce + "\",\"cloudProjectNumber\":77}", claims);
  }

  @Test
  public void transientStatusIsRetriedThenSucceeds() throws Throwable {
    AtomicInteger calls = new AtomicInteger();
    IntegrityManager play = IntegrityManagerFactory.create(app);
    // Only the first call fails with status -12; the second goes to the manager from
    // IntegrityManagerFactory.
    IntegrityManager flaky = request -> calls.incrementAndGet() == 1
        ? Tasks.forException(new IntegrityServiceException(-12)) : play.requestIntegrityToken(request);

    // A single backoff entry of 0 allows exactly one retry with no wait, hence two calls.
    PlayIntegrityAttestationMessage message = offMain(() -> withManager(flaky, 0).attest(AC1, C_VALUE, C_SIGNATURE, 77L));

    assertEquals(2, calls.get());
    assertFalse(message.getToken().isEmpty());
  }

  @Test
  public void eachFailureMapsToItsException() throws Throwable {
    // The map keeps the listed order, so statuses are tried in sequence. -13, -11 and -10 share
    // one exception, and -99, which has no type of its own, gets the base status exception.
    Map<Integer, Class<?>> expected = new LinkedHashMap<>();
    expected.put(-100, InternalErrorDeviceAttestationException.class);
    expected.put(-17, ClientTransientErrorDeviceAttestationException.class);
    expected.put(-16, CloudProjectNumberIsInvalidDeviceAttestationException.class);
    expected.put(-15, PlayServicesVersionOutdatedDeviceAttestationException.class);
    expected.put(-14, PlayStoreVersionOutdatedDeviceAttestationException.class);
    expected.put(-13, NonceDeviceAttestationException.class);
    expected.put(-12, GoogleServerUnavailableDeviceAttestationException.class);
    expected.put(-11, NonceDeviceAttestationException.class);
    expected.put(-10, NonceDeviceAttestationException.class);
    expected.put(-9, CannotBindToServiceDeviceAttestationException.class);
    expected.put(-8, TooManyRequestsDeviceAttestationException.class);
    expected.put(-7, AppUidMismatchDeviceAttestationException.class);
    expected.put(-6, PlayServicesNotFoundDeviceAttestationException.class);
    expected.put(-5, AppNotInstalledDeviceAttestationException.class);
    expected.put(-4, PlayStoreAccountNotFoundDeviceAttestationException.class);
    expected.put(-3, NetworkErrorDeviceAttestationException.class); // after one retry 1 s later
    expected.put(-2, PlayStoreNotFoundDeviceAttestationException.class);
    expected.put(-1, ApiNotAvailableDeviceAttestationException.class);
    expected.put(-99, PlayIntegrityErrorStatusDeviceAttestationException.class);
    for (Map.Entry<Integer, Class<?>> e : expected.entrySet()) {
      // Each status gets a new attestator, so no retry state carries over from one status to the
      // next.
      Throwable thrown = failure(withManager(request -> Tasks.forException(new IntegrityServiceException(e.getKey())))); // no retries left
      assertEquals("status " + e.getKey(), e.getValue(), thrown.getClass());
      // The cast also checks that every mapped exception is a status exception that kept its
      // status code.
      assertEquals(e.getKey().intValue(), ((PlayIntegrityErrorStatusDeviceAttestationException) thrown).getStatusCode());
    }
    // A RemoteException from the manager carries no status, so it maps to the local-service
    // exception.
    assertEquals(LocalServiceUnavailableDeviceAttestationException.class,
        failure(withManager(request -> Tasks.forException(new RemoteException()))).getClass());
    // A task that never completes, a 10 ms timeout and no backoff: attest must give up on its own
    // with the local timeout exception.
    PlayIntegrityAttestator neverAnswers = new PlayIntegrityAttestator(request -> new TaskCompletionSource<IntegrityTokenResponse>().getTask(), details(), 10, new int[0], new LoggerFactory());
    assertEquals(DeviceAttestationLocalTimeoutException.class, failure(neverAnswers).getClass());
  }

  /**
   * Returns whatever attestation throws. The AssertionError sits outside the try, so catch
   * (Throwable) cannot swallow it.
   */
  private static Throwable failure(Attestator attestator) {
    try {
      offMain(() -> attestator.attest(AC1, C_VALUE, C_SIGNATURE, 77L));
    } catch (Throwable t) {
      return t;
    }
    throw new AssertionError("attestation did not fail");
  }

  @Test
  public void builderChecksWhatItNeeds() {
    // Each line adds one more setting than the line before, so the messages fix the order of the
    // builder's checks: details provider, context, timeout, log factory.
    assertEquals("Device details provider not set", buildFailure(new AttestatorBuilder().setSkipPlayIntegrity(true)));
    assertEquals("No application context provided", buildFailure(new AttestatorBuilder().setDetailsProvider(details())));
    assertEquals("Attestation timeout not set", buildFailure(new AttestatorBuilder().setDetailsProvider(details()).setContext(app)));
    assertEquals("Log factory not set", buildFailure(new AttestatorBuilder().setDetailsProvider(details()).setContext(app).setTimeoutMillis(10)));
    // Play services missing: the Play Integrity path can't be built.
    assertEquals(GooglePlayServicesNotAvailableException.class, buildFailureType(new AttestatorBuilder().setDetailsProvider(details())
        .setContext(app).setTimeoutMillis(10).setLogFactory(new LoggerFactory())));
  }

  private static String buildFailure(AttestatorBuilder builder) {
    return buildFailureOf(builder).getMessage();
  }

  private static Class<?> buildFailureType(AttestatorBuilder builder) {
    return buildFailureOf(builder).getClass();
  }

  /**
   * Only the builder's three failure types are caught. Anything else fails the test with its own
   * error, and a build that succeeds fails it with AssertionError.
   */
  private static Exception buildFailureOf(AttestatorBuilder builder) {
    try {
      builder.build();
    } catch (IllegalStateException | IllegalArgumentException | GooglePlayServicesNotAvailableException e) {
      return e;
    }
    throw new AssertionError("build passed");
  }
}
