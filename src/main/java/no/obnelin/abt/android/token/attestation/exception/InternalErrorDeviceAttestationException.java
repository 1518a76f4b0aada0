/*
 * Adds no fields; its cause and status code go unchanged to the base class, and the class type
 * alone tells callers which status occurred.
 */
package no.obnelin.abt.android.token.attestation.exception;

import com.google.android.gms.common.api.ApiException;

import no.obnelin.abt.android.token.attestation.PlayIntegrityErrorStatusDeviceAttestationException;

/**
 * Play Integrity status -100.
 */
public class InternalErrorDeviceAttestationException extends PlayIntegrityErrorStatusDeviceAttestationException {

    public InternalErrorDeviceAttestationException(ApiException cause, int statusCode) {
        super(cause, statusCode);
    }
}
