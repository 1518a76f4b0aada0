/*
 * Declares token lifecycle operations: creating, refreshing, updating, saving, removing and
 * clearing signed tokens, generating keys for new or renewal tokens, and handling the device-wide
 * context id and nonce-only flag. Every method except isAlwaysNonceOnlyAttestation declares
 * TokenPropertyStoreException, and the two key generators may also throw TokenKeystoreException.
 */
package app.token;

import no.obnelin.abt.android.token.TokenPropertyStoreException;
import no.obnelin.abt.android.token.keystore.TokenKeystoreException;

public interface TokenRepository {

    void setContextId(String contextId) throws TokenPropertyStoreException;

    void setAlwaysNonceOnlyAttestation(boolean alwaysNonceOnlyAttestation) throws TokenPropertyStoreException;

    boolean isAlwaysNonceOnlyAttestation();

    SignedToken createToken(TokenKey key, byte[] certificate, long validityStart, long validityEnd, boolean attestRequired) throws TokenPropertyStoreException;

    SignedToken refreshToken(SignedToken token, TokenKey key, boolean attestRequired) throws TokenPropertyStoreException;

    void removeToken(SignedToken token) throws TokenPropertyStoreException;

    /**
     * TokenManager.Builder calls this at build time for the last active context and ignores the
     * result.
     */
    Token getCachedToken(TokenSpec tokenSpec) throws TokenPropertyStoreException;

    SignedToken updateToken(SignedToken token, TokenKey key, byte[] certificate, long validityStart, long validityEnd, boolean attestRequired) throws TokenPropertyStoreException;

    void saveToken(SignedToken token) throws TokenPropertyStoreException;

    TokenKey generateKey(TokenSpec tokenSpec, String tokenId, byte[] nonce, long deadline, long cloudProjectNumber, boolean requireAttestation) throws TokenPropertyStoreException, TokenKeystoreException;

    void clearToken(TokenSpec tokenSpec) throws TokenPropertyStoreException;

    void deleteKey(TokenKey key) throws TokenPropertyStoreException;

    /**
     * Starts from an existing token, whereas generateKey starts from a spec; both take the same
     * nonce, deadline, project number and attestation inputs.
     */
    TokenKey generateRenewalKey(SignedToken token, String renewTokenId, byte[] nonce, long deadline, long cloudProjectNumber, boolean requireAttestation) throws TokenPropertyStoreException, TokenKeystoreException;
}
