/*
 * Runnable that runs the owner's image check and prints, rather than propagates, any exception.
 */
package com.teltario.camera.burst;

final class CheckImageUpdatedTask implements Runnable {
    final SubBarView owner;
    
    CheckImageUpdatedTask(SubBarView slotView) {
        owner =slotView;
    }

    @Override
    public final void run() {
        try {
            owner.checkForAllImageUpdated();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
