/*
 * Wraps a cause as an SdkException; the only constructor takes a cause, so there is no
 * message-only form.
 */
package no.obnelin.abt.android.token.attestation;

import no.obnelin.abt.android.token.exception.SdkException;

/**
 * Device attestation failed; the cause tells why.
 */
public class DeviceAttestationException extends SdkException {

    public DeviceAttestationException(Throwable cause) {
        super(cause);
    }
}
