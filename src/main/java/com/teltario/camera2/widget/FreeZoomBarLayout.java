/*
 * Horizontal zoom bar whose drag point follows the finger and reports its offset as a ratio.
 * onTouchEvent switches the drag point to its dragging image on press, moves it on press and move,
 * and snaps it back to centre on release or cancel. clampOffset limits the offset to half the
 * track width, which init reads from resources. The listener receives the offset divided by that
 * half width, a value from -1 to 1, plus a release notice, so init must run before dragging.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.teltario.camera.R;

public class FreeZoomBarLayout extends BaseFrameLayout implements OrientationListener {
    public interface FreeZoomBarDragListener {
        void onDragMoved(float ratio);

        void onDragReleased();
    }

    private BaseImageView dragPoint;
    private float halfTrackWidth = 0.0f;
    private FreeZoomBarDragListener dragListener = null;
    private BaseImageView zoomInIcon;
    private BaseImageView zoomOutIcon;

    public FreeZoomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void resetDragPoint() {
        this.dragPoint.setTranslationX(0.0f);
        this.dragPoint.setImageResource(R.drawable.ic_free_zoom_drag_point_idle);
        FreeZoomBarDragListener freeZoomBarDragListener = this.dragListener;
        if (freeZoomBarDragListener != null) {
            freeZoomBarDragListener.onDragReleased();
        }
    }

    private void showDraggingImage() {
        this.dragPoint.setImageResource(R.drawable.ic_free_zoom_drag_point_dragging);
    }

    private void moveDragPoint(float touchedX) {
        float offset = clampOffset(touchedX);
        this.dragPoint.setTranslationX(offset);
        FreeZoomBarDragListener freeZoomBarDragListener = this.dragListener;
        if (freeZoomBarDragListener != null) {
            // Example: a halfTrackWidth of 150 and a clamped offset of -75 report a ratio of -0.5.
            freeZoomBarDragListener.onDragMoved(offset / this.halfTrackWidth);
        }
    }

    /**
     * The offset is measured from the drag point's untranslated centre, since getLeft ignores
     * translationX. Example: left 100 and width 40 give a centre of 120, and a touch at x 300 with
     * a half width of 150 yields 180, clamped to 150. A drag point not yet laid out, with width 0,
     * gives 0.
     */
    private float clampOffset(float x) {
        if (this.dragPoint.getWidth() == 0) {
            return 0.0f;
        }
        float offset = x - (((float) this.dragPoint.getLeft()) + (((float) this.dragPoint.getWidth()) * 0.5f));
        float maxOffset = this.halfTrackWidth;
        if (offset > maxOffset) {
            offset = maxOffset;
        } else if (offset < (-maxOffset)) {
            offset = -maxOffset;
        }
        return offset;
    }

    public void init() {
        // Half the bar width, truncated to whole pixels: a 301 px bar gives 150.
        this.halfTrackWidth = (float) ((int) (getContext().getResources().getDimension(R.dimen.free_zoom_bar_width) / 2.0f));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.dragPoint = (BaseImageView) findViewById(R.id.free_zoom_bar_layout_drag_point);
        this.zoomInIcon = (BaseImageView) findViewById(R.id.free_zoom_bar_layout_zoom_in_icon);
        this.zoomOutIcon = (BaseImageView) findViewById(R.id.free_zoom_bar_layout_zoom_out_icon);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps the parent from intercepting the rest of the gesture once the bar gets a touch.
        getParent().requestDisallowInterceptTouchEvent(true);
        int action = event.getActionMasked();
        // Press falls through to moveDragPoint, so the point jumps to the finger at once, and move
        // (2) lands there too. Up (1) and cancel (3) recentre the point and notify release; any
        // other action is consumed with no change.
        if (action == 0) {
            showDraggingImage();
        } else if (action != 1) {
            if (action != 2) {
                if (action != 3) {
                    return true;
                }
                resetDragPoint();
                return true;
            }
        } else {
            resetDragPoint();
            return true;
        }
        moveDragPoint(event.getX());
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The children are found in onFinishInflate, so enable and numb changes need inflation to
        // be finished.
        super.setEnabled(enabled);
        this.dragPoint.setEnabled(enabled);
        this.zoomInIcon.setEnabled(enabled);
        this.zoomOutIcon.setEnabled(enabled);
    }

    public void setFreeZoomBarDragListener(FreeZoomBarDragListener dragListener2) {
        this.dragListener = dragListener2;
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        this.dragPoint.setNumbed(numbed);
        this.zoomInIcon.setNumbed(numbed);
        this.zoomOutIcon.setNumbed(numbed);
    }

    @Override
    public void onOrientationChange(int orientation, boolean animation) {
    }
}
