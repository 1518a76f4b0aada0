/*
 * One class covers several statuses, so getStatusCode, filled from the constructor's statusCode,
 * is what tells them apart; cause and code pass unchanged to the base class.
 */
package no.obnelin.abt.android.token.attestation.exception;

import com.google.android.gms.common.api.ApiException;

import no.obnelin.abt.android.token.attestation.PlayIntegrityErrorStatusDeviceAttestationException;

/**
 * Play Integrity status -10, -11 and -13.
 */
public class NonceDeviceAttestationException extends PlayIntegrityErrorStatusDeviceAttestationException {

    public NonceDeviceAttestationException(ApiException cause, int statusCode) {
        super(cause, statusCode);
    }
}
