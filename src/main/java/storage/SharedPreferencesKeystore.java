/*
 * Implements Keystore in software. generateKeyPair makes an EC pair on secp256r1, commits both
 * halves Base64-encoded to the preferences and then caches the pair. getKeyPair answers from the
 * cache or rebuilds the pair from the stored encodings, and deleteKey clears both places. name
 * keeps the entries of differently named instances apart within one preferences file.
 */
package storage;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import keystore.Keystore;
import keystore.KeystoreType;
import logging.Logger;
import logging.LoggerFactory;

/**
 * Key pairs generated in memory, kept in the cache and, encoded, in the preferences under
 * "<name>:<alias>:private" and "<name>:<alias>:public". For devices without the Android keystore.
 */
public class SharedPreferencesKeystore implements Keystore {

    private final InMemoryKeyCache cache;
    private final SharedPreferences preferences;
    private final String name;
    private final Logger logger;

    public SharedPreferencesKeystore(InMemoryKeyCache cache, SharedPreferences preferences, String name, LoggerFactory loggerFactory) {
        this.cache = cache;
        this.preferences = preferences;
        this.name = name;
        this.logger = LoggerFactory.orDefault(loggerFactory).getLogger("SharedPreferencesKeystore");
    }

    @Override
    public KeystoreType getType() {
        return KeystoreType.IN_MEMORY;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Provider getProvider() {
        try {
            // Returns the provider that the KeyFactory lookup for EC picks, the same lookup
            // getKeyPair uses; the result is null when no provider offers EC.
            return KeyFactory.getInstance("EC").getProvider();
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    @Override
    public KeyPair generateKeyPair(String alias) throws GeneralSecurityException, IOException {
        logger.d("Generate key " + alias);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair keyPair = generator.generateKeyPair();
        // One editor holds both halves so that a single commit writes them: the private key in
        // PKCS#8 form and the public key in X.509 form, which is how getKeyPair decodes them.
        // NO_WRAP keeps each string on one line.
        SharedPreferences.Editor editor = preferences.edit()
                .putString(key(alias, "private"), Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP))
                .putString(key(alias, "public"), Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP));
        // The pair is cached only after commit reports success, so a failed write leaves the cache
        // without it.
        if (!editor.commit()) {
            throw new IOException("Problem committing key " + alias);
        }
        cache.put(alias, keyPair);
        return keyPair;
    }

    @Override
    public KeyPair getKeyPair(String alias) throws GeneralSecurityException {
        // A cache hit returns without reading the preferences.
        KeyPair keyPair = cache.get(alias);
        if (keyPair != null) {
            return keyPair;
        }
        String privateKey = preferences.getString(key(alias, "private"), null);
        String publicKey = preferences.getString(key(alias, "public"), null);
        // If either half is missing there is no key: the method returns null and caches nothing.
        if (privateKey == null || publicKey == null) {
            return null;
        }
        KeyFactory factory = KeyFactory.getInstance("EC");
        // Malformed Base64 makes decode throw IllegalArgumentException, and a bad encoding makes
        // the KeyFactory throw InvalidKeySpecException. A rebuilt pair is cached for later calls.
        keyPair = new KeyPair(factory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP))),
                factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP))));
        cache.put(alias, keyPair);
        return keyPair;
    }

    @Override
    public void deleteKey(String alias) throws IOException {
        logger.d("Delete key " + alias);
        // The cache entry is removed first. If the commit then fails, the preferences still hold
        // both halves and a later getKeyPair loads them back.
        cache.remove(alias);
        if (!preferences.edit().remove(key(alias, "private")).remove(key(alias, "public")).commit()) {
            throw new IOException("Problem committing removal of key " + alias);
        }
    }

    private String key(String alias, String part) {
        return name + ":" + alias + ":" + part;
    }
}
