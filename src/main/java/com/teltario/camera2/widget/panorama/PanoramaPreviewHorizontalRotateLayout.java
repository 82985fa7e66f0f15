/*
 * Lays out a panorama preview with a thumbnail strip anchored to the start or end edge, a
 * viewfinder frame inside it, and arrow groups on the left and right. rotateLayout is the entry
 * point: it centers this view in its FrameLayout parent with zero margins, picks the thumbnail
 * side from the capture direction and rotation, recenters the arrow groups vertically, and starts
 * their animations. setLayoutSizes fixes the outer and viewfinder sizes, and each updateThumbnail
 * call shifts the viewfinder and swaps in a new thumbnail bitmap. Views are looked up in
 * onFinishInflate, so rotation, sizing and updates all need inflation to have finished.
 */
package com.teltario.camera2.widget.panorama;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.camera.core.panorama.PanoramaFrame;

import com.teltario.camera.R;

public class PanoramaPreviewHorizontalRotateLayout extends PanoramaPreviewBaseLayout {

    private LinearLayout leftArrowLayout;
    private FrameLayout thumbnailLayout;
    private LinearLayout rightArrowLayout;

    private ImageView thumbnailImage;
    private ImageView thumbnailViewfinder;

    private ImageView leftInsideArrow;
    private ImageView leftOutsideArrow;
    private ImageView rightInsideArrow;
    private ImageView rightOutsideArrow;

    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public PanoramaPreviewHorizontalRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        super.init();
        Resources res = getContext().getResources();
        marginLeft = res.getDimensionPixelSize(R.dimen.panorama_preview_horizontal_rotate_layout_margin_left);
        marginTop = res.getDimensionPixelSize(R.dimen.panorama_preview_horizontal_rotate_layout_margin_top);
        marginRight = res.getDimensionPixelSize(R.dimen.panorama_preview_horizontal_rotate_layout_margin_right);
        marginBottom = res.getDimensionPixelSize(R.dimen.panorama_preview_horizontal_rotate_layout_margin_bottom);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lookups run once after inflation; later methods read these fields, so a missing id shows
        // up as a NullPointerException there rather than here.
        leftArrowLayout = (LinearLayout) findViewById(R.id.panorama_preview_horizontal_left_arrow_layout);
        thumbnailLayout = (FrameLayout) findViewById(R.id.panorama_preview_horizontal_thumbnail_layout);
        rightArrowLayout = (LinearLayout) findViewById(R.id.panorama_preview_horizontal_right_arrow_layout);

        thumbnailImage = (ImageView) findViewById(R.id.panorama_preview_horizontal_thumbnail_image);
        thumbnailViewfinder = (ImageView) findViewById(R.id.panorama_preview_horizontal_thumbnail_viewfinder);

        leftInsideArrow = (ImageView) findViewById(R.id.left_arrow_inside);
        leftOutsideArrow = (ImageView) findViewById(R.id.left_arrow_outside);
        rightInsideArrow = (ImageView) findViewById(R.id.right_arrow_inside);
        rightOutsideArrow = (ImageView) findViewById(R.id.right_arrow_outside);
    }

    @Override
    public void rotateLayout(int screenId, int rotation) {
        // Outer placement comes first, then the thumbnail side, then the arrow rules, and the
        // animations last.
        centerLayout(rotation);
        adjustThumbnailLayout(screenId, rotation);
        setArrowAlignRule(RelativeLayout.CENTER_VERTICAL);
        startArrowAnimations();
    }

    private void centerLayout(int rotation) {
        // The cast requires a FrameLayout parent. Gravity and margins are overwritten on every
        // call, so any offset set elsewhere is lost.
        FrameLayout.LayoutParams captureLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        captureLayoutParams.gravity = Gravity.CENTER;
        captureLayoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(captureLayoutParams);
    }

    private void adjustThumbnailLayout(int screenId, int rotation) {
        RelativeLayout.LayoutParams thumbnailLayoutParams = (RelativeLayout.LayoutParams) thumbnailLayout.getLayoutParams();
        FrameLayout.LayoutParams thumbnailViewfinderLayoutParams = (FrameLayout.LayoutParams) thumbnailViewfinder.getLayoutParams();

        // Example: rotation 0 with screenId 11 gives 1, so the strip hugs the start edge; at
        // rotation 180 the same id gives 2 and the strip moves to the end. A result of -1 matches
        // no case and keeps the rules from the previous call, though both params are still
        // reapplied below.
        switch (resolveHorizontalAlignment(screenId, rotation)) {
            case 1:
                alignThumbnailLeft(thumbnailLayoutParams, thumbnailViewfinderLayoutParams);
                break;
            case 2:
                alignThumbnailRight(thumbnailLayoutParams, thumbnailViewfinderLayoutParams);
                break;
        }
        thumbnailLayout.setLayoutParams(thumbnailLayoutParams);
        thumbnailViewfinder.setLayoutParams(thumbnailViewfinderLayoutParams);
    }

    private void alignThumbnailLeft(RelativeLayout.LayoutParams layoutParams, FrameLayout.LayoutParams imageParams) {
        // The opposite rule is removed first because a RelativeLayout child holding both
        // ALIGN_PARENT_START and ALIGN_PARENT_END is pinned to both edges.
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        // The viewfinder sits on the side of the strip away from the anchored edge: strip at
        // start, viewfinder at end.
        imageParams.gravity = Gravity.END;
    }

    private void alignThumbnailRight(RelativeLayout.LayoutParams layoutParams, FrameLayout.LayoutParams imageParams) {
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        imageParams.gravity = Gravity.START;
    }

    // Maps the capture direction (11..14) and rotation to 1 (thumbnail at start), 2 (at end) or -1 (unchanged).
    private int resolveHorizontalAlignment(int screenId, int rotation) {
        int align = -1;
        // Any rotation other than 0, 90, 180 or 270 falls through to -1. Ids 11 and 12 are handled
        // only at 0 and 180, ids 13 and 14 only at 90 and 270.
        switch (rotation) {
            case 0:
                if (screenId == 11)
                    align = 1;
                else if (screenId == 12)
                    align = 2;
                break;
            case 180:
                if (screenId == 11)
                    align = 2;
                else if (screenId == 12)
                    align = 1;
                break;
            case 90:
                if (screenId == 13)
                    align = 2;
                else if (screenId == 14)
                    align = 1;
                break;
            case 270:
                if (screenId == 13)
                    align = 1;
                else if (screenId == 14)
                    align = 2;
                break;
        }
        return align;
    }

    @Override
    public void setArrowAlignRule(int verb) {
        RelativeLayout.LayoutParams leftArrowLayoutParams = (RelativeLayout.LayoutParams) leftArrowLayout.getLayoutParams();
        // All three vertical rules are cleared before the new verb is added, so exactly one of
        // them holds after the call; a verb outside these three is added without clearing and
        // stays on across later calls.
        leftArrowLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        leftArrowLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        leftArrowLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        leftArrowLayoutParams.addRule(verb);
        leftArrowLayout.setLayoutParams(leftArrowLayoutParams);

        RelativeLayout.LayoutParams rightArrowLayoutParams = (RelativeLayout.LayoutParams) rightArrowLayout.getLayoutParams();
        rightArrowLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rightArrowLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rightArrowLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        rightArrowLayoutParams.addRule(verb);
        rightArrowLayout.setLayoutParams(rightArrowLayoutParams);
    }

    @Override
    public void resetLayoutRule() {
        // Restores the same vertical centering that rotateLayout applies.
        setArrowAlignRule(RelativeLayout.CENTER_VERTICAL);
    }

    @Override
    public void setLayoutSizes(Size previewSize, Size thumbnailSize) {
        super.setLayoutSizes(previewSize, thumbnailSize);
        // previewSize sets this view's own width and height and thumbnailSize sets the
        // viewfinder's; the strip and arrow groups keep their own params.
        FrameLayout.LayoutParams previewLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        FrameLayout.LayoutParams thumbnailViewfinderLayoutParams = (FrameLayout.LayoutParams) thumbnailViewfinder.getLayoutParams();
        previewLayoutParams.width = previewSize.getWidth();
        previewLayoutParams.height = previewSize.getHeight();
        thumbnailViewfinderLayoutParams.width = thumbnailSize.getWidth();
        thumbnailViewfinderLayoutParams.height = thumbnailSize.getHeight();
        setLayoutParams(previewLayoutParams);
        thumbnailViewfinder.setLayoutParams(thumbnailViewfinderLayoutParams);
    }

    protected void startArrowAnimations() {
        // Both inside arrows get the one Animation returned by the base getter, and both outside
        // arrows get the other.
        ArrowAnimationUtil.startArrowAnimation(getInsideArrowAnimation(), leftInsideArrow);
        ArrowAnimationUtil.startArrowAnimation(getInsideArrowAnimation(), rightInsideArrow);
        ArrowAnimationUtil.startArrowAnimation(getOutsideArrowAnimation(), leftOutsideArrow);
        ArrowAnimationUtil.startArrowAnimation(getOutsideArrowAnimation(), rightOutsideArrow);
    }

    @Override
    protected void clearArrowAnimations() {
        // Stops the same four arrows that startArrowAnimations starts.
        ArrowAnimationUtil.stopArrowAnimation(leftInsideArrow);
        ArrowAnimationUtil.stopArrowAnimation(rightInsideArrow);
        ArrowAnimationUtil.stopArrowAnimation(leftOutsideArrow);
        ArrowAnimationUtil.stopArrowAnimation(rightOutsideArrow);
    }

    @Override
    public void clear() {
        super.clear();
        // Dropping the bitmap reference leaves the thumbnail image view empty once the base state
        // is cleared.
        thumbnailImage.setImageBitmap(null);
    }

    // Offsets the viewfinder vertically inside the thumbnail according to the rect and rotation.
    private void updateViewfinderMargin(Rect direction, int rotation) {
        // Rect.height() is bottom - top and width() is right - left, so the four cases reduce to
        // top, left, -top and -left. Example: a rect with left 10, top 20, right 110, bottom 70
        // gives topMargin 20 at rotation 0, 10 at 90, -20 at 180 and -10 at 270. Other rotations
        // keep the previous margin.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thumbnailViewfinder.getLayoutParams();
        switch (rotation) {
            case 0:
                layoutParams.topMargin = direction.bottom - direction.height();
                break;
            case 90:
                layoutParams.topMargin = direction.right - direction.width();
                break;
            case 180:
                layoutParams.topMargin = direction.height() - direction.bottom;
                break;
            case 270:
                layoutParams.topMargin = direction.width() - direction.right;
                break;
        }
        thumbnailViewfinder.setLayoutParams(layoutParams);
    }

    @Override
    public void updateThumbnail(int screenId, PanoramaFrame image, int rotation) {
        // The base update runs first; the viewfinder is then moved by the frame's viewfinder rect,
        // and the bitmap comes from the base class for the same rotation.
        super.updateThumbnail(screenId, image, rotation);
        updateViewfinderMargin(image.getViewfinderRect(), rotation);
        thumbnailImage.setImageBitmap(getThumbnailBitmap(rotation));
    }
}
