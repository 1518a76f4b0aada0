/*
 * Carries no state of its own: the ApiException and the status code both pass unchanged to the
 * base class, which returns the code through getStatusCode.
 */
package no.obnelin.abt.android.token.attestation.exception;

import com.google.android.gms.common.api.ApiException;

import no.obnelin.abt.android.token.attestation.PlayIntegrityErrorStatusDeviceAttestationException;

/**
 * Play Integrity status -15.
 */
public class PlayServicesVersionOutdatedDeviceAttestationException extends PlayIntegrityErrorStatusDeviceAttestationException {

    public PlayServicesVersionOutdatedDeviceAttestationException(ApiException cause, int statusCode) {
        super(cause, statusCode);
    }
}
