/*
 * Shows a two-bar audio level meter whose bars are drawables driven through their level.
 * setThresholds stores two threshold tables and a flag that picks between them, reads the margin
 * dimensions and zeroes both bars. setLevels turns raw channel amplitudes into bar levels by
 * counting passed thresholds or by a logarithmic mapping. rotate records the orientation that
 * setLevels later uses to decide whether left and right bars are swapped, and it also turns the
 * layout and its text roots and sets the margins. The child views come from onFinishInflate, so
 * rotate and setLevels need inflation done, and margins stay zero until setThresholds runs.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.teltario.camera.R;

public class AudioIntensityLayout extends RotateLayout {

    private BaseImageView leftChannelBar;
    private BaseImageView rightChannelBar;
    private RotateLayout leftChannelTextRoot;
    private RotateLayout rightChannelTextRoot;
    /**
     * Last degree passed to rotate; setLevels reads it to choose between straight and swapped
     * channel-to-bar mapping.
     */
    private int orientation = 0;
    private int[] ozoThresholds;
    private int[] thresholds;
    /**
     * Selects ozoThresholds over thresholds in setLevels and, when true, turns off the left/right
     * swap for rotated orientations.
     */
    private boolean ozoApplied;
    private int marginStart;
    private int marginTopPortrait;
    private int marginTopLandscape;


    public AudioIntensityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always rotates without animation, whatever flag the caller of rotate passed.
     */
    private void rotateTextRoots(int degree) {
        leftChannelTextRoot.rotate(degree, false);
        rightChannelTextRoot.rotate(degree, false);
    }

    public void setLevels(int levelLeftChannel, int levelRightChannel) {
        int[] levelTable = ozoApplied ? ozoThresholds : thresholds;
        int barLevelLeftChannel;
        int barLevelRightChannel;
        // Only a table of exactly ten entries is used; null or any other length falls to the
        // logarithmic branch. Example with table 10,20,…,100, left 35, right 5: the loop counts
        // thresholds 10, 20 and 30 for the left channel, stops at 40, and gives left 3, right 0.
        if(levelTable != null && levelTable.length == 10) {
            barLevelLeftChannel = 0;
            barLevelRightChannel = 0;
            int maxInput = Math.max(levelLeftChannel, levelRightChannel);
            int   max = levelTable.length;
            for(int i = 0; i < max; i++) {
                int level = levelTable[i];
                // Thresholds are read as ascending: once the louder channel is below one, neither
                // channel can pass a later one, so the loop stops.
                if(maxInput < level) {
                    break;
                }

                if(levelLeftChannel >= level) {
                    barLevelLeftChannel++;
                }

                if(levelRightChannel >= level) {
                    barLevelRightChannel++;
                }
            }
        } else {
            // No threshold table: map the amplitude logarithmically onto the bar levels
            double levelLeftChannelDecibel = Math.log10(levelLeftChannel);
            double levelRightChannelDecibel = Math.log10(levelRightChannel);
            // Eleven steps, then clamped to at most 10, so this branch yields bar levels 0 to 10.
            int bar_bound = 11;
            int BOUND_NEGATIVE = 1;
            int BOUND_POSITIVE = 32768;
            // log10(1) is 0, so subtracting the minimum changes nothing; the range top is
            // log10(32768), about 4.515.
            double levelLeftChannelMin = Math.log10(BOUND_NEGATIVE);
            double levelLeftChannelMax = Math.log10(BOUND_POSITIVE);
            double levelRightChannelMin = Math.log10(BOUND_NEGATIVE);
            double levelRightChannelMax = Math.log10(BOUND_POSITIVE);
            levelLeftChannelDecibel -= levelLeftChannelMin;
            levelRightChannelDecibel -= levelRightChannelMin;
            levelLeftChannelMax -= levelLeftChannelMin;
            levelRightChannelMax -= levelRightChannelMin;
            // A level of 0 gives log10 of negative infinity, which Math.max lifts to 0; a negative
            // level gives NaN, which casts to int 0, so both end at bar 0. Example: level 1000
            // gives 3 / 4.515 ≈ 0.664, times 11 is 7.3, bar 7; level 32768 gives 11, clamped to
            // 10.
            double levelLeftChannelRatio = Math.max(levelLeftChannelDecibel, 0.0D) / levelLeftChannelMax;
            double levelRightChannelRatio = Math.max(levelRightChannelDecibel, 0.0D) / levelRightChannelMax;
            barLevelLeftChannel = Math.min((int) (levelLeftChannelRatio * (double) bar_bound), bar_bound - 1);
            barLevelRightChannel = Math.min((int) (levelRightChannelRatio * (double) bar_bound), bar_bound - 1);
        }

        if(ozoApplied) {
            leftChannelBar.getDrawable().setLevel(barLevelLeftChannel);
            rightChannelBar.getDrawable().setLevel(barLevelRightChannel);
        } else {
            // Orientations 90 and 180 show the left channel on the right bar and the reverse; a
            // degree other than the four listed sets no level at all.
            int defaultOrientation = orientation;
            switch(defaultOrientation) {
                case 0:
                case 270:
                    leftChannelBar.getDrawable().setLevel(barLevelLeftChannel);
                    rightChannelBar.getDrawable().setLevel(barLevelRightChannel);
                    break;
                case 90:
                case 180:
                    leftChannelBar.getDrawable().setLevel(barLevelRightChannel);
                    rightChannelBar.getDrawable().setLevel(barLevelLeftChannel);
            }
        }

    }

    /**
     * Must run before rotate for the margins to hold real values; the closing setLevels(0, 0)
     * redraws both bars from zero input under the new table.
     */
    public void setThresholds(int[] ozoThresholds, int[] thresholds, boolean ozoApplied) {
        this.ozoApplied = ozoApplied;
        this.ozoThresholds = ozoThresholds;
        this.thresholds = thresholds;

        Resources res = getContext().getResources();
        marginStart = res.getDimensionPixelSize(R.dimen.audio_intensity_layout_margin_start);
        marginTopPortrait = res.getDimensionPixelSize(R.dimen.audio_intensity_layout_margin_top_portrait);
        marginTopLandscape = res.getDimensionPixelSize(R.dimen.audio_intensity_layout_margin_top_landscape);

        setLevels(0, 0);
    }

    /**
     * Degrees 0 and 180 use the portrait margin and upright text; 90 and 270 use the landscape
     * margin and text turned 270. The layout itself is turned 180 for 90 and 180, and 0 otherwise.
     * Any other degree is only recorded. The cast needs FrameLayout layout params from the parent.
     */
    @Override
    public void rotate(int degree, boolean animation) {
        orientation = degree;

        FrameLayout.LayoutParams originLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();

        switch(degree) {
            case 0:
                super.rotate(0, animation);
                rotateTextRoots(0);
                originLayoutParams.setMargins(marginStart, marginTopPortrait, 0, 0);

                break;
            case 90:
                super.rotate(180, animation);
                rotateTextRoots(270);
                originLayoutParams.setMargins(marginStart, marginTopLandscape, 0, 0);

                break;
            case 180:
                super.rotate(180, animation);
                rotateTextRoots(0);
                originLayoutParams.setMargins(marginStart, marginTopPortrait, 0, 0);

                break;
            case 270:
                super.rotate(0, animation);
                rotateTextRoots(270);
                originLayoutParams.setMargins(marginStart, marginTopLandscape, 0, 0);

                break;
        }

    }

    /**
     * INVISIBLE keeps the meter's space in the layout; the check skips redundant visibility
     * changes.
     */
    public void hide() {
        if (getVisibility() != View.INVISIBLE) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftChannelBar = (BaseImageView) findViewById(R.id.audio_intensity_left_channel_bar);
        leftChannelTextRoot = (RotateLayout) findViewById(R.id.audio_intensity_left_channel_text_root);
        rightChannelBar = (BaseImageView) findViewById(R.id.audio_intensity_right_channel_bar);
        rightChannelTextRoot = (RotateLayout) findViewById(R.id.audio_intensity_right_channel_text_root);
    }

    /**
     * Only updates the flag; the bars keep their current levels until the next setLevels call.
     */
    public void setOZOApplied(boolean ozoApplied) {
        if (ozoApplied != this.ozoApplied) {
            this.ozoApplied = ozoApplied;
        }
    }

    public void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }
}
