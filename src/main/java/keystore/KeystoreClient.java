/*
 * Wraps a Keystore so that generating, reading and deleting key pairs each run under one shared
 * Lock, giving up after a set wait. Each of those three calls hands a lambda to locked, which
 * takes the lock, runs the delegate call and releases the lock afterwards. getType, isAvailable
 * and getProvider go straight to the delegate without the lock. Instances come from Builder, which
 * collects the lock with its timeout and the delegate.
 */
package keystore;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.Provider;
import java.security.ProviderException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import no.obnelin.abt.android.token.keystore.TokenKeystoreException;

/**
 * Runs each key operation of its keystore while holding the lock, waiting for it at most the
 * timeout. Failures come out as TokenKeystoreException.
 */
public class KeystoreClient {

    private final Keystore delegate;
    private final Lock lock;
    private final long timeoutMillis;

    private KeystoreClient(Keystore delegate, Lock lock, long timeoutMillis) {
        this.delegate = delegate;
        this.lock = lock;
        this.timeoutMillis = timeoutMillis;
    }

    public static Builder builder() {
        return new Builder();
    }

    public KeystoreType getType() {
        return delegate.getType();
    }

    public boolean isAvailable() {
        return delegate.isAvailable();
    }

    public Provider getProvider() {
        return delegate.getProvider();
    }

    public KeyPair generateKeyPair(String alias) throws TokenKeystoreException {
        return locked(() -> delegate.generateKeyPair(alias));
    }

    public KeyPair getKeyPair(String alias) throws TokenKeystoreException {
        return locked(() -> delegate.getKeyPair(alias));
    }

    public void deleteKey(String alias) throws TokenKeystoreException {
        locked(() -> {
            delegate.deleteKey(alias);
            // deleteKey has no result, so the lambda returns null to fit Operation.
            return null;
        });
    }

    private interface Operation<T> {
        T run() throws GeneralSecurityException, IOException;
    }

    private <T> T locked(Operation<T> operation) throws TokenKeystoreException {
        try {
            // With a timeout of 0 the call takes the lock only if it is free right now, without
            // waiting.
            if (!lock.tryLock(timeoutMillis, TimeUnit.MILLISECONDS)) {
                throw new TokenKeystoreException("Timeout waiting " + timeoutMillis + " ms for keystore lock");
            }
        } catch (InterruptedException e) {
            // Puts back the interrupt flag that throwing InterruptedException cleared, so callers
            // further up can still see it.
            Thread.currentThread().interrupt();
            throw new TokenKeystoreException(e);
        }
        // The lock is held from here on, so only this block unlocks; a timed-out or interrupted
        // wait above throws before it and never unlocks.
        try {
            return operation.run();
        } catch (GeneralSecurityException | IOException | ProviderException e) {
            throw new TokenKeystoreException(e);
        } finally {
            lock.unlock();
        }
    }

    public static class Builder {

        private Keystore delegate;
        private Lock lock;
        /**
         * Stays 0 unless lock is called, so tryLock then does not wait.
         */
        private long timeoutMillis;

        public Builder lock(Lock lock, long timeoutMillis) {
            this.lock = lock;
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder delegate(Keystore delegate) {
            this.delegate = delegate;
            return this;
        }

        public KeystoreClient build() {
            return new KeystoreClient(delegate, lock, timeoutMillis);
        }
    }
}
