/*
 * Declares storage for token records, one per context, each read as a StoredToken or changed
 * through an Editor opened for that context. A record holds the current token and two staged
 * slots, a pending new token and a pending renewal. Each slot has its own id, command deadline,
 * nonce, cloud project number, attestation flags and data, error details and keystore type. Editor
 * is itself a StoredToken and a Closeable, and its stage and remove methods return the editor so
 * that calls can be chained before commit.
 */
package app.token;

import java.io.Closeable;

import no.obnelin.abt.android.token.TokenPropertyStoreException;

import keystore.KeystoreType;

/**
 * Per-context token storage, plus device-wide settings (current context id, always-nonce-only flag).
 */
public interface TokenStore {

    void setContextId(String contextId) throws TokenPropertyStoreException;

    void setAlwaysNonceOnlyAttestation(boolean alwaysNonceOnlyAttestation) throws TokenPropertyStoreException;

    boolean isAlwaysNonceOnlyAttestation();

    /**
     * Of the two lookups, only this one declares TokenPropertyStoreException; getToken reads a
     * context without it.
     */
    Editor openEditor(TokenSpec context) throws TokenPropertyStoreException;

    /**
     * Reads the context's record without opening an editor.
     */
    StoredToken getToken(TokenSpec context);

    public interface Editor extends StoredToken, Closeable {

        void commit();

        /**
         * Takes the attestation type before the attestation bytes, the reverse of
         * stagePendingNewToken; because the two types differ, the compiler catches a swap.
         */
        Editor stagePendingRenewal(String pendingRenewalTokenId, long pendingRenewalCommandDeadline, byte[] pendingRenewalNonce, long pendingRenewalGoogleCloudProjectNumber, boolean pendingRenewalRequireAttestation, boolean pendingRenewalPerformAttestation, String pendingRenewalCommandAttestationType, byte[] pendingRenewalCommandAttestation, String pendingRenewalAttestationCreationErrorClassName, String pendingRenewalAttestationCreationErrorMessage, String pendingRenewalAttestationVerificationErrorReason, String pendingRenewalAttestationVerificationErrorCode, KeystoreType pendingRenewalKeystoreType);

        Editor removePendingRenewal();

        Editor removePendingNewToken();

        /**
         * Redeclared without Closeable's IOException, so an Editor used in try-with-resources
         * needs no catch for it.
         */
        @Override
        void close();

        Editor removeToken();

        Editor stagePendingNewToken(String pendingNewTokenId, long pendingNewTokenCommandDeadline, byte[] pendingNewTokenNonce, long pendingNewTokenGoogleCloudProjectNumber, boolean pendingNewTokenRequireAttestation, boolean pendingNewTokenPerformAttestation, byte[] pendingNewTokenCommandAttestation, String pendingNewTokenCommandAttestationType, String pendingNewTokenAttestationCreationErrorClassName, String pendingNewTokenAttestationCreationErrorMessage, String pendingNewTokenAttestationVerificationErrorReason, String pendingNewTokenAttestationVerificationErrorCode, KeystoreType pendingNewTokenKeystoreType);

        /**
         * Stages the current token itself: its validity window, attestation outcome and errors,
         * certificate and keystore type, without the nonce, deadline or project number that the
         * pending slots carry.
         */
        Editor stageToken(String tokenId, long tokenValidityStart, long tokenValidityEnd, boolean attested, boolean attestRequired, String attestationCreationErrorClassName, String attestationCreationErrorMessage, String attestationVerificationErrorReason, String attestationVerificationErrorCode, byte[] tokenCertificate, KeystoreType keystoreType);
    }

    /**
     * Getters fall into three groups: unprefixed ones for the current token, getPendingNewToken
     * ones and getPendingRenewal ones, matching the three staging methods on Editor.
     */
    public interface StoredToken {

        String getPendingRenewalAttestationVerificationErrorCode();

        boolean getPendingRenewalRequireAttestation();

        String getPendingNewTokenId();

        String getPendingNewTokenAttestationVerificationErrorCode();

        String getPendingRenewalCommandAttestationType();

        String getTokenId();

        boolean getAttested();

        long getPendingRenewalGoogleCloudProjectNumber();

        byte[] getPendingRenewalCommandAttestation();

        String getPendingRenewalAttestationVerificationErrorReason();

        KeystoreType getPendingNewTokenKeystoreType();

        boolean getAttestRequired();

        KeystoreType getPendingRenewalKeystoreType();

        String getAttestationCreationErrorClassName();

        boolean getPendingNewTokenRequireAttestation();

        String getPendingRenewalTokenId();

        byte[] getPendingNewTokenCommandAttestation();

        byte[] getTokenCertificate();

        boolean getPendingNewTokenPerformAttestation();

        String getPendingNewTokenAttestationVerificationErrorReason();

        String getPendingNewTokenAttestationCreationErrorMessage();

        String getAttestationCreationErrorMessage();

        byte[] getPendingRenewalNonce();

        long getPendingNewTokenCommandDeadline();

        byte[] getPendingNewTokenNonce();

        long getTokenValidityEnd();

        long getPendingNewTokenGoogleCloudProjectNumber();

        String getPendingRenewalAttestationCreationErrorMessage();

        String getAttestationVerificationErrorReason();

        boolean getPendingRenewalPerformAttestation();

        long getTokenValidityStart();

        String getAttestationVerificationErrorCode();

        String getPendingNewTokenCommandAttestationType();

        long getPendingRenewalCommandDeadline();

        KeystoreType getKeystoreType();

        String getPendingRenewalAttestationCreationErrorClassName();

        String getPendingNewTokenAttestationCreationErrorClassName();
    }
}
