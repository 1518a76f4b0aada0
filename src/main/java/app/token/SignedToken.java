package app.token;

import java.security.PrivateKey;
import java.security.Provider;

import clock.Clock;
import keystore.KeystoreType;
import no.obnelin.abt.exchange.pb.common.AttestationResponse;

/**
 * A token with signing material, a validity window, an optional exchange token and a parent chain.
 */
public class SignedToken extends Token {

  protected final Clock signer;
  protected final byte[] certificate;

  protected final boolean renewable;

  protected final boolean delegable;

  protected AttestationResponse exchangeToken;

  protected long issuedAt;
  protected long expiresAt;

  /**
   * Set by markInvalidated and never cleared in this class; volatile for cross-thread visibility.
   */
  protected volatile boolean invalidated = false;

  /**
   * Volatile so a parent set on one thread is seen by getRoot on another.
   */
  protected volatile Token parent;

  protected int depth = 0;

  public SignedToken(String alias, long issuedAt, long expiresAt, KeystoreType ksType, Provider provider, PrivateKey privateKey, byte[] privateKeyAlias, PrivateKey signingKey, byte[] signingKeyAlias, byte[] certificate, ExchangeSigner exchangeSigner,
                     Clock signer, int ver, TokenSpec context,
                     boolean renewable, boolean delegable, String subject, String issuer, String audience, String nonce) {
    super(alias, ksType, provider, privateKey, privateKeyAlias, signingKey, signingKeyAlias, exchangeSigner, ver, context);

    this.issuedAt = issuedAt;

    this.expiresAt = expiresAt;
    this.certificate = certificate;
    this.signer = signer;
    this.renewable = renewable;
    this.delegable = delegable;
    this.subject = subject;
    this.issuer = issuer;
    this.audience = audience;
    this.nonce = nonce;
  }

  public boolean isRenewable() {
    return renewable;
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

  public boolean isDelegable() {
    return delegable;
  }

  public boolean hasExchangeToken() {
    return exchangeToken != null;
  }

  public AttestationResponse getExchangeToken() {
    return exchangeToken;
  }

  public void clearExchangeToken() {
    this.exchangeToken = null;
  }

  public void setExchangeToken(AttestationResponse exchangeToken) {
    this.exchangeToken = exchangeToken;
  }

  public Token getParent() {
    return parent;
  }

  public void setParent(Token parent) {
    this.parent = parent;
  }

  public SignedToken getRoot() {
    // instanceof is false for null, so a token without a parent is its own root; the walk stops at
    // the first parent that isn't a SignedToken.
    SignedToken ref = this;
    while (ref.getParent() instanceof SignedToken) {
      ref = (SignedToken) ref.getParent();
    }
    return ref;
  }

  public int getDepth() {
    return depth;
  }

  public void markInvalidated() {
    invalidated = true;
  }
}
