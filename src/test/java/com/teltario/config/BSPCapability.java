package com.teltario.config;

/**
 * Plays the vendor firmware's capability provider (/system/framework/bspcapability.jar, which the
 * camera loads by name): it answers the feature-set version that the system property
 * bsp.capability names, or null (the camera then keeps its base feature set) when none is set.
 */
public final class BSPCapability {

    private BSPCapability() {
    }

    public static String getCapability() {
        return System.getProperty("bsp.capability");
    }
}
