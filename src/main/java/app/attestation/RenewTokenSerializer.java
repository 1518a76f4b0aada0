/*
 * Writes a RenewToken into a React Native bridge map: the shared token fields first, then the
 * command and attestation fields. Optional fields are left out when absent.
 */
package app.attestation;

import com.facebook.react.bridge.WritableNativeMap;

import app.token.RenewToken;

/**
 * A pending token (new or renewal) as a bridge map: the token fields and its pending state.
 */
public class RenewTokenSerializer extends TokenMapSerializer {

  @Override
  protected void fillMap(Object o, WritableNativeMap map) {
    // The cast throws ClassCastException for any object that is not a RenewToken.
    putRenewTokenFields((RenewToken) o, map);
  }

  protected void putRenewTokenFields(RenewToken renewToken, WritableNativeMap map) {
    // Base fields go in first, so a key written below would replace one of the same name.
    super.putTokenFields(renewToken, map);
    // -1 means absent and leaves the key out, as for the active token's validity.
    if (renewToken.getCommandDeadline() != -1) {
      // Bridge maps have no long type, so long values are written as doubles.
      map.putDouble("commandDeadline", renewToken.getCommandDeadline());
    }
    if (renewToken.getCommandNonce() != null) {
      map.putString("nonce", encodeBase64(renewToken.getCommandNonce()));
    }
    if (renewToken.getGoogleCloudProjectNumber() != -1) {
      map.putDouble("googleCloudProjectNumber", renewToken.getGoogleCloudProjectNumber());
    }
    // Unlike the optional fields, both attestation flags are always written.
    map.putBoolean("requireAttestation", renewToken.isRequireAttestation());
    map.putBoolean("performAttestation", renewToken.isPerformAttestation());
    if (renewToken.getCommandAttestation() != null) {
      map.putString("attestation", encodeBase64(renewToken.getCommandAttestation()));
    }
    if (renewToken.getCommandAttestationType() != null) {
      map.putString("attestationType", renewToken.getCommandAttestationType());
    }
  }
}
