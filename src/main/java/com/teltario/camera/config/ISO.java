/*
 * ISO choices: auto, or fixed values from 50 to 3200.
 */
package com.teltario.camera.config;

public enum ISO {
    ISO_AUTO,
    ISO_50,
    ISO_100,
    ISO_200,
    ISO_400,
    ISO_800,
    ISO_1600,
    ISO_3200
}
