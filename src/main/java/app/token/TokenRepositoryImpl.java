/*
 * Manages each context's three token slots in the property store (active, pending new and pending
 * renewal) and the key pairs behind them. A new token goes through generateKey and then
 * createToken, and a renewal goes through generateRenewalKey and then updateToken. refreshToken,
 * saveToken, removeToken and clearToken edit the active slot. Every write follows one order: read
 * what the store will forget, stage and commit the edit, delete the keys no longer named, and then
 * reload through load, which builds the Token objects the methods return.
 */
package app.token;

import java.security.KeyPair;
import java.security.PrivateKey;

import clock.Clock;
import keystore.KeystoreClient;
import keystore.KeystoreType;
import logging.Logger;
import logging.LoggerFactory;
import no.obnelin.abt.android.token.TokenPropertyStoreException;
import no.obnelin.abt.android.token.keystore.TokenKeystoreException;

/**
 * Tokens kept in the property store, their key pairs in a keystore: the Android keystore where the
 * platform has it, else in-memory keys kept in the preferences. A context's key is found under
 * "<context id>:<token id>". Every write reads the context back into its TokenSpec's cache under a
 * new version; getCachedToken hands out the cached token while its version is the newest.
 */
public class TokenRepositoryImpl implements TokenRepository {

    /**
     * This keystore is used for new key pairs whenever isAvailable reports true, and the choice is
     * stored as the token's KeystoreType.
     */
    protected final KeystoreClient androidKeystore;
    /**
     * This is the fallback for new key pairs, and the client that keystore(type) returns for
     * IN_MEMORY.
     */
    protected final KeystoreClient inMemoryKeystore;
    /**
     * Given to every SignedToken built in load, and used as the exchange signer of every
     * RenewToken.
     */
    protected final SignedTokenFactory signedTokenFactory;
    protected final Clock clock;
    protected final SharedPreferencesTokenPropertyStore store;
    protected final Logger logger;

    public TokenRepositoryImpl(KeystoreClient androidKeystore, KeystoreClient inMemoryKeystore, SignedTokenFactory signedTokenFactory, Clock clock, SharedPreferencesTokenPropertyStore store, LoggerFactory loggerFactory) {
        this.androidKeystore = androidKeystore;
        this.inMemoryKeystore = inMemoryKeystore;
        this.signedTokenFactory = signedTokenFactory;
        this.clock = clock;
        this.store = store;
        this.logger = LoggerFactory.orDefault(loggerFactory).getLogger("TokenRepository");
    }

    @Override
    public void setContextId(String contextId) throws TokenPropertyStoreException {
        store.setContextId(contextId);
    }

    @Override
    public void setAlwaysNonceOnlyAttestation(boolean alwaysNonceOnlyAttestation) throws TokenPropertyStoreException {
        store.setAlwaysNonceOnlyAttestation(alwaysNonceOnlyAttestation);
    }

    @Override
    public boolean isAlwaysNonceOnlyAttestation() {
        return store.isAlwaysNonceOnlyAttestation();
    }

    /**
     * The pending new token becomes the active one, attested when an attestation was stored for it.
     * Its pending state is dropped.
     */
    @Override
    public SignedToken createToken(TokenKey key, byte[] certificate, long validityStart, long validityEnd, boolean attestRequired) throws TokenPropertyStoreException {
        TokenSpec spec = key.getContext();
        // The editor closes on every path. When the id check throws, nothing has been staged or
        // committed.
        try (TokenStore.Editor editor = store.openEditor(spec)) {
            // A missing pending new token also fails here, because equals(null) is false. A key
            // left over from an earlier generateKey fails the same way.
            if (!key.getTokenId().equals(store.getPendingNewTokenId(spec))) {
                throw new TokenPropertyStoreException("No pending new token " + key.getTokenId() + " in " + spec.getAlias());
            }
            // The pending token's id and keystore type carry over unchanged, so its key alias
            // stays the same and no key pair has to move.
            editor.stageToken(key.getTokenId(), validityStart, validityEnd, store.getPendingNewTokenCommandAttestation(spec) != null, attestRequired,
                    store.getPendingNewTokenAttestationCreationErrorClassName(spec), store.getPendingNewTokenAttestationCreationErrorMessage(spec),
                    store.getPendingNewTokenAttestationVerificationErrorReason(spec), store.getPendingNewTokenAttestationVerificationErrorCode(spec),
                    certificate, store.getPendingNewTokenKeystoreType(spec)).removePendingNewToken();
            // Staging the active slot and removing the pending new slot both go out in this one
            // commit.
            editor.commit();
        }
        logger.d("Activated token " + key.getTokenId() + " in " + spec.getAlias());
        // previous is null, so no reattestation carries over. The cast holds because the active
        // slot has just been written.
        return (SignedToken) load(spec, null);
    }

    /**
     * Stores attestRequired for the active token and keeps its pending renewal only if it is the
     * given key: any other pending renewal is dropped and its key deleted.
     */
    @Override
    public SignedToken refreshToken(SignedToken token, TokenKey key, boolean attestRequired) throws TokenPropertyStoreException {
        TokenSpec spec = token.getContext();
        // These are read before the edit, because the deletion below still needs them once the
        // pending renewal is removed.
        String renewalId = store.getPendingRenewalTokenId(spec);
        KeystoreType renewalType = store.getPendingRenewalKeystoreType(spec);
        // For example, a pending renewal r2 is kept when the key is r2, and dropped when the key
        // is r1 or null. With no pending renewal, nothing is dropped.
        boolean dropRenewal = renewalId != null && (key == null || !renewalId.equals(key.getTokenId()));
        // attestRequired is set through the preferences store's own editor type, and any renewal
        // removal goes out in the same commit.
        try (TokenStore.Editor editor = store.openEditor(spec)) {
            ((SharedPreferencesTokenPropertyStore.Editor) editor).setAttestRequired(attestRequired);
            if (dropRenewal) {
                editor.removePendingRenewal();
            }
            editor.commit();
        }
        if (dropRenewal) {
            // The key is deleted only after the commit, so a failed deletion leaves an unused key
            // rather than a stored renewal without one.
            deleteKey(spec, renewalId, renewalType);
        }
        // Passing the old object keeps its reattestation, since the active token's id is
        // unchanged.
        return (SignedToken) load(spec, token);
    }

    /**
     * Drops the active token and its pending renewal, and deletes their keys.
     */
    @Override
    public void removeToken(SignedToken token) throws TokenPropertyStoreException {
        TokenSpec spec = token.getContext();
        // The renewal id and type are captured before they are removed. The pending new token slot
        // is left as it is.
        String renewalId = store.getPendingRenewalTokenId(spec);
        KeystoreType renewalType = store.getPendingRenewalKeystoreType(spec);
        try (TokenStore.Editor editor = store.openEditor(spec)) {
            editor.removeToken().removePendingRenewal();
            editor.commit();
        }
        // The active key is found from the passed token's own id and type, not from the store.
        deleteKey(spec, token.getTokenId(), token.getKeystoreType());
        if (renewalId != null) {
            deleteKey(spec, renewalId, renewalType);
        }
        // After the reload, the cache holds the pending new token if one exists, and null
        // otherwise.
        load(spec, null);
    }

    @Override
    public Token getCachedToken(TokenSpec tokenSpec) throws TokenPropertyStoreException {
        Token token = tokenSpec.getToken();
        // When load has cached null because the context has no tokens at all, every call reads the
        // store again.
        if (token != null && tokenSpec.isCurrentVersion(token.getVersion())) {
            return token;
        }
        // The stale object is passed as previous, so a reattestation it holds survives the reload.
        return load(tokenSpec, token);
    }

    /**
     * The pending renewal (the key) becomes the active token in place of the given one, whose key
     * is deleted.
     */
    @Override
    public SignedToken updateToken(SignedToken token, TokenKey key, byte[] certificate, long validityStart, long validityEnd, boolean attestRequired) throws TokenPropertyStoreException {
        TokenSpec spec = token.getContext();
        try (TokenStore.Editor editor = store.openEditor(spec)) {
            // This is the same check as in createToken, made against the pending renewal slot.
            if (!key.getTokenId().equals(store.getPendingRenewalTokenId(spec))) {
                throw new TokenPropertyStoreException("No pending renewal " + key.getTokenId() + " in " + spec.getAlias());
            }
            // Staging overwrites the active slot with the renewal's id, validity, certificate and
            // keystore type.
            editor.stageToken(key.getTokenId(), validityStart, validityEnd, store.getPendingRenewalCommandAttestation(spec) != null, attestRequired,
                    store.getPendingRenewalAttestationCreationErrorClassName(spec), store.getPendingRenewalAttestationCreationErrorMessage(spec),
                    store.getPendingRenewalAttestationVerificationErrorReason(spec), store.getPendingRenewalAttestationVerificationErrorCode(spec),
                    certificate, store.getPendingRenewalKeystoreType(spec)).removePendingRenewal();
            editor.commit();
        }
        // When the ids are equal, the old and new tokens share one alias, so deleting would remove
        // the renewed key. For example, t1 renewed as t2 deletes main:t1, while t1 renewed as t1
        // deletes nothing.
        if (!token.getTokenId().equals(key.getTokenId())) {
            deleteKey(spec, token.getTokenId(), token.getKeystoreType());
        }
        logger.d("Renewed token " + token.getTokenId() + " as " + key.getTokenId() + " in " + spec.getAlias());
        // previous is null, so the old token's reattestation does not pass to the new one.
        return (SignedToken) load(spec, null);
    }

    @Override
    public void saveToken(SignedToken token) throws TokenPropertyStoreException {
        TokenSpec spec = token.getContext();
        try (TokenStore.Editor editor = store.openEditor(spec)) {
            // Writes the object's current fields back over the active slot. Both pending slots and
            // all keys are left untouched.
            editor.stageToken(token.getTokenId(), token.getIssuedAt(), token.getExpiresAt(), token.isAttested(), token.isAttestRequired(),
                    token.getAttestationCreationErrorClassName(), token.getAttestationCreationErrorMessage(),
                    token.getAttestationVerificationErrorReason(), token.getAttestationVerificationErrorCode(),
                    token.getCertificate(), token.getKeystoreType());
            editor.commit();
        }
        // Passing the token keeps its reattestation in the reloaded copy.
        load(spec, token);
    }

    /**
     * Generates the key pair of a new token and stores it as the context's pending new token, with
     * the server's challenge (token id, nonce, its deadline, cloud project number, whether
     * attestation is required). A pending new token it replaces loses its key.
     */
    @Override
    public TokenKey generateKey(TokenSpec tokenSpec, String tokenId, byte[] nonce, long deadline, long cloudProjectNumber, boolean requireAttestation) throws TokenPropertyStoreException, TokenKeystoreException {
        // These are read first, so the replaced key can be deleted once the store no longer names
        // it.
        String replacedId = store.getPendingNewTokenId(tokenSpec);
        KeystoreType replacedType = store.getPendingNewTokenKeystoreType(tokenSpec);
        // The keystore is chosen per key pair and recorded below, so later lookups reach the same
        // keystore even if availability changes.
        KeystoreClient keystore = androidKeystore.isAvailable() ? androidKeystore : inMemoryKeystore;
        // The key pair exists before the store names it. If generation throws, the store is
        // unchanged.
        keystore.generateKeyPair(keyAlias(tokenSpec, tokenId));
        try (TokenStore.Editor editor = store.openEditor(tokenSpec)) {
            // requireAttestation fills both flags that follow the project number, and the six
            // nulls after them leave the remaining fields unset.
            editor.stagePendingNewToken(tokenId, deadline, nonce, cloudProjectNumber, requireAttestation, requireAttestation, null, null, null, null, null, null, keystore.getType());
            editor.commit();
        }
        // With the same id, the old and new key pairs share one alias, so only a different id
        // leaves a key to delete.
        if (replacedId != null && !replacedId.equals(tokenId)) {
            deleteKey(tokenSpec, replacedId, replacedType);
        }
        // The cached token is passed as previous, so an active token's reattestation survives.
        Token token = load(tokenSpec, tokenSpec.getToken());
        // With no active token, load returns the pending new token itself. With an active token,
        // load caches the SignedToken, so the pending new token is built here under the same
        // version.
        return token instanceof RenewToken ? (RenewToken) token : pending(tokenSpec, false, token.getVersion());
    }

    /**
     * Drops every token of the context, active and pending, and deletes their keys.
     */
    @Override
    public void clearToken(TokenSpec tokenSpec) throws TokenPropertyStoreException {
        // All three ids and types are captured before removal. Both arrays are index-aligned:
        // active, pending new, pending renewal.
        String[] ids = {store.getTokenId(tokenSpec), store.getPendingNewTokenId(tokenSpec), store.getPendingRenewalTokenId(tokenSpec)};
        KeystoreType[] types = {store.getKeystoreType(tokenSpec), store.getPendingNewTokenKeystoreType(tokenSpec), store.getPendingRenewalKeystoreType(tokenSpec)};
        try (TokenStore.Editor editor = store.openEditor(tokenSpec)) {
            editor.removeToken().removePendingNewToken().removePendingRenewal();
            editor.commit();
        }
        for (int i = 0; i < ids.length; i++) {
            // Empty slots are skipped, so clearing an empty context deletes no keys.
            if (ids[i] != null) {
                deleteKey(tokenSpec, ids[i], types[i]);
            }
        }
        logger.d("Cleared tokens of " + tokenSpec.getAlias());
        // With every slot removed, the cache ends up holding null.
        load(tokenSpec, null);
    }

    @Override
    public void deleteKey(TokenKey key) throws TokenPropertyStoreException {
        // Deletes only the key pair; any slot that names it stays in the store.
        deleteKey(key.getContext(), key.getTokenId(), key.getKeystoreType());
    }

    /**
     * Generates the key pair of the active token's renewal and stores it as the pending renewal,
     * with the server's challenge. A pending renewal it replaces loses its key.
     */
    @Override
    public TokenKey generateRenewalKey(SignedToken token, String renewTokenId, byte[] nonce, long deadline, long cloudProjectNumber, boolean requireAttestation) throws TokenPropertyStoreException, TokenKeystoreException {
        TokenSpec spec = token.getContext();
        // These are captured first, as in generateKey, so a replaced renewal's key can be deleted.
        String replacedId = store.getPendingRenewalTokenId(spec);
        KeystoreType replacedType = store.getPendingRenewalKeystoreType(spec);
        KeystoreClient keystore = androidKeystore.isAvailable() ? androidKeystore : inMemoryKeystore;
        // The renewal key lives under the alias of its own id, separate from the active token's
        // key.
        keystore.generateKeyPair(keyAlias(spec, renewTokenId));
        try (TokenStore.Editor editor = store.openEditor(spec)) {
            editor.stagePendingRenewal(renewTokenId, deadline, nonce, cloudProjectNumber, requireAttestation, requireAttestation, null, null, null, null, null, null, keystore.getType());
            editor.commit();
        }
        if (replacedId != null && !replacedId.equals(renewTokenId)) {
            deleteKey(spec, replacedId, replacedType);
        }
        // load attaches the just-staged renewal to the reloaded active token as its parent, and
        // that parent is returned.
        return (RenewToken) ((SignedToken) load(spec, token)).getParent();
    }

    protected String keyAlias(TokenSpec spec, String tokenId) {
        // For example, alias main and id t1 give main:t1. The slot a token occupies does not enter
        // the alias, so a pending token becomes active without moving its key.
        return spec.getAlias() + ":" + tokenId;
    }

    protected KeystoreClient keystore(KeystoreType type) {
        // Only IN_MEMORY maps to the in-memory client. Every other value, null included, maps to
        // the Android keystore.
        return type == KeystoreType.IN_MEMORY ? inMemoryKeystore : androidKeystore;
    }

    protected void deleteKey(TokenSpec spec, String tokenId, KeystoreType type) throws TokenPropertyStoreException {
        try {
            keystore(type).deleteKey(keyAlias(spec, tokenId));
        } catch (TokenKeystoreException e) {
            // Keystore failures are rethrown as TokenPropertyStoreException, the one checked type
            // the callers declare for key cleanup.
            throw new TokenPropertyStoreException(e);
        }
    }

    protected KeyPair keyPair(TokenSpec spec, String tokenId, KeystoreType type) throws TokenPropertyStoreException {
        try {
            // A null result is allowed here, and load and pending then build a token with null key
            // fields.
            return keystore(type).getKeyPair(keyAlias(spec, tokenId));
        } catch (TokenKeystoreException e) {
            throw new TokenPropertyStoreException(e);
        }
    }

    /**
     * Reads the context's token from the store under a new version and caches it: the active token
     * with its pending renewal as parent, else the pending new token, else null. A reattestation
     * held by the previous object of the same token stays.
     */
    protected Token load(TokenSpec spec, Token previous) throws TokenPropertyStoreException {
        // A new version is taken on every call, even when nothing changed, so objects from earlier
        // loads no longer hold the newest version.
        int version = spec.newVersion();
        Token token;
        String tokenId = store.getTokenId(spec);
        if (tokenId != null) {
            KeystoreType type = store.getKeystoreType(spec);
            KeyPair keyPair = keyPair(spec, tokenId, type);
            // Validity, certificate, attestation state and errors all come from the active slot.
            SignedToken signedToken = new SignedToken(tokenId, store.getTokenValidityStart(spec), store.getTokenValidityEnd(spec), type,
                    keystore(type).getProvider(), keyPair != null ? keyPair.getPrivate() : null, keyPair != null ? keyPair.getPublic().getEncoded() : null,
                    null, null, store.getTokenCertificate(spec), signedTokenFactory, clock, version, spec,
                    store.getAttested(spec), store.getAttestRequired(spec),
                    store.getAttestationCreationErrorClassName(spec), store.getAttestationCreationErrorMessage(spec),
                    store.getAttestationVerificationErrorReason(spec), store.getAttestationVerificationErrorCode(spec));
            // The renewal gets the same version as its parent, or is null when there is none.
            signedToken.setParent(pending(spec, true, version));
            // Only a SignedToken with the same token id passes on its reattestation. After a
            // renewal to a new id, the reattestation is dropped.
            if (previous instanceof SignedToken && tokenId.equals(previous.getTokenId())) {
                signedToken.setReattestation(((SignedToken) previous).getReattestation());
            }
            token = signedToken;
        } else {
            // With no active token, a pending renewal is never loaded: only the pending new token,
            // or null, is cached.
            token = pending(spec, false, version);
        }
        spec.setToken(token);
        return token;
    }

    /**
     * The pending renewal or the pending new token of the context, null if there is none.
     */
    protected RenewToken pending(TokenSpec spec, boolean renewal, int version) throws TokenPropertyStoreException {
        // true selects the pending renewal slot, and false selects the pending new token slot.
        String tokenId = renewal ? store.getPendingRenewalTokenId(spec) : store.getPendingNewTokenId(spec);
        if (tokenId == null) {
            return null;
        }
        KeystoreType type = renewal ? store.getPendingRenewalKeystoreType(spec) : store.getPendingNewTokenKeystoreType(spec);
        // A missing key pair still yields a token, with null key fields.
        KeyPair keyPair = keyPair(spec, tokenId, type);
        PrivateKey privateKey = keyPair != null ? keyPair.getPrivate() : null;
        byte[] publicKey = keyPair != null ? keyPair.getPublic().getEncoded() : null;
        if (renewal) {
            // Every field, including the attestation errors, is read from the pending renewal
            // slot.
            return new RenewToken(tokenId, type, keystore(type).getProvider(), privateKey, publicKey, signedTokenFactory, version, spec,
                    store.getPendingRenewalCommandDeadline(spec), store.getPendingRenewalNonce(spec), store.getPendingRenewalGoogleCloudProjectNumber(spec),
                    store.getPendingRenewalRequireAttestation(spec), store.getPendingRenewalPerformAttestation(spec),
                    store.getPendingRenewalCommandAttestation(spec), store.getPendingRenewalCommandAttestationType(spec),
                    store.getPendingRenewalAttestationCreationErrorClassName(spec), store.getPendingRenewalAttestationCreationErrorMessage(spec),
                    store.getPendingRenewalAttestationVerificationErrorReason(spec), store.getPendingRenewalAttestationVerificationErrorCode(spec));
        }
        // The same fields are read here from the pending new token slot.
        return new RenewToken(tokenId, type, keystore(type).getProvider(), privateKey, publicKey, signedTokenFactory, version, spec,
                store.getPendingNewTokenCommandDeadline(spec), store.getPendingNewTokenNonce(spec), store.getPendingNewTokenGoogleCloudProjectNumber(spec),
                store.getPendingNewTokenRequireAttestation(spec), store.getPendingNewTokenPerformAttestation(spec),
                store.getPendingNewTokenCommandAttestation(spec), store.getPendingNewTokenCommandAttestationType(spec),
                store.getPendingNewTokenAttestationCreationErrorClassName(spec), store.getPendingNewTokenAttestationCreationErrorMessage(spec),
                store.getPendingNewTokenAttestationVerificationErrorReason(spec), store.getPendingNewTokenAttestationVerificationErrorCode(spec));
    }
}
