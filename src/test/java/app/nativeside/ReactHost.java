/*
 * Each start builds one host. The constructor fills the module and view-manager maps from
 * MainApplication.getPackages(), and call() is then the only way in. call() resolves a module by
 * name, converts JSON arguments with fromJson, invokes the @ReactMethod reflectively and turns the
 * outcome into one string. Promises may settle asynchronously, so call() keeps idling the main
 * looper until the promise settles or five seconds pass, then renders the value with toJson. Every
 * failure, from a missing module to a thrown exception, is returned as text, so callers compare
 * strings and never catch.
 */
package app.nativeside;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * React Native's part of the start and no more: builds the ReactApplicationContext on the
 * application with a plain activity in front, registers each listed package's native modules and
 * view managers by name, and calls module methods by name with JSON arguments as JavaScript would.
 */
final class ReactHost {
  /**
   * Keyed by getName(). A later module with the same name replaces the earlier one but keeps the
   * earlier insertion position.
   */
  final Map<String, NativeModule> modules = new LinkedHashMap<>();
  final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
  final ReactApplicationContext context;

  /**
   * Must complete before call(), since every module is created here against this context.
   */
  ReactHost(MainApplication application) {
    context = new ReactApplicationContext(application);
    // The app's activity comes to the front, as when React Native's host resumes it.
    context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
    // Packages are read only after the resume above, so modules created here get a context that
    // already has a current activity.
    for (ReactPackage reactPackage : application.getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        modules.put(module.getName(), module);
      }
      for (ViewManager viewManager : reactPackage.createViewManagers(context)) {
        viewManagers.put(viewManager.getName(), viewManager);
      }
    }
  }

  /**
   * Calls module.method with the arguments, a Promise last where the method takes one, and tells
   * how it ended: the promise's value or rejection, "done", or what went wrong.
   */
  String call(String moduleName, String methodName, JSONArray args) {
    NativeModule module = modules.get(moduleName);
    if (module == null) {
      return "unknown module " + moduleName;
    }
    Method method = null;
    // Scans all public methods, inherited ones included. If several @ReactMethod overloads share
    // the name, the last one reflection yields wins. Methods without the annotation are never
    // found, as from JavaScript.
    for (Method m : module.getClass().getMethods()) {
      if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) {
        method = m;
      }
    }
    if (method == null) {
      return "unknown method " + moduleName + "." + methodName;
    }
    Class<?>[] types = method.getParameterTypes();
    // A trailing Promise is filled here, not from JSON: a method (String, Promise) takes one
    // JavaScript argument, so jsCount is 1.
    boolean takesPromise = types.length > 0 && types[types.length - 1] == Promise.class;
    int jsCount = takesPromise ? types.length - 1 : types.length;
    // Example: passing two arguments to that method returns "wrong argument count 2, m takes 1"
    // without invoking anything.
    if (args.length() != jsCount) {
      return "wrong argument count " + args.length() + ", " + methodName + " takes " + jsCount;
    }
    Promise promise = new Promise();
    Object[] values = new Object[types.length];
    try {
      // Only the first jsCount slots come from JSON; the promise slot, if any, is set after this
      // loop.
      for (int i = 0; i < jsCount; i++) {
        values[i] = fromJson(types[i], args.get(i));
      }
    } catch (JSONException | ClassCastException | IllegalArgumentException e) {
      // A JSON value of the wrong kind fails its cast in fromJson and lands here, as does a
      // parameter type fromJson does not support.
      return "bad arguments: " + e;
    }
    if (takesPromise) {
      values[jsCount] = promise;
    }
    try {
      // Runs on the calling thread, so a method without a promise has finished its synchronous
      // work when invoke returns.
      method.invoke(module, values);
    } catch (InvocationTargetException e) {
      // The module's own exception is unwrapped, so the string names it rather than the reflection
      // wrapper.
      return "threw " + e.getCause();
    } catch (IllegalAccessException e) {
      return "threw " + e;
    }
    if (!takesPromise) {
      return "done";
    }
    // A module may settle its promise later, from the main looper or another thread.
    long deadline = System.currentTimeMillis() + 5000;
    // Each pass idles the main looper so posted work runs, then sleeps 10 ms. An interrupt stops
    // the wait early, and the call is then reported as pending.
    while (!promise.isSettled() && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        break;
      }
    }
    // Still unsettled after five seconds, or after an interrupt.
    if (!promise.isSettled()) {
      return "pending";
    }
    if (promise.isResolved()) {
      // A promise resolved with the string s gives resolved "s", because toJson quotes strings.
      return "resolved " + toJson(promise.getValue());
    }
    return "rejected " + promise.getCode() + ": " + promise.getMessage()
        + (promise.getThrowable() == null ? "" : " (" + promise.getThrowable() + ")");
  }

  /**
   * Maps one JSON argument to the parameter's Java type. Numbers are narrowed, so 2.9 becomes 2
   * for an int parameter.
   */
  private static Object fromJson(Class<?> type, Object json) throws JSONException {
    // JSON null reaches non-primitive parameters as null. For a primitive it falls through to a
    // cast that throws ClassCastException, which call() reports as bad arguments.
    if (json == JSONObject.NULL && !type.isPrimitive()) {
      return null;
    } else if (type == ReadableMap.class) {
      return toMap((JSONObject) json);
    } else if (type == ReadableArray.class) {
      return toArray((JSONArray) json);
    } else if (type == String.class) {
      return (String) json;
    } else if (type == boolean.class || type == Boolean.class) {
      return (Boolean) json;
    } else if (type == double.class || type == Double.class) {
      return ((Number) json).doubleValue();
    } else if (type == float.class || type == Float.class) {
      return ((Number) json).floatValue();
    } else if (type == int.class || type == Integer.class) {
      return ((Number) json).intValue();
    }
    throw new IllegalArgumentException("JavaScript can't pass a " + type.getSimpleName());
  }

  /**
   * Copies a JSON object recursively into a bridge map. Every number is stored as a double, so 3
   * becomes 3.0, and JSONObject.NULL or any other value becomes putNull.
   */
  private static WritableNativeMap toMap(JSONObject json) throws JSONException {
    WritableNativeMap map = new WritableNativeMap();
    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
      String key = keys.next();
      Object value = json.get(key);
      if (value instanceof JSONObject) {
        map.putMap(key, toMap((JSONObject) value));
      } else if (value instanceof JSONArray) {
        map.putArray(key, toArray((JSONArray) value));
      } else if (value instanceof Boolean) {
        map.putBoolean(key, (Boolean) value);
      } else if (value instanceof Number) {
        map.putDouble(key, ((Number) value).doubleValue());
      } else if (value instanceof String) {
        map.putString(key, (String) value);
      } else {
        map.putNull(key);
      }
    }
    return map;
  }

  /**
   * Same conversion as toMap for arrays, keeping element order.
   */
  private static WritableNativeArray toArray(JSONArray json) throws JSONException {
    WritableNativeArray array = new WritableNativeArray();
    for (int i = 0; i < json.length(); i++) {
      Object value = json.get(i);
      if (value instanceof JSONObject) {
        array.pushMap(toMap((JSONObject) value));
      } else if (value instanceof JSONArray) {
        array.pushArray(toArray((JSONArray) value));
      } else if (value instanceof Boolean) {
        array.pushBoolean((Boolean) value);
      } else if (value instanceof Number) {
        array.pushDouble(((Number) value).doubleValue());
      } else if (value instanceof String) {
        array.pushString((String) value);
      } else {
        array.pushNull();
      }
    }
    return array;
  }

  /** A promise's value as JavaScript would see it. */
  static String toJson(Object value) {
    // Maps and arrays go through their Java collections and strings are quoted. Anything else,
    // including null, is rendered via JSONObject.wrap, so null prints as null and a double 3.0 as
    // 3.0.
    if (value instanceof ReadableMap) {
      return new JSONObject(((ReadableMap) value).toHashMap()).toString();
    } else if (value instanceof ReadableArray) {
      return new JSONArray(((ReadableArray) value).toArrayList()).toString();
    } else if (value instanceof String) {
      return JSONObject.quote((String) value);
    }
    return String.valueOf(JSONObject.wrap(value));
  }
}
