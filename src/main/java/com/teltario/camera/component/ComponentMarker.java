/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.teltario.camera.component;

public abstract interface ComponentMarker
{
   
}
