/*
 * Carries no fields of its own: the ApiException cause and the status code go unchanged to the
 * base class, where getStatusCode reads them back.
 */
package no.obnelin.abt.android.token.attestation.exception;

import com.google.android.gms.common.api.ApiException;

import no.obnelin.abt.android.token.attestation.PlayIntegrityErrorStatusDeviceAttestationException;

/**
 * Play Integrity status -16.
 */
public class CloudProjectNumberIsInvalidDeviceAttestationException extends PlayIntegrityErrorStatusDeviceAttestationException {

    public CloudProjectNumberIsInvalidDeviceAttestationException(ApiException cause, int statusCode) {
        super(cause, statusCode);
    }
}
