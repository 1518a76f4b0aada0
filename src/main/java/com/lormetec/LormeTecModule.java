/*
 * Bridges a JavaScript caller to KettleFacade: each React method either forwards its arguments to
 * a static facade call, or reads a facade value and resolves the given promise with it. Provider
 * and consent enums cross the bridge as integer codes, with providers as 1 to 3 and consents as
 * 1001 to 1004. The same tables are written out separately in each direction, so getEnabledModules
 * must agree with start and stop, and getGrantedConsents must agree with grant and revoke. The
 * module keeps no state of its own.
 */
package com.lormetec;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import consent.ConsentType;
import consent.ProviderType;

import app.consent.KettleFacade;

import com.facebook.react.module.annotations.ReactModule;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;

import java.net.MalformedURLException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@ReactModule(name = LormeTecModule.NAME)
public class LormeTecModule extends ReactContextBaseJavaModule {
  /**
   * JavaScript finds the module by this name; both the annotation and getName use this constant,
   * so they cannot drift apart.
   */
  public static final String NAME = "LormeTec";

  public LormeTecModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void addCustomEvent(String eventName, String metadata) {
    KettleFacade.addCustomEvent(eventName, metadata);
  }

  @ReactMethod
  public void deleteCollectedData(Promise promise) {
    // The facade answers through a callback, and its argument goes to JavaScript unchanged; the
    // lambda returns null only because the callback type expects a return value.
    KettleFacade.deleteCollectedData(deleted -> {
      promise.resolve(deleted);
      return null;
    });
  }

  @ReactMethod
  public void getEnabledModules(Promise promise) {
    List<ProviderType> providers = KettleFacade.getEnabledProviders();
    // Codes are stored in list order, and an entry matched by no case stays 0, the default for a
    // new int array. For example, [ACTIVITY, LOCATION] resolves to [2, 1].
    int[] providerTypes = new int[providers.size()];

    for (int i = 0; i < providers.size(); ++i) {
      switch (providers.get(i)) {
        case LOCATION:
          providerTypes[i] = 1;
          break;
        case ACTIVITY:
          providerTypes[i] = 2;
          break;
        case BLUETOOTH:
          providerTypes[i] = 3;
          break;
      }
    }

    WritableArray array = Arguments.createArray();
    for (int providerType : providerTypes) {
      array.pushInt(providerType);
    }
    promise.resolve(array);
  }

  @ReactMethod
  public void getGrantedConsents(Promise promise) {
    List<ConsentType> consents = KettleFacade.getGrantedConsents();
    // Uses the same encoding pattern as getEnabledModules with the 1001 to 1004 table, so a list
    // holding only ADS resolves to [1004].
    int[] consentTypes = new int[consents.size()];

    for (int i = 0; i < consents.size(); ++i) {
      switch (consents.get(i)) {
        case SURVEYS:
          consentTypes[i] = 1001;
          break;
        case ANALYTICS:
          consentTypes[i] = 1002;
          break;
        case CAMPAIGNS:
          consentTypes[i] = 1003;
          break;
        case ADS:
          consentTypes[i] = 1004;
          break;
      }
    }

    WritableArray array = Arguments.createArray();
    for (int consentType : consentTypes) {
      array.pushInt(consentType);
    }
    promise.resolve(array);
  }

  @ReactMethod
  public void getIdentifier(Promise promise) {
    promise.resolve(KettleFacade.getIdentifier());
  }

  @ReactMethod
  public void getPrivacyDashboardUrl(Promise promise) throws MalformedURLException, NoSuchAlgorithmException, JSONException {
    // The facade's value goes straight to the promise with no conversion.
    promise.resolve(KettleFacade.getPrivacyDashboard());
  }

  @ReactMethod
  public void getPrivacyTermsUrl(Promise promise) {
    // A fixed string that is not read from the facade.
    promise.resolve("https://terms.example/");
  }

  @ReactMethod
  public void grant(ReadableArray consentTypes) {
    // Codes outside 1001 to 1004 are skipped without error, so [1002, 7] grants only ANALYTICS.
    // Duplicates are kept. An empty or wholly unknown input still calls grantConsents, with an
    // empty array.
    ArrayList<ConsentType> consents = new ArrayList<>();
    for (int i = 0; i < consentTypes.size(); ++i) {
      switch (consentTypes.getInt(i)) {
        case 1001:
          consents.add(ConsentType.SURVEYS);
          break;
        case 1002:
          consents.add(ConsentType.ANALYTICS);
          break;
        case 1003:
          consents.add(ConsentType.CAMPAIGNS);
          break;
        case 1004:
          consents.add(ConsentType.ADS);
          break;
      }
    }
    KettleFacade.grantConsents(consents.toArray(new ConsentType[0]));
  }

  @ReactMethod
  public void isStarted(Promise promise) {
    promise.resolve(KettleFacade.isStarted());
  }

  @ReactMethod
  public void revoke(ReadableArray consentTypes) {
    // Decodes with the same table as grant, so any change to one must be made to the other.
    ArrayList<ConsentType> consents = new ArrayList<>();
    for (int i = 0; i < consentTypes.size(); ++i) {
      switch (consentTypes.getInt(i)) {
        case 1001:
          consents.add(ConsentType.SURVEYS);
          break;
        case 1002:
          consents.add(ConsentType.ANALYTICS);
          break;
        case 1003:
          consents.add(ConsentType.CAMPAIGNS);
          break;
        case 1004:
          consents.add(ConsentType.ADS);
          break;
      }
    }
    KettleFacade.revokeConsents(consents.toArray(new ConsentType[0]));
  }

  @ReactMethod
  public void setExternalId(String externalId) {
    KettleFacade.setExternalId(externalId);
  }

  @ReactMethod
  public void setMetadata(String key, String value) {
    KettleFacade.setMetadata(key, value);
  }

  @ReactMethod
  public void setPushToken(String pushToken) {
    KettleFacade.setPushToken(pushToken);
  }

  @ReactMethod
  public void start(ReadableArray providerTypes) throws JSONException {
    // Codes 1 to 3 become providers and any other code is dropped, so [3, 9] starts only
    // BLUETOOTH. The facade is called even when nothing matched.
    ArrayList<ProviderType> providers = new ArrayList<>();
    for (int i = 0; i < providerTypes.size(); ++i) {
      switch (providerTypes.getInt(i)) {
        case 1:
          providers.add(ProviderType.LOCATION);
          break;
        case 2:
          providers.add(ProviderType.ACTIVITY);
          break;
        case 3:
          providers.add(ProviderType.BLUETOOTH);
          break;
      }
    }
    KettleFacade.start(providers.toArray(new ProviderType[0]));
  }

  @ReactMethod
  public void stop(ReadableArray providerTypes) throws JSONException {
    // Decodes with the same table as start, so any change to one must be made to the other.
    ArrayList<ProviderType> providers = new ArrayList<>();
    for (int i = 0; i < providerTypes.size(); ++i) {
      switch (providerTypes.getInt(i)) {
        case 1:
          providers.add(ProviderType.LOCATION);
          break;
        case 2:
          providers.add(ProviderType.ACTIVITY);
          break;
        case 3:
          providers.add(ProviderType.BLUETOOTH);
          break;
      }
    }
    KettleFacade.stop(providers.toArray(new ProviderType[0]));
  }

  @ReactMethod
  public void requestBluetoothPermission() {
    // Scanning needs BLUETOOTH_SCAN from Android 12 on; it is asked of the activity in front.
    Activity activity = getCurrentActivity();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && activity != null) {
      // The request uses code 1. The outcome is never reported back to JavaScript, and the method
      // returns nothing whether or not a request was made.
      ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.BLUETOOTH_SCAN}, 1);
    }
  }
}
