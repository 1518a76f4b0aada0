/*
 * Supplies per-glyph positions and rotations while text is laid out. A layout pass calls a
 * pushContext overload on entering each text element and popContext on leaving it, and in between
 * reads glyph values with nextX, nextY, nextDeltaX, nextDeltaY and nextRotation. Reads consume the
 * innermost list that has entries, and incrementFrom also advances the saved read positions of the
 * outer lists, so after a pop an outer list continues past the glyphs the inner element took.
 * Lengths are resolved at read time against the view size, the scale and the current font size.
 */
package com.horcrux.svg;

import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;

/**
 * Tracks inherited text positioning across nested text elements. Font and position-count stacks
 * gain one entry per pushContext() call, indexed by depth. Each attribute (x, y, dx, dy, rotate) also
 * has a stack of its value arrays and a parallel stack of read indexes.
 */
class GlyphContext {
    /**
     * Passed to FontData and PropHelper.fromRelative so that lengths are scaled the same way
     * everywhere.
     */
    private final float scale;
    /**
     * The reference lengths for relative x and dx values. viewHeight plays the same role for y and
     * dy.
     */
    private final float viewWidth;
    private final float viewHeight;

    /**
     * Holds one FontData per depth, with index 0 for the outermost level. It is package-visible,
     * unlike the other stacks.
     */
    final ArrayList fontStack = new ArrayList();

    /**
     * Each array stack starts with the initial empty array at index 0, and a level with a
     * non-empty list adds its array on top.
     */
    private final ArrayList xArrays = new ArrayList();
    private final ArrayList yArrays = new ArrayList();
    private final ArrayList dxArrays = new ArrayList();
    private final ArrayList dyArrays = new ArrayList();
    private final ArrayList rotateArrays = new ArrayList();

    /**
     * These run parallel to the array stacks and hold each array's saved read index, which
     * incrementFrom keeps in step with reads.
     */
    private final ArrayList xIndexStack = new ArrayList();
    private final ArrayList yIndexStack = new ArrayList();
    private final ArrayList dxIndexStack = new ArrayList();
    private final ArrayList dyIndexStack = new ArrayList();
    private final ArrayList rotateIndexStack = new ArrayList();

    /**
     * Each holds one count per depth, the count in effect when that level was pushed. popContext
     * compares them to find which arrays the popped level added.
     */
    private final ArrayList xCountStack = new ArrayList();
    private final ArrayList yCountStack = new ArrayList();
    private final ArrayList dxCountStack = new ArrayList();
    private final ArrayList dyCountStack = new ArrayList();
    private final ArrayList rotateCountStack = new ArrayList();

    /**
     * The default until a level with a font map sets it. It feeds relative-length resolution in
     * every next method.
     */
    private double fontSize = 12;
    private FontData font = FontData.Defaults;

    private SVGLength[] xs = {};
    private SVGLength[] ys = {};
    private SVGLength[] dxs = {};
    private SVGLength[] dys = {};
    /**
     * A single 0 lets nextRotation() return 0 for every glyph when no rotate list was ever pushed,
     * because the index is clamped to the last element.
     */
    private double[] rotations = new double[]{0};

    /**
     * Running values that each next method returns or accumulates. They persist past the end of
     * their lists.
     */
    private double x, y, dx, dy;
    /**
     * Each count is the index of the current array in its stack: 0 is the initial array, and each
     * level that pushes a non-empty list adds 1.
     */
    private int depth, xCount, yCount, dxCount, dyCount, rotateCount;
    /**
     * -1 means nothing has been read yet, so the first pre-increment reads element 0.
     */
    private int xIndex = -1;
    private int yIndex = -1;
    private int dxIndex = -1;
    private int dyIndex = -1;
    private int rotateIndex = -1;

    GlyphContext(float scale, float viewWidth, float viewHeight) {
        this.scale = scale;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        // With level 0 holding the empty arrays, popping back out of every level still finds an
        // array at index 0.
        xArrays.add(xs);
        yArrays.add(ys);
        dxArrays.add(dxs);
        dyArrays.add(dys);
        rotateArrays.add(rotations);

        // Each saved index starts at -1, matching the live index.
        xIndexStack.add(xIndex);
        yIndexStack.add(yIndex);
        dxIndexStack.add(dxIndex);
        dyIndexStack.add(dyIndex);
        rotateIndexStack.add(rotateIndex);

        fontStack.add(font);

        // Records level 0 with all counts at 0, so popContext() can restore the outermost state.
        saveCounts();
    }

    /**
     * Every element must be an SVGLength, or the cast throws. Only its value field is kept.
     */
    private double[] toDoubleArray(ArrayList list) {
        int l = list.size();
        double[] result = new double[l];
        for (int i = 0; i < l; ++i) {
            result[i] = ((SVGLength) list.get(i)).value;
        }
        return result;
    }

    private SVGLength[] toLengthArray(ArrayList list) {
        int l = list.size();
        SVGLength[] result = new SVGLength[l];
        for (int i = 0; i < l; ++i) {
            result[i] = (SVGLength) list.get(i);
        }
        return result;
    }

    /**
     * Inside a pushed level the current font is inherited as is. At depth 0 it walks up the text
     * roots to the first font other than FontData.Defaults, and falls back to FontData.Defaults.
     */
    private FontData resolveFont(GroupView child) {
        if (this.depth > 0) {
            return this.font;
        }

        GroupView parent = child.getParentTextRoot();
        while (parent != null) {
            FontData font = parent.getGlyphContext().getFont();
            if (font != FontData.Defaults) {
                return font;
            }
            parent = parent.getParentTextRoot();
        }
        return FontData.Defaults;
    }

    /**
     * Advances the read index of the current array and of every outer one below it. An outer array
     * then resumes past glyphs consumed by a nested one: with arrays at stack 1 and 2, a read
     * bumps entries 0, 1 and 2.
     */
    private static void incrementFrom(ArrayList list, int index) {
        for (; index >= 0; index--) {
            list.set(index, (int) list.get(index) + 1);
        }
    }

    /**
     * Appends at the end of each count stack. pushFont has already raised depth, so the new entry
     * sits at the index equal to depth.
     */
    private void saveCounts() {
        xCountStack.add(xCount);
        yCountStack.add(yCount);
        dxCountStack.add(dxCount);
        dyCountStack.add(dyCount);
        rotateCountStack.add(rotateCount);
    }

    private void pushFont(GroupView child, ReadableMap font) {
        FontData parentFont = resolveFont(child);
        // Incremented before the add so the new entry sits at fontStack.get(depth).
        depth++;

        // With no font map the resolved parent font is stacked, but this.font and fontSize keep
        // their current values.
        if (font == null) {
            fontStack.add(parentFont);
        } else {
            FontData data = new FontData(font, parentFont, scale);
            fontSize = data.fontSize;
            fontStack.add(data);
            this.font = data;
        }
    }

    /**
     * Returns the positions to 0 and the read indexes to -1, so the next read starts at element 0.
     * It leaves the array stacks, depth and font as they are.
     */
    private void reset() {
        x = 0;
        y = 0;
        dx = 0;
        dy = 0;
        xIndex = -1;
        yIndex = -1;
        dxIndex = -1;
        dyIndex = -1;
        rotateIndex = -1;
        xCount = 0;
        yCount = 0;
        dxCount = 0;
        dyCount = 0;
        rotateCount = 0;
    }

    /**
     * resolveFont reads this on the parent text roots' contexts while it walks up.
     */
    FontData getFont() {
        return font;
    }

    double getFontSize() {
        return fontSize;
    }

    float getHeight() {
        return viewHeight;
    }

    float getWidth() {
        return viewWidth;
    }

    /**
     * dx accumulates. If PropHelper.fromRelative yields 2 and 3 for a two-entry list, calls return
     * 2, 5, 5, and so on. Past the end the sum stays.
     */
    double nextDeltaX() {
        // Runs before the index increment, so the saved index of the current array and of every
        // outer one advances with this read.
        incrementFrom(dxIndexStack, dxCount);
        if (++dxIndex < dxs.length) {
            dx += PropHelper.fromRelative(dxs[dxIndex], viewWidth, 0, scale, fontSize);
        }
        return dx;
    }

    /**
     * Mirrors nextDeltaX on the vertical axis, resolved against viewHeight.
     */
    double nextDeltaY() {
        incrementFrom(dyIndexStack, dyCount);
        if (++dyIndex < dys.length) {
            dy += PropHelper.fromRelative(dys[dyIndex], viewHeight, 0, scale, fontSize);
        }
        return dy;
    }

    /**
     * Past the end the last rotation repeats: [30, 45] gives 30, 45, 45.
     */
    double nextRotation() {
        incrementFrom(rotateIndexStack, rotateCount);
        // Clamping to the last element, instead of reading past it, is what keeps the last
        // rotation repeating.
        rotateIndex = Math.min(rotateIndex + 1, rotations.length - 1);
        return rotations[rotateIndex];
    }

    /**
     * An absolute x clears the accumulated dx. Then x advances by emWidth on every call: xs [10]
     * with emWidth 5 gives 15, then 20.
     */
    double nextX(double emWidth) {
        incrementFrom(xIndexStack, xCount);
        if (++xIndex < xs.length) {
            dx = 0;
            x = PropHelper.fromRelative(xs[xIndex], viewWidth, 0, scale, fontSize);
        }
        return x += emWidth;
    }

    /**
     * Unlike nextX, nothing is added per call: ys [20, 40] gives 20, 40, 40. An absolute y clears
     * the accumulated dy.
     */
    double nextY() {
        incrementFrom(yIndexStack, yCount);
        if (++yIndex < ys.length) {
            dy = 0;
            y = PropHelper.fromRelative(ys[yIndex], viewHeight, 0, scale, fontSize);
        }
        return y;
    }

    /**
     * Must pair with an earlier pushContext(). At depth 0 the lookup after the decrement gets index
     * -1 and throws.
     */
    void popContext() {
        // depth is an int, so these calls remove by position. An Integer argument would pick the
        // remove-by-value overload instead.
        fontStack.remove(depth);
        xCountStack.remove(depth);
        yCountStack.remove(depth);
        dxCountStack.remove(depth);
        dyCountStack.remove(depth);
        rotateCountStack.remove(depth);

        --depth;

        // The popped level's counts are captured before the parent's are restored, so the checks
        // below can see which arrays that level added.
        int oldXCount = xCount;
        int oldYCount = yCount;
        int oldDxCount = dxCount;
        int oldDyCount = dyCount;
        int oldRotateCount = rotateCount;

        // fontSize is taken from the restored font, even where the popped level left fontSize
        // unchanged because it had no font map.
        font = (FontData) fontStack.get(depth);
        fontSize = font.fontSize;
        xCount = (int) xCountStack.get(depth);
        yCount = (int) yCountStack.get(depth);
        dxCount = (int) dxCountStack.get(depth);
        dyCount = (int) dyCountStack.get(depth);
        rotateCount = (int) rotateCountStack.get(depth);

        // A changed count means the popped level pushed its own array. Drop it and restore the
        // outer array together with its saved read index.
        if (oldXCount != xCount) {
            xArrays.remove(oldXCount);
            xIndexStack.remove(oldXCount);
            // Example: with outer xs [a, b, c] after reading a, and an inner [d] read once, the
            // outer saved index is now 1, so the next nextX reads c.
            xs = (SVGLength[]) xArrays.get(xCount);
            xIndex = (int) xIndexStack.get(xCount);
        }
        if (oldYCount != yCount) {
            yArrays.remove(oldYCount);
            yIndexStack.remove(oldYCount);
            ys = (SVGLength[]) yArrays.get(yCount);
            yIndex = (int) yIndexStack.get(yCount);
        }
        if (oldDxCount != dxCount) {
            dxArrays.remove(oldDxCount);
            dxIndexStack.remove(oldDxCount);
            dxs = (SVGLength[]) dxArrays.get(dxCount);
            dxIndex = (int) dxIndexStack.get(dxCount);
        }
        if (oldDyCount != dyCount) {
            dyArrays.remove(oldDyCount);
            dyIndexStack.remove(oldDyCount);
            dys = (SVGLength[]) dyArrays.get(dyCount);
            dyIndex = (int) dyIndexStack.get(dyCount);
        }
        if (oldRotateCount != rotateCount) {
            rotateArrays.remove(oldRotateCount);
            rotateIndexStack.remove(oldRotateCount);
            rotations = (double[]) rotateArrays.get(rotateCount);
            rotateIndex = (int) rotateIndexStack.get(rotateCount);
        }
    }

    /**
     * Pushes a level that only changes the font. The saved counts equal the parent's, so the
     * matching popContext() restores only the font.
     */
    void pushContext(GroupView child, ReadableMap font) {
        pushFont(child, font);
        saveCounts();
    }

    /**
     * reset is applied before the font push, so the new level's lists are read from their start
     * with cleared positions. child is passed to resolveFont, which uses it only at depth 0.
     */
    void pushContext(boolean reset,
           TextView child,
           ReadableMap font,
           ArrayList xs,
           ArrayList ys,
           ArrayList dxs,
           ArrayList dys,
           ArrayList rotations) {
        if (reset) {
            this.reset();
        }

        pushFont(child, font);

        // A null or empty list keeps the parent's array and read position in effect.
        if (xs != null && xs.size() != 0) {
            // Pushing a list raises the count, sets the live index and its saved copy to -1, and
            // makes the new array current. Example: with xCount 0, xs [10] becomes xArrays entry
            // 1.
            xCount++;
            xIndex = -1;
            xIndexStack.add(-1);
            this.xs = toLengthArray(xs);
            xArrays.add(this.xs);
        }
        if (ys != null && ys.size() != 0) {
            yCount++;
            yIndex = -1;
            yIndexStack.add(-1);
            this.ys = toLengthArray(ys);
            yArrays.add(this.ys);
        }
        if (dxs != null && dxs.size() != 0) {
            dxCount++;
            dxIndex = -1;
            dxIndexStack.add(-1);
            this.dxs = toLengthArray(dxs);
            dxArrays.add(this.dxs);
        }
        if (dys != null && dys.size() != 0) {
            dyCount++;
            dyIndex = -1;
            dyIndexStack.add(-1);
            this.dys = toLengthArray(dys);
            dyArrays.add(this.dys);
        }
        if (rotations != null && rotations.size() != 0) {
            rotateCount++;
            rotateIndex = -1;
            rotateIndexStack.add(-1);
            this.rotations = toDoubleArray(rotations);
            rotateArrays.add(this.rotations);
        }

        // Saved last so this level's counts include any arrays pushed above. popContext() compares them
        // against the parent's.
        saveCounts();
    }
}
