/*
 * Requests a Play Integrity token tied to one attestation request and reports failures as
 * DeviceAttestationException subtypes. attest builds the request through BaseAttestator,
 * serializes it once, and hashes those bytes with SHA-256. It hands the bytes and the URL-safe
 * Base64 hash to requestTokenWithRetries, which calls the subclass's requestIntegrityToken in a
 * loop. Transient status codes are retried with the waits in backoffMillis, and a network error is
 * retried once after 1000 ms; toAttestationException maps other codes to exceptions that are
 * thrown. The result carries the token together with the exact bytes that were hashed.
 */
package attestation;

import android.os.RemoteException;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.protobuf.ByteString;

import device.AttestationCallback;

import java.security.MessageDigest;
import java.util.concurrent.TimeoutException;

import logging.Logger;
import logging.LoggerFactory;

import no.obnelin.abt.android.token.attestation.DeviceAttestationException;
import no.obnelin.abt.android.token.attestation.DeviceAttestationLocalTimeoutException;
import no.obnelin.abt.android.token.attestation.PlayIntegrityErrorStatusDeviceAttestationException;
import no.obnelin.abt.android.token.attestation.exception.ApiNotAvailableDeviceAttestationException;
import no.obnelin.abt.android.token.attestation.exception.AppNotInstalledDeviceAttestationException;
import no.obnelin.abt.android.token.attestation.exception.AppUidMismatchDeviceAttestationException;
import no.obnelin.abt.android.token.attestation.exception.CannotBindToServiceDeviceAttestationException;
import no.obnelin.abt.android.token.attestation.exception.ClientTransientErrorDeviceAttestationException;
import no.obnelin.abt.android.token.attestation.exception.CloudProjectNumberIsInvalidDeviceAttestationException;
import no.obnelin.abt.android.token.attestation.exception.GoogleServerUnavailableDeviceAttestationException;
import no.obnelin.abt.android.token.attestation.exception.InternalErrorDeviceAttestationException;
import no.obnelin.abt.android.token.attestation.exception.LocalServiceUnavailableDeviceAttestationException;
import no.obnelin.abt.android.token.attestation.exception.NetworkErrorDeviceAttestationException;
import no.obnelin.abt.android.token.attestation.exception.NonceDeviceAttestationException;
import no.obnelin.abt.android.token.attestation.exception.PlayServicesNotFoundDeviceAttestationException;
import no.obnelin.abt.android.token.attestation.exception.PlayServicesVersionOutdatedDeviceAttestationException;
import no.obnelin.abt.android.token.attestation.exception.PlayStoreAccountNotFoundDeviceAttestationException;
import no.obnelin.abt.android.token.attestation.exception.PlayStoreNotFoundDeviceAttestationException;
import no.obnelin.abt.android.token.attestation.exception.PlayStoreVersionOutdatedDeviceAttestationException;
import no.obnelin.abt.android.token.attestation.exception.TooManyRequestsDeviceAttestationException;
import no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationRequest;
import no.obnelin.abt.core.exchange.grpc.traveller.v1.PlayIntegrityAttestationMessage;

public abstract class AbstractPlayIntegrityAttestator extends BaseAttestator
{
    /**
     * One entry means one retry after a transient status code, with a 5000 ms wait before it.
     */
    public static final int[] DEFAULT_BACKOFF_MILLIS = {5000};

    protected final Logger logger;
    /**
     * Kept for subclasses; PlayIntegrityAttestator uses it as the wait limit for each token
     * request.
     */
    protected final long timeoutMillis;
    /**
     * Entry i is the wait before transient retry i+1, and the array length caps the number of
     * transient retries. A null array fails with NullPointerException on the first transient code.
     */
    protected final int[] backoffMillis;

    public AbstractPlayIntegrityAttestator(AttestationCallback detailsProvider, long timeoutMillis, int[] backoffMillis, LoggerFactory logFactory)
    {
        super(detailsProvider);
        this.timeoutMillis = timeoutMillis;
        this.backoffMillis = backoffMillis;
        this.logger = logFactory.getLogger("AbstractPlayIntegrityAPIDeviceAttestator");
    }

    /**
     * -3 is also in this set. It reaches the user-action branch only after its single network
     * retry has been used.
     */
    private boolean isUserActionError(int statusCode) {
        return statusCode == -15 || statusCode == -14 || statusCode == -9 || statusCode == -6 || statusCode == -4 || statusCode == -3 || statusCode == -2 || statusCode == -1;
    }

    /**
     * Tested before the other branches, so these codes always go through backoffMillis and never
     * get the 1000 ms network retry.
     */
    private boolean isTransientError(int statusCode) {
        return statusCode == -100 || statusCode == -17 || statusCode == -12 || statusCode == -8;
    }

    /**
     * Only -3 qualifies; its retry does not count against backoffMillis.
     */
    private boolean isNetworkError(int statusCode) {
        return statusCode == -3;
    }

    /**
     * Maps each listed status code to its own exception type, and -13, -11 and -10 share the nonce
     * type. Any code not listed, for example 0, falls to
     * PlayIntegrityErrorStatusDeviceAttestationException. Every result keeps the ApiException and
     * its code.
     */
    private DeviceAttestationException toAttestationException(ApiException e) {
        int statusCode = e.getStatusCode();

        switch (statusCode) {
            case -100:
                return new InternalErrorDeviceAttestationException(e, statusCode);
            case -17:
                return new ClientTransientErrorDeviceAttestationException(e, statusCode);
            case -16:
                return new CloudProjectNumberIsInvalidDeviceAttestationException(e, statusCode);
            case -15:
                return new PlayServicesVersionOutdatedDeviceAttestationException(e, statusCode);
            case -14:
                return new PlayStoreVersionOutdatedDeviceAttestationException(e, statusCode);
            case -13:
            case -11:
            case -10:
                return new NonceDeviceAttestationException(e, statusCode);
            case -12:
                return new GoogleServerUnavailableDeviceAttestationException(e, statusCode);
            case -9:
                return new CannotBindToServiceDeviceAttestationException(e, statusCode);
            case -8:
                return new TooManyRequestsDeviceAttestationException(e, statusCode);
            case -7:
                return new AppUidMismatchDeviceAttestationException(e, statusCode);
            case -6:
                return new PlayServicesNotFoundDeviceAttestationException(e, statusCode);
            case -5:
                return new AppNotInstalledDeviceAttestationException(e, statusCode);
            case -4:
                return new PlayStoreAccountNotFoundDeviceAttestationException(e, statusCode);
            case -3:
                return new NetworkErrorDeviceAttestationException(e, statusCode);
            case -2:
                return new PlayStoreNotFoundDeviceAttestationException(e, statusCode);
            case -1:
                return new ApiNotAvailableDeviceAttestationException(e, statusCode);
            default:
                return new PlayIntegrityErrorStatusDeviceAttestationException(e, statusCode);
        }
    }

    /**
     * Has no throws clause, yet checked exceptions still leave it, because the outer catch
     * rethrows everything through sneakyThrow. Failures inside buildRequest sit outside the inner
     * try and escape unwrapped.
     */
    @Override
    public PlayIntegrityAttestationMessage attest(byte[] aC1, byte[] cValue, byte[] cSignature, long cloudProjectNumber) {
        try {
            DeviceAttestationRequest request = this.buildRequest(aC1, cValue, cSignature);
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] data = request.toByteArray();
                // URL_SAFE and NO_WRAP: a 32-byte digest becomes a 44-character
                // single-line string that keeps its padding.
                String base64Hash = Base64.encodeToString(digest.digest(data), Base64.URL_SAFE | Base64.NO_WRAP);
                return requestTokenWithRetries(data, base64Hash, cloudProjectNumber);
            } catch (DeviceAttestationException exception) {
                // Already typed, so it is rethrown as is instead of being wrapped again by the
                // catch-all below.
                throw exception;
            } catch (InterruptedException exception) {
               // The interrupt flag is cleared once InterruptedException is thrown, so it is set
               // again before the failure is reported as a local timeout.
               Thread.currentThread().interrupt();
               throw new DeviceAttestationLocalTimeoutException(exception);
            } catch (TimeoutException exception) {
                throw new DeviceAttestationLocalTimeoutException(exception);
            } catch (Throwable e) {
                // Any other failure, including NoSuchAlgorithmException from getInstance, is
                // wrapped in the base DeviceAttestationException.
                throw new DeviceAttestationException(e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Copies the same array that was hashed, so the SHA-256 of requestBytes, Base64-encoded,
     * equals the hash passed on for the token request.
     */
    protected PlayIntegrityAttestationMessage buildResult(String token, byte[] data) {
        return PlayIntegrityAttestationMessage.newBuilder().setToken(token).setRequestBytes(ByteString.copyFrom(data)).build();
    }

    /**
     * Loops until a token is returned or an exception ends it. With the default {5000}, a
     * transient code on the first call sleeps 5000 ms and tries again, and a second transient code
     * throws. A -3 sleeps 1000 ms and retries without advancing attempt, so one run makes at most
     * backoffMillis.length + 2 calls.
     */
    protected PlayIntegrityAttestationMessage requestTokenWithRetries(byte[] data, String base64Hash, long cloudProjectNumber) throws InterruptedException, TimeoutException, DeviceAttestationException {
        // Cleared after the first network retry, so a second -3 is handled by the user-action
        // branch and thrown.
        boolean retryOnNetworkError = true;
        logger.d("Attesting device using google cloud project number " + cloudProjectNumber + " with hash length " + base64Hash.length());
        int attempt = 0;
        while (true) {
            if (attempt > 0) {
                logger.d("Attesting device, attempt " + attempt);
            }
            try {
                String token = requestIntegrityToken(data, base64Hash, cloudProjectNumber);
                return buildResult(token, data);
            } catch (ApiException e) {
                int statusCode = e.getStatusCode();
                if (isTransientError(statusCode)) {
                    // attempt equals the number of transient retries already made. When it reaches
                    // the array length, the failure is mapped and thrown; an empty array throws on
                    // the first transient code.
                    if (attempt < this.backoffMillis.length) {
                        logger.d(String.format("Play Integrity API attestation attempt %d failed with %d, retry with exponential backoff", Integer.valueOf(attempt), Integer.valueOf(statusCode)));
                        long sleepInterval = this.backoffMillis[attempt];
                        // A zero or negative entry skips the sleep but still uses up one retry.
                        if (sleepInterval > 0) {
                            logger.d(String.format("Exponential backoff sleep for %dms", Long.valueOf(sleepInterval)));
                            Thread.sleep(sleepInterval);
                        }
                        attempt++;
                    } else {
                        logger.d(String.format("Play Integrity API attestation attempt %d failed with %d, no remaining retries.", Integer.valueOf(attempt), Integer.valueOf(statusCode)));
                        throw toAttestationException(e);
                    }
                } else {
                    if (retryOnNetworkError && isNetworkError(statusCode)) {
                        logger.d("Play Integrity API attestation failed with statusCode: " + statusCode + ", message: " + e.getMessage() + ", retrying once after sleeping 1000 ms");
                        Thread.sleep(1000);
                        retryOnNetworkError = false;
                    } else if (isUserActionError(statusCode)) {
                        logger.d(String.format("Play Integrity API attestation attempt %d failed with %d, ask user to deal with the underlying cause", Integer.valueOf(attempt + 1), Integer.valueOf(statusCode)));
                        throw toAttestationException(e);
                    } else {
                        logger.d("Play Integrity API attestation failed with statusCode: " + statusCode + ", message: " + e.getMessage());
                        throw toAttestationException(e);
                    }
                }
            } catch (RemoteException e) {
                // A RemoteException is never retried; it ends the loop at once.
                throw new LocalServiceUnavailableDeviceAttestationException(e);
            }
        }
    }

    /**
     * Returns the token for a single call. ApiException status codes drive the retry logic above,
     * while InterruptedException and TimeoutException pass out of the loop to attest, which
     * reports both as local timeouts.
     */
    protected abstract String requestIntegrityToken(byte[] data, String base64Hash, long cloudProjectNumber) throws RemoteException, ApiException, InterruptedException, TimeoutException;

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
