/*
 * Base activity for configuring the camera widget. It lists which camera modes can be offered and
 * puts the default ones first. initActiveModes fills two parallel lists, mode rows and camera ids
 * (0 for back, 1 for front), kept index for index. onInitView then sizes a header view and calls
 * setDefaultModeOrder, which moves the default modes to the front and counts them in
 * mDefaultSelectedCount. initActiveModes must therefore run before onInitView, or the reordering
 * finds nothing and the count stays 0. The lists and count have the shapes WidgetListAdapter's
 * constructor takes.
 */
package com.teltario.camera.widget;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.widget.TextView;

import com.teltario.camera.CamParam;
import com.teltario.camera.CameraParam;
import com.teltario.camera.config.Mode;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.commonui.R;

import java.util.ArrayList;

public class CameraWidgetApp extends Activity {

    public static final Mode[] DEFAULT_WIDGET_MODES = new Mode[]{Mode.NORMAL, Mode.HDR, Mode.HI_LIGHT,Mode.BURST_PANORAMA} ;
    /**
     * Each row's element 2 holds a Mode ordinal; the same index in mActiveCameraId gives that
     * row's camera.
     */
    protected ArrayList<int[]> mActiveModes = new ArrayList<int[]>();
    protected ArrayList<Integer> mActiveCameraId = new ArrayList<Integer>();
    protected CamParam mParam = null;
    protected int mDefaultSelectedCount = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The header height is status bar plus action bar, for example 63 + 147 = 210 px.
     */
    protected void onInitView(){
        TextView textViewColorful = (TextView)findViewById(R.id.textViewColorful);
        if( textViewColorful != null ){
            int statusH = getStatusBarHeight();
            int actionbarH = getActionBarHeight();
            textViewColorful.setHeight(statusH+actionbarH);
        }
        setDefaultModeOrder();
    }
    /**
     * For each default mode in array order, the first matching row is moved to slot
     * mDefaultSelectedCount, and its camera id moves with it. Example: [PANO_SELFIE, NORMAL, X,
     * HDR] becomes [NORMAL, PANO_SELFIE, X, HDR] with count 1, then [NORMAL, HDR, PANO_SELFIE, X]
     * with count 2. Defaults that are not active are skipped and not counted.
     */
    protected  void  setDefaultModeOrder(){
        mDefaultSelectedCount = 0;
        if(DEFAULT_WIDGET_MODES != null) {
            for (int i = 0; i < DEFAULT_WIDGET_MODES.length; i++) {
                int modeIntex = DEFAULT_WIDGET_MODES[i].ordinal();
                for(int j = 0 ; j < mActiveModes.size() ; j ++){
                    if( mActiveModes.get(j)[2] == modeIntex){
                        mActiveModes.add(mDefaultSelectedCount, mActiveModes.remove(j));
                        mActiveCameraId.add(mDefaultSelectedCount , mActiveCameraId.remove(j));
                        mDefaultSelectedCount ++;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns false only when the back camera gives no mode list. In that case the front list is
     * ignored too and both lists stay unchanged.
     */
    protected boolean initActiveModes(){
        boolean isInitializeSuccessful = false;

        CameraCustomizeFeature.getInstance(this);
        mParam = new CameraParam(this);
        int[][] back_modes = CamParam.getActiveModeList(mParam, false, 0, true);
        int[][] front_modes = CamParam.getActiveModeList(mParam, false, 1, true);

        if (back_modes != null) {
            if(front_modes != null){
                // At most one front-camera row is added, the first PANO_SELFIE, and it goes ahead
                // of every back-camera row.
                for(int i = 0 ; i < front_modes.length ; i ++){
                    Mode mode = Mode.values()[front_modes[i][2]];
                    if(mode == Mode.PANO_SELFIE){
                        mActiveModes.add(front_modes[i]);
                        mActiveCameraId.add(1);
                        break;
                    }
                }
            }
            for(int i = 0 ; i < back_modes.length ; i++){
                Mode mode = Mode.values()[back_modes[i][2]];
                // Every back-camera mode is kept except these five video modes.
                switch (mode){
                    case VIDEO_NORMAL:
                    case VIDEO_PRO_NORMAL:
                    case VIDEO_MINIATURE:
                    case VIDEO_LOW_LIGHT:
                    case VIDEO_EFFECT:
                        break;
                    default:
                        mActiveModes.add(back_modes[i]);
                        mActiveCameraId.add(0);
                        break;
                }
            }
            isInitializeSuccessful = true;
        }
        return isInitializeSuccessful;
    }

    /**
     * Returns 0 on any display other than the default one, or when the platform dimension cannot
     * be found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        Display display = getWindowManager().getDefaultDisplay();
        if(display == null || display.getDisplayId() ==  Display.DEFAULT_DISPLAY){
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * The theme must resolve actionBarSize to a dimension resource, because the resolved resource
     * id is what gets looked up.
     */
    private int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        getBaseContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        return getResources().getDimensionPixelSize(tv.resourceId);
    }

    protected void onFinish(String reason) {
        Log.d("CameraApp", "Camera widget finish reason:" + reason);
        finish();
    }
}
