/*
 * Marker interface with no methods; BurstFilmView stores one as its state listener.
 */
package com.teltario.camera.burst;

public abstract interface BurstStateListener
{}
