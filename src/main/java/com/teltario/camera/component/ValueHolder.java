/*
 * Plain holder of five public values with no behaviour of its own.
 */
package com.teltario.camera.component;

public final class ValueHolder
{
    public String label;
    public float weight;
    public float scale;
    public float offsetValue;
    public int count;

    public ValueHolder()
    {
    }

}
