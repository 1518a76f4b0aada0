/*
 * Builds protobuf wire bytes by hand with CodedOutputStream, one field number at a time. It parses
 * them into TravellerToken, AttestationRequest and AttestationResponse and checks that each getter
 * returns the value written under its number. The bytes helper runs a Writer lambda against a
 * stream over a byte buffer and flushes it before copying, so the parser sees every byte written.
 * Because the test writes raw field numbers instead of using the generated builders, a change to
 * any field number or type in these messages makes it fail.
 */
package no.obnelin.abt.exchange.pb.common;

import static org.junit.Assert.*;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Timestamp;
import java.io.ByteArrayOutputStream;
import no.obnelin.abt.core.exchange.grpc.traveller.v1.TravellerToken;
import org.junit.Test;
import uk.org.talvefen.www.talvefen.AllowedAction;

/** The server's messages, written field by field as a server would, parse back. */
public class ExchangeMessagesTest {

  private interface Writer {
    void write(CodedOutputStream out) throws Exception;
  }

  private static byte[] bytes(Writer w) throws Exception {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    CodedOutputStream out = CodedOutputStream.newInstance(buf);
    w.write(out);
    // CodedOutputStream buffers internally, so without this flush the returned array could lack
    // the end of the message.
    out.flush();
    return buf.toByteArray();
  }

  private static Timestamp at(long seconds) {
    return Timestamp.newBuilder().setSeconds(seconds).build();
  }

  @Test
  public void serverMessagesParse() throws Exception {
    ByteString nonce = ByteString.copyFromUtf8("nonce");
    TravellerToken token = TravellerToken.parseFrom(bytes(out -> {
      out.writeString(1, "tok-1");
      out.writeBytes(2, ByteString.copyFromUtf8("cert"));
      out.writeMessage(3, at(100));
      out.writeMessage(4, at(200));
      out.writeUInt32NoTag(42); // a packed allowed_actions list of [0, 7]: tag 5, wire type 2
      // The length is 2 because the two values that follow, 0 and 7, each take one varint byte; a
      // value of 128 or more would need two bytes and a larger count.
      out.writeUInt32NoTag(2);
      out.writeEnumNoTag(0);
      out.writeEnumNoTag(7);
    }));
    assertEquals("tok-1", token.getTokenId());
    assertEquals("cert", token.getSignatureCertificate().toStringUtf8());
    assertEquals(100, token.getTokenValidityStart().getSeconds());
    assertEquals(200, token.getTokenValidityEnd().getSeconds());
    assertEquals(AllowedAction.ALLOWED_ACTION_UNSPECIFIED, token.getAllowedActions(0));
    // Proto3 enums keep numbers they do not know: the test expects 7 to match no AllowedAction
    // constant, so the enum getter gives UNRECOGNIZED while the Value getter below still returns
    // the raw 7.
    assertEquals(AllowedAction.UNRECOGNIZED, token.getAllowedActions(1));
    assertEquals(7, token.getAllowedActionsValue(1));

    AttestationRequest request = AttestationRequest.parseFrom(bytes(out -> {
      out.writeString(1, "tok-1");
      out.writeBytes(2, nonce);
      out.writeMessage(3, at(300));
      out.writeBytes(4, ByteString.copyFromUtf8("key"));
      out.writeString(5, "account");
      out.writeInt64(6, 1234L);
      out.writeBool(7, true);
    }));
    assertEquals("tok-1", request.getTokenId());
    assertEquals(nonce, request.getNonce());
    assertEquals(300, request.getNonceValidityEnd().getSeconds());
    assertEquals("key", request.getAttestationEncryptionPublicKey().toStringUtf8());
    assertEquals("account", request.getCustomerAccountId());
    assertEquals(1234L, request.getGoogleCloudProjectNumber());
    assertTrue(request.getRequireAttestation());

    AttestationResponse response = AttestationResponse.parseFrom(bytes(out -> {
      out.writeString(1, "tok-1");
      out.writeBytes(2, nonce);
      // Fields 3 and 5 are skipped here, so any fields at those numbers stay at their defaults.
      out.writeInt64(4, 1234L);
      out.writeMessage(6, at(400));
    }));
    assertEquals(nonce, response.getNonce());
    assertEquals(1234L, response.getGoogleCloudProjectNumber());
    assertEquals(400, response.getReattestationRequiredAfter().getSeconds());
    // No field written above sets nonce_validity_end, so its presence check is false, not merely
    // an empty Timestamp.
    assertFalse(response.hasNonceValidityEnd());
    // SignedToken keeps it as its reattestation and stores its bytes, which read back the same.
    assertEquals(response, AttestationResponse.parseFrom(response.toByteArray()));
  }
}
