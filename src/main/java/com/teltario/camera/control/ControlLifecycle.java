/*
 * Control contract: two no-argument calls, onDispatch and closeControl, that implementers supply.
 */
package com.teltario.camera.control;

public interface ControlLifecycle {

    public void onDispatch();

    public void closeControl();

}
