/*
 * Declares a source that produces an ASN.1 primitive and may fail with an I/O error.
 */
package app.encoding;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Primitive;

public interface Asn1Provider {
    ASN1Primitive getAsn1Object() throws IOException;
}
