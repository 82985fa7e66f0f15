/*
 * Empty final class that declares no members and no constants.
 */
package com.teltario.camera.component;

public final class BarMenuConstants
{
}
