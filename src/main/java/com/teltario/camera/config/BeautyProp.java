/*
 * Beauty adjustment properties; Null comes first, so its ordinal is 0.
 */
package com.teltario.camera.config;

public enum BeautyProp {
    Null,
    SkinLevel,
    SlenderLevel,
    EyeLevel,
    BlushLevel,
    BlushColor1,
    BlushColor2,
    BlushColor3,
    SkinWhitenLevel,
    SkinToneBrightLevel,
    SkinToneColorLevel,
    SkinToneColorR,
    SkinToneColorG,
    SkinToneColorB,
}
