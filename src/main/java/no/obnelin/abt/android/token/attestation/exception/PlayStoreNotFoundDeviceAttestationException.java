/*
 * Adds no fields; the cause and status code pass unchanged to the base class, and the class type
 * alone marks which status this is.
 */
package no.obnelin.abt.android.token.attestation.exception;

import com.google.android.gms.common.api.ApiException;

import no.obnelin.abt.android.token.attestation.PlayIntegrityErrorStatusDeviceAttestationException;

/**
 * Play Integrity status -2.
 */
public class PlayStoreNotFoundDeviceAttestationException extends PlayIntegrityErrorStatusDeviceAttestationException {

    public PlayStoreNotFoundDeviceAttestationException(ApiException cause, int statusCode) {
        super(cause, statusCode);
    }
}
