// Stands in for React Native's JavaScriptModule (React Native is the host and is not served).
package com.facebook.react.bridge;

/** Marks an interface whose calls go to JavaScript. */
public interface JavaScriptModule {
}
