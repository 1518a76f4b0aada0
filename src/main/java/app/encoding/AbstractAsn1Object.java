/*
 * Gives ASN.1-convertible objects equality, hashing and byte encodings by delegating to the
 * primitive that subclasses build in toAsn1Primitive. Each method rebuilds that primitive on every
 * call, and both encoding methods write it to an in-memory stream.
 */
package app.encoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.asn1.ASN1Primitive;

import org.bouncycastle.util.Encodable;

public abstract class AbstractAsn1Object implements Asn1Convertible, Encodable {
    @Override
    public abstract ASN1Primitive toAsn1Primitive();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any Asn1Convertible counts as equal if its primitive is equal, even one of an unrelated
        // class.
        if (!(obj instanceof Asn1Convertible)) {
            return false;
        }
        return toAsn1Primitive().equals(((Asn1Convertible) obj).toAsn1Primitive());
    }

    @Override
    public byte[] getEncoded() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        toAsn1Primitive().encodeTo(byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public int hashCode() {
        return toAsn1Primitive().hashCode();
    }

    /**
     * The string is passed to Bouncy Castle's encodeTo as the encoding name.
     */
    public byte[] getEncodedAs(String str) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        toAsn1Primitive().encodeTo(byteArrayOutputStream, str);
        return byteArrayOutputStream.toByteArray();
    }
}
