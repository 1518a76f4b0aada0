/*
 * Passes the ApiException and status code unchanged to the base class; the class type lets callers
 * catch this one status on its own.
 */
package no.obnelin.abt.android.token.attestation.exception;

import com.google.android.gms.common.api.ApiException;

import no.obnelin.abt.android.token.attestation.PlayIntegrityErrorStatusDeviceAttestationException;

/**
 * Play Integrity status -3.
 */
public class NetworkErrorDeviceAttestationException extends PlayIntegrityErrorStatusDeviceAttestationException {

    public NetworkErrorDeviceAttestationException(ApiException cause, int statusCode) {
        super(cause, statusCode);
    }
}
