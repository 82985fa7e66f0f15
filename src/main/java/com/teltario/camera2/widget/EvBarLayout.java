/*
 * Places and drives an exposure-compensation slider next to the current focus point. initResources
 * must run first: it sets the focus-icon size and bar size, and until then computeBarPosition
 * returns null, so the bar never moves. setEvValues takes a list whose first element is a Point,
 * places the layout beside that point for the current orientation, and shows it with the
 * plus/minus icons hidden. slideBar turns drag deltas into movement along the rotated bar, reveals
 * the icons, and hides them again 2 s after the last drag. Index changes reported by EvBar come
 * back through onExposureSelected and go to the controller.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.camera.core.CameraAppController;
import app.camera.core.feature.ExposureCompensationFeature;

import com.teltario.camera.R;

import java.util.List;

public class EvBarLayout extends BaseRelativeLayout implements EvBar.OnIndexChangeListener, OrientationListener {
    private ImageView plusIcon;
    private ImageView minusIcon;
    private RotateLayout rotateLayout;
    private EvBar evBar;

    /**
     * Size and orientation fields start at -1, meaning unset; computeBarPosition refuses to place
     * the bar while orientation or either focus-icon size is negative.
     */
    private int focusIconWidth = -1;
    private int focusIconHeight = -1;
    private int orientation = -1;
    /**
     * Last index passed to setExposureOptions; clear() puts EvBar back to it, and -1 means none
     * has been set yet.
     */
    private int slideIndex = -1;
    private int barHeight = -1;
    private int barWidth = -1;
    /**
     * Only element 0 is read, cast to Point. The list is kept so an orientation change can
     * re-place the bar, and it is set to null by clear().
     */
    private List evValues = null;
    /**
     * Stays null until the first placement succeeds; getEvBarArea reads it without a check.
     */
    private Point barPosition = null;
    private CameraAppController evListener = null;

    /**
     * Mirrors setEnabled; while false, slideBar and setEvValues only hide the layout.
     */
    private boolean mIsEnabled = false;

    public EvBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Posted 2000 ms after each slide and removed at the start of the next one, so the icons
     * disappear only once dragging has paused for 2 s.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideIcons();
        }
    };

    /**
     * Hides only the plus/minus icons and the bar line; the layout itself stays visible.
     */
    final void hideIcons() {
        plusIcon.setVisibility(INVISIBLE);
        minusIcon.setVisibility(INVISIBLE);
        evBar.setDrawLine(false);
    }

    /**
     * True only when both icons are visible; a single hidden icon makes slideBar show both again.
     */
    private boolean areIconsVisible() {
        return plusIcon.getVisibility() == VISIBLE &&
                minusIcon.getVisibility() == VISIBLE;
    }

    /**
     * Only a set index is restored. The initial -1 leaves the bar as it is.
     */
    private void restoreSlideIndex() {
        if (slideIndex >= 0) {
            evBar.setSlideIndex(slideIndex);
        }
    }

    private void showIcons() {
        plusIcon.setVisibility(VISIBLE);
        minusIcon.setVisibility(VISIBLE);
        evBar.setDrawLine(true);
    }

    /**
     * Returns the top-left translation for the bar, or null when there is no point, no orientation
     * or no focus-icon size; barWidth and barHeight are not checked, as initResources sets them
     * together with the icon size.
     */
    private Point computeBarPosition(List evValues) {
        if (null == evValues || evValues.size() <= 0 ||
                orientation < 0 || focusIconWidth < 0 || focusIconHeight < 0) {
            return null;
        }

        int originalBarPositionX = ((Point) evValues.get(0)).x;
        int originalBarPositionY = ((Point) evValues.get(0)).y;

        int barPositionX, barPositionY;
        switch (orientation) {
            // Bar goes right of the focus icon and flips left near the right edge. Example: width
            // 1080, icon width 200, barWidth 60, x 1000: the limit is 1080-100-60=920, so x
            // becomes 1000-100-60=840; at x 500 it is 600.
            case 0:
                barPositionX = originalBarPositionX + (focusIconWidth / 2);
                if (originalBarPositionX > getWidth() - focusIconWidth / 2 - barWidth) {
                    barPositionX = originalBarPositionX - focusIconWidth / 2 - barWidth;
                }
                barPositionY = originalBarPositionY - barHeight / 2;
                break;
            // When rotated, the bar's long side lies along X, so barHeight centres X and barWidth
            // offsets Y. The bar sits above the icon and moves below it when less than half the
            // icon height plus barWidth remains above.
            case 90:
                barPositionX = originalBarPositionX - barHeight / 2;
                barPositionY = originalBarPositionY - focusIconHeight / 2;
                if (originalBarPositionY < focusIconHeight / 2 + barWidth) {
                    barPositionY = originalBarPositionY + focusIconHeight / 2;
                } else {
                    barPositionY -= barWidth;
                }
                break;
            // Bar goes left of the icon and flips right when too close to the left edge.
            case 180:
                barPositionX = originalBarPositionX - focusIconWidth / 2;
                if (originalBarPositionX < focusIconWidth / 2 + barWidth) {
                    barPositionX = originalBarPositionX + focusIconWidth / 2;
                } else {
                    barPositionX -= barWidth;
                }
                barPositionY = originalBarPositionY - barHeight / 2;
                break;
            // Bar goes below the icon and flips above when it would pass the bottom edge.
            case 270:
                barPositionX = originalBarPositionX - barHeight / 2;
                barPositionY = originalBarPositionY + focusIconHeight / 2;
                if (originalBarPositionY > getHeight() - focusIconHeight / 2 - barWidth) {
                    barPositionY = originalBarPositionY - focusIconHeight / 2 - barWidth;
                }
                break;
            // Any other angle gives no position, so moveBar keeps the previous translation.
            default:
                return null;
        }
        return new Point(barPositionX, barPositionY);
    }

    /**
     * Applies the computed position as a view translation; on null both the translation and
     * barPosition keep their old values.
     */
    private void moveBar(List evValues) {
        Point p = computeBarPosition(evValues);
        if (null == p) {
            return;
        }

        barPosition = p;
        setTranslationX(barPosition.x);
        setTranslationY(barPosition.y);
    }

    /**
     * Maps the drag onto the bar's axis: at 0 it uses dY, at 90 dX, and at 180 and 270 the negated
     * values, so the slide follows the rotated bar. At an unknown angle nothing slides, but the
     * icons still show and the hide is rescheduled.
     */
    public void slideBar(int dX, int dY) {
        if (!mIsEnabled) {
            hide();
            return;
        }

        removeCallbacks(hideRunnable);

        if (!areIconsVisible()) {
            showIcons();
        }

        switch (orientation) {
            case 0:
                evBar.slideBy(dY);
                break;
            case 90:
                evBar.slideBy(dX);
                break;
            case 180:
                evBar.slideBy(-dY);
                break;
            case 270:
                evBar.slideBy(-dX);
                break;
        }

        postDelayed(hideRunnable, 2000L);
    }

    @Override
    public void onOrientationChanged(int newOrientation, boolean animation) {
        rotateLayout.onOrientationChanged(newOrientation, animation);
        orientation = newOrientation;
        moveBar(evValues);
    }

    /**
     * Dropping evValues makes show() a no-op until setEvValues supplies a point again.
     */
    public void clear() {
        restoreSlideIndex();
        evValues = null;
        hide();
    }

    /**
     * Precondition: a successful placement has set barPosition; the area's size comes from
     * rotateLayout.
     */
    public Rect getEvBarArea() {
        return new Rect(barPosition.x, barPosition.y,
                barPosition.x + rotateLayout.getWidth(),
                barPosition.y + rotateLayout.getHeight());
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rotateLayout = (RotateLayout) findViewById(R.id.ev_bar_rotate_layout);
        rotateLayout.setEnabled(true);
        evBar = (EvBar) findViewById(R.id.ev_bar);
        evBar.setOnIndexChangeListener(this);
        plusIcon = (ImageView) findViewById(R.id.ev_bar_plus_icon);
        minusIcon = (ImageView) findViewById(R.id.ev_bar_minus_icon);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mIsEnabled = enabled;
    }

    /**
     * Icons start hidden on every show, so they appear only once the user slides.
     */
    public void show() {
        if (evValues != null) {
            hideIcons();
            setVisibility(VISIBLE);
        }
    }

    /**
     * A null or empty list keeps the previous point, so the bar is re-placed where it was and
     * shown again.
     */
    public void setEvValues(List evValues) {
        if (!mIsEnabled) {
            hide();
            return;
        }

        if (evValues != null && evValues.size() > 0) {
            this.evValues = evValues;
        }
        moveBar(this.evValues);
        show();
    }

    public void setExposureOptions(int slideIndex, int totalStep,
            ExposureCompensationFeature.Option[] exposuretOptionList) {

        this.slideIndex = slideIndex;

        evBar.setSlideIndex(slideIndex);
        evBar.setTotalSteps(totalStep);
        evBar.setExposureCompensationOptionList(exposuretOptionList);
    }

    /**
     * barHeight adds both icon heights to the track height, e.g. 48+48+300=396 px; focus sizes
     * come from the provider once, so later changes to the icon are not picked up.
     */
    public void initResources(CameraAppController listener,
                              VisualFocusSizeProvider visualFocusSizeProvider) {
        evListener = listener;

        Resources resources = getContext().getResources();

        Drawable ev_bar_plus_icon = resources.getDrawable(R.drawable.ic_ev_bar_plus, null);
        Drawable ev_bar_minus_icon = resources.getDrawable(R.drawable.ic_ev_bar_minus, null);

        focusIconWidth = visualFocusSizeProvider.getVisualFocusIconWidth();
        focusIconHeight = visualFocusSizeProvider.getVisualFocusIconHeight();
        barHeight = ev_bar_plus_icon.getIntrinsicHeight() +
                ev_bar_minus_icon.getIntrinsicHeight() +
                resources.getDimensionPixelOffset(R.dimen.ev_bar_height);

        barWidth = resources.getDimensionPixelOffset(R.dimen.ev_bar_width);
    }

    @Override
    public void onExposureSelected(ExposureCompensationFeature.Option opt) {
        if (evListener != null) {
            evListener.setExposureCompensation(opt);
        }

    }

    /**
     * Supplies the focus-icon size that computeBarPosition uses to keep the bar clear of the icon.
     */
    public interface VisualFocusSizeProvider {
        int getVisualFocusIconWidth();
        int getVisualFocusIconHeight();
    }
}
