/*
 * Image button that shows a field-of-view icon for a bound lens and turns a held touch into a
 * long-press callback. bindLens stores the lens info, picks the icon through FovIconResolver and
 * creates the GestureDetector, so touches that come before binding skip the detector. onTouchEvent
 * feeds each event to that detector, posts longPressRunnable on press and cancels it on release or
 * cancel. The runnable reports to the LongPressListener only while gestureState is still IDLE. The
 * lens getters fall back to empty strings or FOV_UNDEFINED when no lens is bound.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.camera.base.hardware.LensCharacteristics;
import app.camera.base.lens.LensManager;
import app.camera.base.res.LensTypeResources;
import app.camera.base.util.Logger;

import com.teltario.camera.R;

public class FOVSwitchButton extends OptionButton {
    /**
     * Touch phase shared by the runnable, onTouchEvent and the gesture listener; only IDLE lets
     * the delayed long press fire.
     */
    public enum GestureState {
        IDLE,
        LONG_PRESS,
        DRAG
    }

    public interface LongPressListener {
        void onLongPressed();
    }

    private static class FovIconResolver {
        /**
         * Facing 0 selects the person icons and facing 1 the mountain icons, with a wider FOV
         * giving more figures. Any other facing, or a FOV type such as FOV_UNDEFINED, falls
         * through to -1, which bindLens treats as no icon.
         */
        private static int resolve(int lensFacing, LensCharacteristics.FovType fovType) {
            Logger.d("FOVSwitchButton", "getIconResId, facing: " + lensFacing + ", FOVType: " + fovType);
            if (lensFacing == 0) {
                if (fovType == LensCharacteristics.FovType.FOV_WIDE) {
                    return R.drawable.ic_fov_switch_three_persons;
                }
                if (fovType == LensCharacteristics.FovType.FOV_NORMAL) {
                    return R.drawable.ic_fov_switch_two_persons;
                }
                if (fovType == LensCharacteristics.FovType.FOV_NARROW) {
                    return R.drawable.ic_fov_switch_single_person;
                }
            } else if (lensFacing == 1) {
                if (fovType == LensCharacteristics.FovType.FOV_WIDE) {
                    return R.drawable.ic_fov_switch_three_mountains;
                }
                if (fovType == LensCharacteristics.FovType.FOV_NORMAL) {
                    return R.drawable.ic_fov_switch_two_mountains;
                }
                if (fovType == LensCharacteristics.FovType.FOV_NARROW) {
                    return R.drawable.ic_fov_switch_single_mountain;
                }
            }
            return -1;
        }
    }

    // Fires the long press only while no other gesture has taken over
    private Runnable longPressRunnable = () -> {
        if (FOVSwitchButton.this.gestureState == GestureState.IDLE) {
            FOVSwitchButton.this.onLongPress();
        }
    };

    float draggingThreshold;
    private LensManager.LensInfo lensInfo;
    private FOVSwitchButton.LongPressListener longPressListener;
    private final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private GestureDetector mGestureDetector = null;
    private GestureState gestureState = GestureState.IDLE;
    private GestureDetector.SimpleOnGestureListener gestureListener = new FovGestureListener(this);

    public FOVSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Marks the gesture as a long press before notifying, so gestureState no longer reads IDLE
     * while the press continues; the listener may be null.
     */
    private void onLongPress() {
        setGestureState(GestureState.LONG_PRESS);
        FOVSwitchButton.LongPressListener longPressListener2 = this.longPressListener;
        if (longPressListener2 != null) {
            longPressListener2.onLongPressed();
        }
    }

    /**
     * Returns to IDLE and drops any pending long press; it runs on both press and release, so no
     * callback from an earlier touch survives.
     */
    private void reset() {
        resetGestureState();
        removeCallbacks(this.longPressRunnable);
    }

    final void setGestureState(GestureState gestureState2) {
        this.gestureState = gestureState2;
    }

    /**
     * Resolves the lens type to a localized name through LensTypeResources; any exception in that
     * lookup is logged and becomes an empty string.
     */
    public String getDisplayName() {
        String lensType = getLensType();
        try {
            lensType = getContext().getResources().getString(LensTypeResources.getDisplayNameResId(lensType));
        } catch (Exception e) {
            Logger.w("FOVSwitchButton", "Can't get display name of lens type: " + lensType + ". Return empty string");
            lensType = "";
        }
        return lensType;
    }

    public LensCharacteristics.FovType getFOVType() {
        LensManager.LensInfo info = this.lensInfo;
        if (info != null) {
            return info.getFOVType();
        }
        return LensCharacteristics.FovType.FOV_UNDEFINED;
    }

    public GestureState getGestureState() {
        return this.gestureState;
    }

    public String getLensId() {
        LensManager.LensInfo info = this.lensInfo;
        return info != null ? info.getLensId() : "";
    }

    public String getLensType() {
        LensManager.LensInfo info = this.lensInfo;
        return info != null ? info.getLensType() : "";
    }

    public void resetGestureState() {
        setGestureState(GestureState.IDLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button consumes nothing: the detector is not fed and no long press is
        // scheduled.
        if (!isEnabled()) {
            return false;
        }
        GestureDetector fovButtonGestureDetector = this.mGestureDetector;
        if (fovButtonGestureDetector != null) {
            fovButtonGestureDetector.onTouchEvent(event);
        }
        int action = event.getAction();
        // 0, 1 and 3 are ACTION_DOWN, ACTION_UP and ACTION_CANCEL; other actions reach only the
        // detector and the superclass.
        if (action != 0) {
            if (action != 1) {
                // Cancel only drops the pending long press and leaves gestureState as it was last
                // set.
                if (action == 3) {
                    removeCallbacks(this.longPressRunnable);
                }
            } else {
                reset();
            }
        } else {
            // On press, leftover state is cleared first, then the long press is armed after the
            // system long-press timeout.
            reset();
            postDelayed(this.longPressRunnable, (long) this.longPressTimeout);
        }
        return super.onTouchEvent(event);
    }

    public void setFOVSwitchButtonListener(FOVSwitchButton.LongPressListener listener) {
        this.longPressListener = listener;
    }

    public void bindLens(LensManager.LensInfo lensInfo2) {
        this.lensInfo = lensInfo2;
        this.draggingThreshold = getResources().getDimension(R.dimen.fov_switch_button_dragging_threshold);
        // lensInfo must be non-null here; when no icon matches, the previous image stays and only
        // a log line is written.
        int resId = FovIconResolver.resolve(this.lensInfo.getFacing(), this.lensInfo.getFOVType());
        if (resId != -1) {
            setImageResource(resId);
        } else {
            Logger.d("FOVSwitchButton", "[init] Fail to set button image, lens id: " + this.lensInfo.getLensId() + ", lens type: " + this.lensInfo.getLensType() + ", FOV type: " + this.lensInfo.getFOVType());
        }
        // A fresh detector is built on each bind, wired to the shared gestureListener.
        this.mGestureDetector = new GestureDetector(getContext(), this.gestureListener);
    }
}
