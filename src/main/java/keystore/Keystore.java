/*
 * Abstracts a key store by type. Callers check isAvailable before use, then create, fetch or
 * delete key pairs by alias and sign through the returned provider. Every key operation may throw
 * the checked security or I/O exceptions.
 */
package keystore;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.Provider;

/**
 * Holds EC P-256 key pairs under aliases; what a KeystoreClient delegates to.
 */
public interface Keystore {

    KeystoreType getType();

    /**
     * False where the platform lacks this keystore.
     */
    boolean isAvailable();

    /**
     * The provider that signs with this keystore's keys.
     */
    Provider getProvider();

    /**
     * Creates a key pair under the alias and returns it.
     */
    KeyPair generateKeyPair(String alias) throws GeneralSecurityException, IOException;

    /**
     * Null when no key is stored under the alias.
     */
    KeyPair getKeyPair(String alias) throws GeneralSecurityException, IOException;

    void deleteKey(String alias) throws GeneralSecurityException, IOException;
}
