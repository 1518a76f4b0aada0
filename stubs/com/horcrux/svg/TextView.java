package com.horcrux.svg;

/** Stand-in for react-native-svg's text view (react-native-svg is on npm only): a group view. */
class TextView extends GroupView {
    TextView(GroupView parentTextRoot, GlyphContext glyphContext) {
        super(parentTextRoot, glyphContext);
    }
}
