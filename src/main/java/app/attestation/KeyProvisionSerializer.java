/*
 * Fills a map from a renew token by delegating to the inherited renew-token field logic.
 */
package app.attestation;

import com.facebook.react.bridge.WritableNativeMap;

import app.token.RenewToken;

public class KeyProvisionSerializer extends RenewTokenSerializer {

  @Override
  protected void fillMap(Object o, WritableNativeMap map) {
    // The cast restricts input to RenewToken instances.
    putRenewTokenFields((RenewToken) o, map);
  }

  @Override
  protected void putRenewTokenFields(RenewToken renewToken, WritableNativeMap map) {
    super.putRenewTokenFields(renewToken, map);
  }
}
