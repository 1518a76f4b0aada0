/*
 * Keeps the status code next to its ApiException cause. The code is given separately by whoever
 * throws, not read from the cause here, and getStatusCode returns it unchanged.
 */
package no.obnelin.abt.android.token.attestation;

import com.google.android.gms.common.api.ApiException;

/**
 * Play Integrity answered with an error status; subclasses name the statuses they stand for.
 */
public class PlayIntegrityErrorStatusDeviceAttestationException extends DeviceAttestationException {

    private final int statusCode;

    public PlayIntegrityErrorStatusDeviceAttestationException(ApiException cause, int statusCode) {
        super(cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
