/*
 * Exposes the token core operations to JavaScript as a React Native native module. Every operation
 * is an override that passes its arguments and the Promise unchanged to AbstractTokenCoreModule,
 * so the behaviour lives in the base class. What this class adds is the @ReactMethod mark on each
 * method and the two listener methods at the end. Results and errors return to JavaScript through
 * the Promise, since every method is void.
 */
package no.obnelin.abt.android.token.state.reactnative;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import no.obnelin.abt.android.token.core.reactnative.AbstractTokenCoreModule;

@SuppressWarnings("unused")
public class TokenStateModule extends AbstractTokenCoreModule {

    public TokenStateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * options arrives as a ReadableMap built from a JavaScript object, and it is passed on without
     * being read here.
     */
    @Override
    @ReactMethod
    public void beginInspection(String contextId, ReadableMap options, Promise promise) {
        super.beginInspection(contextId, options, promise);
    }

    /**
     * Takes the same three strings as markReattestation below: context id, token id and nonce.
     */
    @Override
    @ReactMethod
    public void buildReattestation(String contextId, String tokenId, String nonce, Promise promise) {
        super.buildReattestation(contextId, tokenId, nonce, promise);
    }

    /**
     * JavaScript numbers arrive as doubles, so the four timing values keep any fractional part
     * that JavaScript sent.
     */
    @Override
    @ReactMethod
    public void calibrateClock(double startTime, double endTime, double serverTime, double accuracy, Promise promise) {
        super.calibrateClock(startTime, endTime, serverTime, accuracy, promise);
    }

    @Override
    @ReactMethod
    public void clearAttestationSabotage(Promise promise) {
        super.clearAttestationSabotage(promise);
    }

    @Override
    @ReactMethod
    public void clearByContextId(String contextId, Promise promise) {
        super.clearByContextId(contextId, promise);
    }

    @Override
    @ReactMethod
    public void clearInspectionNonces(String contextId, Promise promise) {
        super.clearInspectionNonces(contextId, promise);
    }

    @Override
    @ReactMethod
    public void clearKeysSabotage(Promise promise) {
        super.clearKeysSabotage(promise);
    }

    @Override
    @ReactMethod
    public void clearPendingRenewableToken(String contextId, String tokenId, Promise promise) {
        super.clearPendingRenewableToken(contextId, tokenId, promise);
    }

    @Override
    @ReactMethod
    public void clearReattestation(String contextId, String tokenId, Promise promise) {
        super.clearReattestation(contextId, tokenId, promise);
    }

    /**
     * centimeters is a double, and zero or negative values are passed on as they are, with no
     * check here.
     */
    @Override
    @ReactMethod
    public void convertCmToPoints(double centimeters, Promise promise) {
        super.convertCmToPoints(centimeters, promise);
    }

    @Override
    @ReactMethod
    public void convertPendingNewTokenToActiveToken(String contextId, String tokenId, String payload, Promise promise) {
        super.convertPendingNewTokenToActiveToken(contextId, tokenId, payload, promise);
    }

    /**
     * tokenId and renewTokenId are both Strings, so swapping them compiles and is passed on
     * unnoticed; the order must match the JavaScript call.
     */
    @Override
    @ReactMethod
    public void convertPendingRenewTokenToActiveToken(String contextId, String tokenId, String renewTokenId, String payload, Promise promise) {
        super.convertPendingRenewTokenToActiveToken(contextId, tokenId, renewTokenId, payload, promise);
    }

    /**
     * Same parameters as the previous method; the only difference is which base method runs.
     */
    @Override
    @ReactMethod
    public void convertPendingTokenToActiveTokenWhichMustBeRenewed(String contextId, String tokenId, String renewTokenId, String payload,
            Promise promise) {
        super.convertPendingTokenToActiveTokenWhichMustBeRenewed(contextId, tokenId, renewTokenId, payload, promise);
    }

    @Override
    @ReactMethod
    public void createPendingNewToken(String contextId, String tokenId, String nonce, Promise promise) {
        super.createPendingNewToken(contextId, tokenId, nonce, promise);
    }

    /**
     * Same ordering rule as the conversions above: token id, then renew token id, then nonce.
     */
    @Override
    @ReactMethod
    public void createPendingRenewToken(String contextId, String tokenId, String renewTokenId, String nonce, Promise promise) {
        super.createPendingRenewToken(contextId, tokenId, renewTokenId, nonce, promise);
    }

    @Override
    @ReactMethod
    public void currentTimeMillis(Promise promise) {
        super.currentTimeMillis(promise);
    }

    /**
     * nonces and paths arrive as ReadableArray values from JavaScript arrays, and their contents
     * are not checked here.
     */
    @Override
    @ReactMethod
    public void encodeAsSecureContainer(String contextId, String tokenId, ReadableArray nonces, ReadableArray paths, boolean includeCertificate,
            Promise promise) {
        super.encodeAsSecureContainer(contextId, tokenId, nonces, paths, includeCertificate, promise);
    }

    @Override
    @ReactMethod
    public void encodeNonceAsVisualCode(String nonce, Promise promise) {
        super.encodeNonceAsVisualCode(nonce, promise);
    }

    /**
     * Takes no context id, unlike beginInspection, which takes one.
     */
    @Override
    @ReactMethod
    public void endInspection(Promise promise) {
        super.endInspection(promise);
    }

    @Override
    @ReactMethod
    public void getDeviceId(Promise promise) {
        super.getDeviceId(promise);
    }

    @Override
    @ReactMethod
    public void getDeviceInfo(Promise promise) {
        super.getDeviceInfo(promise);
    }

    @Override
    @ReactMethod
    public void getToken(String contextId, Promise promise) {
        super.getToken(contextId, promise);
    }

    @Override
    @ReactMethod
    public void invalidateClock(Promise promise) {
        super.invalidateClock(promise);
    }

    @Override
    @ReactMethod
    public void isAlwaysNonceOnlyAttestation(Promise promise) {
        super.isAlwaysNonceOnlyAttestation(promise);
    }

    @Override
    @ReactMethod
    public void isClockEnabled(Promise promise) {
        super.isClockEnabled(promise);
    }

    @Override
    @ReactMethod
    public void isEmulator(Promise promise) {
        super.isEmulator(promise);
    }

    @Override
    @ReactMethod
    public void markReattestation(String contextId, String tokenId, String nonce, Promise promise) {
        super.markReattestation(contextId, tokenId, nonce, promise);
    }

    @Override
    @ReactMethod
    public void populatePendingTokenAttestation(String contextId, String tokenId, Promise promise) {
        super.populatePendingTokenAttestation(contextId, tokenId, promise);
    }

    /**
     * Same four string parameters as the verification variant below; the only difference is which
     * base method runs.
     */
    @Override
    @ReactMethod
    public void populatePendingTokenAttestationCreationError(String contextId, String tokenId, String errorCode, String errorMessage, Promise promise) {
        super.populatePendingTokenAttestationCreationError(contextId, tokenId, errorCode, errorMessage, promise);
    }

    @Override
    @ReactMethod
    public void populatePendingTokenAttestationVerificationError(String contextId, String tokenId, String errorCode, String errorMessage,
            Promise promise) {
        super.populatePendingTokenAttestationVerificationError(contextId, tokenId, errorCode, errorMessage, promise);
    }

    @Override
    @ReactMethod
    public void populatePendingTokenNonceOnlyAttestation(String contextId, String tokenId, Promise promise) {
        super.populatePendingTokenNonceOnlyAttestation(contextId, tokenId, promise);
    }

    @Override
    @ReactMethod
    public void refreshClock(Promise promise) {
        super.refreshClock(promise);
    }

    @Override
    @ReactMethod
    public void removePendingTokenAttestation(String contextId, String tokenId, Promise promise) {
        super.removePendingTokenAttestation(contextId, tokenId, promise);
    }

    @Override
    @ReactMethod
    public void setAlwaysNonceOnlyAttestation(boolean enabled, Promise promise) {
        super.setAlwaysNonceOnlyAttestation(enabled, promise);
    }

    /**
     * The sabotage settings arrive as a ReadableMap and are handed on unread, while
     * clearAttestationSabotage above takes nothing besides the promise.
     */
    @Override
    @ReactMethod
    public void setAttestationSabotage(ReadableMap sabotage, Promise promise) {
        super.setAttestationSabotage(sabotage, promise);
    }

    @Override
    @ReactMethod
    public void setClockEnabled(boolean enabled, Promise promise) {
        super.setClockEnabled(enabled, promise);
    }

    @Override
    @ReactMethod
    public void setKeysSabotage(ReadableMap sabotage, Promise promise) {
        super.setKeysSabotage(sabotage, promise);
    }

    @Override
    @ReactMethod
    public void setPendingTokenPerformAttestation(String contextId, String tokenId, boolean performAttestation, Promise promise) {
        super.setPendingTokenPerformAttestation(contextId, tokenId, performAttestation, promise);
    }

    /**
     * contexts is a JavaScript array, and configuration and options are objects; all three are
     * passed on unread.
     */
    @Override
    @ReactMethod
    public void start(ReadableArray contexts, ReadableMap configuration, ReadableMap options, Promise promise) {
        super.start(contexts, configuration, options, promise);
    }

    /**
     * Here nonces is a map, while encodeAsSecureContainer takes its nonces as an array.
     */
    @Override
    @ReactMethod
    public void updateInspectionNonces(String contextId, ReadableMap nonces, Promise promise) {
        super.updateInspectionNonces(contextId, nonces, promise);
    }

    /**
     * NativeEventEmitter in JavaScript calls this whenever a subscription is added for eventName,
     * so the module has to declare it.
     */
    @ReactMethod
    public void addListener(String eventName) {
        // Nothing to register natively.
    }

    /**
     * NativeEventEmitter calls this with the number of subscriptions removed; the body is empty,
     * so there is no count to keep in step with addListener.
     */
    @ReactMethod
    public void removeListeners(Integer count) {
    }

}
