/*
 * The handler build() uses when none is given; it does nothing.
 */
package attestation;

import no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceDetails;

/**
 * Ignores what it is told.
 */
public class NoopAttestationHandler implements AttestationHandler {

    @Override
    public void onDeviceDetails(DeviceDetails details) {
    }
}
