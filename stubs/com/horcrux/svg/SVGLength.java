package com.horcrux.svg;

/**
 * Stand-in for react-native-svg's SVGLength (react-native-svg is on npm only): a number, kept in
 * value, and its unit.
 */
public final class SVGLength {
    /** Units with their size in user units (pixels at scale 1, 96 per inch); relative ones have none. */
    public enum Unit {
        NUMBER("", 1), PX("px", 1), PERCENTAGE("%", 0), EMS("em", 0), EXS("ex", 0),
        IN("in", 96), CM("cm", 96 / 2.54), MM("mm", 96 / 25.4), PT("pt", 96 / 72.0), PC("pc", 16);

        final String suffix;
        final double userUnits;

        Unit(String suffix, double userUnits) {
            this.suffix = suffix;
            this.userUnits = userUnits;
        }
    }

    public final double value;
    public final Unit unit;

    public SVGLength(double value, Unit unit) {
        this.value = value;
        this.unit = unit;
    }

    /** Reads "12", "12px", "50%", "1.5em" and the like; a number without a unit is in user units. */
    static SVGLength parse(String text) {
        String s = text.trim();
        for (Unit unit : Unit.values()) {
            if (unit != Unit.NUMBER && s.endsWith(unit.suffix)) {
                return new SVGLength(Double.parseDouble(s.substring(0, s.length() - unit.suffix.length())), unit);
            }
        }
        return new SVGLength(Double.parseDouble(s), Unit.NUMBER);
    }
}
