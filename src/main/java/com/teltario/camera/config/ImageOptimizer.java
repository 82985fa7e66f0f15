/*
 * Image optimizer setting: off, auto or on.
 */
package com.teltario.camera.config;

public enum ImageOptimizer {
    Optimizer_OFF,
    Optimizer_AUTO,
    Optimizer_ON
}
