/*
 * Draws the items of one group on an arc whose centre sits on the right edge of the layout bounds,
 * and turns touches on that arc into focus and selection. layoutRing sizes the ring from the
 * bounds and splits the arc from START_ANGLE down to END_ANGLE evenly among the group's children.
 * onDraw places each item in its segment and draws it. segmentAt maps a touch point back to a
 * segment index. onTouchEvent tracks one press from down to up, reports it to the panel listener
 * and calls onItemFocused and onItemSelected. Nothing is drawn or handled unless the pie is shown
 * (STATE_OPEN) and enabled.
 */
package com.teltario.camera.burst.pie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.animation.Animation;

import com.teltario.camera.burst.AbstractGalleryActivity;
import com.teltario.camera.burst.BurstSelectionListener;
import com.teltario.camera.component.pie.PieListener;

/**
 * A ring of items drawn at the edge of a RenderOverlay (the burst circle bar). The items of the
 * current group sit on an arc, one segment each, from angle 5.0 (radians, counter-clockwise from
 * the right) downwards; touching a segment focuses its item and lifting the finger selects it.
 */
public class PieItem2 extends OverlayRenderer {
    protected static final int STATE_HIDDEN = 0;
    protected static final int STATE_OPEN = 8;

    /** Angle of the first segment's start, and the smallest angle the ring reaches. */
    protected static final float START_ANGLE = 5.0f;
    /**
     * Lower end of the arc in radians; the span START_ANGLE - END_ANGLE (4.14) is what the
     * segments share.
     */
    protected static final float END_ANGLE = 0.86f;

    protected final AbstractGalleryActivity activity;
    protected boolean landscape;
    protected int mState = STATE_HIDDEN;
    protected boolean hasItems = true;
    protected Animation animation = null;

    protected int ringRadius;
    protected int ringCenterX;
    protected int ringCenterY;
    protected int ringSpacing;
    /**
     * Radians per segment; recomputed from the current child count in layoutRing, onDraw and
     * segmentAt.
     */
    protected float itemAngle = 0.3f;
    protected Paint backgroundPaint;
    protected Paint selectedPaint;

    private PieItem currentGroup;
    private PieListener pieListener;
    private BurstSelectionListener panelListener;
    private boolean enabled = true;
    private boolean pressed = false;
    /**
     * Segment of the current press, or -1; ACTION_UP selects this one, not the segment under the
     * lifted finger.
     */
    private int touchSegment = -1;

    public PieItem2(AbstractGalleryActivity activity, boolean landscape) {
        this.activity = activity;
        this.landscape = landscape;
        setup(activity);
    }

    /** Makes the paints and the ring sizes for the context's screen. */
    protected void setup(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        // Ring thickness and item offset scale with screen density: at density 2 the stroke is 20
        // px and ringSpacing 48 px.
        backgroundPaint.setStrokeWidth(Math.round(10 * density));
        backgroundPaint.setColor(Color.argb(230, 72, 75, 82));
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        ringSpacing = Math.round(24 * density);
        // Runs before any layout, with zero bounds, so the ring starts with radius 1 until layout
        // is called.
        layoutRing();
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        super.layout(left, top, right, bottom);
        layoutRing();
    }

    private void layoutRing() {
        int width = right - left;
        int height = bottom - top;
        // With the centre on the right edge only the left part of the ring falls inside the
        // bounds.
        ringCenterX = right;
        ringCenterY = top + height / 2;
        // Radius is two fifths of the smaller side, at least 1: bounds 1000x600 give 240.
        ringRadius = Math.max(1, Math.min(width, height) * 2 / 5);
        int count = currentGroup == null ? 0 : currentGroup.getChildCount();
        // An empty group is treated as one segment, which keeps the division away from zero; four
        // items give (5.0 - 0.86) / 4 = 1.035 rad each.
        itemAngle = (START_ANGLE - END_ANGLE) / Math.max(count, 1);
    }

    public final void setCurrentGroup(PieItem group) {
        currentGroup = group;
        layoutRing();
    }

    public final PieItem getCurrentGroup() {
        return currentGroup;
    }

    public final void setPieListener(PieListener listener) {
        pieListener = listener;
    }

    public final void setPanelListener(BurstSelectionListener listener) {
        panelListener = listener;
    }

    /** Canvas degrees (clockwise) of an arc angle in radians (counter-clockwise). */
    protected final float getArcDegrees(float angle) {
        // Negated because canvas angles turn clockwise with y pointing down: 5.0 rad becomes about
        // -286.5 degrees, which on screen is below and right of the centre.
        return -(float) Math.toDegrees(angle);
    }

    public final boolean isLandscape() {
        return landscape;
    }

    public final boolean isPressed() {
        return pressed;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        invalidate();
    }

    public final boolean isOpen() {
        return mState == STATE_OPEN;
    }

    public final boolean isAnimating() {
        return animation != null;
    }

    public final void show(boolean show) {
        mState = show ? STATE_OPEN : STATE_HIDDEN;
        // Visibility follows the state, so a hidden pie also stops drawing through
        // OverlayRenderer.draw.
        setVisible(show);
    }

    public final void hide() {
        show(false);
    }

    /** The item was chosen (finger lifted on it); any tells whether an item was hit at all. */
    protected void onItemSelected(PieItem item, boolean any) {
        // The selection is stored only when an item was hit and a group exists; subclasses
        // override this to act on the choice.
        if (any && item != null && currentGroup != null) {
            currentGroup.setSelectedItem(item);
        }
    }

    /** The finger is on the item. */
    protected void onItemFocused(PieItem item, boolean any) {
    }

    /** Draws the ring under the items of the given level. */
    protected void drawBackground(Canvas canvas, int level, PieItem item) {
        // Each level lifts the ring by ringSpacing; level 0, the only one onDraw uses, is centred
        // on the ring centre.
        int posY = ringCenterY - ringSpacing * level;
        RectF oval = new RectF(ringCenterX - ringRadius, posY - ringRadius,
                ringCenterX + ringRadius, posY + ringRadius);
        // The sweep is positive, about 237 degrees, running clockwise on screen from START_ANGLE
        // past the bottom and left of the centre to END_ANGLE.
        canvas.drawArc(oval, getArcDegrees(START_ANGLE), getArcDegrees(END_ANGLE) - getArcDegrees(START_ANGLE),
                false, backgroundPaint);
    }

    /** Draws one item of its segment; alpha is the item's opacity. */
    protected void drawItem(int level, int segment, int maxSegment, Canvas canvas, PieItem item,
            float alpha) {
        if (item == null) return;
        item.setAlpha(alpha);
        item.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mState != STATE_OPEN || currentGroup == null) {
            return;
        }
        int count = currentGroup.getChildCount();
        // Recomputed here because children may be added after the last layout.
        itemAngle = (START_ANGLE - END_ANGLE) / Math.max(count, 1);
        drawBackground(canvas, 0, null);
        for (int i = 0; i < count; i++) {
            PieItem item = currentGroup.getItem(i);
            placeItem(item, i);
            drawItem(0, i, count, canvas, item, 1.0f);
        }
    }

    /** Puts the item in the middle of its segment, just outside the ring; its path is the segment's arc. */
    private void placeItem(PieItem item, int segment) {
        if (item == null) return;
        // Segment 0 starts at START_ANGLE and later segments follow clockwise on screen, each
        // itemAngle wide.
        float start = START_ANGLE - itemAngle * segment;
        Path arc = new Path();
        arc.addArc(new RectF(ringCenterX - ringRadius, ringCenterY - ringRadius, ringCenterX + ringRadius,
                ringCenterY + ringRadius), getArcDegrees(start), getArcDegrees(start - itemAngle) - getArcDegrees(start));
        item.setPath(arc);
        // The item is centred at the middle angle of its segment, ringSpacing outside the ring:
        // with centre (1000, 300), radius 240, spacing 48 and angle pi it lands at (712, 300).
        double angle = START_ANGLE - itemAngle * segment - itemAngle / 2;
        int r = ringRadius + ringSpacing;
        int cx = (int) (ringCenterX + r * Math.cos(angle));
        // Screen y grows downwards, so the sine is subtracted to keep angles counter-clockwise as
        // in the math convention.
        int cy = (int) (ringCenterY - r * Math.sin(angle));
        // Sizes are kept at least 1 so that an item without intrinsic size still gets bounds.
        int w = Math.max(item.getIntrinsicWidth(), 1);
        int h = Math.max(item.getIntrinsicHeight(), 1);
        item.setBounds(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    /** The segment under the point, or -1 when the point is off the ring. */
    private int segmentAt(float x, float y) {
        if (currentGroup == null) return -1;
        itemAngle = (START_ANGLE - END_ANGLE) / Math.max(currentGroup.getChildCount(), 1);
        float dx = x - ringCenterX;
        float dy = ringCenterY - y;
        double r = Math.hypot(dx, dy);
        // Only touches within ringSpacing of the ring radius count, a band 2 * ringSpacing wide.
        if (Math.abs(r - ringRadius) > ringSpacing) return -1;
        double angle = Math.atan2(dy, dx);
        // atan2 gives -pi..pi; adding 2pi maps it to 0..2pi, the range START_ANGLE lies in.
        if (angle < 0) angle += 2 * Math.PI;
        int segment = (int) ((START_ANGLE - angle) / itemAngle);
        // Truncation rounds small negatives up to 0, so angles just past START_ANGLE need the
        // explicit check. With four items, an angle of pi gives (5.0 - 3.14) / 1.035 = 1.8,
        // segment 1, while 0.5, below END_ANGLE, gives 4, which is out of range and returns -1.
        if (angle > START_ANGLE || segment < 0 || segment >= currentGroup.getChildCount()) return -1;
        return segment;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || mState != STATE_OPEN) {
            return false;
        }
        int segment = segmentAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press that starts off the ring is not taken, so views below can get it.
                if (segment < 0) return false;
                pressed = true;
                touchSegment = segment;
                if (panelListener != null) panelListener.onDown(segment);
                onItemFocused(currentGroup.getItem(segment), true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving off the ring keeps the last focused segment; only a move onto a different
                // valid segment changes focus.
                if (pressed && segment >= 0 && segment != touchSegment) {
                    touchSegment = segment;
                    onItemFocused(currentGroup.getItem(segment), true);
                    invalidate();
                }
                return pressed;
            case MotionEvent.ACTION_UP:
                if (!pressed) return false;
                pressed = false;
                if (panelListener != null) panelListener.onUp();
                // touchSegment is always a valid segment while pressed, because ACTION_DOWN sets
                // it only for a hit.
                if (touchSegment >= 0) {
                    PieItem item = currentGroup.getItem(touchSegment);
                    onItemSelected(item, true);
                    if (panelListener != null) panelListener.onSingleTap(touchSegment);
                }
                touchSegment = -1;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled press ends the panel's press but selects nothing.
                if (pressed && panelListener != null) panelListener.onUp();
                pressed = false;
                touchSegment = -1;
                invalidate();
                return true;
            default:
                // Other actions, such as extra pointers, stay consumed only while a press is in
                // progress.
                return pressed;
        }
    }
}
