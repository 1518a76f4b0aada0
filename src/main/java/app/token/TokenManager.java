package app.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import no.obnelin.abt.android.token.TokenPropertyStoreException;
import no.obnelin.abt.android.token.keystore.TokenKeystoreException;

import device.AttestationCallback;
import attestation.AttestationCallbackBuilder;
import attestation.AttestationHandler;
import attestation.NoopAttestationHandler;
import fetch.TokenFetcher;
import keystore.KeystoreClient;
import keystore.KeystoreOptions;
import logging.LoggerFactory;
import storage.InMemoryTokenCache;
import storage.SharedPreferencesKeystore;
import clock.Clock;

/**
 * Holds the parts that Builder wires together; the constructor applies no defaults itself.
 */
public class TokenManager {

    private static final String TAG = "md.p";

    protected final AttestationCallback provider;

    protected final SharedPreferences prefs;

    protected final TokenFetcher tokenFetcher;

    protected final TokenSpec currentToken;

    protected final TokenRepository repository;

    protected final Clock signer;

    protected final Object owner;

    private LoggerFactory loggerFactory;

    protected final Context context;

    protected final Lock lock;

    protected final TokenStore store;

    /**
     * The same timeout is given to the property-store lock and to both keystore clients.
     */
    protected final long timeout;
    protected final String clientId;
    protected final String scope;
    protected final long refreshMargin;

    /**
     * All values are taken as given; use Builder to get defaults filled in.
     */
    public TokenManager(TokenStore store, TokenRepository repository, Object owner, Clock signer, TokenSpec currentToken, AttestationCallback provider, Context context, LoggerFactory loggerFactory, SharedPreferences prefs, Lock lock, long timeout, String clientId, String scope, long refreshMargin, TokenFetcher tokenFetcher) {
        this.store = store;
        this.repository = repository;
        this.owner = owner;
        this.signer = signer;
        this.currentToken = currentToken;
        this.provider = provider;
        this.context = context;
        this.loggerFactory = loggerFactory;
        this.prefs = prefs;
        this.lock = lock;
        this.timeout = timeout;
        this.clientId = clientId;
        this.scope = scope;
        this.refreshMargin = refreshMargin;
        this.tokenFetcher = tokenFetcher;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Clock getSigner() {
        return signer;
    }

    public AttestationCallback getProvider() {
        return provider;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public TokenFetcher getTokenFetcher() {
        return tokenFetcher;
    }

    public TokenSpec getCurrentToken() {
        return currentToken;
    }

    public TokenRepository getRepository() {
        return repository;
    }

    public TokenStore getStore() {
        return store;
    }

    /**
     * Fields left unset fall back to defaults in build().
     */
    static public class Builder {

        private String clientId;
        private String scope;
        private Context context;
        private Clock signer;
        private Object owner;
        private SharedPreferences prefs;
        private long refreshMargin;
        private Lock lock = null;
        private Lock storeLock = null;
        private long timeout = -1;
        private LoggerFactory loggerFactory;

        /**
         * If no prefs were set, context must be set, because the default prefs are read from it.
         */
        public TokenManager build() throws TokenKeystoreException {

            // fall back to defaults for anything that was not configured
            if (lock == null) {
                // Guards the property store.
                lock = new ReentrantLock();
            }

            // Separate from lock; both keystore clients below share it.
            if (storeLock == null) {
                storeLock = new ReentrantLock();
            }

            if(prefs == null) {
                prefs = context.getSharedPreferences("appPrefs", Context.MODE_PRIVATE);
            }

            // -1 marks the timeout as unset; it is replaced with 5000.
            if(timeout == -1) {
                timeout = 5000;
            }

            SharedPreferencesTokenPropertyStore tokenPropertyStore = new SharedPreferencesTokenPropertyStore(prefs, lock, timeout);

            KeystoreOptions options = KeystoreOptions.builder().loggerFactory(loggerFactory).build();

            TokenFetcher tokenFetcher = new TokenFetcher(options, loggerFactory);

            // Gets the same storeLock and timeout as the caching client below, so both keystores
            // hold one lock.
            KeystoreClient fetchingKeyStore = KeystoreClient.builder().lock(storeLock, timeout).delegate(tokenFetcher).build();

            InMemoryTokenCache cache = new InMemoryTokenCache();
            // The cache is backed by prefs under the name "im-obnelin-tokens".
            SharedPreferencesKeystore cachingKeyStore = new SharedPreferencesKeystore(cache, prefs, "im-obnelin-tokens", loggerFactory);
            KeystoreClient keystoreRepository = KeystoreClient.builder().lock(storeLock, timeout).delegate(cachingKeyStore).build();

            // A no-op handler is handed to buildProvider; subclasses can override buildProvider to
            // change this.
            AttestationHandler handler = new NoopAttestationHandler();
            AttestationCallback provider = buildProvider(handler);

            SignedTokenFactory signedTokenFactory = new SignedTokenFactory(signer);

            TokenRepository repository = new TokenRepositoryImpl(fetchingKeyStore, keystoreRepository, signedTokenFactory, signer, tokenPropertyStore, loggerFactory);

            // With no stored context id, the manager is built with a null current token.
            String contextId = tokenPropertyStore.getContextId();

            // restore the token of the context that was active last, if any
            TokenSpec defaultspec = null;
            if(contextId != null) {
                Log.d(TAG, "Load token for current context '" +contextId+ "'");
                defaultspec = TokenContextImpl.builder().setContextId(contextId).build();

                try {

                    // The return value is not used. A load failure is only logged, and the manager
                    // is still built with this spec.
                    repository.getCachedToken(defaultspec);

                } catch (TokenPropertyStoreException e) {
                    Log.d(TAG, "Problem loading token", e);
                }

            }

            // The store given to the manager is the property store, and the fetcher is the one
            // created above, not a value from the builder.
            return new TokenManager(tokenPropertyStore, repository, owner, signer, defaultspec, provider, context, loggerFactory, prefs, lock, timeout, clientId, scope, refreshMargin, tokenFetcher);
        }

        /**
         * Reads clientId, scope, refreshMargin and context as they stand when build() runs, so set
         * them first.
         */
        protected AttestationCallback buildProvider(AttestationHandler handler) {

            AttestationCallback ret = AttestationCallbackBuilder.forContext(context)
                    .withClient(clientId, scope, refreshMargin)
                    .withDefaultOptions()
                    .withHandler(handler)
                    .withDefaultCache()
                    .withDefaultClient()
                    .withDefaultLogging()
                    .build();

            return ret;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setScope(String scope) {
            this.scope = scope;
            return this;
        }

        public Builder setRefreshMargin(long refreshMargin) {
            this.refreshMargin = refreshMargin;
            return this;
        }

        public Builder setSigner(Clock signer) {
            this.signer = signer;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Sets the lock shared by the keystore clients, not the property-store lock.
         */
        public Builder setStoreLock(Lock lock) {
            this.storeLock = lock;
            return this;
        }

        public Builder setLoggerFactory(LoggerFactory loggerFactory) {
            this.loggerFactory = loggerFactory;
            return this;
        }

        /**
         * Sets the property-store lock; setStoreLock covers the keystores.
         */
        public Builder setLock(Lock lock) {
            this.lock = lock;
            return this;
        }

        public Builder setPrefs(SharedPreferences prefs) {
            this.prefs = prefs;
            return this;
        }
    }
}
