/*
 * Shared base that holds the device details provider and assembles the DeviceAttestationRequest
 * both attestators start from.
 */
package attestation;

import com.google.protobuf.ByteString;

import device.AttestationCallback;

import no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationRequest;

public abstract class BaseAttestator implements Attestator {
    protected final AttestationCallback detailsProvider;

    public BaseAttestator(AttestationCallback detailsProvider) {
        this.detailsProvider = detailsProvider;
    }

    /**
     * Copies each array into a ByteString and calls the details provider once per request built.
     */
    protected DeviceAttestationRequest buildRequest(byte[] aC1, byte[] cValue, byte[] cSignature) {
        DeviceAttestationRequest.Builder builder = DeviceAttestationRequest.newBuilder();
        builder.setAC1(ByteString.copyFrom(aC1));
        builder.setCValue(ByteString.copyFrom(cValue));
        builder.setCSignature(ByteString.copyFrom(cSignature));
        builder.setDeviceDetails(detailsProvider.getDeviceDetails());
        return builder.build();
    }
}
