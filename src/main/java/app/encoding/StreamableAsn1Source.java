/*
 * Combines ASN.1 conversion and production with an input stream over the underlying data.
 */
package app.encoding;

import java.io.InputStream;

public interface StreamableAsn1Source extends Asn1Convertible, Asn1Provider {
    InputStream getInputStream();
}
