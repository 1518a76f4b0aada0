/*
 * Collects settings through chained setters and builds one of two Attestator types. With
 * skipPlayIntegrity set, build needs only the details provider and returns a
 * NoPlayIntegrityAttestator. Otherwise it also requires context, timeout and log factory, checks
 * Google Play services availability, and returns a PlayIntegrityAttestator with the default
 * backoff.
 */
package attestation;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;

import device.AttestationCallback;

import logging.LoggerFactory;

public class AttestatorBuilder
{
    /**
     * -1 marks the timeout as unset, so calling setTimeoutMillis(-1) also makes build fail.
     */
    private long timeoutMillis = -1L;
    private boolean skipPlayIntegrity = false;
    private Context context;
    private AttestationCallback detailsProvider;
    private LoggerFactory logFactory;

    public AttestatorBuilder setSkipPlayIntegrity(boolean value) {
        this.skipPlayIntegrity = value;
        return this;
    }

    public AttestatorBuilder setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public AttestatorBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public AttestatorBuilder setDetailsProvider(AttestationCallback detailsProvider) {
        this.detailsProvider = detailsProvider;
        return this;
    }

    /**
     * Checks run in a fixed order: details provider first, then the skip flag. A skipped build
     * therefore never looks at context, timeout or log factory. A missing timeout throws
     * IllegalArgumentException, and the other missing fields throw IllegalStateException.
     */
    public Attestator build() throws GooglePlayServicesNotAvailableException {
        if (detailsProvider == null) {
            throw new IllegalStateException("Device details provider not set");
        }
        if (skipPlayIntegrity) {
            return new NoPlayIntegrityAttestator(detailsProvider);
        }

        if (context == null) {
            throw new IllegalStateException("No application context provided");
        }
        if (timeoutMillis == -1L) {
            throw new IllegalArgumentException("Attestation timeout not set");
        }
        if (logFactory == null) {
            throw new IllegalStateException("Log factory not set");
        }
        // Any result other than SUCCESS, including a Play services version below the minimum
        // passed here, aborts the build with that code.
        int googlePlayServicesAvailability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, 19000000);
        if (googlePlayServicesAvailability != ConnectionResult.SUCCESS) {
            throw new GooglePlayServicesNotAvailableException(googlePlayServicesAvailability);
        }
        // The manager is created from context.getApplicationContext() rather than from the given
        // context itself.
        IntegrityManager integrityManager = IntegrityManagerFactory.create(context.getApplicationContext());
        return new PlayIntegrityAttestator(integrityManager, detailsProvider, timeoutMillis, logFactory);
    }

    public AttestatorBuilder setLogFactory(LoggerFactory logFactory) {
        this.logFactory = logFactory;
        return this;
    }
}
