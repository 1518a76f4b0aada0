/*
 * Passes cause and status code unchanged to the base class and keeps no state of its own; the
 * class type alone distinguishes this status.
 */
package no.obnelin.abt.android.token.attestation.exception;

import com.google.android.gms.common.api.ApiException;

import no.obnelin.abt.android.token.attestation.PlayIntegrityErrorStatusDeviceAttestationException;

/**
 * Play Integrity status -17.
 */
public class ClientTransientErrorDeviceAttestationException extends PlayIntegrityErrorStatusDeviceAttestationException {

    public ClientTransientErrorDeviceAttestationException(ApiException cause, int statusCode) {
        super(cause, statusCode);
    }
}
