/*
 * Exposes the token manager to JavaScript through a React Native module whose methods each queue a
 * job on one daemon thread. start builds the clock, the token manager and both attestators into
 * locals and only then swaps them into the fields; every other token call goes through
 * requireStarted or spec, which reject until start has run. Pending-token edits read the stored
 * record, apply a change, stage it again and bump the context version so the repository rereads
 * it. Inspection state and the sabotage maps are plain fields, touched only from jobs on that
 * thread.
 */
package no.obnelin.abt.android.token.core.reactnative;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Timestamp;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.attestation.AttestationSerializer;
import app.attestation.StackTraces;
import app.time.ClockFactory;
import app.time.SlewingClock;
import app.time.Time;
import app.token.ExchangeBundle;
import app.token.RenewToken;
import app.token.SignedToken;
import app.token.SignedTokenFactory;
import app.token.Token;
import app.token.TokenContextImpl;
import app.token.TokenContextsBuilder;
import app.token.TokenKey;
import app.token.TokenManager;
import app.token.TokenSpec;
import app.token.TokenSpecMap;
import app.token.TokenStore;
import attestation.AttestationCallbackBuilder;
import attestation.Attestator;
import attestation.AttestatorBuilder;
import attestation.NoPlayIntegrityAttestator;
import barcodeview.BarcodeViewListener;
import clock.Clock;
import device.AttestationCallback;
import keystore.KeystoreType;
import logging.LoggerFactory;
import no.obnelin.abt.android.token.attestation.DeviceAttestationException;
import no.obnelin.abt.android.token.exception.TokenException;
import no.obnelin.abt.android.token.exception.TokenStateException;
import no.obnelin.abt.android.token.keystore.TokenKeystoreException;
import no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceDetails;
import no.obnelin.abt.core.exchange.grpc.traveller.v1.TravellerToken;
import no.obnelin.abt.core.exchange.pb.v1.TokenReference;
import no.obnelin.abt.exchange.pb.common.AttestationRequest;
import no.obnelin.abt.exchange.pb.common.AttestationResponse;
import uk.org.talvefen.www.talvefen.TicketValidity;
import uk.org.talvefen.www.talvefen.PathEntry;
import visualview.VisualViewListener;

/**
 * The token library for JavaScript. Each method runs on the module's own thread, one at a time,
 * and settles its promise with the result (token maps as the serializers write them, binary data
 * in Base64) or rejects it with the error's class name as code and its stack lines as user info.
 * Binary arguments come in Base64: the server's challenge as an AttestationRequest, its activation
 * as a TravellerToken, a reattestation as an AttestationResponse, inspection nonces as
 * TicketValidity messages.
 */
public abstract class AbstractTokenCoreModule extends ReactContextBaseJavaModule {

    /**
     * getName returns this, the name JavaScript looks the module up under.
     */
    public static final String NAME = "TokenState";

    /** commandAttestationType of the two kinds of attestation. */
    public static final String PLAY_INTEGRITY = "playIntegrity";
    /**
     * Both strings also key attestationSabotage in attest, and attestPending stores them as the
     * attestation type of the pending token.
     */
    public static final String NONCE_ONLY = "nonceOnly";

    /** Key operations that setKeysSabotage can make fail. */
    public static final String KEYS_GENERATE = "generate";
    /**
     * generate is checked before a new or renewal key is made, sign inside sign and container, and
     * delete before a renewal is dropped, a renewal replaces the active token or a context is
     * cleared.
     */
    public static final String KEYS_SIGN = "sign";
    public static final String KEYS_DELETE = "delete";

    /**
     * One thread runs every job in submission order, so the fields below are never read and
     * written by two calls at once and need no lock; as a daemon it does not keep the process
     * alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "token-core");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * One serializer shared by every job and used only on the executor thread.
     */
    private final AttestationSerializer serializer = new AttestationSerializer();

    /**
     * manager, specs, clock, signer and both attestators stay null until start assigns them
     * together in one job; requireStarted checks manager as the marker for all of them.
     */
    private TokenManager manager;
    private TokenSpecMap specs;
    private Clock clock;
    private SignedTokenFactory signer;
    private Attestator attestator;
    private Attestator nonceOnlyAttestator;
    /**
     * Set by start, or built lazily by details when device information is asked for before start.
     */
    private AttestationCallback detailsProvider;
    /**
     * An empty map means no sabotage; the set and clear methods replace the whole map rather than
     * changing it in place.
     */
    private Map<String, Object> attestationSabotage = Collections.emptyMap();
    private Map<String, Object> keysSabotage = Collections.emptyMap();
    /**
     * Null while no inspection runs; beginInspection replaces it and endInspection clears it.
     */
    private Inspection inspection;

    /** The context under inspection and how its barcodes are signed. */
    private static final class Inspection {
        final String contextId;
        final boolean includeCertificate;
        /**
         * Paths added to every barcode container signed during this inspection.
         */
        final List<String> paths;

        Inspection(String contextId, boolean includeCertificate, List<String> paths) {
            this.contextId = contextId;
            this.includeCertificate = includeCertificate;
            this.paths = paths;
        }
    }

    public AbstractTokenCoreModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    protected interface Job {
        Object run() throws Exception;
    }

    /** Runs the job on the module's thread and settles the promise with its result or error. */
    protected void run(Promise promise, Job job) {
        // Any Throwable rejects the promise with its class name as code, so even an Error does not
        // escape to the executor thread and the queue keeps running.
        executor.execute(() -> {
            Object result;
            try {
                result = job.run();
            } catch (Throwable e) {
                promise.reject(e.getClass().getName(), e.getMessage(), e, StackTraces.toStackTraceMap(e));
                return;
            }
            // Resolved outside the try, so only the job's own failures become a rejection.
            promise.resolve(result);
        });
    }

    // --- Set-up

    /**
     * contexts: the context ids. configuration: clientId, scope, refreshMarginMillis (device details),
     * timeServer ("host" or "host:port"; without it the clock is the system's until calibrated),
     * timeServerTimeoutMillis, timeServerRequests, clockToleranceMillis, attestationTimeoutMillis.
     * options: skipPlayIntegrity.
     */
    public void start(ReadableArray contexts, ReadableMap configuration, ReadableMap options, Promise promise) {
        // Everything new is built in locals and assigned to the fields only at the end, so a
        // failure midway, such as a bad time server or manager setting, leaves a previous start
        // fully in place.
        run(promise, () -> {
            Context context = getReactApplicationContext();
            TokenContextsBuilder contextsBuilder = TokenSpecMap.builder();
            for (int i = 0; i < contexts.size(); i++) {
                contextsBuilder.addContext(TokenContextImpl.builder().setContextId(contexts.getString(i)).build());
            }
            TokenSpecMap newSpecs = contextsBuilder.build();

            // JavaScript numbers arrive as doubles; the tolerance defaults to 1000 and is cut to
            // int.
            SlewingClock newClock = new SlewingClock((int) number(configuration, "clockToleranceMillis", 1000));
            String timeServer = string(configuration, "timeServer");
            // Without a time server the clock gets no delegate here.
            if (timeServer != null) {
                // The timeout defaults to 5000 and the request count to 1, both cut from doubles.
                newClock.setDelegate(ClockFactory.create(context, timeServer, (long) number(configuration, "timeServerTimeoutMillis", 5000),
                        (int) number(configuration, "timeServerRequests", 1)));
            }

            LoggerFactory loggerFactory = new LoggerFactory();
            TokenManager newManager = TokenManager.builder()
                    .setContext(context)
                    .setClock(newClock)
                    .setLoggerFactory(loggerFactory)
                    .setClientId(string(configuration, "clientId"))
                    .setScope(string(configuration, "scope"))
                    .setRefreshMargin((long) number(configuration, "refreshMarginMillis", 0))
                    .build();

            // Built without a context and with Play Integrity skipped, it serves forced nonce-only
            // attestation even while the full attestator uses Play Integrity.
            Attestator nonceOnly = new AttestatorBuilder().setDetailsProvider(newManager.getProvider()).setSkipPlayIntegrity(true).build();
            Attestator full;
            try {
                // The attestation timeout defaults to 30000 and skipPlayIntegrity to false.
                full = new AttestatorBuilder()
                        .setContext(context)
                        .setDetailsProvider(newManager.getProvider())
                        .setTimeoutMillis((int) number(configuration, "attestationTimeoutMillis", 30000))
                        .setLogFactory(loggerFactory)
                        .setSkipPlayIntegrity(bool(options, "skipPlayIntegrity", false))
                        .build();
            } catch (GooglePlayServicesNotAvailableException e) {
                // Without Play services the device attests with the nonce only.
                full = nonceOnly;
            }

            // The old clock is closed only after everything new was built; on the first start
            // there is none to close.
            if (clock != null) {
                clock.close();
            }
            manager = newManager;
            specs = newSpecs;
            clock = newClock;
            signer = new SignedTokenFactory(newClock);
            attestator = full;
            nonceOnlyAttestator = nonceOnly;
            detailsProvider = newManager.getProvider();
            // Both inspection views read time from the new clock, so calibration carries over to
            // the codes they show.
            VisualViewListener.getInstance().setClock(newClock::currentTimeMillis);
            BarcodeViewListener.getInstance().setClock(newClock::currentTimeMillis);
            return null;
        });
    }

    public void getToken(String contextId, Promise promise) {
        // serialize turns a context with no cached token into a null result rather than a
        // rejection.
        run(promise, () -> serialize(cached(spec(contextId))));
    }

    // --- The pending new token

    /** nonce: the server's challenge, an AttestationRequest. Resolves with the pending token. */
    public void createPendingNewToken(String contextId, String tokenId, String nonce, Promise promise) {
        run(promise, () -> {
            TokenSpec spec = spec(contextId);
            // Parsing comes first, so bad Base64 or a malformed message rejects before any key is
            // made.
            AttestationRequest request = AttestationRequest.parseFrom(decode(nonce));
            checkTokenId(request.getTokenId(), tokenId);
            checkKeys(KEYS_GENERATE);
            // A challenge without a nonce validity end passes -1 through millis.
            TokenKey key = manager.getRepository().generateKey(spec, tokenId, request.getNonce().toByteArray(),
                    millis(request.hasNonceValidityEnd(), request.getNonceValidityEnd()), request.getGoogleCloudProjectNumber(), request.getRequireAttestation());
            return serialize((Token) key);
        });
    }

    public void setPendingTokenPerformAttestation(String contextId, String tokenId, boolean performAttestation, Promise promise) {
        // Only the perform flag changes; restage keeps every other stored field of the pending
        // token.
        run(promise, () -> restage(spec(contextId), tokenId, state -> state.perform = performAttestation));
    }

    /**
     * Attests the pending token's key: its public key, the challenge nonce and the nonce signed
     * with the key, through Play Integrity unless the device always attests nonce-only.
     */
    public void populatePendingTokenAttestation(String contextId, String tokenId, Promise promise) {
        run(promise, () -> {
            // Nonce-only when the device-wide flag is set or the full attestator is a
            // NoPlayIntegrityAttestator; otherwise the full attestator is used.
            boolean nonceOnly = manager.getRepository().isAlwaysNonceOnlyAttestation() || attestator instanceof NoPlayIntegrityAttestator;
            return attestPending(spec(contextId), tokenId, nonceOnly);
        });
    }

    public void populatePendingTokenNonceOnlyAttestation(String contextId, String tokenId, Promise promise) {
        // Always nonce-only, whatever the device-wide flag or the full attestator.
        run(promise, () -> attestPending(spec(contextId), tokenId, true));
    }

    public void populatePendingTokenAttestationCreationError(String contextId, String tokenId, String errorCode, String errorMessage, Promise promise) {
        // The JavaScript error code is stored in the creation error class name field.
        run(promise, () -> restage(spec(contextId), tokenId, state -> {
            state.creationErrorClassName = errorCode;
            state.creationErrorMessage = errorMessage;
        }));
    }

    public void populatePendingTokenAttestationVerificationError(String contextId, String tokenId, String errorCode, String errorMessage, Promise promise) {
        run(promise, () -> restage(spec(contextId), tokenId, state -> {
            state.verificationErrorCode = errorCode;
            state.verificationErrorReason = errorMessage;
        }));
    }

    /** Drops the pending token's attestation and the errors recorded for it. */
    public void removePendingTokenAttestation(String contextId, String tokenId, Promise promise) {
        // Clears every field except the perform flag.
        run(promise, () -> restage(spec(contextId), tokenId, state -> {
            state.attestation = null;
            state.attestationType = null;
            state.creationErrorClassName = null;
            state.creationErrorMessage = null;
            state.verificationErrorCode = null;
            state.verificationErrorReason = null;
        }));
    }

    /** payload: the server's TravellerToken for the pending new token. */
    public void convertPendingNewTokenToActiveToken(String contextId, String tokenId, String payload, Promise promise) {
        run(promise, () -> {
            TokenSpec spec = spec(contextId);
            TravellerToken token = TravellerToken.parseFrom(decode(payload));
            // A payload whose token id is empty passes this check.
            checkTokenId(token.getTokenId(), tokenId);
            // The key is rebuilt from context and id alone; absent validity times become -1.
            return serialize(manager.getRepository().createToken(key(spec, tokenId), token.getSignatureCertificate().toByteArray(),
                    millis(token.hasTokenValidityStart(), token.getTokenValidityStart()), millis(token.hasTokenValidityEnd(), token.getTokenValidityEnd()), false));
        });
    }

    // --- Renewal

    /** nonce: the server's challenge for the renewal, an AttestationRequest. Resolves with the active token. */
    public void createPendingRenewToken(String contextId, String tokenId, String renewTokenId, String nonce, Promise promise) {
        run(promise, () -> {
            TokenSpec spec = spec(contextId);
            // The active token must exist under tokenId before anything is parsed or generated.
            SignedToken active = active(spec, tokenId);
            AttestationRequest request = AttestationRequest.parseFrom(decode(nonce));
            // The challenge is checked against the renewal's id, not the active token's.
            checkTokenId(request.getTokenId(), renewTokenId);
            checkKeys(KEYS_GENERATE);
            manager.getRepository().generateRenewalKey(active, renewTokenId, request.getNonce().toByteArray(),
                    millis(request.hasNonceValidityEnd(), request.getNonceValidityEnd()), request.getGoogleCloudProjectNumber(), request.getRequireAttestation());
            // Resolves with the cached token, whose parent is now the renewal, the same place
            // pending looks for it.
            return serialize(cached(spec));
        });
    }

    public void clearPendingRenewableToken(String contextId, String tokenId, Promise promise) {
        run(promise, () -> {
            SignedToken active = active(spec(contextId), tokenId);
            checkKeys(KEYS_DELETE);
            // Passes null in place of the renewal and keeps the active token's attestRequired
            // flag.
            return serialize(manager.getRepository().refreshToken(active, null, active.isAttestRequired()));
        });
    }

    /** payload: the server's TravellerToken for the renewal, which takes the active token's place. */
    public void convertPendingRenewTokenToActiveToken(String contextId, String tokenId, String renewTokenId, String payload, Promise promise) {
        // Same path as the next method, with mustBeRenewed false.
        run(promise, () -> renew(contextId, tokenId, renewTokenId, payload, false));
    }

    /** As convertPendingRenewTokenToActiveToken, but the new active token must be renewed with attestation. */
    public void convertPendingTokenToActiveTokenWhichMustBeRenewed(String contextId, String tokenId, String renewTokenId, String payload, Promise promise) {
        run(promise, () -> renew(contextId, tokenId, renewTokenId, payload, true));
    }

    // --- Reattestation

    /** nonce: the server's AttestationResponse asking for reattestation by its deadline. */
    public void markReattestation(String contextId, String tokenId, String nonce, Promise promise) {
        run(promise, () -> {
            SignedToken active = active(spec(contextId), tokenId);
            AttestationResponse response = AttestationResponse.parseFrom(decode(nonce));
            checkTokenId(response.getTokenId(), tokenId);
            // The response is kept on the active token; buildReattestation and clearReattestation
            // work on it later.
            active.setReattestation(response);
            return serialize(active);
        });
    }

    /**
     * Attests the active token's key for the marked reattestation with the given nonce (the marked
     * one when null). Resolves with the attestation message.
     */
    public void buildReattestation(String contextId, String tokenId, String nonce, Promise promise) {
        run(promise, () -> {
            SignedToken active = active(spec(contextId), tokenId);
            AttestationResponse response = active.getReattestation();
            // Rejects unless markReattestation stored a response first.
            if (response == null) {
                throw new TokenStateException("No reattestation marked for token " + tokenId);
            }
            // A given nonce in Base64 overrides the marked one; null uses the nonce from the
            // stored response.
            byte[] challenge = nonce != null ? decode(nonce) : response.getNonce().toByteArray();
            boolean nonceOnly = manager.getRepository().isAlwaysNonceOnlyAttestation() || attestator instanceof NoPlayIntegrityAttestator;
            // The attestation message goes back as Base64 with no line breaks.
            return encode(attest(active, challenge, response.getGoogleCloudProjectNumber(), nonceOnly).toByteArray());
        });
    }

    public void clearReattestation(String contextId, String tokenId, Promise promise) {
        run(promise, () -> {
            SignedToken active = active(spec(contextId), tokenId);
            active.clearReattestation();
            return serialize(active);
        });
    }

    public void clearByContextId(String contextId, Promise promise) {
        run(promise, () -> {
            TokenSpec spec = spec(contextId);
            // Delete sabotage is checked before anything is removed.
            checkKeys(KEYS_DELETE);
            manager.getRepository().clearToken(spec);
            return null;
        });
    }

    /**
     * Signs a container for the token (active or pending) with the nonces (Base64) and paths,
     * including the token's certificate on request. Resolves with the container.
     */
    public void encodeAsSecureContainer(String contextId, String tokenId, ReadableArray nonces, ReadableArray paths, boolean includeCertificate,
            Promise promise) {
        run(promise, () -> {
            TokenSpec spec = spec(contextId);
            Token token = cached(spec);
            // tokenId may name the active token or its pending renewal, which is the active
            // token's parent; a cached token that is not a SignedToken is the pending new one and
            // is matched directly.
            if (token instanceof SignedToken && !tokenId.equals(token.getTokenId())) {
                token = ((SignedToken) token).getParent();
            }
            // Null here covers a context with no token at all.
            if (token == null || !tokenId.equals(token.getTokenId())) {
                throw new TokenStateException("No token " + tokenId + " in " + contextId);
            }
            List<byte[]> entries = new ArrayList<>();
            for (int i = 0; i < nonces.size(); i++) {
                entries.add(decode(nonces.getString(i)));
            }
            List<String> pathList = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                pathList.add(paths.getString(i));
            }
            return encode(container(spec, token, entries, pathList, includeCertificate));
        });
    }

    // --- Inspection

    /**
     * Starts showing the active token's codes in the inspection views. options: margin (codes left
     * when the visual views warn), offline, includeCertificate and paths (for the barcodes).
     */
    public void beginInspection(String contextId, ReadableMap options, Promise promise) {
        run(promise, () -> {
            // Rejects unless the context has an active token of any id; the token is not kept,
            // since updateInspectionNonces looks it up again each time.
            active(spec(contextId), null);
            List<String> paths = new ArrayList<>();
            // paths is optional, and a null options map gives no paths.
            ReadableArray array = options != null && options.hasKey("paths") ? options.getArray("paths") : null;
            for (int i = 0; array != null && i < array.size(); i++) {
                paths.add(array.getString(i));
            }
            // Replaces any running inspection, even one of another context.
            inspection = new Inspection(contextId, bool(options, "includeCertificate", false), paths);
            // margin defaults to 0 and offline to false.
            VisualViewListener.getInstance().begin((long) number(options, "margin", 0), bool(options, "offline", false));
            BarcodeViewListener.getInstance().begin();
            return null;
        });
    }

    public void endInspection(Promise promise) {
        run(promise, () -> {
            inspection = null;
            VisualViewListener.getInstance().end();
            BarcodeViewListener.getInstance().end();
            return null;
        });
    }

    /**
     * nonces: TicketValidity messages by any keys, taken in key order. The visual views show each
     * nonce's visual code in its time; the barcode views a container signed over it.
     */
    public void updateInspectionNonces(String contextId, ReadableMap nonces, Promise promise) {
        run(promise, () -> {
            // Rejects unless the running inspection is of this context; its paths and certificate
            // choice then shape each barcode.
            Inspection current = inspection(contextId);
            List<byte[]> tickets = new ArrayList<>();
            // The TreeMap sorts by key, so keys b and a give the ticket under a first; the keys
            // themselves are dropped.
            for (Object value : new TreeMap<>(nonces.toHashMap()).values()) {
                tickets.add(decode((String) value));
            }
            // The visual views get every ticket as given, including ones the loop below skips.
            VisualViewListener.getInstance().update(tickets);
            List<BarcodeViewListener.Payload> payloads = new ArrayList<>();
            try {
                TokenSpec spec = spec(contextId);
                SignedToken active = active(spec, null);
                for (byte[] bytes : tickets) {
                    TicketValidity ticket;
                    try {
                        ticket = TicketValidity.parseFrom(bytes);
                    } catch (IOException e) {
                        // An unparsable ticket gets no barcode but does not fail the call.
                        continue;
                    }
                    if (ticket.getVisualTicketInspectionVersion().getVersion() > VisualViewListener.SUPPORTED_VERSION) {
                        // A ticket for a newer visual inspection version than the views support
                        // gets no barcode.
                        continue;
                    }
                    // Each barcode is a container signed over that ticket's nonce alone.
                    byte[] content = container(spec, active, Collections.singletonList(ticket.getNonce().toByteArray()), current.paths, current.includeCertificate);
                    payloads.add(new BarcodeViewListener.Payload((long) Time.toDouble(ticket.getValidFrom()), (long) Time.toDouble(ticket.getValidTo()), content));
                }
            } catch (Exception e) {
                BarcodeViewListener.getInstance().error(e);
                throw e;
            }
            BarcodeViewListener.getInstance().update(payloads);
            return null;
        });
    }

    public void clearInspectionNonces(String contextId, Promise promise) {
        run(promise, () -> {
            // Rejects unless an inspection of this context runs, then empties both kinds of views.
            inspection(contextId);
            VisualViewListener.getInstance().clear();
            BarcodeViewListener.getInstance().clear();
            return null;
        });
    }

    /** The visual code of the nonce (Base64): one digit 0-3 a cell, as the visual views draw it. */
    public void encodeNonceAsVisualCode(String nonce, Promise promise) {
        run(promise, () -> visualcode.VisualCode.encode(decode(nonce)));
    }

    // --- Clock

    /**
     * A time reading fetched by JavaScript: local times before and after, the server's time. It is
     * taken when the round trip is within accuracy, and resolves with whether it was.
     */
    public void calibrateClock(double startTime, double endTime, double serverTime, double accuracy, Promise promise) {
        run(promise, () -> {
            Clock current = requireStarted().clock;
            // Rejects the reading when the round trip exceeds accuracy: start 1000, end 1300 and
            // accuracy 200 give 300 > 200, so false comes back and the clock is left alone.
            if (endTime - startTime > accuracy) {
                return false;
            }
            ((SlewingClock) current).onTimeReceived((long) (endTime - startTime), (long) startTime, 0, (long) serverTime);
            return true;
        });
    }

    public void currentTimeMillis(Promise promise) {
        // Cast to double so the value reaches JavaScript as a number.
        run(promise, () -> (double) requireStarted().clock.currentTimeMillis());
    }

    public void invalidateClock(Promise promise) {
        run(promise, () -> {
            requireStarted().clock.invalidate();
            return null;
        });
    }

    public void refreshClock(Promise promise) {
        run(promise, () -> {
            requireStarted().clock.refresh();
            return null;
        });
    }

    public void isClockEnabled(Promise promise) {
        run(promise, () -> requireStarted().clock.isEnabled());
    }

    public void setClockEnabled(boolean enabled, Promise promise) {
        run(promise, () -> {
            requireStarted().clock.setEnabled(enabled);
            return null;
        });
    }

    // --- Device-wide flag and device

    public void isAlwaysNonceOnlyAttestation(Promise promise) {
        run(promise, () -> requireStarted().manager.getRepository().isAlwaysNonceOnlyAttestation());
    }

    public void setAlwaysNonceOnlyAttestation(boolean enabled, Promise promise) {
        run(promise, () -> {
            requireStarted().manager.getRepository().setAlwaysNonceOnlyAttestation(enabled);
            return null;
        });
    }

    public void getDeviceId(Promise promise) {
        // details works before start, building a default provider when none exists.
        run(promise, () -> details().getDeviceId());
    }

    public void getDeviceInfo(Promise promise) {
        run(promise, () -> {
            DeviceDetails details = details();
            WritableNativeMap map = new WritableNativeMap();
            map.putString("deviceId", details.getDeviceId());
            map.putString("manufacturer", details.getManufacturer());
            map.putString("model", details.getModel());
            map.putString("osVersion", details.getOsVersion());
            map.putInt("sdkInt", details.getSdkInt());
            // emulator judges from build properties, independent of the device details.
            map.putBoolean("emulator", emulator());
            return map;
        });
    }

    public void isEmulator(Promise promise) {
        run(promise, this::emulator);
    }

    // --- Test hooks

    /** Keys "playIntegrity" and "nonceOnly": that kind of attestation fails with the value as message. */
    public void setAttestationSabotage(ReadableMap sabotage, Promise promise) {
        run(promise, () -> {
            // Replaces the whole map, so keys left out stop failing.
            attestationSabotage = sabotage.toHashMap();
            return null;
        });
    }

    public void clearAttestationSabotage(Promise promise) {
        run(promise, () -> {
            attestationSabotage = Collections.emptyMap();
            return null;
        });
    }

    /** Keys "generate", "sign" and "delete": that key operation fails with the value as message. */
    public void setKeysSabotage(ReadableMap sabotage, Promise promise) {
        run(promise, () -> {
            keysSabotage = sabotage.toHashMap();
            return null;
        });
    }

    public void clearKeysSabotage(Promise promise) {
        run(promise, () -> {
            keysSabotage = Collections.emptyMap();
            return null;
        });
    }

    /** Centimetres on this screen in layout points (density-independent pixels). */
    public void convertCmToPoints(double centimeters, Promise promise) {
        run(promise, () -> {
            DisplayMetrics metrics = getReactApplicationContext().getResources().getDisplayMetrics();
            // Inches times xdpi gives pixels, and dividing by density gives points: 2.54 cm at
            // xdpi 420 and density 2.625 is 420 pixels, 160 points.
            return centimeters / 2.54 * metrics.xdpi / metrics.density;
        });
    }

    // --- Helpers

    private AbstractTokenCoreModule requireStarted() throws TokenStateException {
        // A null manager means start has not completed, so none of the started fields can be used
        // yet.
        if (manager == null) {
            throw new TokenStateException("Token module not started");
        }
        return this;
    }

    private TokenSpec spec(String contextId) throws TokenStateException {
        // The context ids come from start's contexts array; any other id rejects.
        TokenSpec spec = requireStarted().specs.getSpec(contextId);
        if (spec == null) {
            throw new TokenStateException("Unknown token context " + contextId);
        }
        return spec;
    }

    private Token cached(TokenSpec spec) throws TokenException {
        // May be null when the context holds no token; callers check for that.
        return manager.getRepository().getCachedToken(spec);
    }

    /** The context's active token, which must have the id where one is given. */
    private SignedToken active(TokenSpec spec, String tokenId) throws TokenException {
        Token token = cached(spec);
        // A null tokenId accepts whatever active token the context has.
        if (!(token instanceof SignedToken) || tokenId != null && !tokenId.equals(token.getTokenId())) {
            throw new TokenStateException("No active token " + (tokenId != null ? tokenId + " " : "") + "in " + spec.getAlias());
        }
        return (SignedToken) token;
    }

    private Inspection inspection(String contextId) throws TokenStateException {
        Inspection current = inspection;
        if (current == null || !current.contextId.equals(contextId)) {
            throw new TokenStateException("No inspection of " + contextId);
        }
        return current;
    }

    private static TokenKey key(TokenSpec spec, String tokenId) {
        // The key carries only context and id; its keystore type is null.
        return new TokenKey() {
            @Override
            public String getTokenId() {
                return tokenId;
            }

            @Override
            public TokenSpec getContext() {
                return spec;
            }

            @Override
            public KeystoreType getKeystoreType() {
                return null;
            }
        };
    }

    /**
     * Checks run in order: context, active token id, payload parse, renewal id, delete sabotage;
     * only then does updateToken replace the active token.
     */
    private Object renew(String contextId, String tokenId, String renewTokenId, String payload, boolean mustBeRenewed) throws Exception {
        TokenSpec spec = spec(contextId);
        SignedToken active = active(spec, tokenId);
        TravellerToken token = TravellerToken.parseFrom(decode(payload));
        checkTokenId(token.getTokenId(), renewTokenId);
        checkKeys(KEYS_DELETE);
        return serialize(manager.getRepository().updateToken(active, key(spec, renewTokenId), token.getSignatureCertificate().toByteArray(),
                millis(token.hasTokenValidityStart(), token.getTokenValidityStart()), millis(token.hasTokenValidityEnd(), token.getTokenValidityEnd()), mustBeRenewed));
    }

    /** The pending token's state as the store keeps it, changed by the caller and staged again. */
    private static final class PendingState {
        boolean perform;
        byte[] attestation;
        String attestationType;
        String creationErrorClassName;
        String creationErrorMessage;
        String verificationErrorReason;
        String verificationErrorCode;
    }

    private interface Change {
        void apply(PendingState state);
    }

    /** Stages the pending token (new or renewal) with the change, and resolves with it. */
    private Object restage(TokenSpec spec, String tokenId, Change change) throws TokenException {
        // Pending new token and pending renewal live in one stored record; the id decides which
        // half is edited, the new one first if both carry it.
        TokenStore store = manager.getStore();
        TokenStore.StoredToken stored = store.getToken(spec);
        boolean isNew = tokenId.equals(stored.getPendingNewTokenId());
        if (!isNew && !tokenId.equals(stored.getPendingRenewalTokenId())) {
            throw new TokenStateException("No pending token " + tokenId + " in " + spec.getAlias());
        }
        // Copies the chosen half into PendingState so one Change works for either.
        PendingState state = new PendingState();
        state.perform = isNew ? stored.getPendingNewTokenPerformAttestation() : stored.getPendingRenewalPerformAttestation();
        state.attestation = isNew ? stored.getPendingNewTokenCommandAttestation() : stored.getPendingRenewalCommandAttestation();
        state.attestationType = isNew ? stored.getPendingNewTokenCommandAttestationType() : stored.getPendingRenewalCommandAttestationType();
        state.creationErrorClassName = isNew ? stored.getPendingNewTokenAttestationCreationErrorClassName() : stored.getPendingRenewalAttestationCreationErrorClassName();
        state.creationErrorMessage = isNew ? stored.getPendingNewTokenAttestationCreationErrorMessage() : stored.getPendingRenewalAttestationCreationErrorMessage();
        state.verificationErrorReason = isNew ? stored.getPendingNewTokenAttestationVerificationErrorReason() : stored.getPendingRenewalAttestationVerificationErrorReason();
        state.verificationErrorCode = isNew ? stored.getPendingNewTokenAttestationVerificationErrorCode() : stored.getPendingRenewalAttestationVerificationErrorCode();
        change.apply(state);
        // The editor closes even when staging fails, and commit runs only after staging succeeded.
        try (TokenStore.Editor editor = store.openEditor(spec)) {
            if (isNew) {
                // Deadline, nonce, project number, requireAttestation and keystore type are
                // written back exactly as stored.
                editor.stagePendingNewToken(tokenId, stored.getPendingNewTokenCommandDeadline(), stored.getPendingNewTokenNonce(), stored.getPendingNewTokenGoogleCloudProjectNumber(), stored.getPendingNewTokenRequireAttestation(), state.perform,
                        state.attestation, state.attestationType, state.creationErrorClassName, state.creationErrorMessage,
                        state.verificationErrorReason, state.verificationErrorCode, stored.getPendingNewTokenKeystoreType());
            } else {
                editor.stagePendingRenewal(tokenId, stored.getPendingRenewalCommandDeadline(), stored.getPendingRenewalNonce(), stored.getPendingRenewalGoogleCloudProjectNumber(), stored.getPendingRenewalRequireAttestation(), state.perform,
                        state.attestationType, state.attestation, state.creationErrorClassName, state.creationErrorMessage,
                        state.verificationErrorReason, state.verificationErrorCode, stored.getPendingRenewalKeystoreType());
            }
            editor.commit();
        }
        // A new version makes the repository read the context again.
        spec.newVersion();
        // Reads the restaged token back through the cache, so the result reflects the committed
        // change.
        return serialize(pending(spec, tokenId));
    }

    /** The pending token with the id: the pending new token, or the active token's renewal. */
    private RenewToken pending(TokenSpec spec, String tokenId) throws TokenException {
        Token token = cached(spec);
        // With an active token the pending one is its parent, the renewal; otherwise the cached
        // token itself, the new one.
        Token pending = token instanceof SignedToken ? ((SignedToken) token).getParent() : token;
        if (!(pending instanceof RenewToken) || !tokenId.equals(pending.getTokenId())) {
            throw new TokenStateException("No pending token " + tokenId + " in " + spec.getAlias());
        }
        return (RenewToken) pending;
    }

    private Object attestPending(TokenSpec spec, String tokenId, boolean nonceOnly) throws Exception {
        RenewToken pending = pending(spec, tokenId);
        // A missing command nonce is attested as an empty byte array.
        byte[] nonce = pending.getCommandNonce() != null ? pending.getCommandNonce() : new byte[0];
        byte[] message = attest(pending, nonce, pending.getGoogleCloudProjectNumber(), nonceOnly).toByteArray();
        // The message is stored with its type, so a later read can tell nonce-only from Play
        // Integrity attestation.
        return restage(spec, tokenId, state -> {
            state.attestation = message;
            state.attestationType = nonceOnly ? NONCE_ONLY : PLAY_INTEGRITY;
        });
    }

    private MessageLite attest(Token token, byte[] challenge, long cloudProjectNumber, boolean nonceOnly) throws Exception {
        String kind = nonceOnly ? NONCE_ONLY : PLAY_INTEGRITY;
        // Sabotage is looked up by kind, before any signing happens.
        Object sabotage = attestationSabotage.get(kind);
        if (sabotage != null) {
            throw new DeviceAttestationException(new IllegalStateException(String.valueOf(sabotage)));
        }
        // A token without a public key is attested with an empty one.
        byte[] publicKey = token.getPublicKey() != null ? token.getPublicKey() : new byte[0];
        // The challenge is signed with the token's key and handed to the chosen attestator
        // together with it.
        return (nonceOnly ? nonceOnlyAttestator : attestator).attest(publicKey, challenge, sign(token, challenge), cloudProjectNumber);
    }

    private byte[] sign(Token token, byte[] data) throws Exception {
        // Sign sabotage fails before the key is even looked at.
        checkKeys(KEYS_SIGN);
        if (token.getPrivateKey() == null) {
            throw new TokenKeystoreException("No key for token " + token.getTokenId());
        }
        Signature signature;
        try {
            // Tries the token's own provider first; if it lacks the algorithm or is null, which
            // getInstance rejects with IllegalArgumentException, the default providers are used.
            signature = Signature.getInstance("SHA256withECDSA", token.getProvider());
        } catch (NoSuchAlgorithmException | IllegalArgumentException e) {
            signature = Signature.getInstance("SHA256withECDSA");
        }
        signature.initSign(token.getPrivateKey());
        signature.update(data);
        return signature.sign();
    }

    private byte[] container(TokenSpec spec, Token token, List<byte[]> nonces, List<String> paths, boolean includeCertificate) throws Exception {
        checkKeys(KEYS_SIGN);
        PathEntry[] pathEntries = new PathEntry[paths.size()];
        for (int i = 0; i < pathEntries.length; i++) {
            pathEntries[i] = PathEntry.newBuilder().setPath(paths.get(i)).build();
        }
        // The container names the token by id and its context by alias.
        TokenReference tokenMessage = TokenReference.newBuilder().setTokenId(token.getTokenId()).setContextId(spec.getAlias()).build();
        // signer, built in start on the current clock, signs the bundle with the token's key.
        return signer.sign(new ExchangeBundle(tokenMessage, nonces, pathEntries, includeCertificate), token).toByteArray();
    }

    private void checkKeys(String operation) throws TokenKeystoreException {
        Object sabotage = keysSabotage.get(operation);
        if (sabotage != null) {
            throw new TokenKeystoreException(String.valueOf(sabotage));
        }
    }

    private static void checkTokenId(String inPayload, String expected) throws TokenStateException {
        // An empty id in the payload matches any token: an empty id passes for abc, x does not.
        if (!inPayload.isEmpty() && !inPayload.equals(expected)) {
            throw new TokenStateException("Payload is for token " + inPayload + ", not " + expected);
        }
    }

    private DeviceDetails details() {
        if (detailsProvider == null) {
            // Built once and kept until start replaces it with the manager's provider.
            detailsProvider = AttestationCallbackBuilder.forContext(getReactApplicationContext())
                    .withDefaultOptions().withDefaultCache().withDefaultClient().withDefaultLogging().build();
        }
        return detailsProvider.getDeviceDetails();
    }

    private boolean emulator() {
        // True when any one of these build properties matches.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("emulator");
    }

    private Object serialize(Token token) {
        return token == null ? null : serializer.serialize(token);
    }

    private static long millis(boolean present, Timestamp timestamp) {
        // -1 stands for an absent timestamp.
        return present ? (long) Time.toDouble(timestamp) : -1;
    }

    private static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    private static String encode(byte[] bytes) {
        // NO_WRAP keeps line breaks out of strings sent to JavaScript.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static String string(ReadableMap map, String key) {
        // A missing key, an explicit null or a null map all give null.
        return map != null && map.hasKey(key) && !map.isNull(key) ? map.getString(key) : null;
    }

    private static double number(ReadableMap map, String key, double fallback) {
        // Falls back for a missing key, an explicit null or a null map.
        return map != null && map.hasKey(key) && !map.isNull(key) ? map.getDouble(key) : fallback;
    }

    private static boolean bool(ReadableMap map, String key, boolean fallback) {
        return map != null && map.hasKey(key) && !map.isNull(key) ? map.getBoolean(key) : fallback;
    }
}
