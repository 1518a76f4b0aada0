/*
 * Persists each token's state in Android SharedPreferences as flat keys built from prefix, alias
 * and property name, in three groups per alias: current token, pending new token and pending
 * renewal. Reader objects read every property live through the outer getters, which decode Base64
 * byte arrays and KeystoreType codes and fill in defaults for absent keys. Writes go through
 * openEditor, which takes the shared edit lock and returns an Editor that stages puts and removes;
 * the caller must commit to persist and close to release the lock. Two store-wide values are
 * written under the same lock through runLocked and committed at once.
 */
package app.token;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.Closeable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import no.obnelin.abt.android.token.TokenPropertyStoreException;

import keystore.KeystoreType;

/**
 * Android token property store based on shared preferences.
 */

public class SharedPreferencesTokenPropertyStore implements TokenStore {

    /**
     * Ends with ':' once the constructor has run, so every key built from it, per-token or
     * store-wide, starts with the given prefix followed by the separator.
     */
    protected final String keyPrefix;
    /**
     * The single backing store for all reads and writes; getters read it directly without the edit
     * lock, and every write goes through an editor obtained from it.
     */
    protected final SharedPreferences preferences;

    /**
     * Shared by openEditor and runLocked, so an open Editor and the store-wide setters contend for
     * the same lock; only Editor.close releases the lock that openEditor takes.
     */
    protected Lock editLock;
    /**
     * Upper bound for each tryLock wait in openEditor and runLocked, and the number printed in the
     * timeout message; with zero or a negative value the lock is taken only if it is free at that
     * moment, as Lock.tryLock defines.
     */
    protected long lockTimeoutMillis;

    /**
     * Uses the prefix "obnelin-tokens", giving keys like "obnelin-tokens:<alias>:tokenId".
     */
    public SharedPreferencesTokenPropertyStore(SharedPreferences preferences, Lock editLock, long lockTimeoutMillis) {
        // With this prefix the context id lives under "obnelin-tokens:contextId" and a token
        // property under a key such as "obnelin-tokens:card:attested".
        this("obnelin-tokens", preferences, editLock, lockTimeoutMillis);
    }

    public SharedPreferencesTokenPropertyStore(String keyPrefix, SharedPreferences preferences, Lock editLock, long lockTimeoutMillis) {
        // The prefix must not contain ':', because the colon separates the prefix, alias and
        // property segments; "a:b" is rejected here, while an empty prefix passes and yields keys
        // starting with ":". A null prefix fails on length() with a NullPointerException before
        // any field is set.
        for (int i = 0 ; i < keyPrefix.length() ; i++) {
            if (keyPrefix.charAt(i) == ':') {
                throw new IllegalStateException("Expected global property store prefix without ':'");
            }
        }

        // The separator is appended once here; buildKey and the store-wide keys rely on it. For
        // example, "obnelin-tokens" becomes "obnelin-tokens:".
        this.keyPrefix = keyPrefix + ":";
        // Stored as given; preferences is dereferenced by every getter and editLock by openEditor
        // and runLocked.
        this.preferences = preferences;
        this.editLock = editLock;
        this.lockTimeoutMillis = lockTimeoutMillis;
    }

    /**
     * Read-only view of one alias that holds only the TokenSpec and asks the outer store on each
     * call, so nothing is cached in the Reader and values reflect the latest committed state,
     * including changes committed after the Reader was created.
     */
    public class Reader implements TokenStore.StoredToken {
        /**
         * Supplies the alias that forms the middle segment of every key this Reader and its Editor
         * subclass touch.
         */
        protected final TokenSpec key;

        public Reader(TokenSpec key) {
            this.key = key;
        }

        /**
         * Each getter returns the stored property of its name, read with the store's getter for
         * this TokenSpec.
         */
        @Override
        public String getTokenId()
        {
            return SharedPreferencesTokenPropertyStore.this.getTokenId(key);
        }

        @Override
        public String getPendingRenewalTokenId()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingRenewalTokenId(key);
        }

        @Override
        public boolean getPendingNewTokenPerformAttestation()
        {
            // Reads false when absent, which is also the state removePendingNewToken leaves
            // behind.
            return SharedPreferencesTokenPropertyStore.this.getPendingNewTokenPerformAttestation(key);
        }

        @Override
        public long getPendingRenewalCommandDeadline()
        {
            // Returns -1 when no renewal deadline is stored, the default used by the outer getter.
            return SharedPreferencesTokenPropertyStore.this.getPendingRenewalCommandDeadline(key);
        }

        @Override
        public long getPendingNewTokenCommandDeadline()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingNewTokenCommandDeadline(key);
        }

        @Override
        public boolean getAttested()
        {
            // Defaults to true when absent, so a token with no stored attested flag, including one
            // just cleared by removeToken, reads as attested.
            return SharedPreferencesTokenPropertyStore.this.getAttested(key);
        }

        @Override
        public boolean getPendingNewTokenRequireAttestation()
        {
            // Defaults to false when absent, unlike the current token's getAttestRequired, which
            // defaults to true.
            return SharedPreferencesTokenPropertyStore.this.getPendingNewTokenRequireAttestation(key);
        }

        @Override
        public long getTokenValidityEnd()
        {
            // -1 when no validity end is stored.
            return SharedPreferencesTokenPropertyStore.this.getTokenValidityEnd(key);
        }

        @Override
        public KeystoreType getPendingNewTokenKeystoreType()
        {
            // Returns ANDROID when no code is stored, since the outer getter passes
            // KeystoreType.ANDROID's code as the default.
            return SharedPreferencesTokenPropertyStore.this.getPendingNewTokenKeystoreType(key);
        }

        @Override
        public String getPendingNewTokenId()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingNewTokenId(key);
        }

        @Override
        public byte[] getPendingRenewalCommandAttestation()
        {
            // Returns a newly decoded byte array on each call, or null when the key is absent.
            return SharedPreferencesTokenPropertyStore.this.getPendingRenewalCommandAttestation(key);
        }

        @Override
        public String getPendingRenewalCommandAttestationType()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingRenewalCommandAttestationType(key);
        }

        @Override
        public String getPendingNewTokenAttestationVerificationErrorReason()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingNewTokenAttestationVerificationErrorReason(key);
        }

        @Override
        public long getPendingRenewalGoogleCloudProjectNumber()
        {
            // -1 when absent, so a stored -1 and a missing value read the same.
            return SharedPreferencesTokenPropertyStore.this.getPendingRenewalGoogleCloudProjectNumber(key);
        }

        @Override
        public boolean getAttestRequired()
        {
            return SharedPreferencesTokenPropertyStore.this.getAttestRequired(key);
        }

        @Override
        public long getTokenValidityStart()
        {
            return SharedPreferencesTokenPropertyStore.this.getTokenValidityStart(key);
        }

        @Override
        public String getPendingNewTokenAttestationVerificationErrorCode()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingNewTokenAttestationVerificationErrorCode(key);
        }

        @Override
        public byte[] getPendingNewTokenNonce()
        {
            // Decoded from Base64 on each call; null when the nonce key is absent.
            return SharedPreferencesTokenPropertyStore.this.getPendingNewTokenNonce(key);
        }

        @Override
        public KeystoreType getKeystoreType()
        {
            // Falls back to ANDROID when the key is absent or was removed by a null
            // setKeystoreType.
            return SharedPreferencesTokenPropertyStore.this.getKeystoreType(key);
        }

        @Override
        public String getPendingNewTokenCommandAttestationType()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingNewTokenCommandAttestationType(key);
        }

        @Override
        public String getAttestationVerificationErrorReason()
        {
            return SharedPreferencesTokenPropertyStore.this.getAttestationVerificationErrorReason(key);
        }

        @Override
        public byte[] getTokenCertificate()
        {
            return SharedPreferencesTokenPropertyStore.this.getTokenCertificate(key);
        }

        @Override
        public String getPendingRenewalAttestationVerificationErrorCode()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingRenewalAttestationVerificationErrorCode(key);
        }

        @Override
        public String getAttestationCreationErrorClassName()
        {
            return SharedPreferencesTokenPropertyStore.this.getAttestationCreationErrorClassName(key);
        }

        @Override
        public boolean getPendingRenewalPerformAttestation()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingRenewalPerformAttestation(key);
        }

        @Override
        public byte[] getPendingNewTokenCommandAttestation()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingNewTokenCommandAttestation(key);
        }

        @Override
        public String getPendingRenewalAttestationCreationErrorMessage()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingRenewalAttestationCreationErrorMessage(key);
        }

        @Override
        public boolean getPendingRenewalRequireAttestation()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingRenewalRequireAttestation(key);
        }

        @Override
        public long getPendingNewTokenGoogleCloudProjectNumber()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingNewTokenGoogleCloudProjectNumber(key);
        }

        @Override
        public String getAttestationCreationErrorMessage()
        {
            return SharedPreferencesTokenPropertyStore.this.getAttestationCreationErrorMessage(key);
        }

        @Override
        public String getAttestationVerificationErrorCode()
        {
            return SharedPreferencesTokenPropertyStore.this.getAttestationVerificationErrorCode(key);
        }

        @Override
        public String getPendingNewTokenAttestationCreationErrorClassName()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingNewTokenAttestationCreationErrorClassName(key);
        }

        @Override
        public String getPendingNewTokenAttestationCreationErrorMessage()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingNewTokenAttestationCreationErrorMessage(key);
        }

        @Override
        public byte[] getPendingRenewalNonce()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingRenewalNonce(key);
        }

        @Override
        public String getPendingRenewalAttestationCreationErrorClassName()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingRenewalAttestationCreationErrorClassName(key);
        }

        @Override
        public String getPendingRenewalAttestationVerificationErrorReason()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingRenewalAttestationVerificationErrorReason(key);
        }

        @Override
        public KeystoreType getPendingRenewalKeystoreType()
        {
            return SharedPreferencesTokenPropertyStore.this.getPendingRenewalKeystoreType(key);
        }
    }

    /**
     * Write view of one alias that stages changes on a single SharedPreferences.Editor; nothing
     * reaches storage until commit, and the lock taken by openEditor is held until close. The
     * inherited Reader getters read the preferences, not this editor, so they return committed
     * values and do not see changes staged here. Try-with-resources fits it: open, stage, commit,
     * with close releasing the lock even if commit throws.
     */
    public class Editor extends Reader implements TokenStore.Editor, Closeable {
        /**
         * Created by openEditor after the lock is acquired; every setter and remove method in this
         * class writes only to it.
         */
        protected final SharedPreferences.Editor editor;

        /**
         * Takes no lock itself; openEditor acquires editLock before constructing it, and close
         * releases that lock.
         */
        public Editor(SharedPreferences.Editor editor, TokenSpec key) {
            super(key);
            this.editor = editor;
        }

        /**
         * Removes all 13 pendingNewToken keys, the same 13 properties stagePendingNewToken writes,
         * so afterwards the getters return their defaults: null for strings and bytes, -1 for the
         * deadline and project number, false for both flags and ANDROID for the keystore type. The
         * removals are only staged until commit.
         */
        @Override
        public TokenStore.Editor removePendingNewToken() {
            editor.remove(pendingNewTokenIdKey(key));
            editor.remove(pendingNewTokenCommandAttestationKey(key));
            editor.remove(pendingNewTokenCommandAttestationTypeKey(key));
            editor.remove(pendingNewTokenCommandDeadlineKey(key));
            editor.remove(pendingNewTokenAttestationCreationErrorMessageKey(key));
            editor.remove(pendingNewTokenAttestationCreationErrorClassNameKey(key));
            editor.remove(pendingNewTokenAttestationVerificationErrorReasonKey(key));
            editor.remove(pendingNewTokenAttestationVerificationErrorCodeKey(key));
            editor.remove(pendingNewTokenNonceKey(key));
            editor.remove(pendingNewTokenGoogleCloudProjectNumberKey(key));
            editor.remove(pendingNewTokenRequireAttestationKey(key));
            editor.remove(pendingNewTokenPerformAttestationKey(key));
            editor.remove(pendingNewTokenKeystoreTypeKey(key));
            return this;
        }

        /**
         * Same pattern for the 13 pendingRenewal keys, leaving the pending renewal getters at
         * their defaults of null, -1, false or ANDROID.
         */
        @Override
        public TokenStore.Editor removePendingRenewal() {
            editor.remove(pendingRenewalTokenIdKey(key));
            editor.remove(pendingRenewalCommandAttestationKey(key));
            editor.remove(pendingRenewalCommandAttestationTypeKey(key));
            editor.remove(pendingRenewalCommandDeadlineKey(key));
            editor.remove(pendingRenewalAttestationCreationErrorMessageKey(key));
            editor.remove(pendingRenewalAttestationCreationErrorClassNameKey(key));
            editor.remove(pendingRenewalAttestationVerificationErrorReasonKey(key));
            editor.remove(pendingRenewalAttestationVerificationErrorCodeKey(key));
            editor.remove(pendingRenewalNonceKey(key));
            editor.remove(pendingRenewalGoogleCloudProjectNumberKey(key));
            editor.remove(pendingRenewalRequireAttestationKey(key));
            editor.remove(pendingRenewalPerformAttestationKey(key));
            editor.remove(pendingRenewalKeystoreTypeKey(key));
            return this;
        }

        /**
         * Removes the 11 current-token keys written by stageToken. Afterwards getAttested and
         * getAttestRequired read true, not false, because their getters default to true, and both
         * validity times read -1.
         */
        @Override
        public TokenStore.Editor removeToken() {
            editor.remove(tokenIdKey(key));
            editor.remove(tokenValidityStartKey(key));
            editor.remove(tokenValidityEndKey(key));
            editor.remove(attestedKey(key));
            editor.remove(attestRequiredKey(key));
            editor.remove(attestationCreationErrorMessageKey(key));
            editor.remove(attestationCreationErrorClassNameKey(key));
            editor.remove(attestationVerificationErrorReasonKey(key));
            editor.remove(attestationVerificationErrorCodeKey(key));
            editor.remove(tokenCertificateKey(key));
            editor.remove(keystoreTypeKey(key));
            return this;
        }

        /**
         * Stages all 13 pendingRenewal properties; here the attestation type parameter precedes
         * the attestation bytes. Null strings and null byte arrays leave their keys absent instead
         * of storing a value, while pendingRenewalKeystoreType must be non-null because its setter
         * calls getCode without a null branch.
         */
        @Override
        public TokenStore.Editor stagePendingRenewal(String pendingRenewalTokenId, long pendingRenewalCommandDeadline, byte[] pendingRenewalNonce, long pendingRenewalGoogleCloudProjectNumber, boolean pendingRenewalRequireAttestation, boolean pendingRenewalPerformAttestation, String pendingRenewalCommandAttestationType, byte[] pendingRenewalCommandAttestation, String pendingRenewalAttestationCreationErrorClassName, String pendingRenewalAttestationCreationErrorMessage, String pendingRenewalAttestationVerificationErrorReason, String pendingRenewalAttestationVerificationErrorCode, KeystoreType pendingRenewalKeystoreType) {
            setPendingRenewalTokenId(pendingRenewalTokenId);
            setPendingRenewalCommandDeadline(pendingRenewalCommandDeadline);
            setPendingRenewalCommandAttestation(pendingRenewalCommandAttestation);
            setPendingRenewalCommandAttestationType(pendingRenewalCommandAttestationType);
            setPendingRenewalAttestationCreationErrorClassName(pendingRenewalAttestationCreationErrorClassName);
            setPendingRenewalAttestationCreationErrorMessage(pendingRenewalAttestationCreationErrorMessage);
            setPendingRenewalAttestationVerificationErrorReason(pendingRenewalAttestationVerificationErrorReason);
            setPendingRenewalAttestationVerificationErrorCode(pendingRenewalAttestationVerificationErrorCode);
            setPendingRenewalNonce(pendingRenewalNonce);
            setPendingRenewalGoogleCloudProjectNumber(pendingRenewalGoogleCloudProjectNumber);
            setPendingRenewalRequireAttestation(pendingRenewalRequireAttestation);
            setPendingRenewalPerformAttestation(pendingRenewalPerformAttestation);
            setPendingRenewalKeystoreType(pendingRenewalKeystoreType);
            return this;
        }

        /**
         * Stages all 11 current-token properties. A null keystoreType removes the key, so
         * getKeystoreType then reads ANDROID; a null tokenCertificate removes the certificate key
         * and reads back as null.
         */
        @Override
        public TokenStore.Editor stageToken(String tokenId, long tokenValidityStart, long tokenValidityEnd, boolean attested, boolean attestRequired, String attestationCreationErrorClassName, String attestationCreationErrorMessage, String attestationVerificationErrorReason, String attestationVerificationErrorCode, byte[] tokenCertificate, KeystoreType keystoreType) {
            setTokenId(tokenId);
            setTokenValidityStart(tokenValidityStart);
            setTokenValidityEnd(tokenValidityEnd);
            setAttested(attested);
            setAttestRequired(attestRequired);
            setAttestationCreationErrorClassName(attestationCreationErrorClassName);
            setAttestationCreationErrorMessage(attestationCreationErrorMessage);
            setAttestationVerificationErrorReason(attestationVerificationErrorReason);
            setAttestationVerificationErrorCode(attestationVerificationErrorCode);
            setTokenCertificate(tokenCertificate);
            setKeystoreType(keystoreType);
            return this;
        }

        /**
         * Stages all 13 pendingNewToken properties. Here the attestation bytes come before the
         * attestation type, the opposite of stagePendingRenewal, so positional callers must follow each
         * signature. The call order does not matter, because each setter touches a different key.
         */
        @Override
        public TokenStore.Editor stagePendingNewToken(String pendingNewTokenId, long pendingNewTokenCommandDeadline, byte[] pendingNewTokenNonce, long pendingNewTokenGoogleCloudProjectNumber, boolean pendingNewTokenRequireAttestation, boolean pendingNewTokenPerformAttestation, byte[] pendingNewTokenCommandAttestation, String pendingNewTokenCommandAttestationType, String pendingNewTokenAttestationCreationErrorClassName, String pendingNewTokenAttestationCreationErrorMessage, String pendingNewTokenAttestationVerificationErrorReason, String pendingNewTokenAttestationVerificationErrorCode, KeystoreType pendingNewTokenKeystoreType) {
            setPendingNewTokenId(pendingNewTokenId);
            setPendingNewTokenCommandDeadline(pendingNewTokenCommandDeadline);
            setPendingNewTokenCommandAttestation(pendingNewTokenCommandAttestation);
            setPendingNewTokenCommandAttestationType(pendingNewTokenCommandAttestationType);
            setPendingNewTokenAttestationCreationErrorClassName(pendingNewTokenAttestationCreationErrorClassName);
            setPendingNewTokenAttestationCreationErrorMessage(pendingNewTokenAttestationCreationErrorMessage);
            setPendingNewTokenAttestationVerificationErrorReason(pendingNewTokenAttestationVerificationErrorReason);
            setPendingNewTokenAttestationVerificationErrorCode(pendingNewTokenAttestationVerificationErrorCode);
            setPendingNewTokenNonce(pendingNewTokenNonce);
            setPendingNewTokenGoogleCloudProjectNumber(pendingNewTokenGoogleCloudProjectNumber);
            setPendingNewTokenRequireAttestation(pendingNewTokenRequireAttestation);
            setPendingNewTokenPerformAttestation(pendingNewTokenPerformAttestation);
            setPendingNewTokenKeystoreType(pendingNewTokenKeystoreType);
            return this;
        }

        /**
         * Stores the id as given; Android's editor treats a null string value like a removal, so a
         * null id reads back as null.
         */
        public TokenStore.Editor setPendingNewTokenId(String pendingNewTokenId) {
            editor.putString(pendingNewTokenIdKey(key), pendingNewTokenId);
            return this;
        }

        /**
         * Stored as a long; -1 is also what the getter returns for an absent key, so a stored -1
         * cannot be told apart from no deadline.
         */
        public TokenStore.Editor setPendingNewTokenCommandDeadline(long pendingNewTokenCommandDeadline) {
            String identifier = pendingNewTokenCommandDeadlineKey(key);
            editor.putLong(identifier, pendingNewTokenCommandDeadline);
            return this;
        }

        /**
         * Byte arrays are kept as Base64 strings without line breaks, so bytes 1, 2, 3 become
         * "AQID", and the getter decodes with the same NO_WRAP flag. Null removes the key rather
         * than storing anything.
         */
        public TokenStore.Editor setPendingNewTokenCommandAttestation(byte[] pendingNewTokenCommandAttestation) {
            String identifier = pendingNewTokenCommandAttestationKey(key);
            if (pendingNewTokenCommandAttestation != null) {
                editor.putString(identifier,  Base64.encodeToString(pendingNewTokenCommandAttestation, Base64.NO_WRAP));
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        /**
         * The null branch removes the key so the getter's null default applies; the same
         * put-or-remove pattern is used by every nullable string setter below.
         */
        public TokenStore.Editor setPendingNewTokenCommandAttestationType(String pendingNewTokenCommandAttestationType) {
            String identifier = pendingNewTokenCommandAttestationTypeKey(key);
            if (pendingNewTokenCommandAttestationType != null) {
                editor.putString(identifier, pendingNewTokenCommandAttestationType);
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        public TokenStore.Editor setPendingNewTokenAttestationCreationErrorMessage(String pendingNewTokenAttestationCreationErrorMessage) {
            String identifier = pendingNewTokenAttestationCreationErrorMessageKey(key);
            if (pendingNewTokenAttestationCreationErrorMessage != null) {
                editor.putString(identifier, pendingNewTokenAttestationCreationErrorMessage);
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        public TokenStore.Editor setPendingNewTokenAttestationCreationErrorClassName(String pendingNewTokenAttestationCreationErrorClassName) {
            String identifier = pendingNewTokenAttestationCreationErrorClassNameKey(key);
            if (pendingNewTokenAttestationCreationErrorClassName != null) {
                editor.putString(identifier, pendingNewTokenAttestationCreationErrorClassName);
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        public TokenStore.Editor setPendingNewTokenAttestationVerificationErrorReason(String pendingNewTokenAttestationVerificationErrorReason) {
            String identifier = pendingNewTokenAttestationVerificationErrorReasonKey(key);
            if (pendingNewTokenAttestationVerificationErrorReason != null) {
                editor.putString(identifier, pendingNewTokenAttestationVerificationErrorReason);
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        public TokenStore.Editor setPendingNewTokenAttestationVerificationErrorCode(String pendingNewTokenAttestationVerificationErrorCode) {
            String identifier = pendingNewTokenAttestationVerificationErrorCodeKey(key);
            if (pendingNewTokenAttestationVerificationErrorCode != null) {
                editor.putString(identifier, pendingNewTokenAttestationVerificationErrorCode);
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        /**
         * Stored under the nonce key in the same NO_WRAP Base64 form; the getter returns a new
         * array decoded from it.
         */
        public TokenStore.Editor setPendingNewTokenNonce(byte[] pendingNewTokenNonce) {
            String identifier = pendingNewTokenNonceKey(key);
            if (pendingNewTokenNonce != null) {
                editor.putString(identifier, Base64.encodeToString(pendingNewTokenNonce, Base64.NO_WRAP));
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        /**
         * The getter's default is -1, so storing -1 is indistinguishable from never storing a
         * project number.
         */
        public TokenStore.Editor setPendingNewTokenGoogleCloudProjectNumber(long pendingNewTokenGoogleCloudProjectNumber) {
            String identifier = pendingNewTokenGoogleCloudProjectNumberKey(key);
            editor.putLong(identifier, pendingNewTokenGoogleCloudProjectNumber);
            return this;
        }

        /**
         * Both pending booleans read false when absent, so after removePendingNewToken neither
         * reads as set.
         */
        public TokenStore.Editor setPendingNewTokenRequireAttestation(boolean pendingNewTokenRequireAttestation) {
            String identifier = pendingNewTokenRequireAttestationKey(key);
            editor.putBoolean(identifier, pendingNewTokenRequireAttestation);
            return this;
        }

        public TokenStore.Editor setPendingNewTokenPerformAttestation(boolean pendingNewTokenPerformAttestation) {
            String identifier = pendingNewTokenPerformAttestationKey(key);
            editor.putBoolean(identifier, pendingNewTokenPerformAttestation);
            return this;
        }

        /**
         * Requires a non-null type: getCode is called on it directly, without the remove-on-null
         * branch that setKeystoreType has. The stored int is the KeystoreType code, mapped back by
         * KeystoreType.fromCode in the getter.
         */
        public TokenStore.Editor setPendingNewTokenKeystoreType(KeystoreType pendingNewTokenKeystoreType) {
            String identifier = pendingNewTokenKeystoreTypeKey(key);
            editor.putInt(identifier, pendingNewTokenKeystoreType.getCode());
            return this;
        }

        /**
         * Same rules as setPendingNewTokenId, under the renewal key.
         */
        public TokenStore.Editor setPendingRenewalTokenId(String pendingRenewalTokenId) {
            editor.putString(pendingRenewalTokenIdKey(key), pendingRenewalTokenId);
            return this;
        }

        public TokenStore.Editor setPendingRenewalCommandDeadline(long pendingRenewalCommandDeadline) {
            String identifier = pendingRenewalCommandDeadlineKey(key);
            editor.putLong(identifier, pendingRenewalCommandDeadline);
            return this;
        }

        /**
         * Same NO_WRAP Base64 encoding and null removal as setPendingNewTokenCommandAttestation.
         */
        public TokenStore.Editor setPendingRenewalCommandAttestation(byte[] pendingRenewalCommandAttestation) {
            String identifier = pendingRenewalCommandAttestationKey(key);
            if (pendingRenewalCommandAttestation != null) {
                editor.putString(identifier,  Base64.encodeToString(pendingRenewalCommandAttestation, Base64.NO_WRAP));
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        public TokenStore.Editor setPendingRenewalCommandAttestationType(String pendingRenewalCommandAttestationType) {
            String identifier = pendingRenewalCommandAttestationTypeKey(key);
            if (pendingRenewalCommandAttestationType != null) {
                editor.putString(identifier, pendingRenewalCommandAttestationType);
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        public TokenStore.Editor setPendingRenewalAttestationCreationErrorMessage(String pendingRenewalAttestationCreationErrorMessage) {
            String identifier = pendingRenewalAttestationCreationErrorMessageKey(key);
            if (pendingRenewalAttestationCreationErrorMessage != null) {
                editor.putString(identifier, pendingRenewalAttestationCreationErrorMessage);
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        public TokenStore.Editor setPendingRenewalAttestationCreationErrorClassName(String pendingRenewalAttestationCreationErrorClassName) {
            String identifier = pendingRenewalAttestationCreationErrorClassNameKey(key);
            if (pendingRenewalAttestationCreationErrorClassName != null) {
                editor.putString(identifier, pendingRenewalAttestationCreationErrorClassName);
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        public TokenStore.Editor setPendingRenewalAttestationVerificationErrorReason(String pendingRenewalAttestationVerificationErrorReason) {
            String identifier = pendingRenewalAttestationVerificationErrorReasonKey(key);
            if (pendingRenewalAttestationVerificationErrorReason != null) {
                editor.putString(identifier, pendingRenewalAttestationVerificationErrorReason);
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        public TokenStore.Editor setPendingRenewalAttestationVerificationErrorCode(String pendingRenewalAttestationVerificationErrorCode) {
            String identifier = pendingRenewalAttestationVerificationErrorCodeKey(key);
            if (pendingRenewalAttestationVerificationErrorCode != null) {
                editor.putString(identifier, pendingRenewalAttestationVerificationErrorCode);
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        public TokenStore.Editor setPendingRenewalNonce(byte[] pendingRenewalNonce) {
            String identifier = pendingRenewalNonceKey(key);
            if (pendingRenewalNonce != null) {
                editor.putString(identifier, Base64.encodeToString(pendingRenewalNonce, Base64.NO_WRAP));
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        public TokenStore.Editor setPendingRenewalGoogleCloudProjectNumber(long pendingRenewalGoogleCloudProjectNumber) {
            String identifier = pendingRenewalGoogleCloudProjectNumberKey(key);
            editor.putLong(identifier, pendingRenewalGoogleCloudProjectNumber);
            return this;
        }

        public TokenStore.Editor setPendingRenewalRequireAttestation(boolean pendingRenewalRequireAttestation) {
            String identifier = pendingRenewalRequireAttestationKey(key);
            editor.putBoolean(identifier, pendingRenewalRequireAttestation);
            return this;
        }

        public TokenStore.Editor setPendingRenewalPerformAttestation(boolean pendingRenewalPerformAttestation) {
            String identifier = pendingRenewalPerformAttestationKey(key);
            editor.putBoolean(identifier, pendingRenewalPerformAttestation);
            return this;
        }

        /**
         * Like setPendingNewTokenKeystoreType, needs a non-null type because getCode is called
         * with no null branch.
         */
        public TokenStore.Editor setPendingRenewalKeystoreType(KeystoreType pendingRenewalKeystoreType) {
            String identifier = pendingRenewalKeystoreTypeKey(key);
            editor.putInt(identifier, pendingRenewalKeystoreType.getCode());
            return this;
        }

        /**
         * Has no explicit null branch; a null id reaches putString, which Android's editor treats
         * as removing the key.
         */
        public TokenStore.Editor setTokenId(String tokenId) {
            String identifier = tokenIdKey(key);
            editor.putString(identifier, tokenId);
            return this;
        }

        /**
         * Both validity setters store longs whose absent default is -1; nothing here checks that
         * the start precedes the end.
         */
        public TokenStore.Editor setTokenValidityStart(long tokenValidityStart) {
            editor.putLong(tokenValidityStartKey(key), tokenValidityStart);
            return this;
        }

        public TokenStore.Editor setTokenValidityEnd(long tokenValidityEnd) {
            editor.putLong(tokenValidityEndKey(key), tokenValidityEnd);
            return this;
        }

        /**
         * attested and attestRequired are plain booleans with no remove path of their own; only
         * removeToken clears them, after which they read true.
         */
        public TokenStore.Editor setAttested(boolean attested) {
            editor.putBoolean(attestedKey(this.key), attested);
            return this;
        }

        public TokenStore.Editor setAttestRequired(boolean attestRequired) {
            editor.putBoolean(attestRequiredKey(this.key), attestRequired);
            return this;
        }

        public TokenStore.Editor setAttestationCreationErrorClassName(String attestationCreationErrorClassName) {
            String identifier = attestationCreationErrorClassNameKey(key);
            if (attestationCreationErrorClassName != null) {
                editor.putString(identifier, attestationCreationErrorClassName);
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        public TokenStore.Editor setAttestationCreationErrorMessage(String attestationCreationErrorMessage) {
            String identifier = attestationCreationErrorMessageKey(key);
            if (attestationCreationErrorMessage != null) {
                editor.putString(identifier, attestationCreationErrorMessage);
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        public TokenStore.Editor setAttestationVerificationErrorCode(String attestationVerificationErrorCode) {
            String identifier = attestationVerificationErrorCodeKey(key);
            if (attestationVerificationErrorCode != null) {
                editor.putString(identifier, attestationVerificationErrorCode);
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        public TokenStore.Editor setAttestationVerificationErrorReason(String attestationVerificationErrorReason) {
            String identifier = attestationVerificationErrorReasonKey(key);
            if (attestationVerificationErrorReason != null) {
                editor.putString(identifier, attestationVerificationErrorReason);
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        /**
         * Certificate bytes use the same Base64 NO_WRAP form as the other byte properties; null
         * removes the key.
         */
        public TokenStore.Editor setTokenCertificate(byte[] tokenCertificate) {
            String identifier = tokenCertificateKey(key);
            if (tokenCertificate != null) {
                editor.putString(identifier,  Base64.encodeToString(tokenCertificate, Base64.NO_WRAP));
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        /**
         * The only keystore setter with a null branch: null removes the key, and getKeystoreType
         * then falls back to ANDROID's code.
         */
        public TokenStore.Editor setKeystoreType(KeystoreType keystoreType) {
            String identifier = keystoreTypeKey(key);
            if (keystoreType != null) {
                editor.putInt(identifier, keystoreType.getCode());
            } else {
                editor.remove(identifier);
            }
            return this;
        }

        /**
         * Writes every staged change synchronously and throws, naming the alias, if
         * SharedPreferences.Editor.commit reports failure. It does not release the lock, so close
         * must still be called, also when this throws.
         */
        @Override
        public void commit() {
            if (!editor.commit()) {
                throw new IllegalStateException("Problem committing preferences for " + key.getAlias());
            }
        }

        /**
         * Unlocks unconditionally the lock openEditor took, so call it once, from the thread that
         * opened the editor.
         */
        @Override
        public void close() {
            editLock.unlock();
        }
    }

    /**
     * Builds the failure runLocked throws when tryLock times out; with a 500 ms timeout the
     * message reads "Timeout waiting 500 ms for editor lock".
     */
    private TokenPropertyStoreException timeoutException() {
        return new TokenPropertyStoreException("Timeout waiting " + lockTimeoutMillis + " ms for editor lock");
    }

    // keys have the form <prefix>:<alias>:<property>
    private String buildKey(TokenSpec key, String type) {
        // For prefix "obnelin-tokens:", alias "card" and type "tokenId", this gives
        // "obnelin-tokens:card:tokenId". Only the prefix is checked for ':'; the alias is inserted
        // as given.
        return keyPrefix + key.getAlias() + ":" + type;
    }

    /**
     * Each key method below is buildKey with a fixed property name, so renaming any name string
     * makes values already stored under the old key unreadable, and the getters would return their
     * defaults without error.
     */
    public String tokenIdKey(TokenSpec key) {
        return buildKey(key, "tokenId");
    }

    public String tokenValidityStartKey(TokenSpec key) {
        return buildKey(key, "tokenValidityStart");
    }

    public String tokenValidityEndKey(TokenSpec key) {
        return buildKey(key, "tokenValidityEnd");
    }

    public String tokenCertificateKey(TokenSpec key) {
        return buildKey(key, "tokenCertificate");
    }

    public String keystoreTypeKey(TokenSpec key) {
        return buildKey(key, "keystoreType");
    }

    public String attestedKey(TokenSpec key) {
        return buildKey(key, "attested");
    }

    public String attestRequiredKey(TokenSpec key) {
        return buildKey(key, "attestRequired");
    }

    public String attestationCreationErrorMessageKey(TokenSpec key) {
        return buildKey(key, "attestationCreationErrorMessage");
    }

    public String attestationCreationErrorClassNameKey(TokenSpec key) {
        return buildKey(key, "attestationCreationErrorClassName");
    }

    public String attestationVerificationErrorReasonKey(TokenSpec key) {
        return buildKey(key, "attestationVerificationErrorReason");
    }

    public String attestationVerificationErrorCodeKey(TokenSpec key) {
        return buildKey(key, "attestationVerificationErrorCode");
    }

    /**
     * The pendingNewToken keys mirror the pendingRenewal keys name for name, each with its own
     * group prefix, so the two pending groups never share a key.
     */
    public String pendingNewTokenIdKey(TokenSpec key) {
        return buildKey(key, "pendingNewTokenId");
    }

    public String pendingNewTokenCommandDeadlineKey(TokenSpec key) {
        return buildKey(key, "pendingNewTokenCommandDeadline");
    }

    public String pendingNewTokenCommandAttestationKey(TokenSpec key) {
        return buildKey(key, "pendingNewTokenCommandAttestation");
    }

    public String pendingNewTokenCommandAttestationTypeKey(TokenSpec key) {
        return buildKey(key, "pendingNewTokenCommandAttestationType");
    }

    public String pendingNewTokenAttestationCreationErrorMessageKey(TokenSpec key) {
        return buildKey(key, "pendingNewTokenAttestationCreationErrorMessage");
    }

    public String pendingNewTokenAttestationCreationErrorClassNameKey(TokenSpec key) {
        return buildKey(key, "pendingNewTokenAttestationCreationErrorClassName");
    }

    public String pendingNewTokenAttestationVerificationErrorReasonKey(TokenSpec key) {
        return buildKey(key, "pendingNewTokenAttestationVerificationErrorReason");
    }

    public String pendingNewTokenAttestationVerificationErrorCodeKey(TokenSpec key) {
        return buildKey(key, "pendingNewTokenAttestationVerificationErrorCode");
    }

    public String pendingNewTokenNonceKey(TokenSpec key) {
        return buildKey(key, "pendingNewTokenNonce");
    }

    public String pendingNewTokenGoogleCloudProjectNumberKey(TokenSpec key) {
        return buildKey(key, "pendingNewTokenGoogleCloudProjectNumber");
    }

    public String pendingNewTokenRequireAttestationKey(TokenSpec key) {
        return buildKey(key, "pendingNewTokenRequireAttestation");
    }

    public String pendingNewTokenPerformAttestationKey(TokenSpec key) {
        return buildKey(key, "pendingNewTokenPerformAttestation");
    }

    public String pendingNewTokenKeystoreTypeKey(TokenSpec key) {
        return buildKey(key, "pendingNewTokenKeystoreType");
    }

    public String pendingRenewalTokenIdKey(TokenSpec key) {
        return buildKey(key, "pendingRenewalTokenId");
    }

    public String pendingRenewalCommandDeadlineKey(TokenSpec key) {
        return buildKey(key, "pendingRenewalCommandDeadline");
    }

    public String pendingRenewalCommandAttestationKey(TokenSpec key) {
        return buildKey(key, "pendingRenewalCommandAttestation");
    }

    public String pendingRenewalCommandAttestationTypeKey(TokenSpec key) {
        return buildKey(key, "pendingRenewalCommandAttestationType");
    }

    public String pendingRenewalAttestationCreationErrorMessageKey(TokenSpec key) {
        return buildKey(key, "pendingRenewalAttestationCreationErrorMessage");
    }

    public String pendingRenewalAttestationCreationErrorClassNameKey(TokenSpec key) {
        return buildKey(key, "pendingRenewalAttestationCreationErrorClassName");
    }

    public String pendingRenewalAttestationVerificationErrorReasonKey(TokenSpec key) {
        // The property string here is spelled as written and differs from the method name; it is
        // the key under which stored values live, so it must stay as is for them to be found.
        return buildKey(key, "pendingRenewalAttestationVerificationErrorrReason");
    }

    public String pendingRenewalAttestationVerificationErrorCodeKey(TokenSpec key) {
        return buildKey(key, "pendingRenewalAttestationVerificationErrorCode");
    }

    public String pendingRenewalNonceKey(TokenSpec key) {
        return buildKey(key, "pendingRenewalNonce");
    }

    public String pendingRenewalGoogleCloudProjectNumberKey(TokenSpec key) {
        return buildKey(key, "pendingRenewalGoogleCloudProjectNumber");
    }

    public String pendingRenewalRequireAttestationKey(TokenSpec key) {
        return buildKey(key, "pendingRenewalRequireAttestation");
    }

    public String pendingRenewalPerformAttestationKey(TokenSpec key) {
        return buildKey(key, "pendingRenewalPerformAttestation");
    }

    public String pendingRenewalKeystoreTypeKey(TokenSpec key) {
        return buildKey(key, "pendingRenewalKeystoreType");
    }

    /**
     * This key has no alias segment, so there is one value per store, e.g.
     * "obnelin-tokens:contextId". It cannot clash with token keys, which always have a property
     * segment after the alias.
     */
    protected String contextIdKey() {
        // Written by setContextId and read by getContextId; neither touches any alias.
        return keyPrefix + "contextId";
    }

    /**
     * The single boolean behind isAlwaysNonceOnlyAttestation, setAlwaysNonceOnlyAttestation and
     * setAlwaysNonceOnlyAttestationInternal; all three use this one key.
     */
    protected String permanentTransientErrorsKey() {
        // The key name does not match the flag it holds; keep it unchanged so a stored flag stays
        // readable.
        return keyPrefix + "permanentTransientErrors";
    }

    /**
     * Reads without the lock and returns null when no context id has been stored or a null one was
     * written.
     */
    public String getContextId() {
        return preferences.getString(contextIdKey(), null);
    }

    /**
     * Only called inside runLocked, via setContextId; the method it delegates to takes no lock
     * itself.
     */
    private void setContextIdLocked(String contextId) {
        setContextIdInternal(contextId);
    }

    /**
     * Opens its own SharedPreferences editor and commits it at once, separate from any open
     * Editor; a false commit result becomes an IllegalStateException. Being protected and
     * lock-free, a direct call from a subclass bypasses the edit lock, and a null contextId
     * removes the key.
     */
    protected void setContextIdInternal(String contextId) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(contextIdKey(), contextId);
        if (!editor.commit()) {
            throw new IllegalStateException("Problem committing preferences when setting current context id");
        }
    }

    @Override
    public boolean isAlwaysNonceOnlyAttestation() {
        // False when never set; reads without the lock.
        return preferences.getBoolean(permanentTransientErrorsKey(), false);
    }

    /**
     * Bridge used only by the lambda in setAlwaysNonceOnlyAttestation.
     */
    private void setAlwaysNonceOnlyAttestationLocked(boolean alwaysNonceOnlyAttestation) {
        setAlwaysNonceOnlyAttestationInternal(alwaysNonceOnlyAttestation);
    }

    /**
     * Takes no lock itself; setAlwaysNonceOnlyAttestation reaches it through runLocked. A false commit becomes an
     * IllegalStateException.
     */
    protected void setAlwaysNonceOnlyAttestationInternal(boolean alwaysNonceOnlyAttestation) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(permanentTransientErrorsKey(), alwaysNonceOnlyAttestation);
        if (!editor.commit()) {
            throw new IllegalStateException("Problem committing preferences when setting always nonce only attestation");
        }
    }

    /**
     * Holds editLock only while the runnable runs and releases it in finally, so an
     * IllegalStateException from a failed commit still leaves the lock free. A timeout throws the
     * exception from timeoutException, and an interrupt during the wait restores the thread's
     * interrupt flag and rethrows it wrapped.
     */
    protected void runLocked(Runnable runnable) throws TokenPropertyStoreException {
        try {
            // This is the same lock an open Editor holds, so a store-wide write from another
            // thread waits here until that Editor is closed or the timeout elapses.
            if (editLock.tryLock(lockTimeoutMillis, TimeUnit.MILLISECONDS)) {
                try {
                    runnable.run();
                } finally {
                    editLock.unlock();
                }
            } else {
                // Thrown inside the try but not an InterruptedException, so it passes straight
                // through the catch below.
                throw timeoutException();
            }
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the flag, so it is set again for callers
            // further up the stack.
            Thread.currentThread().interrupt();
            throw new TokenPropertyStoreException(e);
        }
    }

    /**
     * The getters from here on read committed values directly from preferences without taking the
     * edit lock, so they can run while an Editor is open on another thread.
     */
    public String getTokenId(TokenSpec key) {
        String identifier = tokenIdKey(key);
        return preferences.getString(identifier, null);
    }

    /**
     * -1 stands for an absent start time, as after removeToken.
     */
    public long getTokenValidityStart(TokenSpec key) {
        return preferences.getLong(tokenValidityStartKey(key), -1L);
    }

    public long getTokenValidityEnd(TokenSpec key) {
        return preferences.getLong(tokenValidityEndKey(key), -1L);
    }

    /**
     * Decodes the NO_WRAP Base64 string written by setTokenCertificate into a new array on each
     * call; an absent key gives null.
     */
    public byte[] getTokenCertificate(TokenSpec key) {
        String identifier = tokenCertificateKey(key);
        String certificate = preferences.getString(identifier, null);
        return certificate != null ? Base64.decode(certificate, Base64.NO_WRAP) : null;
    }

    /**
     * When the key is absent, ANDROID's code is passed as the default, so fromCode yields ANDROID
     * for tokens stored without a keystore type.
     */
    public KeystoreType getKeystoreType(TokenSpec key) {
        String identifier = keystoreTypeKey(key);
        return KeystoreType.fromCode(preferences.getInt(identifier, KeystoreType.ANDROID.getCode()));
    }

    /**
     * Absent reads as true, as does attestRequired below; the pending flags default to false
     * instead.
     */
    public boolean getAttested(TokenSpec key) {
        return preferences.getBoolean(attestedKey(key), true);
    }

    public boolean getAttestRequired(TokenSpec key) {
        return preferences.getBoolean(attestRequiredKey(key), true);
    }

    /**
     * The four attestation error strings read null when absent, which is also the result of
     * staging them as null.
     */
    public String getAttestationCreationErrorMessage(TokenSpec key) {
        String attestationCreationErrorMessageKey = attestationCreationErrorMessageKey(key);
        return preferences.getString(attestationCreationErrorMessageKey, null);
    }

    public String getAttestationCreationErrorClassName(TokenSpec key) {
        String attestationCreationErrorClassNameKey = attestationCreationErrorClassNameKey(key);
        return preferences.getString(attestationCreationErrorClassNameKey, null);
    }

    public String getAttestationVerificationErrorReason(TokenSpec key) {
        String attestationVerificationErrorReasonKey = attestationVerificationErrorReasonKey(key);
        return preferences.getString(attestationVerificationErrorReasonKey, null);
    }

    public String getAttestationVerificationErrorCode(TokenSpec key) {
        String attestationVerificationErrorCodeKey = attestationVerificationErrorCodeKey(key);
        return preferences.getString(attestationVerificationErrorCodeKey, null);
    }

    public String getPendingNewTokenId(TokenSpec key) {
        String identifier = pendingNewTokenIdKey(key);
        return preferences.getString(identifier, null);
    }

    /**
     * -1 when absent, the same default as the other long properties.
     */
    public long getPendingNewTokenCommandDeadline(TokenSpec key) {
        String identifier = pendingNewTokenCommandDeadlineKey(key);
        return preferences.getLong(identifier, -1L);
    }

    /**
     * Same decode-or-null pattern as getTokenCertificate.
     */
    public byte[] getPendingNewTokenCommandAttestation(TokenSpec key) {
        String identifier = pendingNewTokenCommandAttestationKey(key);
        String pendingNewTokenCommandAttestation = preferences.getString(identifier, null);
        return pendingNewTokenCommandAttestation != null ? Base64.decode(pendingNewTokenCommandAttestation, Base64.NO_WRAP) : null;
    }

    public String getPendingNewTokenCommandAttestationType(TokenSpec key) {
        String identifier = pendingNewTokenCommandAttestationTypeKey(key);
        return preferences.getString(identifier, null);
    }

    public String getPendingNewTokenAttestationCreationErrorMessage(TokenSpec key) {
        String identifier = pendingNewTokenAttestationCreationErrorMessageKey(key);
        return preferences.getString(identifier, null);
    }

    public String getPendingNewTokenAttestationCreationErrorClassName(TokenSpec key) {
        String identifier = pendingNewTokenAttestationCreationErrorClassNameKey(key);
        return preferences.getString(identifier, null);
    }

    public String getPendingNewTokenAttestationVerificationErrorReason(TokenSpec key) {
        String identifier = pendingNewTokenAttestationVerificationErrorReasonKey(key);
        return preferences.getString(identifier, null);
    }

    public String getPendingNewTokenAttestationVerificationErrorCode(TokenSpec key) {
        String identifier = pendingNewTokenAttestationVerificationErrorCodeKey(key);
        return preferences.getString(identifier, null);
    }

    public byte[] getPendingNewTokenNonce(TokenSpec key) {
        String identifier = pendingNewTokenNonceKey(key);
        String pendingNewTokenNonce = preferences.getString(identifier, null);
        return pendingNewTokenNonce != null ? Base64.decode(pendingNewTokenNonce, Base64.NO_WRAP) : null;
    }

    public long getPendingNewTokenGoogleCloudProjectNumber(TokenSpec key) {
        String identifier = pendingNewTokenGoogleCloudProjectNumberKey(key);
        return preferences.getLong(identifier, -1L);
    }

    /**
     * Defaults to false, unlike getAttestRequired for the current token.
     */
    public boolean getPendingNewTokenRequireAttestation(TokenSpec key) {
        String identifier = pendingNewTokenRequireAttestationKey(key);
        return preferences.getBoolean(identifier, false);
    }

    public boolean getPendingNewTokenPerformAttestation(TokenSpec key) {
        String identifier = pendingNewTokenPerformAttestationKey(key);
        return preferences.getBoolean(identifier, false);
    }

    /**
     * Falls back to ANDROID when the pending keystore type was never set or was removed by
     * removePendingNewToken.
     */
    public KeystoreType getPendingNewTokenKeystoreType(TokenSpec key) {
        String identifier = pendingNewTokenKeystoreTypeKey(key);
        return KeystoreType.fromCode(preferences.getInt(identifier, KeystoreType.ANDROID.getCode()));
    }

    public String getPendingRenewalTokenId(TokenSpec key) {
        String identifier = pendingRenewalTokenIdKey(key);
        return preferences.getString(identifier, null);
    }

    /**
     * Same fallback to ANDROID for the renewal group.
     */
    public KeystoreType getPendingRenewalKeystoreType(TokenSpec key) {
        String pendingRenewalKeystoreType = pendingRenewalKeystoreTypeKey(key);
        return KeystoreType.fromCode(preferences.getInt(pendingRenewalKeystoreType, KeystoreType.ANDROID.getCode()));
    }

    public byte[] getPendingRenewalCommandAttestation(TokenSpec key) {
        String identifier = pendingRenewalCommandAttestationKey(key);
        String pendingRenewalCommandAttestation = preferences.getString(identifier, null);
        return pendingRenewalCommandAttestation != null ? Base64.decode(pendingRenewalCommandAttestation, Base64.NO_WRAP) : null;
    }

    public String getPendingRenewalCommandAttestationType(TokenSpec key) {
        String identifier = pendingRenewalCommandAttestationTypeKey(key);
        return preferences.getString(identifier, null);
    }

    public long getPendingRenewalCommandDeadline(TokenSpec key) {
        String identifier = pendingRenewalCommandDeadlineKey(key);
        return preferences.getLong(identifier, -1L);
    }

    public String getPendingRenewalAttestationCreationErrorMessage(TokenSpec key) {
        String identifier = pendingRenewalAttestationCreationErrorMessageKey(key);
        return preferences.getString(identifier, null);
    }

    public String getPendingRenewalAttestationCreationErrorClassName(TokenSpec key) {
        String identifier = pendingRenewalAttestationCreationErrorClassNameKey(key);
        return preferences.getString(identifier, null);
    }

    /**
     * Reads through pendingRenewalAttestationVerificationErrorReasonKey, the key method its setter
     * and removePendingRenewal also use, so all three agree on the stored name.
     */
    public String getPendingRenewalAttestationVerificationErrorReason(TokenSpec key) {
        String identifier = pendingRenewalAttestationVerificationErrorReasonKey(key);
        return preferences.getString(identifier, null);
    }

    public String getPendingRenewalAttestationVerificationErrorCode(TokenSpec key) {
        String identifier = pendingRenewalAttestationVerificationErrorCodeKey(key);
        return preferences.getString(identifier, null);
    }

    public byte[] getPendingRenewalNonce(TokenSpec key) {
        String identifier = pendingRenewalNonceKey(key);
        String pendingRenewalNonce = preferences.getString(identifier, null);
        return pendingRenewalNonce != null ? Base64.decode(pendingRenewalNonce, Base64.NO_WRAP) : null;
    }

    public long getPendingRenewalGoogleCloudProjectNumber(TokenSpec key) {
        String identifier = pendingRenewalGoogleCloudProjectNumberKey(key);
        return preferences.getLong(identifier, -1L);
    }

    public boolean getPendingRenewalRequireAttestation(TokenSpec key) {
        String identifier = pendingRenewalRequireAttestationKey(key);
        return preferences.getBoolean(identifier, false);
    }

    public boolean getPendingRenewalPerformAttestation(TokenSpec key) {
        String identifier = pendingRenewalPerformAttestationKey(key);
        return preferences.getBoolean(identifier, false);
    }

    /**
     * Waits for the edit lock, then writes and commits the context id at once; throws
     * TokenPropertyStoreException on timeout or interrupt and IllegalStateException if the commit
     * fails.
     */
    @Override
    public void setContextId(String contextId) throws TokenPropertyStoreException {
        runLocked(() -> setContextIdLocked(contextId));
    }

    /**
     * The argument is stored under the permanentTransientErrors key and read back by
     * isAlwaysNonceOnlyAttestation.
     */
    @Override
    public void setAlwaysNonceOnlyAttestation(boolean alwaysNonceOnlyAttestation) throws TokenPropertyStoreException {
        // Locking and failure behaviour are the same as in setContextId.
        runLocked(() -> setAlwaysNonceOnlyAttestationLocked(alwaysNonceOnlyAttestation));
    }

    // the returned editor holds the edit lock until it is closed
    @Override
    public TokenStore.Editor openEditor(TokenSpec key) throws TokenPropertyStoreException {
        // Assigned only on the branch that acquired the lock, so any Editor this method returns
        // starts with the lock held by the calling thread.
        final SharedPreferences.Editor editor;
        try {
            // The lock stays held after this method returns and is released only by Editor.close,
            // so an editor left open makes later openEditor and runLocked calls on other threads
            // time out.
            if (editLock.tryLock(lockTimeoutMillis, TimeUnit.MILLISECONDS)) {
                editor = preferences.edit();
            } else {
                // Builds the same message as timeoutException rather than calling it.
                throw new TokenPropertyStoreException("Timeout waiting " + lockTimeoutMillis + " ms for editor lock");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new TokenPropertyStoreException(e);
        }
        // The Editor is bound to one alias through key; editing a second alias takes a second
        // openEditor call, which contends for this same lock.
        return new Editor(editor, key);
    }

    @Override
    public TokenStore.StoredToken getToken(TokenSpec key) {
        // Takes no lock and creates a new Reader on each call; its values are read from
        // preferences on every getter call.
        return new Reader(key);
    }
}
