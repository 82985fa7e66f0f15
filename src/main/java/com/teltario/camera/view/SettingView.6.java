package com.teltario.camera.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.component.ClingSliderItem;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.ExpandableItemView;
import com.teltario.camera.component.ItemData;
import com.teltario.camera.component.ItemEntry;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.SettingListMenuLayout;
import com.teltario.camera.component.TabIndexListener;
import com.teltario.camera.config.DisplayType;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.ImageOptimizer;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.SettingItemType;
import com.teltario.camera.config.TimeLapseInterval;
import com.teltario.camera.config.WhiteBalance;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.SettingMenuControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings menu view: it loads the option rows for each setting into ItemData lists and writes the
 * picked values back to CameraParam or CameraModel.
 */
public class SettingView implements View.OnClickListener,
        ComponentCallback, TabIndexListener, ControlLifecycle {
    CameraModel mModel = null;
    private SettingMenuControl   mMainListControl = null;
    CameraParam mParam = null;
    Context mContext = null;
    private boolean mReload = false;

    /**
     * Applies the picked image optimizer option. It always returns true, even when the value is
     * unchanged.
     */
    private boolean setImageOptimizerValue(ItemEntry ie, int defaultIndex) {
        int tabRange = SettingListMenuLayout.tabPosition5;
        ImageOptimizer oldSetting = mModel.getImageOptimizer();
        ImageOptimizer newSetting;
        // Without ISO support the menu has two options, so only index 1 means ON and every other
        // index means OFF.
        if (!mModel.isIsoSupported()) {
            if (defaultIndex == 1) {
                newSetting = ImageOptimizer.Optimizer_ON;
            } else {
                newSetting = ImageOptimizer.Optimizer_OFF;
            }
        } else {
            if (CameraCustomizeFeature.isSupportOptimizerDetail()) {
                // The detail table maps the row index to an ImageOptimizer ordinal through its
                // column 2. Without detail support, the row index is the ordinal itself.
                newSetting = ImageOptimizer.values()[CameraParam.sImageOptimizerList_Detail[defaultIndex][2]];
            } else {
                newSetting = ImageOptimizer.values()[defaultIndex];
            }
        }
        CameraModel.setImageOptimizer(newSetting);

        // the optimizer detail items show or hide with the ON setting, so the
        // expanded index of the SettingListMenuLayout is moved accordingly
        if (CameraCustomizeFeature.isSupportOptimizerDetail() == true
                && oldSetting != newSetting
                && (oldSetting == ImageOptimizer.Optimizer_ON || newSetting == ImageOptimizer.Optimizer_ON)) {
            // Leaving ON removes the 12 detail rows after tabRange. An expanded row inside them is
            // collapsed, and a row below them moves up by 12, e.g. tabRange + 20 becomes tabRange
            // + 8.
            if (oldSetting == ImageOptimizer.Optimizer_ON) {
                if (SettingListMenuLayout.expandedIndex > tabRange
                        && SettingListMenuLayout.expandedIndex <= tabRange + 12) {
                    SettingListMenuLayout.expandedIndex = -1;
                } else if (SettingListMenuLayout.expandedIndex > tabRange + 12) {
                    SettingListMenuLayout.expandedIndex -= 12;
                }
            } else if (newSetting == ImageOptimizer.Optimizer_ON) {
                // Entering ON inserts 12 rows after tabRange, so any expanded row after it moves
                // down by 12.
                if (SettingListMenuLayout.expandedIndex > tabRange) {
                    SettingListMenuLayout.expandedIndex += 12;
                }
            }

            // The old control is dispatched and cleared before the reload, so loadMainList builds
            // a new list that includes or drops the detail rows.
            if (mMainListControl != null) {
                mMainListControl.onDispatch();
                mMainListControl = null;
            }

            mReload = true;
            loadMainList();
        }

        return true;
    }

    /**
     * Toggles the grid part of the display type and keeps the info part. INFO and ALL swap, and
     * NONE and GRID swap, so two calls restore the start value. It reads from CameraModel but
     * writes to mParam.
     */
    private boolean setDisplayTypeGridValue(ItemEntry ie, int defaultIndex) {
        DisplayType type = CameraModel.getDisplayType();
        switch (type) {
            case DISPLAY_INFO:
                mParam.displayType = DisplayType.DISPLAY_ALL;
                break;

            case DISPLAY_NONE:
                mParam.displayType = DisplayType.DISPLAY_GRID;
                break;

            case DISPLAY_ALL:
                mParam.displayType = DisplayType.DISPLAY_INFO;
                break;

            case DISPLAY_GRID:
                mParam.displayType = DisplayType.DISPLAY_NONE;
                break;
        }

        return true;
    }

    /**
     * Toggles the info part of the display type, keeping the grid part.
     *
     * @param ie           picked item entry
     * @param defaultIndex index from caller
     */
    private boolean setDisplayTypeInfoValue(ItemEntry ie, int defaultIndex) {
        DisplayType type = CameraModel.getDisplayType();
        switch (type) {
            case DISPLAY_INFO:
                mParam.displayType = DisplayType.DISPLAY_NONE;
                break;

            case DISPLAY_NONE:
                mParam.displayType = DisplayType.DISPLAY_INFO;
                break;

            case DISPLAY_ALL:
                mParam.displayType = DisplayType.DISPLAY_GRID;
                break;

            case DISPLAY_GRID:
                mParam.displayType = DisplayType.DISPLAY_ALL;
                break;

        }

        // Always reports a change, whatever the current type was.
        return true;
    }

    /**
     * Builds or refreshes the single slider row under parentID[0]. A row with iconResId 0 under
     * that parent is reused in place, so a reload never adds a second row.
     */
    private void loadProWDRList(final ArrayList<ItemData> list, int[] parentID) {
        Resources res = mContext.getResources();
        ItemData tdata = null;
        boolean match = false;
        for (ItemData data : list) {
            if (data != null && data.paddingX == parentID[0] && data.iconResId == 0) {
                tdata = data;
                match = true;
                break;
            }
        }
        if (tdata == null) {
            tdata = new ItemData();
        }

        tdata.text = res.getString(2131231046);
        tdata.iconResId = 0;
        tdata.enabled = true;

        // defaultIndex is 1-based (step i is shown as i + 1), matching position - 1 in
        // setProWDRValue. If no step matches, defaultIndex keeps its earlier value.
        for (int i = 0; i < ProConfig.evSteps.length; i++) {
            if (mParam.mProConfig.detailEnhance.equals(ProConfig.evSteps[i])) {
                tdata.defaultIndex = i + 1;
                break;
            }
        }
        // Holds the last step index, e.g. 4 when there are five steps.
        tdata.widthHint = ProConfig.evSteps.length - 1;

        tdata.paddingX = parentID[0];
        tdata.paddingY = 4;
        if (match == false) {
            list.add(tdata);
        }
    }

    /**
     * Same slider row pattern as loadProWDRList. This one reads the value that setProDetailEnhance
     * writes.
     */
    private void loadProDetailEnhance(final ArrayList<ItemData> list, int[] parentID) {
        Resources res = mContext.getResources();
        ItemData tdata = null;
        boolean match = false;
        for (ItemData data : list) {
            if (data != null && data.paddingX == parentID[0] && data.iconResId == 0) {
                tdata = data;
                match = true;
                break;
            }
        }
        if (tdata == null) {
            tdata = new ItemData();
        }

        tdata.text = res.getString(2131231079);
        tdata.iconResId = 0;
        tdata.enabled = true;

        for (int i = 0; i < ProConfig.evSteps.length; i++) {
            if (mParam.mProConfig.denoise.equals(ProConfig.evSteps[i])) {
                tdata.defaultIndex = i + 1;
                break;
            }
        }
        tdata.widthHint = ProConfig.evSteps.length - 1;

        tdata.paddingX = parentID[0];
        tdata.paddingY = 4;
        if (match == false) {
            list.add(tdata);
        }
    }

    /**
     * Option rows are keyed by parent id plus iconResId, which holds the option index. Existing
     * rows are updated in place and only new ones are appended, so calling this again adds no
     * duplicates.
     */
    private void loadPhysicalButtons(final ArrayList<ItemData> list, int[] parentID) {
        Resources res = mContext.getResources();
        String[] physicalbuttons = res.getStringArray(2131623950);
        int count = physicalbuttons.length;
        for (int i = 0; i < count; i++) {
            ItemData tdata = null;
            boolean match = false;
            for (ItemData data : list) {
                // The match is on the option index, not the text, so the order of the string array
                // must follow the enum ordinals used for defaultIndex.
                if (data != null && data.paddingX == parentID[0] && data.iconResId == i) {
                    tdata = data;
                    match = true;
                    break;
                }
            }
            if (tdata == null) {
                tdata = new ItemData();
            }
            tdata.text = physicalbuttons[i];
            tdata.iconResId = i;
            tdata.enabled = true;
            // Exactly one row gets 1, the one whose index equals the current mode's ordinal.
            tdata.defaultIndex = (mParam.physicalButtonMode.ordinal() == i) ? 1 : 0;
            tdata.paddingX = parentID[0];
            // Every single-choice option list in this class uses paddingY 6.
            tdata.paddingY = 6;
            if (match == false) {
                list.add(tdata);
            }
        }
    }

    private void loadAntiBandingList(final ArrayList<ItemData> list, int[] parentID) {
        Resources res = mContext.getResources();
        String[] antibandingtypes = res.getStringArray(2131623949);
        int count = antibandingtypes.length;
        for (int i = 0; i < count; i++) {
            ItemData tdata = null;
            boolean match = false;
            for (ItemData data : list) {
                if (data != null && data.paddingX == parentID[0] && data.iconResId == i) {
                    tdata = data;
                    match = true;
                    break;
                }
            }
            if (tdata == null) {
                tdata = new ItemData();
            }
            tdata.text = antibandingtypes[i];
            tdata.iconResId = i;
            tdata.enabled = true;
            tdata.defaultIndex = (mParam.antiBanding.ordinal() == i) ? 1 : 0;
            tdata.paddingX = parentID[0];
            tdata.paddingY = 6;
            if (match == false) {
                list.add(tdata);
            }
        }
    }

    private void loadVolumeKeyList(final ArrayList<ItemData> list, int[] parentID) {
        Resources res = mContext.getResources();
        String[] physicalbuttons = res.getStringArray(2131623951);
        int count = physicalbuttons.length;
        for (int i = 0; i < count; i++) {
            ItemData tdata = null;
            boolean match = false;
            for (ItemData data : list) {
                if (data != null && data.paddingX == parentID[0] && data.iconResId == i) {
                    tdata = data;
                    match = true;
                    break;
                }
            }
            if (tdata == null) {
                tdata = new ItemData();
            }
            tdata.text = physicalbuttons[i];
            tdata.iconResId = i;
            tdata.enabled = true;
            tdata.defaultIndex = (mParam.volumeKeyAction.ordinal() == i) ? 1 : 0;
            tdata.paddingX = parentID[0];
            tdata.paddingY = 6;
            if (match == false) {
                list.add(tdata);
            }
        }
    }

    private void loadPowerSavingList(final ArrayList<ItemData> list, int[] parentID) {
        Resources res = mContext.getResources();
        String[] powersavings = res.getStringArray(2131623947);
        // On the device Utility reports, the labels are replaced before the count is taken, so the
        // row count follows the replaced array.
        if (Utility.isZt581klDevice()) {
            powersavings = getVerizonPowerSavingString(powersavings);
        }
        int count = powersavings.length;
        for (int i = 0; i < count; i++) {
            ItemData tdata = null;
            boolean match = false;
            for (ItemData data : list) {
                if (data != null && data.paddingX == parentID[0] && data.iconResId == i) {
                    tdata = data;
                    match = true;
                    break;
                }
            }
            if (tdata == null) {
                tdata = new ItemData();
            }
            tdata.text = powersavings[i];
            tdata.iconResId = i;
            tdata.enabled = true;
            tdata.defaultIndex = (mParam.powerSaving.ordinal() == i) ? 1 : 0;
            tdata.paddingX = parentID[0];
            tdata.paddingY = 6;
            if (match == false) {
                list.add(tdata);
            }
        }
    }

    private void loadBeautySettingStyleList(final ArrayList<ItemData> list, int[] parentID) {
        Resources res = mContext.getResources();
        String[] beautySettingStyle = res.getStringArray(2131623956);
        int count = beautySettingStyle.length;
        for (int i = 0; i < count; i++) {
            ItemData tdata = null;
            boolean match = false;
            for (ItemData data : list) {
                if (data != null && data.paddingX == parentID[0] && data.iconResId == i) {
                    tdata = data;
                    match = true;
                    break;
                }
            }
            if (tdata == null) {
                tdata = new ItemData();
            }
            tdata.text = beautySettingStyle[i];
            tdata.iconResId = i;
            tdata.enabled = true;
            tdata.defaultIndex = (CameraModel.getBeautyStyle().ordinal() == i) ? 1 : 0;
            tdata.paddingX = parentID[0];
            tdata.paddingY = 6;
            if (match == false) {
                list.add(tdata);
            }
        }
    }

    private void loadSaveToList(final ArrayList<ItemData> list, int[] parentID) {
        Resources res = mContext.getResources();
        String[] stringarray = res.getStringArray(2131623948);
        int count = stringarray.length;
        for (int i = 0; i < count; i++) {
            ItemData tdata = null;
            boolean match = false;
            for (ItemData data : list) {
                if (data != null && data.paddingX == parentID[0] && data.iconResId == i) {
                    tdata = data;
                    match = true;
                    break;
                }
            }
            if (tdata == null) {
                tdata = new ItemData();
            }
            tdata.text = stringarray[i];
            tdata.iconResId = i;
            // Every option, the first one included, is enabled only while a micro card storage is
            // present.
            tdata.enabled = (CameraParam.getSaveToStorage(SaveTo.SAVETO_MICRO_CARD) != null);
            tdata.defaultIndex = (mParam.saveTo.ordinal() == i) ? 1 : 0;
            tdata.paddingX = parentID[0];
            tdata.paddingY = 6;
            if (match == false) {
                list.add(tdata);
            }
        }
    }

    /**
     * Adds one row per cloud that the device reports as available. Unavailable clouds are skipped,
     * so row positions and iconResId can differ.
     */
    private void loadAutoUploadList(final ArrayList<ItemData> list, int[] parentID) {
        Log.e("CameraApp", "loadAutoUploadList");
        Resources res = mContext.getResources();
        String[] stringarray = res.getStringArray(2131623952);
        List<String> list1 = Utility.getAvailableClouds(mContext);
        // Indexed by the label position below, so the label array and the cloud table must have
        // the same length.
        boolean[] enableitems = new boolean[CameraParam.sAsusCloudList.length];
        for (int j = 0; j < CameraParam.sAsusCloudList.length; j++) {
            if (list1.contains(CameraParam.sAsusCloudList[j][0])) {
                enableitems[j] = true;
            }
        }
        int count = stringarray.length;
        for (int i = 0; i < count; i++) {
            if (enableitems[i] == false) {
                continue;
            }

            ItemData tdata = null;
            boolean match = false;
            for (ItemData data : list) {
                if (data != null && data.paddingX == parentID[0] && data.iconResId == i) {
                    tdata = data;
                    match = true;
                    break;
                }
            }
            if (tdata == null) {
                tdata = new ItemData();
            }
            tdata.text = stringarray[i];
            tdata.iconResId = i;
            tdata.enabled = true;

            tdata.paddingX = parentID[0];
            // Column 4 of the cloud table picks the row kind. Checkbox rows (paddingY 5) show the
            // stored enable flag. Other rows get paddingY 0 and keep their defaultIndex.
            if (CameraParam.sAsusCloudList[i][4].equalsIgnoreCase(SettingItemType.ITEM_SETTINGCHECKBOX.toString())) {
                tdata.paddingY = 5;
                tdata.defaultIndex = mParam.autoUploadEnabled[i] ? 1 : 0;
            } else {
                tdata.paddingY = 0;
            }
            if (match == false) {
                list.add(tdata);
            }
        }
    }

    /**
     * Used only with ISO support, as the counterpart of loadSimpleImageOptimizerList. Rows are
     * keyed by the ImageOptimizer ordinal in column 2 of the table, not by row position.
     */
    private void loadImageOptimizerList(final ArrayList<ItemData> list, int[] parentID) {
        if (mModel.isIsoSupported()) {
            int count = CameraParam.sImageOptimizerList.length;
            final Resources res = mContext.getResources();
            for (int i = 0; i < count; i++) {
                ItemData tdata = null;
                boolean match = false;
                for (ItemData data : list) {
                    if (data != null && data.paddingX == parentID[0] && data.iconResId == CameraParam.sImageOptimizerList[i][2]) {
                        tdata = data;
                        match = true;
                        break;
                    }
                }
                if (tdata == null) {
                    tdata = new ItemData();
                }
                tdata.text = res.getString(CameraParam.sImageOptimizerList[i][1]);
                tdata.iconResId = CameraParam.sImageOptimizerList[i][2];
                tdata.enabled = true;
                tdata.defaultIndex = (mModel.getImageOptimizer().ordinal() == CameraParam.sImageOptimizerList[i][2]) ? 1 : 0;
                tdata.paddingX = parentID[0];
                tdata.paddingY = 6;
                if (match == false) {
                    list.add(tdata);
                }
            }
        }
    }

    /**
     * parentID works as an output here. It receives the selected index, 1 for ON and 0 otherwise,
     * which setImageOptimizerValue maps back when ISO is not supported.
     */
    private void loadSimpleImageOptimizerList(
            final ArrayList<ItemEntry> list, int[] parentID, boolean[] defaultValues) {
        // Only used when the model has no ISO support.
        if (mModel.isIsoSupported()) {
            return;
        }

        Resources res = mContext.getResources();
        String[] values = res.getStringArray(2131623957);
        int count = values.length;

        // Create item entry list.
        ArrayList<ItemEntry> itemList = list;
        if (list == null) {
            itemList = new ArrayList<ItemEntry>();
        }

        // The caller's list is cleared and refilled, so its entries always match the current
        // string array.
        itemList.clear();

        for (int i = 0; i < count; i++) {
            itemList.add(new ItemEntry(values[i], i));
        }

        // set the default value
        ImageOptimizer value = mModel.getImageOptimizer();
        parentID[0] = (value == ImageOptimizer.Optimizer_ON) ? 1 : 0;
    }

    /**
     * Uses the same two-value string array as the simple optimizer list. parentID[0] receives 1
     * when the floating shutter is on.
     */
    private void loadXFlashFloatingShutterList(
            final ArrayList<ItemEntry> list, int[] parentID, boolean[] defaultValues) {

        Resources res = mContext.getResources();
        String[] values = res.getStringArray(2131623957);
        int count = values.length;

        // Create item entry list.
        ArrayList<ItemEntry> itemList = list;
        if (list == null) {
            itemList = new ArrayList<ItemEntry>();
        }

        itemList.clear();

        for (int i = 0; i < count; i++) {
            itemList.add(new ItemEntry(values[i], i));
        }

        // set the default value
        parentID[0] = mParam.xFlashFloatingShutter ? 1 : 0;
    }

    /**
     * Returns null when no model is set. The current value's ordinal must appear in column 2 of
     * sWBList, or the index runs one past the end.
     */
    private String getActiveWBString(Resources res, MenuType menuType) {
        String result = null;

        if (mModel != null) {
            int wbValue = mModel.getSettingValue(menuType).ordinal();
            int index = 0;
            int size = CameraParam.sWBList.length;
            while (index < size) {
                if (wbValue == CameraParam.sWBList[index][2]) {
                    break;
                }

                index++;
            }

            result = res.getString(CameraParam.sWBList[index][1]);
        }

        return result;
    }

    private boolean setWBValue(ItemEntry ie, int defaultIndex) {
        boolean changed = false;

        // Negative indexes and an unchanged value are ignored, and the method then returns false.
        if (mParam != null
                && mParam.whiteBalance.ordinal() != defaultIndex
                && defaultIndex >= 0) {
            mParam.whiteBalance = WhiteBalance.values()[defaultIndex];
            changed = true;
        }

        if (changed && mMainListControl != null) {
            ArrayList<?> items = mMainListControl.getItems();
            int num = items.size();
            for (int i = 0; i < num; i++) {
                ItemData itemData = (ItemData) items.get(i);
                // Every enabled row with paddingY 3 takes the new index, and the control is
                // redrawn for each one.
                if (itemData != null && itemData.paddingY == 3 && itemData.enabled) {
                    itemData.defaultIndex = defaultIndex;
                    mMainListControl.showControl();
                }
            }
        }
        return changed;
    }

    /**
     * Set time-lapse interval value
     *
     * @return true if value changed
     */
    private boolean setTimeLapseIntervalValue(ItemEntry ie, int defaultIndex) {
        boolean changed = false;
        // defaultIndex must be a valid TimeLapseInterval ordinal.
        if (mParam != null && mParam.timeLapseInterval.ordinal() != defaultIndex) {
            mParam.timeLapseInterval = TimeLapseInterval.values()[defaultIndex];
            changed = true;
        }
        return changed;
    }

    private boolean setISOValue(ItemEntry ie, int defaultIndex) {
        boolean changed = false;
        // The index selects from the list of ISO values supported by this camera id, not from all
        // ISO values.
        ISO isoValue = CameraCustomizeFeature.getSupportISOList(mParam.mCameraId)[defaultIndex];
        if (mParam != null && mModel.getIso() != isoValue) {
            mModel.setIso(isoValue);
            changed = true;

            // When ISO and EV exclude each other, EV is reset to the middle of sEVRange, e.g.
            // length 13 gives middle 6.
            if (CameraCustomizeFeature.isIncompatibleIsoAndEv()) {
                int middle = (CameraParam.sEVRange.length - 1) / 2;
                mModel.setEV((int) CameraParam.sEVRange[middle]);

                Resources res = mContext.getResources();
                String evFilter = res.getString(2131230995);
                ExpandableItemView itemView = null;
                // The first slider after the EV row is taken as that row's slider.
                for (MenuItem2 item : mMainListControl.getSettingItems()) {
                    if (itemView == null && item.getText() == evFilter) {
                        itemView = (ExpandableItemView) item;
                        continue;
                    }

                    if (itemView != null && item instanceof ClingSliderItem) {
                        // Sliders are 1-based, so length - middle is the middle step, e.g. 13 - 6
                        // = 7.
                        int index = CameraParam.sEVRange.length - middle;
                        ClingSliderItem.setProgress(index);
                        ((ItemData) itemView.getItemData()).defaultIndex = index;
                        break;
                    }
                }
            }
        }
        return changed;
    }


    /**
     * position is 1-based, so position 1 maps to evSteps[0] and 0 would go out of range. The same
     * holds for each pro setter below.
     */
    private boolean setProSaturationValue(ItemEntry ie, int position) {
        String evStepStr = ProConfig.evSteps[position - 1];
        mParam.mProConfig.isoValue = evStepStr;
        return true;
    }

    private boolean setProContrastValue(ItemEntry ie, int position) {
        String evStepStr = ProConfig.evSteps[position - 1];
        mParam.mProConfig.sharpness = evStepStr;
        return true;
    }

    private boolean setProSharpnessValue(ItemEntry ie, int position) {
        String evStepStr = ProConfig.evSteps[position - 1];
        mParam.mProConfig.saturation = evStepStr;
        return true;
    }

    private boolean setProDenoiseValue(ItemEntry ie, int position) {
        String evStepStr = ProConfig.evSteps[position - 1];
        mParam.mProConfig.contrast = evStepStr;
        return true;
    }

    /**
     * Writes the value that loadProWDRList reads back into its slider.
     */
    private boolean setProWDRValue(ItemEntry ie, int position) {
        String evStepStr = ProConfig.evSteps[position - 1];
        mParam.mProConfig.detailEnhance = evStepStr;
        return true;
    }

    /**
     * Writes the value that loadProDetailEnhance reads back into its slider.
     */
    private boolean setProDetailEnhance(ItemEntry ie, int position) {
        String evStepStr = ProConfig.evSteps[position - 1];
        mParam.mProConfig.denoise = evStepStr;
        return true;
    }

}
