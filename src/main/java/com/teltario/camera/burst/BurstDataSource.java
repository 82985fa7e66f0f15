/*
 * Slot access for the burst view. BurstView and CenterPageSlot read the center slot through index
 * 0, and write back the current index, the selection flag and the input-enabled state.
 */
package com.teltario.camera.burst;

public interface BurstDataSource extends BurstDataBase {
    
	void setInputEnabled(boolean enabled);
    
    void setSlotBounds(int slotIndex, BurstDimensions bounds);
    
    int getSlotRotation(int slotIndex);
    
    void setCurrentIndex(int index);
    
    void setSelection(int selection);
    
    boolean hasSlotItem(int slotIndex);
    
    int getSlotState(int slotIndex);
    
    com.android.gallery3d.ui.ScreenNail getSlotImage(int slotIndex);
    
    BurstMediaItem getSlotInfo(int slotIndex);
    
    int getCurrentIndex();
}
