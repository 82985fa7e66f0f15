/*
 * A still bar view that resumes only when its owning defocus camera view reports that the bar view
 * should resume.
 */
package com.teltario.camera.view.bar;

import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.CameraDefocusView;

public class DefocusView extends StillView {

    public DefocusView(CameraBaseView view) {
        super(view);
    }

    @Override
    public void resumeView(boolean isFullyReset) {
        if (((CameraDefocusView)mView).isResumeBarView()) {
            super.resumeView(isFullyReset);
        }
    }
}
