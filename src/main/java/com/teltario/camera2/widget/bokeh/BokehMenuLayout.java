/*
 * Shows a bokeh aperture control made of an icon, a seek bar and a text label, all driven by one
 * current aperture level. bind fills the choices from the mode's bokeh feature and the saved
 * setting, then installs the seek bar listener. That listener snaps each progress value to a level
 * index, updates the icon level and the label, and reports a new level to the MenuListener.
 * onOrientationChanged turns the icon through its own handler and animates the label along the
 * shortest arc. onFinishInflate must run before bind or onOrientationChanged, because both use the
 * child views it looks up.
 */
package com.teltario.camera2.widget.bokeh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltario.camera.R;
import com.teltario.camera2.feature.BokehFeature;
import com.teltario.camera2.feature.BeautyFeatureRegistry;
import com.teltario.camera2.config.CameraModeConfig;
import com.teltario.camera2.setting.CameraSettings;
import com.teltario.camera2.util.CameraLog;
import com.teltario.camera2.widget.OptionButton;
import com.teltario.camera2.widget.OrientationAware;

public class BokehMenuLayout extends LinearLayout implements OrientationAware {
  /**
   * Progress units per aperture level; the seek bar runs 0 to 100, so progress divided by this
   * picks a level.
   */
  private static final int APERTURE_STEP = BokehFeature.ApertureLevel.getStrengthStep();

  private OptionButton apertureIcon;
  private SeekBar apertureSeekBar;
  private TextView apertureText;

  /**
   * Stays null when the mode has no bokeh feature; seek bar moves are then logged but change
   * nothing.
   */
  private BokehFeature.ApertureLevel[] apertureOptions;
  private BokehFeature.ApertureLevel currentAperture;

  /**
   * Accumulated, unwrapped label rotation, so each animation targets the last angle plus only the
   * short delta.
   */
  private int totalRotation = 0;
  /**
   * Last orientation received, used to work out the next delta.
   */
  private int orientation = 0;

  private MenuListener menuListener;

  public interface MenuListener {
    void onBokehApertureOptionChange(BokehFeature.ApertureLevel   aperture);
  }
  
	private SeekBar.OnSeekBarChangeListener seekBarListener=new SeekBar.OnSeekBarChangeListener() {
	    public void onStopTrackingTouch(SeekBar seekBar) {
	    }
	    public void onStartTrackingTouch(SeekBar seekBar) {
	    }
	    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	   	 	int iProgress = progress;
			// Round the progress to the nearest aperture level
			int ratio = iProgress / APERTURE_STEP;
			int mod = iProgress % APERTURE_STEP;
			int stepIndex = (mod < APERTURE_STEP / 2) ? ratio : ratio + 1;
			int index=clampLevel(stepIndex, 0, 10);

			CameraLog.d("BokehMenuLayout", "onProgressChanged, progress=" + iProgress + ", level=" + index);

	      if (apertureOptions == null) {
	        return;
	      }
	      BokehFeature.ApertureLevel aperture = apertureOptions[index];
	      // Only a change of level updates the views and notifies, so dragging within one level
	      // stays silent.
	      if (aperture != currentAperture) {
	        currentAperture = aperture;
	        apertureIcon.getDrawable().setLevel(index);
	        apertureText.setText(currentAperture.getLabel());
	        notifyApertureChanged(currentAperture);
	      }	      
	    }
	};
  
  public BokehMenuLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    apertureIcon = (OptionButton) findViewById(R.id.bokeh_aperture_icon);
    apertureSeekBar = (SeekBar) findViewById(R.id.bokeh_aperture_seek_bar);
    apertureText = (TextView) findViewById(R.id.bokeh_aperture_text);
  }

  public void bind(CameraSettings settings, CameraModeConfig modeConfig) {
    BokehFeature feature = (BokehFeature) modeConfig.getFeature(BeautyFeatureRegistry.BeautyFeatureType.BOKEH_APERTURE_FEATURE);

    if (feature != null) {
      apertureOptions = feature.getApertureLevels();
    }
    // Set before the listener is attached, so the setProgress call below only notifies when the
    // saved strength rounds to a different level.
    currentAperture = settings.getBokehAperture();
    apertureIcon.getDrawable().setLevel(currentAperture.ordinal());
    apertureSeekBar.setBackground(new ApertureSeekBarBackground(getContext()));
    apertureSeekBar.setMax(100);
    // Attached before setProgress, so that call runs through onProgressChanged just like a drag.
    apertureSeekBar.setOnSeekBarChangeListener(seekBarListener);
    apertureSeekBar.setProgress(currentAperture.getStrength());

    apertureText.setText(currentAperture.getLabel());
  }

  @Override
  public void onOrientationChanged(int orientation, boolean emitOnView) {
    apertureIcon.onOrientationChanged(orientation, emitOnView);

    int delta = orientation - this.orientation;
    this.orientation = orientation;

    // Rotate the text the shortest way round
    int radDelta = -1 * delta;
    if (radDelta >= 180) {
      radDelta -= 360;
    } else if (radDelta < -180) {
      radDelta += 360;
    }

    totalRotation += radDelta;

    apertureText.animate()
            .setInterpolator(new LinearInterpolator())
            .rotation(totalRotation)
            .setDuration(200);
  }

  public void setBokehMenuListener(MenuListener listener) {
    if (listener != menuListener)
      menuListener = listener;
  }

  private void notifyApertureChanged(BokehFeature.ApertureLevel aperture) {
    if (menuListener != null) {
      menuListener.onBokehApertureOptionChange(aperture);
    }
  }

  private int clampLevel(int level, int min, int max)
  {
    if(level > max) {
      return max;
    } else if(level < min) {
      return min;
    }
    return level;
  }
}
