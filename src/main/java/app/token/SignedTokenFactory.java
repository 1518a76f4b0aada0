/*
 * Turns an ExchangeBundle into a signed SecureContainer on behalf of a token. buildToken fills a
 * ContainerPayload with a signing time, the encoded token id, paths, nonces and a token reference,
 * then serializes it once. That byte string is signed with SHA256withECDSA using the token's
 * provider and private key. The same bytes become the container payload, so the signature covers
 * exactly what is sent. When the bundle is secure, the token's certificate is attached to the
 * signature.
 */
package app.token;

import com.google.protobuf.ByteString;
import com.google.protobuf.Timestamp;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Collection;

import clock.Clock;
import app.util.ByteConverter;
import app.util.ProtoConverter;
import no.obnelin.abt.android.token.exception.UnableToIncludeCertificateException;
import no.obnelin.abt.android.token.exception.UnableToPerformCryptoOperationException;
import no.obnelin.abt.core.exchange.pb.v1.TokenReference;
import no.obnelin.abt.core.exchange.pb.v1.ContainerPayload;
import no.obnelin.abt.core.exchange.pb.v1.SecureContainer;
import no.obnelin.abt.core.exchange.pb.v1.ContainerSignature;
import no.obnelin.abt.core.exchange.pb.v1.SignatureType;
import no.obnelin.abt.core.exchange.pb.v1.ContainerBody;
import no.obnelin.abt.core.exchange.pb.v1.SignedContent;
import uk.org.talvefen.www.talvefen.PathEntry;

public class SignedTokenFactory implements ExchangeSigner {


  protected final Clock clock;

  public SignedTokenFactory(Clock clock) {
    this.clock = clock;
  }

  @Override
  public SecureContainer sign(ExchangeBundle bundle, Token onBehalfOf) throws UnableToIncludeCertificateException, UnableToPerformCryptoOperationException {
    // Unpacks the bundle and delegates, so subclasses can override buildToken or the protected
    // signing hooks without changing this entry point.
    return buildToken(bundle.getNonces(), bundle.getPaths(), bundle.isSecure(), onBehalfOf, bundle.getToken());
  }

  protected SecureContainer buildToken(Collection<byte[]> nonces, PathEntry[] paths, boolean secure, Token onBehalfOf, TokenReference token) throws UnableToIncludeCertificateException, UnableToPerformCryptoOperationException {
    try {
      // The timestamp comes from clock.currentTimeMillis() once, before any other field is set.
      Timestamp signingTime = ProtoConverter.toProto(clock.currentTimeMillis());
      ContainerPayload.Builder payload = ContainerPayload.newBuilder().setSigningTime(signingTime);

      // The id bytes come from encodeTokenId, so a subclass can change the id encoding without
      // touching the payload layout.
      payload.setTokenId(ByteString.copyFrom(encodeTokenId(onBehalfOf)));

      // Every path
      for (PathEntry path : paths) {
        payload.addPaths(path);
      }


      // ByteString.copyFrom copies each nonce, so changing the caller's arrays later leaves the
      // container unchanged; an empty collection adds no nonces.
      for (byte[] nonce : nonces) {
        payload.addNonces(ByteString.copyFrom(nonce));
      }

      payload.setToken(token);

      ContainerBody body = ContainerBody.newBuilder().setPayload(payload).build();
      // The serialized bytes are produced once and used both as the signature input and as the
      // container payload, so the signed bytes and the sent bytes cannot differ.
      ByteString serializedTokenData = SignedContent.newBuilder().setPayload(body).build().toByteString();

      ContainerSignature.Builder signature = ContainerSignature.newBuilder()
          .setKeyId("N")
          .setType(SignatureType.SIGNATURE_TYPE_SHA256_WITH_ECDSA)
          .setSignature(signToken(onBehalfOf, serializedTokenData));

      // The certificate is attached to the signature, not the signed payload, so it is not covered
      // by the signature. A token that is not a SignedToken fails here, after the signing work is
      // already done.
      if (secure) {
        if (!(onBehalfOf instanceof SignedToken)) {
          throw new UnableToIncludeCertificateException();
        }
        signature.setCertificate(ByteString.copyFrom(((SignedToken)onBehalfOf).getCertificate()));
      }

      return SecureContainer.newBuilder()
          .setSignature(signature)
          .setPayload(serializedTokenData).build();
    } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
      // Checked crypto exceptions are wrapped in the library's own exception type; the certificate
      // exception above passes through unwrapped.
      throw new UnableToPerformCryptoOperationException("Error creating token", e);
    }
  }

  protected byte[] encodeTokenId(Token onBehalfOf) {
    return ByteConverter.toBytes(onBehalfOf.getId());
  }

  protected ByteString createSignature(Provider provider, PrivateKey privateKey, ByteString bytes) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
    Signature s;
    try {
      // Signature.getInstance with a provider throws IllegalArgumentException for a null provider
      // and NoSuchAlgorithmException if that provider lacks the algorithm. Either one falls back
      // to the default provider lookup.
      s = Signature.getInstance("SHA256withECDSA", provider);
    } catch (NoSuchAlgorithmException | IllegalArgumentException e) {
      s = Signature.getInstance("SHA256withECDSA");
    }
    // initSign must come before update and sign; a key that does not fit the algorithm fails here
    // with InvalidKeyException.
    s.initSign(privateKey);
    s.update(bytes.toByteArray());
    return ByteString.copyFrom(s.sign());
  }

  protected ByteString signToken(Token token, ByteString bytes) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
    return createSignature(token.getProvider(), token.getPrivateKey(), bytes);
  }
}
