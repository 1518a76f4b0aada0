/*
 * A single-method hook that the host implements to supply device details whenever they are asked
 * for.
 */
package device;

import no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceDetails;

/**
 * Gives the details of this device that go into an attestation request.
 */
public interface AttestationCallback {

    DeviceDetails getDeviceDetails();
}
