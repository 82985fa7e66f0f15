package com.teltario.camera.view;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.R;
import com.teltario.camera.component.BarMenuRelativeLayout;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.ExpandableItemView;
import com.teltario.camera.component.ItemData;
import com.teltario.camera.component.ItemEntry;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.SettingListMenuLayout;
import com.teltario.camera.component.SliderItem;
import com.teltario.camera.component.TabIndexListener;
import com.teltario.camera.component.ToggleItem;
import com.teltario.camera.config.AntiBanding;
import com.teltario.camera.config.BeautySettingStyle;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.DelayTime;
import com.teltario.camera.config.FocusMode;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.JpegQuality;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PhysicalButtons;
import com.teltario.camera.config.PowerSaving;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.ShutterMode;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.DialogButtonListener;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.SettingMenuControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import java.util.ArrayList;

/**
 * Settings list screen. Each setXxxValue maps a list index to a camera setting and returns true
 * when the caller should treat the setting as changed. Most of them are no-ops returning false
 * while mParam is null.
 */
public class SettingView implements View.OnClickListener, ComponentCallback, TabIndexListener, ControlLifecycle {
    private SettingMenuControl mMainListControl = null;
    private BarRelativeLayout mSettingLayout = null;
    private Drawable mSettingBackground = null;
    protected DialogButtonListener mDialogCallback = new DialogCallback(this);
    CameraAppController mController = null;
    DialogControl mDialog = null;
    CameraModel mModel = null;
    CameraParam mParam = null;
    Context mContext = null;
    private boolean mReload = false;
    private boolean mBorderTop = false;
    private boolean mBorderBottom = false;

    /**
     * value must be in 1..sEVRange.length, because it is read from the end of the range. With a
     * 5-entry range, value 1 reads index 4 and value 5 reads index 0. The EV is not stored here;
     * the result only reports that it differs from getCustomOrder().
     */
    private boolean setEVValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;
        // Converts the list index into the EV value that is compared with the model.
        value = (int) CameraParam.sEVRange[CameraParam.sEVRange.length - value];
        if (mModel.getCustomOrder() != value) {
            if (CameraCustomizeFeature.isIncompatibleIsoAndEv()) {
                resetIso_auto_and_ev = true;
            }
            // ISO and EV are incompatible here: fall back to auto ISO
            if (resetIso_auto_and_ev) {
                String isoString = mContext.getResources().getString(R.string.setting_list_iso_title);
                ExpandableItemView isoListItem = null;
                // Relies on list order. The first item titled like the ISO entry is taken as the
                // ISO list, and the first SliderItem after it is taken as its slider. Both the
                // slider and the list default are moved to ISO_AUTO.
                for (MenuItem2 menuItem : mMainListControl.getSettingItems()) {
                    if (isoListItem == null && menuItem.getText() == isoString) {
                        isoListItem = (ExpandableItemView) menuItem;
                    } else if (isoListItem != null && menuItem instanceof SliderItem) {
                        int index = ISO.ISO_AUTO.ordinal();
                        ((SliderItem) menuItem).setIndex(index);
                        ((ItemData) isoListItem.getItemData()).defaultIndex = index;
                        break;
                    }
                }
                if (mParam != null) {
                    for (int i = 0; i < CameraParam.sCameraMINNum; i++) {
                        // A null iso stays null; only an existing ISO choice is replaced with
                        // auto.
                        if (mParam.iso != null) {
                            mParam.iso = ISO.values()[ISO.ISO_AUTO.ordinal()];
                        }
                    }
                }
            }
            // Any EV change reports true, whether or not ISO was reset.
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * Only compares with the current brightness; nothing is written here.
     */
    private boolean setScreenBrightnessValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam.screenBrightness != value) {
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * value must be a valid DelayTime ordinal and delayTime must be non-null. Returns true only
     * when the choice actually changes.
     */
    private boolean setDelayTimeValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null && mParam.delayTime.ordinal() != value) {
            mParam.delayTime = DelayTime.values()[value];
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * Toggle pattern used by the boolean setters below: index 1 means on, any other index means
     * off. They return true only when mParam exists and the stored flag changes.
     */
    private boolean setShutterSoundValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasShutterSound = value == 1; // index 1: enable shutter sound
        if (mParam != null && mParam.shutterSound != hasShutterSound) {
            mParam.shutterSound = hasShutterSound;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setVideoRecordSoundValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasRecordSound = value == 1; // index 1: enable record sound
        if (mParam != null && mParam.videoRecordSound != hasRecordSound) {
            mParam.videoRecordSound = hasRecordSound;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setDigitalZoomValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasDigitalZoom = value == 1; // index 1: enable digital zoom
        if (mParam != null && mParam.digitalZoom != hasDigitalZoom) {
            mParam.digitalZoom = hasDigitalZoom;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * Shares mParam.digitalZoom with the photo setting, so toggling either one changes both.
     */
    private boolean setVideoDigitalZoomValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasDigitalZoom = value == 1; // index 1: enable digital zoom
        if (mParam != null && mParam.digitalZoom != hasDigitalZoom) {
            mParam.digitalZoom = hasDigitalZoom;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setSmartBrightnessValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasSmartBrightness = value == 1; // index 1: enable smart brightness
        if (mParam != null && mParam.smartBrightness != hasSmartBrightness) {
            mParam.smartBrightness = hasSmartBrightness;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setShutterAnimationValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasShutterAnimation = value == 1; // index 1: enable shutter animation
        if (mParam != null && mParam.shutterAnimation != hasShutterAnimation) {
            mParam.shutterAnimation = hasShutterAnimation;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setHistogramValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasHistogram = value == 1; // index 1: enable histogram
        if (mParam != null && mParam.mProConfig.histogram != hasHistogram) {
            mParam.mProConfig.histogram = hasHistogram;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setGradienterValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasGradienter = value == 1; // index 1: enable gradienter
        if (mParam != null && mParam.mProConfig.gradienter != hasGradienter) {
            mParam.mProConfig.gradienter = hasGradienter;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * Unlike the toggles above, this writes and returns true even when the value is unchanged.
     * Only a null mParam gives false.
     */
    private boolean setFlippedValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasFlipped = value == 1; // index 1: flipped
        if (mParam != null) {
            mParam.flipped = hasFlipped;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setBurstReviewValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean isBurstReviewValue = value == 1; // index 1: enable burst review
        if (mParam != null && mParam.burstReview != isBurstReviewValue) {
            mParam.burstReview = isBurstReviewValue;
        } else {
            resetIso_auto_and_ev = false;
        }

        return resetIso_auto_and_ev;
    }

    /**
     * Same toggle rule; false means GPS state did not change.
     */
    private boolean setGPSEnableValue(ItemEntry entry, int value) {
        boolean gpsEnable = value == 1; // index 1: enable GPS
        boolean resetGps = true;
        if (mParam != null && mParam.gpsEnable != gpsEnable) {
            mParam.gpsEnable = gpsEnable;
        } else {
            resetGps = false;
        }

        return resetGps;
    }

    /**
     * Always reports a change when mParam exists, even if the same mode is reselected. value must
     * be a FocusMode ordinal.
     */
    private boolean setFocusModeValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null) {
            mParam.focusMode = FocusMode.values()[value];
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setMeteringModeValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null) {
            mParam.mProConfig.meteringMode = ProConfig.MeteringMode.values()[value];
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * value is a row of the option table; column 2 of that row is the resolution index handed to
     * the model. In pad landscape view both flags must be set to use the landscape table. A null
     * table or a negative index returns false. Otherwise the model's answer is returned.
     */
    private boolean setVideoResolutionValue(ItemEntry entry, int value) {
        boolean ret = false;
        if (mParam != null) {
            int res = -1;
            int[][] sizesOpt;

            if (CameraParam.sIsPadMode_LandscapeViewEanbled && mParam.landscapeView) {
                sizesOpt = mParam.getPadLandscapeOptions();
            } else {
                sizesOpt = CameraParam.getResolutionOptions(mParam, MenuType.MENU_VIDEO,
                        mModel.getMenuEntry(CameraModel.getMenuType()));
            }

            if (sizesOpt != null) {
                res = sizesOpt[value][2];
            }
            if (res >= 0) {
                ret = mModel.setVideoResolutionIndex(res);
                mModel.getMenuEntry(MenuType.MENU_VIDEO);
            }
        }
        return ret;
    }

    /**
     * Enabling stabilization while the current video resolution is below
     * sMaxVideoStabilizationResolutionEnumPos first raises the resolution to that position. It
     * then rehighlights the resolution rows. Disabling never changes the resolution.
     */
    private boolean setVideoStabilizerEnableValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;
        boolean newValue = value == 1;

        if (mParam != null && mParam.videoStabilizer != newValue) {

            int videoResolution = mModel.getMenuEntry(MenuType.MENU_VIDEO).enumPos;
            int videoStabilizationEnumPos = CameraParam.sMaxVideoStabilizationResolutionEnumPos;
            // stabilization needs at least this resolution: raise it and update the list
            if (newValue && videoResolution < videoStabilizationEnumPos) {
                Message message = Utility.obtainMessage(null, 2131231567, 0, 60);
                ControllerMessages.sendMessage(mController, message);
                mModel.setVideoResolutionIndex(videoStabilizationEnumPos);
                ArrayList<MenuItem2> menuList = mMainListControl.getSettingItems();

                // MMS_VIDEO mode lists movie options instead of the regular video resolutions. The
                // row order must match the child rows below.
                int[][] sizesOpt = (mModel.getMode() != Mode.MMS_VIDEO) ? CameraParam.getResolutionOptions(
                        mParam, MenuType.MENU_VIDEO, mModel.getMenuEntry(CameraModel.getMenuType()))
                        : mParam.getMovieOptions();
                String videoResString = mContext.getResources().getString(R.string.setting_list_video_size_title);
                MenuItem2 mExpVideoListItem = null;
                for (MenuItem2 item : menuList) {
                    if (item.getText().equals(videoResString)) {
                        mExpVideoListItem = item;
                        break;
                    }
                }
                // Child rows are matched by ItemData.paddingX equal to the parent item's id. The
                // i-th child is assumed to stand for sizesOpt[i].
                ArrayList<MenuItem2> videoResItems = new ArrayList<MenuItem2>();
                for (MenuItem2 item : menuList) {
                    if (((ItemData) item.getItemData()).paddingX == mExpVideoListItem.getItemId()) {
                        videoResItems.add(item);
                    }
                }
                for (int i = 0; i < videoResItems.size(); ++i) {
                    ToggleItem videoResItem = (ToggleItem) videoResItems.get(i);
                    ItemData videoResItemData = (ItemData) videoResItem.getItemData();
                    // Only the row whose column 2 equals the forced position is marked selected.
                    // Example: if sizesOpt[2][2] equals that position, row 2 gets defaultIndex 1
                    // and every other row gets 0.
                    videoResItemData.defaultIndex = (videoStabilizationEnumPos == sizesOpt[i][2]) ? 1 : 0;
                    videoResItem.setHighlighted(videoResItemData.defaultIndex == 1);
                }
            }
            // Stored after the resolution change so the reloaded list shows both updates.
            mParam.videoStabilizer = newValue;
            reloadMainList();
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setTouchAEValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;
        boolean newValue = value == 1;

        if (mParam != null) {
            // Only the camera slot of touchAE is written; the video slot is set by
            // setVideoTouchAEValue.
            mParam.touchAE[MenuType.MENU_CAMERA.ordinal()] = newValue;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setVideoOptimizationValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;
        boolean newValue = value == 1; // index 1: enable

        if (mParam != null) {
            mParam.videoOptimization = newValue;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setVideoTouchAEValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;
        boolean newValue = value == 1; // index 1: enable

        if (mParam != null) {
            mParam.touchAE[MenuType.MENU_VIDEO.ordinal()] = newValue;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setFaceDetectionValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;
        boolean newValue = value == 1; // index 1: enable

        if (mParam != null) {
            mParam.faceDetection = newValue;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * After the shutter mode changes, the focus-mode row is enabled only while the shutter is
     * normal, and its selection is resynced to the model's focus mode.
     */
    private boolean setShutterModeValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null) {
            mParam.shutterMode = ShutterMode.values()[value];
            FocusMode mode = mModel.getFocusMode();
            Resources resources = mContext.getResources();
            boolean enability = mModel.isShutterNormal();
            String focusString = resources.getString(R.string.setting_list_focus_mode_title);
            ArrayList<MenuItem2> menuList = mMainListControl.getSettingItems();
            for (MenuItem2 item : menuList) {
                if (item.getText() == focusString) {
                    item.setEnabled(enability);
                    ((ExpandableItemView) item).setSelectedIndex2(mode.ordinal());
                    // A row disabled while expanded is collapsed. The shared expandedIndex is
                    // cleared to -1 and its child rows are hidden, so no open submenu is left
                    // under a disabled row.
                    if (!item.isEnabled() && ((ExpandableItemView) item).isExpanded()) {
                        ((ExpandableItemView) item).setExpanded(false);
                        SettingListMenuLayout.expandedIndex = -1;
                        for (MenuItem2 childItem : menuList) {
                            if (((ItemData) childItem.getItemData()).paddingX == item.getItemId()) {
                                childItem.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setEISValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;
        boolean isEIS = value == 1;

        if (mParam != null) {
            mParam.eis = isEIS;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * Same table lookup as the video case: column 2 of row value is the resolution index. Returns
     * the model's answer.
     */
    private boolean setResolutionValue(ItemEntry entry, int value) {
        boolean reload = false;

        if (mParam != null) {

            int res = -1;
            int[][] sizesOpt = CameraParam.getResolutionOptions(mParam, mModel.getMode());
            if (sizesOpt != null) {
                res = sizesOpt[value][2];
            }
            if (res >= 0) {
                reload = mModel.setResolutionIndex(res);
            }
        }

        return reload;
    }

    private boolean setJpegQualityValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null && mParam.jpegQuality.ordinal() != value) {
            mParam.jpegQuality = JpegQuality.values()[value];
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setRotateImageValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean rotateImage = value == 1; // index 1: enable rotate image
        if (mParam != null && mParam.rotateImage != rotateImage) {
            mParam.rotateImage = rotateImage;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setPromptZenCircleValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        boolean hasZensCircle = value == 1; // index 1: prompt zen circle
        if (mParam != null && mParam.promptZenCircle != hasZensCircle) {
            mParam.promptZenCircle = hasZensCircle;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setTimeStampValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;
        boolean hasTimeStamp = value == 1; // index 1: enable time stamp
        if (mParam != null && mParam.timeStamp != hasTimeStamp) {
            mParam.timeStamp = hasTimeStamp;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setPreviewTimeListValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null && mParam.previewTime.ordinal() != value) {
            mParam.previewTime = PreviewTime.values()[value];
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * The option count is captured before the burst option changes because the resolution list can
     * change length with it. reload briefly holds the turbo flag and is then forced to true, so
     * this always reports a change when mParam exists.
     */
    private boolean setBurstOptionValue(ItemEntry entry, int value) {
        boolean reload = false;

        if (mParam != null) {
            int length = CameraParam.getResolutionOptions(mParam, mModel.getMode()).length;
            CameraModel.setBurstOption(Burst.values()[value]);
            reload = (Burst.values()[value] == Burst.BURST_TURBO);
            CameraModel.setBurstTurbo(reload);
            reloadResolutionList(length);
            reload = true;
        }

        return reload;
    }

    /**
     * Same steps as setBurstOptionValue.
     */
    private boolean setZXBurstOptionValue(ItemEntry entry, int value) {
        boolean reload = false;

        if (mParam != null) {
            int length = CameraParam.getResolutionOptions(mParam, mModel.getMode()).length;
            CameraModel.setBurstOption(Burst.values()[value]);
            reload = (Burst.values()[value] == Burst.BURST_TURBO);
            CameraModel.setBurstTurbo(reload);
            reloadResolutionList(length);
            reload = true;
        }

        return reload;
    }

    /**
     * length is the option count before the change. The expanded index is shifted by the
     * difference: 6 options before, 4 after, and index 10 gives 8.
     */
    private void reloadResolutionList(int length) {
        // shift the expanded index by the change in the number of resolution options
        SettingListMenuLayout.expandedIndex = (CameraParam.getResolutionOptions(mParam, mModel.getMode()).length - length)
                + SettingListMenuLayout.expandedIndex;
        // The old list control is released and cleared so that loadMainList builds a new one with
        // mReload set.
        if (mMainListControl != null) {
            mMainListControl.onDispatch();
            mMainListControl = null;
        }
        mReload = true;
        loadMainList();
    }

    private boolean setAntiBandingValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null && mParam.antiBanding.ordinal() != value) {
            mParam.antiBanding = AntiBanding.values()[value];
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setPhysicalButtons(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null && mParam.physicalButtons.ordinal() != value) {
            mParam.physicalButtons = PhysicalButtons.values()[value];
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setVolumeKeyValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null && mParam.volumeKey.ordinal() != value) {
            mParam.volumeKey = VolumeKey.values()[value];
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * The beauty style is held statically in CameraModel, so no mParam check is needed. value must
     * be a BeautySettingStyle ordinal.
     */
    private boolean setBeautySettingStyleValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        // Set Beautify style
        if (CameraModel.getBeautyStyle().ordinal() != value) {
            CameraModel.setBeautyStyle(BeautySettingStyle.values()[value]);
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    private boolean setPowerSavingValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null && mParam.powerSaving.ordinal() != value) {
            mParam.powerSaving = PowerSaving.values()[value];
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * The controller is notified only when the storage target actually changes.
     */
    private boolean setSaveToValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = false;

        if (mParam != null && mParam.saveTo.ordinal() != value) {
            mParam.saveTo = SaveTo.values()[value];
            mController.notifySaveToChanged();
            resetIso_auto_and_ev = true;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * value picks an upload slot, and each call flips that slot rather than setting it. Two calls
     * with the same index restore the original state.
     */
    private boolean setAutoUploadValue(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;

        if (mParam != null) {
            mParam.autoUpload[value] = !mParam.autoUpload[value];
        } else {
            resetIso_auto_and_ev = false;
        }

        return resetIso_auto_and_ev;
    }

    /**
     * Always reports a change; nothing is stored.
     */
    private boolean setTutorialValue(ItemEntry entry, int value) {
        return true;
    }

    private boolean setXFlashFloatingShutter(ItemEntry entry, int value) {
        boolean resetIso_auto_and_ev = true;
        boolean hasMenuFloatingShutter = value == 1;
        if (mParam != null) {
            mParam.xFlashFloatingShutter = hasMenuFloatingShutter;
        } else {
            resetIso_auto_and_ev = false;
        }
        return resetIso_auto_and_ev;
    }

    /**
     * The same resource id is used as the dialog id and for its title text. Returns false and
     * shows nothing while mDialog is null.
     */
    private boolean showDialog(int id, String message, DialogControl.DialogStyle style) {
        boolean success = false;
        if (mDialog != null) {
            String idString = mContext.getString(id);
            mDialog.show(id, message, idString, style, mDialogCallback);
            success = true;
        }
        return success;
    }

    private boolean showDialog(int id, DialogControl.DialogStyle style) {
        return showDialog(id, null, style);
    }

    /**
     * The list control takes the inverse flag; true disables every item.
     */
    private void setAllFunctionDisable(boolean disable) {
        if (mMainListControl != null) {
            mMainListControl.setControlEnabled(!disable);
        }
    }

    /**
     * mSettingLayout must be non-null. Hiding saves the bar borders and background before clearing
     * them, and showing puts them back. Reversing that order would lose the saved values.
     */
    private void setListVisibility(int visibility) {
        if (mMainListControl != null) {
            mMainListControl.setControlVisibility(visibility);
        }
        if (visibility == View.VISIBLE) {
            if (mSettingLayout instanceof BarMenuRelativeLayout) {
                BarMenuRelativeLayout bl = (BarMenuRelativeLayout) mSettingLayout;
                bl.setBorderTop(mBorderTop);
                bl.setBorderBottom(mBorderBottom);
            }
            // The saved background is only restored when the layout has none, so a background set
            // while hidden is kept.
            if (mSettingLayout.getBackground() == null && mSettingBackground != null) {
                mSettingLayout.setBackgroundDrawable(mSettingBackground);
            }
        } else { // View.INVISIBLE or View.GONE
            if (mSettingLayout instanceof BarMenuRelativeLayout) {
                BarMenuRelativeLayout bl = (BarMenuRelativeLayout) mSettingLayout;
                mBorderTop = bl.isBorderTop();
                mBorderBottom = bl.isBorderBottom();
                bl.setBorderTop(false);
                bl.setBorderBottom(false);
            }
            mSettingBackground = mSettingLayout.getBackground();
            mSettingLayout.setBackgroundDrawable(null);
        }
    }

    /**
     * Dismisses and releases the dialog, then re-enables and shows the list that was disabled and
     * hidden for it.
     */
    final void closeDialog() {
        if (mDialog != null) {
            mDialog.dismissDialog();
            mDialog.onDispatch();
        }
        setAllFunctionDisable(false);
        setListVisibility(View.VISIBLE);
    }

}
