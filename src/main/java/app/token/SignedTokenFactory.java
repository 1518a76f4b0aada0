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
import no.obnelin.abt.core.exchange.pb.v1.a_2;
import no.obnelin.abt.core.exchange.pb.v1.c_2;
import no.obnelin.abt.core.exchange.pb.v1.d_2;
import no.obnelin.abt.core.exchange.pb.v1.e_2;
import no.obnelin.abt.core.exchange.pb.v1.f_2;
import no.obnelin.abt.core.exchange.pb.v1.g_2;
import no.obnelin.abt.core.exchange.pb.v1.i_2;
import uk.org.talvefen.www.talvefen.m_2;

/**
 * Builds exchange tokens and signs them with SHA256withECDSA using the key of the token acted for.
 */
public class SignedTokenFactory implements ExchangeSigner {


  protected final Clock signer;

  public SignedTokenFactory(Clock signer) {
    this.signer = signer;
  }

  @Override
  public d_2 sign(ExchangeBundle bundle, Token onBehalfOf) throws UnableToIncludeCertificateException, UnableToPerformCryptoOperationException {
    return buildToken(bundle.getEntries(), bundle.getCertificates(), bundle.isSecure(), onBehalfOf, bundle.getToken());
  }

  protected d_2 buildToken(Collection<byte[]> certChain, m_2[] talvefenEntries, boolean secure, Token onBehalfOf, a_2 context) throws UnableToIncludeCertificateException, UnableToPerformCryptoOperationException {
    try {
      // The timestamp comes from signer.currentTimeMillis() once, before any other field is set.
      Timestamp keyStore = ProtoConverter.toProto(signer.currentTimeMillis());
      c_2.Builder tokenBq = c_2.newBuilder().setSigningTime(keyStore);

      // Identifies the token acted for by the bytes of its id.
      tokenBq.setTokenId(ByteString.copyFrom(encodeCertificate(onBehalfOf)));

      // Every talvefen entry
      for (m_2 bg : talvefenEntries) {
        tokenBq.addCertificates(bg);
      }


      for (byte[] bytes : certChain) {
        tokenBq.addEntries(ByteString.copyFrom(bytes));
      }

      tokenBq.setToken(context);

      g_2 token = (g_2) g_2.newBuilder().setPayload(tokenBq).build();
      // These exact bytes are both signed and embedded in the result; re-serializing them
      // separately could break signature verification.
      ByteString serializedTokenData = ((i_2) i_2.newBuilder().setPayload(token).build()).toByteString();

      e_2.Builder signature = e_2.newBuilder()
          .setKeyId("N")
          .setType(f_2.SIGNATURE_TYPE_SHA256_WITH_ECDSA)
          .setSignature(signToken(onBehalfOf, serializedTokenData));

      // Secure bundles embed the acting token's certificate, which only a SignedToken has; any
      // other token type fails.
      if (secure) {
        if (!(onBehalfOf instanceof SignedToken)) {
          throw new UnableToIncludeCertificateException();
        }
        signature.setCertificate(ByteString.copyFrom(((SignedToken)onBehalfOf).getCertificate()));
      }

      return (d_2) d_2.newBuilder()
          .setSignature(signature)
          .setPayload(serializedTokenData).build();
    } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
      throw new UnableToPerformCryptoOperationException("Error creating token", e);
    }
  }

  protected byte[] encodeCertificate(Token onBehalfOf) {
    return ByteConverter.toBytes(onBehalfOf.getId());
  }

  protected ByteString createSignature(Provider provider, PrivateKey privateKey, ByteString bytes) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
    Signature s;
    try {
      // Tries the token's provider first and falls back to the default lookup when it lacks
      // SHA256withECDSA.
      s = Signature.getInstance("SHA256withECDSA", provider);
    } catch (NoSuchAlgorithmException | IllegalArgumentException e) {
      s = Signature.getInstance("SHA256withECDSA");
    }
    s.initSign(privateKey);
    s.update(bytes.toByteArray());
    return ByteString.copyFrom(s.sign());
  }

  protected ByteString signToken(Token token, ByteString bytes) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
    PrivateKey key = token.getPrivateKey();
    Provider provider = token.getProvider();
    return createSignature(provider, key, bytes);
  }
}
