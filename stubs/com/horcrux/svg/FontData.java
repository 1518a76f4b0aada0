package com.horcrux.svg;

import com.facebook.react.bridge.ReadableMap;

/**
 * Stand-in for react-native-svg's font data (react-native-svg is on npm only): the font size in
 * pixels, in fontSize. Defaults is the default font, of 12.
 */
class FontData {
    static final FontData Defaults = new FontData(12);

    final double fontSize;

    private FontData(double fontSize) {
        this.fontSize = fontSize;
    }

    /** Without a fontSize the parent's size is kept; percentages and ems are of the parent's size. */
    FontData(ReadableMap font, FontData parent, float scale) {
        Object size = font.toHashMap().get("fontSize");
        if (size == null) {
            fontSize = parent.fontSize;
            return;
        }
        SVGLength length = size instanceof Number
                ? new SVGLength(((Number) size).doubleValue(), SVGLength.Unit.NUMBER)
                : SVGLength.parse(size.toString());
        fontSize = PropHelper.fromRelative(length, parent.fontSize, 0, scale, parent.fontSize);
    }
}
