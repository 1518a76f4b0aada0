/*
 * Declares the one conversion that turns an object into a Bouncy Castle ASN.1 primitive.
 */
package app.encoding;

import org.bouncycastle.asn1.ASN1Primitive;

public interface Asn1Convertible {
    ASN1Primitive toAsn1Primitive();
}
