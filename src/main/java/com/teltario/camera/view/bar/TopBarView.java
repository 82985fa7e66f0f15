/*
 * Builds and drives the camera's top status strip: a rotatable row of icon-with-text indicators, a
 * mode label and a file-number or burst-count text. onInit must run first. It sets mApp, and
 * through intialTopTextControl it reuses an existing strip from the activity or inflates one into
 * the bar view's root, creating one button per TopBarItem in enum order so that item.ordinal()
 * indexes mTopBarItemList. update() then refreshes every item from the CameraModel, while
 * mRecordingMode, mBurstMode and mVisibility decide whether a filled-in item is shown. File text
 * goes through one shared FileNumRunnable posted to the UI thread, and onDispatch removes the
 * views and drops the activity and controller references.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teltario.camera.CamParam;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.component.LowBatteryButton;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.OptionImageTextButton;
import com.teltario.camera.component.OptionTextButton;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.component.RotationView;
import com.teltario.camera.component.StyleTextView;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.TopBarItem;
import com.teltario.camera.config.WhiteBalance;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.commonui.R;

import java.util.ArrayList;

public class TopBarView extends BarView {
    BaseView mBarView = null;
    CameraBaseView mView = null;
    RotateLayout mTopTextRotateLayout = null;
    RelativeLayout mTopTextZone = null;
    LinearLayout mTopItemsZone = null;
    LinearLayout mTopTextZoneLinear = null;
    OptionTextButton mFileNumText = null;
    StyleTextView mModeLabel = null;
    /**
     * Visibility last requested through setVisibility and used as the shown state for items and
     * the mode label; -1 until the first call, so that call always applies.
     */
    protected int mVisibility = -1;
    Activity mApp = null;
    /**
     * True while setVisibilityInRecodingMode last got a non-VISIBLE value; every item button and
     * the mode label are hidden while it holds.
     */
    boolean mRecordingMode = false;
    /**
     * True during burst capture; hides items and the mode label like mRecordingMode and turns on
     * the file-number text for burst counts.
     */
    boolean mBurstMode = false;
    /**
     * Visibility of mTopTextZone saved when a burst starts, so it can be put back when the burst
     * ends.
     */
    int mBurstPreviewVisbility = View.INVISIBLE;

    /**
     * Indexed by TopBarItem.ordinal(); filled in enum order only when intialTopTextControl
     * inflates the strip, and emptied by removeTopTextZone, after which update() returns early.
     */
    private ArrayList<OptionImageTextButton> mTopBarItemList = new ArrayList<OptionImageTextButton>(TopBarItem.values().length);
    /**
     * One layout params object shared by every item button; onInit sets its top margin before the
     * buttons are created.
     */
    private LinearLayout.LayoutParams mTopBarItemParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public TopBarView(CameraBaseView view, BaseView barView) {
        mView = view;
        mBarView = barView;
    }

    public void onInit() {
        if (mView != null) {
            Log.v("CameraApp", "TopBarView::onInit()");
            mApp = mView.getController().getApp();

            Resources res = mApp.getResources();

            // Must happen before intialTopTextControl, which hands this shared params object to
            // each new button.
            mTopBarItemParam.topMargin = (int) res.getDimension(R.dimen.top_bar_item_margin_top);

            int orientation = CameraAppController.getDeviceOrientation();
            intialTopTextControl(orientation);

            if (mTopTextZone != null) {
                mModeLabel = (StyleTextView) mTopTextZone.findViewById(R.id.top_mode_label);
                mModeLabel.setRotatable(true);
                mModeLabel.setAnimation(false);
            }
            mFileNumText = (OptionTextButton) mTopTextZone.findViewById(R.id.top_text);
            mFileNumText.setRotationEnable(false);

            if (mTopTextRotateLayout != null) {
                // Default rotation: a device whose natural orientation is landscape gets 0, or 180
                // when reversed; otherwise 90, or 270 when reversed. A portrait-natural phone that
                // is not reversed gets 90.
                int angle_allowance = 0;
                boolean isReverse = CameraAppController.isOrientationReverse();
                boolean isLarge = Utility.isDefaultOrientationLandscape(mApp);
                if (isLarge) {
                    angle_allowance = isReverse ? 180 : 0;
                } else {
                    angle_allowance = isReverse ? 270 : 90;
                }

                mTopTextRotateLayout.setDefaultRotationAllowance(angle_allowance);
            }
        }
    }

    /**
     * A non-VISIBLE value means recording is on. A full update runs only when that state changes,
     * so repeated calls with the same value do nothing.
     */
    public void setVisibilityInRecodingMode(int visibility) {
        boolean hasTextText = visibility != View.VISIBLE;
        if (hasTextText != mRecordingMode) {
            mRecordingMode = hasTextText;
            update();
        }
    }

    /**
     * Handles burst start (visibility not VISIBLE) and end. On start the zone's current visibility
     * is saved and the zone is forced visible so the count can show; on end that saved value is
     * restored, unless photo review is active. The mode label simply takes the given visibility.
     */
    public void setVisibilityInBurstCapturingMode(int visibility) {
        if (mTopTextZone != null) {
            boolean hasTextText = visibility != View.VISIBLE;
            if (mFileNumText != null) {
                // Applied on every call, even when the burst state does not change.
                mFileNumText.setVisibility(hasTextText ? View.VISIBLE : View.GONE);
            }
            if (hasTextText != mBurstMode) {
                if (mModeLabel != null) {
                    mModeLabel.setVisibility(visibility);
                }
                if (mFileNumText != null) {
                    // cleanupFileText also resets the stored counts and icon, so text from the
                    // previous capture does not reappear on the next post.
                    if (mFileNumRunnable != null) {
                        mFileNumRunnable.cleanupFileText();
                    } else {
                        mFileNumText.setText("");
                    }
                    mFileNumText.setVisibility(hasTextText ? View.VISIBLE : View.GONE);
                    mTopTextZone.requestLayout();
                }
                if (hasTextText) {
                    mBurstPreviewVisbility = mTopTextZone.getVisibility();
                    mBurstMode = true;
                    if (mTopTextRotateLayout != null) {
                        // Re-applies the device orientation before the zone is forced visible so
                        // it appears already rotated.
                        mTopTextRotateLayout.onOrientationChange(CameraAppController.getDeviceOrientation());
                    }
                    mTopTextZone.setVisibility(View.VISIBLE);
                } else {
                    // Restores only when a burst was actually running and no photo is under
                    // review; otherwise the zone keeps its current visibility.
                    if (mBurstMode && mView != null
                            && mView.getController() != null
                            && !mView.getController().isPhotoReviewed()) {
                        mTopTextZone.setVisibility(mBurstPreviewVisbility);
                    }
                    mBurstMode = false;
                }
                update();
            }
        }
    }

    /**
     * Refreshes all items. It does nothing while the zone is missing or hidden, or when no buttons
     * exist, which is the case when the strip was found in the activity instead of inflated.
     */
    public void update() {
        if (mTopTextZone == null || mTopTextZone.getVisibility() != View.VISIBLE || mTopBarItemList.size() <= 0) {
            return;
        }

        int orientation = CameraAppController.getDeviceOrientation();
        boolean isLandscape = Utility.isLandscapeDegree(orientation);

        final int top_bar_count = TopBarItem.values().length;
        for (int i = 0; i < top_bar_count; i++) {
            // The landscape flag is passed as showText, but each item's text gravity comes from
            // the device orientation read inside update(item, showText).
            update(TopBarItem.values()[i], isLandscape);
        }

        if (mModeLabel != null) {
            if (mRecordingMode) {
                mModeLabel.setVisibility(View.GONE);
            } else {
                // Outside recording the label is hidden during a burst and otherwise follows the
                // requested visibility.
                mModeLabel.setVisibility(mBurstMode ? View.GONE : mVisibility);
            }
        }

        // The layout request is posted to the UI thread so update() can be called from other
        // threads; the zone is checked again because removeTopTextZone may clear it before the
        // post runs.
        mApp.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTopTextZone != null) {
                    mTopTextZone.requestLayout();
                }
            }
        });
        return;
    }

    public void update(TopBarItem item) {
        update(item, true);
    }

    /**
     * Most cases only choose a lookup table, an icon and an option value, then fall through to the
     * shared tail below. ISO, shutter speed, EIS, GPS and low battery set their buttons directly
     * and return. If option stays 0xFFFF, nothing was chosen and the tail hides the button.
     */
    public void update(TopBarItem item, boolean showText) {
        if (mTopBarItemList.size() <= 0 || mView == null || item == null) {
            return;
        }

        OptionImageTextButton button = mTopBarItemList.get(item.ordinal());
        if (button == null) {
            return;
        }

        CamParam param = CameraModel.getParam();
        CameraModel model = mView.getModel();

        int[][] res_list = null;
        int resImage = -1;
        int option = 0xFFFF;

        int orientation = CameraAppController.getDeviceOrientation();
        // Text layout gravity follows the current device orientation, not the showText argument.
        boolean isShowText = !Utility.isLandscapeDegree(orientation);
        button.setTextLayoutGravity(isShowText ? 8 : -1);

        switch (item) {
        case TB_EV:
            // Shown only for a nonzero EV. The EV value is matched against column 2 of
            // CamParam.sEVList, and that row's column 1 string becomes the text.
            int ev = model.getEV();
            if (ev != 0) {
                res_list = CamParam.sEVList;
                resImage = com.teltario.miniviewer.R.drawable.ic_topbar_ev;
                option = ev;
            }
            break;
        case TB_WB:
            WhiteBalance wb = model.getWB();
            // Shown only for non-auto white balance; the enum ordinal is the value matched in
            // column 2 of the resource list.
            if (wb != WhiteBalance.WHITEBALANCE_AUTO) {
                res_list = CamParam.getResourceList(param, model.getWB());
                resImage = com.teltario.miniviewer.R.drawable.ic_topbar_wb;
                option = wb.ordinal();
            }
            break;
        case TB_ISO:
            if (CameraCustomizeFeature.isSupportISO(param.mCameraId)) {
                ISO iso = model.getISO();
                if (iso != null && iso != ISO.ISO_AUTO) {
                    // The string array is indexed by ISO ordinal, so its order must match the ISO
                    // enum.
                    String[] iso_list = mApp.getResources().getStringArray(R.array.camera_picture_iso_list);
                    button.setText(iso_list[iso.ordinal()]);
                    button.setImageResource(com.teltario.miniviewer.R.drawable.ic_topbar_iso);
                    button.setVisibility((mRecordingMode || mBurstMode) ? View.GONE : mVisibility);
                    return;
                }
            }
            break;
        case TB_SHUTTER_SPEED:
            String ss = model.getShutterSpeed();
            // "0" means no manual shutter speed. Values ending in "s" are shown as given, and
            // others are shown as a fraction, so "250" becomes "1/250".
            if ((ss != null) && (!ss.equalsIgnoreCase("0"))) {
                if(ss.endsWith("s")){
                    button.setText(ss);
                }else{
                    button.setText("1/" + ss);
                }
                button.setImageResource(com.teltario.miniviewer.R.drawable.ic_topbar_s);
                button.setVisibility((mRecordingMode || mBurstMode) ? View.GONE : mVisibility);
                return;
            }
            break;
        case TB_EIS:
            // No display if in video mode
            if (!mRecordingMode && !mBurstMode && model.isEISEnabled()) {
                button.setImageResource(com.teltario.miniviewer.R.drawable.ic_topbar_stabilization);
                button.setVisibility(mVisibility);
                return;
            }
            button.setVisibility(View.GONE);
            return;
        case TB_TEMPERATURE:
            int temperature = model.getActiveColorTemperature();
            // res_list is null, so the tail skips the lookup and keeps this text; 5500 shows as
            // "5500 K".
            if (temperature > 0) {
                res_list = null;
                option = temperature;
                resImage = com.teltario.miniviewer.R.drawable.ic_topbar_wb;

                button.setText(String.valueOf(temperature) + " K");
            }
            break;
        case TB_GPS:
            // Shown only when GPS is enabled, and forced GONE outside still mode or during
            // recording or burst. The off icon is set only when no drawable exists yet, so an icon
            // from updateGPSIcon is not overwritten.
            int visibility = View.INVISIBLE;
            if (model.isGPSEnable()) {
                visibility = mVisibility;
            } else {
                visibility = View.GONE;
            }
            if (model.getCamMode() != CameraMode.CAM_STILL) {
                visibility = View.GONE;
            }
            if (mRecordingMode || mBurstMode) {
                visibility = View.GONE;
            }

            button.setVisibility(visibility);
            // Set icon if its visibility is not gone
            if (button.getRealDrawable() == null && button.getVisibility() != View.GONE) {
                button.setImageResource(com.teltario.miniviewer.R.drawable.ic_topbar_gps_off);
            }
            return ;
        case TB_X_FLASH_COUNT:
            if (mView != null && mView.getController() != null) {
                int count = mView.getController().getXFlashTriggerRemainingCount();
                // A negative remaining count hides the button, because option then stays 0xFFFF.
                if (count >= 0) {
                    res_list = null;
                    option = count;
                    resImage = com.teltario.miniviewer.R.drawable.ic_topbar_x_flash_count;

                    button.setText(String.valueOf(option));
                }
            }
            break;
        case TB_LOW_BATTERY:
            updateLowBattery();
            return;
        default:
            break;
        }

        // Shared tail: hidden during recording or burst. Otherwise the item shows only if an
        // option and a positive icon id were chosen. The first row whose column 2 equals option
        // supplies a string id in column 1. With no match, or a non-positive id, the button keeps
        // the text it already had.
        if (button != null) {
            if ((mRecordingMode || mBurstMode)) {
                button.setVisibility(View.GONE);
                return;
            }
            if (option != 0xFFFF) {
                if (resImage > 0) {
                    int[] res_arr = null;
                    if (res_list != null) {
                        int len = res_list.length;
                        for (int i=0; i<len; i++) {
                            if (res_list[i][2] == option) {
                                res_arr = res_list[i];
                                break;
                            }
                        }

                        if (res_arr != null && res_arr[1] > 0) {
                            String value = mApp.getString(res_arr[1]);
                            button.setText(value);
                        }
                    }

                    button.setImageResource(resImage);
                    button.setVisibility((mRecordingMode || mBurstMode) ? View.GONE : mVisibility);
                    return;
                }
            }

            button.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the pending file text. The setters store values and run() writes them to mFileNumText
     * on the UI thread. One instance is reused for every post, so a setter call made before an
     * earlier post runs replaces the text that post will show.
     */
    protected static class FileNumRunnable implements Runnable {
        String mFileInfo = null;
        TopBarView mParent = null;
        int mTotalCount = 0;
        int mCount = 0;
        boolean mPrefixEnabled = false;

        FileNumRunnable(TopBarView parent) {
            mParent = parent;
        }

        public void setFileNum(String fileInfo, boolean showSize) {
            mFileInfo = fileInfo;
            mPrefixEnabled = showSize;
        }

        public void setBurstCount(int burstCount, int totalCount) {
            mCount = burstCount;
            mTotalCount = totalCount;
            // A burst of 3 out of 10 shows "3/10", and no size prefix is used.
            mFileInfo = burstCount + "/" + totalCount;
            mPrefixEnabled = false;
        }

        /**
         * Clears the stored text and counts and blanks the view, so the next run() writes nothing
         * until a setter supplies new text.
         */
        public synchronized void cleanupFileText() {
            mFileInfo = null;
            mTotalCount = 0;
            mCount = 0;
            mPrefixEnabled = false;
            if (mParent != null && mParent.mFileNumText != null) {
                mParent.mFileNumText.setText("");
                mParent.mFileNumText.setImageDrawable(null);
            }
        }

        @Override
        public void run() {
            if (mFileInfo != null && mParent != null && mParent.mFileNumText != null && mParent.mTopTextZone != null) {
                try {
                    String info = null;
                    // With a size string S found, the text becomes "S / " followed by the file
                    // info. Without one, the file info is shown alone.
                    if (mPrefixEnabled) {
                        info = getSizeString();
                    }

                    if (info != null) {
                        info += " / " + mFileInfo;
                        mParent.mFileNumText.setText(info);
                    } else {
                        mParent.mFileNumText.setText(mFileInfo);
                    }

                    mParent.mTopTextZone.requestLayout();
                } catch (Exception e) {
                    Log.e("CameraApp", "topbar, update file text error", e);
                }
            }
        }

        /**
         * Looks up the row whose column 2 equals the current size's enumPos and returns its column
         * 1 string. A missing size, no matching row or any exception returns null, which makes
         * run() show the file info alone.
         */
        private String getSizeString() {
            try {
                Size size = mParent.mView.getModel().getCameraSize();
                int[][] res_list = CamParam.getResourceList(CameraModel.getParam(), size);

                if (res_list != null && size != null) {
                    int len = res_list.length;
                    for (int i=0; i<len; i++) {
                        if (res_list[i][2] == size.enumPos) {
                            return mParent.mApp.getResources().getString(res_list[i][1]);
                        }
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
            return null;
        }
    }

    /**
     * The mView check skips the post once onDispatch has cleared the references.
     */
    public void updateTopBarString(String info, boolean showTakenPhotoSizeStrng) {
        if (mView != null) {
            mFileNumRunnable.setFileNum(info, showTakenPhotoSizeStrng);
            mApp.runOnUiThread(mFileNumRunnable);
        }
    }

    public void updateTopBarBurstCount(int count, int total) {
        if (mView != null) {
            mFileNumRunnable.setBurstCount(count, total);
            mApp.runOnUiThread(mFileNumRunnable);
        }
    }

    /**
     * A null label hides it. An empty label keeps its current visibility here, while setVisibility
     * hides an empty label.
     */
    public void updateTopBarModeLabel(String modeLabel) {
        if (mModeLabel != null) {
            mModeLabel.setText(modeLabel);
            if (modeLabel == null) {
                mModeLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created with this while the object is built, so it exists before any update method can post
     * it.
     */
    protected FileNumRunnable mFileNumRunnable = new FileNumRunnable(this);

    /**
     * Acts only on a change. It applies the value to every item child, shows the mode label only
     * if it has text, and always hides the file-number text, which only the burst path turns back
     * on.
     */
    @Override
    public void setVisibility(int visibility) {
        if (mVisibility != visibility) {
            mVisibility = visibility;

            if (mTopItemsZone != null) {
                Utility.setChildVisibility(mTopItemsZone, visibility);
            }

            if (mModeLabel != null) {
                if (mModeLabel.getText() == null || mModeLabel.getText().length() == 0) {
                    mModeLabel.setVisibility(View.GONE);
                } else {
                    mModeLabel.setVisibility(visibility);
                }
            }

            if (mFileNumText != null) {
                mFileNumText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only a non-null drawable replaces the icon; whether the GPS button shows is still decided by
     * update(item).
     */
    public void updateGPSIcon(Drawable drawable) {
        if (!mTopBarItemList.isEmpty()) {
            OptionButton button = mTopBarItemList.get(TopBarItem.TB_GPS.ordinal());
            if (button != null && drawable != null) {
                button.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Battery level -1 leaves the button untouched. At 6–15% a steady icon with the percentage is
     * shown. At 5% or lower it blinks, except during recording or burst, when blinking stops and
     * the button is hidden. Above 15% this method changes nothing, so the button keeps its earlier
     * state.
     */
    public void updateLowBattery() {
        // The cast relies on intialTopTextControl creating a LowBatteryButton at this ordinal.
        LowBatteryButton button = (LowBatteryButton) mTopBarItemList.get(TopBarItem.TB_LOW_BATTERY.ordinal());
        int battery_level = mView.getModel().getBatteryLevel();

        if (battery_level != -1) {
            if (battery_level <= 15
                    && battery_level > 5) {
                if (button.isTwinkle()) {
                    button.stopTwinkle();
                }

                button.setImageResource(com.teltario.miniviewer.R.drawable.ic_topbar_lowbattery);
                button.setText(battery_level + "%");
                button.setVisibility((mRecordingMode || mBurstMode) ? View.GONE : mVisibility);
            } else if (battery_level <= 5) {
                button.setImageResource(com.teltario.miniviewer.R.drawable.ic_topbar_lowbattery);
                button.setText(battery_level + "%");

                if (mRecordingMode || mBurstMode) {
                    if (button.isTwinkle()) {
                        button.stopTwinkle();
                    }
                    button.setVisibility(View.GONE);
                } else {
                    button.setVisibility(mVisibility);
                    if (!button.isTwinkle()) {
                        button.startTwinkle();
                    }
                }
            }
        }
    }

    /**
     * Reuses a top bar already present in the activity. Only when none exists does it inflate the
     * layout, attach it to the bar's root view, and build the item buttons; in that case
     * mTopTextRotateLayout and mTopItemsZone stay unset.
     */
    protected void intialTopTextControl(int orientation) {
        if (mView == null) {
            return;
        }

        mTopTextZone = (RelativeLayout) mApp.findViewById(R.id.top_displayon_textBar);

        if (mTopTextZone == null) {
            LayoutInflater inflater = (LayoutInflater) mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View root = inflater.inflate(com.teltario.miniviewer.R.layout.top_bar, null);

            if (root == null) {
                return;
            }

            mTopTextRotateLayout = (RotateLayout) root;
            mTopTextZone = (RelativeLayout) mTopTextRotateLayout.findViewById(R.id.top_displayon_textBar);
            mTopTextZone.setGravity(Gravity.LEFT);

            RelativeLayout.LayoutParams lmp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lmp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lmp.leftMargin = (int) (mApp.getResources().getDimension(R.dimen.top_bar_margin_left));
            lmp.topMargin = (int) (mApp.getResources().getDimension(R.dimen.top_bar_layout_margin_top));

            // A positive cling z-order inserts the strip at that child index; otherwise addView
            // appends it, placing it last in drawing order.
            int Zorder = mBarView.getClingZorder();
            if (mBarView.mRootView != null) {
                if (Zorder > 0)
                    mBarView.mRootView.addView(mTopTextRotateLayout, Zorder, lmp);
                else
                    mBarView.mRootView.addView(mTopTextRotateLayout, lmp);
            }
            mTopItemsZone = (LinearLayout) mTopTextRotateLayout.findViewById(R.id.top_icons_bar);
            mTopTextZoneLinear = (LinearLayout) mTopTextRotateLayout.findViewById(R.id.top_displayon_textBar_linear);

            OptionImageTextButton button = null;
            final int top_bar_count = TopBarItem.values().length;
            for (int i = 0; i < top_bar_count; i++) {
                // The low-battery slot needs the subclass that updateLowBattery casts to and that
                // supports blinking.
                if (i == TopBarItem.TB_LOW_BATTERY.ordinal()) {
                    button = new LowBatteryButton(mBarView.mView.getController().getApp(), null);
                } else {
                    button = new OptionImageTextButton(mBarView.mView.getController().getApp(), null);
                }
                // Buttons start hidden; each becomes visible only when update(item) finds
                // something to show.
                button.setVisibility(View.GONE);
                button.setLayoutParams(mTopBarItemParam);
                if (i == TopBarItem.TB_X_FLASH_COUNT.ordinal()) {
                    int color = mApp.getResources().getColor(R.color.x_flash_mode_color);
                    button.setTextColor(color);
                } else {
                    button.setTextColor(Color.WHITE);
                }
                button.setTextSize((int) mApp.getResources().getDimension(R.dimen.top_bar_item_text_size));
                button.setTextFontFamily("dense.ttf");
                button.setRotationEnable(true);

                mTopBarItemList.add(button);
                mTopItemsZone.addView(button);
            }
        }

        // Shown on every init, and the current orientation is pushed to any container that can
        // rotate.
        mTopTextZone.setVisibility(View.VISIBLE);

        if (mTopTextZone instanceof RotationView) {
            ((RotationView) mTopTextZone).onOrientationChange(orientation);
        }
        if (mTopItemsZone instanceof RotationView) {
            ((RotationView) mTopItemsZone).onOrientationChange(orientation);
        }
    }

    protected void removeTopTextZone() {
        if (mTopTextZone != null) {
            // Removes the outermost view that was added (the rotate layout when inflated) from its
            // parent, then unbinds the zone's references.
            View outer = (mTopTextRotateLayout != null) ? mTopTextRotateLayout : mTopTextZone;
            ViewGroup vg = (ViewGroup) outer.getParent();
            if (vg != null) {
                vg.removeView(outer);
            }
            Utility.unbindViewGroupReferences(mTopTextZone);
        }

        // With the list empty, update() and update(item) return early until the strip is built
        // again.
        mTopBarItemList.clear();

        mTopTextZone = null;
        mFileNumText = null;
    }

    /**
     * A reopen keeps the current views and references in place.
     */
    public void onDispatch(boolean reopen) {
        if (!reopen) {
            onDispatch();
        }
    }

    @Override
    public void onDispatch() {
        // The views are removed while mView and mApp are still set, then the references are
        // dropped.
        removeTopTextZone();

        mBarView = null;
        mView = null;
        mApp = null;
    }

    @Override
    public void onScreenSizeChange(int width, int height) {
        // no matter right now
    }

    @Override
    public void onOrientationChange(int orientation) {
        // A visible file-number text marks burst mode, where only the rotate layout turns, by the
        // raw orientation, and gravity and items are left as they are.
        boolean isVideo = mFileNumText.getVisibility() != View.GONE;
        if (!isVideo) {
            int rotation_view = orientation;
            int rotation_topBar = orientation;
            int rotation_linearGrLR = Gravity.LEFT;
            boolean isRev = CameraAppController.isOrientationReverse();
            // A reversed device shifts the angle by 180 degrees, so 90 becomes 270.
            if (isRev) {
                rotation_view += 180;
                rotation_view %= 360;
            }
            switch (Utility.changeToPhoneDegree(rotation_view)) {
            // Phone degree 0: contents align right and the layout's top margin is reset to its
            // default.
            case 0:
                rotation_linearGrLR = Gravity.RIGHT;

                Resources res = mApp.getResources();
                RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams) mTopTextRotateLayout
                        .getLayoutParams();
                layout_params.topMargin = (int) (res.getDimension(R.dimen.top_bar_layout_margin_top));
                mTopTextRotateLayout.setLayoutParams(layout_params);
                break;
            case 90:
                // When not reversed the strip turns by an extra 180 degrees, so an orientation of
                // 90 gives 270; when reversed the shifted angle is used.
                rotation_topBar = isRev ? rotation_view : (rotation_topBar + 180);
                break;
            case 180:
                rotation_topBar = isRev ? rotation_view : (rotation_topBar + 180);
                rotation_linearGrLR = Gravity.RIGHT;
                break;
            }
            // Keeps the angle within 0–359; 270 + 180 = 450 becomes 90.
            rotation_topBar %= 360;
            mTopTextRotateLayout.onOrientationChange(rotation_topBar);
            mTopTextZoneLinear.setGravity(rotation_linearGrLR);
            mTopItemsZone.setGravity(rotation_linearGrLR);
            // The items are refreshed after the gravity change so their text layout follows the
            // new orientation.
            update();
            onChildOrientationChange(mTopTextRotateLayout, orientation);
        } else {
            mTopTextRotateLayout.onOrientationChange(orientation);
        }
    }

    /**
     * Walks the child tree and passes the orientation to every rotatable view, descending into
     * other view groups. For a non-landscape degree, 270 is added before a rotatable child is
     * notified, and the variable keeps that added value for later children.
     */
    private void onChildOrientationChange(ViewGroup parent, int orientation) {
        if (parent != null) {
            int num = parent.getChildCount();
            for (int i = 0; i < num; i++) {
                View view = parent.getChildAt(i);
                if (view instanceof RotationView) {
                    if (!Utility.isLandscapeDegree(orientation)) {
                        orientation += 270;
                    }
                    ((RotationView) view).onOrientationChange(orientation);
                } else if (view instanceof ViewGroup) {
                    onChildOrientationChange((ViewGroup) view, orientation);
                }
            }
        }
    }
}
