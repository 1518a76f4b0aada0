/*
 * Keeps nothing of its own: cause and status code go unchanged to the base class, and catching
 * this class selects that single status.
 */
package no.obnelin.abt.android.token.attestation.exception;

import com.google.android.gms.common.api.ApiException;

import no.obnelin.abt.android.token.attestation.PlayIntegrityErrorStatusDeviceAttestationException;

/**
 * Play Integrity status -8.
 */
public class TooManyRequestsDeviceAttestationException extends PlayIntegrityErrorStatusDeviceAttestationException {

    public TooManyRequestsDeviceAttestationException(ApiException cause, int statusCode) {
        super(cause, statusCode);
    }
}
