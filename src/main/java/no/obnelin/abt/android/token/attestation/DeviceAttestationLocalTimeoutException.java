/*
 * Extends DeviceAttestationException, so code catching that type catches this too; it only passes
 * its cause on.
 */
package no.obnelin.abt.android.token.attestation;

/**
 * Attestation ran out of time (or was interrupted) on this device.
 */
public class DeviceAttestationLocalTimeoutException extends DeviceAttestationException {

    public DeviceAttestationLocalTimeoutException(Throwable cause) {
        super(cause);
    }
}
