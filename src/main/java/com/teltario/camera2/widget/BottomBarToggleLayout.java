/*
 * Wraps one toggle button whose selected state is reported to a listener on every change. setup
 * sets the icon, stores the listener, forces the unselected state (which already reports false
 * once), installs a click handler that flips the state, and passes id to rotate as the degree.
 * onFinishInflate must have found the button before setup runs.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.camera.core.util.Logger;

import com.teltario.camera.R;

public class BottomBarToggleLayout extends BaseRelativeLayout
        implements OrientationListener {

    private OptionButton toggleButton;
    private SelectionListener selectionListener;


    public BottomBarToggleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Notifies the listener even when the state does not change, so it needs setup to have stored
     * a listener first.
     */
    private void updateSelected(boolean selected) {
        toggleButton.setSelected(selected);
        selectionListener.onSelectedChanged(selected);
    }

    public void setup(int id, int drawableId, SelectionListener listener) {
        toggleButton.setImageDrawable(getResources().getDrawable(drawableId, null));

        selectionListener = listener;

        updateSelected(false);

        View.OnClickListener onClickListener = view -> {
            updateSelected(!toggleButton.isSelected());
            Logger.i("BottomBarToggleLayout", "mToggleButton is selected: " + toggleButton.isSelected());
        };

        toggleButton.setOnClickListener(onClickListener);

        // The id argument is used as the rotation degree, applied without animation.
        rotate(id, false);
    }


    @Override
    public void rotate(int degree, boolean animation) {
        toggleButton.rotate(degree, animation);

    }

    /**
     * GONE removes the layout from its parent's layout pass, unlike an invisible view.
     */
    public void hide() {
        this.setVisibility(View.GONE);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        toggleButton = (OptionButton) this.findViewById(R.id.bottomBarToggleLayoutBtn);
    }


    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public interface SelectionListener {
        void onSelectedChanged(boolean isSelected);
    }
}
