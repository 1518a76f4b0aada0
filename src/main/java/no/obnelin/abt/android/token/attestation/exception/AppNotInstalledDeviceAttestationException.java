/*
 * Adds nothing of its own: cause and status code go unchanged to the base class, and the class
 * type alone tells callers which status this is.
 */
package no.obnelin.abt.android.token.attestation.exception;

import com.google.android.gms.common.api.ApiException;

import no.obnelin.abt.android.token.attestation.PlayIntegrityErrorStatusDeviceAttestationException;

/**
 * Play Integrity status -5.
 */
public class AppNotInstalledDeviceAttestationException extends PlayIntegrityErrorStatusDeviceAttestationException {

    public AppNotInstalledDeviceAttestationException(ApiException cause, int statusCode) {
        super(cause, statusCode);
    }
}
