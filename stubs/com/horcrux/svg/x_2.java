package com.horcrux.svg;

import com.facebook.react.bridge.ReadableMap;

/**
 * Stand-in for react-native-svg's font data (react-native-svg is on npm only): the font size in
 * pixels, in a. p is the default font, of 12.
 */
class x_2 {
    static final x_2 p = new x_2(12);

    final double a;

    private x_2(double fontSize) {
        this.a = fontSize;
    }

    /** Without a fontSize the parent's size is kept; percentages and ems are of the parent's size. */
    x_2(ReadableMap font, x_2 parent, float scale) {
        Object size = font.toHashMap().get("fontSize");
        if (size == null) {
            a = parent.a;
            return;
        }
        SVGLength length = size instanceof Number
                ? new SVGLength(((Number) size).doubleValue(), SVGLength.Unit.NUMBER)
                : SVGLength.parse(size.toString());
        a = M_2.a(length, parent.a, 0, scale, parent.a);
    }
}
