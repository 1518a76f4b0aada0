package com.horcrux.svg;

/**
 * Stand-in for react-native-svg's group view (react-native-svg is on npm only): no drawing, just
 * the enclosing text root and the glyph context that z_2 asks for.
 */
class B_2 {
    private final B_2 parentTextRoot;
    private final z_2 glyphContext;

    B_2(B_2 parentTextRoot, z_2 glyphContext) {
        this.parentTextRoot = parentTextRoot;
        this.glyphContext = glyphContext;
    }

    B_2 getParentTextRoot() {
        return parentTextRoot;
    }

    z_2 w() {
        return glyphContext;
    }
}
