/*
 * Draws a horizontal zoom ruler of major lines and dots, maps touch positions on it to zoom
 * ratios, and moves a highlight bar to the selected ratio. setup picks a render helper: the normal
 * one lays out one lens range, and the seamless one places the current lens range beside a second
 * lens range of the same facing, with icons drawn underneath. Each helper keeps a ZoomArea for the
 * layout numbers and a selected index. Its OverScroller's current x is the highlight centre.
 * Touches go through ratioAt to the listener, and the highlight moves only when
 * setSelectedZoomRatio is called back. init must run before setup so the layout listener and
 * margins exist, and width changes from that listener recompute spacing through onWidthChanged.
 */
package com.teltario.camera2.widget;

import static com.teltario.camera2.widget.ZoomBar.SpecialRatio.ACTIVE_INVALID;
import static com.teltario.camera2.widget.ZoomBar.SpecialRatio.INACTIVE;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import com.teltario.camera.R;

import app.camera.common.config.FeatureSet;
import app.camera.common.log.DebugLog;

import java.math.BigDecimal;
import java.util.List;

/**
 * Public entry points delegate to renderHelper and do nothing, or return neutral values, while it
 * is null before setup. Seamless-only queries are cast to SeamlessZoomCallbacks only when the
 * seamless flag is set, which is exactly when setup created a SeamlessRenderHelper.
 */
public class ZoomBar extends BaseView {
    private static final String TAG = "ZoomBar";

    /**
     * Lays one ZoomArea across the full view width, starting at x = 0. Index 0 sits on the first
     * line and each later index is one displayed step further right. A major line falls every
     * zoomStepCount indices and a dot every stepsPerMajor indices. Any other index sits in the
     * middle of the gap between marks.
     */
    private class NormalRenderHelper extends RenderHelper {
        public NormalRenderHelper(Context context) {
            super(context);
        }

        /**
         * Returns the centre x of the mark for an index. For example, with line slot 10, dot slot
         * 12, gap 80 and one index per dot, index 3 gives 1 line and 3 dots. That makes 10 + 36 +
         * 3*80 = 286, the right edge of the third dot, and computeOffset then subtracts 6 to get
         * centre 280.
         */
        private float positionForIndex(int index) {
            int totalZoomStepCount = activeArea.getZoomStepCount();
            int zoomStepCountPerMajor = activeArea.getStepsPerMajor();
            float gap = activeArea.getGap();
            // lineCount counts lines up to and including the current segment's starting line, and
            // dotCount counts the dots passed after removing the ones that coincide with lines.
            // Each slot but the first is preceded by a gap.
            int lineCount = (index / totalZoomStepCount) + 1;
            int dotCount = (index / zoomStepCountPerMajor + 1) - lineCount;
            float pos = lineCount * getLineSlotWidth() +
                    dotCount * getDotSlotWidth() +
                    (lineCount + dotCount - 1) * gap;

            // Turns the right edge of the last slot reached into the centre of this index's mark,
            // or into the middle of the following gap for an index that has no mark.
            pos = computeOffset(index, pos, totalZoomStepCount, zoomStepCountPerMajor, gap);
            return pos;
        }

        /**
         * Converts a touch x to the nearest index. Positions left of the view clamp to the minimum
         * index and positions right of it clamp to the maximum, without scanning.
         */
        private int indexAt(float x) {
            int index;
            ZoomArea activeArea = this.activeArea;
            if (x < 0) {
                index = activeArea.getMinIndex();
                return  index;
            }
            if (x > getWidth()) {
                index = activeArea.getMaxIndex();
                return  index;
            }

            int totalZoomStepCount = activeArea.getZoomStepCount();
            int zoomStepCountPerMajor = activeArea.getStepsPerMajor();
            float gap = activeArea.getGap();
            // The distance between the starts of two successive major lines, because offset
            // includes both end line slots.
            float averageRange = activeArea.getOffset() - getLineSlotWidth();
            // Finds the major line at or left of x, so the scan only has to walk within one
            // segment. For example, with pitch 990, half slot 5 and ten steps per line, x = 1500
            // gives (int)(1495/990) = 1, which is index 10. Truncation toward zero maps x below
            // half a slot to index 0.
            int indexScan = ((int)((x - getLineSlotWidth()/2) / averageRange)) * totalZoomStepCount;
            float posScan = positionForIndex(indexScan);
            // The walk can step past the last index near the right edge, so callers still check
            // the result with isValidIndex.
            index = findIndex(x, indexScan, posScan, totalZoomStepCount, zoomStepCountPerMajor, gap);
            return index;
        }

        /**
         * A sentinel return means no change. This happens both for an index outside the area and
         * for touching the index that is already selected, so repeated move events on the same
         * mark do not resend the same ratio.
         */
        @Override
        public float ratioAt(float x) {
            ZoomArea activeArea = this.activeArea;
            int index = indexAt(x);
            if (activeArea.isValidIndex(index)) {
                if (selectedIndex == index) {
                    return ACTIVE_INVALID.getValue();  // no change
                }
                return ratioForIndex(index, activeArea.getMinRatio(), activeArea.getStep());
            } else {
                return ACTIVE_INVALID.getValue();
            }
        }

        /**
         * The line and dot spacing depends on the measured width, so it is recomputed here. The
         * highlight then jumps without animation to the selected index at the new scale.
         */
        @Override
        public void onWidthChanged(float width) {
            ZoomArea activeArea = this.activeArea;
            int activeLineCnt = activeArea.getLineCount();
            // A zero width before the first layout, or an area with no lines, keeps the previous
            // offset and gap instead of dividing them into zero or negative spacing.
            if ((activeLineCnt > 0) && (width != 0.f)) {
                activeArea.updateOffset(width, getLineSlotWidth(), activeLineCnt);
                activeArea.updateGap(getLineSlotWidth(), getDotSlotWidth());
            }
            snapTo((int) positionForIndex(selectedIndex));
        }

        /**
         * Replaces the active area with the camera's ratio range. Both ends are floored to the
         * display unit's decimal places, so the ruler never offers a ratio above the real maximum.
         * The target ratio is converted to an index against the rounded minimum.
         */
        @Override
        public void applyCameraInfo(FeatureSet cameraConfig, Float targetZoomRatio) {
            Float displayUnit = cameraConfig.getZoomConfig().getStep();
            Integer facing = cameraConfig.getLensConfig().getFacing();
            Float minUIZoomRatio = roundRatio(cameraConfig.getMinZoomRatio(), displayUnit);
            Float maxUIZoomRatio = roundRatio(cameraConfig.getMaxZoomRatio(), displayUnit);

            activeArea = new ZoomArea(getContext(),
                    cameraConfig.getCameraId(),
                    facing,
                    cameraConfig.getLensConfig().getLensType(),
                    minUIZoomRatio,
                    maxUIZoomRatio,
                    displayUnit,
                    computeZoomStep(minUIZoomRatio, maxUIZoomRatio, displayUnit),
                    R.color.active_zoom_area_color,
                    R.color.first_line_color);
            selectedIndex = indexForRatio(targetZoomRatio, minUIZoomRatio, displayUnit);
        }

        /**
         * Ratios outside the active range map to ACTIVE_INVALID. Inside the range, the ratio is
         * returned unchanged.
         */
        @Override
        public float clampRatio(Float ratio) {
            return (ratio < activeArea.getMinRatio() || ratio > activeArea.getMaxRatio()) ? ACTIVE_INVALID.getValue() : ratio;
        }

        /**
         * Invalid indices are ignored. The highlight animates from its current spot to the new
         * mark only when the index actually changes, so repeated calls with the same index do not
         * restart the animation.
         */
        protected void selectIndex(int index) {
            if (!activeArea.isValidIndex(index)) return;
            if (selectedIndex != index) {
                animateTo(positionForIndex(index));
                selectedIndex = index;
            }
        }

        /**
         * Line, dot and highlight are each centred vertically by their own height, so their
         * centres line up on the same horizontal axis.
         */
        @Override
        public void onDraw(Canvas canvas) {
            float lineBaseY = (canvas.getHeight() - lineHeight) / 2.f;
            float dotBaseY = (getHeight() - dotRadius * 2) / 2.f;
            float highlightBaseY = (getHeight() - highlightLineHeight) / 2.f;
            drawAreas(canvas, activeArea, 0, lineBaseY, dotBaseY, true, true);
            drawHighlight(canvas, highlightBaseY);
        }

        /**
         * The highlight bar is the only element sized for the view height, and onMeasure uses this
         * value as the exact height.
         */
        @Override
        public int getRequiredHeight() {
            return (int) highlightLineHeight;
        }

        @Override
        public boolean isMoreStyle() { return activeArea.isMoreZoomSteps(); }

        /**
         * Ratios below the minimum give negative indices and ratios above the maximum give indices
         * past the end. selectIndex ignores both, which leaves the highlight where it was.
         */
        @Override
        public void setSelectedZoomRatio(Float ratio) {
            int index = indexForRatio(ratio, activeArea.getMinRatio(), activeArea.getStep());
            selectIndex(index);
        }
    }

    /**
     * Draws two ZoomAreas side by side, the current lens range and the first other lens of the
     * same facing, sharing one line pitch. A wide-angle active lens sits on the left with the
     * other range to its right. Otherwise the other range sits on the left. Selecting the other
     * range is stored as INVALID_INDEX. Private helpers here hide the parent's private ones, so
     * only this class's overrides use the two-area geometry.
     */
    private class SeamlessRenderHelper extends NormalRenderHelper implements SeamlessZoomCallbacks {
        private ZoomLensProvider lensGroupProvider;
        /**
         * Until applyCameraInfo finds a second lens this stays empty. It has no lines, no icon and
         * a min and max of 1.0, so it adds no width.
         */
        private ZoomArea inactiveArea = new ZoomArea();
        /**
         * Left padding so the icon under the leftmost line is not cut off at the view edge. It is
         * set from the left area's icon width in onWidthChanged.
         */
        private float originX = 0;

        private int iconMarginTop;
        private int inactiveIconColor;
        private int selectedIconColor;

        public SeamlessRenderHelper(Context context, ZoomLensProvider zoomLensProvider) {
            super(context);

            Resources res = context.getResources();
            this.iconMarginTop = res.getDimensionPixelSize(R.dimen.zoom_bar_lens_icon_margin_top);
            this.inactiveIconColor = res.getColor(R.color.zoom_bar_lens_icon_color_normal, null);
            this.selectedIconColor = res.getColor(R.color.zoom_bar_lens_icon_color_selected, null);

            this.lensGroupProvider = zoomLensProvider;
        }

        /**
         * Returns the x where the highlight rests when the other lens is selected, which is the
         * centre of the first line of that lens's range. With the wide-angle lens active, this is
         * the shared line after all active segments. Otherwise it is the very first line.
         */
        private float getSelectedCenterX() {
            final float centerX;
            if (isSeamlessZoomActive()) {
                centerX = this.originX + (activeArea.getOffset() - getLineSlotWidth()) * activeArea.getLineCount();
            } else {
                centerX = this.originX;
            }
            return centerX + getLineSlotWidth() / 2.0f;
        }

        /**
         * Both icons are needed for the reserved icon height. If either is missing, no icon space
         * is reserved at all.
         */
        private float getMaxIconHeight() {
            Drawable d1 = activeArea.getIcon(), d2 = inactiveArea.getIcon();
            if (d1 == null || d2 == null) {
                return 0;
            }
            return Math.max(d1.getIntrinsicHeight(), d2.getIntrinsicHeight());
        }

        /**
         * Same index-to-centre mapping as the parent, shifted by originX. When the active range is
         * on the right it is also shifted past the whole inactive range, whose width is its line
         * pitch times its line count.
         */
        private float positionForIndex(int index) {
            ZoomArea activeArea = this.activeArea;
            ZoomArea inactiveArea = this.inactiveArea;

            int totalZoomStepCount = activeArea.getZoomStepCount();
            int zoomStepCountPerMajor = activeArea.getStepsPerMajor();
            float gap = activeArea.getGap();
            int lineCount = (index / totalZoomStepCount) + 1;
            int dotCount = (index / zoomStepCountPerMajor + 1) - lineCount;
            float offset = isSeamlessZoomActive() ? 0 : (inactiveArea.getOffset() - getLineSlotWidth()) * inactiveArea.getLineCount();
            float pos = originX + offset + lineCount * getLineSlotWidth() +
                    dotCount * getDotSlotWidth() +
                    (lineCount + dotCount - 1) * gap;
            pos = computeOffset(index, pos, totalZoomStepCount, zoomStepCountPerMajor, gap);

            return pos;
        }

        /**
         * With the wide-angle range on the left, its last line is also the first line of the other
         * range, so that index is treated as selecting the other lens.
         */
        private boolean isLastIndexActive(int index) {
            return isSeamlessZoomActive() && index == activeArea.getMaxIndex();
        }

        /**
         * Maps x to an active index or to INVALID_INDEX when x falls in the other lens's range.
         * Touches beyond the active range on its outer side clamp to its nearest end.
         */
        private int indexAt(float x) {
            int index;
            ZoomArea activeArea = this.activeArea;
            // These hold pixel positions, not indices: the left edges of the first and last line
            // slots of the active range.
            int minIndex = (int) (positionForIndex(activeArea.getMinIndex()) - getLineSlotWidth() / 2);
            int maxIndex = (int) (positionForIndex(activeArea.getMaxIndex()) - getLineSlotWidth() / 2);

            // Left of the active range is off the ruler when active is on the left, so it clamps
            // to the minimum. When active is on the right, that space belongs to the other range.
            if (x < minIndex) {
                if (isSeamlessZoomActive()) {
                    index = this.activeArea.getMinIndex();
                    return index;
                } else {
                    return ZoomBar.INVALID_INDEX;
                }
            } else if (x > maxIndex) {
                if (isSeamlessZoomActive()) {
                    return ZoomBar.INVALID_INDEX;
                } else {
                    index = this.activeArea.getMaxIndex();
                    return index;
                }
            } else {
                int totalZoomStepCount = activeArea.getZoomStepCount();
                int zoomStepCountPerMajor = activeArea.getStepsPerMajor();
                float gap = activeArea.getGap();
                float averageRange = activeArea.getOffset() - getLineSlotWidth();
                // Same segment estimate as the normal helper, but measured from the active range's
                // left edge so the originX and inactive offset cancel out.
                int indexScan = ((int)((x - minIndex - getLineSlotWidth()/2.0f) / averageRange)) * totalZoomStepCount;
                float posScan = positionForIndex(indexScan);
                index = findIndex(x, indexScan, posScan, totalZoomStepCount, zoomStepCountPerMajor, gap);
                return isLastIndexActive(index) ? ZoomBar.INVALID_INDEX : index;
            }
        }

        /**
         * A null icon leaves originX unchanged, so it keeps its earlier value, which starts at 0.
         */
        private void updateOriginX(Drawable d) {
            if (d != null) {
                this.originX = d.getIntrinsicWidth() / 2.0f;
            }
        }

        /**
         * INACTIVE asks the caller to switch to the other lens. ACTIVE_INVALID means no change.
         */
        @Override
        public float ratioAt(float x) {
            final int index = indexAt(x);
            if (index == ZoomBar.INVALID_INDEX) {
                return INACTIVE.getValue();
            }
            if (!activeArea.isValidIndex(index) || selectedIndex == index) {
                // no change
                return ACTIVE_INVALID.getValue();
            }
            return ZoomBar.ratioForIndex(index, activeArea.getMinRatio(), activeArea.getStep());
        }

        /**
         * Both areas get offsets from the same total line count, so their major lines keep one
         * shared pitch across the joined ruler. Their gaps still differ when their dots-per-line
         * counts differ.
         */
        @Override
        public void onWidthChanged(float width) {
            final int totalLineCount = activeArea.getLineCount() + inactiveArea.getLineCount();
            // originX must be set before the offsets, because the usable width is the view width
            // minus originX. For example, width 1000 with originX 20 spreads 980 pixels over all
            // lines.
            if (isSeamlessZoomActive()) {
                updateOriginX(activeArea.getIcon());
            } else {
                updateOriginX(inactiveArea.getIcon());
            }
            if (totalLineCount > 0 && width != 0) {
                activeArea.updateOffset(width - originX, getLineSlotWidth(), totalLineCount);
                activeArea.updateGap(getLineSlotWidth(), getDotSlotWidth());
                inactiveArea.updateOffset(width - originX, getLineSlotWidth(), totalLineCount);
                inactiveArea.updateGap(getLineSlotWidth(), getDotSlotWidth());
            }

            // A selected other lens has no active index, so the highlight snaps to the other
            // range's resting point instead.
            int offsetX = (int)(selectedIndex == ZoomBar.INVALID_INDEX ? getSelectedCenterX() : positionForIndex(selectedIndex));
            snapTo(offsetX);
        }

        @Override
        public String getInactiveLensId() {
            return inactiveArea.getLensId();
        }

        @Override
        public String getInactiveLensDisplayName() {
            return inactiveArea.getLensDisplayName();
        }

        /**
         * The active range comes from the lens group's active lens. The target ratio is first
         * converted by the provider for that lens type, then floored like the range bounds, before
         * being turned into an index.
         */
        @Override
        public void applyCameraInfo(FeatureSet featureSet, Float targetZoomRatio) {
            Float displayUnit = featureSet.getZoomConfig().getStep();
            Integer facing = featureSet.getLensConfig().getFacing();

            ZoomLensProvider.LensGroup lensGroup = lensGroupProvider.getLensGroup();
            ZoomLensProvider.LensInfo activeLensInfo = lensGroup.getActiveLensInfo();
            Float minUIRatio = roundRatio(activeLensInfo.getMinZoomRatio(), displayUnit);
            Float maxUIRatio = roundRatio(activeLensInfo.getMaxZoomRatio(), displayUnit);
            activeArea = new ZoomArea(getContext(),
                    activeLensInfo.getLensId(),
                    facing,
                    activeLensInfo.getLensType(),
                    minUIRatio,
                    maxUIRatio,
                    displayUnit,
                    computeZoomStep(minUIRatio, maxUIRatio, displayUnit),
                    R.color.active_zoom_area_color,
                    R.color.first_line_color);
            Float UIRatio = lensGroupProvider.zoomRatioFromSystemRatio(targetZoomRatio, activeLensInfo.getLensType());
            UIRatio = roundRatio(UIRatio, displayUnit);
            selectedIndex = indexForRatio(UIRatio, minUIRatio, displayUnit);

            List<ZoomLensProvider.LensInfo> sameFacingList = lensGroup.getSameFacingLensInfoList();
            if (sameFacingList.size() > 0) {
                // The other range uses the inactive area colour, so the two ranges are told apart
                // by colour.
                ZoomLensProvider.LensInfo inactiveLensInfo = sameFacingList.get(0); // just pick the first one matched
                minUIRatio = roundRatio(inactiveLensInfo.getMinZoomRatio(), displayUnit);
                maxUIRatio = roundRatio(inactiveLensInfo.getMaxZoomRatio(), displayUnit);
                inactiveArea = new ZoomArea(getContext(),
                        inactiveLensInfo.getLensId(),
                        facing,
                        inactiveLensInfo.getLensType(),
                        minUIRatio,
                        maxUIRatio,
                        displayUnit,
                        computeZoomStep(minUIRatio, maxUIRatio, displayUnit),
                        R.color.inactive_zoom_area_color,
                        R.color.first_line_color);
            } else {
                // inactiveArea keeps its earlier value, the empty default on the first call, so
                // layout falls back to the active range alone.
                DebugLog.w(TAG, "The size of sameFacingLensInfoList is 0! Should not support seamless zoom");
            }
        }

        /**
         * The wide-angle lens type decides the layout order, and it is used throughout this helper
         * as the flag for "active range on the left".
         */
        @Override
        public boolean isSeamlessZoomActive() {
            return activeArea.isWideAngle();
        }

        /**
         * Ratios past the edge that faces the other range become INACTIVE, and ratios past the
         * outer edge become ACTIVE_INVALID. With the wide-angle lens active, reaching its maximum
         * (the >= test) already counts as the other lens, which matches isLastIndexActive. For
         * example, with a wide-angle range 0.6 to 1.0, a ratio of 1.0 returns INACTIVE.
         */
        @Override
        public float clampRatio(Float ratio) {
            if (isSeamlessZoomActive()) {
                if (ratio < activeArea.getMinRatio()) {
                    return ACTIVE_INVALID.getValue();
                }
                if (ratio >= activeArea.getMaxRatio()) {
                    return INACTIVE.getValue();
                }
            } else {
                if (ratio < activeArea.getMinRatio()) {
                    return INACTIVE.getValue();
                }
                if (ratio > activeArea.getMaxRatio()) {
                    return ACTIVE_INVALID.getValue();
                }
            }
            return ratio;
        }

        /**
         * INVALID_INDEX is stored only by selectIndex when the other lens is chosen.
         */
        @Override
        public boolean isInactiveSelected() {
            return selectedIndex == ZoomBar.INVALID_INDEX;
        }

        @Override
        public Float getInactiveZoomBarMaxUIZoomRatio() {
            return inactiveArea.getMaxRatio();
        }

        @Override
        public Float getInactiveZoomBarMinUIZoomRatio() {
            return inactiveArea.getMinRatio();
        }

        /**
         * Choosing the other lens animates the highlight to that range's resting point and
         * notifies the listener's onScrollFinished. The notification happens only on the change
         * into that state, not on repeats. Active indices behave as in the parent.
         */
        @Override
        protected void selectIndex(int index) {
            if (index == ZoomBar.INVALID_INDEX) {
                if (selectedIndex != index) {
                    animateTo(getSelectedCenterX());
                    selectedIndex = index;
                    notifyListenerScrollFinished();
                }
            } else {
                if (!activeArea.isValidIndex(index)) return;
                if (selectedIndex != index) {
                    animateTo(positionForIndex(index));
                    selectedIndex = index;
                }
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            float iconHeight = getMaxIconHeight();
            final int areaColor = this.selectedIconColor;
            final int inactiveAreaColor = this.inactiveIconColor;
            final float divider = 2.0f;
            // The icon strip and its top margin are removed from the height before centring, so
            // the ruler is centred in the space above the icons.
            final float lineBaseY = (getHeight() - iconMarginTop - iconHeight - lineHeight) / divider;
            final float dotBaseY = (getHeight() - iconMarginTop - iconHeight - (dotRadius * 2)) / divider;
            final float highlightBaseY = (getHeight() - iconMarginTop - iconHeight - highlightLineHeight) / divider;
            float leftStartX = originX;
            float rightStartX;

            // The shared boundary line is drawn only once and always by the active range. On the
            // left the active range draws its last line and the other range skips its first. On
            // the right the other range skips its last line and the active range draws its first.
            if (isSeamlessZoomActive()) {
                drawAreas(canvas, activeArea, leftStartX, lineBaseY, dotBaseY, true, true);

                // Starts just after the shared line's slot, which equals getSelectedCenterX plus
                // half a slot.
                rightStartX = originX + (activeArea.getOffset() - getLineSlotWidth()) * activeArea.getLineCount() + getLineSlotWidth();
                drawAreas(canvas, inactiveArea, rightStartX, lineBaseY, dotBaseY, false, true);
            } else {
                drawAreas(canvas, inactiveArea, leftStartX, lineBaseY, dotBaseY, true, false);

                // No line slot is added here, because the other range omitted its last line and
                // the active range draws it as its first.
                rightStartX = originX + (inactiveArea.getOffset() - getLineSlotWidth()) * inactiveArea.getLineCount();
                drawAreas(canvas, activeArea, rightStartX, lineBaseY, dotBaseY, true, true);
            }
            drawHighlight(canvas, highlightBaseY);

            int selectedIconColor = areaColor;
            int inactiveIconColor = inactiveAreaColor;
            // The icon of whichever lens is selected gets the selected colour. Selecting the other
            // lens swaps the two colours.
            if (selectedIndex == ZoomBar.INVALID_INDEX) {
                selectedIconColor = inactiveAreaColor;
                inactiveIconColor = areaColor;
            }
            // Each icon is centred under the first line of its own range: the active range's index
            // 0 and the other range's resting point.
            float activeIconOffsetX = positionForIndex(activeArea.getMinIndex());
            drawIcon(canvas, activeArea.getIcon(), activeIconOffsetX, selectedIconColor);

            float inactiveIconOffsetX = getSelectedCenterX();
            drawIcon(canvas, inactiveArea.getIcon(), inactiveIconOffsetX, inactiveIconColor);
        }

        /**
         * Tints the icon with a multiply filter and draws it bottom-aligned to the view,
         * horizontally centred on cx. A null icon is skipped.
         */
        private void drawIcon(Canvas canvas, Drawable icon, float cx, int color) {
            if (icon != null) {
                icon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                float bottom = getHeight();
                float rectLeft = cx - icon.getIntrinsicWidth() / 2.0f;
                float rectTop = bottom - icon.getIntrinsicHeight();
                float rectRight = cx + icon.getIntrinsicWidth() / 2.0f;
                icon.setBounds((int)rectLeft, (int)rectTop, (int)rectRight, (int)bottom);
                icon.draw(canvas);
            }
        }

        @Override
        public int getRequiredHeight() {
            float iconHeight = getMaxIconHeight();
            return (int) (highlightLineHeight + iconMarginTop + iconHeight);
        }

        /**
         * The wider margins are used if either range needs the denser style.
         */
        @Override
        public boolean isMoreStyle() {
            return super.isMoreStyle() || inactiveArea.isMoreZoomSteps();
        }

        /**
         * The INACTIVE sentinel selects the other lens, and any other ratio is treated as an
         * active-range ratio.
         */
        @Override
        public void setSelectedZoomRatio(Float ratio) {
            if (ratio == INACTIVE.getValue()) {
                selectIndex(ZoomBar.INVALID_INDEX);
            } else {
                super.setSelectedZoomRatio(ratio);
            }
        }
    }

    private ZoomBarListener zoomBarListener = null;
    /**
     * Null until setup. Most public methods check for null and do nothing in that case.
     */
    private RenderHelper renderHelper = null;

    /**
     * The width seen by the last global layout. It stays 0 until the first layout, and setup
     * passes it straight to onWidthChanged.
     */
    private int lastWidth = 0;

    /**
     * Margin values read by loadDimensions in init. updateLayout chooses between them by style and
     * by seamless mode.
     */
    private int normalStartMargin = 0;
    private int normalEndMargin = 0;
    private int moreStartMargin = 0;
    private int moreEndMargin = 0;
    private int normalBottomMargin = 0;
    private int seamlessBottomMargin = 0;
    private boolean seamless = false;

    /**
     * Extra queries available only from the seamless helper.
     */
    private interface SeamlessZoomCallbacks {
        boolean isSeamlessZoomActive();
        boolean isInactiveSelected();
        Float getInactiveZoomBarMaxUIZoomRatio();
        Float getInactiveZoomBarMinUIZoomRatio();
        String getInactiveLensId();
        String getInactiveLensDisplayName();
    }

    /**
     * Holds what both helpers share: the active area, the selected index, the paint and mark
     * sizes, and the scroller whose current x is the highlight centre. Each mark occupies a slot
     * whose width adds a shadow radius on both sides, so shadows do not overlap the gaps.
     */
    private abstract class RenderHelper {
        protected ZoomArea activeArea = new ZoomArea();
        /**
         * An index into activeArea. The seamless helper also uses INVALID_INDEX here to mean the
         * other lens is selected.
         */
        protected int selectedIndex = 0;

        private OverScroller scroller;
        private Paint mPaint;
        private int lineWidth;
        protected final int lineHeight;
        private float highlightLineWidth;
        protected final float highlightLineHeight;
        protected final int dotRadius;
        protected final int mShadowRadius;
        private int highlightColor;
        private long lastScrollTime = 0;

        public RenderHelper(Context context) {
            Resources res = context.getResources();

            TypedValue magnifierTypedValue = new TypedValue();
            // The highlight is the plain line scaled by this resource factor in both width and
            // height.
            res.getValue(R.dimen.zoom_bar_highlight_line_width_height_magnifier, magnifierTypedValue, true);
            float magnifier = magnifierTypedValue.getFloat();
            lineWidth = res.getDimensionPixelSize(R.dimen.zoom_bar_line_width);
            lineHeight = res.getDimensionPixelSize(R.dimen.zoom_bar_line_height);
            highlightLineWidth = magnifier * lineWidth;
            highlightLineHeight = magnifier * lineHeight;
            dotRadius = res.getDimensionPixelSize(R.dimen.zoom_bar_dot_radius);
            mShadowRadius = res.getDimensionPixelSize(R.dimen.zoom_bar_line_dot_shadow_radius);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setShadowLayer(mShadowRadius, 0f, 0f, res.getColor(R.color.zoom_bar_line_dot_shadow_color, null));
            // Before API level 28, hardware-accelerated drawing supports a paint shadow layer only
            // for text, so the whole view falls back to software rendering there to keep the line
            // and dot shadows.
            if (Build.VERSION.SDK_INT < 28) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);
            }
            highlightColor = res.getColor(R.color.zoom_bar_highlight_line_color, null);

            OverScroller os = new OverScroller(context, new LinearInterpolator());
            scroller = os;
        }

        /**
         * Starts a linear scroll of the highlight to offsetX. The duration equals the time since
         * the previous call, so fast touch moves are followed at their own pace. For example,
         * calls 40 ms apart give 40 ms scrolls, and a gap over 500 ms (including the first call)
         * gives 100 ms.
         */
        protected final void animateTo(float offsetX) {
            long now = SystemClock.uptimeMillis();
            // Aborting jumps the scroller to its previous target, so the new scroll starts from
            // where the last one was headed rather than from mid-flight.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            float startX = scroller.getCurrX();
            int dx = (int) (offsetX - startX);
            int duration = (int) (now - lastScrollTime);
            int limit = 500;
            if (duration > limit) {
                duration = limit / 5;
            }
            scroller.startScroll((int) startX, 0, dx, 0, duration);
            invalidate();
            lastScrollTime = now;
        }

        /**
         * Draws an area left to right from startX. Each segment adds gap plus dot slot per dot,
         * then gap plus line slot for the closing line, which totals offset minus one line slot,
         * the same pitch positionForIndex assumes. The flags let two adjacent areas share one
         * boundary line.
         */
        protected final void drawAreas(Canvas canvas, ZoomArea area,
                float startX, float lineBaseY, float dotBaseY, boolean drawFirstLine, boolean drawLastLine) {
            float offsetX = startX;
            if (drawFirstLine) {
                mPaint.setColor(area.getFirstLineColor());
                drawLine(canvas, offsetX, lineBaseY);
                offsetX += getLineSlotWidth();
            }
            int lineCount = area.getLineCount();
            int dotCount = area.getDotsPerLine();
            mPaint.setColor(area.getAreaColor());
            float gap = area.getGap();

            for (int i = 0; i < lineCount; i++) {
                for (int j = 0; j < dotCount; j++) {
                    offsetX += gap;
                    drawDot(canvas, offsetX, dotBaseY);
                    offsetX += getDotSlotWidth();
                }
                // Only the last segment's closing line can be skipped.
                if ((i != lineCount - 1) || drawLastLine) {
                    offsetX += gap;
                    drawLine(canvas, offsetX, lineBaseY);
                    offsetX += getLineSlotWidth();
                }
            }
        }

        /**
         * The rectangle is inset by the shadow radius so it sits in the middle of its line slot.
         */
        protected final void drawLine(Canvas canvas, float offsetX, float startBaseY) {
            float startY = startBaseY;
            offsetX += mShadowRadius;
            float endY = startY;
            float endX = offsetX + lineWidth;
            endY += (float) lineHeight;
            canvas.drawRect(offsetX, startY, endX, endY,  mPaint);
        }

        /**
         * The circle centre is one shadow radius plus one dot radius into the slot, which is the
         * slot's midpoint.
         */
        protected final void drawDot(Canvas canvas, float offsetX, float startBaseY) {
            startBaseY += dotRadius;
            offsetX += mShadowRadius + dotRadius;
            canvas.drawCircle(offsetX, startBaseY,  dotRadius, mPaint);
        }

        /**
         * Centred horizontally on the scroller's current x, which is also where positionForIndex
         * targets point.
         */
        protected final void drawHighlight(Canvas canvas, float startBaseY) {
            float startX;
            float endX;
            float startY = startBaseY;
            mPaint.setColor(highlightColor);
            startX = scroller.getCurrX();
            startX -= (highlightLineWidth / 2);
            endX = startX;
            endX += highlightLineWidth;
            canvas.drawRect(startX, startY, endX, startY + highlightLineHeight,  mPaint);
        }

        public abstract float ratioAt(float x);
        public abstract void onWidthChanged(float width);
        public abstract void applyCameraInfo(FeatureSet cameraConfig, Float targetZoomRatio);
        public abstract float clampRatio(Float ratio);
        public abstract void onDraw(Canvas canvas);
        public abstract int getRequiredHeight();
        public abstract boolean isMoreStyle();
        public abstract void setSelectedZoomRatio(Float ratio);

        /**
         * Moves the highlight to newX without animation. Starting a 1 ms zero-length scroll and
         * then aborting it leaves both the current and final x at newX.
         */
        protected final void snapTo(int newX) {
            scroller.startScroll(newX, 0, 0, 0, 1);
            scroller.abortAnimation();
        }
        /**
         * computeScrollOffset also advances the scroller to the current time. Calling this before
         * drawing updates the highlight position for that frame.
         */
        public boolean isScrolling() { return scroller.computeScrollOffset(); }

        protected final int getDotSlotWidth() {
            return dotRadius * 2 + mShadowRadius * 2;
        }

        protected final int getLineSlotWidth() {
            return lineWidth + mShadowRadius * 2;
        }

        /**
         * Converts the right edge of the last slot reached into a mark centre. Indices on a line
         * subtract half a line slot, and indices on a dot subtract half a dot slot. Indices
         * between marks add half a gap, landing mid-gap.
         */
        protected final float computeOffset(int index, float baseX, int totalZoomStepCount, int zoomStepCountPerMajor, float gap) {
            if (index % totalZoomStepCount == 0) {
                baseX -= getLineSlotWidth() / 2.0f;
            } else if (index % zoomStepCountPerMajor == 0) {
                baseX -= getDotSlotWidth() / 2.0f;
            } else {
                baseX += gap / 2.0f;
            }
            return baseX;
        }

        /**
         * Walks forward from a known mark at indexScan, computing each next mark's centre from the
         * kinds of the current and next index. It stops when x falls before the midpoint between
         * two centres, so it returns the nearest index at or after indexScan. If x is at or left
         * of posScan, it returns indexScan unchanged.
         */
        protected final int findIndex(float x, int indexScan, float posScan,
                               int totalZoomStepCount, int zoomStepCountPerMajor, float gap) {
            final float lineDotDistance = getLineSlotWidth() / 2.0f + gap + getDotSlotWidth() / 2.0f;
            final float dotDotDistance = getDotSlotWidth() + gap;
            // With two indices per dot, the in-between index sits half a gap from each
            // neighbouring slot edge.
            final float normalDistance = gap / zoomStepCountPerMajor;
            int index = indexScan;
            float nextPos, startPos, endPos;
            float pos = posScan;
            while (x > pos) {
                int nextIndex = index + 1;
                if (index % totalZoomStepCount == 0) { // current is line
                    if (nextIndex % zoomStepCountPerMajor != 0) { // next is normal step
                        nextPos = getLineSlotWidth() / 2.0f + pos + normalDistance;
                    } else { // next is dot
                        nextPos = pos + lineDotDistance;
                    }
                } else if (index % zoomStepCountPerMajor != 0) { // current is normal step
                    if (nextIndex % totalZoomStepCount == 0) { // next is line
                        nextPos = pos + normalDistance + getLineSlotWidth() / 2.0f;
                    } else if (nextIndex % zoomStepCountPerMajor != 0) { // next is normal step
                        nextPos = pos + normalDistance;
                    } else { // next is dot
                        nextPos = pos + normalDistance + getDotSlotWidth() / 2.0f;
                    }
                } else { // current is dot
                    if (nextIndex % totalZoomStepCount != 0) {
                        if (nextIndex % zoomStepCountPerMajor == 0) { // next is dot
                            nextPos = pos + dotDotDistance;
                        } else { // next is normal step
                            nextPos = getDotSlotWidth() / 2.0f + pos + normalDistance;
                        }
                    } else { // next is line
                        nextPos = pos + lineDotDistance;
                    }
                }
                startPos = pos;
                endPos = nextPos;
                pos = nextPos;

                // x below the midpoint is closer to the current index than to the next, so the
                // current index is kept.
                float posHalfDelta = (endPos+startPos)/2.0f;
                if (x < posHalfDelta) {
                    break;
                }
                index = nextIndex;
            }

            return index;
        }
    }

    /**
     * Negative sentinels that no real zoom ratio can take, passed through the same float channel
     * as ratios. ACTIVE_INVALID means ignore or no change. INACTIVE means select the other lens.
     * Callers compare them with exact equality against getValue.
     */
    public enum SpecialRatio {
        ACTIVE_INVALID(-1.0f),
        INACTIVE(-0.5f);

        private final float mValue;
        SpecialRatio(float value) {
            mValue = value;
        }

        public float getValue() {
            return mValue;
        }
    }

    // Special index to represent inactive zoom bar
    private static final int INVALID_INDEX = -1;

    /**
     * Turns a lens's ratio range and display step into the ruler's counts (indices, lines, dots
     * per line) and its width-dependent spacing (offset and gap). The no-argument form is an empty
     * area with zero lines, no icon and a single index.
     */
    private static class ZoomArea {
        /**
         * Ratio spacing between dots: 0.1 for short ranges and 0.2 for the denser style, so long
         * ranges show fewer dots.
         */
        enum ZoomStepsStyle {
            NORMAL_ZOOM_STEPS_STYLE(0.1f),
            MORE_ZOOM_STEPS_STYLE(0.2f);

            private final float stepSize;

            ZoomStepsStyle(float step) {
                stepSize = step;
            }

            public float getStepSize() {
                return stepSize;
            }
        }

        private String lensId;
        private String lensType;
        private String lensDisplayName = "";
        private Drawable icon;

        private Float minRatio = 1.0f;
        private Float maxRatio = minRatio;
        private Float step = 0.1f;

        private int mIndexCount = 0;
        private boolean moreStyle = false;

        private int zoomStepCount = 10;
        private int stepsPerMajor = 1;

        private int lineCount = 0;
        private int dotsPerLine = 0;
        private float offset = 0.0f;
        private float gap = 0.0f;

        private int areaColor = Color.WHITE;
        private int firstLineColor = Color.WHITE;

        public ZoomArea() { }

        public ZoomArea(Context context,
                        String lensId,
                        Integer facing,
                        String lensType,
                        Float minRatio,
                        Float maxRatio,
                        Float step,
                        int indexCount,
                        int resAreaColor,
                        int resFirstLineColor) {
            Resources res = context.getResources();
            this.lensId = lensId;
            this.lensType = lensType;
            int stringResId = getLensHintTextRes(lensType);
            if (stringResId > 0) {
                this.lensDisplayName = res.getString(stringResId);
            }
            int iconResId = getLensIconRes(facing, lensType);
            if (iconResId > 0) {
                this.icon = res.getDrawable(iconResId, null);
            }
            this.minRatio = minRatio;
            this.maxRatio = maxRatio;
            this.step = step;
            // A worked example, when computeZoomStep yields 70 for 1.0 to 8.0 at step 0.1: 71
            // indices, the more style, 2 indices per dot, 10 per line, (70 + 9) / 10 = 7 lines,
            // and 10 / 2 - 1 = 4 dots per line. A range of 1.0 to 1.5 (5 steps) shrinks
            // zoomStepCount to 5, giving 1 line and 4 dots.
            this.mIndexCount = indexCount + 1;
            this.moreStyle = indexCount > 30;
            if (moreStyle) {
                stepsPerMajor = (int)(ZoomStepsStyle.MORE_ZOOM_STEPS_STYLE.getStepSize() / this.step);
            } else {
                stepsPerMajor = (int)(ZoomStepsStyle.NORMAL_ZOOM_STEPS_STYLE.getStepSize() / this.step);
            }
            zoomStepCount = (int)(1.0f/this.step);
            if (indexCount < zoomStepCount) {
                zoomStepCount = indexCount;
            }
            lineCount = (indexCount + zoomStepCount - 1) / zoomStepCount;
            dotsPerLine = zoomStepCount / stepsPerMajor - 1;
            if (resAreaColor > 0) {
                this.areaColor = context.getResources().getColor(resAreaColor, null);
            }
            if (resFirstLineColor > 0) {
                this.firstLineColor = context.getResources().getColor(resFirstLineColor, null);
            }
        }

        /**
         * Returns a drawable for facing 0 or 1 combined with the standard or wide-angle type, and
         * -1 otherwise. The constructor loads an icon only for ids above zero.
         */
        private static int getLensIconRes(int facingInt, String lensType) {
            int iconId = -1;
            if (facingInt == 0) {
                if (TextUtils.equals(lensType, "standard")) {
                    iconId = R.drawable.ic_zoom_bar_lens_one_person;
                } else if (TextUtils.equals(lensType, "wide-angle")) {
                    iconId = R.drawable.ic_zoom_bar_lens_three_persons;
                }
            } else if (facingInt == 1) {
                if (TextUtils.equals(lensType, "standard")) {
                    iconId = R.drawable.ic_zoom_bar_lens_single_mountain;
                } else if (TextUtils.equals(lensType, "wide-angle")) {
                    iconId = R.drawable.ic_zoom_bar_lens_three_mountains;
                }
            }
            return iconId;
        }

        /**
         * Lens types other than the two known ones get -1, and the display name stays empty.
         */
        private static int getLensHintTextRes(String lensType) {
            int hintTextResId = -1;
            switch(lensType) {
                case "standard":
                    hintTextResId = R.string.main_camera_hint_text;
                    break;
                case "wide-angle":
                    hintTextResId = R.string.wide_camera_hint_text;
                    break;
                default:
                    break;
            }
            return hintTextResId;
        }

        public float getOffset() {
            return offset;
        }

        public int getLineCount() {
            return lineCount;
        }

        public int getMinIndex() {
            return 0;
        }

        /**
         * The maximum index equals the step count. It falls back to 0 only for the empty area,
         * whose index count is 0.
         */
        public int getMaxIndex() {
            int output = getMinIndex();
            if (mIndexCount > 0) {
                output = mIndexCount - 1;
            }
            return output;
        }

        public boolean isWideAngle() {
            return TextUtils.equals(this.lensType, "wide-angle");
        }

        public String getLensId() {
            return lensId;
        }

        public String getLensDisplayName() {
            return lensDisplayName;
        }

        public Drawable getIcon() {
            return icon;
        }

        /**
         * offset is the span from one major line slot's start to the end of the next one. For
         * example, width 1000, slot 10 and 2 lines give 990 / 2 + 10 = 505, so line starts are 495
         * apart and the last line slot ends exactly at 1000.
         */
        public void updateOffset(float totalWidth, float slotWidth, int totalLineCount) {
            if (totalLineCount > 0) {
                this.offset = (totalWidth - slotWidth)/totalLineCount + slotWidth;
            }
        }

        public boolean isValidIndex(int index) {
            if (index < getMinIndex() || index > getMaxIndex()) {
                return false;
            }
            return true;
        }

        /**
         * A worked example: offset 505, line slot 10, dot slot 12 and 9 dots give (505 - 20 - 108)
         * / 10 = 37.7.
         */
        public void updateGap(float lineSlotWidth, float dotSlotWidth) {
            // gap: g
            // lineSlotWidth: lw
            // dotSlotWidth: dw
            // the space length we can use: offset (line position to line position)
            // dotCount in a row: x
            // offset = 2 * lw + (x + 1) * g + x * dw
            // so,
            // g = (offset - 2 * lw - x * dw) / (x + 1)
            gap = (offset - (2 * lineSlotWidth) - (dotsPerLine * dotSlotWidth)) / (dotsPerLine + 1);
        }

        public float getGap() {
            return gap;
        }

        public Float getMinRatio() {
            return minRatio;
        }

        public Float getMaxRatio() {
            return maxRatio;
        }

        public Float getStep() {
            return step;
        }
        public boolean isMoreZoomSteps() {
            return moreStyle;
        }
        public int getDotsPerLine() {
            return dotsPerLine;
        }
        public int getAreaColor() {
            return areaColor;
        }
        public int getFirstLineColor() {
            return firstLineColor;
        }
        public int getZoomStepCount() {
            return zoomStepCount;
        }
        public int getStepsPerMajor() {
            return stepsPerMajor;
        }
    }

    /**
     * Helpers and margins are not created here. They come later from init and setup.
     */
    public ZoomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requests another frame while the highlight animation is still running, which keeps onDraw
     * looping until the scroller finishes.
     */
    private void invalidateIfScrolling() {
        if (renderHelper != null && renderHelper.isScrolling()) {
            invalidate();
        }
    }

    /**
     * Margins for the two step styles and the bottom margins for the two modes. It is called from
     * init, so setup before init applies zero margins.
     */
    private void loadDimensions(Context context) {
        final Resources res = context.getResources();
        normalStartMargin = (int) res.getDimension(R.dimen.zoom_bar_margin_start_normal_zoom_steps_style);
        normalEndMargin = (int) res.getDimension(R.dimen.zoom_bar_margin_end_normal_zoom_steps_style);
        moreStartMargin = (int) res.getDimension(R.dimen.zoom_bar_margin_start_more_zoom_steps_style);
        moreEndMargin = (int) res.getDimension(R.dimen.zoom_bar_margin_end_more_zoom_steps_style);
        normalBottomMargin = res.getDimensionPixelSize(R.dimen.zoom_bar_margin_bottom_normal);
        seamlessBottomMargin = res.getDimensionPixelSize(R.dimen.zoom_bar_margin_bottom_seamless_zoom);
    }

    /**
     * Scales the ratio, minimum and step to integers by ten to the power of the step's decimal
     * places, then divides, avoiding float division error. For example, with a scale of 10, ratio
     * 1.5, minimum 1.0 and step 0.1 give (15 - 10) / 1 = 5. Results truncate toward zero, and
     * ratios below the minimum give negative indices.
     */
    private static int indexForRatio(final Float ratio, final Float minRatio, final Float step) {
        int decimal = (int) Math.pow(10, ZoomBarLayout.countDecimalPlaces(step));
        int offsetCount = (int) (ratio * decimal);
        int startCount = (int) (minRatio * decimal);
        int stepCount = (int) (step * decimal);
        return (offsetCount-startCount) / stepCount;
    }

    /**
     * Goes through the float's shortest decimal string so that the floor works on the digits as
     * printed. For example, 2.96 with a one-decimal unit becomes 2.9.
     */
    private static Float roundRatio(final Float ratio, final Float displayUnit) {
        int capacity = ZoomBarLayout.countDecimalPlaces(displayUnit);
        BigDecimal roundRatio = new BigDecimal(Float.toString(ratio));
        return roundRatio.setScale(capacity, getZoomBarUIZoomRatioRoundingMode()).floatValue();
    }

    /**
     * Inverse of indexForRatio in float arithmetic. For example, index 5 from 1.0 at step 0.1
     * gives about 1.5.
     */
    private static Float ratioForIndex(final int index, final Float minRatio, final Float step) {
        return minRatio + (index * step);
    }

    /**
     * The number of steps from the minimum to the maximum, which becomes the area's maximum index.
     */
    private static int computeZoomStep(final Float minUIRatio, final Float maxUIRatio, final Float displayUnit) {
        return indexForRatio(maxUIRatio, minUIRatio, displayUnit);
    }

    /**
     * Flooring is shared by the range bounds and the seamless target ratio.
     */
    private static int getZoomBarUIZoomRatioRoundingMode() {
        return BigDecimal.ROUND_FLOOR;
    }

    /**
     * Replaces any previous helper, loads the camera's ranges, then sets the margins. The margins
     * must come last because the style they depend on is known only after the areas exist. Before
     * the first layout, lastWidth is 0, so spacing waits for the layout listener.
     */
    public void setup(FeatureSet config, Float targetZoomRatio, boolean seamlessZoomEnabled) {
        seamless = seamlessZoomEnabled;
        if (seamless) {
            renderHelper = new SeamlessRenderHelper(getContext(), new ZoomLensProvider(getContext(), config));
        } else {
            renderHelper = new NormalRenderHelper(getContext());
        }

        applyCameraInfo(config, targetZoomRatio);

        updateLayout();
    }

    /**
     * Spacing is recomputed right after the areas change, because the line and dot counts may
     * differ from the old areas.
     */
    private void applyCameraInfo(final FeatureSet cameraConfig, Float targetZoomRatio) {
        if (renderHelper != null) {
            renderHelper.applyCameraInfo(cameraConfig, targetZoomRatio);
            renderHelper.onWidthChanged(lastWidth);
        }
    }

    /**
     * Assumes the view is already attached under a RelativeLayout, because it casts the existing
     * layout params and changes them in place.
     */
    private void updateLayout() {
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) getLayoutParams();
        if (seamless) {
            rl.bottomMargin = seamlessBottomMargin;
        } else {
            rl.bottomMargin = normalBottomMargin;
        }

        if (renderHelper != null && renderHelper.isMoreStyle()) {
            rl.setMarginStart(moreStartMargin);
            rl.setMarginEnd(moreEndMargin);
        } else {
            rl.setMarginStart(normalStartMargin);
            rl.setMarginEnd(normalEndMargin);
        }
    }

    /**
     * False in normal mode. In seamless mode it is true when the active lens is wide-angle.
     */
    public boolean isSeamlessZoomActive() {
        if (seamless && renderHelper != null) {
            return ((SeamlessZoomCallbacks)renderHelper).isSeamlessZoomActive();
        } else {
            return false;
        }
    }

    /**
     * Returns the ratio unchanged before setup, or one of the SpecialRatio sentinels when the
     * helper rejects it.
     */
    public Float clampRatio(Float ratio) {
        if (renderHelper != null) {
            return renderHelper.clampRatio(ratio);
        } else {
            return ratio;
        }
    }

    /**
     * Outside seamless mode these report 1.0, because there is no other lens.
     */
    public Float getInactiveZoomBarMaxUIZoomRatio() {
        if (seamless && renderHelper != null) {
            return ((SeamlessZoomCallbacks)renderHelper).getInactiveZoomBarMaxUIZoomRatio();
        } else {
            return Float.valueOf(1.0f);
        }
    }

    public Float getInactiveZoomBarMinUIZoomRatio() {
        if (seamless && renderHelper != null) {
            return ((SeamlessZoomCallbacks)renderHelper).getInactiveZoomBarMinUIZoomRatio();
        } else {
            return Float.valueOf(1.0f);
        }
    }

    /**
     * The name and id belong to the other lens in the seamless pair. They are empty outside
     * seamless mode or when no second lens was found.
     */
    public String getTargetLensDisplayName() {
        if (seamless && renderHelper != null) {
            return ((SeamlessZoomCallbacks)renderHelper).getInactiveLensDisplayName();
        } else {
            return "";
        }
    }

    public String getTargetLensId() {
        if (seamless && renderHelper != null) {
            return ((SeamlessZoomCallbacks)renderHelper).getInactiveLensId();
        } else {
            return "";
        }
    }

    /**
     * Only reports the touched ratio to the listener and does not move the highlight, which waits
     * for setSelectedZoomRatio. The exception is an INACTIVE touch, which selects the other lens
     * right here. The y coordinate is not used.
     */
    public void onTouchDown(float x, float y) {
        if (renderHelper == null) return;

        float ratio = renderHelper.ratioAt(x);
        if (ratio == ACTIVE_INVALID.getValue()) return;

        if (ratio == INACTIVE.getValue()) {
            setSelectedZoomRatio(INACTIVE.getValue());
        } else {
            setTargetZoomRatio(ratio);
        }
    }

    /**
     * Same mapping as onTouchDown. Because ratioAt returns ACTIVE_INVALID for the already-selected
     * index, dragging within one mark sends nothing.
     */
    public void onTouchMove(float x, float y) {
        if (renderHelper == null) return;

        float ratio = renderHelper.ratioAt(x);
        if (ratio == ACTIVE_INVALID.getValue()) return;

        if (ratio == INACTIVE.getValue()) {
            setSelectedZoomRatio(INACTIVE.getValue());
        } else {
            setTargetZoomRatio(ratio);
        }
    }

    /**
     * Must run before setup so the margin values are loaded and width changes reach the helper.
     */
    public void init() {
        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(globalLayoutListener);
        loadDimensions(getContext());
    }

    private void setTargetZoomRatio(float targetZoomRatio) {
        if (zoomBarListener != null) {
            zoomBarListener.onRatioChanged(targetZoomRatio);
        }
    }

    private void notifyListenerScrollFinished() {
        if (zoomBarListener != null) {
            zoomBarListener.onScrollFinished();
        }
    }

    /**
     * The scroll offset is advanced before the helper draws, so the highlight is drawn at this
     * frame's position.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        invalidateIfScrolling();
        if (renderHelper != null) {
            renderHelper.onDraw(canvas);
        }
    }

    /**
     * The width spec passes through unchanged, while the height is forced to exactly what the
     * helper needs for the highlight and any icons.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (renderHelper == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            DebugLog.d(TAG, "mZoomBarRenderHelper needs to be initialized first.");
        } else {
            int width = widthMeasureSpec;
            int height = MeasureSpec.makeMeasureSpec(renderHelper.getRequiredHeight(), MeasureSpec.EXACTLY);
            super.onMeasure(width, height);
        }
    }

    /**
     * The main way to move the highlight, including after the listener handles a touch-selected
     * ratio. It is ignored before setup.
     */
    public void setSelectedZoomRatio(Float ratio) {
        if (renderHelper != null) {
            renderHelper.setSelectedZoomRatio(ratio);
        }
    }

    public void setZoomBarListener(final ZoomBarListener listener) {
        zoomBarListener = listener;
    }

    public boolean isInactiveSelected() {
        if (seamless && renderHelper != null) {
            return ((SeamlessZoomCallbacks)renderHelper).isInactiveSelected();
        } else {
            return false;
        }
    }

    /**
     * onRatioChanged receives ratios on the ruler's display scale. onScrollFinished is sent only
     * when the seamless helper switches to the other lens.
     */
    public interface ZoomBarListener {
        void onRatioChanged(final Float uiRatio);
        void onScrollFinished();
    }

    /**
     * Reacts only to real width changes, storing the width first so later setup calls reuse it,
     * then recomputing spacing if a helper exists.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
            () -> {
                int currentWidth = getWidth();
                if (lastWidth != currentWidth) {
                    lastWidth = currentWidth;
                    if (renderHelper != null) {
                        renderHelper.onWidthChanged(lastWidth);
                    }
                }
            };
}
