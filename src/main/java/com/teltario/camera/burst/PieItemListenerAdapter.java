/*
 * Holds a CircleBarController for pie item events; the class declares no methods of its own.
 */
package com.teltario.camera.burst;

import com.teltario.camera.component.pie.PieListener;

final class PieItemListenerAdapter
implements PieListener
{
    
    final CircleBarController mOuter;
    
    PieItemListenerAdapter(CircleBarController outer)
    {
        mOuter = outer;
    }
}
