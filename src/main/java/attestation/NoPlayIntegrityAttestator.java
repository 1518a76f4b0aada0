/*
 * Attestation path without Play Integrity. It wraps the built request in the data field of a
 * DeviceAttestationMessage and returns it with no token request and no retry logic.
 */
package attestation;

import com.google.protobuf.MessageLite;

import device.AttestationCallback;

import no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationData;
import no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationMessage;
import no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationRequest;

public class NoPlayIntegrityAttestator extends BaseAttestator
{
    public NoPlayIntegrityAttestator(AttestationCallback detailsProvider) {
        super(detailsProvider);
    }

    /**
     * cloudProjectNumber is ignored, and this path never throws the attestation exception types.
     */
    @Override
    public MessageLite attest(byte[] aC1, byte[] cValue, byte[] cSignature, long cloudProjectNumber) {
        DeviceAttestationRequest request = buildRequest(aC1, cValue, cSignature);
        return buildResponse(request);
    }

    /**
     * Declared to return DeviceAttestationMessage, while attest exposes it only as MessageLite.
     */
    protected DeviceAttestationMessage buildResponse(DeviceAttestationRequest deviceAttestationRequest) {
        DeviceAttestationMessage.DeviceAttestationMessageBuilder builder = DeviceAttestationMessage.newBuilder();
        builder.setDeviceAttestationData(DeviceAttestationData.newBuilder().setRequest(deviceAttestationRequest).build());
        return builder.build();
    }
}
