/*
 * Names a pending key pair for activation and key deletion. RenewToken supplies the three getters
 * through Token.
 */
package app.token;

import keystore.KeystoreType;

/**
 * The key of a pending token: the token id its key pair is kept under in one context,
 * and the keystore that holds it.
 */
public interface TokenKey {

    String getTokenId();

    TokenSpec getContext();

    KeystoreType getKeystoreType();
}
