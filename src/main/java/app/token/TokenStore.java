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
     * Changes are made through an Editor opened for one context.
     */
    Editor openEditor(TokenSpec context) throws TokenPropertyStoreException;

    StoredToken getToken(TokenSpec context);

    /**
     * Editor methods return an Editor, so calls can be chained; reading back goes through the
     * StoredToken getters.
     */
    public interface Editor extends StoredToken, Closeable {

        /**
         * Separate from close(), so closing an editor and committing it are two distinct calls.
         */
        void commit();

        Editor fromFullToken(String alias, long expiresAt, byte[] signature, long notBefore, boolean renewable, boolean isLocal, String pubkInfoBytes, byte[] keyData, String org, String userId, String serviceName, String kind, KeystoreType authorizationDetails);

        Editor copy();

        Editor reset();

        /**
         * Redeclared without IOException, so try-with-resources over an Editor needs no
         * IOException handling.
         */
        @Override
        void close();

        Editor detach();

        Editor fromTokenBytes(String policy, long lifetime, byte[] data, long timestamp, boolean valid, boolean revoked, byte[] signature, String tokenType, String tokenId, String deviceName, String certificate, String publicKey, KeystoreType authorizationDetails);

        Editor fromExpiry(String principal, long expiryOffset, long timestamp, boolean valid, boolean revoked, String nonce, String keyInfo, String clientId, String privateKey, byte[] issuer, KeystoreType requestContext);
    }

    /**
     * Read-only view of a token stored for one context.
     */
    public interface StoredToken {

        String getDeviceName();

        boolean isExpired();

        String getIssuer();

        String getSubject();

        String getAudience();

        String getTokenId();

        boolean isRevoked();

        long getIssuedAt();

        byte[] getPayload();

        String getClientId();

        KeystoreType getPolicy();

        boolean isLocal();

        KeystoreType getAuthorizationDetails();

        String getAlias();

        boolean isRenewable();

        String getNonce();

        byte[] getKeyData();

        byte[] getSignature();

        boolean isValid();

        String getKeyId();

        String getTokenType();

        String getScope();

        byte[] getPublicKey();

        long getExpiresAt();

        byte[] getCertificate();

        long getNotBefore();

        long getLifetime();

        String getKind();

        String getSessionId();

        boolean isSigned();

        long getRefreshInterval();

        String getOrganization();

        String getPrincipal();

        long getTimestamp();

        KeystoreType getRequestContext();

        String getServiceName();

        String getUserId();
    }
}
