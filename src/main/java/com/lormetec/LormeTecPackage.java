/*
 * Registers one native module with React Native. Each time the host asks for native modules it
 * gets a single new LormeTecModule bound to the given context, and the list of view managers is
 * always empty.
 */
package com.lormetec;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Hands LormeTecModule to React Native; the data SDK has no views. */
public class LormeTecPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.<NativeModule>singletonList(new LormeTecModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
