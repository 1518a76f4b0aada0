/*
 * Both constructor arguments go straight to the base class, so getStatusCode returns whatever code
 * the thrower passed along with the ApiException.
 */
package no.obnelin.abt.android.token.attestation.exception;

import com.google.android.gms.common.api.ApiException;

import no.obnelin.abt.android.token.attestation.PlayIntegrityErrorStatusDeviceAttestationException;

/**
 * Play Integrity status -7.
 */
public class AppUidMismatchDeviceAttestationException extends PlayIntegrityErrorStatusDeviceAttestationException {

    public AppUidMismatchDeviceAttestationException(ApiException cause, int statusCode) {
        super(cause, statusCode);
    }
}
