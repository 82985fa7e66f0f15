package com.teltario.camera.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.ItemData;
import com.teltario.camera.component.ItemEntry;
import com.teltario.camera.component.TabIndexListener;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.ClingPage;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.config.ShutterMode;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.feature.CameraCustomizeFeature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This builds the ItemData and ItemEntry lists behind the camera setting tabs. Every
 * loadXxxList(resultList, showIndex) variant refreshes existing rows in place instead of
 * rebuilding the list.
 */
public class SettingView implements View.OnClickListener,
                                        ComponentCallback,
                                        TabIndexListener,
                                        ControlLifecycle{
    CameraModel mModel = null;
    CameraParam mParam = null;
    Context mContext = null;
    /**
     * This maps a tutorial item id (iconResId) to the ordinal of the ClingPage it opens.
     */
    private static final HashMap<Integer, Integer> sTutorialMap = new HashMap<Integer, Integer>();
    private void loadShutterModeList(ArrayList<ItemEntry> list,int[] showIndex,boolean[] showVisible) {
        String[] showNameList = mContext.getResources().getStringArray(R.array.shutter_mode_titles);
        int count = showNameList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        else
            list.clear();

        for(int i=0;i<count;i++) {
            list.add(new ItemEntry(showNameList[i],i));
        }
        // Selection 1 means touch shutter and 0 means any other mode.
        showIndex[0] = mModel.isShutterTouch()?1:0;

    }


	private void loadShutterModeList(ArrayList<ItemData> resultList,int[] showIndex) {
        String[] showNameList = mContext.getResources().getStringArray(R.array.shutter_mode_titles_on_tab);
        int count = showNameList.length;
        for(int i=0;i<count;i++) {

            boolean isSave = false;
            ItemData item = null;
            // The touch-shutter option (ShutterMode.SHUTTER_TOUCH) is listed only when
            // CameraParam.sISPsupport_AF is set. Without it, that index is skipped and only
            // logged, so iconResId values may have a gap.
            if (CameraParam.sISPsupport_AF || (ShutterMode.SHUTTER_TOUCH.ordinal() != i))
            {
                // reuse the item already in the list for this tab and id, if any
                Iterator<ItemData> iter = resultList.iterator();
                while (iter.hasNext()) {
                    item = iter.next();
                    // Items are keyed by tab (paddingX == showIndex[0]) and option id (iconResId).
                    // A matching item is updated in place and not appended again, so repeated
                    // calls never add duplicate rows for the same tab.
                    if (item != null && item.paddingX == showIndex[0] && item.iconResId == i) {
                        isSave = true;
                        break;
                    }
                }
                // If the scan finds no match, item still points at the last element of resultList,
                // so it must be reset here. Otherwise that unrelated item would be overwritten.
                if (!isSave) {
                    item = null;
                }

                if (item == null) {
                    item = new ItemData();
                }
                item.text = showNameList[i];
                item.iconResId = i;
                item.enabled = true;
                // defaultIndex acts as a flag here: 1 for the entry matching the current shutter
                // mode, 0 for all others.
                item.defaultIndex = (mModel.getShutterMode().ordinal() == i) ? 1 : 0;
                item.paddingX = showIndex[0];
                item.paddingY = 6;
                if (!isSave) {
                    resultList.add(item);
                }
            }
            else
            {
                Log.d("CameraApp", "setting, tablet don't support touch shutter");
            }
        }
	}

	private void loadPreviewTimeList(ArrayList<ItemData> resultList,int[] showIndex) {
        int count = CameraParam.sPreviewTimeList.length;
        Resources res = mContext.getResources();
        for(int i=0;i<count;i++) {
            boolean isSave = false;
            ItemData item = null;
            Iterator<ItemData> iter = resultList.iterator();
            while (iter.hasNext()) {
                item = iter.next();
                if (item != null && item.paddingX == showIndex[0] && item.iconResId == CameraParam.sPreviewTimeList[i][2]) {
                    isSave = true;
                    break;
                }
            }
            if (!isSave) {
                item = null;
            }

            if (item == null) {
                item = new ItemData();
            }

		   item.text = res.getString(CameraParam.sPreviewTimeList[i][1]);
		   item.iconResId = CameraParam.sPreviewTimeList[i][2];
		   item.enabled = true;
		   // Each sPreviewTimeList row holds a string resource at [1] and the option id at [2].
		   // The option id is compared with the ordinal of the current preview time.
		   item.defaultIndex = (mParam.mPreviewTime.ordinal() == CameraParam.sPreviewTimeList[i][2]) ? 1 : 0;
		   item.paddingX = showIndex[0];
		   item.paddingY = 6;
		   if (!isSave) {
		      resultList.add(item);
		   }
        }
	}

    private void loadBurstOptionList(ArrayList<ItemData> resultList,int[] showIndex) {
        int count = CameraParam.sBurstList.length;
        Resources res = mContext.getResources();
        boolean isTouchShutter = mModel.isEffectActive();
        for(int i=0;i<count;i++) {
            boolean isSave = false;
            ItemData item = null;
            Iterator<ItemData> iter = resultList.iterator();
            while (iter.hasNext()) {
                item = iter.next();
                if (item != null && item.paddingX == showIndex[0] && item.iconResId == CameraParam.sBurstList[i][2]) {
                    isSave = true;
                    break;
                }
            }
            if (!isSave) {
                item = null;
            }


            // Burst entries are filtered before being stored. While mModel.isEffectActive() is
            // true, BURST_FAST and BURST_TURBO are left out. BURST_TURBO also needs
            // CameraParam.sISPsupport_TurboShutter. An entry added by an earlier call stays in
            // resultList when it is filtered out here, since nothing removes it.
            if ( ((!isTouchShutter || (CameraParam.sBurstList[i][2] != Burst.BURST_FAST.ordinal() && CameraParam.sBurstList[i][2] != Burst.BURST_TURBO.ordinal()))
                  && (CameraParam.sISPsupport_TurboShutter || (CameraParam.sBurstList[i][2] != Burst.BURST_TURBO.ordinal()))))
            {

                if (item == null) {
                    item = new ItemData();
                }

                item.text = res.getString(CameraParam.sBurstList[i][1]);
                item.iconResId = CameraParam.sBurstList[i][2];
                item.enabled = true;
                item.defaultIndex = (mModel.getBurstMode(true).ordinal() == CameraParam.sBurstList[i][2]) ? 1 : 0;
                item.paddingX = showIndex[0];
                item.paddingY = 6;
                if (!isSave) {
                    resultList.add(item);
                }
            }  

        }
    }

    private void loadZXBurstOptionList(ArrayList<ItemData> resultList,int[] showIndex) {
        int count = CameraParam.sZXBurstList.length;
        Resources res =mContext.getResources();
        boolean isTouchShutter = mModel.isEffectActive();
        for(int i=0;i<count;i++) {
            boolean isSave = false;
            ItemData item = null;
            Iterator<ItemData> iter = resultList.iterator();
            while (iter.hasNext()) {
                item = iter.next();
                if (item != null && item.paddingX == showIndex[0] && item.iconResId == CameraParam.sZXBurstList[i][2]) {
                    isSave = true;
                    break;
                }
            }
            if (!isSave) {
                item = null;
            }

            // This differs from loadBurstOptionList. While the effect is active, BURST_FAST and
            // BURST_TURBO are dropped; otherwise BURST_SLOW is dropped. In both cases BURST_TURBO
            // still needs CameraParam.sISPsupport_TurboShutter.
            if ( ((isTouchShutter && (CameraParam.sZXBurstList[i][2] != Burst.BURST_FAST.ordinal() && CameraParam.sZXBurstList[i][2] != Burst.BURST_TURBO.ordinal()))
                  || (!isTouchShutter && CameraParam.sZXBurstList[i][2] != Burst.BURST_SLOW.ordinal()))
                  && (CameraParam.sISPsupport_TurboShutter || (CameraParam.sZXBurstList[i][2] != Burst.BURST_TURBO.ordinal())))
            {

                if (item == null) {
                    item = new ItemData();
                }

                item.text = res.getString(CameraParam.sZXBurstList[i][1]);
                item.iconResId = CameraParam.sZXBurstList[i][2];
                item.enabled = true;
                item.defaultIndex = (mModel.getBurstMode(true).ordinal() == CameraParam.sZXBurstList[i][2]) ? 1 : 0;
                item.paddingX = showIndex[0];
                item.paddingY = 6;
                if (!isSave) {
                    resultList.add(item);
                }
            }  

        }
    }

    /**
     * This builds the tutorial rows with ids 0, 2, 3 and 4, and registers the cling page each id
     * opens in sTutorialMap.
     */
    private void loadTutorialList(ArrayList<ItemData> resultList,int[] showIndex) {
        Resources res = mContext.getResources();
        boolean isSave = false;
        ItemData item = null;
        Iterator<ItemData> iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == 0) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.text = res.getString(R.string.contents_tutorial_for_zsl_cam);
        item.paddingY = 0;
        item.enabled = true;
        item.iconResId = 0;

        // remember which cling page each tutorial entry opens
        if (!sTutorialMap.containsKey(item.iconResId)) {
            sTutorialMap.put(item.iconResId, CameraModel.getClingPage().ordinal());
        }

        item.paddingX = showIndex[0];

        if (!isSave) {
            resultList.add(item);
        }

        // The voice-command tutorial (id 2) is listed only when
        // CameraCustomizeFeature.isSupportVoiceCommand() returns true.
        if (CameraCustomizeFeature.isSupportVoiceCommand()) {
            isSave = false;
            item = null;
            iter = resultList.iterator();
            while (iter.hasNext()) {
                item = iter.next();
                if (item != null && item.paddingX == showIndex[0] && item.iconResId == 2) {
                    isSave = true;
                    break;
                }
            }
            if (!isSave) {
                item = null;
            }


            if (item == null) {
                item = new ItemData();
            }

            item.text = res.getString(R.string.contents_tutorial_for_voice_command);
            item.paddingY = 0;
            item.enabled = true;
            item.iconResId = 2;

            if (!sTutorialMap.containsKey(item.iconResId)) {
                sTutorialMap.put(item.iconResId, ClingPage.CLING_TUTORIAL_VOICE_COMMAND.ordinal());
            }

            item.paddingX = showIndex[0];

            if (!isSave) {
                resultList.add(item);
            }
        }

        isSave = false;
        item = null;
        iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == (3)) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        // Only ids 3 and 4 set subtitle. Items 0 and 2 leave it as it was.
        item.subtitle = res.getString(R.string.tutorial_dialog_title);
        item.text = res.getString(R.string.contents_tutorial_for_touch_shutter_zsl_cam);
        item.paddingY = 0;
        item.enabled = true;
        item.iconResId = 3;

        if (!sTutorialMap.containsKey(item.iconResId)) {
            sTutorialMap.put(item.iconResId, ClingPage.CLING_TUTORIAL_TOUCH_SHUTTER.ordinal());
        }

        item.paddingX = showIndex[0];

        if (!isSave) {
            resultList.add(item);
        }


        // The self-shutter tutorial (id 4) is listed only when
        // CameraAppController.isScreenXLargeFlag() is false.
        if (!CameraAppController.isScreenXLargeFlag()) {
            isSave = false;
            item = null;
            iter = resultList.iterator();
            while (iter.hasNext()) {
                item = iter.next();
                if (item != null && item.paddingX == showIndex[0] && item.iconResId == (4)) {
                    isSave = true;
                    break;
                }
            }
            if (!isSave) {
                item = null;
            }


            if (item == null) {
                item = new ItemData();
            }

            item.subtitle = res.getString(R.string.tutorial_dialog_title);
            item.text = res.getString(R.string.contents_tutorial_for_self_cam_shutter);
            item.paddingY = 0;
            item.enabled = true;
            item.iconResId = 4;

            if (!sTutorialMap.containsKey(item.iconResId)) {
                sTutorialMap.put(item.iconResId, ClingPage.CLING_TUTORIAL_SELF_SHUTTER.ordinal());
            }

            item.paddingX = showIndex[0];

            if (!isSave) {
                resultList.add(item);
            }
        }
    }

    private void loadWBCameraList(ArrayList<ItemData> resultList,int[] showIndex) {
        boolean isSave = false;
        ItemData item = null;
        Iterator<ItemData> iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == 0) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.text = mContext.getResources().getString(R.string.camera_wb_title);
        item.iconResId = 0;
        item.enabled = mModel.isWhiteBalanceEnabled(MenuType.MENU_CAMERA);
        // defaultIndex is the ordinal of the current camera white balance, and enabled follows the
        // model's per-menu state.
        item.defaultIndex = mModel.getWhiteBalance(MenuType.MENU_CAMERA).ordinal();
        item.paddingX = showIndex[0];
        item.paddingY = 3;
        if (!isSave) {
            resultList.add(item);
        }
    }

    private void loadWBVideoList(ArrayList<ItemData> resultList,int[] showIndex) {
        boolean isSave = false;
        ItemData item = null;
        Iterator<ItemData> iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == 0) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.text = mContext.getResources().getString(R.string.camera_wb_title);
        item.iconResId = 0;
        item.enabled = mModel.isWhiteBalanceEnabled(MenuType.MENU_VIDEO);
        // This is the same as the camera list but reads the video white balance and its enabled
        // state.
        item.defaultIndex = mModel.getWhiteBalance(MenuType.MENU_VIDEO).ordinal();
        item.paddingX = showIndex[0];
        item.paddingY = 3;
        if (!isSave) {
            resultList.add(item);
        }
    }


    private void loadISOList(ArrayList<ItemEntry> list,int[] showIndex,boolean[] showVisible){
        Resources res =mContext.getResources();
        final int[][] sISOList = CameraParam.sISOList;
        final int count = sISOList.length;
        if(list == null)
            list = new ArrayList<ItemEntry>();
        else
            list.clear();
        for(int i=0;i<count;i++){
            // Each sISOList row holds a string resource at [1] and the entry value at [2].
            list.add(new ItemEntry(res.getString((sISOList[i][1])),sISOList[i][2]));
        }
        // The selection is the ordinal of the current ISO, not a position within sISOList.
        showIndex[0] = mModel.getIso().ordinal();

    }




    private void loadISOList(ArrayList<ItemData> resultList,int[] showIndex){
        boolean isSave = false;
        ItemData item = null;
        Iterator<ItemData> iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == 0) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.text = mContext.getResources().getString(R.string.camera_iso_title);
        item.iconResId = 0;
        // Both a non-null ISO and isIsoEnabled() are required, because the lookup below compares
        // against mModel.getIso().
        item.enabled = (mModel.getIso() != null && mModel.isIsoEnabled()) ;
        item.defaultIndex = 0;
        // the index is the position within the ISO values the camera supports
        if(item.enabled) {
            ISO iso = mModel.getIso();
            ISO[] supportISOList = CameraCustomizeFeature.getSupportISOList(mParam.mCameraId);
            for (int i=0;i<supportISOList.length;i++) {
                if(iso == supportISOList[i]) {
                    item.defaultIndex = i;
                    break;
                }
            }
        }

        item.paddingX = showIndex[0];
        item.paddingY = 2;
        if (!isSave) {
            resultList.add(item);
        }
    }

    private void loadEVList(ArrayList<ItemData> resultList,int[] showIndex){
        boolean isSave = false;
        ItemData item = null;
        Iterator<ItemData> iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == 0) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.text = mContext.getResources().getString(R.string.camera_ev_title);
        item.iconResId = 0;
        item.enabled = true;
	 // This maps the EV value to a reversed, 1-based index: defaultIndex = length - i. With 13
	 // steps, a match at i = 0 gives 13 and at i = 12 gives 1. There is no break, so a repeated
	 // value resolves to its last position. With no match, defaultIndex keeps whatever the item
	 // already held.
	 for(int i=0;i<CameraParam.sEVRange.length;i++){
            if (mModel.getExposureValue() == CameraParam.sEVRange[i]){
                item.defaultIndex = CameraParam.sEVRange.length - i;
            }
        }
        // widthHint is the highest step index, one less than the number of EV values.
        item.widthHint = CameraParam.sEVRange.length -1;
        item.paddingX = showIndex[0];
        item.paddingY = 1;
        if (!isSave) {
            resultList.add(item);
        }

    }

    private void loadProSaturationList(ArrayList<ItemData> resultList,int[] showIndex){
        boolean isSave = false;
        ItemData item = null;
        Iterator<ItemData> iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == 0) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.text = mContext.getResources().getString(R.string.pro_mode_iso_title);
        item.iconResId = 0;
        item.enabled = true;
	 // defaultIndex is the 1-based position of the current value in ProConfig.evSteps: the first
	 // step gives 1 and the last gives evSteps.length. With no match, a reused item keeps its
	 // previous index.
	 for(int i=0;i<ProConfig.evSteps.length;i++){
	 	   if (mParam.mProConfig.isoValue.equals(ProConfig.evSteps[i])){
                item.defaultIndex = i+1;
                break;
	 	   }
	 }
        item.widthHint = ProConfig.evSteps.length -1;
        item.paddingX = showIndex[0];
        item.paddingY = 4;
        if (!isSave) {
            resultList.add(item);
        }

    }

    private void loadProContrastList(ArrayList<ItemData> resultList,int[] showIndex){
        boolean isSave = false;
        ItemData item = null;
        Iterator<ItemData> iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == 0) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.text = mContext.getResources().getString(R.string.pro_mode_contrast_title);
        item.iconResId = 0;
        item.enabled = true;
	 for(int i=0;i<ProConfig.evSteps.length;i++){
	 	   if (mParam.mProConfig.sharpness.equals(ProConfig.evSteps[i])){
                item.defaultIndex = i+1;
                break;
	 	   }
	 }
        item.widthHint = ProConfig.evSteps.length -1;
        item.paddingX = showIndex[0];
        item.paddingY = 4;
        if (!isSave) {
            resultList.add(item);
        }

    }

    private void loadProSharpnessList(ArrayList<ItemData> resultList,int[] showIndex){
        boolean isSave = false;
        ItemData item = null;
        Iterator<ItemData> iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == 0) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.text = mContext.getResources().getString(R.string.pro_mode_sharpness_title);
        item.iconResId = 0;
        item.enabled = true;
	 for(int i=0;i<ProConfig.evSteps.length;i++){
	 	   if (mParam.mProConfig.saturation.equals(ProConfig.evSteps[i])){
                item.defaultIndex = i+1;
                break;
	 	   }
	 }
        item.widthHint = ProConfig.evSteps.length -1;
        item.paddingX = showIndex[0];
        item.paddingY = 4;
        if (!isSave) {
            resultList.add(item);
        }

    }

    private void loadProDenoiseList(ArrayList<ItemData> resultList,int[] showIndex){
        boolean isSave = false;
        ItemData item = null;
        Iterator<ItemData> iter = resultList.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && item.paddingX == showIndex[0] && item.iconResId == 0) {
                isSave = true;
                break;
            }
        }
        if (!isSave) {
            item = null;
        }


        if (item == null) {
            item = new ItemData();
        }

        item.text = mContext.getResources().getString(R.string.pro_mode_denoise_title);
        item.iconResId = 0;
        item.enabled = true;
	 for(int i=0;i<ProConfig.evSteps.length;i++){
	 	   if (mParam.mProConfig.contrast.equals(ProConfig.evSteps[i])){
                item.defaultIndex = i+1;
                break;
	 	   }
	 }
        item.widthHint = ProConfig.evSteps.length -1;
        item.paddingX = showIndex[0];
        item.paddingY = 4;
        if (!isSave) {
            resultList.add(item);
        }

    }

}
