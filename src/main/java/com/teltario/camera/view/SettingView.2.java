package com.teltario.camera.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.Device;
import com.teltario.camera.R;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.ClingManager;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.ItemData;
import com.teltario.camera.component.SettingListMenuLayout;
import com.teltario.camera.component.TabIndexListener;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.DelayTime;
import com.teltario.camera.config.DisplayType;
import com.teltario.camera.config.FocusMode;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.ImageOptimizer;
import com.teltario.camera.config.JpegQuality;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.SettingViewType;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.VideoPreference;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.SettingMenuControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.feature.FeatureEnabler;
import com.teltario.camera.util.ArrayUtil;
import com.teltario.camera.util.SettingNotification;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.ZenCircleManager;
import java.util.ArrayList;

/**
 * Builds and refreshes the settings menu from the model and CameraParam. There is one top-level
 * entry per SettingViewType, reused across rebuilds.
 */
public class SettingView implements View.OnClickListener, ComponentCallback, TabIndexListener,
        ControlLifecycle {

    CameraAppController mController = null;

    CameraModel mModel = null;

    /**
     * Created lazily on the first build and kept for the life of this view.
     */
    private SettingMenuControl mMainListControl = null;

    CameraParam mParam = null;

    private BarRelativeLayout mSettingLayout = null;

    private SettingListMenuLayout mSettingListLayout = null;

    Context mContext = null;

    /**
     * When set before a build, only the list layout gets the current orientation. Each build
     * clears it.
     */
    private boolean mReload = false;

    // Builds (or refreshes) the items of the main setting list.
    private void loadStillSettingList(final ArrayList<ItemData> settingItemArray) {
        // Tab positions are cleared before rebuilding. resetTabIndex runs after the loop has
        // settled the final list.
        SettingListMenuLayout.resetTabPositions();
        // Every SettingViewType before View_End is visited in declaration order. The ordinal
        // serves as both the display order and the lookup key on reload, so reordering the enum
        // changes both.
        final int amountOfView = SettingViewType.View_End.ordinal();
        // mContext, mModel and mParam are used without null checks, so they must be set before the
        // first build.
        final Resources res = this.mContext.getResources();
        // A null argument means a first build into a fresh list. A non-null list is updated in
        // place and later decides which orientation step runs at the end.
        final ArrayList<ItemData> itemList = settingItemArray == null ? new ArrayList<ItemData>()
                : settingItemArray;

        final Mode modeForViewOrder = this.mModel.getMode();
        this.mModel.getMode(MenuType.MENU_VIDEO);
        // Computed once from the mode at build start. Every special-mode check in the loop uses
        // this value, even if the model changes during the build.
        boolean isSpecialMode = CameraModel.isSpecialMode(modeForViewOrder);
        this.mModel.getCameraMode(modeForViewOrder);
        // This tracks which section the loop is in. View_Title_Camera and View_Title_Video switch
        // it, so EV, WB and touch entries read the camera or the video value depending on which
        // title came last in enum order. A title skipped by the hide check below does not switch
        // it.
        MenuType menuType = MenuType.MENU_CAMERA;

        for (int index = 0; index < amountOfView; index++) {
            // shouldAdd starts true, so any case that sets a title without touching it, such as
            // the section titles, yields an enabled entry.
            boolean shouldAdd = true;
            // -1 means no option selected. Table lookups below leave it at -1 when the current
            // value is not in the table.
            int itemPosition = -1;
            String secondTitle = null;

            String[] subItemArray = null;
            final SettingViewType viewType = SettingViewType.values()[index];

            // Each tab hide works on an ordinal range. Video spans View_Title_Video up to, not
            // including, View_Title_Others. Camera spans View_Title_Camera up to, not including,
            // View_Title_Video. A new constant must be declared inside the right range to be
            // hidden with its tab. Hidden constants skip the whole switch.
            if (!(this.isNeedToHideVideoSettingTab()
                    && viewType.ordinal() >= SettingViewType.View_Title_Video.ordinal()
                    && viewType.ordinal() < SettingViewType.View_Title_Others.ordinal())
                    && !(this.isNeedToHideCameraSettingTab()
                            && viewType.ordinal() >= SettingViewType.View_Title_Camera.ordinal()
                            && viewType.ordinal() < SettingViewType.View_Title_Video.ordinal())) {
                // These are reset on every pass so that one view type's icon and item type never
                // carry over to the next.
                int icon = 0;
                int textType = 0;
                String firstTitle = null;
                switch (viewType) {

                    case View_Title_Image:
                        firstTitle = res.getString(R.string.setting_category_image);
                        textType = 8;
                        break;

                    case View_Recommendation:
                        firstTitle = null;
                        break;

                    case View_Title_X_Flash:
                        if (isUsingXFlash()) {
                            firstTitle = res.getString(R.string.setting_category_xflash);
                            textType = 9;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_X_Flash_Floating_Shutter:
                        if (isUsingXFlash()) {
                            itemPosition = this.mParam.mFloatingShutterEnabled ? 1 : 0;
                            firstTitle = res.getString(R.string.setting_xflash_floating_shutter);
                            // Switch entries use position 0 when off and 1 when on as an index
                            // into setting_option_item. That array therefore needs at least two
                            // entries, with the off label first.
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            if (this.mParam.mFloatingShutterEnabled) {
                                // This message goes to the controller on every build, so each
                                // reload repeats it.
                                ControllerMessages.sendEmptyMessage(this.mController, 88);
                            } else {
                                ControllerMessages.sendEmptyMessage(this.mController, 89);
                            }
                            textType = 5;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_X_Flash_Framework_Update:
                        shouldAdd = true;
                        firstTitle = null;
                        break;

                    case View_Title_Camera:
                        menuType = MenuType.MENU_CAMERA;
                        firstTitle = res.getString(R.string.setting_category_camera);
                        textType = 9;
                        break;

                    case View_EV:
                    case View_V_EV: {
                        shouldAdd = this.mModel.isEVAllowed(
                                menuType);

                        // EV is hidden in special mode even when the model allows it.
                        if (!shouldAdd || isSpecialMode) {
                            firstTitle = null;
                            shouldAdd = false;
                        } else {
                            firstTitle = res.getString(
                                    R.string.setting_name_ev);
                            // The selected step is found by exact equality against sEVRange.
                            // setting_ev_list must line up index for index with sEVRange, or the
                            // label shown will not match the value.
                            final int amountOfEV = CameraParam.sEVRange.length;
                            subItemArray = res.getStringArray(R.array.setting_ev_list);
                            for (int i = 0; i < amountOfEV; i++) {
                                if (this.mModel.getEV(menuType) == CameraParam.sEVRange[i]) {
                                    itemPosition = i;
                                    break;
                                }
                            }
                            textType = 7;
                        }
                    }
                        break;

                    case View_PRO_Saturation:
                        if (CameraCustomizeFeature.isSupportOptimizerDetail()
                                && CameraCustomizeFeature.isSupportOptimization()
                                && this.mModel.isOptimizerAllowed()
                                && (isSpecialMode || this.mModel.getImageOptimizer() == ImageOptimizer.Optimizer_ON)) {
                            firstTitle = res.getString(
                                    R.string.setting_name_optimizer_saturation_detail);
                            subItemArray = res.getStringArray(R.array.setting_optimizer_detail_level);
                            for (int i = 0; i < ProConfig.evSteps.length; i++) {
                                if (this.mParam.mProConfig.isoValue.equals(ProConfig.evSteps[i])) {
                                    itemPosition = i;
                                    break;
                                }
                            }
                            textType = 7;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_PRO_Contrast:
                        if (CameraCustomizeFeature.isSupportOptimizerDetail()
                                && CameraCustomizeFeature.isSupportOptimization()
                                && this.mModel.isOptimizerAllowed()
                                && (isSpecialMode || this.mModel.getImageOptimizer() == ImageOptimizer.Optimizer_ON)) {
                            firstTitle = res.getString(
                                    R.string.setting_name_optimizer_contrast_detail);
                            subItemArray = res.getStringArray(R.array.setting_optimizer_detail_level);
                            for (int i = 0; i < ProConfig.evSteps.length; i++) {
                                if (this.mParam.mProConfig.sharpness.equals(ProConfig.evSteps[i])) {
                                    itemPosition = i;
                                    break;
                                }
                            }
                            textType = 7;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_PRO_Sharpness:
                        if (CameraCustomizeFeature.isSupportOptimizerDetail()
                                && CameraCustomizeFeature.isSupportOptimization()
                                && this.mModel.isOptimizerAllowed()
                                && (isSpecialMode || this.mModel.getImageOptimizer() == ImageOptimizer.Optimizer_ON)) {
                            firstTitle = res.getString(
                                    R.string.setting_name_optimizer_sharpness_detail);
                            subItemArray = res.getStringArray(R.array.setting_optimizer_detail_level);
                            for (int i = 0; i < ProConfig.evSteps.length; i++) {
                                if (this.mParam.mProConfig.saturation.equals(ProConfig.evSteps[i])) {
                                    itemPosition = i;
                                    break;
                                }
                            }
                            textType = 7;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_PRO_Denoise:
                        if (CameraCustomizeFeature.isSupportOptimizerDetail()
                                && CameraCustomizeFeature.isSupportOptimization()
                                && this.mModel.isOptimizerAllowed()
                                && (isSpecialMode || this.mModel.getImageOptimizer() == ImageOptimizer.Optimizer_ON)) {
                            firstTitle = res.getString(
                                    R.string.setting_name_optimizer_denoise_detail);
                            subItemArray = res.getStringArray(R.array.setting_optimizer_detail_level);
                            for (int i = 0; i < ProConfig.evSteps.length; i++) {
                                if (this.mParam.mProConfig.contrast.equals(ProConfig.evSteps[i])) {
                                    itemPosition = i;
                                    break;
                                }
                            }
                            textType = 7;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_PRO_WDR:
                        if (CameraCustomizeFeature.isSupportOptimizerDetail()
                                && CameraCustomizeFeature.isSupportOptimization()
                                && this.mModel.isOptimizerAllowed()
                                && (isSpecialMode || this.mModel.getImageOptimizer() == ImageOptimizer.Optimizer_ON)) {
                            firstTitle = res.getString(
                                    R.string.setting_name_optimizer_wdr_detail);
                            subItemArray = res.getStringArray(R.array.setting_optimizer_detail_level);
                            for (int i = 0; i < ProConfig.evSteps.length; i++) {
                                if (this.mParam.mProConfig.detailEnhance.equals(ProConfig.evSteps[i])) {
                                    itemPosition = i;
                                    break;
                                }
                            }
                            textType = 7;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_PRO_DetailEnhance:
                        if (CameraCustomizeFeature.isSupportOptimizerDetail()
                                && CameraCustomizeFeature.isSupportOptimization()
                                && this.mModel.isOptimizerAllowed()
                                && (isSpecialMode || this.mModel.getImageOptimizer() == ImageOptimizer.Optimizer_ON)) {
                            firstTitle = res.getString(
                                    R.string.setting_name_optimizer_detailenhance_detail);
                            subItemArray = res.getStringArray(R.array.setting_optimizer_detail_level);
                            for (int i = 0; i < ProConfig.evSteps.length; i++) {
                                if (this.mParam.mProConfig.denoise.equals(ProConfig.evSteps[i])) {
                                    itemPosition = i;
                                    break;
                                }
                            }
                            textType = 7;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    // The divider needs non-special mode. The detail entries above also appear in
                    // special mode.
                    case View_PRO_DIVIDER2:
                        if (CameraCustomizeFeature.isSupportOptimizerDetail()
                                && CameraCustomizeFeature.isSupportOptimization()
                                && this.mModel.isOptimizerAllowed() && !isSpecialMode
                                && this.mModel.getImageOptimizer() == ImageOptimizer.Optimizer_ON) {
                            // This marker title exists only so the divider passes the non-null
                            // title check at the end of the loop.
                            firstTitle = "divider";
                            textType = 11;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_WB:
                    case View_V_WB: {
                        shouldAdd = this.mModel.isWBAllowed(
                                menuType);

                        if (!shouldAdd || isSpecialMode) {
                            shouldAdd = false;
                            firstTitle = null;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_wb);
                            secondTitle = getActiveWBString(res, menuType);
                            final int amountOfWB = CameraParam.sWBList.length;
                            // Labels come from column 1 of sWBList as string ids. The position is
                            // the WB ordinal, so sWBList rows must follow the WB enum order.
                            subItemArray = new String[amountOfWB];
                            for (int i = 0; i < amountOfWB; i++) {
                                subItemArray[i] = res.getString(CameraParam.sWBList[i][1]);
                            }
                            itemPosition = this.mModel.getWB(
                                    menuType).ordinal();
                            textType = 7;
                        }
                    }
                        break;

                    case View_ISO:
                        shouldAdd = this.mModel.getIso() != null && this.mModel.isISOAllowed();

                        // The entry is hidden in special mode or when the current camera id does
                        // not support ISO.
                        if (!shouldAdd || isSpecialMode
                                || !CameraCustomizeFeature.isSupportISO(this.mParam.mCameraId)) {
                            firstTitle = null;
                            shouldAdd = false;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_iso);
                            if (shouldAdd) {
                                final ISO type = this.mModel.getIso();
                                final ISO[] exposureRange = CameraCustomizeFeature.getSupportISOList(this.mParam.mCameraId);
                                subItemArray = new String[exposureRange.length];
                                // The position is found by matching against the supported ISO
                                // list, not by ordinal. It stays -1 when the current ISO is not
                                // among the supported values.
                                itemPosition = -1;
                                for (int i = 0; i < exposureRange.length; i++) {
                                    if (type == exposureRange[i]) {
                                        itemPosition = i;
                                        break;
                                    }
                                }
                                for (int i = 0; i <= exposureRange.length - 1; i++) {
                                    // The label row is found through the ISO ordinal, then "ISO"
                                    // is removed and the text trimmed. For example, a label "ISO
                                    // 800" shows as "800".
                                    final int index1 = exposureRange[i].ordinal();
                                    subItemArray[i] = res
                                            .getString(CameraParam.sISOList[index1][1]).replace(
                                                    "ISO", "").trim();
                                }
                            } else {
                                // auto ISO
                                subItemArray = new String[1];
                                subItemArray[0] = res.getString(
                                        R.string.setting_iso_auto).replace("ISO", "").trim();
                                itemPosition = 0;
                            }
                            textType = 7;
                        }
                        break;

                    case View_AntiBanding:
                        if (CameraCustomizeFeature.isSupportAntiBanding()) {
                            // When anti-banding is supported but no supported list exists, the
                            // title is null and the entry is left out entirely.
                            if (this.mParam.mSupportedAntiBanding != null) {
                                // The position is the enum ordinal into setting_antibanding, so
                                // that array must follow the enum order.
                                itemPosition = this.mParam.mAntiBanding.ordinal();
                                firstTitle = res.getString(R.string.setting_name_antibanding);
                                subItemArray = res.getStringArray(R.array.setting_antibanding);
                                textType = 7;
                            } else {
                                firstTitle = null;
                                itemPosition = -1;
                            }
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_ImageOptimizer:
                        if (!isSpecialMode && CameraCustomizeFeature.isSupportOptimization()) {
                            shouldAdd = this.mModel.isOptimizerAllowed();

                            // The list form appears only in optimizer list mode.
                            // View_Simple_ImageOptimizer appears only outside it, so at most one
                            // of the two is listed.
                            if (!shouldAdd || !this.mModel.isOptimizerListMode()) {
                                shouldAdd = false;
                                firstTitle = null;
                            } else {
                                firstTitle = res.getString(R.string.setting_name_optimizer);
                                subItemArray = new String[CameraParam.sImageOptimizerList.length];
                                final ImageOptimizer enum_type = this.mModel.getImageOptimizer();
                                if (CameraCustomizeFeature.isSupportOptimizerDetail()) {
                                    for (int i = 0; i < CameraParam.sImageOptimizerList_Detail.length; i++) {
                                        subItemArray[i] = res
                                                .getString(CameraParam.sImageOptimizerList_Detail[i][1]);
                                        // Tables like this one hold a string id in column 1 and an
                                        // enum ordinal in column 2. There is no break, so if
                                        // several rows match, the last one wins.
                                        if (enum_type.ordinal() == CameraParam.sImageOptimizerList_Detail[i][2]) {
                                            itemPosition = i;
                                        }
                                    }
                                    textType = 10;
                                } else {
                                    for (int i = 0; i < CameraParam.sImageOptimizerList.length; i++) {
                                        subItemArray[i] = res.getString(CameraParam.sImageOptimizerList[i][1]);
                                        if (enum_type.ordinal() == CameraParam.sImageOptimizerList[i][2]) {
                                            itemPosition = i;
                                        }
                                    }
                                    textType = 7;
                                }

                            }
                        } else {
                            firstTitle = null;
                            shouldAdd = false;
                        }
                        break;

                    case View_Simple_ImageOptimizer: {
                        if (!isSpecialMode
                                && CameraCustomizeFeature.isSupportOptimization()) {
                            shouldAdd = this.mModel.isOptimizerAllowed();

                            if (!shouldAdd || this.mModel.isOptimizerListMode()) {
                                shouldAdd = false;
                                firstTitle = null;
                            } else {
                                firstTitle = res.getString(R.string.setting_name_optimizer);
                                // The simple form is a switch: on only for Optimizer_ON. Any other
                                // optimizer value shows as off.
                                itemPosition = this.mModel.getImageOptimizer() == ImageOptimizer.Optimizer_ON ? 1
                                        : 0;
                                secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                                subItemArray = res.getStringArray(R.array.setting_option_item);
                                textType = 5;
                            }
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;
                    }

                    case View_Title_Focus:
                        // The focus section header is hidden for SELF_SHOTS, fixed-size modes and
                        // MINIATURE.
                        if (modeForViewOrder != Mode.SELF_SHOTS
                                && !CameraModel.isFixedSizeMode(this.mModel.getMode())
                                && modeForViewOrder != Mode.MINIATURE) {
                            final int[][] focusMode = CameraParam.getFocusModeList(this.mParam,
                                    MenuType.MENU_CAMERA, this.mModel.getFocusMode());
                            // The header reads as focus only when autofocus is supported and there
                            // is more than one focus mode. Otherwise it reads as focus and
                            // exposure when metering areas are supported. Without either, there is
                            // no header.
                            if (focusMode != null && focusMode.length > 1
                                    && CameraParam.sISPsupport_AF) {
                                firstTitle = res.getString(R.string.setting_category_focus);
                                textType = 8;
                            } else {
                                if (CameraParam.sISPsupport_MeteringArea) {
                                    firstTitle = res.getString(R.string.setting_category_focus_exposure);
                                    textType = 8;
                                } else {
                                    firstTitle = null;
                                }
                            }

                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_FocusMode:
                        // Focus mode is offered only with the normal shutter and when the model
                        // allows it.
                        shouldAdd = this.mModel.isShutterNormal() && this.mModel.isFocusModeAllowed();
                        if (!shouldAdd) {
                            firstTitle = null;
                            shouldAdd = false;
                        } else {
                            final FocusMode focusModeValue = this.mModel.getFocusMode();
                            if (focusModeValue != null) {
                                final int[][] focusRange = CameraParam.getFocusModeList(this.mParam,
                                        MenuType.MENU_CAMERA, focusModeValue);
                                if (focusRange != null && focusRange.length > 1
                                        && CameraParam.sISPsupport_AF) {
                                    firstTitle = res.getString(R.string.setting_name_focusmode);
                                    final int focusOrdinal = focusModeValue.ordinal();
                                    subItemArray = new String[focusRange.length];
                                    for (int i = 0; i < subItemArray.length; i++) {
                                        // Rows whose string id is 0 leave a null label at that
                                        // index. This keeps label indexes equal to table rows.
                                        if (focusRange[i][1] != 0) {
                                            subItemArray[i] = res
                                                    .getString(focusRange[i][1]);
                                            if (focusOrdinal == focusRange[i][2]) {
                                                itemPosition = i;
                                            }
                                        }
                                    }
                                    // Falls back to the first row when the current focus mode is
                                    // not in the table.
                                    if (itemPosition == -1) {
                                        itemPosition = 0;
                                    }
                                    textType = 7;
                                } else {
                                    firstTitle = null;
                                }
                            } else {
                                firstTitle = null;
                            }
                        }
                        break;

                    case View_DelayTime:
                        shouldAdd = this.mModel.isSelfTimerAllowed();
                        if (!shouldAdd) {
                            firstTitle = null;
                            shouldAdd = false;
                        } else {
                            final DelayTime delay_type = this.mParam.mDelayTime;
                            firstTitle = res.getString(R.string.setting_name_delay_time);
                            subItemArray = new String[CameraParam.sDelayTimeList.length];
                            for (int i = 0; i < CameraParam.sDelayTimeList.length; i++) {
                                subItemArray[i] = res.getString(CameraParam.sDelayTimeList[i][1]);
                                // The row whose column 2 equals the current delay ordinal is
                                // selected.
                                if (delay_type.ordinal() == CameraParam.sDelayTimeList[i][2]) {
                                    itemPosition = i;
                                }
                            }
                            textType = 7;
                        }
                        break;

                    case View_EIS:
                        if (this.mModel.isSettingAllowed(viewType)
                                && CameraCustomizeFeature.isSupportEIS()) {
                            firstTitle = res.getString(R.string.setting_name_eis);
                            final int amountOfEIS = CameraParam.sEISList.length;
                            subItemArray = new String[amountOfEIS];
                            for (int i = 0; i < amountOfEIS; i++) {
                                subItemArray[i] = res.getString(CameraParam.sEISList[i][1]);
                                // The selected row is the one whose column 2 equals 1 when
                                // isIxSupported() is true, otherwise 0. It does not depend on any
                                // stored EIS value.
                                if ((CameraModel.isIxSupported() ? 1 : 0) == CameraParam.sEISList[i][2]) {
                                    itemPosition = i;
                                }
                            }
                            shouldAdd = true;
                            textType = 7;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_MeteringMode:
                        // Metering needs both the feature flag and metering-area support, and is
                        // hidden in miniature and BURST_PANORAMA modes.
                        if (!(CameraCustomizeFeature.isSupportMeteringMode()
                                && CameraParam.sISPsupport_MeteringArea)
                                || this.mModel.isMiniatureMode()
                                || modeForViewOrder == Mode.BURST_PANORAMA) {
                            shouldAdd = false;
                            firstTitle = null;
                        } else {
                            final ProConfig.MeteringMode meteringMode = this.mParam.mProConfig.meteringMode;
                            final int[][] meteringRange = CameraParam.getMeteringModeList(this.mParam,
                                    MenuType.MENU_CAMERA, meteringMode);
                            // A table with a single row gives no choice, so the entry is left out.
                            if (meteringRange != null && meteringRange.length > 1) {
                                firstTitle = res.getString(R.string.setting_name_metering_mode);
                                final int meteringOrdinal = meteringMode.ordinal();
                                subItemArray = new String[meteringRange.length];
                                for (int i = 0; i < subItemArray.length; i++) {
                                    if (meteringRange[i][1] != 0) {
                                        subItemArray[i] = res
                                                .getString(meteringRange[i][1]);
                                        if (meteringOrdinal == meteringRange[i][2]) {
                                            itemPosition = i;
                                        }
                                    }
                                }
                                // Falls back to the first row when the current metering mode is
                                // not listed.
                                if (itemPosition == -1) {
                                    itemPosition = 0;
                                }
                                shouldAdd = true;
                                textType = 7;

                            } else {
                                firstTitle = null;
                            }
                        }
                        break;

                    case View_TouchAE: {
                        boolean touchAreaSupported = CameraParam.sISPsupport_AF;
                        boolean touchAllowed = true;
                        // With autofocus, touch exposure is hidden while focus is at infinity.
                        // Without autofocus, metering-area support alone decides.
                        if (touchAreaSupported) {
                            touchAllowed = !this.mModel.isInfinityFocus();
                        } else {
                            touchAreaSupported = CameraParam.sISPsupport_MeteringArea;
                        }
                        shouldAdd = this.mModel.isTouchAEAllowed() && touchAllowed;
                        if (shouldAdd && touchAreaSupported) {
                            itemPosition = this.mModel.isTouchAEOn(MenuType.MENU_CAMERA) && shouldAdd ? 1 : 0;
                            firstTitle = res.getString(R.string.setting_category_touch_ae);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            textType = 5;
                        } else {
                            firstTitle = null;
                        }
                        break;
                    }

                    case View_Resolution:
                        // Resolution is hidden in miniature, fixed-size and sphere modes.
                        shouldAdd = !this.mModel
                                .isMiniatureMode()
                                && !CameraModel.isFixedSizeMode(this.mModel.getMode())
                                && !this.mModel.isSphereMode();
                        if (!shouldAdd) {
                            firstTitle      = null;
                            itemPosition    = -1;
                            shouldAdd       = false;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_resolution);
                            // Defaults to the first choice, not -1, so the shown list always has a
                            // selection when it has choices.
                            itemPosition = 0;
                            // Row 0 of the picture size table is never offered. Choice i maps to
                            // row i + 1, so a table of 5 rows yields 4 choices, and choice 0 is
                            // row 1.
                            int[][] PictureSizeRange = CameraParam.getPictureSizeList(this.mParam, modeForViewOrder);
                            if(ArrayUtil.isEmpty(PictureSizeRange))
                                subItemArray = null;
                            else
                                subItemArray = new String[PictureSizeRange.length - 1];

                            // A table of zero or one row leaves no choices. The title is still
                            // set, so the entry is listed disabled with nothing selected.
                            if(ArrayUtil.isEmpty(subItemArray)) {
                                shouldAdd       = false;
                                itemPosition    = -1;
                                subItemArray    = null;
                            } else {
                                Size pictureSize = this.mModel.getSize(MenuType.MENU_CAMERA);
                                for (int i = 0; i < subItemArray.length; i++) {
                                    // Rows with a string id of 0 or below leave a null label at
                                    // that index.
                                    if (PictureSizeRange[i + 1][1] > 0) {
                                        String sizeString;
                                        if(isDisplay4XPictureSizeString())
                                            sizeString = get4XPictureSizeString(PictureSizeRange[i+1][2]);
                                        else
                                            sizeString = res.getString(PictureSizeRange[i+1][1]);

                                        // Every "W" is removed, then the label is split on spaces.
                                        // Three or more words keep the first and last, so "A B C"
                                        // becomes "A C". Two words keep only the first plus a
                                        // space, so "A B" becomes "A ".
                                        String[] set = sizeString.replace("W","").split(" ");
                                        if(set.length>2){
                                            subItemArray[i] = set[0] + " " + set[set.length-1];
                                        }else
                                            subItemArray[i] = set[0] + " ";

                                        // Matches on the size enum position in column 2. Without a
                                        // match, the position stays at the first choice.
                                        if (pictureSize.enumPos == PictureSizeRange[i+1][2]) {
                                            itemPosition = i;
                                        }
                                    }
                                }
                                textType = 7;
                            }
                        }
                        break;

                    case View_GPS:
                        if (CameraParam.sISPsupport_GPS) {
                            // GPS maps on to 1 and off to 0 in setting_option_item.
                            if (this.mParam.mGPSEnabled) {
                                itemPosition = 1;
                            } else {
                                itemPosition = 0;
                            }
                            firstTitle = res.getString(R.string.setting_name_gps);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            shouldAdd = true;
                            textType = 5;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_TimeStamp:
                        if (this.mModel.isPreviewMode()) {
                            // The time stamp switch shows the value of isVideoSnapshotAllowed().
                            // Rotate image below reads the same flag.
                            itemPosition = this.mModel.isVideoSnapshotAllowed() ? 1
                                    : 0;
                            firstTitle = res.getString(R.string.setting_name_timestamp);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);

                            // Notification markers are keyed by the view type's toString().
                            // Renaming the constant changes the key.
                            if (SettingNotification.shouldShowNotification(SettingViewType.View_TimeStamp.toString())) {
                                icon = R.drawable.ic_setting_notification;
                            }
                            shouldAdd = true;
                            textType = 5;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_BurstOption:
                        shouldAdd = this.mModel.isSettingAllowed(viewType);
                        if (!shouldAdd || this.mModel.isStillCaptureIntent()
                                || !CameraCustomizeFeature.isSupportBurstCapture()) {
                            firstTitle = null;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_burst);
                            subItemArray = new String[CameraParam.sBurstList.length];
                            final Burst burst_option_check;
                            // While picture zoom is active, burst shows as off whatever value is
                            // stored.
                            if (this.mModel.isPicZoomActive()) {
                                burst_option_check = Burst.BURST_OFF;
                            } else {
                                burst_option_check = this.mModel.getBurst(true);
                            }
                            for (int i = 0; i < CameraParam.sBurstList.length; i++) {
                                subItemArray[i] = res.getString(CameraParam.sBurstList[i][1]);
                                // A null burst value leaves nothing selected.
                                if (burst_option_check != null
                                        && burst_option_check.ordinal() == CameraParam.sBurstList[i][2]) {
                                    itemPosition = i;
                                }
                            }
                            textType = 7;
                        }
                        break;

                    case View_ZX_BurstOption:
                        // This and View_BurstOption share the same gates and differ only in their
                        // table. The model's isSettingAllowed decides which one appears.
                        shouldAdd = this.mModel.isSettingAllowed(viewType);
                        if (!shouldAdd || this.mModel.isStillCaptureIntent()
                                || !CameraCustomizeFeature.isSupportBurstCapture()) {
                            firstTitle = null;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_burst);
                            subItemArray = new String[CameraParam.sZXBurstList.length];
                            final Burst burst_option_check;
                            if (this.mModel.isPicZoomActive()) {
                                burst_option_check = Burst.BURST_OFF;
                            } else {
                                burst_option_check = this.mModel.getBurst(true);
                            }
                            for (int i = 0; i < CameraParam.sZXBurstList.length; i++) {
                                subItemArray[i] = res.getString(CameraParam.sZXBurstList[i][1]);
                                if (burst_option_check != null
                                        && burst_option_check.ordinal() == CameraParam.sZXBurstList[i][2]) {
                                    itemPosition = i;
                                }
                            }
                            textType = 7;
                        }
                        break;

                    case View_SaveTo:
                        if (!CameraCustomizeFeature.isSupportMicroCard() || this.mModel.isStillCaptureIntent()
                                || this.mModel.isVideoCaptureIntent()) {
                            shouldAdd = false;
                            firstTitle = null;
                        } else {
                            // The position is the SaveTo ordinal into setting_save_to, so the
                            // array must follow the enum order.
                            itemPosition = this.mParam.mSaveTo.ordinal();
                            firstTitle = res.getString(R.string.setting_name_save_to);
                            subItemArray = res.getStringArray(R.array.setting_save_to);
                            // Without a micro card path or an inserted card, the entry is still
                            // listed but disabled.
                            shouldAdd = CameraParam.getSaveToPath(SaveTo.SAVETO_MICRO_CARD) != null
                                    && this.mModel.hasMicroCard(this.mContext);
                            textType = 7;
                        }
                        break;

                    case View_JpegQuality:
                        if (CameraCustomizeFeature.isSupportJPEGQualityOption()) {
                            shouldAdd = this.mModel.isJpegQualityAllowed();
                            if (!shouldAdd) {
                                firstTitle = null;
                            } else {
                                firstTitle = res.getString(R.string.setting_dialog_name_jpeg_quality);
                                subItemArray = new String[CameraParam.sJpegQualityList.length];
                                JpegQuality quality_type = this.mModel.getJpegQuality();
                                for (int i = 0; i < CameraParam.sJpegQualityList.length; i++) {
                                    subItemArray[i] = res.getString(CameraParam.sJpegQualityList[i][1]);
                                    // A null quality leaves nothing selected.
                                    if (quality_type != null
                                            && quality_type.ordinal() == CameraParam.sJpegQualityList[i][2]) {
                                        itemPosition = i;
                                    }
                                }
                                textType = 7;
                            }
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_RotateImage:
                        if (this.mModel.isRotateImageAllowed()
                                && !CameraCustomizeFeature.isSupportSinglePhotoRotation()) {
                            // Rotate image is listed but disabled while the flag shown by the time
                            // stamp switch is on. It is hidden when single-photo rotation is
                            // supported.
                            shouldAdd = !this.mModel.isVideoSnapshotAllowed();
                            itemPosition = this.mModel.isRotateImageOn() ? 1 : 0;
                            firstTitle = res.getString(R.string.setting_name_rotate_image);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            textType = 5;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_PreviewTime:
                        // Preview time follows isHdrAllowed() and is hidden for still capture
                        // intents.
                        shouldAdd = this.mModel.isHdrAllowed();
                        if (!shouldAdd || this.mModel.isStillCaptureIntent()) {
                            firstTitle = null;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_preview_time);
                            subItemArray = new String[CameraParam.sPreviewTimeList.length];
                            for (int i = 0; i < CameraParam.sPreviewTimeList.length; i++) {
                                subItemArray[i] = res.getString(CameraParam.sPreviewTimeList[i][1]);
                                if (this.mParam.mPreviewTime.ordinal() == CameraParam.sPreviewTimeList[i][2]) {
                                    itemPosition = i;
                                }
                            }
                            if (!shouldAdd) {
                                itemPosition = CameraParam.sPreviewTimeList.length - 1;
                            }
                            textType = 7;
                        }
                        break;

                    case View_Title_Shoot:
                        // The shoot section header uses the same mode exclusions as the focus
                        // header.
                        if (modeForViewOrder != Mode.SELF_SHOTS
                                && !CameraModel.isFixedSizeMode(this.mModel.getMode())
                                && modeForViewOrder != Mode.MINIATURE) {
                            firstTitle = res.getString(R.string.setting_category_shoot);
                            textType = 8;
                        } else {
                            firstTitle = null;
                            shouldAdd = false;
                        }
                        break;

                    case View_SmartBrightness:
                        if (CameraCustomizeFeature.isSupportLightSensor()) {
                            if (this.mParam.mSmartBrightnessEnabled) {
                                itemPosition = 1;
                            } else {
                                itemPosition = 0;
                            }
                            firstTitle = res.getString(R.string.setting_name_smart_brightness);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            shouldAdd = true;
                            textType = 5;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_ShutterMode:
                        // Shutter mode is hidden only when there is neither autofocus nor touch
                        // shutter support.
                        if (!CameraParam.sISPsupport_AF && !CameraModel.isTouchShutterSupported()) {
                            shouldAdd = false;
                            firstTitle = null;
                        } else {
                            shouldAdd = this.mModel.isSettingAllowed(viewType);
                            if (!shouldAdd) {
                                firstTitle = null;
                            } else {
                                itemPosition = this.mModel.isShutterTouch() ? 1
                                        : 0;
                                firstTitle = res.getString(R.string.setting_name_shutter_mode);
                                secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                                subItemArray = res.getStringArray(R.array.setting_option_item);
                                textType = 5;
                            }
                        }
                        break;

                    case View_BurstReview:
                        // Burst review is hidden for still capture intents and on devices without
                        // burst capture.
                        if (this.mModel.isStillCaptureIntent()
                                || !CameraCustomizeFeature.isSupportBurstCapture()) {
                            firstTitle = null;
                            shouldAdd = false;
                        } else {
                            shouldAdd = this.mModel.isSettingAllowed(viewType);

                            if (!shouldAdd) {
                                firstTitle = null;
                            } else {
                                itemPosition = this.mModel.isContinuousFlag() ? 1
                                        : 0;
                                firstTitle = res.getString(R.string.setting_name_burst_review);
                                secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                                subItemArray = res.getStringArray(R.array.setting_option_item);
                                textType = 5;
                            }
                        }
                        break;

                    case View_ShutterAnimation:
                        // The position is computed before the permission check. It is used only
                        // when the entry is allowed.
                        itemPosition = this.mModel.isShutterAnimationOn() ? 1
                                : 0;
                        shouldAdd = this.mModel.isSettingAllowed(viewType);

                        if (!shouldAdd) {
                            firstTitle = null;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_shutter_animation);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            textType = 5;
                        }
                        break;

                    case View_PromptZenCircle:
                        if (ZenCircleManager.isZenCircleInstalled()) {
                            shouldAdd = this.mModel.isZenCirclePromptAllowed();
                            // When the prompt is not allowed, the switch shows off and the entry
                            // is listed disabled.
                            itemPosition = shouldAdd && CameraModel.isZenCirclePromptOn() ? 1 : 0;
                            firstTitle = res.getString(R.string.setting_name_prompt_zen_circle);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            if (SettingNotification.shouldShowNotification(SettingViewType.View_PromptZenCircle.toString())) {
                                icon = R.drawable.ic_setting_notification;
                            }
                            textType = 5;
                        } else {
                            firstTitle = null;
                            shouldAdd = false;
                        }
                        break;

                    case View_FaceDetection:
                        shouldAdd = this.mModel.isSettingAllowed(viewType);
                        if (shouldAdd && CameraParam.sIsFaceDetectionEnabled) {
                            itemPosition = this.mModel.isFaceDetectionAllowed() ? 1
                                    : 0;

                            // Beautification mode always shows face detection as on, whatever the
                            // model's flag says.
                            if (modeForViewOrder == Mode.BEAUTIFICATION) {
                                itemPosition = 1; // Always on
                            }
                            firstTitle = res.getString(R.string.setting_name_face_detection);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            textType = 5;
                        } else {
                            firstTitle = null;
                        }
                        break;

                    case View_Flipped:
                        if (this.mModel.isPreviewDisabledForFront()) {
                            // The flipped switch shows isDelayAllowed() and is offered only while
                            // isPreviewDisabledForFront() is true.
                            itemPosition = this.mModel.isDelayAllowed() ? 1
                                    : 0;
                            firstTitle = res.getString(R.string.setting_name_flipped);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            shouldAdd = true;
                            textType = 5;
                        } else {
                            firstTitle = null;
                            shouldAdd = false;
                        }
                        break;

                    case View_SendReport:
                        // Send report is hidden on Zt581kl devices and when feedback is
                        // restricted.
                        if(Utility.isZt581klDevice() || CameraParam.isFeedbackRestricted()){
                            firstTitle = null;
                            shouldAdd = false;
                        }else{
                            firstTitle = res.getString(R.string.setting_name_send_report);
                            if (SettingNotification.shouldShowNotification(SettingViewType.View_SendReport.toString())) {
                                icon = R.drawable.ic_setting_notification;
                            }
                            shouldAdd = true;
                        }
                        break;

                    case View_ShutterSound:
                        // When the shutter sound is enforced, the switch is hidden entirely.
                        if (CameraCustomizeFeature.isSupportEnforceShutterSound()) {
                            firstTitle = null;
                            shouldAdd = false;
                        } else {
                            shouldAdd = this.mModel.isSettingAllowed(viewType);
                            if (!shouldAdd) {
                                firstTitle = null;
                            } else {
                                itemPosition = this.mModel.isEnforceShutterSound() ? 1
                                        : 0;
                                firstTitle = res.getString(R.string.setting_name_shutter_sound);
                                secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                                subItemArray = res.getStringArray(R.array.setting_option_item);
                                textType = 5;
                            }
                        }
                        break;

                    case View_VideoRecordSound:
                        // The video record sound switch exists only on Zt581kl devices. It shows
                        // isPlayShutterSound().
                        if (Utility.isZt581klDevice()) {
                            shouldAdd = this.mModel.isSettingAllowed(viewType);
                            if (!shouldAdd) {
                                firstTitle = null;
                            } else {
                                itemPosition = CameraModel.isPlayShutterSound() ? 1 : 0;
                                firstTitle = res.getString(R.string.setting_name_video_record_sound);
                                secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                                subItemArray = res.getStringArray(R.array.setting_option_item);
                                textType = 5;
                            }
                        } else {
                            firstTitle = null;
                            shouldAdd = false;
                        }
                        break;

                    case View_DigitalZoom:
                    case View_V_DigitalZoom:
                        shouldAdd = this.mModel.isSettingAllowed(viewType);
                        if (!shouldAdd) {
                            firstTitle = null;
                        } else {
                            // Camera and video digital zoom share one flag in mParam, so both
                            // switches always show the same state.
                            itemPosition = this.mParam.mDigitalZoomEnabled ? 1 : 0;
                            firstTitle = res.getString(R.string.setting_name_digital_zoom);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            textType = 5;
                        }
                        break;

                    case View_EncourageUs:
                        // Encourage us has no options. It is a plain entry with no selection.
                        if (CameraParam.isFeedbackRestricted() || Utility.isZt581klDevice()) {
                            shouldAdd = false;
                            firstTitle = null;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_encourage_us);
                            if (SettingNotification.shouldShowNotification(SettingViewType.View_EncourageUs.toString())) {
                                icon = R.drawable.ic_setting_notification;
                            }
                            secondTitle = null;
                            itemPosition = -1;
                            shouldAdd = true;
                        }
                        break;

                    case View_Histogram:
                        // Histogram and gradienter exist only in special mode. They show
                        // isProSceneShutterOn() and isProSceneTouch() respectively.
                        if (isSpecialMode) {
                            itemPosition = this.mModel.isProSceneShutterOn() ? 1
                                    : 0;
                            firstTitle = res.getString(R.string.setting_name_histogram);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            shouldAdd = true;
                            textType = 5;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_Gradienter:
                        if (isSpecialMode) {
                            itemPosition = this.mModel.isProSceneTouch() ? 1
                                    : 0;
                            firstTitle = res.getString(R.string.setting_name_gradienter);
                            secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_option_item);
                            shouldAdd = true;
                            textType = 5;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_Title_Sound:
                        firstTitle = res.getString(R.string.setting_category_sound);
                        textType = 8;
                        break;

                    case View_Title_Information:
                        firstTitle = res.getString(R.string.setting_category_information);
                        textType = 12;
                        break;

                    case View_Title_Display:
                        firstTitle = res.getString(R.string.setting_category_display);
                        textType = 8;
                        break;

                    case View_DisplayType_Guidelines:
                        // Both display switches are hidden together on an xlarge layout on D_A68.
                        // The break here skips the rest of the case.
                        if (CameraAppController.isXLargeLayout() && Utility.getDeviceType() == Device.DEVICE.D_A68) {
                            shouldAdd = false;
                            firstTitle = null;
                            break;
                        }
                        shouldAdd = true;
                        firstTitle = res.getString(R.string.setting_name_guidelines);
                        // DISPLAY_ALL turns on both display switches. Guidelines is on for GRID or
                        // ALL, and display info is on for INFO or ALL.
                        if(CameraModel.getDisplayType() == DisplayType.DISPLAY_GRID
                                || CameraModel.getDisplayType() == DisplayType.DISPLAY_ALL){
                            itemPosition = 1;
                        } else {
                            itemPosition = 0;
                        }
                        secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                        subItemArray = res.getStringArray(R.array.setting_option_item);
                        textType = 5;
                        break;

                    case View_DisplayType_Info:
                        if (CameraAppController.isXLargeLayout() && Utility.getDeviceType() == Device.DEVICE.D_A68) {
                            shouldAdd = false;
                            firstTitle = null;
                            break;
                        }
                        shouldAdd = true;
                        firstTitle = res.getString(R.string.setting_name_display_info);
                        if(CameraModel.getDisplayType() == DisplayType.DISPLAY_INFO
                                || CameraModel.getDisplayType() == DisplayType.DISPLAY_ALL){
                            itemPosition = 1;
                        } else {
                            itemPosition = 0;
                        }
                        secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                        subItemArray = res.getStringArray(R.array.setting_option_item);
                        textType = 5;
                        break;

                    case View_Title_Video:
                        // From here on in enum order, EV, WB and touch entries read the video
                        // values.
                        menuType = MenuType.MENU_VIDEO;
                        firstTitle = res.getString(R.string.setting_category_video);
                        textType = 9;
                        break;

                    case View_V_Title_Image:
                        firstTitle = res.getString(R.string.setting_category_image);
                        textType = 8;
                        break;

                    case View_V_Title_Focus:
                        // The video focus header reads the camera focus list and is hidden only in
                        // miniature mode.
                        if (!this.mModel.isMiniatureMode()) {
                            final int[][] focusMode = CameraParam.getFocusModeList(this.mParam,
                                    MenuType.MENU_CAMERA, this.mModel.getFocusMode());
                            if (focusMode != null && focusMode.length > 1
                                    && CameraParam.sISPsupport_AF) {
                                firstTitle = res.getString(R.string.setting_category_focus);
                                textType = 8;
                            } else {
                                if (CameraParam.sISPsupport_MeteringArea) {
                                    firstTitle = res.getString(R.string.setting_category_focus_exposure);
                                    textType = 8;
                                } else {
                                    firstTitle = null;
                                }
                            }

                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_V_TouchAE:
                        // Video touch exposure is hidden while focus is at infinity or when the
                        // model does not allow it.
                        shouldAdd = !this.mModel.isInfinityFocus()
                                && this.mModel.isVideoTouchAeAllowed();
                        if (!shouldAdd) {
                            firstTitle = null;
                            shouldAdd = false;
                        } else {
                            // It also needs autofocus or metering-area support.
                            boolean focusAndExposureMetering = CameraParam.sISPsupport_AF || CameraParam.sISPsupport_MeteringArea;
                            if (!focusAndExposureMetering || !shouldAdd) {
                                firstTitle = null;
                            } else {
                                itemPosition = this.mModel.isTouchAEOn(
                                        MenuType.MENU_VIDEO) && shouldAdd ? 1
                                        : 0;
                                firstTitle = res.getString(R.string.setting_category_touch_ae);
                                secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                                subItemArray = res.getStringArray(R.array.setting_option_item);
                                textType = 5;
                            }
                        }
                        break;

                    case View_V_Quality:
                        shouldAdd = this.mModel.isVideoQualityAllowed();
                        if (!shouldAdd) {
                            itemPosition = -1;
                            firstTitle = null;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_quality);
                            itemPosition = 0;
                            int[][] videoSizeRange = null;
                            // MMS video takes its own size list. Other modes filter by the size of
                            // the current menu type.
                            if (modeForViewOrder != Mode.MMS_VIDEO){
                                videoSizeRange = CameraParam.getVideoSizeList(this.mParam,MenuType.MENU_VIDEO, this.mModel.getSize(CameraModel.getMenuType()));
                            } else{
                                videoSizeRange = this.mParam.getMmsVideoSizeList();
                            }
                            // Unlike resolution, every row here is offered, including row 0.
                            subItemArray = new String[videoSizeRange.length];
                            final Size c_vs = this.mModel.getSize(MenuType.MENU_VIDEO);
                            for (int i = 0; i < subItemArray.length; i++) {
                                if(videoSizeRange[i][1] != 0){
                                    String qualityString = res.getString(videoSizeRange[i][1]);
                                    String[] set = qualityString.split(" ");
                                    // Keeps the first word, plus the second word only for labels
                                    // of five or more words. "A B C D E" becomes "A B", and "A B
                                    // C" becomes "A ".
                                    subItemArray[i] = set[0] + " " + (set.length>=5 ? set[1] : "");
                                    // Defaults to the first row when the current video size is not
                                    // listed.
                                    if (c_vs.enumPos == videoSizeRange[i][2]) {
                                        itemPosition = i;
                                    }
                                }
                            }
                            textType = 7;
                        }

                        break;

                    case View_V_VideoStabilizer:
                        if (CameraCustomizeFeature.isSupportVideoStable()) {
                            // The stabilizer is offered only in VIDEO_NORMAL.
                            shouldAdd = this.mModel.getMode(MenuType.MENU_VIDEO) == Mode.VIDEO_NORMAL;
                            if (shouldAdd) {
                                itemPosition = this.mModel.isVideoStabilizerOn() ? 1 : 0;
                                firstTitle = res.getString(R.string.setting_name_video_stabilizer);
                                secondTitle = res.getStringArray(R.array.setting_option_item)[itemPosition];
                                subItemArray = res.getStringArray(R.array.setting_option_item);
                                textType = 5;
                            } else {
                                firstTitle = null;
                            }
                        } else {
                            firstTitle = null;
                        }
                        break;

                    case View_V_VideoOptimization:
                        // Video optimization is hidden in VIDEO_LOW_LIGHT and in miniature mode.
                        if (CameraCustomizeFeature.isSupportVideoOptimization()
                                && this.mModel.getMode(MenuType.MENU_VIDEO) != Mode.VIDEO_LOW_LIGHT
                                && !this.mModel.isMiniatureMode()) {
                            firstTitle = res.getString(R.string.setting_name_video_optimization);
                            subItemArray = new String[CameraParam.sVideoPreferenceList.length];
                            final VideoPreference preference = this.mModel.getVideoPreference();
                            for (int i = 0; i < CameraParam.sVideoPreferenceList.length; i++) {
                                subItemArray[i] = res.getString(CameraParam.sVideoPreferenceList[i][1]);
                                // A null preference leaves nothing selected.
                                if (preference != null
                                        && preference.ordinal() == CameraParam.sVideoPreferenceList[i][2]) {
                                    itemPosition = i;
                                }
                            }
                            shouldAdd = true;
                            textType = 7;
                        } else {
                            firstTitle = null;
                        }
                        break;

                    case View_PhysicalButtons:
                        if (CameraCustomizeFeature.isSupportPhysicalButtons()
                                && this.mModel.isLockScreenCamera()) {
                            // Physical buttons appear only for the lock screen camera. The ordinal
                            // indexes setting_physical_buttons, so the array must follow the enum
                            // order.
                            itemPosition = this.mParam.mPhysicalButtons.ordinal();
                            firstTitle = res.getString(R.string.setting_name_physical_buttons);
                            secondTitle = res.getStringArray(R.array.setting_physical_buttons)[itemPosition];
                            subItemArray = res.getStringArray(R.array.setting_physical_buttons);
                            shouldAdd = true;
                            textType = 7;
                        } else {
                            shouldAdd = false;
                            firstTitle = null;
                        }
                        break;

                    case View_VolumeKey:
                        shouldAdd = this.mModel.isZoomSupported();
                        // The volume key entry needs zoom support in both the model and
                        // CameraParam. It is hidden when volume keys are disabled or in sphere
                        // mode.
                        if (!shouldAdd || CameraParam.sIsSupportZoom == false
                                || this.mModel.isVolumeKeyDisabled()
                                || this.mModel.isSphereMode()) {
                            firstTitle = null;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_volume_key);
                            subItemArray = res.getStringArray(R.array.setting_volume_key);
                            itemPosition = shouldAdd ? this.mParam.mVolumeKey.ordinal()
                                    : VolumeKey.VOLUMEKEY_SHUTTER.ordinal();
                            textType = 7;
                        }
                        break;

                    case View_AutoUpload:
                        if (this.mModel.isStillCaptureIntent() || this.mModel.isVideoCaptureIntent()
                                || Utility.getAvailableClouds(this.mContext).isEmpty()) {
                            firstTitle = null;
                            shouldAdd = false;
                        } else {
                            firstTitle = res.getString(R.string.setting_name_auto_upload);
                            shouldAdd = true;
                            textType = 7;
                        }
                        break;

                    case View_Title_Others:
                        firstTitle = res.getString(R.string.setting_category_others);
                        textType = 9;
                        break;

                    case View_PowerSaving:
                        // Power saving is always listed. The ordinal indexes setting_power_saving.
                        itemPosition = this.mParam.mPowerSaving.ordinal();
                        firstTitle = res.getString(R.string.setting_name_power_saving);
                        subItemArray = res.getStringArray(R.array.setting_power_saving);
                        if (Utility.isZt581klDevice()) {
                            subItemArray = getVerizonPowerSavingString(subItemArray);
                        }
                        shouldAdd = true;
                        textType = 7;
                        break;

                    case View_Tutorial:
                        // The tutorial is listed only when clings are supported.
                        if(ClingManager.isClingSupported()) {
                            firstTitle = res.getString(R.string.setting_name_tutorial);
                            shouldAdd = true;
                        } else {
                            firstTitle = null;
                            shouldAdd = false;
                        }
                        break;

                    case View_UserFeedback :
                        // User feedback needs the feature flag and is hidden on Zt581kl devices.
                        if (!CameraCustomizeFeature.isSupportUserFeedback() || Utility.isZt581klDevice()) {
                            shouldAdd = false;
                            firstTitle = null;
                        } else {
                            firstTitle = res.getString(R.string.user_feedback);
                            shouldAdd = true;
                        }
                        break;

                    case View_About:
                        firstTitle = res.getString(R.string.setting_name_about);
                        try {
                            // If the package lookup throws, the entry is still listed and enabled,
                            // since shouldAdd started true, but it has no version subtitle.
                            secondTitle = this.mContext.getPackageManager().getPackageInfo(this.mContext.getPackageName(), 0).versionName;
                            shouldAdd = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case VIew_RestoreDefault:
                        firstTitle = res.getString(R.string.setting_name_restore_default);
                        shouldAdd = true;
                        break;

                    case View_BeautySettingStyle: {
                        if (FeatureEnabler.BEAUTY_UI_ENABLED && Mode.BEAUTIFICATION == modeForViewOrder) {
                            // The beauty style ordinal indexes beauty_style_items. The entry
                            // exists only in beautification mode with the beauty UI enabled.
                            itemPosition = CameraModel.getBeautyStyle().ordinal();
                            firstTitle = res.getString(R.string.beauty_style_item_title);
                            subItemArray = res.getStringArray(R.array.beauty_style_items);
                            if (SettingNotification.shouldShowNotification(SettingViewType.View_BeautySettingStyle.toString())) {
                                icon = R.drawable.ic_setting_notification;
                            }
                            shouldAdd = true;
                            textType = 7;
                        } else {
                            firstTitle = null;
                            shouldAdd = false;
                        }
                        break;
                    }

                    // Constants not handled above are never listed.
                    default:
                        firstTitle = null;
                        shouldAdd = false;
                        break;
                }

                // Only entries with a non-null title reach the list. Setting shouldAdd to false
                // while keeping a title gives a visible but disabled entry, as with the
                // resolution, save-to and zen circle entries. An entry whose title is null is
                // neither updated nor removed here, so on reload it keeps whatever it held before.
                if (firstTitle != null) {
                    boolean isExist = false;
                    ItemData item = null;
                    // Top-level entries are keyed by their SettingViewType ordinal with
                    // parentIndex -1. Sub-items carry another parentIndex and are skipped, so a
                    // reload updates the matching entry in place instead of adding a duplicate.
                    for (final ItemData itemdata : itemList) {
                        if (itemdata != null && itemdata.parentIndex == -1
                                && itemdata.viewIndex == index) {
                            item = itemdata;
                            isExist = true;
                            break;
                        }
                    }

                    if (item == null) {
                        item = new ItemData();
                    }
                    item.title = firstTitle;
                    item.subTitle = secondTitle;
                    item.viewIndex = index;
                    item.enabled = shouldAdd;
                    item.selectedIndex = itemPosition;
                    item.parentIndex = -1;
                    item.itemType = textType;
                    item.subItems = subItemArray;
                    item.iconRes = icon;
                    // checked is cleared on every build, including reloads.
                    item.checked = false;

                    // New entries are appended in enum order. Existing ones were changed above, so
                    // the list keeps the order of the first build.
                    if (!isExist) {
                        itemList.add(item);
                    }
                    // Only entries of item type 7 get a sub-item list built. The path passed is
                    // just this entry's view index.
                    if (item.itemType == 7) {
                        this.loadSubItemListControl(viewType, itemList, new int[] {
                                index
                        });
                    }
                }
            }
        }

        // Runs after the loop, so tab indexes reflect the final list, including entries kept from
        // an earlier build.
        this.resetTabIndex(itemList);

        // The control is created only on the first build. Later calls reuse it and only call
        // showControl().
        if (this.mMainListControl == null) {
            final RelativeLayout mainListView = (RelativeLayout) this.mSettingLayout
                    .findViewById(R.id.setting_mainlist_layout);
            // mContext is cast to Activity, so this view must be built with an Activity context.
            this.mMainListControl = this.getMainListControl((Activity) this.mContext,
                    mainListView, itemList);
        }

        this.mMainListControl.showControl();

        // Apply the current orientation on first load; on reload only the list layout is updated.
        if (settingItemArray == null && !this.mReload) {
            this.onOrientationChange(CameraAppController.getAppOrientation());
            this.mSettingListLayout.applyOrientation(CameraAppController.getAppOrientation());
        } else if (this.mReload) {
            this.mSettingListLayout.applyOrientation(CameraAppController.getAppOrientation());
        }

        // clear flag
        this.mReload = false;
    }
}
