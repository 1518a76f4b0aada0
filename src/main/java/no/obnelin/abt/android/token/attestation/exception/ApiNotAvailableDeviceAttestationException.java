/*
 * Passes its ApiException cause and status code unchanged to the base class, so getStatusCode
 * returns the thrower's code; the class adds no fields.
 */
package no.obnelin.abt.android.token.attestation.exception;

import com.google.android.gms.common.api.ApiException;

import no.obnelin.abt.android.token.attestation.PlayIntegrityErrorStatusDeviceAttestationException;

/**
 * Play Integrity status -1.
 */
public class ApiNotAvailableDeviceAttestationException extends PlayIntegrityErrorStatusDeviceAttestationException {

    public ApiNotAvailableDeviceAttestationException(ApiException cause, int statusCode) {
        super(cause, statusCode);
    }
}
