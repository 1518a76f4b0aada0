/*
 * Traces GlyphContext through pushed text spans. Each push brings a font and per-glyph lists of
 * positions, offsets and rotations, and each next call takes one value and moves on. Expected
 * values follow from the constructor's scale, width and height, from the font size in effect, and
 * from how inner spans consume and restore the outer lists.
 */
package com.horcrux.svg;

import static com.horcrux.svg.SVGLength.Unit.*;
import static org.junit.Assert.*;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import java.util.ArrayList;
import org.junit.Test;

public class GlyphContextTest {

  /**
   * Pairs of value and unit become SVGLength entries; an odd count would read past the end of the
   * array.
   */
  private static ArrayList<Object> lengths(Object... valueUnitPairs) {
    ArrayList<Object> list = new ArrayList<>();
    for (int i = 0; i < valueUnitPairs.length; i += 2) {
      list.add(new SVGLength(((Number) valueUnitPairs[i]).doubleValue(), (SVGLength.Unit) valueUnitPairs[i + 1]));
    }
    return list;
  }

  /**
   * A String size, such as a percentage or an em value, goes in as text and anything else as a
   * double; a number that is not a Double fails the cast.
   */
  private static WritableMap fontSize(Object size) {
    WritableMap font = Arguments.createMap();
    if (size instanceof String) font.putString("fontSize", (String) size); else font.putDouble("fontSize", (Double) size);
    return font;
  }

  @Test
  public void nestedSpanConsumesOuterListsPerGlyphAndPopRestoresThem() {
    GlyphContext ctx = new GlyphContext(2f, 200f, 100f);
    TextView text = new TextView(null, ctx);
    // At scale 2, x 10 gives 20, and the advance of 5 makes 25. A y of 50% of the height 100 is
    // 50, and a dx of 1 em at font size 20 is 20.
    ctx.pushContext(true, text, fontSize(10.0), lengths(10, NUMBER), lengths(50, PERCENTAGE),
        lengths(1, EMS, 2, NUMBER), null, lengths(30, NUMBER, 45, NUMBER));
    assertEquals("absolute size times scale", 20, ctx.getFontSize(), 0);
    assertEquals(25, ctx.nextX(5), 0);
    assertEquals(50, ctx.nextY(), 0);
    assertEquals(20, ctx.nextDeltaX(), 0);
    assertEquals(30, ctx.nextRotation(), 0);

    // 150% of the outer font size 20 gives 30. One inch, 96 units at scale 2, gives x 192, and the
    // second outer dx, 2 at scale 2, gives 4.
    ctx.pushContext(false, new TextView(text, ctx), fontSize("150%"), lengths(1, IN), null, null, null, null);
    assertEquals(30, ctx.getFontSize(), 0);
    assertEquals(192, ctx.nextX(0), 0);
    assertEquals("outer dx goes on, reset by the absolute x", 4, ctx.nextDeltaX(), 0);
    assertEquals(45, ctx.nextRotation(), 0);
    // The outer y list held a single value, so y stays at 50.
    assertEquals(50, ctx.nextY(), 0);

    ctx.popContext();
    assertEquals(20, ctx.getFont().fontSize, 0);
    assertEquals("font size comes back with the font", 20, ctx.getFontSize(), 0);
    assertEquals("outer x list resumes past the span's glyph", 197, ctx.nextX(5), 0);
    assertEquals("last rotation repeats", 45, ctx.nextRotation(), 0);
    // After the pop, dx yields 4 again.
    assertEquals(4, ctx.nextDeltaX(), 0);
  }

  @Test
  public void spanAfterAPoppedSiblingResumesItsOwnListAfterANestedSpan() {
    GlyphContext ctx = new GlyphContext(1f, 100f, 100f);
    TextView text = new TextView(null, ctx);
    // At scale 1, every x equals its listed number.
    ctx.pushContext(true, text, null, lengths(0, NUMBER), null, null, null, null);
    ctx.pushContext(false, text, null, lengths(100, NUMBER), null, null, null, null);
    ctx.nextX(0);
    ctx.popContext();
    // This second child span starts at the head of its own list, untouched by the popped sibling
    // that used 100.
    ctx.pushContext(false, text, null, lengths(200, NUMBER, 210, NUMBER, 220, NUMBER), null, null, null, null);
    assertEquals(200, ctx.nextX(0), 0);
    ctx.pushContext(false, text, null, lengths(300, NUMBER), null, null, null, null);
    assertEquals(300, ctx.nextX(0), 0);
    ctx.popContext();
    // The nested span's glyph also consumed one entry of this list, so 210 is skipped and 220
    // follows.
    assertEquals(220, ctx.nextX(0), 0);
  }

  @Test
  public void fontAtDepthZeroInheritsFromParentTextRoot() {
    GlyphContext rootCtx = new GlyphContext(1f, 100f, 100f);
    TextView root = new TextView(null, rootCtx);
    rootCtx.pushContext(true, root, fontSize(20.0), null, null, null, null, null);
    GlyphContext ctx = new GlyphContext(1f, 100f, 100f);
    // This context starts empty, so its 0.5em resolves against the size 20 that the root text
    // pushed in another context, reached through the group's parent: the result is 10.
    ctx.pushContext(true, new TextView(new GroupView(root, new GlyphContext(1f, 100f, 100f)), ctx), fontSize("0.5em"), null, null,
        lengths(1, EXS), null, null);
    assertEquals(10, ctx.getFontSize(), 0);
    // One ex counts as half the font size here, so it is 5 at size 10.
    assertEquals(5, ctx.nextDeltaX(), 0);
    assertEquals("no rotate list gives 0", 0, ctx.nextRotation(), 0);
  }
}
