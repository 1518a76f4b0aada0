/*
 * Implements Keystore over the platform's AndroidKeyStore provider. Generation creates an EC P-256
 * key for signing and verifying under an alias. Lookups and deletions load a fresh KeyStore
 * instance on each call, so there is no cached state to keep in step. Availability depends only on
 * whether the provider is registered. Failures surface as the checked exceptions of the Java
 * security API.
 */
package fetch;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;

import keystore.Keystore;
import keystore.KeystoreOptions;
import keystore.KeystoreType;
import logging.Logger;
import logging.LoggerFactory;

/**
 * Key pairs in the Android keystore: generated inside it and never leaving it.
 */
public class AndroidKeystore implements Keystore {

    static final String PROVIDER = "AndroidKeyStore";

    private final Logger logger;

    public AndroidKeystore(KeystoreOptions options, LoggerFactory loggerFactory) {
        // An explicit loggerFactory takes precedence over the one in options. When it is null,
        // options must be non-null.
        this.logger = (loggerFactory != null ? loggerFactory : options.getLoggerFactory()).getLogger("AndroidKeystore");
    }

    @Override
    public KeystoreType getType() {
        return KeystoreType.ANDROID;
    }

    @Override
    public boolean isAvailable() {
        return getProvider() != null;
    }

    @Override
    public Provider getProvider() {
        return Security.getProvider(PROVIDER);
    }

    @Override
    public KeyPair generateKeyPair(String alias) throws GeneralSecurityException {
        logger.d("Generate key " + alias);
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, PROVIDER);
        // The key may only sign and verify, and SHA-256 is the only digest it is authorised for.
        generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .build());
        return generator.generateKeyPair();
    }

    @Override
    public KeyPair getKeyPair(String alias) throws GeneralSecurityException, IOException {
        // A missing alias gives a null entry, and both a missing alias and a non-private-key
        // entry, such as a secret key, return null.
        KeyStore.Entry entry = load().getEntry(alias, null);
        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            return null;
        }
        KeyStore.PrivateKeyEntry keyEntry = (KeyStore.PrivateKeyEntry) entry;
        // The public key is read from the certificate the keystore stores with the private key.
        return new KeyPair(keyEntry.getCertificate().getPublicKey(), keyEntry.getPrivateKey());
    }

    @Override
    public void deleteKey(String alias) throws GeneralSecurityException, IOException {
        logger.d("Delete key " + alias);
        load().deleteEntry(alias);
    }

    private KeyStore load() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(PROVIDER);
        // Loading with null initialises this provider's keystore, which needs no stream or
        // password.
        keyStore.load(null);
        return keyStore;
    }
}
