/*
 * Declares one operation that produces a SecureContainer from an ExchangeBundle and a Token, or
 * fails with a certificate or crypto exception.
 */
package app.token;

import no.obnelin.abt.android.token.exception.UnableToIncludeCertificateException;
import no.obnelin.abt.android.token.exception.UnableToPerformCryptoOperationException;

public interface ExchangeSigner {

    no.obnelin.abt.core.exchange.pb.v1.SecureContainer sign(ExchangeBundle bundle, Token token) throws UnableToIncludeCertificateException, UnableToPerformCryptoOperationException;

}
