/*
 * Signs an ExchangeBundle with SignedTokenFactory using a fresh P-256 key pair and reads the
 * result back as a SecureContainer. It checks the ECDSA signature over the payload bytes, the
 * certificate field and the nested payload contents. A second test covers the bundle's boolean
 * flag: false leaves the certificate out, while true asks for one. Only a SignedToken with
 * certificate bytes can supply it, and a plain Token refuses with
 * UnableToIncludeCertificateException.
 */
package app.token;

import static org.junit.Assert.*;

import clock.SystemTimeClock;
import com.google.protobuf.ByteString;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import keystore.KeystoreType;
import no.obnelin.abt.android.token.exception.UnableToIncludeCertificateException;
import no.obnelin.abt.core.exchange.pb.v1.TokenReference;
import no.obnelin.abt.core.exchange.pb.v1.ContainerPayload;
import no.obnelin.abt.core.exchange.pb.v1.SecureContainer;
import no.obnelin.abt.core.exchange.pb.v1.SignatureType;
import no.obnelin.abt.core.exchange.pb.v1.SignedContent;
import org.junit.Test;
import uk.org.talvefen.www.talvefen.PathEntry;

public class SignedTokenFactoryTest {

  private static KeyPair ecKeyPair() throws Exception {
    KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
    g.initialize(new ECGenParameterSpec("secp256r1"));
    return g.generateKeyPair();
  }

  /**
   * One token reference, one nonce n1 and one path; secure is the flag that asks for the
   * certificate.
   */
  private static ExchangeBundle bundle(boolean secure) {
    TokenReference token = TokenReference.newBuilder().setTokenId("tok-1").setContextId("ctx").build();
    PathEntry path = PathEntry.newBuilder().setPath("ticket/1").build();
    return new ExchangeBundle(token, Arrays.asList("n1".getBytes(StandardCharsets.UTF_8)), new PathEntry[] {path}, secure);
  }

  @Test
  public void signedContainerParsesBackAndVerifiesWithTheTokensPublicKey() throws Exception {
    KeyPair keys = ecKeyPair();
    SignedTokenFactory factory = new SignedTokenFactory(new SystemTimeClock());
    // No provider, as for an in-memory key: signing falls back to the default lookup.
    SignedToken token = new SignedToken("tok-1", 0L, 1L, KeystoreType.IN_MEMORY, null, keys.getPrivate(),
        keys.getPublic().getEncoded(), null, null, new byte[] {7, 8}, factory, new SystemTimeClock(), 1, null,
        true, false, null, null, null, null);
    long before = System.currentTimeMillis();

    // Round-tripping through bytes checks what a receiver would parse, not the in-memory object.
    SecureContainer container = SecureContainer.parseFrom(factory.sign(bundle(true), token).toByteArray());

    Signature verifier = Signature.getInstance("SHA256withECDSA");
    verifier.initVerify(keys.getPublic());
    // The signature covers the serialized payload exactly as carried, so verifying those bytes
    // with the token's public key shows the matching private key signed them.
    verifier.update(container.getPayload().toByteArray());
    assertTrue(verifier.verify(container.getSignature().getSignature().toByteArray()));
    assertEquals(SignatureType.SIGNATURE_TYPE_SHA256_WITH_ECDSA, container.getSignature().getType());
    // The certificate is the byte array given to the SignedToken, carried unchanged in the
    // signature block.
    assertEquals(ByteString.copyFrom(new byte[] {7, 8}), container.getSignature().getCertificate());

    // The payload sits two levels deep: SignedContent, then its payload, then the
    // ContainerPayload.
    ContainerPayload payload = SignedContent.parseFrom(container.getPayload()).getPayload().getPayload();
    assertEquals("tok-1", payload.getTokenId().toStringUtf8());
    assertEquals("n1", payload.getNonces(0).toStringUtf8());
    assertEquals("ticket/1", payload.getPaths(0).getPath());
    assertEquals("ctx", payload.getToken().getContextId());
    // Signing time is held in whole seconds, so it is compared with the start time floored to
    // seconds.
    assertTrue(payload.getSigningTime().getSeconds() >= before / 1000);
  }

  @Test
  public void certificateOnlyWhenAskedAndOnlyFromASignedToken() throws Exception {
    KeyPair keys = ecKeyPair();
    SignedTokenFactory factory = new SignedTokenFactory(new SystemTimeClock());
    Token pending = new Token("tok-2", KeystoreType.IN_MEMORY, null, keys.getPrivate(),
        keys.getPublic().getEncoded(), null, null, factory, 1, null);

    // Without the flag even a token without a certificate signs, and the certificate field stays
    // empty.
    assertFalse(SecureContainer.parseFrom(factory.sign(bundle(false), pending).toByteArray()).getSignature().getCertificate().size() > 0);
    try {
      factory.sign(bundle(true), pending);
      fail("a token without a certificate was asked for one");
    } catch (UnableToIncludeCertificateException expected) {
    }
  }
}
