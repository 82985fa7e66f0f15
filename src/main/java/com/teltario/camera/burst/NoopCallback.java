/*
 * Data-change listener that only stores its controller.
 */
package com.teltario.camera.burst;

public final class NoopCallback implements DataChangeListener {
	final BurstController2 owner;
    
    protected NoopCallback(BurstController2 owner) {
        this.owner = owner;
    }
}
