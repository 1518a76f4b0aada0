/*
 * Hands its ApiException and status code unchanged to the base class; catching this class selects
 * that one status without reading the code.
 */
package no.obnelin.abt.android.token.attestation.exception;

import com.google.android.gms.common.api.ApiException;

import no.obnelin.abt.android.token.attestation.PlayIntegrityErrorStatusDeviceAttestationException;

/**
 * Play Integrity status -9.
 */
public class CannotBindToServiceDeviceAttestationException extends PlayIntegrityErrorStatusDeviceAttestationException {

    public CannotBindToServiceDeviceAttestationException(ApiException cause, int statusCode) {
        super(cause, statusCode);
    }
}
