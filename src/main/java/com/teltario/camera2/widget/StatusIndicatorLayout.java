/*
 * Shows a row of status indicators. Each indicator is a TextView keyed by an Indicator value in
 * indicatorMap, paired with an icon resource id. Views are found in onFinishInflate and init()
 * then builds the map; before init the map is empty, so every show, hide and update call does
 * nothing. Icons for the AI-scene and focus-mode indicators are chosen through IconResolver
 * tables. An orientation change sets the row gravity and re-places each icon on the left or right
 * side of its text to match.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.teltario.camera.R;
import app.camera.base.feature.FocusSetting.AfMode;
import app.camera.base.feature.AiSceneSetting.SceneType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StatusIndicatorLayout extends BaseLinearLayout implements OrientationListener {
    /**
     * Maps each Indicator to its IndicatorItem; it is filled only by init().
     */
    private HashMap indicatorMap;
    private TextView aiSceneDetectView;
    private TextView cameraModeView;
    private TextView effectView;
    private TextView eisView;
    private TextView focusModeView;
    private TextView lensView;
    private TextView lowBatteryView;
    private TextView lowLightView;
    private TextView rawJpegView;
    private TextView tripodDetectView;
    private TextView zoomView;

    private enum Indicator {
        CAMERA_MODE,
        LENS,
        RAW_JPEG,
        ZOOM,
        EIS,
        LOW_BATTERY,
        FOCUS_MODE,
        EFFECT,
        LOW_LIGHT,
        AI_SCENE_DETECT,
        TRIPOD_DETECT
    }

    /**
     * Static lookup tables built when the class loads. Static fields initialize in the order they
     * are written, so the two icon tables must be declared before indicatorIcons, which stores
     * references to them.
     */
    private static class IconResolver {
        private static Map sceneIcons = createSceneIcons();
        private static Map focusModeIcons = createFocusModeIcons();
        private static Map indicatorIcons = createIndicatorIcons();

        private static Map createSceneIcons() {
            Map builder = new HashMap();
            builder.put(SceneType.SKY, R.drawable.ic_status_indicator_detect_sky);
            builder.put(SceneType.OCEAN, R.drawable.ic_status_indicator_detect_ocean);
            builder.put(SceneType.GREEN_LAND, R.drawable.ic_status_indicator_detect_grassy);
            builder.put(SceneType.SUNSET, R.drawable.ic_status_indicator_detect_sunset);
            builder.put(SceneType.FOOD, R.drawable.ic_status_indicator_detect_food);
            builder.put(SceneType.SNOW, R.drawable.ic_status_indicator_detect_snow);
            builder.put(SceneType.TEXT, R.drawable.ic_status_indicator_detect_text);
            builder.put(SceneType.STAGE, R.drawable.ic_status_indicator_detect_stage);
            builder.put(SceneType.DOG, R.drawable.ic_status_indicator_detect_dog);
            builder.put(SceneType.CAT, R.drawable.ic_status_indicator_detect_cat);
            builder.put(SceneType.PLANT, R.drawable.ic_status_indicator_detect_plant);
            builder.put(SceneType.FLOWER, R.drawable.ic_status_indicator_detect_flower);
            builder.put(SceneType.GENDER, R.drawable.ic_status_indicator_detect_portrait);
            return Collections.unmodifiableMap(builder);
        }

        private static Map createIndicatorIcons() {
            Map map = new HashMap();
            map.put(Indicator.AI_SCENE_DETECT, sceneIcons);
            map.put(Indicator.FOCUS_MODE, focusModeIcons);
            return map;
        }

        private static Map createFocusModeIcons() {
            Map builder = new HashMap();
            builder.put(AfMode.AF_MODE_CONTINUOUS, R.drawable.ic_status_indicator_focus_mode_caf);
            builder.put(AfMode.AF_MODE_INFINITY, R.drawable.ic_status_indicator_focus_mode_infinity);
            return Collections.unmodifiableMap(builder);
        }

        /**
         * Returns 0 for indicators that have no table, such as ZOOM. For FOCUS_MODE or
         * AI_SCENE_DETECT, a key missing from the table (another AfMode, or a null scene) makes
         * get return null, and unboxing that null throws NullPointerException.
         */
        public static int getIconResId(Indicator type, Object obj) {
            Object icons = indicatorIcons.get(type);
            if (icons != null) {
                return (Integer) ((Map) icons).get(obj);
            }
            return 0;
        }
    }

    /**
     * Pairs an indicator's view with its current icon; an iconResId of 0 means setIconDrawable
     * leaves the view's drawables untouched.
     */
    private class IndicatorItem {
        private int iconResId;
        private TextView textView;

        IndicatorItem(TextView textView, int iconResId) {
            this.textView = textView;
            this.iconResId = iconResId;
        }

        public int getIconResId() {
            return iconResId;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }
    }

    public StatusIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorMap = new HashMap();
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        cameraModeView = findViewById(R.id.status_indicator_camera_mode);
        lensView = findViewById(R.id.status_indicator_lens);
        rawJpegView = findViewById(R.id.status_indicator_raw_jpeg);
        zoomView = findViewById(R.id.status_indicator_zoom);
        eisView = findViewById(R.id.status_indicator_eis);
        lowBatteryView = findViewById(R.id.status_indicator_low_battery);
        focusModeView = findViewById(R.id.status_indicator_focus_mode);
        effectView = findViewById(R.id.status_indicator_effect);
        lowLightView = findViewById(R.id.status_indicator_low_light);
        aiSceneDetectView = findViewById(R.id.status_indicator_ai_scene_detect);
        tripodDetectView = findViewById(R.id.status_indicator_tripod_detect);
    }

    /**
     * Must run after onFinishInflate, or the items would hold null views and show/hide would skip
     * them. CAMERA_MODE, LENS and AI_SCENE_DETECT start with no icon. FOCUS_MODE starts with the
     * continuous-focus icon until updateFocusMode replaces it.
     */
    public void init() {
        indicatorMap.put(Indicator.CAMERA_MODE, new IndicatorItem(cameraModeView, 0));
        indicatorMap.put(Indicator.LENS, new IndicatorItem(lensView, 0));
        indicatorMap.put(Indicator.RAW_JPEG, new IndicatorItem(rawJpegView, R.drawable.ic_status_indicator_raw_jpeg));
        indicatorMap.put(Indicator.ZOOM, new IndicatorItem(zoomView, R.drawable.ic_status_indicator_zoom));
        indicatorMap.put(Indicator.EIS, new IndicatorItem(eisView, R.drawable.ic_status_indicator_eis));
        indicatorMap.put(Indicator.LOW_BATTERY, new IndicatorItem(lowBatteryView, R.drawable.ic_status_indicator_low_battery));
        indicatorMap.put(Indicator.FOCUS_MODE, new IndicatorItem(focusModeView, R.drawable.ic_status_indicator_focus_mode_caf));
        indicatorMap.put(Indicator.EFFECT, new IndicatorItem(effectView, R.drawable.ic_status_indicator_effect));
        indicatorMap.put(Indicator.LOW_LIGHT, new IndicatorItem(lowLightView, R.drawable.ic_status_indicator_low_light));
        indicatorMap.put(Indicator.AI_SCENE_DETECT, new IndicatorItem(aiSceneDetectView, 0));
        indicatorMap.put(Indicator.TRIPOD_DETECT, new IndicatorItem(tripodDetectView, R.drawable.ic_status_indicator_tripod));
    }

    /**
     * GONE rather than INVISIBLE, so hidden indicators take no space in the row.
     */
    public void hideAll() {
        for (Indicator type : (Set<Indicator>) indicatorMap.keySet()) {
            hideIndicator(type);
        }
    }

    public void hideZoom() {
        hideIndicator(Indicator.ZOOM);
    }

    public void hideRawJpeg() {
        hideIndicator(Indicator.RAW_JPEG);
    }

    public void hideEffect() {
        hideIndicator(Indicator.EFFECT);
    }

    public void hideLowLight() {
        hideIndicator(Indicator.LOW_LIGHT);
    }

    public void hideTripodDetect() {
        hideIndicator(Indicator.TRIPOD_DETECT);
    }

    public void hideAiSceneDetect() {
        hideIndicator(Indicator.AI_SCENE_DETECT);
    }

    public void hideFocusMode() {
        hideIndicator(Indicator.FOCUS_MODE);
    }

    /**
     * Sets the text and also makes the zoom indicator visible.
     */
    public void setZoomText(String text) {
        showIndicatorText(Indicator.ZOOM, text);
    }

    public void showRawJpeg() {
        showIndicator(Indicator.RAW_JPEG);
    }

    public void showEffect() {
        showIndicator(Indicator.EFFECT);
    }

    public void showLowLight() {
        showIndicator(Indicator.LOW_LIGHT);
    }

    public void showTripodDetect() {
        showIndicator(Indicator.TRIPOD_DETECT);
    }

    /**
     * Applies the scene's icon and shows the indicator. A scene with no table entry throws, as
     * described for getIconResId.
     */
    public void setSceneType(SceneType sceneType) {
        updateIcon(Indicator.AI_SCENE_DETECT, sceneType);
    }

    /**
     * Always applies the infinity-focus icon, whatever the current focus state.
     */
    public void updateFocusMode() {
        updateIcon(Indicator.FOCUS_MODE, AfMode.AF_MODE_INFINITY);
    }

    /**
     * The icon id is stored before setIconDrawable reads it, and the indicator is shown last. A
     * type absent from the map is ignored.
     */
    private void updateIcon(Indicator type, Object attr) {
        IndicatorItem ind = (IndicatorItem) indicatorMap.get(type);
        if (ind != null) {
            ind.setIconResId(IconResolver.getIconResId(type, attr));
            setIconDrawable(ind);
            showIndicator(type);
        }
    }

    /**
     * 0, 90 and any unlisted value align the row right; 180 and 270 align it left. The icons are
     * then re-placed for the new side.
     */
    @Override public void onOrientationChanged(int orientation, boolean hasTransientState) {
        switch (orientation) {
            case 0:
            case 90:
                setGravity(Gravity.RIGHT);
                break;
            case 180:
            case 270:
                setGravity(Gravity.LEFT);
                break;
            default:
                setGravity(Gravity.RIGHT);
                break;
        }
        refreshAllIcons();
    }

    /**
     * Items whose id is 0 keep whatever compound drawables they already had.
     */
    private void refreshAllIcons() {
        for (Indicator type : (Set<Indicator>) indicatorMap.keySet()) {
            refreshIndicator(type);
        }
    }

    private void refreshIndicator(Indicator type) {
        setIconDrawable((IndicatorItem) indicatorMap.get(type));
    }

    /**
     * Puts the icon on the side matching the row gravity: left gravity places it left of the text,
     * right gravity places it right. setCompoundDrawablesWithIntrinsicBounds replaces all four
     * slots, so the other side is cleared. Any other horizontal gravity, such as
     * CENTER_HORIZONTAL, changes nothing.
     */
    private void setIconDrawable(IndicatorItem item) {
        int iconId = item == null ? 0 : item.getIconResId();
        if (iconId != 0) {
            TextView text = item.getTextView();
            if (text != null) {
                switch (getHorizontalGravity()) {
                    case Gravity.LEFT:
                        text.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
                        return;
                    case Gravity.RIGHT:
                        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    private int getHorizontalGravity() {
        // The mask 7 keeps only horizontal gravity bits: RIGHT|CENTER_VERTICAL (0x15) becomes 5,
        // which equals Gravity.RIGHT.
        return getGravity() & 7;
    }

    private void hideIndicator(Indicator type) {
        TextView text = null;
        if (indicatorMap.get(type) != null) {
            text = ((IndicatorItem) indicatorMap.get(type)).getTextView();
        }
        if (text != null) {
            text.setVisibility(View.GONE);
        }
    }

    private void showIndicator(Indicator type) {
        showIndicatorText(type, null);
    }

    /**
     * Re-applies a 2 px black shadow centred on the text on every show. showIndicator passes null,
     * which TextView displays as empty text, so those indicators show only their icon.
     */
    private void showIndicatorText(Indicator type, String msg) {
        TextView text = null;
        if (indicatorMap.get(type) != null) {
            text = ((IndicatorItem) indicatorMap.get(type)).getTextView();
        }
        if (text != null) {
            text.getPaint().setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);
            text.setText(msg);
            text.setVisibility(View.VISIBLE);
        }
    }
}
