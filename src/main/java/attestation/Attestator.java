/*
 * Contract that turns three byte arrays and a project number into a protobuf message.
 */
package attestation;

import com.google.protobuf.MessageLite;

public interface Attestator
{
    MessageLite attest(
            byte[] aC1, byte[] cValue,
            byte[] cSignature, long cloudProjectNumber
    );
}
