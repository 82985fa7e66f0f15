/*
 * Shared base for the widget and shortcut configure screens. loadModes fills two parallel lists,
 * mode items and their camera ids, from CameraParam. initViews sizes the header placeholder and
 * calls reorderModes to move the default modes to the top, so subclasses load modes before
 * initViews. The activity also holds an optional analytics tracker that is started in onStart,
 * refreshed in onResume and stopped in onStop. It also offers helpers to finish with a logged
 * reason and to log a mode choice.
 */
package com.teltario.camera.widget;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.widget.TextView;

import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.WidgetType;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.googleanalytics.WidgetGATracker;
import com.teltario.camera.util.Utility;

import java.util.ArrayList;

public class WidgetBaseActivity extends Activity {

    /**
     * reorderModes places these modes at the top of the list in this order.
     */
    public static final Mode[] defaultModes = { Mode.NORMAL, Mode.HDR, Mode.HI_LIGHT, Mode.BURST_PANORAMA };

    /**
     * Each int[] is a mode entry whose element 2 is a Mode ordinal; index i matches index i of
     * modeCameraIds.
     */
    protected ArrayList<int[]> modeItems = new ArrayList<int[]>();
    protected ArrayList<Integer> modeCameraIds = new ArrayList<Integer>();
    protected CameraParam mParam = null;
    /**
     * Number of leading entries placed by reorderModes; passed to the list adapter.
     */
    protected int selectedCount = 0;
    protected WidgetGATracker analyticsTracker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initViews() {
        TextView ActionBar = (TextView) findViewById(R.id.dummyitem);

        if (ActionBar != null) {
            Display display = getWindowManager().getDefaultDisplay();

            int status_height = 0;
            // Status bar height is added only on the default display or when the display is
            // unknown; it stays 0 otherwise or when the dimension is missing.
            if (display == null || (display.getDisplayId() == Display.DEFAULT_DISPLAY)) {
                int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    status_height = getResources().getDimensionPixelSize(resourceId);
                }
            }

            TypedValue actionbarSize = new TypedValue();
            getBaseContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, actionbarSize, true);
            int actionbar_height = getResources().getDimensionPixelSize(actionbarSize.resourceId);
            // The placeholder spans the status bar height plus the action bar height.
            ActionBar.setHeight(status_height + actionbar_height);
        }

        reorderModes();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Check if analytics is on
        if (CameraCustomizeFeature.isGATrackerEnabled()) {
            // A new tracker is created on each start and stopped in onStop.
            analyticsTracker = new WidgetGATracker(this);
            analyticsTracker.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (analyticsTracker != null) {
            // Refresh status of whether to send analytics data
            boolean sendEnabled = Utility.isAnalyticsEnabled(this);
            // Rechecked on every resume so a changed analytics setting takes effect.
            analyticsTracker.setSendEnabled(sendEnabled);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (analyticsTracker != null) {
            analyticsTracker.stop();
        }
    }

    /**
     * Example: [PANO_SELFIE, HDR, X, NORMAL] becomes [NORMAL, HDR, PANO_SELFIE, X] with
     * selectedCount 2; defaults absent from the list are skipped without counting.
     */
    protected void reorderModes() {
        selectedCount = 0;

        if (defaultModes != null) {
            // Show default modes
            for (int i = 0; i < defaultModes.length; ++i) {
                int ordinal = defaultModes[i].ordinal();
                for (int j = 0; j < modeItems.size(); ++j) {
                    if (modeItems.get(j)[2] == ordinal) {
                        modeItems.add(selectedCount, modeItems.remove(j));
                        modeCameraIds.add(selectedCount, modeCameraIds.remove(j));
                        ++selectedCount;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns false only when the camera 0 list is null. It appends without clearing, so a second
     * call duplicates entries.
     */
    protected final boolean loadModes() {
        boolean bRet = false;
        CameraCustomizeFeature.getInstance(this);
        mParam = new CameraParam(this);

        int[][] backModes = CameraParam.getActiveModeList(mParam, false, 0, true);
        int[][] frontModes = CameraParam.getActiveModeList(mParam, false, 1, true);

        if (backModes != null) {
            // From the camera 1 list only PANO_SELFIE is taken, placed first and given camera id
            // 1.
            if (frontModes != null) {
                // Pick front mode and fix camera id to 1 firstly
                for (int i = 0; i < frontModes.length; ++i) {
                    int ordinal = frontModes[i][2];
                    if (Mode.values()[ordinal] == Mode.PANO_SELFIE) {
                        modeItems.add(frontModes[i]);
                        modeCameraIds.add(1);
                        break;
                    }
                }
            }

            // Add back modes mask to leave out un-needed modes
            for (int i = 0; i < backModes.length; ++i) {
                int ordinal = backModes[i][2];
                Mode mode = Mode.values()[ordinal];

                // Video modes are left out; every other camera 0 mode is kept with camera id 0.
                switch (mode) {
                case VIDEO_NORMAL:
                case VIDEO_PRO_NORMAL:
                case VIDEO_MINIATURE:
                case VIDEO_LOW_LIGHT:
                case VIDEO_EFFECT:
                    break;
                default:
                    modeItems.add(backModes[i]);
                    modeCameraIds.add(0);
                    break;
                }
            }

            bRet = true;
        }

        return bRet;
    }

    protected final void finishWithReason(String reason) {
        Log.d("CameraApp", "Camera widget finish reason:" + reason);
        finish();
    }

    /**
     * A null tracker, as when analytics is disabled, makes this a no-op.
     */
    protected static void logModeSelection(WidgetGATracker tracker, WidgetType type, Mode mode, int cameraId) {
        // Track the selected mode
        if (tracker != null) {
            tracker.trackWidget(type, mode, cameraId);
        }
    }
}
