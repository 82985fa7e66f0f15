/*
 * Adds lifecycle calls (pause, resume, release, dispatch) and current-slot info to
 * BurstDataSource.
 */
package com.teltario.camera.burst;

public interface BurstController extends BurstDataSource {
    
    void pause();
    
    BurstMediaItem getCurrentSlotInfo();
    
    void onDispatch();
    
    boolean isEmpty();
    
    void release();
    
    void resume();
}
