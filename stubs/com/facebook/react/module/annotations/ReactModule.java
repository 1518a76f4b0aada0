// Stands in for React Native's ReactModule annotation (React Native is the host and is not served).
package com.facebook.react.module.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names a native module class. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReactModule {
  /**
   * This has only name; React Native's annotation has further optional elements.
   */
  String name();
}
