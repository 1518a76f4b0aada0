/*
 * Converts a Throwable's printed stack trace into React Native structures, either as an array of
 * lines or wrapped in a map under the key stackTrace.
 */
package app.attestation;

import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public abstract class StackTraces {

  public static WritableNativeArray toStackLines(Throwable t) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    t.printStackTrace(new PrintStream(baos));
    WritableNativeArray stackTrace = new WritableNativeArray();
    // Splitting on newlines and trimming each piece removes the leading tab before every "at"
    // frame line and any trailing carriage return.
    for (String l : new String(baos.toByteArray(), StandardCharsets.UTF_8).split("\\n")) {
      stackTrace.pushString(l.trim());
    }
    return stackTrace;
  }

  public static WritableNativeMap toStackTraceMap(Throwable t) {
    WritableNativeMap exceptionMap = new WritableNativeMap();
    exceptionMap.putArray("stackTrace", toStackLines(t));
    return exceptionMap;
  }
}
