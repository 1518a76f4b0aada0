package com.horcrux.svg;

/** Stand-in for react-native-svg's text view (react-native-svg is on npm only): a group view. */
class o0_2 extends B_2 {
    o0_2(B_2 parentTextRoot, z_2 glyphContext) {
        super(parentTextRoot, glyphContext);
    }
}
