/*
 * Shows a two-button lens switcher and keeps the button selection, the chosen lens and the
 * layout's drawable state in step. The two OptionButtons are looked up in onFinishInflate. init()
 * must run after that: it wires the shared click listener and wraps the left and right buttons as
 * LensItems 0 and 1. When the base class's onCharacterUpdate reports a change, updateLensItemList
 * copies LensInfo entries onto those items by position. A click or setLensSelected moves
 * selectedIndex and reads the selected lens's character, which onCreateDrawableState turns into
 * primary or secondary states. The getters catch any lookup failure and fall back to an empty
 * string or the default lens id.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseLensSwitchLayout.LensCharacter;
import com.teltario.camera2.widget.BaseLensSwitchLayout.LensInfo;

import app.camera.core.util.DebugLog;
import app.camera.core.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class DualLensSwitchLayout extends BaseLensSwitchLayout{
    private Context mContext;

    /**
     * Decides which extra drawable states are merged. UNDEFINED merges neither set and leaves the
     * two reserved slots empty.
     */
    private LensCharacter lensCharacter = LensCharacter.UNDEFINED;

    private OptionButton leftButton;
    private OptionButton rightButton;

    /**
     * Index 0 is the left button and index 1 the right one, matching positions 0 and 1 of the
     * LensInfo list.
     */
    List<LensItem> lensItems = new ArrayList<>();
    /**
     * Starts at 0, so the left item counts as selected until a click or setLensSelected changes
     * it.
     */
    int selectedIndex = 0;

    /**
     * Each state array holds exactly the two entries that fit the two slots reserved in
     * onCreateDrawableState. The negated id marks the other state as off.
     */
    private static final int[] PRIMARY_STATES = {
            R.attr.state_primary,
            -R.attr.state_secondary
    };
    private static final int[] SECONDARY_STATES = {
            -R.attr.state_primary,
            R.attr.state_secondary
    };

    public DualLensSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Returns null while the provider's rect has a bottom of 0, which is treated as no preview
     * yet. When the navigation bar is shown, the rect is moved down by its height: a top of 100
     * with a 48 px bar becomes 148. The fields of the rect returned by the provider are changed
     * directly.
     */
    private RectF getPreviewRectOnScreen() {
        RectF previewRect = PreviewRectProvider.getPreviewRect();
        if (previewRect.bottom == 0) {
            return null;
        }
        if (ScreenUtil.isNavigationBarShown(mContext)) {
            int offset = ScreenUtil.getNavigationBarHeight(mContext);
            previewRect.top += offset;
            previewRect.bottom += offset;
        }
        return previewRect;
    }

    /**
     * Returns null before the view has a height. Otherwise it builds the view's bounds in screen
     * coordinates: location (20, 300) at 200 by 80 gives (20, 300, 220, 380).
     */
    private RectF getRectOnScreen() {
        if (getHeight() == 0) {
            return null;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);

        final int left = location[0];
        final int top = location[1];
        return new RectF(left, top, left + getWidth(), top + getHeight());
    }

    /**
     * Provide resources for LensItem.
     */
    private static class LensResources {
        /**
         * Get the image resource id for the given lens type and facing.
         * Returns -1 if there is no resource for the given combination.
         */
        private static int getIconResId(int facing, String lensType) {
            DebugLog.d("DualLensSwitchLayout", "getIconResId, facing: " + facing
                    + ", lensType: " + lensType);
            // Only the front or back facing combined with "standard" or "wide-angle" has an icon.
            // Any other facing or type falls through to -1.
            if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                if (TextUtils.equals(lensType, "standard")) {
                    return R.drawable.ic_dual_lens_one_person;
                } else if (TextUtils.equals(lensType, "wide-angle")) {
                    return R.drawable.ic_dual_lens_three_persons;
                }
            } else if(facing == CameraCharacteristics.LENS_FACING_BACK){
                if (TextUtils.equals(lensType, "standard")) {
                    return R.drawable.ic_dual_lens_single_mountain;
                } else if (TextUtils.equals(lensType, "wide-angle")) {
                    return R.drawable.ic_dual_lens_three_mountains;
                }
            }

            return -1;
        }

        private static int getDisplayNameResId(String lensType) {
            // A switch on a String throws NullPointerException for a null lensType.
            // getSelectedLensDisplayName catches this.
            switch(lensType) {
                case "standard":
                    return R.string.main_camera_hint_text;
                case "wide-angle":
                    return R.string.wide_camera_hint_text;
                default:
                    return -1;
            }
        }
    }

    /**
     * Update all lens item information.
     */
    private void updateLensItemList() {
        List<LensInfo> lensInfoList = getLensInfoList();
        // There must be at least one LensInfo per item. Surplus entries are ignored: with three
        // infos, only the first two are used.
        if (lensInfoList.size() < lensItems.size()) {
            DebugLog.w("DualLensSwitchLayout", "The size of LensInfo list is smaller than LensItem list!");
            return;
        }

        for (int i = 0; i < lensItems.size(); i++) {
            LensItem lensItem = (LensItem) lensItems.get(i);
            LensInfo lensInfo = lensInfoList.get(i);
            // The mapping is by position only: info i always goes to item i.
            lensItem.setLensInfo(lensInfo);

            int resId = LensResources.getIconResId(lensInfo.getFacing(), lensInfo.getLensType());
            // On -1 the button keeps its previous image, which is the back-facing icon set in
            // init.
            if (resId != -1) {
                lensItem.getButton().setImageResource(resId);
            } else {
                DebugLog.d("DualLensSwitchLayout", "[updateLensItemList] Fail to set lens item "
                        + i + "'s button image");
            }
        }
    }

    @Override
    public void onOrientationChanged(int orientation, boolean isRotated) {
        for (LensItem item : lensItems) {
            item.getButton().onOrientationChanged(orientation, isRotated);
        }
    }

    @Override
    public String getSelectedLensDisplayName() {
        String displayName;
        try {
            // The catch covers three cases. The list is empty if init has not run, lensInfo is
            // null before updateLensItemList, and getString throws for resource id -1. Each of
            // these yields "".
            String lensType = lensItems.get(selectedIndex).getLensInfo().getLensType();
            int resId = LensResources.getDisplayNameResId(lensType);
            displayName = getContext().getResources().getString(resId);
        } catch (Exception e) {
            DebugLog.w("DualLensSwitchLayout",
                    "Can't get selected lens display name from LensItem list!Return empty string");
            return "";
        }
        return displayName;

    }

    @Override
    public String getSelectedLensId() {
        // The base class's default id is returned whenever the selected item or its LensInfo
        // cannot be read.
        final String defaultLensId = getDefaultLensId();
        String id = defaultLensId;
        try {
            id = lensItems.get(selectedIndex).getLensInfo().getLensId();
        } catch (Exception e) {
            DebugLog.w("DualLensSwitchLayout", "Can't get selected lens id from LensItem list!"
                    + " Use default lens id");
            return id;
        }
        return id;
    }

    @Override
    public String getSelectedLensType() {
        String id = "";
        try {
            id = lensItems.get(selectedIndex).getLensInfo().getLensType();
        } catch (Exception e) {
            DebugLog.w("DualLensSwitchLayout", "Can't get selected lens type from LensItem list!"
                    + "Return empty string");
            return id;
        }
        return id;
    }

    /**
     * Call once, after inflation. Each call appends two more items, and the buttons are null until
     * onFinishInflate.
     */
    public void init() {
        leftButton.setOnClickListener(buttonClickListener);
        rightButton.setOnClickListener(buttonClickListener);
        // These icons assume back-facing lenses until updateLensItemList sets the icons for the
        // actual LensInfo.
        leftButton.setImageResource(LensResources.getIconResId(CameraCharacteristics.LENS_FACING_BACK, "standard"));
        rightButton.setImageResource(LensResources.getIconResId(CameraCharacteristics.LENS_FACING_BACK,"wide-angle"));
        lensItems.add(new LensItem(leftButton));
        lensItems.add(new LensItem(rightButton));
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are reserved for the two entries of PRIMARY_STATES or SECONDARY_STATES.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (lensCharacter == LensCharacter.PRIMARY) {
            mergeDrawableStates(drawableState, PRIMARY_STATES);
        } else if (lensCharacter == LensCharacter.SECONDARY) {
            mergeDrawableStates(drawableState, SECONDARY_STATES);
        }
        return drawableState;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // init, setEnabled and setNumbed all use these references, so they depend on this lookup
        // having run.
        this.leftButton = findViewById(R.id.button_dual_lens_left);
        this.rightButton = findViewById(R.id.button_dual_lens_right);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        leftButton.setEnabled(enabled);
        rightButton.setEnabled(enabled);
    }

    @Override
    public void setLensSelected(String lensId) {
        DebugLog.d("DualLensSwitchLayout", "[setLensSelected] " + lensId);
        // The matching item is selected and every other item is deselected. If no id matches, all
        // buttons end up deselected while selectedIndex and lensCharacter keep their old values.
        // Every item needs its LensInfo set first.
        for (int i = 0; i < lensItems.size(); i++) {
            LensItem lensItem = (LensItem) lensItems.get(i);
            if (TextUtils.equals(lensItem.getLensInfo().getLensId(), lensId)) {
                selectedIndex = i;
                lensItem.getButton().setSelected(true);
                updateSelectedCharacter(lensItem, "setLensSelected");
                DebugLog.d("DualLensSwitchLayout", "Set lens " + lensId + " as selected.");
            } else {
                lensItem.getButton().setSelected(false);
            }
        }
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        leftButton.setNumbed(numbed);
        rightButton.setNumbed(numbed);
    }

    /**
     * Handles taps on both buttons. Only this layout's selection state and drawable state change
     * here.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OptionButton selectedButton = (OptionButton) v;
            int newSelectedIndex = indexOfButton(selectedButton);
            // The tapped button is marked selected before the lookup, so it stays selected even
            // when no item holds it or it was already selected.
            selectedButton.setSelected(true);
            if (newSelectedIndex == -1) {
                DebugLog.e("DualLensSwitchLayout", "Can not found LensItem for selected button!");
                return;
            }

            // Tapping the already-selected lens returns early, leaving the index and drawable
            // state as they are.
            if (selectedIndex == newSelectedIndex) {
                DebugLog.e("DualLensSwitchLayout", "[onClick] selectedIndex == newSelectedIndex!");
                return;
            }
            // The old button is cleared using the old index before selectedIndex moves, then the
            // new lens's character is applied.
            lensItems.get(selectedIndex).getButton().setSelected(false);
            selectedIndex = newSelectedIndex;
            updateSelectedCharacter((LensItem) lensItems.get(selectedIndex), "onClick");
        }
    };

    @Override
    protected LensCharacter parseLensCharacter(String lensType) {
        switch (lensType) {
            case "standard":
                return LensCharacter.PRIMARY;
            case "wide-angle":
                return LensCharacter.SECONDARY;
            default:
                return LensCharacter.UNDEFINED;
        }
    }

    @Override
    public boolean onCharacterUpdate(int previewOrientation,
                                     DualLensController.Callback dualLensCallback) {
        // Items are refreshed from getLensInfoList only when the base class returns true. The same
        // flag is passed back to the caller.
        final boolean needNotify = super.onCharacterUpdate(previewOrientation,dualLensCallback);
        if (needNotify) {
            updateLensItemList();
        }
        return needNotify;
    }

    /**
     * Get the index of the lens item holding the given OptionButton, or -1 if none.
     */
    final int indexOfButton(OptionButton button) {
        for(int i = 0; i < lensItems.size(); i++){
            LensItem lensItem = (LensItem) lensItems.get(i);
            if(lensItem.getButton() == button) return i;
        }
        return -1;
    }

    /**
     * func is used only in the log message. A null item is ignored. refreshDrawableState makes
     * onCreateDrawableState run again with the new character.
     */
    private void updateSelectedCharacter(LensItem lensItem, String func) {
        if (lensItem != null) {
            lensCharacter = lensItem.getLensInfo().getLensCharacter();
            DebugLog.d("DualLensSwitchLayout", "[updateDrawableState] " + func + ":" +
                    " selected lens character = " + lensCharacter);
            refreshDrawableState();
        }
    }

    /**
     * LensItem is a holder that pairs a LensInfo with its UI resource (OptionButton).
     */
    class LensItem {
        /**
         * Null until updateLensItemList runs. The getters above depend on it being set.
         */
        private LensInfo lensInfo;
        private OptionButton button;

        public LensItem(OptionButton button) {
            this.button = button;
        }

        public void setLensInfo(LensInfo lensInfo) {
            this.lensInfo = lensInfo;
        }

        public OptionButton getButton() {
            return button;
        }

        public LensInfo getLensInfo() {
            return lensInfo;
        }
    }

}
