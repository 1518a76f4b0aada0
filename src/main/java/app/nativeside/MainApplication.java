/*
 * Starts the app process. onCreate initializes the data SDK from manifest meta-data, WorkManager
 * asks this class for its configuration, and the React Native host asks getPackages for its
 * package list.
 */
package app.nativeside;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.work.Configuration;

import app.config.KettleConfig;
import app.consent.KettleFacade;

import com.facebook.react.ReactPackage;
import com.lormetec.LormeTecPackage;

import java.util.Arrays;
import java.util.List;

import no.obnelin.abt.android.token.state.reactnative.TokenStatePackage;

/**
 * The app's start: sets its SDKs going and lists the React Native packages that the host loads.
 */
public class MainApplication extends Application implements Configuration.Provider {

  @Override
  public void onCreate() {
    // The framework's onCreate runs before the SDK receives this Application.
    super.onCreate();
    try {
      // The data SDK, with the API key and mode from the manifest's meta-data.
      Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
      // An absent production flag falls back to true, and an absent API key reaches the config as
      // null.
      KettleFacade.initialize(new KettleConfig(meta.getString("com.brinelio.kettle.sdk.API_KEY"),
          meta.getBoolean("com.brinelio.kettle.sdk.PRODUCTION_MODE", true)), this);
    } catch (PackageManager.NameNotFoundException e) {
      // Wrapping the error unchecked makes app start fail rather than run without the SDK.
      throw new IllegalStateException(e);
    }
  }

  /** WorkManager (the data SDK's background work) starts on first use with this configuration. */
  @Override
  public Configuration getWorkManagerConfiguration() {
    // An empty builder leaves every WorkManager setting at its default.
    return new Configuration.Builder().build();
  }

  /** The app's packages, in the order the host registers their modules and view managers. */
  public List<ReactPackage> getPackages() {
    // Arrays.asList gives a fixed-size list, and each call creates new package instances.
    return Arrays.<ReactPackage>asList(new LormeTecPackage(), new TokenStatePackage());
  }
}
