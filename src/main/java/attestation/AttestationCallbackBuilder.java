/*
 * Chained calls collect a context, client settings, a handler, caching and logging, and build()
 * returns a FrameworkDetails that reads device details from Build and Settings.Secure. The fields
 * are copied at build(), so later calls on the builder do not change callbacks already built. The
 * withDefault steps read fields set earlier, so they belong after withClient, which overwrites
 * clientId, scope and refreshMargin.
 */
package attestation;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import device.AttestationCallback;
import logging.Logger;
import logging.LoggerFactory;
import no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceDetails;

/**
 * Builds the AttestationCallback that reads the device's details from the Android framework for
 * the given client. The "default" steps fill in what was not given.
 */
public class AttestationCallbackBuilder {

    /** How long cached details are kept when no refresh margin was given. */
    static final long DEFAULT_REFRESH_MARGIN_MILLIS = 24L * 60 * 60 * 1000;

    private final Context context;
    private String clientId;
    private String scope;
    /**
     * Used as the cache age only when withDefaultCache was called; otherwise build() passes 0, so
     * every call reads afresh.
     */
    private long refreshMargin;
    private AttestationHandler handler;
    private boolean cache;
    private LoggerFactory loggerFactory;

    private AttestationCallbackBuilder(Context context) {
        this.context = context;
    }

    public static AttestationCallbackBuilder forContext(Context context) {
        return new AttestationCallbackBuilder(context);
    }

    public AttestationCallbackBuilder withClient(String clientId, String scope, long refreshMargin) {
        this.clientId = clientId;
        this.scope = scope;
        this.refreshMargin = refreshMargin;
        return this;
    }

    /** A refresh margin of zero or less becomes one day. */
    public AttestationCallbackBuilder withDefaultOptions() {
        // Example: withClient(id, scope, 0) then withDefaultOptions gives 86,400,000 ms; if called
        // before withClient, the margin is overwritten again.
        if (refreshMargin <= 0) {
            refreshMargin = DEFAULT_REFRESH_MARGIN_MILLIS;
        }
        return this;
    }

    public AttestationCallbackBuilder withHandler(AttestationHandler handler) {
        this.handler = handler;
        return this;
    }

    /** Details read once are kept for the refresh margin. */
    public AttestationCallbackBuilder withDefaultCache() {
        this.cache = true;
        return this;
    }

    /** Without a client id the app's package name stands for the client. */
    public AttestationCallbackBuilder withDefaultClient() {
        // An explicit client id, even an empty string, is kept; only null is replaced.
        if (clientId == null && context != null) {
            clientId = context.getPackageName();
        }
        return this;
    }

    public AttestationCallbackBuilder withDefaultLogging() {
        loggerFactory = LoggerFactory.orDefault(loggerFactory);
        return this;
    }

    public AttestationCallback build() {
        // Fails at build time, because getDeviceDetails needs a context for its content resolver.
        if (context == null) {
            throw new IllegalStateException("No context provided");
        }
        // The application context is preferred when there is one. A missing handler becomes a
        // no-op. The logger always goes through LoggerFactory.orDefault, even when
        // withDefaultLogging was not called.
        return new FrameworkDetails(context.getApplicationContext() != null ? context.getApplicationContext() : context, clientId, scope,
                cache ? refreshMargin : 0, handler != null ? handler : new NoopAttestationHandler(), LoggerFactory.orDefault(loggerFactory).getLogger("AttestationCallback"));
    }

    /** Reads Build and the device's ANDROID_ID; keeps the result for maxAgeMillis when above zero. */
    static final class FrameworkDetails implements AttestationCallback {
        private final Context context;
        private final String clientId;
        private final String scope;
        private final long maxAgeMillis;
        private final AttestationHandler handler;
        private final Logger logger;
        /**
         * Null until the first read; kept with readAt for the age check.
         */
        private DeviceDetails cached;
        private long readAt;

        FrameworkDetails(Context context, String clientId, String scope, long maxAgeMillis, AttestationHandler handler, Logger logger) {
            this.context = context;
            this.clientId = clientId;
            this.scope = scope;
            this.maxAgeMillis = maxAgeMillis;
            this.handler = handler;
            this.logger = logger;
        }

        @Override
        public synchronized DeviceDetails getDeviceDetails() {
            long now = System.currentTimeMillis();
            // Example: with maxAgeMillis 86,400,000 and a read at T, a call at T+1,000 returns the
            // cache and one at T+86,400,000 reads again. With 0, the check fails unless the system
            // time has gone back.
            if (cached != null && now - readAt < maxAgeMillis) {
                return cached;
            }
            // orEmpty guards each string because protobuf builder setters reject null, and
            // Settings.Secure.getString can return null.
            DeviceDetails.Builder b = DeviceDetails.newBuilder()
                    .setManufacturer(orEmpty(Build.MANUFACTURER))
                    .setModel(orEmpty(Build.MODEL))
                    .setOsVersion(orEmpty(Build.VERSION.RELEASE))
                    .setSdkInt(Build.VERSION.SDK_INT)
                    .setDeviceId(orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)))
                    .setClientId(orEmpty(clientId))
                    .setScope(orEmpty(scope));
            cached = b.build();
            readAt = now;
            logger.d("Device details read for client " + clientId);
            handler.onDeviceDetails(cached);
            return cached;
        }

        private static String orEmpty(String s) {
            return s != null ? s : "";
        }
    }
}
