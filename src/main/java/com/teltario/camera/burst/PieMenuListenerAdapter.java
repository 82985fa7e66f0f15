/*
 * Holds a CircleBarController as a pie menu callback; the class declares no methods of its own.
 */
package com.teltario.camera.burst;

import com.teltario.camera.burst.pie.PieCallback;

final class PieMenuListenerAdapter
implements PieCallback
{
    
    final CircleBarController mOuter;
    
    PieMenuListenerAdapter(CircleBarController outer)
    {
        mOuter = outer;
    }
}
