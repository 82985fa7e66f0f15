/*
 * Drives the party-mode indicator at the top of the camera screen: a zone holding a button, a
 * member-count label and an unseen-picture badge, all looked up in the activity's layout once by
 * the constructor. The grid-menu party button toggles the mode through onSwitchPartyMode, which
 * writes the flag into the camera model, shows or hides the zone, turns recording off or on, and
 * binds or unbinds the party service through the control. The counts come from the control's
 * member list and unseen-picture number. A click on the zone or its button opens a menu of member
 * names. A running gallery animation keeps the badge hidden until it ends. Methods that read the
 * control, such as updatePartyModeCount, must run before onDispatch, which clears it.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Size;
import com.teltario.camera.control.PartyModeControl;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.bar.BaseView;
import com.teltario.commonui.R;

public class PartyModeMembersView implements View.OnClickListener, GalleryAnimationButton.Callback, RotationView {

    /**
     * Each view comes from findViewById in the constructor and is null when the layout lacks that
     * id, so every later use checks for null first.
     */
    RelativeLayout mCameraTopPartyModeView = null;
    OptionButton mCameraTopPartyModeBtn = null;
    OptionTextButton mCameraTopPartyModeCountBtn = null;
    OptionTextButton mNotSeenPictureCountBtn = null;

    BaseView mBaseView;

    /**
     * True from onGalleryAnimationStart until onGalleryAnimationEnd; while set,
     * updateNotSeenPicCount leaves the badge untouched so it stays hidden.
     */
    private boolean mAnimationStarting = false;

    private PartyModeControl mPartyControl = null;

    private Callback mCallback = null;

    /**
     * Told the new state at the end of each onSwitchPartyMode, but only when that call got a
     * non-null model.
     */
    public interface Callback {
        public void onPartyModeEnabled(boolean enabled);
    }

    public PartyModeMembersView(BaseView baseView, Activity activity, PartyModeControl control) {
        mBaseView = baseView;
        mPartyControl = control;

        mCameraTopPartyModeView = (RelativeLayout) activity
                .findViewById(R.id.camera_top_party_mode_zone);
        mCameraTopPartyModeBtn = (OptionButton) activity
                .findViewById(R.id.camera_top_party_mode_btn);
        mCameraTopPartyModeCountBtn = (OptionTextButton) activity
                .findViewById(R.id.top_mode_members_count);
        mNotSeenPictureCountBtn = (OptionTextButton) activity
                .findViewById(R.id.not_seen_picture_count);
    }

    public void setBaseView(BaseView baseView) {
        mBaseView = baseView;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View view) {

        // View and model are used here without null checks, so both must exist whenever a click
        // arrives.
        CameraBaseView cameraView = mBaseView.getView();
        CameraModel model = cameraView.getModel();

        switch (view.getId()) {
            // The button and the zone around it both open the member list.
            case R.id.camera_top_party_mode_btn: // fall
            case R.id.camera_top_party_mode_zone: {
                showCameraTopPartyMenu(false, view, -1, false, null);
                break;
            }
            case R.id.grid_menu_party_mode_button: {
                if (model.isPartyMode()) {
                    onSwitchPartyMode(false, model, true);
                    mBaseView.closeMenu();
                } else {
                    // Enabling sets the pending-switch flag before the switch and binds the
                    // service after it; disabling unbinds inside onSwitchPartyMode and also closes
                    // the menu.
                    mPartyControl.setPendingSwitchMode(true);
                    onSwitchPartyMode(true, model, true);
                    mPartyControl.bindPartyService();
                }
                break;
            }
        }

        // Every click, party or not, is passed on to the camera view unless it is paused or a
        // dialog control is present.
        if (!cameraView.isPaused() && mBaseView.getDialogControl() == null) {
            cameraView.onClick(view);
        }
    }

    public void onSwitchPartyMode(boolean partyModeEnable, CameraModel model,
            boolean bUpdateModeView) {
        if (model != null) {
            Log.v("CameraApp", "party, onSwitchPartyMode, enabled=" + partyModeEnable
                    + " viewUpdate=" + bUpdateModeView);
            // The model is updated first because showCameraTopPartyModeBtn reads
            // model.isPartyMode(), not the argument.
            model.setPartyMode(partyModeEnable);
            showCameraTopPartyModeBtn(model.isPartyMode());
            // Recording stays disabled for as long as party mode is on.
            mBaseView.enableRecordView(!partyModeEnable);
            if (partyModeEnable) {
                if (bUpdateModeView)
                    mBaseView.updateModeView(true);
            } else {
                // The service is unbound on every disable, even when bUpdateModeView is false.
                mPartyControl.unbindPartyService(true);
                if (bUpdateModeView) {
                    Mode cMode = model.getModeFor(CameraMode.CAM_STILL);
                    Mode vMode = model.getModeFor(CameraMode.CAM_VIDEO);
                    // With the still mode normal and the video mode VIDEO_NORMAL this is false;
                    // any other still or video mode makes it true.
                    boolean needUpdate = !model.isNormalMode(cMode) || vMode != Mode.VIDEO_NORMAL;
                    mBaseView.updateModeView(needUpdate);
                    mBaseView.updateCaptureShutterView(cMode);
                }
            }
            if (mCallback != null) {
                mCallback.onPartyModeEnabled(partyModeEnable);
            }
        }
    }

    /**
     * Returns null when the button is missing; Android reports 0 for measured sizes before the
     * first layout pass.
     */
    public Size getPartyModeButtonSize() {
        Size size = null;
        if (mCameraTopPartyModeBtn != null) {
            size = new Size();
            size.width = mCameraTopPartyModeBtn.getMeasuredWidth();
            size.height = mCameraTopPartyModeBtn.getMeasuredHeight();
        }
        return size;
    }

    public void showCameraTopPartyModeBtn(boolean partyEnabled) {

        // While mBaseView.isNonePopup() is false the zone's visibility is left exactly as it is.
        if (mCameraTopPartyModeView == null || mBaseView == null || !mBaseView.isNonePopup()) {
            return;
        }

        CameraBaseView cameraView = mBaseView.getView();
        if (cameraView != null) {
            CameraModel model = cameraView.getModel();
            if (model == null) {
                return;
            }
            if (partyEnabled) {
                if (mCameraTopPartyModeView != null && mCameraTopPartyModeBtn != null
                        && mCameraTopPartyModeView.getVisibility() != View.VISIBLE) {
                    mCameraTopPartyModeView.setVisibility(View.VISIBLE);
                }
                if (mCameraTopPartyModeBtn != null) {
                    mCameraTopPartyModeBtn.setImageResource(com.teltario.miniviewer.R.drawable.btn_party_mode);
                    // The listener is set on each show and removed by hideCameraTopPartyModeBtn,
                    // so the button reacts only while the zone is shown.
                    mCameraTopPartyModeBtn.setOnClickListener(this);
                }

                if (mCameraTopPartyModeView != null) {
                    ImageView triangle = (ImageView) mCameraTopPartyModeView
                            .findViewById(R.id.top_mode_triangle);
                    if (triangle != null)
                        triangle.setVisibility(View.VISIBLE);

                    updatePartyModeCount();
                }
                updateNotSeenPicCount();
            } else {
                hideCameraTopPartyModeBtn();
            }
        }
    }

    /**
     * A touch on the party button or zone itself leaves the zone up; a null caller hides it unless
     * the zone view is also null.
     */
    public void hideCameraTopPartyModeBtn(View caller) {
        if ((caller != null && caller == mCameraTopPartyModeBtn)
                || caller == mCameraTopPartyModeView) {
            // do nothing for touch top party button!
        } else
            hideCameraTopPartyModeBtn();
    }

    public void hideCameraTopPartyModeBtn() {
        if (mCameraTopPartyModeView != null
                && mCameraTopPartyModeView.getVisibility() != View.GONE) {
            mCameraTopPartyModeView.setVisibility(View.GONE);
            // The listener is removed only when the zone was not already GONE.
            mCameraTopPartyModeBtn.setOnClickListener(null);
        }

        if (mNotSeenPictureCountBtn != null
                && mNotSeenPictureCountBtn.getVisibility() != View.GONE) {
            mNotSeenPictureCountBtn.setVisibility(View.GONE);
        }
    }

    public void updatePartyModeCount() {
        if (mCameraTopPartyModeCountBtn != null && mCameraTopPartyModeBtn != null) {
            java.util.List<String[]> members = mPartyControl.getGroupMembers();
            // A null member list counts as 0; with 3 members the label reads "3" and the button is
            // clickable, with none it is not.
            int num = members == null ? 0 : members.size();
            if (num > 0)
                mCameraTopPartyModeBtn.setClickable(true);
            else
                mCameraTopPartyModeBtn.setClickable(false);
            mCameraTopPartyModeCountBtn.setText("" + num);
        }

        // An open member menu is closed and reopened so its list shows the current members.
        if (mBaseView.isPartyMemberMenuPopup()) {
            mBaseView.closeMenu();
            showCameraTopPartyMenu(false, mCameraTopPartyModeBtn, -1, /*arrowEnable*/false, null);
        }
    }

    public void updateNotSeenPicCount() {
        updateNotSeenPicCount(mPartyControl.getNotSeenPicNumber());
    }

    public void updateNotSeenPicCount(int num) {

        CameraBaseView cameraView = mBaseView.getView();
        CameraAppController controller = cameraView == null ? null : cameraView.getController();
        // Nothing changes while an animation runs or when there is no controller, not even the
        // text.
        if (controller != null && mNotSeenPictureCountBtn != null && !mAnimationStarting) {
            // The badge shows only for a positive count while no popup is showing; otherwise it is
            // hidden, though its text is still set.
            if (num > 0 && !controller.isPopupShowing()) {
                mNotSeenPictureCountBtn.setVisibility(View.VISIBLE);
            } else {
                mNotSeenPictureCountBtn.setVisibility(View.GONE);
            }
            mNotSeenPictureCountBtn.setText("" + num);
        }

    }

    public void showCameraTopPartyMenu(boolean alignRightBar, View callerView, int titleResId,
            boolean arrowEnable, Object featureParam) {
        CameraBaseView cameraView = mBaseView.getView();
        CameraModel model = cameraView == null ? null : cameraView.getModel();

        // Does nothing unless the model is in party mode; the menu title is always
        // title_party_mode_list.
        if (model != null && model.isPartyMode()) {
            int titleId = R.string.title_party_mode_list;
            java.util.List<String[]> members = mPartyControl.getGroupMembers();
            String[] features = null;
            // A null member list opens no menu, while an empty list opens one with no entries.
            if (members != null) {
                // each member entry starts with its name
                features = new String[members.size()];
                for (int i = 0; i < features.length; i++) {
                    features[i] = members.get(i)[0];
                }
            }
            if (features != null) {
                mBaseView.showStringMenu(true, callerView, features, titleId, false);
            }
        }
    }

    @Override
    public void onOrientationChange(int degree) {
        if (mCameraTopPartyModeBtn != null)
            mCameraTopPartyModeBtn.onOrientationChange(degree);
        if (mCameraTopPartyModeCountBtn != null)
            mCameraTopPartyModeCountBtn.onOrientationChange(degree);
        if (mNotSeenPictureCountBtn != null)
            mNotSeenPictureCountBtn.onOrientationChange(degree);
    }

    @Override
    public void onDispatch() {
        mCallback = null;
        mPartyControl = null;

    }

    @Override
    public void onScreenSizeChange(int width, int height) {

    }

    @Override
    public void onGalleryAnimationStart() {
        if (mNotSeenPictureCountBtn != null) {
            mAnimationStarting = true;
            mNotSeenPictureCountBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGalleryAnimationEnd() {
        if (mNotSeenPictureCountBtn != null) {
            mAnimationStarting = false;
            updateNotSeenPicCount();
        }
    }
}
