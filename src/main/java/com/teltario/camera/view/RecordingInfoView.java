/*
 * Shows a recording indicator and elapsed time, visible only while the mode is VIDEO and capture
 * is on. Each of the three setters stores one field and calls updateView, which redraws the text
 * and visibility from all three. The order of the setter calls therefore does not matter.
 */
package com.teltario.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.camera.R;
import com.teltario.camera.Utility;
import com.teltario.camera.wear.DeviceStats;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class RecordingInfoView extends LinearLayout{
	private static final String TAG = "AsusWear-RecordingInfoView";

	private static final SimpleDateFormat sFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
	private static final Date sDate = new Date(0);

	private ImageView mRecordingIcon;
	private TextView mRecordingText;
	private boolean mIsCaptureing;
	/**
	 * Elapsed time starts at 0 until setRecordingTime is called.
	 */
	private long mRecordingTime = 0;
	/**
	 * Stays null until setMode is called, which keeps the view hidden.
	 */
	private DeviceStats.Mode mCurrentMode;

    public RecordingInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        sFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mRecordingIcon = (ImageView)findViewById(R.id.info_recording_icon);
        mRecordingText = (TextView)findViewById(R.id.info_recording_text);
        // Starts hidden until updateView sees VIDEO mode with capture on.
        setVisibility(View.INVISIBLE);
    }

    public void setMode(DeviceStats.Mode mode){
    	mCurrentMode = mode;
    	updateView();
    }

    public void setCapturing(boolean capturing) {
        this.mIsCaptureing = capturing;
        updateView();
    }

    public void setRecordingTime(long time) {
        this.mRecordingTime = time;
        updateView();
    }

    private void updateView(){
    	try{
    		mRecordingText.setText(parseTime());

    		// For example, setCapturing(true) while the mode is still PICTURE keeps the view
    		// hidden until setMode(VIDEO) arrives.
    		if(mCurrentMode == DeviceStats.Mode.VIDEO && mIsCaptureing) {
    			setVisibility(View.VISIBLE);
    		}else {
    			setVisibility(View.INVISIBLE);
    		}
    		invalidate();
    	} catch (Exception e) {
    		Log.e(TAG, "updateView() Fail : "+ e.getMessage());
    	}
    }

    private String parseTime() {
        return Utility.formatRecordingTimeString(mRecordingTime);
    }

}
