/*
 * Both arguments pass unchanged to the base class, so the status code stays available through
 * getStatusCode next to the ApiException that caused it.
 */
package no.obnelin.abt.android.token.attestation.exception;

import com.google.android.gms.common.api.ApiException;

import no.obnelin.abt.android.token.attestation.PlayIntegrityErrorStatusDeviceAttestationException;

/**
 * Play Integrity status -12.
 */
public class GoogleServerUnavailableDeviceAttestationException extends PlayIntegrityErrorStatusDeviceAttestationException {

    public GoogleServerUnavailableDeviceAttestationException(ApiException cause, int statusCode) {
        super(cause, statusCode);
    }
}
