/*
 * Empty class with no members or behaviour.
 */
package com.teltario.camera.burst;

public final class BurstPlaceholder
{}
