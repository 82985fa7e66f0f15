/*
 * Drives the party mode controls on a bar: a layout with a party button, a member-count label and
 * an unseen-picture badge, all looked up from the activity in the constructor. A click with a
 * party view id shows the group member names, and a capture click toggles party mode through
 * switchPartyMode. That method updates the model, the capture button, the mode icon and the
 * listener. Counts come from the PartyModeControl, and the badge can be suspended and resumed.
 * onDispatch drops the listener and the control, so methods that reach the control must not run
 * after it.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.R;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Size;
import com.teltario.camera.control.PartyModeControl;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.bar.BaseBarView;

import java.util.List;

public final class PartyModeButtonController implements View.OnClickListener, PartyModeBadgeListener, ComponentCallback {
    RelativeLayout mPartyLayout = null;
    OptionButton mPartyButton = null;
    OptionTextButton mCountButton = null;
    OptionTextButton mBadgeButton = null;
    /**
     * True while suspended, and updateBadge leaves the badge untouched then.
     */
    private boolean mBadgeSuspended = false;
    private PartyModeControl mPartyModel = null;
    private PartyModeListener mListener = null;
    BaseBarView mBar;

    public final void setBar(BaseBarView bar) {
        this.mBar = bar;
    }

    public final void setListener(PartyModeListener listener) {
        this.mListener = listener;
    }

    @Override
    public final void onClick(View v) {
        CameraBaseView cameraView = this.mBar.getCameraView();
        CameraModel model = cameraView.getModel();
        switch (v.getId()) {
            case R.id.btn_party_icon /*2131820709*/:
            case R.id.layout_party /*2131821072*/:
                showPartyList(v);
                break;
            // Leaving party mode also closes menus. Entering it marks a pending switch first and
            // binds the party service after the mode is on.
            case R.id.capture /*2131820805*/:
                if (model.isPartyMode()) {
                    switchPartyMode(false, model, true);
                    this.mBar.closeMenus();
                    break;
                }
                this.mPartyModel.setPendingSwitchMode(true);
                switchPartyMode(true, model, true);
                this.mPartyModel.bindPartyService();
                break;
        }
        // Every click, whatever its id, is also passed to the camera view unless the view is
        // paused or the bar shows a dialog.
        if (!cameraView.isPaused() && this.mBar.getDialog() == null) {
            cameraView.onClick(v);
        }
    }

    public final void switchPartyMode(boolean enabled, CameraModel cameraModel, boolean viewUpdate) {
        // A null model makes the whole call a no-op, including the listener notification.
        if (cameraModel != null) {
            Log.v("CameraApp", "party, onSwitchPartyMode, enabled=" + enabled + " viewUpdate=" + viewUpdate);
            cameraModel.setPartyMode(enabled);
            setPartyVisible(cameraModel.isPartyMode());
            // Capture is disabled while party mode is on and re-enabled when it turns off.
            this.mBar.setCaptureEnabled(!enabled);
            if (enabled) {
                if (viewUpdate) {
                    this.mBar.updateModeButtonIcon(enabled);
                }
            } else {
                // Leaving party mode unbinds the party service even when viewUpdate is false.
                this.mPartyModel.unbindPartyService(true);
                if (viewUpdate) {
                    boolean forceShow;
                    Mode stillMode = cameraModel.getModeFor(CameraMode.CAM_STILL);
                    Mode videoMode = cameraModel.getModeFor(CameraMode.CAM_VIDEO);
                    // The mode icon is forced visible unless the still mode is available in the
                    // camera menu and the video mode is normal.
                    if (CameraModel.isModeAvailable(stillMode, MenuType.MENU_CAMERA) && videoMode == Mode.VIDEO_NORMAL) {
                        forceShow = false;
                    } else {
                        forceShow = true;
                    }
                    this.mBar.updateModeButtonIcon(forceShow);
                    this.mBar.onModeChanged(stillMode);
                }
            }
            if (this.mListener != null) {
                this.mListener.onPartyModeEnabled(enabled);
            }
        }
    }

    /**
     * Returns null when no party button was found; otherwise the measured size, which is zero
     * before a layout pass.
     */
    public final Size getPartyButtonSize() {
        Size buttonSize = null;
        if (this.mPartyButton != null) {
            buttonSize = new Size();
            buttonSize.width = this.mPartyButton.getMeasuredWidth();
            buttonSize.height = this.mPartyButton.getMeasuredHeight();
        }
        return buttonSize;
    }

    public final void setPartyVisible(boolean visible) {
        // Does nothing unless the layout exists, a bar is set, the bar allows status display and
        // the camera view has a model.
        if (this.mPartyLayout != null && this.mBar != null && this.mBar.canShowStatus()) {
            CameraBaseView bv = this.mBar.getCameraView();
            if (bv != null && bv.getModel() != null) {
                if (visible) {
                    if (!(this.mPartyLayout == null || this.mPartyButton == null || this.mPartyLayout.getVisibility() == View.VISIBLE)) {
                        this.mPartyLayout.setVisibility(View.VISIBLE);
                    }
                    if (this.mPartyButton != null) {
                        this.mPartyButton.setImageResource(R.drawable.btn_butt_all_party);
                        this.mPartyButton.setOnClickListener(this);
                    }
                    if (this.mPartyLayout != null) {
                        ImageView imgPartyBg = (ImageView) this.mPartyLayout.findViewById(R.id.party_bg);
                        if (imgPartyBg != null) {
                            imgPartyBg.setVisibility(View.VISIBLE);
                        }
                        updateCount();
                    }
                    updateBadge();
                } else {
                    hidePartyButton();
                }
            }
        }
    }

    public final void hideIfOutside(View caller) {
        // Hides unless the caller is the party button or the party layout; a null caller hides
        // whenever the layout is not null.
        if ((caller == null || caller != this.mPartyButton) && caller != this.mPartyLayout) {
            hidePartyButton();
        }
    }

    public final void hidePartyButton() {
        if (!(this.mPartyLayout == null || this.mPartyLayout.getVisibility() == View.GONE)) {
            this.mPartyLayout.setVisibility(View.GONE);
            // Unhooking the listener here pairs with setPartyVisible re-adding it, so a hidden
            // button gets no clicks.
            this.mPartyButton.setOnClickListener(null);
        }
        if (!(this.mBadgeButton == null || this.mBadgeButton.getVisibility() == View.GONE)) {
            this.mBadgeButton.setVisibility(View.GONE);
        }
    }

    public final void updateCount() {
        int countPeople = 0;
        if (!(this.mCountButton == null || this.mPartyButton == null)) {
            List<String[]> memberList = this.mPartyModel.getGroupMembers();
            if (memberList != null) {
                countPeople = memberList.size();
            }
            // With no members the button is not clickable; a null list counts as 0.
            if (countPeople > 0) {
                this.mPartyButton.setClickable(true);
            } else {
                this.mPartyButton.setClickable(false);
            }
            this.mCountButton.setText("" + countPeople);
        }
        // An open capture button menu is closed and reopened as the member list so it shows the
        // current members.
        if (this.mBar.isCaptureButtonMenu()) {
            this.mBar.closeMenus();
            showPartyList(this.mPartyButton);
        }
    }

    public final void updateBadge() {
        int count = this.mPartyModel.getNotSeenPicNumber();
        CameraBaseView cv = this.mBar.getCameraView();
        CameraAppController controller;
        if (cv == null) {
            controller = null;
        } else {
            controller = cv.getController();
        }
        // Skipped while suspended, without a controller or without a badge view.
        if (controller != null && this.mBadgeButton != null && !this.mBadgeSuspended) {
            // A count of zero or less, or an open popup, hides the badge; the text is set to the
            // count either way.
            if (count <= 0 || controller.isPopupShowing()) {
                this.mBadgeButton.setVisibility(View.GONE);
            } else {
                this.mBadgeButton.setVisibility(View.VISIBLE);
            }
            this.mBadgeButton.setText("" + count);
        }
    }

    private void showPartyList(View anchor) {
        String[] items = null;
        CameraBaseView bv = this.mBar.getCameraView();
        CameraModel cm;
        if (bv == null) {
            cm = null;
        } else {
            cm = bv.getModel();
        }
        // Lists members only in party mode, using each member array's first element as its label.
        if (cm != null && cm.isPartyMode()) {
            int i;
            List<String[]> memberList = this.mPartyModel.getGroupMembers();
            if (memberList != null) {
                items = new String[memberList.size()];
                for (i = 0; i < memberList.size(); i++) {
                    items[i] = memberList.get(i)[0];
                }
            }
            // A null member list shows no menu, while an empty list still shows an empty menu.
            if (items != null) {
                this.mBar.showStringMenu(true, anchor, items, R.string.pref_face_beauty_recognition_title, false);
            }
        }
    }

    @Override
    public final void onOrientationChange(int orientation) {
        // Forwards the orientation to each of the three option views that was found.
        if (this.mPartyButton != null) {
            this.mPartyButton.onOrientationChange(orientation);
        }
        if (this.mCountButton != null) {
            this.mCountButton.onOrientationChange(orientation);
        }
        if (this.mBadgeButton != null) {
            this.mBadgeButton.onOrientationChange(orientation);
        }
    }

    @Override
    public final void onScreenSizeChange(int width, int height) {
    }

    @Override
    public final void onDispatch() {
        this.mListener = null;
        this.mPartyModel = null;
    }

    @Override
    public final void suspendBadge() {
        if (this.mBadgeButton != null) {
            this.mBadgeSuspended = true;
            this.mBadgeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void resumeBadge() {
        if (this.mBadgeButton != null) {
            this.mBadgeSuspended = false;
            // Clears the flag and recomputes visibility from the current unseen count.
            updateBadge();
        }
    }

    /**
     * After a capture the badge comes back once the saved picture is ready.
     */
    public final void onCaptureReady(boolean ready) {
        // Only true resumes the badge; false leaves a suspended badge hidden.
        if (ready) {
            resumeBadge();
        }
    }

    public PartyModeButtonController(BaseBarView bar, Activity activity, PartyModeControl partyModel) {
        this.mBar = bar;
        this.mPartyModel = partyModel;
        // Any id missing from the activity's layout leaves its field null, which several methods
        // check for.
        this.mPartyLayout = (RelativeLayout) activity.findViewById(R.id.layout_party);
        this.mPartyButton = (OptionButton) activity.findViewById(R.id.btn_party_icon);
        this.mCountButton = (OptionTextButton) activity.findViewById(R.id.btn_party_count);
        this.mBadgeButton = (OptionTextButton) activity.findViewById(R.id.party_badge);
    }
}
