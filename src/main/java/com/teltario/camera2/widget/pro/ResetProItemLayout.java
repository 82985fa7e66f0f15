/*
 * Provides a pro menu item that changes no setting itself: it shows a fixed label and reports a
 * tap as a reset request to a ResetProItemListener. Taps are dropped while a capture is in
 * progress, and initItem enables it regardless of the feature set, so it passes the menu's enabled
 * check.
 */
package com.teltario.camera2.widget.pro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.camera.core.capture.CaptureState;
import app.camera.core.config.FeatureSet;
import app.camera.core.util.DebugLog;

import com.teltario.camera2.widget.CaptureUtils;

public class ResetProItemLayout extends ProItemLayout {

    public interface ResetProItemListener{
        void onResetClick(ProItem proItem);
    }

    private ResetProItemListener listener = null;

    public ResetProItemLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void updateText() {
        // Any failure to resolve the label, such as a missing text resource, is logged and leaves
        // the previous text in place.
        try {
            String labelText = getContext().getResources().getString(ProItemTexts.getTextResId(this.getProItemId()));
            setText(labelText);
        }
        catch(Exception e) {
            DebugLog.d("ResetProItemLayout", "update "+this.getProItemId().toString() +" text fail!");
            e.printStackTrace();
        }

    }

    @Override
    public void initItem(ProItem proItem, CaptureState captureState, FeatureSet features){
        super.initItem(proItem,captureState,features);

        this.updateText();
        this.setEnabled(true);
    }

    @Override
    protected void onItemClick(ProItem proItem){
        if( listener != null ){
            listener.onResetClick(proItem);
        }
    }

    @Override
    protected View.OnClickListener getOnClickListener(){
        // A fresh listener is built per call, and it reads the item id at tap time rather than
        // when it was created.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.d("ResetProItemLayout","onClick item: " + getProItemId().toString());
                // While a capture is running the tap is only logged and the reset listener is not
                // called.
                if( CaptureUtils.isCapturing(getCameraAppController()) ){
                    DebugLog.d("ResetProItemLayout","Capturing, skip onClick");
                    return;
                }
                onItemClick(getProItemId());
            }
        };
    }


    public void setResetProItemListener(ResetProItemListener listener){
        this.listener = listener;
    }
}
