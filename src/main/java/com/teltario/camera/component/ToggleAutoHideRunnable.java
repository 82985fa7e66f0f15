/*
 * Flips the option button's checked state once per run. Turning the state on reposts this runnable
 * after 500 ms and resumes the badges. Each schedule thus gives one 500 ms checked pulse, and the
 * next run turns the state off and stops.
 */
package com.teltario.camera.component;

class ToggleAutoHideRunnable implements Runnable {

    final GalleryAnimController owner;

    ToggleAutoHideRunnable(GalleryAnimController controller) {

        owner = controller;
    }

    @Override
    public void run() {

        boolean activate;
        if (owner.optionButton != null) {

            // toggle auto-hide state
            owner.setClickable(true);
            activate = owner.optionButton.isChecked() ? false : true;
            owner.optionButton.setChecked(activate);
            owner.optionButton.postInvalidate();

            // reschedule the toggle while the button was unchecked
            if (activate) {

                owner.handler.postDelayed(owner.autoHideRunnable,
                        500L);
                for (PartyModeBadgeListener callback : owner.mCallbacks) {

                    if (callback != null) {
                        callback.resumeBadge();
                    }
                }
            }
        }
    }
}
