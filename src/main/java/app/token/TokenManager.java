/*
 * Builds and holds the collaborators for token handling. Builder.build fills in defaults, wraps
 * SharedPreferences in a property store, puts the Android keystore and a prefs-backed key cache
 * behind keystore clients that share one lock, builds an attestation callback, and hands all of
 * these to a repository. It then reads the stored context id and, if there is one, makes a spec
 * for it, asks the repository for its cached token and makes that spec the manager's current
 * context. The manager only keeps these objects and exposes some of them through getters.
 */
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
import fetch.AndroidKeystore;
import keystore.KeystoreClient;
import keystore.KeystoreOptions;
import logging.LoggerFactory;
import storage.InMemoryKeyCache;
import storage.SharedPreferencesKeystore;
import clock.Clock;

public class TokenManager {

    private static final String TAG = "TokenManager";

    protected final AttestationCallback provider;

    protected final SharedPreferences prefs;

    protected final AndroidKeystore androidKeystore;

    /**
     * Spec for the context id read from the property store during build, or null when no id was
     * stored.
     */
    protected final TokenSpec currentContext;

    protected final TokenRepository repository;

    protected final Clock clock;

    protected final Object owner;

    private LoggerFactory loggerFactory;

    protected final Context context;

    /**
     * Given to the property store in build; the keystore clients use the builder's separate store
     * lock instead.
     */
    protected final Lock lock;

    /**
     * The SharedPreferencesTokenPropertyStore made in build, the same instance the repository was
     * given.
     */
    protected final TokenStore store;

    /**
     * Set to 5000 in build when left at -1, and passed as the wait to the property store and to
     * both keystore clients.
     */
    protected final long timeout;
    protected final String clientId;
    protected final String scope;
    protected final long refreshMargin;

    /**
     * Stores each argument by reference; nothing is checked for null or copied.
     */
    public TokenManager(TokenStore store, TokenRepository repository, Object owner, Clock clock, TokenSpec currentContext, AttestationCallback provider, Context context, LoggerFactory loggerFactory, SharedPreferences prefs, Lock lock, long timeout, String clientId, String scope, long refreshMargin, AndroidKeystore androidKeystore) {
        this.store = store;
        this.repository = repository;
        this.owner = owner;
        this.clock = clock;
        this.currentContext = currentContext;
        this.provider = provider;
        this.context = context;
        this.loggerFactory = loggerFactory;
        this.prefs = prefs;
        this.lock = lock;
        this.timeout = timeout;
        this.clientId = clientId;
        this.scope = scope;
        this.refreshMargin = refreshMargin;
        this.androidKeystore = androidKeystore;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Clock getClock() {
        return clock;
    }

    public AttestationCallback getProvider() {
        return provider;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public AndroidKeystore getAndroidKeystore() {
        return androidKeystore;
    }

    public TokenSpec getCurrentContext() {
        return currentContext;
    }

    public TokenRepository getRepository() {
        return repository;
    }

    public TokenStore getStore() {
        return store;
    }

    /**
     * Collects settings; build replaces a null lock, store lock or prefs, and a timeout of -1,
     * with defaults.
     */
    static public class Builder {

        private String clientId;
        private String scope;
        private Context context;
        private Clock clock;
        private Object owner;
        private SharedPreferences prefs;
        private long refreshMargin;
        private Lock lock = null;
        private Lock storeLock = null;
        private long timeout = -1;
        private LoggerFactory loggerFactory;

        /**
         * Order matters: the property store must exist before the repository that uses it and
         * before the context id is read from it, and the two keystore clients are built before the
         * repository that combines them.
         */
        public TokenManager build() throws TokenKeystoreException {

            // fall back to defaults for anything that was not configured
            if (lock == null) {
                lock = new ReentrantLock();
            }

            if (storeLock == null) {
                storeLock = new ReentrantLock();
            }

            if(prefs == null) {
                // Needs a context whenever no prefs were set; the same prefs later also back the
                // key cache and go to the manager.
                prefs = context.getSharedPreferences("appPrefs", Context.MODE_PRIVATE);
            }

            if(timeout == -1) {
                timeout = 5000;
            }

            SharedPreferencesTokenPropertyStore tokenPropertyStore = new SharedPreferencesTokenPropertyStore(prefs, lock, timeout);

            KeystoreOptions options = KeystoreOptions.builder().loggerFactory(loggerFactory).build();

            AndroidKeystore androidKeystore = new AndroidKeystore(options, loggerFactory);

            // Gets the same storeLock and timeout as the in-memory client below, so both keystores
            // hold one lock.
            KeystoreClient androidClient = KeystoreClient.builder().lock(storeLock, timeout).delegate(androidKeystore).build();

            InMemoryKeyCache cache = new InMemoryKeyCache();
            // The cache is backed by prefs under the name "im-obnelin-tokens".
            SharedPreferencesKeystore inMemoryKeystore = new SharedPreferencesKeystore(cache, prefs, "im-obnelin-tokens", loggerFactory);
            KeystoreClient inMemoryClient = KeystoreClient.builder().lock(storeLock, timeout).delegate(inMemoryKeystore).build();

            // buildProvider is protected, so a Builder subclass can replace the callback built
            // from this handler.
            AttestationHandler handler = new NoopAttestationHandler();
            AttestationCallback provider = buildProvider(handler);

            SignedTokenFactory signedTokenFactory = new SignedTokenFactory(clock);

            // Both keystore clients, the token factory, the clock and the property store meet
            // here; the manager receives this repository too.
            TokenRepository repository = new TokenRepositoryImpl(androidClient, inMemoryClient, signedTokenFactory, clock, tokenPropertyStore, loggerFactory);

            // With no stored context id, the manager is built with a null current context.
            String contextId = tokenPropertyStore.getContextId();

            // restore the token of the context that was active last, if any
            TokenSpec defaultspec = null;
            if(contextId != null) {
                Log.d(TAG, "Load token for current context '" +contextId+ "'");
                defaultspec = TokenContextImpl.builder().setContextId(contextId).build();

                try {

                    // The returned token is not kept here; a TokenPropertyStoreException is only
                    // logged, and the spec still becomes the current context.
                    repository.getCachedToken(defaultspec);

                } catch (TokenPropertyStoreException e) {
                    Log.d(TAG, "Problem loading token", e);
                }

            }

            // The store given to the manager is the property store, and the Android keystore is the
            // one created above, not a value from the builder.
            return new TokenManager(tokenPropertyStore, repository, owner, clock, defaultspec, provider, context, loggerFactory, prefs, lock, timeout, clientId, scope, refreshMargin, androidKeystore);
        }

        /**
         * Reads context, clientId, scope and refreshMargin from the builder, so their setters must
         * run before build.
         */
        protected AttestationCallback buildProvider(AttestationHandler handler) {

            return AttestationCallbackBuilder.forContext(context)
                    .withClient(clientId, scope, refreshMargin)
                    .withDefaultOptions()
                    .withHandler(handler)
                    .withDefaultCache()
                    .withDefaultClient()
                    .withDefaultLogging()
                    .build();
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setScope(String scope) {
            this.scope = scope;
            return this;
        }

        /**
         * If this is never called, the margin stays at 0, the default of a long field.
         */
        public Builder setRefreshMargin(long refreshMargin) {
            this.refreshMargin = refreshMargin;
            return this;
        }

        public Builder setClock(Clock clock) {
            this.clock = clock;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Sets the lock that both keystore clients share; unlike setLock, it does not reach the
         * property store.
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
         * Sets the lock for the property store and the manager's lock field; the keystore clients
         * ignore it.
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
