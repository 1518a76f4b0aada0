package app.token;

import no.obnelin.abt.android.token.TokenPropertyStoreException;
import no.obnelin.abt.android.token.keystore.TokenKeystoreException;

/**
 * Creates, refreshes, caches and removes signed tokens and their keys.
 */
public interface TokenRepository {

    void setAlias(String alias) throws TokenPropertyStoreException;

    void setEnabled(boolean enabled) throws TokenPropertyStoreException;

    boolean isEnabled();

    SignedToken createToken(TokenKey key, byte[] publicKey, long timestamp, long fingerprint, boolean revoked) throws TokenPropertyStoreException;

    SignedToken refreshToken(SignedToken token, TokenKey key, boolean revoked) throws TokenPropertyStoreException;

    void removeToken(SignedToken token) throws TokenPropertyStoreException;

    /**
     * Reads the token stored for the spec, not a freshly fetched one.
     */
    Token getCachedToken(TokenSpec tokenSpec) throws TokenPropertyStoreException;

    SignedToken updateToken(SignedToken token, TokenKey key, byte[] publicKey, long timestamp, long fingerprint, boolean revoked) throws TokenPropertyStoreException;

    void saveToken(SignedToken token) throws TokenPropertyStoreException;

    /**
     * Generating or finding a key can also fail in the keystore.
     */
    TokenKey generateKey(TokenSpec tokenSpec, String fingerprint, byte[] publicKey, long timestamp, long fingerprint2, boolean revoked) throws TokenPropertyStoreException, TokenKeystoreException;

    void clearToken(TokenSpec tokenSpec) throws TokenPropertyStoreException;

    void deleteKey(TokenKey key) throws TokenPropertyStoreException;

    TokenKey findKey(SignedToken token, String fingerprint, byte[] publicKey, long timestamp, long fingerprint2, boolean revoked) throws TokenPropertyStoreException, TokenKeystoreException;
}
