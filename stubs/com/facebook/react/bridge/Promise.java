// Stands in for React Native's Promise (React Native is the host and is not served).
package com.facebook.react.bridge;

/**
 * The answer to one JavaScript call. It records how it was settled so that the host (or a test)
 * can read the value or the rejection; only the first settlement counts, as in React Native.
 */
public class Promise {
  /**
   * React Native's Promise is an interface whose implementation passes the outcome to JavaScript;
   * this class only stores it in these fields.
   */
  private boolean settled;
  private boolean resolved;
  private Object value;
  private String code;
  private String message;
  private Throwable throwable;
  private WritableMap userInfo;

  public synchronized void resolve(Object value) {
    if (settled) {
      return;
    }
    settled = true;
    resolved = true;
    this.value = value;
  }

  public void reject(String code, String message) {
    reject(code, message, null, null);
  }

  public void reject(String code, Throwable throwable) {
    reject(code, throwable == null ? null : throwable.getMessage(), throwable, null);
  }

  public void reject(String code, String message, Throwable throwable) {
    reject(code, message, throwable, null);
  }

  public void reject(Throwable throwable) {
    reject(null, throwable.getMessage(), throwable, null);
  }

  public synchronized void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
    if (settled) {
      return;
    }
    settled = true;
    this.code = code;
    this.message = message;
    this.throwable = throwable;
    this.userInfo = userInfo;
  }

  public synchronized boolean isSettled() {
    return settled;
  }

  public synchronized boolean isResolved() {
    return resolved;
  }

  public synchronized Object getValue() {
    return value;
  }

  public synchronized String getCode() {
    return code;
  }

  public synchronized String getMessage() {
    return message;
  }

  public synchronized Throwable getThrowable() {
    return throwable;
  }

  public synchronized WritableMap getUserInfo() {
    return userInfo;
  }
}
