/*
 * Bundles the token state module and the two inspection view managers into one ReactPackage for a
 * React Native host to register. Each call builds new instances: one TokenStateModule bound to the
 * given context, and the visual and barcode view managers, which are built without it. No
 * JavaScript modules are declared.
 */
package no.obnelin.abt.android.token.state.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import no.obnelin.abt.android.token.core.reactnative.view.BarcodeInspectionModule;
import no.obnelin.abt.android.token.core.reactnative.view.VisualInspectionModule;

@SuppressWarnings({"unused", "Convert2Diamond"})
public class TokenStatePackage implements ReactPackage {

    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The explicit type argument makes the list's element type NativeModule, matching the
        // return type.
        return Arrays.<NativeModule> asList(
            new TokenStateModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager> asList(
            new VisualInspectionModule(),
            new BarcodeInspectionModule()
        );
    }
}
