/*
 * Writes the fields every token kind shares: activation state, ids, optional error details and
 * keystore type. The attestation detail serializer calls this before adding its own fields.
 */
package app.attestation;

import com.facebook.react.bridge.WritableNativeMap;

import app.token.SignedToken;
import app.token.Token;
import keystore.KeystoreType;

public abstract class TokenMapSerializer extends MapSerializer {

  protected void putTokenFields(Token token, WritableNativeMap map) {

    // This is true only for SignedToken instances, so a renew token reports false.
    map.putBoolean("activated", token instanceof SignedToken);
    map.putString("tokenId", token.getTokenId());
    map.putString("tokenContextId", token.getContext().getAlias());

    // Each error field is written only when non-null, so an absent key, never a null value,
    // signals that the error did not occur.
    String exceptionClassName = token.getAttestationCreationErrorClassName();
    if (exceptionClassName != null) {
      map.putString("attestationCreationErrorClassName", exceptionClassName);
    }
    String exceptionMessage = token.getAttestationCreationErrorMessage();
    if (exceptionMessage != null) {
      map.putString("attestationCreationErrorMessage", exceptionMessage);
    }
    String verificationErrorReason = token.getAttestationVerificationErrorReason();
    if (verificationErrorReason != null) {
      map.putString("attestationVerificationErrorReason", verificationErrorReason);
    }
    String verificationErrorCode = token.getAttestationVerificationErrorCode();
    if (verificationErrorCode != null) {
      map.putString("attestationVerificationErrorCode", verificationErrorCode);
    }

    KeystoreType keystoreType = token.getKeystoreType();
    // Only ANDROID and IN_MEMORY map to strings. Any other value, including null, throws
    // IllegalStateException and aborts the whole map.
    if (keystoreType == KeystoreType.ANDROID) {
      map.putString("keystoreType", "android");
    } else if (keystoreType == KeystoreType.IN_MEMORY) {
      map.putString("keystoreType", "inMemory");
    } else {
      throw new IllegalStateException("Unexpected keystore type " + keystoreType);
    }
  }
}
