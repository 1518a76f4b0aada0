/*
 * Both constructor arguments go unchanged to the base class, so the thrower's status code stays
 * readable next to the ApiException that reported it.
 */
package no.obnelin.abt.android.token.attestation.exception;

import com.google.android.gms.common.api.ApiException;

import no.obnelin.abt.android.token.attestation.PlayIntegrityErrorStatusDeviceAttestationException;

/**
 * Play Integrity status -4.
 */
public class PlayStoreAccountNotFoundDeviceAttestationException extends PlayIntegrityErrorStatusDeviceAttestationException {

    public PlayStoreAccountNotFoundDeviceAttestationException(ApiException cause, int statusCode) {
        super(cause, statusCode);
    }
}
