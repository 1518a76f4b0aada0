/*
 * Extends Token with the state an issued token carries: certificate bytes, issue and expiry times,
 * attestation flags and error details, an optional reattestation response, and a link to a parent
 * token. The constructor passes all key material up to Token and keeps only the issuance data
 * here. Through the parent link, tokens form a chain, and getRoot walks it upward. Only the
 * reattestation, parent, invalidation flag and counter can change after construction; the
 * certificate and attestation flags are final.
 */
package app.token;

import java.security.PrivateKey;
import java.security.Provider;

import clock.Clock;
import keystore.KeystoreType;
import no.obnelin.abt.exchange.pb.common.AttestationResponse;

/**
 * A token with signing material, a validity window, an optional reattestation and a parent chain.
 */
public class SignedToken extends Token {

  protected final Clock clock;
  protected final byte[] certificate;

  protected final boolean attested;

  protected final boolean attestRequired;

  /**
   * Null means no reattestation is held, which is the state hasReattestation checks;
   * clearReattestation returns the token to that state.
   */
  protected AttestationResponse reattestation;

  protected long issuedAt;
  protected long expiresAt;

  protected volatile boolean invalidated = false;

  /**
   * Volatile, so a parent set on one thread is visible to another thread that calls getParent or
   * getRoot.
   */
  protected volatile Token parent;

  protected int deviceAttestationCounter = 0;

  public SignedToken(String tokenId, long issuedAt, long expiresAt, KeystoreType keystoreType, Provider provider, PrivateKey privateKey, byte[] publicKey, PrivateKey signingKey, byte[] signingPublicKey, byte[] certificate, ExchangeSigner exchangeSigner,
                     Clock clock, int version, TokenSpec context,
                     boolean attested, boolean attestRequired, String attestationCreationErrorClassName, String attestationCreationErrorMessage, String attestationVerificationErrorReason, String attestationVerificationErrorCode) {
    // Key pairs, provider, signer, version and owning context belong to Token; this constructor
    // only adds validity, certificate and attestation data.
    super(tokenId, keystoreType, provider, privateKey, publicKey, signingKey, signingPublicKey, exchangeSigner, version, context);

    this.issuedAt = issuedAt;

    this.expiresAt = expiresAt;
    this.certificate = certificate;
    this.clock = clock;
    this.attested = attested;
    this.attestRequired = attestRequired;
    this.attestationCreationErrorClassName = attestationCreationErrorClassName;
    this.attestationCreationErrorMessage = attestationCreationErrorMessage;
    this.attestationVerificationErrorReason = attestationVerificationErrorReason;
    this.attestationVerificationErrorCode = attestationVerificationErrorCode;
  }

  public boolean isAttested() {
    return attested;
  }

  public byte[] getCertificate() {
    return certificate;
  }

  public long getExpiresAt() {
    return expiresAt;
  }

  public long getIssuedAt() {
    return issuedAt;
  }

  public boolean isAttestRequired() {
    return attestRequired;
  }

  public boolean hasReattestation() {
    return reattestation != null;
  }

  public AttestationResponse getReattestation() {
    return reattestation;
  }

  public void clearReattestation() {
    this.reattestation = null;
  }

  public void setReattestation(AttestationResponse reattestation) {
    this.reattestation = reattestation;
  }

  public Token getParent() {
    return parent;
  }

  public void setParent(Token parent) {
    this.parent = parent;
  }

  /**
   * Stops at the first parent that is not a SignedToken, including a null parent. If A's parent is
   * SignedToken B and B's parent is a plain Token, the result is B; a token with no parent returns
   * itself.
   */
  public SignedToken getRoot() {
    SignedToken ref = this;
    while (ref.getParent() instanceof SignedToken) {
      ref = (SignedToken) ref.getParent();
    }
    return ref;
  }

  public int getDeviceAttestationCounter() {
    return deviceAttestationCounter;
  }

  public void markInvalidated() {
    invalidated = true;
  }
}
