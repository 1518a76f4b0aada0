/*
 * Extends Token with the server challenge that a pending key pair answers: its deadline, nonce,
 * cloud project number and attestation flags, plus any command attestation made for it.
 * TokenRepositoryImpl builds one on each read of the store, for either the pending new token or
 * the pending renewal. That object is handed out as the TokenKey later passed to createToken,
 * updateToken or deleteKey. It has only getters, so its state is set once, in the constructor.
 */
package app.token;

import java.security.PrivateKey;
import java.security.Provider;

import keystore.KeystoreType;

/**
 * A pending token, new or renewal: its key pair exists, the server has not activated it yet.
 */
public class RenewToken extends Token implements TokenKey {

    /**
     * This deadline is stored with the server's challenge by generateKey or generateRenewalKey.
     */
    protected final long commandDeadline;
    protected final byte[] commandNonce;
    protected final long googleCloudProjectNumber;
    protected final boolean requireAttestation;
    /**
     * generateKey and generateRenewalKey stage this flag with the same value as
     * requireAttestation.
     */
    protected final boolean performAttestation;
    /**
     * When this is non-null, createToken and updateToken store the activated token as attested.
     */
    protected final byte[] commandAttestation;
    protected final String commandAttestationType;

    public RenewToken(String tokenId, KeystoreType keystoreType, Provider provider, PrivateKey privateKey, byte[] publicKey, ExchangeSigner exchangeSigner, int version, TokenSpec context,
                      long commandDeadline, byte[] commandNonce, long googleCloudProjectNumber, boolean requireAttestation, boolean performAttestation,
                      byte[] commandAttestation, String commandAttestationType,
                      String creationErrorClassName, String creationErrorMessage, String verificationErrorReason, String verificationErrorCode) {
        // Token's two signing-key arguments are passed as null, and the exchange signer passes
        // straight through.
        super(tokenId, keystoreType, provider, privateKey, publicKey, null, null, exchangeSigner, version, context);
        this.commandDeadline = commandDeadline;
        this.commandNonce = commandNonce;
        this.googleCloudProjectNumber = googleCloudProjectNumber;
        this.requireAttestation = requireAttestation;
        this.performAttestation = performAttestation;
        this.commandAttestation = commandAttestation;
        this.commandAttestationType = commandAttestationType;
        // Token's constructor does not take the attestation error fields, so they are assigned
        // here, directly on the inherited fields.
        this.attestationCreationErrorClassName = creationErrorClassName;
        this.attestationCreationErrorMessage = creationErrorMessage;
        this.attestationVerificationErrorReason = verificationErrorReason;
        this.attestationVerificationErrorCode = verificationErrorCode;
    }

    public long getCommandDeadline() {
        return commandDeadline;
    }

    public byte[] getCommandNonce() {
        return commandNonce;
    }

    public long getGoogleCloudProjectNumber() {
        return googleCloudProjectNumber;
    }

    public boolean isRequireAttestation() {
        return requireAttestation;
    }

    public boolean isPerformAttestation() {
        return performAttestation;
    }

    public byte[] getCommandAttestation() {
        return commandAttestation;
    }

    public String getCommandAttestationType() {
        return commandAttestationType;
    }
}
