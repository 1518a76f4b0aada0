/*
 * Turns a signed token into a React Native map. The common token fields come from the base class,
 * and attestation-specific fields are layered on top. When the token has a parent, that parent's
 * renew-token map is nested inside.
 */
package app.attestation;

import com.facebook.react.bridge.WritableNativeMap;

import no.obnelin.abt.exchange.pb.common.AttestationResponse;
import app.time.Time;
import app.token.RenewToken;
import app.token.SignedToken;
import app.token.Token;

public class AttestationDetailSerializer extends TokenMapSerializer {

  protected final RenewTokenSerializer renewTokenSerializer;

  public AttestationDetailSerializer(RenewTokenSerializer renewTokenSerializer) {
    this.renewTokenSerializer = renewTokenSerializer;
  }

  @Override
  protected void fillMap(Object o, WritableNativeMap map) {
    // The cast means this serializer accepts only SignedToken instances; any other object fails
    // with ClassCastException.
    putAttestationFields((SignedToken) o, map);
  }

  protected void putAttestationFields(SignedToken signedToken, WritableNativeMap map) {
    super.putTokenFields(signedToken, map);
    map.putInt("deviceAttestationCounter", signedToken.getDeviceAttestationCounter());

    long issuedAt = signedToken.getIssuedAt();
    // A value of -1 marks an unset time, so the key is omitted rather than sent. A set time is
    // written as a double.
    if (issuedAt != -1) {
      map.putDouble("validityStart", issuedAt);
    }
    long expiresAt = signedToken.getExpiresAt();
    if (expiresAt != -1) {
      map.putDouble("validityEnd", expiresAt);
    }

    map.putBoolean("attested", signedToken.isAttested());
    map.putBoolean("attestRequired", signedToken.isAttestRequired());
    Token parent = signedToken.getParent();
    if (parent != null) {
      // The parent is cast to RenewToken, so a parent of any other token type fails here.
      map.putMap("renewToken", renewTokenSerializer.toMap((RenewToken) parent));
    }

    // Both reattestation keys appear only when a reattestation exists; the data is its
    // serialized bytes in Base64.
    if (signedToken.hasReattestation()) {
      AttestationResponse reattestation = signedToken.getReattestation();
      map.putDouble("reattestationDeadline", Time.toDouble(reattestation.getReattestationRequiredAfter()));
      map.putString("reattestationData", encodeBase64(reattestation.toByteArray()));
    }
  }
}
