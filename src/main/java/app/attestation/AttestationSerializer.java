/*
 * Chooses a serializer by the token's runtime type: renew tokens get the key-provision map, and
 * every other token is serialized as a signed token.
 */
package app.attestation;

import com.facebook.react.bridge.WritableNativeMap;

import app.token.RenewToken;
import app.token.SignedToken;
import app.token.Token;

public class AttestationSerializer {

  private KeyProvisionSerializer keyProvisionSerializer;

  private AttestationDetailSerializer attestationDetailSerializer;

  public AttestationSerializer() {
    this.keyProvisionSerializer = new KeyProvisionSerializer();
    // One key-provision instance serves both top-level renew tokens and the nested parent maps of
    // signed tokens.
    this.attestationDetailSerializer = new AttestationDetailSerializer(keyProvisionSerializer);
  }

  public WritableNativeMap serialize(Token token) {
    if (token instanceof RenewToken) {
      return keyProvisionSerializer.toMap((RenewToken) token);
    }
    // Any non-RenewToken is cast to SignedToken, so other token types throw ClassCastException.
    return attestationDetailSerializer.toMap((SignedToken) token);
  }
}
