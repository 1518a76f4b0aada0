/*
 * Checks the ASN.1 helpers. A minimal AbstractAsn1Object subclass tests encoding, equality and
 * hashing through its primitive, then DottedNameReader tokens and TagNames descriptions are
 * compared with fixed strings.
 */
package app.encoding;

import static org.junit.Assert.*;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.DERSequence;
import org.junit.Test;

public class EncodingTest {

  /**
   * Supplies only the primitive, so every behaviour asserted below comes from AbstractAsn1Object.
   */
  static class Wrapped extends AbstractAsn1Object {
    final ASN1Primitive primitive;

    Wrapped(ASN1Primitive primitive) {
      this.primitive = primitive;
    }

    @Override
    public ASN1Primitive toAsn1Primitive() {
      return primitive;
    }
  }

  @Test
  public void encodesAndComparesThroughThePrimitive() throws Exception {
    Wrapped five = new Wrapped(new ASN1Integer(5));
    assertArrayEquals(new byte[] {2, 1, 5}, five.getEncoded());
    assertEquals(five, new Wrapped(new ASN1Integer(5)));
    // Equality crosses classes: a lambda Asn1Convertible with an equal primitive counts as equal.
    assertEquals(five, (Asn1Convertible) () -> new ASN1Integer(5));
    assertEquals(new ASN1Integer(5).hashCode(), five.hashCode());
    assertNotEquals(five, new Wrapped(new ASN1Integer(6)));
    assertNotEquals(five, "5");

    Wrapped ber = new Wrapped(new BERSequence(new ASN1Integer(1)));
    // getEncoded keeps the BER sequence's indefinite-length form, while getEncodedAs DER must
    // equal a DERSequence of the same integer.
    assertArrayEquals(new byte[] {0x30, (byte) 0x80, 2, 1, 1, 0, 0}, ber.getEncoded());
    assertArrayEquals(new DERSequence(new ASN1Integer(1)).getEncoded(), ber.getEncodedAs(ASN1Encoding.DER));
  }

  @Test
  public void dottedNameReaderSplitsOnDots() {
    assertTokens("a.b", "a", "b");
    // A trailing dot gives a last empty token, and empty text gives one empty token rather than
    // none.
    assertTokens("a.", "a", "");
    assertTokens("", "");
  }

  private static void assertTokens(String text, String... expected) {
    DottedNameReader reader = new DottedNameReader(text);
    for (String token : expected) {
      assertTrue(reader.hasMore());
      assertEquals(token, reader.nextToken());
    }
    assertFalse(reader.hasMore());
    // Past the last token, nextToken gives null rather than throwing.
    assertNull(reader.nextToken());
  }

  @Test
  public void describesTagsByClass() {
    assertEquals("[APPLICATION 1]", TagNames.describeTag(64, 1));
    assertEquals("[CONTEXT 3]", TagNames.describeTag(128, 3));
    assertEquals("[PRIVATE 7]", TagNames.describeTag(192, 7));
    assertEquals("[UNIVERSAL 16]", TagNames.describeTag(0, 16));
  }
}
