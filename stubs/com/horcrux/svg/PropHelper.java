package com.horcrux.svg;

/** Stand-in for react-native-svg's property helper (react-native-svg is on npm only): lengths to pixels. */
final class PropHelper {
    private PropHelper() {}

    /**
     * A percentage is of relative, an em is fontSize pixels and an ex half of that; absolute units
     * are in user units times scale. The offset is added to the result.
     */
    static double fromRelative(SVGLength length, double relative, double offset, double scale, double fontSize) {
        double value = length.value;
        // Ems skip scale; react-native-svg scales them, counting 90 user units per inch.
        switch (length.unit) {
            case PERCENTAGE:
                return offset + value / 100 * relative;
            case EMS:
                return offset + value * fontSize;
            case EXS:
                return offset + value * fontSize / 2;
            default:
                return offset + value * length.unit.userUnits * scale;
        }
    }
}
