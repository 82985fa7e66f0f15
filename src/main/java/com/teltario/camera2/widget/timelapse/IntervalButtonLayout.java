/*
 * Wraps a single time-lapse interval OptionButton so callers can set its image, click handler and
 * orientation without reaching into the layout. The button is looked up in onFinishInflate, so
 * every setter needs inflation to have finished first.
 */
package com.teltario.camera2.widget.timelapse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.teltario.camera.R;
import com.teltario.camera2.widget.OptionButton;
import com.teltario.camera2.widget.OrientationAware;

public class IntervalButtonLayout extends FrameLayout implements OrientationAware {
  private OptionButton intervalButton;

  public IntervalButtonLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    intervalButton = (OptionButton) findViewById(R.id.button_time_lapse_interval);
  }

  public void setButtonRes(int res) {
    intervalButton.setImageResource(res);
  }

  public void setOnButtonClickListener(View.OnClickListener listener) {
    intervalButton.setOnClickListener(listener);
  }

  @Override
  public void onOrientationChanged(int degree, boolean emitOnView) {
    intervalButton.onOrientationChanged(degree, emitOnView);
  }
}
