/*
 * Combines ASN.1 conversion and production with a known length and a stream over the data.
 */
package app.encoding;

import java.io.IOException;
import java.io.InputStream;

public interface SizedAsn1Source extends Asn1Convertible, Asn1Provider {
    int length();

    InputStream openInputStream() throws IOException;
}
