package attestation;

import com.google.protobuf.y_2;

public interface Attestator
{
    /**
     * Implementations return different message types: a Play Integrity token message, or just the
     * wrapped request.
     */
    y_2 attest(
            byte[] aC1, byte[] cValue,
            byte[] cSignature, long cloudProjectNumber
    );
}
