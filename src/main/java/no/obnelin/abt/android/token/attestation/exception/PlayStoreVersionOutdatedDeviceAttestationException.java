/*
 * Passes its ApiException and status code straight to the base class, so getStatusCode returns the
 * code the thrower supplied with the cause.
 */
package no.obnelin.abt.android.token.attestation.exception;

import com.google.android.gms.common.api.ApiException;

import no.obnelin.abt.android.token.attestation.PlayIntegrityErrorStatusDeviceAttestationException;

/**
 * Play Integrity status -14.
 */
public class PlayStoreVersionOutdatedDeviceAttestationException extends PlayIntegrityErrorStatusDeviceAttestationException {

    public PlayStoreVersionOutdatedDeviceAttestationException(ApiException cause, int statusCode) {
        super(cause, statusCode);
    }
}
