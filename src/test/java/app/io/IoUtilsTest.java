/*
 * Pins down closeWithSuppressed. Without a cause it closes, accepts a null Closeable and rethrows
 * the close error itself. With a cause, the close error is added to that cause as suppressed
 * instead of being thrown.
 */
package app.io;

import static org.junit.Assert.*;

import java.io.Closeable;
import java.io.IOException;
import org.junit.Test;

public class IoUtilsTest {

  @Test
  public void closesWithoutCauseAndRethrowsItsError() {
    boolean[] closed = {false};
    IoUtils.closeWithSuppressed(() -> closed[0] = true, null);
    assertTrue(closed[0]);
    IoUtils.closeWithSuppressed(null, null);

    IOException failure = new IOException("close");
    try {
      IoUtils.closeWithSuppressed(() -> { throw failure; }, null);
      fail();
    } catch (Throwable thrown) {
      assertSame(failure, thrown);
    }
  }

  @Test
  public void closeErrorIsSuppressedIntoTheCause() {
    RuntimeException cause = new RuntimeException("cause");
    IOException closeError = new IOException("close");
    Closeable failing = () -> { throw closeError; };
    IoUtils.closeWithSuppressed(failing, cause);
    assertArrayEquals(new Throwable[] {closeError}, cause.getSuppressed());

    boolean[] closed = {false};
    // A clean close adds nothing, so the cause keeps just the one suppressed error from before.
    IoUtils.closeWithSuppressed(() -> closed[0] = true, cause);
    assertTrue(closed[0]);
    assertEquals(1, cause.getSuppressed().length);
  }
}
