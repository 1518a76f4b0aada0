package app.nativeside;

import android.app.Application;

import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

import no.obnelin.abt.android.token.state.reactnative.TokenStatePackage;

/**
 * The app's start: sets its SDKs going and lists the React Native packages that the host loads.
 */
public class MainApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    // Each part's SDK is set going here when the part joins the build.
  }

  /** The app's packages, in the order the host registers their modules and view managers. */
  public List<ReactPackage> getPackages() {
    return Arrays.<ReactPackage>asList(new TokenStatePackage());
  }
}
