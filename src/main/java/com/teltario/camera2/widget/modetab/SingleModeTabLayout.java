/*
 * Shows one mode label with a close button and forwards close clicks to a listener. The listener
 * starts as the interface's NULL instance, and the click handler also tolerates a null listener.
 */
package com.teltario.camera2.widget.modetab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseImageView;
import com.teltario.camera2.widget.BaseRelativeLayout;
import com.teltario.camera2.widget.BaseTextView;

public class SingleModeTabLayout extends BaseRelativeLayout {

    private OnModeTabListener listener = OnModeTabListener.NULL;

    private BaseTextView tabText;

    private View.OnClickListener closeClickListener = v -> {
        if (listener != null) {
            listener.onCloseClicked();
        }
    };

    public SingleModeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up only after inflation, so setSingleModeTabItemText works only after
        // this has run.
        tabText = findViewById(R.id.single_mode_tab_item);
        BaseImageView closeBtn = findViewById(R.id.single_mode_tab_close_button);
        closeBtn.setOnClickListener(closeClickListener);
    }

    public void setSingleModeTabItemText(int resId) {
        tabText.setText(resId);
        tabText.setSelected(true);
    }

    public void setSingleModeTabLayoutListener(OnModeTabListener listener) {
        this.listener = listener;
    }

    public interface OnModeTabListener {
        OnModeTabListener NULL = new NullSingleModeTabLayoutListener();

        void onCloseClicked();
    }

}
