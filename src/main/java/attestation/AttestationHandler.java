/*
 * Called for each fresh read of device details, not for cached returns.
 */
package attestation;

import no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceDetails;

/**
 * Told each time an AttestationCallback reads the device's details afresh.
 */
public interface AttestationHandler {

    void onDeviceDetails(DeviceDetails details);
}
