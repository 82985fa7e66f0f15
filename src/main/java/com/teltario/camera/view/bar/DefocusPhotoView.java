/*
 * Runs the photo review bar for defocus shots and adds a blur slider zone beside the right bar.
 * The constructor hides the top mode button. initialExtraButton reuses the zone from the activity
 * or inflates it next to the right zone. initialBlurBarDefocus then brings its option buttons to
 * the device orientation and sets up the slider, which reports back to this view. onDispatch
 * detaches the zone and clears both references, so the next setup finds or inflates it again.
 * Set-as and share clicks open their menus here, and every other click goes to PhotoView.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltario.camera.CamParam;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.SlideRelativeLayout;
import com.teltario.camera.component.SliderBar;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.commonui.R;

public class DefocusPhotoView extends PhotoView {

    /**
     * Looked up lazily in initialBlurBarDefocus and cleared on dispatch, so it never outlives the
     * zone that holds it.
     */
    private SliderBar mBlurBar = null;
    protected SlideRelativeLayout mDefocusBarLayout = null;

    public DefocusPhotoView(CameraBaseView view) {
        super(view);

        hideTopModeBtn();
    }

    @Override
    public void onDispatch() {

        // Detach before dropping the reference; otherwise a later initialExtraButton would find
        // the old zone by id instead of starting fresh.
        if (mDefocusBarLayout != null)
            removeZone(mDefocusBarLayout);
        mDefocusBarLayout = null;
        mBlurBar = null;
        super.onDispatch();
    }

    @Override
    protected int getRightZoneLayoutResource() {
        return super.getRightZoneLayoutResource();
    }

    @Override
    protected void initialExtraButton(Activity app) {
        // Runs only while no zone is held: it first looks in the activity by id and inflates the
        // layout only if that lookup fails.
        if (mDefocusBarLayout == null) {
            mDefocusBarLayout = (SlideRelativeLayout) app
                    .findViewById(R.id.right_photoview_defocus_zone);
            if (mDefocusBarLayout == null) {
                mDefocusBarLayout = (SlideRelativeLayout) Utility
                        .inflateLayoutAfter(app, mRootView,
                                com.teltario.miniviewer.R.layout.defocus_photoview_blurbar,
                                R.id.right_zone, false);
                // The inflated zone is pinned to the right edge and centred vertically. Its right
                // margin equals the custom width of the right bar's parent, so the zone sits just
                // inside that bar; for example, a 180 px bar gives a 180 px margin.
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)
                        mDefocusBarLayout.getLayoutParams();
                param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                if (mRightZone != null) {
                    param.rightMargin = ((BarRelativeLayout) mRightZone.getParent())
                            .getCustomWidth();
                }

                // The rules and margin were changed after inflation, so the root must lay out
                // again for them to take effect.
                mRootView.requestLayout();
            }
            mDefocusBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void initialBlurBarDefocus(float[] value, int steps, float mCurrentBlurValue,
            int normalBlurValue) {
        // Falls back to a lookup under the root view when initialExtraButton has not yet set the
        // zone.
        if (mDefocusBarLayout == null)
            mDefocusBarLayout = (SlideRelativeLayout) mRootView
                    .findViewById(R.id.right_photoview_defocus_zone);

        // Brings each option button in the zone to the current device orientation before the zone
        // is shown; children that are not option buttons are skipped.
        for (int index = 0; mDefocusBarLayout != null
                && index < mDefocusBarLayout.getChildCount(); index++) {
            View v = mDefocusBarLayout.getChildAt(index);
            if (v == null || !(v instanceof OptionButton)) {
                continue;
            }

            ((OptionButton) v).onOrientationChange(CameraAppController.getDeviceOrientation());
        }

        if (mDefocusBarLayout != null) {
            mDefocusBarLayout.setVisibility(View.VISIBLE);
            if (mBlurBar == null)
                mBlurBar = (SliderBar) mRootView.findViewById(R.id.bar_blurbar_defocus);
            CamParam param = CameraModel.getParam();
            int buildNumber = param != null ?param.mBuildNumber:0;
            // The slider is configured only when the camera parameters report a positive build
            // number; a missing parameter object counts as zero. The range runs from 0 to
            // normalBlurValue, and the current blur value is then placed inside it.
            if (mBlurBar != null && buildNumber > 0) {
                mBlurBar.setSlideRange(null, 0, normalBlurValue);
                mBlurBar.setSlideValue(mCurrentBlurValue);
                // This view receives the slider's menu control callbacks.
                mBlurBar.setMenuControlListener(this);
                mBlurBar.postInvalidate();
            }
        }
    }

    @Override
    public void hideCameraTopModeBtn(View source) {
        // Hides only the top bar view and keeps its layout space, because INVISIBLE is used rather
        // than GONE.
        if (mTopBarView != null)
            mTopBarView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {

        // Set-as and share open their menus with their own titles; any other id falls through to
        // PhotoView.
        switch (view.getId()) {
            case R.id.button_setas:
                showSetasMenu(view, R.string.info_setas);
                break;

            case R.id.button_share:
                showShareMenu(view, R.string.title_share);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onOrientationChange(int newOrientation) {
        super.onOrientationChange(newOrientation);
        // After the parent handles the rotation, the new orientation is forwarded to each option
        // button in the defocus zone.
        for (int index = 0; index < mDefocusBarLayout.getChildCount(); index++) {
            View v = mDefocusBarLayout.getChildAt(index);
            if (v == null || !(v instanceof OptionButton)) {
                continue;
            }

            ((OptionButton) v).onOrientationChange(newOrientation);
        }
    }
}
