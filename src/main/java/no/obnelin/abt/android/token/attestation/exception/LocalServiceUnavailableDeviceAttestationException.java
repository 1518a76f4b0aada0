/*
 * Extends DeviceAttestationException directly and takes a RemoteException, so unlike the Play
 * Integrity status classes it carries no status code.
 */
package no.obnelin.abt.android.token.attestation.exception;

import android.os.RemoteException;

import no.obnelin.abt.android.token.attestation.DeviceAttestationException;

/**
 * The local Play Integrity service could not be reached.
 */
public class LocalServiceUnavailableDeviceAttestationException extends DeviceAttestationException {

    public LocalServiceUnavailableDeviceAttestationException(RemoteException cause) {
        super(cause);
    }
}
