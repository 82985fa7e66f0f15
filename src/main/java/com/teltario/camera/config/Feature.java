/*
 * Container for two nested enums, Q_ID and Item, kept under one class name.
 */
package com.teltario.camera.config;

public final class Feature {
    public static enum Q_ID {
        q2160p, q1080p, q1200p, q720p, q480p, qCIF, qQCIF
    }
    public static enum Item {
        SmartSceneDetect, SmartSceneIcon, WhiteBalance, FlashLight, EnforceShutterSound, ShutterAnimationOn,
        ZoomSupport
    }
}
