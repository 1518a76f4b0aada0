/*
 * Checks that integers, numeric text and longs become a JSON array of doubles, and that null gives
 * an empty array.
 */
package app.model;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

public class NumberArrayConverterTest {

  @Test
  public void numbersAndNumericTextBecomeDoublesAndNullGivesEmptyArray() {
    assertEquals("[1.0,2.5,-3.0]", NumberArrayConverter.INSTANCE.toJsonArray(Arrays.asList(1, "2.5", -3L)).toString());
    assertEquals(0, NumberArrayConverter.INSTANCE.toJsonArray(null).size());
  }
}
