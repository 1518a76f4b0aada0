/*
 * Holds one token's identity, key material and attestation error record, as read from the property
 * store by TokenRepositoryImpl.load. The key fields come from the keystore named by keystoreType
 * and are null when that keystore holds no key pair under the token's alias. The version ties the
 * object to one load, so getCachedToken can tell whether the object is stale. This constructor
 * leaves the four attestation error fields null, so subclasses fill them in their own
 * constructors.
 */
package app.token;

import java.security.PrivateKey;
import java.security.Provider;

import keystore.KeystoreType;

/**
 * A token of one context: its id, its key pair in a keystore, and the attestation errors recorded
 * for it. SignedToken is the active token, RenewToken a pending one.
 */
public class Token {

    protected final String tokenId;
    /**
     * IN_MEMORY selects the in-memory keystore client, and any other value selects the Android
     * keystore.
     */
    protected final KeystoreType keystoreType;
    /**
     * The repository passes in the provider of the selected keystore client.
     */
    protected final Provider provider;
    /**
     * This is null when the keystore returned no key pair for the token's alias.
     */
    protected final PrivateKey privateKey;
    /** X.509 encoding of the key pair's public key. */
    protected final byte[] publicKey;
    protected final PrivateKey signingKey;
    protected final byte[] signingPublicKey;
    protected final ExchangeSigner exchangeSigner;
    /** The context's version when this token was read; see TokenSpec.isCurrentVersion. */
    protected final int version;
    /**
     * This is the TokenSpec whose cache holds this object and whose alias prefixes the key alias.
     */
    protected final TokenSpec context;

    /** Attestation creation error class name. */
    protected String attestationCreationErrorClassName;
    /** Attestation creation error message. */
    protected String attestationCreationErrorMessage;
    /** Attestation verification error reason. */
    protected String attestationVerificationErrorReason;
    /** Attestation verification error code. */
    protected String attestationVerificationErrorCode;

    public Token(String tokenId, KeystoreType keystoreType, Provider provider, PrivateKey privateKey, byte[] publicKey, PrivateKey signingKey, byte[] signingPublicKey, ExchangeSigner exchangeSigner, int version, TokenSpec context) {
        this.tokenId = tokenId;
        this.keystoreType = keystoreType;
        this.provider = provider;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
        this.signingKey = signingKey;
        this.signingPublicKey = signingPublicKey;
        this.exchangeSigner = exchangeSigner;
        this.version = version;
        this.context = context;
    }

    public String getId() {
        return tokenId;
    }

    /**
     * Returns the same value as getId. This name also serves TokenKey, which RenewToken implements
     * through these inherited getters.
     */
    public String getTokenId() {
        return tokenId;
    }

    public KeystoreType getKeystoreType() {
        return keystoreType;
    }

    public Provider getProvider() {
        return provider;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public int getVersion() {
        return version;
    }

    public TokenSpec getContext() {
        return context;
    }

    public String getAttestationCreationErrorClassName() {
        return attestationCreationErrorClassName;
    }

    public String getAttestationCreationErrorMessage() {
        return attestationCreationErrorMessage;
    }

    public String getAttestationVerificationErrorReason() {
        return attestationVerificationErrorReason;
    }

    public String getAttestationVerificationErrorCode() {
        return attestationVerificationErrorCode;
    }
}
