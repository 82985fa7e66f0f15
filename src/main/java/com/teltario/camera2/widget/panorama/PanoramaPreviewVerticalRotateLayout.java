/*
 * Lays out a panorama preview with a thumbnail strip anchored to the top or bottom edge, a
 * viewfinder frame inside it, and arrow groups above and below. rotateLayout is the entry point:
 * it centers this view in its FrameLayout parent with zero margins, picks the thumbnail edge from
 * the capture direction and rotation, recenters the arrow groups horizontally, and starts their
 * animations. setLayoutSizes fixes the outer and viewfinder sizes, and each updateThumbnail call
 * shifts the viewfinder sideways and swaps in a new bitmap. All views are found in
 * onFinishInflate, so every other method needs inflation to have finished.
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

public class PanoramaPreviewVerticalRotateLayout extends PanoramaPreviewBaseLayout {

    private LinearLayout topArrowLayout;
    private FrameLayout thumbnailLayout;
    private LinearLayout bottomArrowLayout;

    private ImageView thumbnailImage;
    private ImageView thumbnailViewfinder;

    private ImageView topInsideArrow;
    private ImageView topOutsideArrow;
    private ImageView bottomInsideArrow;
    private ImageView bottomOutsideArrow;

    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public PanoramaPreviewVerticalRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        super.init();
        Resources res = getContext().getResources();
        marginLeft = res.getDimensionPixelSize(R.dimen.panorama_preview_vertical_rotate_layout_margin_left);
        marginTop = res.getDimensionPixelSize(R.dimen.panorama_preview_vertical_rotate_layout_margin_top);
        marginRight = res.getDimensionPixelSize(R.dimen.panorama_preview_vertical_rotate_layout_margin_right);
        marginBottom = res.getDimensionPixelSize(R.dimen.panorama_preview_vertical_rotate_layout_margin_bottom);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lookups run once after inflation; later methods read these fields, so a missing id shows
        // up as a NullPointerException there rather than here.
        topArrowLayout = (LinearLayout) findViewById(R.id.panorama_preview_vertical_top_arrow_layout);
        thumbnailLayout = (FrameLayout) findViewById(R.id.panorama_preview_vertical_thumbnail_layout);
        bottomArrowLayout = (LinearLayout) findViewById(R.id.panorama_preview_vertical_bottom_arrow_layout);

        thumbnailImage = (ImageView) findViewById(R.id.panorama_preview_vertical_thumbnail_image);
        thumbnailViewfinder = (ImageView) findViewById(R.id.panorama_preview_vertical_thumbnail_viewfinder);

        topInsideArrow = (ImageView) findViewById(R.id.top_arrow_inside);
        topOutsideArrow = (ImageView) findViewById(R.id.top_arrow_outside);
        bottomInsideArrow = (ImageView) findViewById(R.id.bottom_arrow_inside);
        bottomOutsideArrow = (ImageView) findViewById(R.id.bottom_arrow_outside);
    }

    @Override
    public void rotateLayout(int screenId, int rotation) {
        // Outer placement comes first, then the thumbnail edge, then the arrow rules, and the
        // animations last.
        centerLayout(rotation);
        adjustThumbnailLayout(screenId, rotation);
        setArrowAlignRule(RelativeLayout.CENTER_HORIZONTAL);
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

        // Example: rotation 0 with screenId 13 gives 3, so the strip sits at the top; at rotation
        // 180 the same id gives 4 and it moves to the bottom. A result of -1 matches no case and
        // keeps the previous rules, though both params are still reapplied below.
        switch (resolveVerticalAlignment(screenId, rotation)) {
            case 3:
                alignThumbnailTop(thumbnailLayoutParams, thumbnailViewfinderLayoutParams);
                break;
            case 4:
                alignThumbnailBottom(thumbnailLayoutParams, thumbnailViewfinderLayoutParams);
                break;
        }
        thumbnailLayout.setLayoutParams(thumbnailLayoutParams);
        thumbnailViewfinder.setLayoutParams(thumbnailViewfinderLayoutParams);
    }

    private void alignThumbnailTop(RelativeLayout.LayoutParams thumbnailLayoutParams, FrameLayout.LayoutParams imageParams) {
        // The opposite rule is removed first because a RelativeLayout child holding both
        // ALIGN_PARENT_TOP and ALIGN_PARENT_BOTTOM is pinned to both edges.
        thumbnailLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        thumbnailLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The viewfinder sits on the side of the strip away from the anchored edge: strip at top,
        // viewfinder at bottom.
        imageParams.gravity = Gravity.BOTTOM;
    }

    private void alignThumbnailBottom(RelativeLayout.LayoutParams thumbnailLayoutParams, FrameLayout.LayoutParams imageParams) {
        thumbnailLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        thumbnailLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageParams.gravity = Gravity.TOP;
    }

    // Maps the capture direction (11..14) and rotation to 3 (thumbnail at top), 4 (at bottom) or -1 (unchanged).
    private int resolveVerticalAlignment(int screenId, int rotation) {

        int align = -1;
        // Any rotation other than 0, 90, 180 or 270 falls through to -1. Ids 13 and 14 are handled
        // only at 0 and 180, ids 11 and 12 only at 90 and 270, the reverse of the horizontal
        // layout.
        switch (rotation) {
            case 0:
                if (screenId == 13)
                    align = 3;
                else if (screenId == 14)
                    align = 4;
                break;
            case 180:
                if (screenId == 13)
                    align = 4;
                else if (screenId == 14)
                    align = 3;
                break;
            case 90:
                if (screenId == 11)
                    align = 3;
                else if (screenId == 12)
                    align = 4;
                break;
            case 270:
                if (screenId == 11)
                    align = 4;
                else if (screenId == 12)
                    align = 3;
                break;
        }
        return align;
    }

    @Override
    public void setArrowAlignRule(int verb) {
        RelativeLayout.LayoutParams topArrowLayoutParams = (RelativeLayout.LayoutParams) topArrowLayout.getLayoutParams();
        // All three horizontal rules are cleared before the new verb is added, so exactly one of
        // them holds after the call; a verb outside these three is added without clearing and
        // stays on across later calls.
        topArrowLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
        topArrowLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        topArrowLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        topArrowLayoutParams.addRule(verb);
        topArrowLayout.setLayoutParams(topArrowLayoutParams);

        RelativeLayout.LayoutParams bottomArrowLayoutParams = (RelativeLayout.LayoutParams) bottomArrowLayout.getLayoutParams();
        bottomArrowLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
        bottomArrowLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        bottomArrowLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        bottomArrowLayoutParams.addRule(verb);
        bottomArrowLayout.setLayoutParams(bottomArrowLayoutParams);
    }

    @Override
    public void resetLayoutRule() {
        // Restores the same horizontal centering that rotateLayout applies.
        setArrowAlignRule(RelativeLayout.CENTER_HORIZONTAL);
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
        ArrowAnimationUtil.startArrowAnimation(getInsideArrowAnimation(), topInsideArrow);
        ArrowAnimationUtil.startArrowAnimation(getInsideArrowAnimation(), bottomInsideArrow);
        ArrowAnimationUtil.startArrowAnimation(getOutsideArrowAnimation(), topOutsideArrow);
        ArrowAnimationUtil.startArrowAnimation(getOutsideArrowAnimation(), bottomOutsideArrow);
    }

    @Override
    protected void clearArrowAnimations() {
        // Stops the same four arrows that startArrowAnimations starts.
        ArrowAnimationUtil.stopArrowAnimation(topInsideArrow);
        ArrowAnimationUtil.stopArrowAnimation(bottomInsideArrow);
        ArrowAnimationUtil.stopArrowAnimation(topOutsideArrow);
        ArrowAnimationUtil.stopArrowAnimation(bottomOutsideArrow);
    }

    @Override
    public void clear() {
        super.clear();
        // Dropping the bitmap reference leaves the thumbnail image view empty once the base state
        // is cleared.
        thumbnailImage.setImageBitmap(null);
    }

    // Offsets the viewfinder horizontally inside the thumbnail according to the rect and rotation.
    private void updateViewfinderMargin(Rect direction, int rotation) {
        // Since width() is right - left and height() is bottom - top, the four cases reduce to
        // left, -top, -left and top. Example: a rect with left 10, top 20, right 110, bottom 70
        // gives leftMargin 10 at rotation 0, -20 at 90, -10 at 180 and 20 at 270. Other rotations
        // keep the previous margin.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thumbnailViewfinder.getLayoutParams();
        switch (rotation) {
            case 0:
                layoutParams.leftMargin = direction.right - direction.width();
                break;
            case 90:
                layoutParams.leftMargin = direction.height() - direction.bottom;
                break;
            case 180:
                layoutParams.leftMargin = direction.width() - direction.right;
                break;
            case 270:
                layoutParams.leftMargin = direction.bottom - direction.height();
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
