/*
 * Draws the burst pie menu on rings and reports picks as image indexes. As a PieItem2 subclass it
 * overrides how each ring's background and each item are drawn. In state 8 a selected item gets a
 * thick round-capped arc, and the first and last items of the current group get a thin guide tick.
 * When time shift is active, the ring shows a dark background span plus an inactive span for the
 * time-shift images. Selection and focus changes from the base class are forwarded to the
 * BurstSelectionListener given to setSelectionListener.
 */
package com.teltario.camera.burst.pie;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.teltario.camera.burst.AbstractGalleryActivity;
import com.teltario.camera.burst.BurstImage;
import com.teltario.camera.burst.BurstSelectionListener;
import com.teltario.camera.burst.BurstUtils;

public final class BurstPieItem
extends PieItem2 {

    protected static final int BACKGROUND_RING = Color.argb(230, 72, 75, 82);
    protected static final int INACTIVE_RING = Color.argb(140, 204, 204, 204);
    protected static final int TRANSPARENT = Color.argb(0, 0, 0, 0);
    protected static final int SELECTED_RING = Color.argb(204, 255, 255, 255);
    protected static final int PRESSED_RING = Color.argb(204, 53, 152, 219);
    protected static final int GUIDE_RING_COLOR = Color.argb(102, 255, 255, 255);
    /**
     * The defaults of 12 and 10 are replaced in the constructor by two dimension resources read in
     * pixels; the selected arc uses the first and the guide tick uses the second.
     */
    protected int selectedStrokeWidth = 12;
    protected int strokeWidth = 10;
    protected int scrollOffset = 0;
    protected PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    protected Paint guidePaint;
    protected BurstSelectionListener selectionListener = null;
    /**
     * Taken from the activity at construction; drawBackground asks it whether time shift is active
     * and how many time-shift images there are. onDispatch sets it to null.
     */
    protected BurstUtils mUtils = null;

    public BurstPieItem(AbstractGalleryActivity abstractGalleryActivity, boolean mismesh) {
        super(abstractGalleryActivity, mismesh);
        this.mUtils = abstractGalleryActivity.getBurstUtils();
        Resources resources = abstractGalleryActivity.getResources();
        this.selectedStrokeWidth = resources.getDimensionPixelSize(2131362048);
        this.strokeWidth = resources.getDimensionPixelSize(2131362049);
        // selectedPaint comes from PieItem2; here it becomes a round-capped stroke, so selected
        // arcs draw as bands along the ring rather than filled segments.
        this.selectedPaint.setStrokeWidth(this.selectedStrokeWidth);
        this.selectedPaint.setStyle(Paint.Style.STROKE);
        this.selectedPaint.setStrokeCap(Paint.Cap.ROUND);
        // guidePaint draws the edge ticks as an antialiased, translucent white stroke as wide as
        // strokeWidth; the round cap makes even a very short arc show as a rounded mark.
        this.guidePaint = new Paint();
        this.guidePaint.setAntiAlias(true);
        this.guidePaint.setColor(GUIDE_RING_COLOR);
        this.guidePaint.setStrokeWidth(this.strokeWidth);
        this.guidePaint.setStyle(Paint.Style.STROKE);
        this.guidePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public final void onDispatch() {
        this.mUtils = null;
    }

    @Override
    protected final void onItemSelected(PieItem renderer, boolean any) {
        // The base handling runs first. The listener is told only when this item is enabled, the
        // flag is true, a renderer exists and a listener is set, and it receives the index of the
        // renderer's image.
        super.onItemSelected(renderer, any);
        if (this.isEnabled() && any && renderer != null && this.selectionListener != null) {
            this.selectionListener.onSelectionChanged(renderer.getImage().getIndex());
        }
    }

    @Override
    protected final void onItemFocused(PieItem renderer, boolean any) {
        // Focus changes use the same guards and the same listener call, so the listener gets an
        // index for focus just as for selection.
        super.onItemFocused(renderer, any);
        if (this.isEnabled() && any && renderer != null && this.selectionListener != null) {
            this.selectionListener.onSelectionChanged(renderer.getImage().getIndex());
        }
    }

    public final void setScrollOffset(int value) {
        // Zero and negative offsets clamp to 0; for example, -5 stores 0 and 12 stores 12.
        if (value > 0) {
            this.scrollOffset = value;
        } else {
            this.scrollOffset = 0;
        }
    }

    public final void setSelectionListener(BurstSelectionListener listener) {
        this.selectionListener = listener;
    }

    public final void initWith(Context context, boolean hasItems) {
        // hasItems is stored before setup(context) runs, so it already holds the new value during
        // setup.
        this.hasItems = hasItems;
        this.setup(context);
    }

    @Override
    protected final void drawBackground(Canvas canvas, int segment, PieItem renderer) {
        // With time shift active, the ring background is drawn here, and only in state 8; without
        // time shift, PieItem2 draws it.
        if (this.mUtils.hasTimeShift()) {
            if (this.mState == 8) {
                // The time-shift span starts one itemAngle per time-shift image below 5.0; for
                // example, itemAngle 0.2 with 3 images gives 4.4. Each segment's ring sits
                // ringSpacing higher, so ringCenterY 500, spacing 40 and segment 2 give posY 420.
                float timeShiftCenter = 5.0f - this.itemAngle * this.mUtils.getTimeShiftImageCount();
                int posY = this.ringCenterY - this.ringSpacing * segment;
                // Alpha is 255 when enabled and 127 when disabled, since 0.5 × 255 = 127.5
                // truncates to 127.
                int alpha = (int)((!this.isEnabled() ? 0.5f : 1.0f) * 255.0f);
                this.backgroundPaint.setAlpha(alpha);
                this.backgroundPaint.setXfermode(null);
                this.backgroundPaint.setColor(BACKGROUND_RING);
                // The first pass draws the dark background arc from timeShiftCenter to 5.4, with
                // both values turned into start and sweep by getArcDegrees.
                canvas.drawArc(new RectF(this.ringCenterX - this.ringRadius, posY - this.ringRadius, this.ringCenterX + this.ringRadius, this.ringRadius + posY), this.getArcDegrees(timeShiftCenter), this.getArcDegrees(5.4f) - this.getArcDegrees(timeShiftCenter), false, this.backgroundPaint);
                // CLEAR erases whatever lies under the arc from 0.86 to timeShiftCenter, so the
                // translucent inactive color drawn next is not blended over earlier pixels.
                this.backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                this.backgroundPaint.setColor(TRANSPARENT);
                canvas.drawArc(new RectF(this.ringCenterX - this.ringRadius, posY - this.ringRadius, this.ringCenterX + this.ringRadius, this.ringRadius + posY), this.getArcDegrees(0.86f), this.getArcDegrees(timeShiftCenter) - this.getArcDegrees(0.86f), false, this.backgroundPaint);
                // The xfermode goes back to null so the inactive arc paints normally over the
                // cleared span; leaving CLEAR set would erase it again.
                this.backgroundPaint.setXfermode(null);
                this.backgroundPaint.setColor(INACTIVE_RING);
                canvas.drawArc(new RectF(this.ringCenterX - this.ringRadius, posY - this.ringRadius, this.ringCenterX + this.ringRadius, this.ringRadius + posY), this.getArcDegrees(0.86f), this.getArcDegrees(timeShiftCenter) - this.getArcDegrees(0.86f), false, this.backgroundPaint);
            }
        } else {
            super.drawBackground(canvas, segment, renderer);
        }
    }

    @Override
    protected final void drawItem(int level, int segment, int maxSegment, Canvas canvas, PieItem renderer, float angleScale) {
        // Items are drawn only in state 8; in any other state this draws nothing.
        if (this.mState == 8) {
            float centerAngle;
            float selectionAngle;
            if (renderer != null) {
                // The renderer learns the orientation before the path check: 0 in landscape, 90
                // otherwise.
                renderer.onOrientationChange(this.isLandscape() ? 0 : 90);
            }
            if (renderer == null || renderer.getPath() == null) {
                return;
            }
            // The level, not the segment, picks the ring; each level sits ringSpacing higher.
            int posY = this.ringCenterY - this.ringSpacing * level;
            if (segment == 0) {
                centerAngle = 5.0f;
            } else {
                // Segment n is centered n itemAngle steps below 5.0. For example, itemAngle 0.2
                // and segment 3 give 4.4 and a selectionAngle of 4.2, so the selected arc covers
                // one item width.
                centerAngle = 5.0f - this.itemAngle * segment;
            }
            selectionAngle = centerAngle - this.itemAngle;
            if (renderer.isSelected()) {
                // The selected arc uses PRESSED_RING while this item is pressed and SELECTED_RING
                // otherwise.
                this.selectedPaint.setColor(this.isPressed() ? PRESSED_RING : SELECTED_RING);
                canvas.drawArc(new RectF(this.ringCenterX - this.ringRadius, posY - this.ringRadius, this.ringCenterX + this.ringRadius, posY + this.ringRadius), this.getArcDegrees(selectionAngle), this.getArcDegrees(centerAngle) - this.getArcDegrees(selectionAngle), false, this.selectedPaint);
            } else if (segment == 0 || segment == this.getCurrentGroup().getChildCount() - 1) {
                // thin guide mark at the first and last item
                centerAngle = centerAngle - this.itemAngle / 2.0f;
                // The tick sits half an item before centerAngle and spans 0.004; for example,
                // segment 0 with itemAngle 0.2 draws from 4.898 to 4.902.
                selectionAngle = centerAngle - 0.002f;
                float guideAngle = centerAngle + 0.002f;
                canvas.drawArc(new RectF(this.ringCenterX - this.ringRadius, posY - this.ringRadius, this.ringCenterX + this.ringRadius, posY + this.ringRadius), this.getArcDegrees(selectionAngle), this.getArcDegrees(guideAngle) - this.getArcDegrees(selectionAngle), false, this.guidePaint);
            }
            // Renderer alpha starts from angleScale and is halved when the menu is disabled. When
            // no animation runs, it is also scaled by 0.3 for a disabled renderer, so angleScale 1
            // with both disabled gives 0.15. While an animation runs, the renderer's alpha is not
            // set here.
            float alpha = angleScale;
            if (!this.isEnabled()) {
                alpha *= 0.5f;
            }
            if (this.animation == null) {
                alpha *= (renderer.isEnabled() ? 1.0f : 0.3f);
                renderer.setAlpha(alpha);
            }
            BurstImage image = renderer.getImage();
            // A renderer with no image always draws; one with an image draws only once that image
            // is ready.
            if (image == null || image.isReady()) {
                renderer.draw(canvas);
            }
        }
    }
}
