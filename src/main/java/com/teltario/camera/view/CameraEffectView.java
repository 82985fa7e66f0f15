/*
 * Shows the effect-mode camera screen and applies either a live effect or a camera effect. A live
 * effect is drawn through a LiveEffectItem on the CameraScreenNail; a camera effect is passed to
 * cam.setEffect. Effects change from the effect menu through onControlAction, from swipes, and
 * from controller message 93, and each of these paths ends in applyEffect. Record and capture
 * presses send the current liveEffectItem to the controller with code 36. The live-effect item is
 * shown or hidden to follow standby, clings, other views and the status bar.
 */
package com.teltario.camera.view;

import android.hardware.Camera;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.android.camera.CameraScreenNail;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.component.Cling;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.ThreeALockSource;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.liveeffect.LiveEffectItem;
import com.teltario.camera.liveeffect.LiveEffectItemFactory;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.BaseBarView;
import com.teltario.camera.view.bar.EffectBarMenu;

/**
 * Implement functions related to Effect mode
 */
public final class CameraEffectView extends CameraStillView {

    /**
     * Set by ignoreNextSwipe. The next onSwipeGesture clears it and returns false without
     * switching effects.
     */
    private boolean swipeSuppressed = false;
    /**
     * Touch and menu state of the effect screen: a tap waiting for its ACTION_UP, input blocked
     * while the effect changes, a record press waiting for the camera, the effect menu to open
     * on the next preview, and the effect value last applied.
     */
    private boolean tapPending = false;
    private boolean inputBlocked = false;
    private boolean recordRequested = false;
    private boolean effectMenuPending = false;
    private boolean showMenuOnPreview = false;
    private int selectedEffectValue = -1;
    /**
     * Built or reset by applyEffect, and replaced by an item carried in a view-switch message. It
     * is cleared on dispatch and is the payload sent with code 36.
     */
    private LiveEffectItem liveEffectItem = null;

    /**
     * CameraEffectView construct
     */
    public CameraEffectView(CameraAppController controller, CameraModel model) {
        super(controller, model);
    }

    @Override
    public final void onDispatch(boolean resume, boolean cleanSurface) {
        super.onDispatch(resume, cleanSurface);
        // With the item gone, the next live effect is built anew by the factory instead of being
        // reset in place.
        liveEffectItem = null;
    }

    @Override
    protected final boolean isPreviewEffectEnabled() {
        return true;
    }

    @Override
    protected final void onViewPause2(boolean release, boolean cleanSurface) {
        super.onViewPause2(release, cleanSurface);
        // On pause, the item's effect is turned off and its filter texture is cleared: the bitmap
        // is set to null and the handle to -1.
        if(liveEffectItem!=null) {

                liveEffectItem.apply(false);
                liveEffectItem.setFilterTextureBmp(null);
                liveEffectItem.setTextureId(
                        LiveEffectItem.INDEX_FILTER_TEXTURE_HANDLE, -1);

        }
    }

    @Override
    protected final void initBarView() {
        barView = new EffectBarMenu(this);
    }

    @Override
    protected final void showStandby() {
        super.showStandby();
        setLiveEffectVisible(false);
    }

    @Override
    protected final void hideStandby() {
        super.hideStandby();
        setLiveEffectVisible(true);
    }

    @Override
    protected final void prepareForPreview() {
        super.prepareForPreview();

        if (appBridge != null) {
            CameraScreenNail screen = (CameraScreenNail) appBridge.getScreenNail();
            if (screen != null && barView != null) {
                // The item is visible only when the bar can show its status, and invisible
                // otherwise.
                setItemVisible(screen.getLiveEffectItem(), barView.canShowStatus());
            }
        }
    }

    private static void setItemVisible(LiveEffectItem item, boolean visible) {
        if (item != null) item.setViewVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setLiveEffectVisible(boolean visible) {
        // Returns early when a model exists and its effect is not slow motion. The item is
        // therefore shown or hidden here only for slow-motion effects or when there is no model.
        if (mModel != null && !mModel.isSlowMotionEffect()) return;

        if (appBridge != null) {
            CameraScreenNail screen = (CameraScreenNail) appBridge.getScreenNail();
            if (screen != null) {
                setItemVisible(screen.getLiveEffectItem(), visible);
            }
        }
    }

    @Override
    public final void setVisibility(boolean visible) {
        super.setVisibility(visible);
        setLiveEffectVisible(visible);
    }

    @Override
    protected final void onRecordButtonClick(View button) {
        // Acts only when the camera is missing or not capturing, so a press during a capture does
        // nothing.
        if (cam == null || !cam.isCapturing()) {
            // Ignored until the first preview frame has arrived; the button is not checked in that
            // case.
            if (!previewFrameReady) {
                Log.d("CameraApp", "button_record clicked but preview frame not ready yet.");
                return;
            }
            if (button instanceof OptionButton)
                ((OptionButton) button).setChecked(true);
            recordRequested = true;
            mModel.setLastMode(mModel.getMode());
            // Remembers the mode for the return trip, then passes the current live-effect item to
            // the controller with code 36.
            Message msg = Utility.obtainMessage(liveEffectItem, 0, 0, 36);
            ControllerMessages.sendMessage(mController, msg);

            barView.closeMenus();
        }
    }

    @Override
    protected final void onClingShown(Cling cling) {
        super.onClingShown(cling);
        setLiveEffectVisible(false);
    }

    /**
     * Does not call the base class, so here this only shows the live-effect item.
     */
    @Override
    protected final void showStorageAndBatteryWarnings() {
        setLiveEffectVisible(true);
    }

    @Override
    public final void onOrientationChange(int orientation) {
        super.onOrientationChange(orientation);
        CameraScreenNail screen =
                appBridge != null ? (CameraScreenNail) appBridge.getScreenNail() : null;

        if (screen != null && screen.getLiveEffectItem() != null) {
            screen.getLiveEffectItem().onOrientationChange(orientation);
        }
    }

    @Override
    public final void onViewVisibilityChanged(boolean visible, View v) {
        super.onViewVisibilityChanged(visible, v);
        // Inverted: the live effect is hidden while another view is visible and shown again when
        // that view hides.
        setLiveEffectVisible(!visible);
    }

    @Override
    public final void onControlAction(ControlLifecycle sender, MenuItem2 menuItem,
                                      int action, long value, Object arg) {
        super.onControlAction(sender, menuItem, action, value, arg);
        // After the base class has handled the action, effect handling is skipped when there is no
        // camera or a capture is running.
        if (cam == null || cam.isCapturing()) {
            Log.v("CameraApp", "still, onMenuItemClicked return while capturing");
            return;
        }
        //------------------------------
        // respond for effect
        //------------------------------
        boolean eventResolved = false;

        if (arg instanceof Effect) {
            eventResolved = true;
            // Applies the effect already stored in the model, not the arg itself.
            applyEffect(mModel.getEffect());
        }
        // Any applied effect other than EFFECT_LIVE_FRAME also changes the resolution.
        if(mModel.getEffect()!=Effect.EFFECT_LIVE_FRAME && eventResolved) {
            changeResolution();
        }

        if (arg instanceof Effect &&
                selectedEffectValue != ((int) value)) {
            selectedEffectValue = (int) value;
        }
    }

    @Override
    public final Mode getMode() {
        return Mode.EFFECT;
    }

    /**
     * Apply effect, either as a live effect or as a camera effect.
     */
    private void applyEffect(Effect effect) {
        // Nothing happens when events can't be handled, when a capture is running, or when the
        // effect is null.
        if (!canHandleEvents() || (cam != null && cam.isCapturing())) {
            return;
        }
        if (effect == null) {
            return;
        }

        // The title comes from the second column of the effect's row in sEffectResourceList. It is
        // shown as fading text and used as the mode button's content description.
        String title = mController.getActivity().getResources().getString(
                CameraParam.sEffectResourceList[effect.ordinal()][1]);
        ((EffectBarMenu) barView).showTextWithFade(title, true);
        barView.getModeButtonView().setContentDescription(title);

        mModel.setEffect(effect);

        CameraScreenNail screen = appBridge != null ? (CameraScreenNail) appBridge.getScreenNail() : null;

        //for live effect
        if (effect.ordinal() > Effect.EFFECT_VIDEO.ordinal()) {
            Camera.Size size = cam != null ? cam.getActivePreviewSize() : null;
            if (screen != null && size != null) {
                Log.v("CameraApp", "liveeffect, " + effect);

                // A new item is built when none exists or its type differs. An item of the same
                // type is reset in place to the screen's current size.
                if (liveEffectItem == null ||
                        (liveEffectItem != null && liveEffectItem.getEffectType() != effect)) {
                    liveEffectItem = LiveEffectItemFactory.getLiveEffectItem(
                            mController.getActivity(),
                            effect, 0, 0, screen.getWidth(), screen.getHeight(),
                            LiveEffectItem.Mode.MODE_PREVIEW);
                } else {
                    liveEffectItem.reset(
                            mController.getActivity(),
                            effect, 0, 0, screen.getWidth(), screen.getHeight(),
                            LiveEffectItem.Mode.MODE_PREVIEW);
                }
                // Set to the current app orientation before it is handed to the screen.
                liveEffectItem.onOrientationChange(CameraAppController.getAppOrientation());

                screen.applyEffect(mController.getActivity(), liveEffectItem, isPreviewing());
                if (getMenuBar() != null) {
                    setItemVisible(screen.getLiveEffectItem(), getMenuBar().canShowStatus());
                }
            }
            // Runs even when the screen or the preview size was missing and no item was applied.
            if (cam != null) {
                cam.setEffect(screen != null ? screen.getCamera() : null, Effect.EFFECT_NORMAL);
            }
        } else {
            if (screen != null) {
                Log.v("CameraApp", "liveeffect clear");
                Log.v("CameraApp", "liveeffect, BSP Effect:" + effect.name());
                screen.clearEffect(5);
            }
            if (cam != null) {
                cam.setEffect(null, effect);
            }
        }

        if (barView != null) {
            barView.onPrepare();
        }
    }

    @Override
    protected final boolean resetCameraScreenNail(Camera.Size previewSize, int deviceOrientation) {
        // The effect is reapplied only when the base class reports that the screen nail was reset.
        if (super.resetCameraScreenNail(previewSize, deviceOrientation)) {
            applyEffect(mModel.getEffect());
            return true;
        }
        return false;
    }

    /**
     * To switch effect to next or previous.
     */
    private void switchEffect(boolean next) {
        // Rows of effect resources for the current menu; column 2 of each row holds an Effect
        // ordinal.
        int[][] effect_string = CameraParam.getResourceListByMenuType(CameraModel.getParam(),
                mModel.getEffect());
        Effect effect = null;

        // Finds the current effect's row and takes the neighbouring row with wraparound. With 5
        // rows, index 0 gives 1 for next and 4 for previous, and index 4 gives 0 for next. If the
        // current effect is not found, effect stays null and nothing is applied.
        for (int i = 0; i < effect_string.length; i++) {
            if (mModel.getEffect().equals(Effect.values()[effect_string[i][2]])) {
                if (next) {
                    effect = Effect.values()[effect_string[(i + 1) % effect_string.length][2]];
                } else {
                    effect = Effect.values()[effect_string[
                            (i - 1 < 0 ? i - 1 + effect_string.length : i - 1)
                                    % effect_string.length][2]];
                }
                break;
            }
        }
        if (effect != null) {
            Log.d("CameraApp", "CameraEffectView onEffectChanged=" + next +
                    " effect=" + effect);
            applyEffect(effect);
        }
    }

    @Override
    protected final int getIdleTimeout() {
        return 100;
    }

    @Override
    public final boolean onSwipeGesture(MotionEvent e1, MotionEvent e2,
                                        float distanceX, float distanceY) {
        // Swipes are not handled while isStillReady is true or while the 3A lock comes from a long
        // click on the screen.
        if (isStillReady() ||
                mModel.getThreeALockSource() == ThreeALockSource.SCREEN_LONGCLICK) {
            return false;
        }

        if (swipeSuppressed) {
            swipeSuppressed = false;
            return false;
        }

        // During a pinch zoom the swipe is not handled, and any pending suppression is cleared.
        if (zoomGestureListener != null && zoomGestureListener.scaling) {
            swipeSuppressed = false;
            return false;
        }

        // event resolve switch effect
        float distance_x = e2.getX() - e1.getX();
        float distance_y = e2.getY() - e1.getY();

        if (zoomGestureListener != null && zoomGestureListener.scaling) {
            Log.d("CameraApp", "IsInZoomAction(), do not change effect.");
        } else {
            // Cancels a pending tap so its ACTION_UP won't restart the focus timer.
            tapPending = false;
            // A horizontal fling to the right selects the next effect and one to the left the
            // previous one. Otherwise a downward swipe selects next and an upward swipe previous.
            // Each of these returns true.
            if (isHorizontalFling(e1, e2)) {
                if (distance_x > 0) {
                    switchEffect(true);
                } else {
                    switchEffect(false);
                }
            } else {
                if (distance_y > 0) {
                    switchEffect(true);
                } else {
                    switchEffect(false);
                }
            }
        }
        return true;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        // Touches are rejected while input is blocked, the camera is missing or not previewing, a
        // capture runs, or events can't be handled.
        if (inputBlocked || cam == null || !cam.isPreviewing() || cam.isCapturing() || !canHandleEvents()) {
            return false;
        }

        final int resId = v.getId();
        final BaseBarView menuBar = getMenuBar();
        // Only the view with this id is handled; touches on any other view return false.
        if (resId != 2131820819) {
            return false;

        }
        else if (menuBar != null && !menuBar.canShowStatus()) {
            super.onTouchMainLayout(v, e);

        } else if (mModel != null && !mModel.isInfinityFocus()) {
            // With touch AE, a tap is tracked: ACTION_DOWN starts it, a second pointer cancels it,
            // and ACTION_UP of a tap still pending posts the focus timer with 80.
            if (mModel.isTouchAeAllowed()) {
                boolean rt = true;
                switch (e.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        tapPending = true;
                        rt = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Two or more pointers mean a pinch rather than a tap.
                        if (e.getPointerCount() >= 2)
                            tapPending = false;
                        rt = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (tapPending)
                            rt = true;
                        else
                            rt = false;
                        break;
                    default:
                        rt = false;
                        break;
                }
                // reset focus timer
                if (rt) {
                    focusTimer.postDelayed(80);
                }

            } else if (mModel.isAfOrMeteringSupported()) {
                mModel.setTouchAfEnabled(true);
                if (handleFocusTouch(e, false)) {
                    mModel.setCaptureLocked(false);
                    mModel.setTouchAfEnabled(true);
                    if (mModel.isShutterTouch() && menuBar != null) menuBar.setEnabled(false);
                }
            }
        }
        // Always false, so this method never consumes the event.
        return false;
    }

    @Override
    protected final void refreshBarLayout(boolean animation) {
        // The effect menu opens before layout only when it is pending, the model is ready and the
        // bar is an EffectBarMenu.
        if (effectMenuPending && barView != null && mModel != null && CameraModel.isReady() &&
                (barView instanceof EffectBarMenu)) {
            ((EffectBarMenu) barView).showEffectMenu();
        }

        super.refreshBarLayout(animation);
    }

    @Override
    public final void onViewSwitched(boolean isNormalMsg, Mode newMode, Message msg) {
        super.onViewSwitched(isNormalMsg, newMode, msg);
        if (newMode == Mode.VIDEO_EFFECT) {
            // Switching to VIDEO_EFFECT clears the pending menu. Any view switch whose message
            // carries a LiveEffectItem makes that item the current one.
            effectMenuPending = false;
        }
        if (msg != null && msg.obj != null && msg.obj instanceof LiveEffectItem) {
            liveEffectItem = (LiveEffectItem) msg.obj;
        }
    }

    @Override
    public final void handleCameraMessage(Message msg) {
        super.handleCameraMessage(msg);
        switch (msg.what) {
            // touch coordinates for 3A
            case 85:
                // With shutter touch, the bar is disabled before the focus touch is handled.
                if (mModel.isShutterTouch()) {
                    if (barView != null) {
                        barView.setEnabled(false);
                    }
                }
                if (msg.obj != null && msg.obj instanceof MotionEvent) {
                    handleFocusTouch((MotionEvent) msg.obj, true);
                }
                break;

            // switch to the next or previous effect
            case 93:
                // True moves to the next effect; false, null or a non-Boolean value moves to the
                // previous one.
                boolean isNext = msg.obj != null && msg.obj instanceof Boolean && (Boolean) msg.obj;
                switchEffect(isNext);
                break;
        }
    }

    public final void ignoreNextSwipe() {
        swipeSuppressed = true;
    }

    @Override
    protected final void onCaptureRequested() {
        if (mController != null) {
            mController.clearInstantCameraState();
        }

         // Capture is refused when the mode doesn't support effects, a capture runs, or the
         // shutter is disabled. It then follows the same preview-frame check and code 36 hand-off
         // as the record button.
         if ((mModel != null && !CameraModel.isEffectSupportedMode(mModel.getMode()))
                || cam != null
                && cam.isCapturing()
                || shutterButton != null && !shutterButton.isEnabled()) {
             return;
         }

         if (!previewFrameReady) {
             Log.d("CameraApp", "button_record clicked but preview frame not ready yet.");
             return;
         }

        if (shutterButton != null) {
            shutterButton.setChecked(true);
        }
        recordRequested = true;
         mModel.setLastMode(mModel.getMode());
         Message msg = Utility.obtainMessage(liveEffectItem, 0, 0, 36);
         ControllerMessages.sendMessage(mController, msg);

        barView.closeMenus();

    }

    @Override
    protected final void onPreviewStarted() {
        if (barView != null && (barView instanceof EffectBarMenu) && showMenuOnPreview) {
            ((EffectBarMenu) barView).showEffectMenu();
        }
        super.onPreviewStarted();
    }

}
