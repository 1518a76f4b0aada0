/*
 * Hands cause and status code unchanged to the base class and adds nothing, so catching this type
 * selects its status without reading getStatusCode.
 */
package no.obnelin.abt.android.token.attestation.exception;

import com.google.android.gms.common.api.ApiException;

import no.obnelin.abt.android.token.attestation.PlayIntegrityErrorStatusDeviceAttestationException;

/**
 * Play Integrity status -6.
 */
public class PlayServicesNotFoundDeviceAttestationException extends PlayIntegrityErrorStatusDeviceAttestationException {

    public PlayServicesNotFoundDeviceAttestationException(ApiException cause, int statusCode) {
        super(cause, statusCode);
    }
}
