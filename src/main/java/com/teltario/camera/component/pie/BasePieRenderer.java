package com.teltario.camera.component.pie;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.List;

/**
 * Base of the pie menus drawn on a RenderOverlay: main items on an arc along the right side,
 * the children of the selected (center) item on an inner arc. It keeps the items, the ring
 * geometry and the open state, and passes touches to the items; subclasses lay out and draw the
 * items and decide what a touch hits.
 *
 * Angles are in radians, counter-clockwise from the x axis, with y growing upwards from
 * centerY; toArcDegrees turns them into the clockwise degrees of Canvas.drawArc.
 */
public abstract class BasePieRenderer extends PieElement {

    /** mState while the menu is shown. */
    protected static final int STATE_OPEN = 8;
    protected static final int STATE_IDLE = 0;

    /** Fraction of the arc left free at each end. */
    protected static float startOffset = 0f;

    protected int mState = STATE_IDLE;
    protected final Activity mActivity;
    protected final boolean mLandscape;
    protected boolean mEnabled = true;
    protected boolean mLocked = false;

    protected int radius = 0;
    protected int radiusOffset = 0;
    protected int centerX = 0;
    protected int centerY = 0;
    /** Length along the arc shared by the items of one ring. */
    protected int totalSpan = 0;
    /** Angle of one main item. */
    protected float defaultAngle = 1f;
    /** The area of the pie; clipRect is the same area widened by the right inset. */
    protected Rect baseRect = new Rect();
    protected Rect clipRect = null;
    /** When set, the opacity of every item; null lets the subclass fade items itself. */
    protected Float alphaOverride = null;

    protected final PieGroup mRootGroup = new PieGroup();
    protected PieItem centerItem = null;

    private final PointF mDown = new PointF();

    public BasePieRenderer(Activity activity, boolean landscape) {
        mActivity = activity;
        mLandscape = landscape;
    }

    protected abstract void layoutItems(int level, List<PieItem> items);

    protected abstract void drawRingBackground(Canvas canvas, int level);

    protected abstract void drawItem(int itemsSize, int i, int currentResult, Canvas canvas, PieItem item, float opacity);

    protected abstract boolean hitTest(PointF start, PointF dest, PieItem item, int level, int touchMode);

    protected abstract void onItemActivated(PieItem item, boolean allowAnimation);

    /**
     * A main item becomes the selected center item; a child is handled by the subclass.
     */
    protected void onItemClick(PieItem item, boolean allowAnimation) {
        if (item != null && item.getLevel() <= 0 && item instanceof PieGroup) {
            setSelectedItem((PieGroup) item);
        }
    }

    // ------------------------------------------------------------------------
    // Items
    // ------------------------------------------------------------------------
    public final PieGroup getRootGroup() {
        return mRootGroup;
    }

    public final PieGroup getMainGroup() {
        return mRootGroup;
    }

    public final void clearItems() {
        mRootGroup.clearItems();
        centerItem = null;
        defaultAngle = 1f;
    }

    public final void addItem(PieGroup item) {
        mRootGroup.addItem(item);
        // the main items share the arc evenly
        defaultAngle = (1f - 2f * startOffset) / mRootGroup.getChildCount();
    }

    public final PieItem getItem(int position) {
        return mRootGroup.getChild(position);
    }

    /**
     * Selects a main item, deselecting the others, and lays the items out again around it.
     */
    public final void setSelectedItem(PieGroup item) {
        if (mRootGroup.hasItems()) {
            mRootGroup.clearSelection();
        }
        centerItem = item;
        if (item != null) {
            item.setSelected(true);
        }
        relayout();
        update();
    }

    // ------------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------------
    public final boolean isEnabled() {
        return mEnabled;
    }

    public final void setEnabled(boolean enabled) {
        mEnabled = enabled;
        update();
    }

    public final boolean isLocked() {
        return mLocked;
    }

    public final boolean isLandscape() {
        return mLandscape;
    }

    public final boolean isOpen() {
        return mState == STATE_OPEN && isVisible();
    }

    public final void show(boolean animate) {
        mState = STATE_OPEN;
        setVisible(true);
        resetAnimation(animate);
    }

    public final void hide() {
        mState = STATE_IDLE;
        setVisible(false);
    }

    /**
     * Redraws; with relayout the items are laid out again first.
     */
    public final void invalidate(boolean relayout) {
        if (relayout) {
            relayout();
        }
        resetAnimation(false);
    }

    // ------------------------------------------------------------------------
    // Geometry
    // ------------------------------------------------------------------------
    public final int getRingSize() {
        return radius;
    }

    /** Width of the pie from the right edge of the overlay. */
    public final int getPieWidth() {
        return baseRect.width();
    }

    protected static float toArcDegrees(float radians) {
        return (float) (360.0 - Math.toDegrees(radians));
    }

    protected static float toArcDegrees(double radians) {
        return (float) (360.0 - Math.toDegrees(radians));
    }

    /**
     * A ring slice between two drawArc angles (degrees) and two radii around (cx, cy).
     */
    protected static Path makeSlicePath(float startDegrees, float endDegrees, int innerRadius, int outerRadius, int cx, int cy) {
        RectF outer = new RectF(cx - outerRadius, cy - outerRadius, cx + outerRadius, cy + outerRadius);
        RectF inner = new RectF(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
        Path path = new Path();
        path.arcTo(outer, startDegrees, endDegrees - startDegrees, true);
        path.arcTo(inner, endDegrees, startDegrees - endDegrees);
        path.close();
        return path;
    }

    /**
     * The arc of the main items spans the height of the overlay; the ring's center lies to the
     * right of centerX (see the subclass), so that the main items sit near the right edge and the
     * children of the center item further in.
     */
    @Override
    public void layout(int left, int top, int right, int bottom) {
        super.layout(left, top, right, bottom);
        int height = bottom - top;
        radius = Math.max(height, 1);
        centerY = top + height / 2;
        // the main items (at the ring center - radius) end one item size from the right edge
        centerX = right - (int) (radius * 0.57f) + radius - (int) (radius * 0.19f);
        totalSpan = (int) (radius * 0.61f);
        baseRect = new Rect(Math.max(left, centerX - radius), top, right, bottom);
        clipRect = new Rect(baseRect);
        relayout();
    }

    protected final void relayout() {
        if (radius > 0 && mRootGroup.hasItems()) {
            layoutItems(0, mRootGroup.getItems());
        }
    }

    // ------------------------------------------------------------------------
    // Drawing
    // ------------------------------------------------------------------------
    @Override
    public void onDraw(Canvas canvas) {
        if (!mRootGroup.hasItems()) {
            return;
        }
        float opacity = alphaOverride != null ? alphaOverride : 1f;
        canvas.save();
        if (clipRect != null) {
            canvas.clipRect(clipRect);
        }
        drawRingBackground(canvas, 0);
        List<PieItem> items = mRootGroup.getItems();
        for (int i = 0; i < items.size(); i++) {
            PieItem item = items.get(i);
            if (alphaOverride != null && item != null) {
                item.setAlpha(opacity);
            }
            drawItem(0, i, i, canvas, item, opacity);
        }
        if (centerItem != null && centerItem.hasItems()) {
            List<PieItem> children = centerItem.getItems();
            for (int j = 0; j < children.size(); j++) {
                PieItem child = children.get(j);
                if (alphaOverride != null && child != null) {
                    child.setAlpha(opacity);
                }
                drawItem(children.size(), j, j, canvas, child, opacity);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean isActive() {
        return isOpen();
    }

    // ------------------------------------------------------------------------
    // Touch
    // ------------------------------------------------------------------------
    /**
     * A tap (down and up) on a main item or a child of the center item clicks it. Touches inside
     * the pie are consumed while it is open and enabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isOpen() || !mEnabled || mLocked) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean inside = clipRect != null ? clipRect.contains(x, y) : baseRect.contains(x, y);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDown.set(x, y);
                break;
            case MotionEvent.ACTION_UP:
                PointF dest = new PointF(x, y);
                PieItem hit = findItem(mRootGroup.getItems(), 0, dest);
                if (hit == null && centerItem != null) {
                    hit = findItem(centerItem.getItems(), 1, dest);
                }
                if (hit != null) {
                    onItemActivated(hit, true);
                    update();
                }
                break;
            default:
                break;
        }
        return inside;
    }

    private PieItem findItem(List<PieItem> items, int level, PointF dest) {
        if (items == null) {
            return null;
        }
        for (PieItem item : items) {
            if (item != null && hitTest(mDown, dest, item, level, 0)) {
                return item;
            }
        }
        return null;
    }
}
