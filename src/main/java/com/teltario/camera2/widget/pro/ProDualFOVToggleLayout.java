/*
 * Pro-mode field-of-view switch built from a single button. It keeps one index into the FOV info
 * list inherited from FOVSwitchLayout, and each tap advances that index cyclically and swaps the
 * button icon. setFOVSelected moves the index to the entry with a given FOV type. The
 * selected-value getters read that same entry and fall back to an empty string, the default lens
 * id or FOV_UNDEFINED when the lookup throws. Icons come from a nested helper keyed by facing
 * value and FOV type. The button is found in onFinishInflate, so the enable, numb and orientation
 * calls depend on inflation having finished.
 */
package com.teltario.camera2.widget.pro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.camera.base.core.CameraFov;
import app.camera.base.lens.LensDisplayNames;
import app.camera.base.settings.FovSetting;
import app.camera.base.util.Logger;

import com.teltario.camera.R;
import com.teltario.camera2.widget.FOVSwitchLayout;
import com.teltario.camera2.widget.ZoomFovState;
import com.teltario.camera2.widget.OptionButton;

import java.util.List;

public class ProDualFOVToggleLayout extends FOVSwitchLayout {

    private static final String TAG = "ProDualFOVToggleLayout";

    OptionButton fovToggleButton;
    /**
     * Index into getFOVInfoList() shared by every selected-value getter, the click handler and
     * setFOVSelected. The getters catch any failure of the lookup, such as an index beyond the end
     * of the list.
     */
    int selectedFovIndex = 0;

    public ProDualFOVToggleLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ZoomFovState getFOVSwitchLayoutState() {
        return ZoomFovState.NONE;
    }

    @Override
    public String getSelectedFOVDisplayName() {
        try {
            // Maps the selected entry's lens type to a string resource id. A bad index, a wrong
            // element type or a missing resource all end in the catch, which returns an empty
            // string.
            int nameId = LensDisplayNames.getNameResId(((FovSetting.FOVInfo) getFOVInfoList().get(selectedFovIndex))
                    .getLensType());
            return getContext().getResources().getString(nameId);
        } catch (Exception e) {
            Logger.w(TAG, "Can't get selected lens display name from LensItem list!Return empty string");
            return "";
        }
    }

    @Override
    public String getSelectedFOVLensId() {
        // Starts from the default lens id so that a failed lookup returns that default instead of
        // nothing.
        String lensId = getDefaultLensId();
        try {
            lensId = ((FovSetting.FOVInfo) getFOVInfoList().get(selectedFovIndex)).getLensId();
        } catch (Exception e) {
            Logger.w(TAG, "Can't get lens id of selected fov from FOVInfo list! Use default lens id");
        }
        return lensId;
    }

    @Override
    public String getSelectedFOVLensType() {
        try {
            return ((FovSetting.FOVInfo) getFOVInfoList().get(selectedFovIndex))
                    .getLensType();
        } catch (Exception e) {
            Logger.w(TAG, "Can't get lens type of selected fov from FOVInfo list!Return empty string");
            return "";
        }
    }

    @Override
    public CameraFov.FovType getSelectedFOVType() {
        // FOV_UNDEFINED stays the result if the lookup below throws.
        CameraFov.FovType fovType = CameraFov.FovType.FOV_UNDEFINED;
        try {
            fovType = ((FovSetting.FOVInfo) getFOVInfoList().get(selectedFovIndex))
                    .getFOVType();
        } catch (Exception e) {
            Logger.w(TAG, "Can't get fov type of selected fov from FOVInfo list! Return FOV_UNDEFINED");
        }
        return fovType;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        fovToggleButton = (OptionButton) findViewById(R.id.pro_dual_fov_toggle_button);
        // The listener is attached here because the button only exists once the layout has been
        // inflated.
        fovToggleButton.setOnClickListener(clickListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Mirrors the enabled state onto the toggle button so that disabling the layout also
        // disables the button itself.
        fovToggleButton.setEnabled(enabled);
    }

    @Override
    public void setFOVSelected(CameraFov.FovType fovType) {
        List<FovSetting.FOVInfo> fovInfoList = getFOVInfoList();
        // The loop scans the whole list without stopping, so when several entries share the
        // requested type the last one becomes selected. If none match, the index and the icon stay
        // as they were.
        for (int i = 0; i < fovInfoList.size(); i++) {
            FovSetting.FOVInfo fovInfo = fovInfoList.get(i);
            if (fovInfo.getFOVType() == fovType) {
                selectedFovIndex = i;

                int iconId = FovIconHelper.getIconResId(
                        fovInfo.getFacing(),
                        fovInfo.getFOVType());
                // -1 is the helper's no-icon value; in that case the button keeps its previous
                // image.
                if (iconId != -1) {
                    ((OptionButton) fovToggleButton)
                            .setImageResource(iconId);
                } else {
                    Logger.d(TAG, "[setFOVSelected] Fail to set button image");
                }
            }
        }
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        fovToggleButton.setNumbed(numbed);
    }

    /**
     * Cycles to the next entry and updates the icon. Only the local index and the image change
     * here; no listener is notified.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            List<FovSetting.FOVInfo> fovInfoList = getFOVInfoList();
            // The index wraps around, so with two entries successive taps give 0, 1, 0, 1.
            selectedFovIndex = ((selectedFovIndex + 1) % fovInfoList.size());
            FovSetting.FOVInfo fovInfo = fovInfoList.get(selectedFovIndex);

            int iconId = FovIconHelper.getIconResId(fovInfo.getFacing(),
                    fovInfo.getFOVType());
            if (iconId != -1) {
                ((OptionButton) fovToggleButton)
                        .setImageResource(iconId);
            } else {
                Logger.d(TAG, "[clickListener] Fail to set button image");
            }
        }
    };

    @Override
    public void onOrientationChanged(int orientation, boolean animate) {
        fovToggleButton.onOrientationChanged(orientation, animate);
    }

    /******************************
     * FovId Icon helper
     ******************************/
    static class FovIconHelper{

        /**
         * Returns a drawable for facing value 0 or 1 paired with FOV_NORMAL or FOV_WIDE. Any other
         * combination falls through to -1, which callers treat as leaving the icon unchanged.
         */
        static int getIconResId(int cameraId, CameraFov.FovType fovType) {
            Logger.d(TAG, "getIconResId, facing: "+ cameraId +", fovType: "+ fovType);
            switch (cameraId) {
                case 0:
                    if (fovType == CameraFov.FovType.FOV_NORMAL) {
                        return R.drawable.ic_pro_dual_fov_single_person;
                    } else if (fovType == CameraFov.FovType.FOV_WIDE){
                        return R.drawable.ic_pro_dual_fov_three_persons;
                    }
                    break;
                case 1:
                    if (fovType == CameraFov.FovType.FOV_NORMAL) {
                        return R.drawable.ic_pro_dual_fov_single_mountain;
                    } else if (fovType == CameraFov.FovType.FOV_WIDE){
                        return R.drawable.ic_pro_dual_fov_three_mountains;
                    }
                    break;
            }
            return -1;
        }
    }
}
