/*
 * Parses a hand-laid TicketValidity byte array, checks each field and its presence, and re-encodes
 * it to compare bytes; then checks that empty input leaves the message fields unset.
 */
package uk.org.talvefen.www.talvefen;

import static org.junit.Assert.*;

import org.junit.Test;

public class TicketValidityTest {

  @Test
  public void readsFieldsFromHandBuiltWireFormat() throws Exception {
    byte[] bytes = {
      0x0a, 2, 7, 8,                 // 1: nonce, length-delimited
      0x12, 2, 0x08, 100,            // 2: valid_from { seconds: 100 }
      0x1a, 5, 0x08, (byte) 0xc8, 1, 0x10, 9, // 3: valid_to { seconds: 200, nanos: 9 }
      0x22, 2, 0x08, 3               // 4: inspection version { version: 3 }
    };
    TicketValidity validity = TicketValidity.parseFrom(bytes);
    assertArrayEquals(new byte[] {7, 8}, validity.getNonce().toByteArray());
    assertEquals(100, validity.getValidFrom().getSeconds());
    assertEquals(200, validity.getValidTo().getSeconds());
    assertEquals(9, validity.getValidTo().getNanos());
    assertTrue(validity.hasValidFrom() && validity.hasValidTo() && validity.hasVisualTicketInspectionVersion());
    assertEquals(3, validity.getVisualTicketInspectionVersion().getVersion());
    // Java protobuf writes known fields in field-number order, so this matches only while the
    // array lists fields 1 to 4 in that order.
    assertArrayEquals(bytes, validity.toByteArray());

    assertEquals(3, InspectionVersion.parseFrom(new byte[] {0x08, 3}).getVersion());
    TicketValidity empty = TicketValidity.parseFrom(new byte[0]);
    assertFalse(empty.hasValidFrom() || empty.hasVisualTicketInspectionVersion());
    // An absent message field reads as its default instance, so the version is 0 rather than a
    // null access.
    assertEquals(0, empty.getVisualTicketInspectionVersion().getVersion());
  }
}
