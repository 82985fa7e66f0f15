package com.teltario.camera;

import android.view.View;
import android.view.ViewGroup;

import com.teltario.camera.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The camera screen's controls, each tapped on the window where it shows. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ScreenControlsTest {

    /** The shown view that holds the text, or null. */
    static View shownText(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void modeButtonOpensTheGridAndAModeChosenOpens() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.mode_button));
        // the first time, a page may tell what the grid is for; its OK opens the grid
        View ok = ProgramStart.shownClingButton(activity.getWindow().getDecorView());
        if (ok != null) {
            ProgramStart.tapOnWindow(activity, ok);
        }
        View grid = activity.findViewById(R.id.grid);
        assertTrue("the mode grid shows", ProgramStart.await(grid::isShown));
        assertTrue("the grid lists HDR", ProgramStart.await(() -> shownText(grid, "HDR") != null));
        View hdr = shownText(grid, "HDR");
        ProgramStart.tapOnWindow(activity, (View) hdr.getParent());
        // a list answers a tap once the pressed state has shown for a moment
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue("HDR opens", ProgramStart.await(() -> activity.mController.mModel.getMode() == com.teltario.camera.config.Mode.HDR));
    }
}
