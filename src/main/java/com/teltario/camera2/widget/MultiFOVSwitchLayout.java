/*
 * Builds one inflated switch button per FOV info entry and keeps a single reference to the
 * selected one, which answers every query about the selected lens and the layout state.
 * setFovInfoList passes the list to the base class and rebuilds the buttons only when the base
 * class reports that a reload is needed. A rebuild drops all child views and clears the selection,
 * so setFOVSelected has to be called again afterwards. Enable, numbed, orientation and gesture
 * calls go out to every current button.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import app.camera.common.lens.CameraLensInfo;
import app.camera.common.setting.FOVConfig;
import app.camera.common.util.Logger;

import com.teltario.camera.R;

import java.util.ArrayList;
import java.util.List;

public class MultiFOVSwitchLayout extends BaseFOVSwitchLayout {

    private Context mContext;
    /**
     * Holds FOVSwitchButton objects in the same order as the info list they were built from;
     * getFOVSwitchLayoutState reads positions 0, 1 and 2 of this list as primary, secondary and
     * tertiary.
     */
    private List fovButtons = new ArrayList();
    /**
     * Null means nothing is selected; the getters then log and return a fallback value.
     */
    FOVSwitchButton selectedButton = null;

    /**
     * One listener instance is shared by all buttons, so a long press on any button reaches
     * onButtonLongPress the same way.
     */
    private FOVSwitchButton.LongPressListener stateChangeListener =  () -> {
        onButtonLongPress();
    };

    private OnClickListener buttonClickListener = new FOVSwitchButtonClickListener(this);

    public MultiFOVSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * An empty info list is only logged; the loop then adds nothing, leaving the layout with no
     * buttons and no selection. Each button is inflated without attaching to the parent, so it is
     * added exactly once through addView and appended to fovButtons at the same index.
     */
    private void rebuildButtons() {
        List fovInfoList = getFOVInfoList();
        if( fovInfoList.size() <= 0 )
            Logger.d("MultiFOVSwitchLayout", "FOVInfo list is empty!");
        // Views, list and selection are cleared together so that selectedButton never points at a
        // button that has left the layout.
        removeAllViews();
        fovButtons.clear();
        selectedButton = null;

        FOVSwitchButton button;
        for( int btnIdx = 0; btnIdx < fovInfoList.size(); btnIdx++ ) {
            button = (FOVSwitchButton)LayoutInflater.from(mContext).inflate(R.layout.fov_switch_button, this, false);
            button.bindLens((CameraLensInfo.FOVInfo)fovInfoList.get(btnIdx));
            button.setFOVSwitchButtonListener(stateChangeListener);
            button.setOnClickListener(buttonClickListener);
            addView(button);
            fovButtons.add(button);
        }
    }

    @Override
    public void applyState(int refLightSource, boolean isUnifyToolBar) {
        for( Object buttonObj : fovButtons )
            ((FOVSwitchButton)buttonObj).onOrientationChanged( refLightSource, isUnifyToolBar );
    }

    @Override
    protected ZoomFovState getFOVSwitchLayoutState() {
        int btnNum = fovButtons.size();
        if( btnNum == 1 ) {
            if( selectedButton != null )
                return ZoomFovState.SINGLE_FOV;
        }
        else if( btnNum == 2 ) {
            if( selectedButton != null ) {
                if( selectedButton.getFOVType() == ((FOVSwitchButton)fovButtons.get(0)).getFOVType() )
                    return ZoomFovState.DUAL_FOV_PRIMARY;
                else if( selectedButton.getFOVType() == ((FOVSwitchButton)fovButtons.get(1)).getFOVType() )
                    return ZoomFovState.DUAL_FOV_SECONDARY;
            }
        }
        else if( btnNum == 3 ) {
            if( selectedButton != null ) {
                if( selectedButton.getFOVType() == ((FOVSwitchButton)fovButtons.get(0)).getFOVType() )
                    return ZoomFovState.TRIPLE_FOV_PRIMARY;
                else if( selectedButton.getFOVType() == ((FOVSwitchButton)fovButtons.get(1)).getFOVType() )
                    return ZoomFovState.TRIPLE_FOV_SECONDARY;
                else if( selectedButton.getFOVType() == ((FOVSwitchButton)fovButtons.get(2)).getFOVType() )
                    return ZoomFovState.TRIPLE_FOV_TERTIARY;
            }
        }
        return ZoomFovState.NONE;
    }

    @Override
    public String getSelectedFOVDisplayName() {
        if( selectedButton != null )
            return selectedButton.getDisplayName();
        else {
            Logger.d("MultiFOVSwitchLayout", "No selected fov, can't get its display name.");
            // Without a selection the display name falls back to an empty string.
            return "";
        }
    }

    @Override
    public String getSelectedFOVLensId() {
        if( selectedButton != null )
            return selectedButton.getLensId();
        else {
            Logger.d("MultiFOVSwitchLayout", "No selected fov, use default lens id.");
            // Unlike the name and type getters, this one falls back to the base class's default
            // lens id instead of an empty value.
            return getDefaultLensId();
        }
    }

    @Override
    public String getSelectedFOVLensType() {
        if( selectedButton != null )
            return selectedButton.getLensType();
        else {
            Logger.d("MultiFOVSwitchLayout", "No selected fov, can't get its lens type.");
            return "";
        }
    }

    @Override
    public FOVConfig.FOVType getSelectedFOVType() {
        if( selectedButton != null )
            return selectedButton.getFOVType();
        else {
            Logger.d("MultiFOVSwitchLayout", "No selected fov, can't get its fov type.");
            // FOV_UNDEFINED is the fallback when nothing is selected.
            return FOVConfig.FOVType.FOV_UNDEFINED;
        }
    }

    @Override
    public void cancelGesture() {
        for( Object buttonObj : fovButtons )
            ((FOVSwitchButton)buttonObj).resetGestureState();
    }

    @Override
    public boolean isGestureActive() {
        for( Object buttonObj : fovButtons ) {
            // Only LONG_PRESS and DRAG count as active; any other gesture state on a button is
            // ignored.
            FOVSwitchButton.GestureState gestureState = ((FOVSwitchButton)buttonObj).getGestureState();
            if( gestureState == FOVSwitchButton.GestureState.LONG_PRESS || gestureState == FOVSwitchButton.GestureState.DRAG ) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for( Object buttonObj : fovButtons ) {
            ((FOVSwitchButton)buttonObj).setEnabled( enabled );
        }
    }

    @Override
    public void setFOVSelected( FOVConfig.FOVType fovType ) {
        Logger.d("MultiFOVSwitchLayout", "[setFOVSelected] " + fovType);
        // Skips the work when the same type is already selected. The isSelected check still lets
        // the call re-apply the state if that button's selected flag was cleared elsewhere.
        if( selectedButton != null && selectedButton.getFOVType() == fovType && selectedButton.isSelected() ) {
            return;
        }
        FOVSwitchButton button;
        // Every button is updated: matching ones are selected and the rest are deselected. If
        // several buttons match, each is marked selected and selectedButton ends up as the last of
        // them. If none matches, all are deselected but selectedButton keeps its old value, except
        // for FOV_UNDEFINED, which clears it below.
        for( Object buttonObj : fovButtons ) {
            button = ((FOVSwitchButton)buttonObj);
            if( button.getFOVType() == fovType ) {
                button.setSelected(true);
                selectedButton = button;
                Logger.d("MultiFOVSwitchLayout", "Set fov with FOVType: " + fovType + " as selected.");
            }
            else {
                button.setSelected(false);
            }
        }
        if( fovType == FOVConfig.FOVType.FOV_UNDEFINED ) {
            selectedButton = null;
        }
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        for( Object buttonObj : fovButtons )
            ((FOVSwitchButton)buttonObj).setNumbed( numbed );
    }

    @Override
    public boolean setFovInfoList(List fovInfoList) {
        // Buttons are rebuilt only when the base class returns true; otherwise the existing
        // buttons and their selection stay as they are.
        boolean isReloadNeeded = super.setFovInfoList(fovInfoList);
        if( isReloadNeeded ) {
            rebuildButtons();
        }
        return isReloadNeeded;
    }
}
