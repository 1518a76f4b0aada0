package com.horcrux.svg;

/**
 * Stand-in for react-native-svg's group view (react-native-svg is on npm only): no drawing, just
 * the enclosing text root and the glyph context that GlyphContext asks for.
 */
class GroupView {
    private final GroupView parentTextRoot;
    private final GlyphContext glyphContext;

    GroupView(GroupView parentTextRoot, GlyphContext glyphContext) {
        this.parentTextRoot = parentTextRoot;
        this.glyphContext = glyphContext;
    }

    GroupView getParentTextRoot() {
        return parentTextRoot;
    }

    GlyphContext getGlyphContext() {
        return glyphContext;
    }
}
