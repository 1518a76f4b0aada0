/*
 * Concrete Play Integrity attestator. For each call it builds an IntegrityTokenRequest with the
 * Base64 hash as nonce plus the cloud project number, waits up to timeoutMillis for the Task, and
 * returns the token string. Task failures are unwrapped so the base class receives the
 * ApiException status codes its retry logic reads. The four-argument constructor uses
 * DEFAULT_BACKOFF_MILLIS.
 */
package attestation;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;

import device.AttestationCallback;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import logging.Logger;
import logging.LoggerFactory;

public class PlayIntegrityAttestator extends AbstractPlayIntegrityAttestator {
    private final IntegrityManager mIntegrityManager;
    private final Logger tokenLogger;

    public PlayIntegrityAttestator(IntegrityManager integrityManager, AttestationCallback detailsProvider, long timeoutMillis, LoggerFactory logFactory) {
        this(integrityManager, detailsProvider, timeoutMillis, AbstractPlayIntegrityAttestator.DEFAULT_BACKOFF_MILLIS, logFactory);
    }

    public static AttestatorBuilder newBuilder() {
        return new AttestatorBuilder();
    }

    /**
     * Blocks the calling thread until the task finishes or the timeout runs out. Tasks.await
     * throws IllegalStateException when it is called on the main thread.
     */
    @Override
    protected String requestIntegrityToken(byte[] data, String base64Hash, long cloudProjectNumber) {
        try {
            IntegrityTokenRequest request = IntegrityTokenRequest.builder().setNonce(base64Hash).setCloudProjectNumber(cloudProjectNumber).build();
            try {
                Task<IntegrityTokenResponse> task = this.mIntegrityManager.requestIntegrityToken(request);
                // When the time runs out, Tasks.await throws TimeoutException, which passes
                // through the retry loop and becomes a local timeout in attest.
                Tasks.await(task, this.timeoutMillis, TimeUnit.MILLISECONDS);
                return task.getResult().token();
            } catch (ExecutionException e) {
                // Rethrows the task's own failure so that an ApiException reaches
                // requestTokenWithRetries with its status code. An ExecutionException without a
                // cause is rethrown unchanged.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public PlayIntegrityAttestator(IntegrityManager integrityManager, AttestationCallback detailsProvider, long timeoutMillis, int[] backoffMillis, LoggerFactory logFactory) {
        super(detailsProvider, timeoutMillis, backoffMillis, logFactory);
        this.mIntegrityManager = integrityManager;
        this.tokenLogger = logFactory.getLogger("PlayIntegrityAPIDeviceAttestator");
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
