package com.teltario.camera.view;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.ItemData;
import com.teltario.camera.component.ItemEntry;
import com.teltario.camera.component.TabIndexListener;
import com.teltario.camera.config.DisplayType;
import com.teltario.camera.config.FocusMode;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.config.Size;
import com.teltario.camera.control.ControlLifecycle;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Settings view whose loaders fill the menu item lists. Each loader takes a caller-owned list and
 * a one-element int array menutype; menutype[0] is either written as the selected index or read as
 * the key of the menu being built.
 */
public class SettingView implements View.OnClickListener, ComponentCallback, TabIndexListener, ControlLifecycle {
    Context mContext = null;
    CameraModel mModel = null;
    CameraParam mParam = null;

    /**
     * Builds on/off entries from a string array resource, each tagged with its position.
     * menutype[0] gets the selected position: 1 when enabled, 0 otherwise. The array therefore
     * needs at least two entries for "on" to select a row.
     */
    private void loadFaceDetectionList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        String s[] = mContext.getResources().getStringArray(0x7f0e0015);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        // Clearing first means repeated calls replace the entries instead of appending a second
        // copy.
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        menutype[0] = mParam.faceDetectionEnabled ? 1 : 0;
    }

    private void loadVideoTouchAEList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        String s[] = mContext.getResources().getStringArray(0x7f0e0015);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        // touchAeEnabled is indexed by menu type, so video and photo keep separate touch-AE
        // states.
        menutype[0] = mParam.touchAeEnabled[MenuType.MENU_VIDEO.ordinal()] ? 1 : 0;
    }

    private void loadTouchAEList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        String s[] = mContext.getResources().getStringArray(0x7f0e0015);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        menutype[0] = mParam.touchAeEnabled[MenuType.MENU_CAMERA.ordinal()] ? 1 : 0;
    }

    /**
     * The ItemData loaders below share one pattern. Each table row is read as [1] = string
     * resource id and [2] = option value. The item for a row is found by menu key (paddingX ==
     * menutype[0]) and option value (iconResId), updated in place, and added only if missing.
     * Calling a loader twice therefore leaves one item per row. defaultIndex 1 marks the current
     * selection.
     */
    private void loadMeteringModeList(ArrayList<ItemData> arraylist, int menutype[]) {
        ProConfig.MeteringMode meteringmode = mParam.mProConfig.meteringMode;
        // With no metering mode the list is returned untouched, neither cleared nor filled.
        if(meteringmode == null)
            return;
        int i[][] = CameraParam.getMeteringModeList(mParam, MenuType.MENU_CAMERA, meteringmode);
        int j = 0;
        for(int k = i.length; j < k; j++) {
            ItemData itemdata = null;
            ItemData itemdata6;
            for(Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
                ItemData itemdata1 = (ItemData)iterator.next();
                if(itemdata1 != null && itemdata1.paddingX == menutype[0] && itemdata1.iconResId == i[j][2]) {
                    itemdata = itemdata1;
                    break;
                }
            }

            itemdata6 = itemdata;
            if(itemdata6 == null)
                itemdata6 = new ItemData();
            int l = i[j][2];
            String s = mContext.getResources().getString(i[j][1]);
            itemdata6.text = s;
            itemdata6.iconResId = l;
            itemdata6.enabled = true;
            // A row is selected when its option value equals the current mode's ordinal; every
            // other row gets 0.
            itemdata6.defaultIndex = meteringmode.ordinal() != l ? 0 : 1;
            itemdata6.paddingX = menutype[0];
            itemdata6.paddingY = 6;
            if(itemdata == null)
                arraylist.add(itemdata6);
        }

    }

    /**
     * With no focus mode the list is returned untouched.
     */
    private void loadFocusModeList(ArrayList<ItemData> arraylist, int menutype[]) {
        FocusMode focusmode = mModel.getFocusMode();
        if(focusmode == null) {
            return;
        } else {
            int i[][] = CameraParam.getFocusModeList(mParam, MenuType.MENU_CAMERA, focusmode);
            int j = 0;
            for(int k = i.length; j < k; j++) {
                ItemData itemdata = null;
                ItemData itemdata3;
                for(Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
                    ItemData itemdata1 = (ItemData)iterator.next();
                    if(itemdata1 != null && itemdata1.paddingX == menutype[0] && itemdata1.iconResId == i[j][2]) {
                        itemdata = itemdata1;
                        break;
                    }
                }

                // In defocus mode only smart AF is offered
                if(mModel.getMode() != Mode.DEFOCUS || FocusMode.FOCUS_SMART_AF.ordinal() == j) {
                    // This compares the row index j, not the row value i[j][2], with the smart-AF
                    // ordinal. It relies on the table rows following FocusMode ordinal order.
                    // Skipped rows are neither added nor removed, so an item left from an earlier
                    // call stays as it was.
                    itemdata3 = itemdata;
                    if(itemdata3 == null)
                        itemdata3 = new ItemData();
                    int l = i[j][2];
                    String s = mContext.getResources().getString(i[j][1]);
                    itemdata3.text = s;
                    itemdata3.iconResId = l;
                    itemdata3.enabled = true;
                    int j1;
                    if(focusmode.ordinal() == l)
                        j1 = 1;
                    else
                        j1 = 0;
                    itemdata3.defaultIndex = j1;
                    itemdata3.paddingX = menutype[0];
                    itemdata3.paddingY = 6;
                    if(itemdata == null)
                        arraylist.add(itemdata3);
                }
            }

        }
    }

    private void loadGPSEnabledList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        String s[] = mContext.getResources().getStringArray(0x7f0e0015);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        menutype[0] = mParam.gpsEnabled ? 1 : 0;
    }

    private void loadSmartBrightnessList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        String s[] = mContext.getResources().getStringArray(0x7f0e0015);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        menutype[0] = mParam.smartBrightnessEnabled ? 1 : 0;
    }

    private void loadFlippedList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        String s[] = mContext.getResources().getStringArray(0x7f0e0015);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        menutype[0] = mParam.flippedEnabled ? 1 : 0;
    }

    private void loadTimeStampList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        String s[] = mContext.getResources().getStringArray(0x7f0e0015);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        menutype[0] = mParam.timeStampEnabled ? 1 : 0;
    }

    private void loadPromptZenCircleList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        String s[] = mContext.getResources().getStringArray(0x7f0e0015);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        menutype[0] = mParam.promptZenCircleEnabled ? 1 : 0;
    }

    private void loadRotateImageList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        String s[] = mContext.getResources().getStringArray(0x7f0e0015);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        menutype[0] = mParam.rotateImageEnabled ? 1 : 0;
    }

    private void loadGradienterList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        String s[] = mContext.getResources().getStringArray(0x7f0e0015);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        // The selection comes from mModel.isProSceneTouch(), not from a field of mParam.
        int k;
        if(mModel.isProSceneTouch())
            k = 1;
        else
            k = 0;
        menutype[0] = k;
    }

    private void loadHistogramList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        String s[] = mContext.getResources().getStringArray(0x7f0e0015);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        // The selection comes from mModel.isProSceneShutterOn(), not from a field of mParam.
        int k;
        if(mModel.isProSceneShutterOn())
            k = 1;
        else
            k = 0;
        menutype[0] = k;
    }

    private void loadShutterAnimationList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        String s[] = mContext.getResources().getStringArray(0x7f0e0015);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        menutype[0] = mParam.shutterAnimationEnabled ? 1 : 0;
    }

    private void loadBurstReviewList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        String s[] = mContext.getResources().getStringArray(0x7f0e0015);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        menutype[0] = mParam.burstReviewEnabled ? 1 : 0;
    }

    private void loadVideoDigitalZoomList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        String s[] = mContext.getResources().getStringArray(0x7f0e0015);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        // Video and photo digital zoom both read the same digitalZoomEnabled flag, so both menus
        // always show the same state.
        menutype[0] = mParam.digitalZoomEnabled ? 1 : 0;
    }

    private void loadDigitalZoomList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        String s[] = mContext.getResources().getStringArray(0x7f0e0015);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        // Shares digitalZoomEnabled with the video digital zoom loader.
        menutype[0] = mParam.digitalZoomEnabled ? 1 : 0;
    }

    private void loadVideoRecordSoundList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        String s[] = mContext.getResources().getStringArray(0x7f0e0015);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        menutype[0] = mParam.videoRecordSoundEnabled ? 1 : 0;
    }

    private void loadShutterSoundList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        String s[] = mContext.getResources().getStringArray(0x7f0e0015);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        menutype[0] = mParam.shutterSoundEnabled ? 1 : 0;
    }

    private void loadDelayTimeList(ArrayList<ItemData> arraylist, int menutype[]) {
        int i = CameraParam.sDelayTimeList.length;
        Resources resources = mContext.getResources();
        for(int j = 0; j < i; j++) {
            ItemData itemdata = null;
            ItemData itemdata4;
            for(Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
                ItemData itemdata1 = (ItemData)iterator.next();
                if(itemdata1 != null && itemdata1.paddingX == menutype[0] && itemdata1.iconResId == CameraParam.sDelayTimeList[j][2]) {
                    itemdata = itemdata1;
                    break;
                }
            }

            itemdata4 = itemdata;
            if(itemdata4 == null)
                itemdata4 = new ItemData();
            itemdata4.text = resources.getString(CameraParam.sDelayTimeList[j][1]);
            itemdata4.iconResId = CameraParam.sDelayTimeList[j][2];
            itemdata4.enabled = true;
            // Selection compares the delay enum's ordinal with the row value, so row values must
            // use the enum's ordinal numbering.
            itemdata4.defaultIndex = mParam.delayTime.ordinal() != CameraParam.sDelayTimeList[j][2] ? 0 : 1;
            itemdata4.paddingX = menutype[0];
            itemdata4.paddingY = 6;
            if(itemdata == null)
                arraylist.add(itemdata4);
        }

    }

    private void loadJpegQualityList(ArrayList<ItemData> arraylist, int menutype[]) {
        int i = CameraParam.sJpegQualityList.length;
        Resources resources = mContext.getResources();
        for(int j = 0; j < i; j++) {
            ItemData itemdata = null;
            ItemData itemdata3;
            for(Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
                ItemData itemdata1 = (ItemData)iterator.next();
                if(itemdata1 != null && itemdata1.paddingX == menutype[0] && itemdata1.iconResId == CameraParam.sJpegQualityList[j][2]) {
                    itemdata = itemdata1;
                    break;
                }
            }

            itemdata3 = itemdata;
            if(itemdata3 == null)
                itemdata3 = new ItemData();
            itemdata3.text = resources.getString(CameraParam.sJpegQualityList[j][1]);
            itemdata3.iconResId = CameraParam.sJpegQualityList[j][2];
            itemdata3.enabled = true;
            // The current quality comes from mModel, while the table comes from CameraParam. Row
            // values must match JpegQuality ordinals.
            itemdata3.defaultIndex = mModel.getJpegQuality().ordinal() != CameraParam.sJpegQualityList[j][2] ? 0 : 1;
            itemdata3.paddingX = menutype[0];
            itemdata3.paddingY = 6;
            if(itemdata == null)
                arraylist.add(itemdata3);
        }

    }

    private void loadTimeLapseIntervaleList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        // Uses a different string array from the on/off loaders. The selected position is the
        // interval enum's ordinal, so the array order must follow the enum order.
        String s[] = mContext.getResources().getStringArray(0x7f0e0008);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        // Position in the string array and enum ordinal are assumed to be the same index.
        menutype[0] = mParam.timeLapseInterval.ordinal();
    }

    private void loadVideoStabilizerEnabledList(ArrayList<ItemEntry> arraylist, int menutype[], boolean flag[]) {
        String s[] = mContext.getResources().getStringArray(0x7f0e0015);
        int i = s.length;
        if(arraylist == null)
            arraylist = new ArrayList<ItemEntry>();
        arraylist.clear();
        for(int j = 0; j < i; j++)
            arraylist.add(new ItemEntry(s[j], j));

        menutype[0] = mParam.videoStabilizerEnabled ? 1 : 0;
    }

    private void loadEISList(ArrayList<ItemData> arraylist, int menutype[]) {
        int i = CameraParam.sEISList.length;
        Resources resources = mContext.getResources();
        for(int j = 0; j < i; j++) {
            ItemData itemdata = null;
            ItemData itemdata3;
            for(Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
                ItemData itemdata1 = (ItemData)iterator.next();
                if(itemdata1 != null && itemdata1.paddingX == menutype[0] && itemdata1.iconResId == CameraParam.sEISList[j][2]) {
                    itemdata = itemdata1;
                    break;
                }
            }

            itemdata3 = itemdata;
            if(itemdata3 == null)
                itemdata3 = new ItemData();
            itemdata3.text = resources.getString(CameraParam.sEISList[j][1]);
            itemdata3.iconResId = CameraParam.sEISList[j][2];
            itemdata3.enabled = true;
            // The selected row is the one whose value is 1 when isIxSupported() is true and 0
            // otherwise. Rows with any other value are never selected.
            itemdata3.defaultIndex = (CameraModel.isIxSupported() ? 1 : 0) == CameraParam.sEISList[j][2] ? 1 : 0;
            itemdata3.paddingX = menutype[0];
            itemdata3.paddingY = 6;
            if(itemdata == null)
                arraylist.add(itemdata3);
        }

    }

    /**
     * Display-type items are keyed by row index k, not by a value column.
     */
    private void loadDisplayTypeList(ArrayList<ItemData> arraylist, int menutype[]) {
        Resources resources = mContext.getResources();
        int i[][] = CameraParam.sDisplayTypeList;
        int j = i.length;
        // The first and last table rows are never listed. With 4 rows, only rows 1 and 2 get
        // items.
        for(int k = 1; k < j - 1; k++) {
            ItemData itemdata = null;
            ItemData itemdata5;
            for(Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
                ItemData itemdata1 = (ItemData)iterator.next();
                if(itemdata1 != null && itemdata1.paddingX == menutype[0] && itemdata1.iconResId == k) {
                    itemdata = itemdata1;
                    break;
                }
            }

            itemdata5 = itemdata;
            if(itemdata5 == null)
                itemdata5 = new ItemData();
            itemdata5.text = resources.getString(i[k][1]);
            itemdata5.iconResId = k;
            itemdata5.enabled = true;
            int l;
            // DISPLAY_ALL checks every listed row and DISPLAY_NONE checks none. Any other type
            // checks the one row whose index equals its ordinal.
            if(mParam.displayType == DisplayType.DISPLAY_ALL)
                l = 1;
            else
            if(mParam.displayType != DisplayType.DISPLAY_NONE && mParam.displayType.ordinal() == k)
                l = 1;
            else
                l = 0;
            itemdata5.defaultIndex = l;
            itemdata5.paddingX = menutype[0];
            // Display-type rows use padding 5, while the other lists use 6.
            itemdata5.paddingY = 5;
            if(itemdata == null)
                arraylist.add(itemdata5);
        }

    }

    private void loadVideoOptimizationList(ArrayList<ItemData> arraylist, int menutype[]) {
        int i = CameraParam.sVideoPreferenceList.length;
        Resources resources = mContext.getResources();
        for(int j = 0; j < i; j++) {
            ItemData itemdata = null;
            ItemData itemdata3;
            for(Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
                ItemData itemdata1 = (ItemData)iterator.next();
                if(itemdata1 != null && itemdata1.paddingX == menutype[0] && itemdata1.iconResId == CameraParam.sVideoPreferenceList[j][2]) {
                    itemdata = itemdata1;
                    break;
                }
            }

            itemdata3 = itemdata;
            if(itemdata3 == null)
                itemdata3 = new ItemData();
            itemdata3.text = resources.getString(CameraParam.sVideoPreferenceList[j][1]);
            itemdata3.iconResId = CameraParam.sVideoPreferenceList[j][2];
            itemdata3.enabled = true;
            // Row values must match the ordinals of the model's video preference enum.
            itemdata3.defaultIndex = mModel.getVideoPreference().ordinal() != CameraParam.sVideoPreferenceList[j][2] ? 0 : 1;
            itemdata3.paddingX = menutype[0];
            itemdata3.paddingY = 6;
            if(itemdata == null)
                arraylist.add(itemdata3);
        }

    }

    private void loadVideoResolutionList(ArrayList<ItemData> arraylist, int menutype[]) {
        int i[][] = null;
        // MMS video mode takes its resolutions from mParam's own list instead of the per-menu
        // resolution list.
        if(mModel.getMode() != Mode.MMS_VIDEO)
            i = CameraParam.getResolutionList(mParam, MenuType.MENU_VIDEO, mModel.getSize(CameraModel.getMenuType()));
        else
            i = mParam.getMmsVideoResolutionList();
        int j = i.length;
        Resources resources = mContext.getResources();
        // This is a one-element array so that a single shared reference can be handed to every
        // item as labels. All items in the list see the same prefix string.
        String as[] = {
            ""
        };
        // Longest one- or two-word leading prefix among the resolution labels
        for(int k = 0; k < j; k++)
            if(i[k][1] > 0) {
                // Labels are split on single spaces. Labels with fewer than 4 words add no prefix.
                // A 4-word label offers its first word plus a space, and a label of 5 or more
                // words offers its first two words plus a space. The longest candidate wins. For
                // example, "A B 1920 x 1080" gives "A B ".
                String as1[] = resources.getString(i[k][1]).split(" ");
                if(as1.length >= 4)
                    if(as1.length >= 5) {
                        if((as1[0] + " " + as1[1] + " ").length() > as[0].length())
                            as[0] = as1[0] + " " + as1[1] + " ";
                    } else
                    if((as1[0] + " ").length() > as[0].length())
                        as[0] = as1[0] + " ";
            }

        // Selection uses the video menu's size, while the list above may be built from the size of
        // the current menu type.
        Size size = mModel.getSize(MenuType.MENU_VIDEO);
        for(int l = 0; l < j; l++) {
            ItemData itemdata = null;
            ItemData itemdata10;
            for(Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
                ItemData itemdata5 = (ItemData)iterator.next();
                // Resolution items are keyed by row index l. Rows skipped below leave gaps in
                // these ids.
                if(itemdata5 != null && itemdata5.paddingX == menutype[0] && itemdata5.iconResId == l) {
                    itemdata = itemdata5;
                    break;
                }
            }

            itemdata10 = itemdata;
            if(itemdata10 == null)
                itemdata10 = new ItemData();
            // Rows whose string id is not positive get no item at all.
            if(i[l][1] > 0) {
                itemdata10.text = resources.getString(i[l][1]);
                int i1 = i[l][2];
                // A negative row value shows the row disabled, with padding 8. Such a row is
                // selected only if size.enumPos is that same negative value.
                if(i1 < 0) {
                    itemdata10.paddingY = 8;
                    itemdata10.enabled = false;
                } else {
                    itemdata10.paddingY = 6;
                    itemdata10.enabled = true;
                }
                itemdata10.iconResId = l;
                int j1;
                if(size.enumPos == i1)
                    j1 = 1;
                else
                    j1 = 0;
                itemdata10.defaultIndex = j1;
                itemdata10.paddingX = menutype[0];
                itemdata10.labels = as;
                if(itemdata == null)
                    arraylist.add(itemdata10);
            }
        }

    }
}
