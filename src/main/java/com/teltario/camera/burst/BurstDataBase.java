package com.teltario.camera.burst;

/**
 * Root of the burst data source interfaces.
 */
public interface BurstDataBase {
}
