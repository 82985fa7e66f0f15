/*
 * Draws a horizontal zoom ruler of bars and dots and converts between on-screen x positions and UI
 * zoom ratios. It also reports which lens area the selected ratio falls in. updateGraduation picks
 * a delegate: FusedRulerGraduation lays out one area per lens of the zoom capability, each with a
 * shrunk and an intrinsic index range, while NormalRulerGraduation lays out a single area for the
 * main lens. The view forwards every query, draw and measure to that delegate, and returns fixed
 * defaults while none exists. Geometry comes from dimension resources read in RulerGraduationBase;
 * LensZoomArea holds each lens's ratio ranges, tick steps and the widths that the delegate's
 * updateLayout fills in.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.camera.core.feature.CameraFeature;
import app.camera.core.feature.ExpandedWideLensFov;
import app.camera.core.feature.LensFov;
import app.camera.core.setting.CameraSettings;
import app.camera.core.setting.ZoomCapability;
import app.camera.core.util.Logger;

import com.teltario.camera.R;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class RulerShiftingZoomBarGraduationView extends BaseZoomWidget {
    private static final String TAG = "RulerShiftingZoomBarGraduationView";

    /**
     * Current layout strategy. It is null until the first updateGraduation call, and every public
     * query below returns a neutral default while it is null.
     */
    private RulerGraduationBase delegate = null;

    public RulerShiftingZoomBarGraduationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds the ruler from scratch. A new delegate is created on every call, so any earlier
     * selection is dropped and a new one is derived from initRatio. loadLensAreas must run before
     * updateLayout, because the widths are computed from the lens areas it creates.
     */
    public void updateGraduation(CameraSettings cs, Float initRatio, ZoomRatioUtil.RulerShiftingMode rulerShiftingMode) {
        if (rulerShiftingMode == ZoomRatioUtil.RulerShiftingMode.RULER_SHIFTING_FUSED) {
            delegate = new FusedRulerGraduation(getContext());
        } else {
            delegate = new NormalRulerGraduation(getContext());
        }

        delegate.loadLensAreas(cs, initRatio);
        delegate.updateLayout();
        // A layout pass is requested only when the content width differs from the current width,
        // since onMeasure would produce the same exact width otherwise. A redraw is requested in
        // both cases.
        if(getWidth()!=delegate.getContentWidth()) {
            requestLayout();
        }
        invalidate();
    }

    /**
     * The getters below forward to the delegate. Without one they fall back to 1 for ratios,
     * FOV_UNDEFINED for the FOV type, an empty string for lens id and type, and 0 for positions.
     */
    public Float getActiveMaxUIZoomRatio() {
        if (delegate != null) {
            return delegate.getActiveMaxUIZoomRatio();
        } else {
            return 1f;
        }
    }

    public Float getActiveMinUIZoomRatio() {
        if (delegate != null) {
            return delegate.getActiveMinUIZoomRatio();
        } else {
            return 1f;
        }
    }

    /**
     * Both wide-lens minimums come from the delegate. The normal layout answers each of them with
     * its active minimum.
     */
    public Float getExpandedWideLensMinUIZoomRatio() {
        if (delegate != null) {
            return delegate.getExpandedWideLensMinUIZoomRatio();
        } else {
            return 1f;
        }
    }

    public Float getNonExpandedWideLensMinUIZoomRatio() {
        if (delegate != null) {
            return delegate.getNonExpandedWideLensMinUIZoomRatio();
        } else {
            return 1f;
        }
    }

    public LensFov.FovType getSelectedFOVType() {
        if (delegate != null) {
            return delegate.getSelectedFOVType();
        } else {
            return LensFov.FovType.FOV_UNDEFINED;
        }
    }

    public String getSelectedLensId() {
        if (delegate != null) {
            return delegate.getSelectedLensId();
        } else {
            return "";
        }
    }

    public String getSelectedLensType() {
        if (delegate != null) {
            return delegate.getSelectedLensType();
        } else {
            return "";
        }
    }

    public Float getSelectedUIZoomRatio() {
        if (delegate != null) {
            return delegate.getSelectedUIZoomRatio();
        } else {
            return 1f;
        }
    }

    /**
     * Offset in pixels of the selected ratio from the left edge of the ruler content. It is
     * interpolated inside its tick interval rather than snapped to a tick.
     */
    public float getSelectedUIZoomRatioPosX() {
        if (delegate != null) {
            return delegate.getSelectedUIZoomRatioPosX();
        } else {
            return 0f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (delegate != null) {
            delegate.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a delegate the default BaseZoomWidget measurement applies.
        if (delegate == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // With a delegate, the width is forced to its content width with EXACTLY, so the view
            // is as wide as the drawn ruler whatever the parent offers. The height spec passes
            // through unchanged.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(delegate.getContentWidth(), MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
    }

    /**
     * Both scroll checks answer false without a delegate.
     */
    public boolean canScrollToLeft(float posX) {
        if (delegate != null) {
            return delegate.canScrollToLeft(posX);
        } else {
            return false;
        }
    }

    public void setSelectedUIZoomRatio(Float uiZoomRatio) {
        if (delegate != null) {
            delegate.setSelectedUIZoomRatio(uiZoomRatio);
        }
    }

    public boolean canScrollToRight(float posX) {
        if (delegate != null) {
            return delegate.canScrollToRight(posX);
        } else {
            return false;
        }
    }

    /**
     * Converts an x position in the view to a UI zoom ratio; returns 1 when there is no delegate.
     */
    public Float getTargetUIZoomRatio(float posX) {
        if (delegate != null) {
            return delegate.getTargetUIZoomRatio(posX);
        } else {
            return 1f;
        }
    }

    /**
     * Ruler made of consecutive lens areas laid end to end. Neighbouring areas share one boundary
     * bar, because each area's start width overlaps the previous one by lineWidth. Active areas
     * map positions to ratios; a position inside an inactive area snaps to the active minimum or
     * maximum.
     */
    private class FusedRulerGraduation extends RulerGraduationBase {
        /**
         * Bounds copied from the zoom capability in loadLensAreas. activeMinRatio is used only
         * when no active wide-angle area exists (see getActiveMinRatio).
         */
        private Float activeMaxRatio = 1f;
        private Float activeMinRatio = 1f;
        /**
         * Unrounded shrunk minimum of the wide-angle lens, and the minimum of the expanded wide
         * lens FOV state. Both stay 1 if no wide-angle lens is loaded; the expanded one also stays
         * 1 while the feature is off.
         */
        private Float nonExpandedWideLensMinRatio = 1f;
        private Float expandedWideLensMinRatio = 1f;

        /**
         * Set in loadLensAreas when the expanded wide lens FOV is supported and enabled for the
         * current mode. It is never reset inside this class, but every updateGraduation builds a
         * fresh delegate that starts at false.
         */
        private boolean expandedWideLensSelected = false;

        public FusedRulerGraduation(Context context) {
            super(context);
        }

        private Float getActiveMaxRatio() {
            return activeMaxRatio;
        }

        private Float getActiveMinRatio() {
            // With an active wide-angle area, the minimum is the expanded or non-expanded wide
            // minimum, chosen by the feature flag. Otherwise it is the capability's active
            // minimum.
            if (hasExpandableWideLens()) {
                if (isExpandedWideLensEnabled()) {
                    return getExpandedWideLensMinUIZoomRatio();
                } else {
                    return getNonExpandedWideLensMinUIZoomRatio();
                }
            } else {
                return activeMinRatio;
            }
        }

        private int getFirstIconWidth() {
            // Half of this width is the left margin of the whole ruler, so the first area's min
            // index lines up with the centre of its icon. It is 0 when the list is empty or the
            // first area has no icon.
            if (lensAreas.size() > 0) {
                Drawable icon = ((LensZoomArea)lensAreas.get(0)).getIcon();
                if (icon != null) {
                    return icon.getIntrinsicWidth();
                }
            }
            return 0;
        }

        private boolean hasExpandableWideLens() {
            // True when any area is a wide-angle lens in either active zoom mode.
            for (LensZoomArea elw : (List<LensZoomArea>) lensAreas) {
                if (TextUtils.equals(elw.getLensType(), "wide-angle") && elw.isActive()) {
                    return true;
                }
            }
            return false;
        }

        private boolean isRatioInLensRange(float posX, LensZoomArea lensArea, float StartPosX, float endPosX) {
            // Shrunk areas use a half-open range. A position on their end bar, which is also the
            // next area's start bar, is then claimed by the next area; other areas include their
            // end position.
            if (lensArea.isActiveShrunk() || lensArea.isInactiveShrunk()) {
                return posX >= StartPosX && posX < endPosX;
            } else {
                return posX >= StartPosX && posX <= endPosX;
            }
        }

        /**
         * Position of the given index inside the given lens area: half the first icon width, plus the start widths
         * of the preceding lens areas, plus the bars, dots and spacings before the index.
         */
        private float getPosXByIndex(int lensZoomAreaIndex, int index) {
            int size = lensAreas.size();
            // An out-of-range area index is logged and clamped to 0..size-1 instead of being
            // rejected.
            if (!isValidLensAreaIndex(lensZoomAreaIndex)) {
                Logger.d(TAG, "getPosXByIndex invalid input! lensZoomAreaIndex: " + lensZoomAreaIndex);
                lensZoomAreaIndex = Math.min(Math.max(0, lensZoomAreaIndex), size - 1);
            }

            // The start value is the centre of the first icon shifted left by half a bar, i.e. the
            // left edge of the first area's start bar. Each preceding area adds its start width
            // minus one lineWidth, because consecutive areas share their boundary bar.
            float posX = getFirstIconWidth() / 2f - (lineWidth / 2f);
            for (int i = 0; i < lensZoomAreaIndex; i++) {
                posX += ((LensZoomArea)lensAreas.get(i)).getStartWidth() - lineWidth;
            }

            LensZoomArea lensZoomAreaInfo = (LensZoomArea)lensAreas.get(lensZoomAreaIndex);

            int realShrunkMaxIndex = lensZoomAreaInfo.getShrunkMaxIndex();
            int realIntrinsicMaxIndex = lensZoomAreaInfo.getIntrinsicMaxIndex();
            int startIndex;
            // startIndex is the number of bars up to and including the index. It is 1 for the
            // start bar, and 2 once the index reaches a shrunk or intrinsic max index that is
            // itself a major tick, since that tick is drawn as a second bar.
            if ((index >= realShrunkMaxIndex && lensZoomAreaInfo.isMajorTick(realShrunkMaxIndex)) ||
                (index >= realIntrinsicMaxIndex && lensZoomAreaInfo.isMajorTick(realIntrinsicMaxIndex))) {
                startIndex = 2;
            } else {
                startIndex = 1;
            }

            int step;
            int currentIndex;
            int shrunkStepCount = lensZoomAreaInfo.getShrunkStepCount();

            // Inside the shrunk range, dots are subStep indices apart; beyond it they are
            // intrinsicStep apart, and counting continues from shrunkStepCount. currentIndex is
            // the number of dots up to and including the index's own tick. Example with subStep 2
            // and startIndex 1: index 0 gives 0, index 2 gives 1, index 4 gives 2.
            if (index <= lensZoomAreaInfo.getShrunkMaxIndex()) {
                step = lensZoomAreaInfo.getSubStep();
                currentIndex = index / step + 1 - startIndex;
            } else {
                step = lensZoomAreaInfo.getIntrinsicStep();
                currentIndex = (index - lensZoomAreaInfo.getShrunkMaxIndex()) / step + lensZoomAreaInfo.getShrunkStepCount();
                // A major tick past the shrunk range is drawn as a bar, not a dot, so it leaves
                // the dot count; startIndex already counted it.
                if (currentIndex != shrunkStepCount && lensZoomAreaInfo.isMajorTick(index)) {
                    currentIndex--;
                }
            }

            // Each pair of neighbouring ticks is separated by one spacing, so there is one spacing
            // fewer than bars plus dots.
            int dotCount = startIndex + currentIndex - 1;

            // The sum is the right edge of the index's tick, and adjustPosByIndex pulls it back to
            // the tick centre. For the first area with subStep 2, index 0 gives iconWidth/2 - lw/2
            // + lw - lw/2 = iconWidth/2. Index 2 gives iconWidth/2 + lw/2 + spacingWidth +
            // dotRadius, the centre of the first dot.
            return adjustPosByIndex(index,
                    posX + startIndex * lineWidth + currentIndex * (dotRadius * 2) + dotCount * spacingWidth,
                    lensZoomAreaInfo, step);
        }

        @Override
        public void loadLensAreas(CameraSettings cs, Float initRatio) {
            // Stored as given even if no area ends up containing it. In that case
            // selectedLensAreaIndex keeps its initial -1.
            selectedUIZoomRatio = initRatio;
            Context context = RulerShiftingZoomBarGraduationView.this.getContext();
            ZoomCapability zoomCapability = cs.getZoomCapability();
            Float stepValue = zoomCapability.getStepValue();
            int dataDigit = zoomCapability.getDataDigit();
            ZoomCapability.ZoomContent zoomContent = zoomCapability.getZoomContent();
            Integer iconTheme = zoomContent.getMainLens().getIconTheme();
            List<ZoomCapability.Lens> lensList = zoomContent.getLensList();

            int lensCount = lensList.size();

            activeMinRatio = zoomCapability.getActiveMinRatio();
            activeMaxRatio = zoomCapability.getActiveMaxRatio();

            // the last visible lens gets a fixed-width area
            int shrunkLensIndex = 0;
            // If no lens is visible, index 0 keeps the fixed-width role.
            for (int i = lensCount - 1; i >= 0; i --) {
                if (lensList.get(i).isVisible()) {
                    shrunkLensIndex = i;
                    break;
                }
            }

            // The first lens flagged active becomes the boundary-adjustable area. A value of -1
            // leaves every area non-adjustable.
            int activeLensIndex = -1;
            for (int i = 0 ; i < lensCount; i ++) {
                if (lensList.get(i).isActive()) {
                    activeLensIndex = i;
                    break;
                }
            }

            lensAreas.clear();
            for (int i = 0; i < lensCount; i ++) {
                ZoomCapability.Lens lens = lensList.get(i);
                // The next lens's type sets the intrinsic dot step of non-fixed areas. The last
                // lens gets an empty type, which computeStepForLens maps to 1.
                String nextLensType = (i + 1 < lensCount) ? lensList.get(i + 1).getLensType() : "";
                boolean hasShrunkLensArea = (i == shrunkLensIndex);
                boolean hasActiveLensArea = (i == activeLensIndex);
                RoundingMode rm = ZoomRatioUtil.getRoundingMode();
                // Range ends are rounded to the capability's data digit with the shared rounding
                // mode before the max indices are derived from them. Bounds and index counts
                // therefore use the same rounded values.
                Float minRatioShrunk = ZoomRatioUtil.roundRatio(lens.getShrunkMinRatio(zoomCapability.getRatioConfig()), dataDigit, rm);
                Float maxRatioShrunk = ZoomRatioUtil.roundRatio(lens.getShrunkMaxRatio(zoomCapability.getRatioConfig()), dataDigit, rm);

                Float minRatioIntrinsic = ZoomRatioUtil.roundRatio(lens.getIntrinsicMinRatio(zoomCapability.getRatioConfig()), dataDigit, rm);
                Float maxRatioIntrinsic = ZoomRatioUtil.roundRatio(lens.getIntrinsicMaxRatio(zoomCapability.getRatioConfig()), dataDigit, rm);
                if (lens.getLensType().equals("wide-angle")) {
                    // The unrounded shrunk minimum is kept for
                    // getNonExpandedWideLensMinUIZoomRatio, even when the expanded FOV then
                    // replaces this area's lower bound.
                    nonExpandedWideLensMinRatio = lens.getShrunkMinRatio(zoomCapability.getRatioConfig());
                    // With the expanded wide lens FOV on for this mode, both the shrunk and
                    // intrinsic ranges of the wide area start at the expanded state's min ratio,
                    // rounded like the other bounds.
                    if (cs.isFeatureSupported(CameraFeature.CameraFeatureKey.EXPANDED_WIDE_LENS_FOV_FEATURE) &&
                            cs.getExpandedWideLensFovSetting().isEnabled(cs.getModeId())) {
                        expandedWideLensSelected = true;

                        expandedWideLensMinRatio = ExpandedWideLensFov.State.EXPANDED_WIDE_LENS_FOV_ON.getMinRatio();
                        minRatioShrunk = ZoomRatioUtil.roundRatio(expandedWideLensMinRatio, dataDigit, rm);
                        minRatioIntrinsic =  ZoomRatioUtil.roundRatio(expandedWideLensMinRatio, dataDigit, rm);
                    }
                }
                // hasShrunkLensArea becomes isFixedWidth and hasActiveLensArea becomes
                // isBoundaryAdjustable in the constructor. Each max index is counted from the
                // rounded bounds with the capability's step.
                LensZoomArea lensArea = new LensZoomArea(
                        context,
                        lens.getLensId(),
                        iconTheme,
                        lens.getLensType(),
                        nextLensType,
                        lens.getFOVType(),
                        stepValue,
                        lens.getZoomMode(),
                        hasShrunkLensArea,
                        hasActiveLensArea,
                        lens.isVisible(),
                        minRatioShrunk,
                        maxRatioShrunk,
                        ZoomRatioUtil.getMaxIndex(minRatioShrunk, maxRatioShrunk, stepValue),
                        minRatioIntrinsic,
                        maxRatioIntrinsic,
                        ZoomRatioUtil.getMaxIndex(minRatioIntrinsic, maxRatioIntrinsic, stepValue));
                lensAreas.add(lensArea);

                // Only active areas can hold the selection. A later matching area overwrites an
                // earlier one, so the last active area containing initRatio wins. Because shrunk
                // ranges exclude their max, a ratio equal to a shrunk max can only be claimed by a
                // following area.
                if (lensArea.containsRatio(initRatio)) {
                    if (lensArea.isActiveShrunk() || lensArea.isActiveIntrinsic()) {
                        selectedRatioIndex = lensArea.getIndexByRatio(initRatio);
                        selectedLensAreaIndex = i;
                    }
                }
            }
        }

        @Override
        public int getContentWidth() {
            // The width starts from a left margin of half the first icon. A fixed-width area adds
            // its full content width, including its closing bar; other areas add their start width
            // minus the bar shared with the next area.
            float width = getFirstIconWidth() / 2f;
            for (LensZoomArea elw: (List<LensZoomArea>) lensAreas) {
                // Example with icon 40, lineWidth 2, a first area of start width 50 and a fixed
                // last area of content width 80: 20 + 48 + 80 = 148. The total is rounded up.
                width += (elw.isFixedWidth()) ? elw.getContentWidth() : elw.getStartWidth() - lineWidth;

            }
            return (int) Math.ceil(width);
        }

        @Override
        public void updateLayout() {
            // The shrunk part is two bars, shrunkStepCount dots and one more spacing than dots;
            // the content width uses endIndex dots instead. Example with lineWidth 2, dotRadius 2,
            // spacingWidth 6 and 4 dots: 4 + 16 + 30 = 50. getPosXByIndex and getContentWidth read
            // these widths, so this must run before them.
            for (LensZoomArea elw: (List<LensZoomArea>) lensAreas) {
                int minorTickCount = elw.getShrunkStepCount();
                elw.setStartWidth(lineWidth * 2 + minorTickCount * (dotRadius * 2) + (minorTickCount + 2 - 1) * spacingWidth);

                int totalMinorTickCount = elw.getEndIndex();
                elw.setContentWidth(lineWidth * 2 + totalMinorTickCount * (dotRadius * 2) + (totalMinorTickCount + 2 - 1) * spacingWidth);
            }
        }

        @Override
        public Float getActiveMaxUIZoomRatio() {
            return getActiveMaxRatio();
        }

        @Override
        public Float getActiveMinUIZoomRatio() {
            return getActiveMinRatio();
        }

        @Override
        public Float getExpandedWideLensMinUIZoomRatio() {
            return expandedWideLensMinRatio;
        }

        @Override
        public Float getNonExpandedWideLensMinUIZoomRatio() {
            return nonExpandedWideLensMinRatio;
        }

        @Override
        public float getSelectedUIZoomRatioPosX() {
            // Returns 0 when nothing is selected.
            if (isValidLensAreaIndex(selectedLensAreaIndex)) {
                return getPosXByUIZoomRatio(selectedLensAreaIndex, selectedUIZoomRatio);
            } else {
                return 0f;
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Dots are vertically centred on the bars: dotY is the top of the dot's bounding box,
            // and drawDot adds dotRadius back. Icons sit below the bars, separated by
            // lensIconMarginTop.
            float startY = marginTop;
            float dotY = startY + lineHeight / 2f - dotRadius;
            float lensIconY = startY + lineHeight + lensIconMarginTop;

            if (lensAreas.size() > 0) {
                // inactive areas first so that active areas are drawn on top
                for (int i = 0; i < lensAreas.size(); i ++) {
                    LensZoomArea lensZoomAreaInfo = (LensZoomArea)lensAreas.get(i);
                    // Each area is drawn from the position of its min index. The start x is the
                    // left edge of that bar, half a bar to the left of the centre.
                    float lensAreaIconX = getPosXByIndex(i, lensZoomAreaInfo.getMinIndex());
                    float lensAreaStartPosX = lensAreaIconX - lineWidth / 2f;
                    // Inactive shrunk areas draw only the start bar and shrunk dots; their closing
                    // bar is the next area's start bar. Intrinsic areas draw through endIndex,
                    // including their own extra bar.
                    if (lensZoomAreaInfo.isInactiveShrunk()) {
                        useInactiveColor();
                        drawLensArea(canvas, lensZoomAreaInfo, lensAreaStartPosX, startY, dotY);
                        drawLensIcon(canvas, lensZoomAreaInfo, lensAreaIconX, lensIconY);
                    } else if (lensZoomAreaInfo.isInactiveIntrinsic()) {
                        useInactiveColor();
                        drawSelectedLensArea(canvas, lensZoomAreaInfo, lensAreaStartPosX, startY, dotY);
                        drawLensIcon(canvas, lensZoomAreaInfo, lensAreaIconX, lensIconY);
                    }
                }
                for (int i = 0; i < lensAreas.size(); i ++) {
                    LensZoomArea lensZoomAreaInfo = (LensZoomArea)lensAreas.get(i);
                    float lensAreaIconX = getPosXByIndex(i, lensZoomAreaInfo.getMinIndex());
                    float lensAreaStartPosX = lensAreaIconX - lineWidth / 2f;
                    if (lensZoomAreaInfo.isActiveShrunk()) {
                        useActiveColor();
                        drawLensArea(canvas, lensZoomAreaInfo, lensAreaStartPosX, startY, dotY);
                        drawLensIcon(canvas, lensZoomAreaInfo, lensAreaIconX, lensIconY);
                    } else if (lensZoomAreaInfo.isActiveIntrinsic()) {
                        useActiveColor();
                        drawSelectedLensArea(canvas, lensZoomAreaInfo, lensAreaStartPosX, startY, dotY);
                        drawLensIcon(canvas, lensZoomAreaInfo, lensAreaIconX, lensIconY);
                    }
                }
                // The third pass repaints the selected area's icon and the selected tick in the
                // selected colour, on top of both earlier passes. An index between ticks gets no
                // tick highlight.
                if (isValidLensAreaIndex(selectedLensAreaIndex)) {
                    LensZoomArea lensZoomAreaInfo = (LensZoomArea)lensAreas.get(selectedLensAreaIndex);
                    float lensAreaIconX = getPosXByIndex(selectedLensAreaIndex, lensZoomAreaInfo.getMinIndex());
                    float selectedRatioPosX = getPosXByIndex(selectedLensAreaIndex, selectedRatioIndex);
                    useSelectedColor();
                    drawLensIcon(canvas, lensZoomAreaInfo, lensAreaIconX, lensIconY);
                    if (lensZoomAreaInfo.isMajorTick(selectedRatioIndex)) {
                        drawLensBarAt(canvas, selectedRatioPosX - lineWidth / 2f, startY);
                    } else if (lensZoomAreaInfo.isMinorTick(selectedRatioIndex)) {
                        drawDot(canvas, selectedRatioPosX - dotRadius, dotY);
                    }
                }
            }
        }

        @Override
        public boolean canScrollToLeft(float posX) {
            // Scrolling is refused while no area is selected.
            if (!isValidLensAreaIndex(selectedLensAreaIndex)) {
                Logger.d(TAG, "Can't scroll to left cause invalid mSelectedLensZoomAreaIndex: " + selectedLensAreaIndex);
                return false;
            }
            LensZoomArea lensZoomAreaInfo = (LensZoomArea)lensAreas.get(selectedLensAreaIndex);
            float minPosX = getPosXByIndex(selectedLensAreaIndex, lensZoomAreaInfo.getMinIndex());
            boolean isInitialLensZoomAreaSelected = selectedLensAreaIndex == 0;
            boolean hasTheInactiveLensZoomAreaBefore = (selectedLensAreaIndex - 1 >= 0)
                    && ((LensZoomArea)lensAreas.get(selectedLensAreaIndex - 1)).isInactive();

            // Scrolling left stops once posX reaches the selected area's min-index position and
            // nothing usable lies further left: either this is the first area or the previous one
            // is inactive. An active area before it lets scrolling continue into it.
            return !(posX <= minPosX
                    && (isInitialLensZoomAreaSelected
                    || hasTheInactiveLensZoomAreaBefore));
        }

        /**
         * @return true if the expanded wide lens FOV is in use
         */
        public boolean isExpandedWideLensEnabled() {
            return expandedWideLensSelected;
        }

        @Override
        public void setSelectedUIZoomRatio(final Float uiZoomRatio) {
            // the expanded wide lens min ratio selects the active min ratio of the first lens area
            if (uiZoomRatio.floatValue() == ExpandedWideLensFov.State.EXPANDED_WIDE_LENS_FOV_ON.getMinRatio()) {
                // This branch reads area 0 and rounds the active minimum to the digit count of its
                // ratio step. The expanded minimum is compared by exact float equality, so a
                // slightly different value falls through to the search below.
                int dataDigit = ZoomRatioUtil.getDataDigit(((LensZoomArea)lensAreas.get(0)).getRatioStep());
                this.selectedUIZoomRatio = ZoomRatioUtil.roundRatio(getActiveMinUIZoomRatio(), dataDigit, ZoomRatioUtil.getRoundingMode());
                selectedLensAreaIndex = 0;
                selectedRatioIndex = 0;
                RulerShiftingZoomBarGraduationView.this.invalidate();
            } else {
                // Otherwise, the first active area whose range contains the ratio takes the
                // selection. If none does, the selection stays as it was and no redraw is
                // requested.
                for (int i = 0; i < lensAreas.size(); i ++) {
                    LensZoomArea lensZoomAreaInfo = (LensZoomArea)lensAreas.get(i);
                    if ((lensZoomAreaInfo.isActiveShrunk() || lensZoomAreaInfo.isActiveIntrinsic())
                            && lensZoomAreaInfo.containsRatio(uiZoomRatio)) {
                        this.selectedUIZoomRatio = uiZoomRatio;
                        selectedLensAreaIndex = i;
                        selectedRatioIndex = lensZoomAreaInfo.getIndexByRatio(uiZoomRatio);
                        RulerShiftingZoomBarGraduationView.this.invalidate();
                        return;
                    }
                }
            }
        }

        @Override
        public boolean canScrollToRight(float posX) {
            // Mirrors canScrollToLeft. Scrolling right stops at the selected area's max-index
            // position when this is the last area or the next one is inactive.
            if (!isValidLensAreaIndex(selectedLensAreaIndex)) {
                Logger.d(TAG, "Can't scroll to right cause invalid mSelectedLensZoomAreaIndex: " + selectedLensAreaIndex);
                return false;
            }
            LensZoomArea lensZoomAreaInfo = (LensZoomArea)lensAreas.get(selectedLensAreaIndex);
            float maxPosX = getPosXByIndex(selectedLensAreaIndex, lensZoomAreaInfo.getMaxIndex());
            boolean isFinalLensZoomAreaSelected = selectedLensAreaIndex == lensAreas.size() - 1;
            boolean hasTheInactiveLensZoomAreaAfter = (selectedLensAreaIndex + 1 < lensAreas.size())
                    && ((LensZoomArea)lensAreas.get(selectedLensAreaIndex + 1)).isInactive();

            return !(posX >= maxPosX
                    && (isFinalLensZoomAreaSelected
                    || hasTheInactiveLensZoomAreaAfter));
        }

        @Override
        public Float getTargetUIZoomRatio(float posX) {
            // Left of the first icon centre the result is the active minimum, and past the view
            // width the active maximum. Otherwise the areas are searched in order for the one
            // whose range holds posX.
            if (lensAreas.size() <= 0) {
                Logger.d(TAG, "empty mLensZoomAreaInfoList!");
                return 1f;
            } else if (posX < getFirstIconWidth() / 2f) {
                return getActiveMinRatio();
            } else if (posX > RulerShiftingZoomBarGraduationView.this.getWidth()) {
                return getActiveMaxRatio();
            }

            for (int i = 0; i < lensAreas.size(); i ++) {
                LensZoomArea lensZoomAreaInfo = (LensZoomArea)lensAreas.get(i);
                int minIndex = lensZoomAreaInfo.getMinIndex();
                float startPosX = getPosXByIndex(i, minIndex);
                float endPosX = getPosXByIndex(i, lensZoomAreaInfo.getMaxIndex());
                if (isRatioInLensRange(posX, lensZoomAreaInfo, startPosX, endPosX)) {
                    // An inactive area can't be zoomed into. The ratio snaps to the active minimum
                    // if the area lies left of the selected one, and to the active maximum
                    // otherwise.
                    if (lensZoomAreaInfo.isInactive()) {
                        if (i < selectedLensAreaIndex) {
                            return getActiveMinRatio();
                        } else {
                            return getActiveMaxRatio();
                        }
                    } else if (lensZoomAreaInfo.isActiveShrunk() || lensZoomAreaInfo.isActiveIntrinsic()) {
                        int maxShrunkIndex = lensZoomAreaInfo.getShrunkMaxIndex();
                        float maxShrunkPosX = getPosXByIndex(i, maxShrunkIndex);
                        int nextIndex;
                        int leftIndex;
                        // The search for the tick at or before posX starts at the min index with
                        // the sub step inside the shrunk part. Beyond the shrunk max, it starts
                        // there and uses the intrinsic step.
                        if (posX <= maxShrunkPosX) {
                            nextIndex = findIndexByPos(posX, minIndex, startPosX, lensZoomAreaInfo, lensZoomAreaInfo.getSubStep());
                        } else {
                            nextIndex = findIndexByPos(posX, maxShrunkIndex, maxShrunkPosX, lensZoomAreaInfo, lensZoomAreaInfo.getIntrinsicStep());
                        }
                        // nextIndex is the tick at or before posX and leftIndex is the index after
                        // it. posX is turned into a ratio between their two positions.
                        leftIndex = nextIndex + 1;
                        boolean hasNextLensZoomArea = i + 1 < lensAreas.size();
                        if (lensZoomAreaInfo.isIndexInRange(leftIndex)) {
                            // In the boundary-adjustable area, the first interval (index 0, or 1
                            // with the expanded wide lens FOV) goes through computeUIZoomRatio.
                            // That method starts from the lens boundary ratio instead of the ratio
                            // at the index.
                            if (lensZoomAreaInfo.isBoundaryAdjustable() && nextIndex == (isExpandedWideLensEnabled() ? 1 : 0)) {
                                return computeUIZoomRatio(posX, leftIndex, getPosXByIndex(i, nextIndex), getPosXByIndex(i, leftIndex), lensZoomAreaInfo);
                            } else {
                                return interpolateRatioByPos(posX, nextIndex, getPosXByIndex(i, nextIndex), getPosXByIndex(i, leftIndex), lensZoomAreaInfo);
                            }
                        } else {
                            // At the end of an active shrunk area, the last interval stretches to
                            // index 0 of the next area, the shared boundary bar. Otherwise the end
                            // index maps to its own ratio.
                            if (hasNextLensZoomArea && lensZoomAreaInfo.isActiveShrunk()) {
                                return interpolateRatioByPos(posX, nextIndex, getPosXByIndex(i, nextIndex), getPosXByIndex(i + 1, 0), lensZoomAreaInfo);
                            } else {
                                return lensZoomAreaInfo.getRatioAtIndex(nextIndex);
                            }
                        }
                    }
                }
            }
            // Reached when posX lies in no area's range, for example between the last tick centre
            // and the right edge of the view.
            return getActiveMaxRatio();
        }

        private void drawSelectedLensArea(Canvas canvas, LensZoomArea lensZoomAreaInfo, float startPosX, float startY, float dotY) {
            // Draws an intrinsic area: start bar, shrunk dots, then the remaining endIndex -
            // shrunkStepCount dots. An invisible area draws nothing.
            if (lensZoomAreaInfo.isVisible()) {
                drawLensBarAt(canvas, startPosX, startY);
                float xOffset = startPosX + lineWidth + spacingWidth;
                int shrunkStepCount = lensZoomAreaInfo.getShrunkStepCount();
                for (int j = 0; j < shrunkStepCount; j ++) {
                    drawDot(canvas, xOffset, dotY);
                    xOffset += dotRadius * 2 + spacingWidth;
                }

                int fullStepCount = lensZoomAreaInfo.getEndIndex();
                int restStepCount = fullStepCount - shrunkStepCount;

                // A fixed-width area closes with a bar after all its dots. Other areas place a bar
                // at the shrunk end, at the same x as the next area's start bar, and continue
                // their intrinsic dots past it.
                if (lensZoomAreaInfo.isFixedWidth()) {
                    for (int j = 0; j < restStepCount; j ++) {
                        drawDot(canvas, xOffset, dotY);
                        xOffset += dotRadius * 2 + spacingWidth;
                    }
                    drawLensBarAt(canvas, xOffset, startY);
                } else {
                    drawLensBarAt(canvas, xOffset, startY);
                    xOffset += lineWidth + spacingWidth;
                    for (int j = 0; j < restStepCount; j ++) {
                        drawDot(canvas, xOffset, dotY);
                        xOffset += dotRadius * 2 + spacingWidth;
                    }
                }
            }
        }

        private float getPosXByUIZoomRatio(int lensZoomAreaIndex, Float uiZoomRatio) {
            // This is the inverse of the ratio search in getTargetUIZoomRatio, with the same
            // boundary and cross-area cases. An invalid area index gives 0.
            if (!isValidLensAreaIndex(lensZoomAreaIndex)) {
                Logger.d(TAG, "getPosXByUIZoomRatio invalid input! lensZoomAreaIndex: " + lensZoomAreaIndex);
                return 0;
            }
            LensZoomArea lensZoomAreaInfo = (LensZoomArea)lensAreas.get(lensZoomAreaIndex);
            int index = lensZoomAreaInfo.getIndexByRatio(uiZoomRatio);
            int leftIndex = index + 1;
            boolean hasNextLensZoomArea = lensZoomAreaIndex + 1 < lensAreas.size();
            // The ratio's index and the one after it bound the interval. The last index of a range
            // has no successor inside the area.
            if (lensZoomAreaInfo.isIndexInRange(leftIndex)) {
                int dataDigit = ZoomRatioUtil.getDataDigit(lensZoomAreaInfo.getRatioStep());
                // At the lower boundary of the boundary-adjustable area, the position comes from
                // interpolateUIZoomPosX, which measures from the lens minimum instead of the ratio
                // at the index.
                if (lensZoomAreaInfo.isBoundaryAdjustable() && isRatioAtLensBoundary(uiZoomRatio, dataDigit)) {
                    return interpolateUIZoomPosX(uiZoomRatio, dataDigit, leftIndex, getPosXByIndex(lensZoomAreaIndex, index), getPosXByIndex(lensZoomAreaIndex, leftIndex), lensZoomAreaInfo);
                } else {
                    return interpolatePosByRatio(uiZoomRatio, index, getPosXByIndex(lensZoomAreaIndex, index), getPosXByIndex(lensZoomAreaIndex, leftIndex), lensZoomAreaInfo);
                }
            } else {
                if (hasNextLensZoomArea && lensZoomAreaInfo.isActiveShrunk()) {
                    return interpolatePosByRatio(uiZoomRatio, index, getPosXByIndex(lensZoomAreaIndex, index), getPosXByIndex(lensZoomAreaIndex + 1, 0), lensZoomAreaInfo);
                } else {
                    return getPosXByIndex(lensZoomAreaIndex, index);
                }
            }

        }

        /**
         * Position of a ratio at the lower boundary of the lens area, interpolated between the boundary ratio
         * and the ratio at rightIndex.
         */
        private float interpolateUIZoomPosX(Float uiZoomRatio, int dataDigit, int rightIndex, float left, float right, LensZoomArea leftLensZoomAreaInfo) {
            Float from;
            Float to;
            // With the expanded FOV on, the rounded ratio picks the segment. At the non-expanded
            // minimum it runs from that minimum to the ratio at rightIndex; at the expanded
            // minimum it runs from the expanded to the non-expanded minimum. Any other ratio is
            // logged and both ends are set to 0.
            if (isExpandedWideLensEnabled()) {
                RoundingMode rm = ZoomRatioUtil.getRoundingMode();
                Float activeMinRatioDataDigit = ZoomRatioUtil.roundRatio(uiZoomRatio, dataDigit, rm);
                Float nonExpandedWideLensMinRatioDataDigit = ZoomRatioUtil.roundRatio(getNonExpandedWideLensMinUIZoomRatio(), dataDigit, rm);
                Float expendedWideLensMinRatioDataDigit = ZoomRatioUtil.roundRatio(getExpandedWideLensMinUIZoomRatio(), dataDigit, rm);
                if (activeMinRatioDataDigit.equals(nonExpandedWideLensMinRatioDataDigit)) {
                    from = getNonExpandedWideLensMinUIZoomRatio();
                    to = leftLensZoomAreaInfo.getRatioAtIndex(rightIndex);
                } else if (activeMinRatioDataDigit.equals(expendedWideLensMinRatioDataDigit)) {
                    from = getExpandedWideLensMinUIZoomRatio();
                    to = getNonExpandedWideLensMinUIZoomRatio();
                } else {
                    Logger.d(TAG, "uiZoomRatio: " + uiZoomRatio + " is not close to non expanded wide lens min ui zoom ratio " +
                            "or expanded wide lens min ui zoom ratio should not call this function!");
                    from = 0f;
                    to = 0f;
                }
            } else {
                from = getActiveMinRatio();
                to = leftLensZoomAreaInfo.getRatioAtIndex(rightIndex);
            }

            // Position = left + (ratio - from) / (to - from) * (right - left). Example: from 1.0,
            // to 1.2, left 100, right 130 and ratio 1.1 give 115.
            Float deltaRatio = uiZoomRatio - from;
            Float totalRatio = to - from;

            // A ratio at or below from returns left.
            return deltaRatio.floatValue() > 0 ? left + deltaRatio.floatValue() / totalRatio.floatValue() * (right  - left) : left;
        }

        /**
         * Ratio at posX between the lower boundary of the lens area (left) and the ratio at leftIndex (right).
         */
        private Float computeUIZoomRatio(float posX, int leftIndex, float left, float right, LensZoomArea leftLensZoomAreaInfo) {
            // The lower end is the non-expanded wide minimum when the expanded FOV is on,
            // otherwise the active minimum. The upper end is the ratio at leftIndex; posX is
            // mapped from [left, right] onto that ratio range.
            Float from =  isExpandedWideLensEnabled() ? getNonExpandedWideLensMinUIZoomRatio() : getActiveMinRatio();
            Float to = leftLensZoomAreaInfo.getRatioAtIndex(leftIndex);

            return ZoomRatioUtil.RatioInterpolator.interpolate(from, to, Float.valueOf(left), Float.valueOf(right), Float.valueOf(posX));
        }

        private void drawLensArea(Canvas canvas, LensZoomArea lensZoomAreaInfo, float usedPosX, float startY, float dotY) {
            // A shrunk-only area is drawn as the start bar plus shrunkStepCount dots, each one
            // diameter plus a spacing after the previous. An invisible area draws nothing.
            if (lensZoomAreaInfo.isVisible()) {
                drawLensBarAt(canvas, usedPosX, startY);
                float xOffset = usedPosX + lineWidth + spacingWidth;

                int stepCount = lensZoomAreaInfo.getShrunkStepCount();
                for (int j = 0; j < stepCount; j ++) {
                    drawDot(canvas, xOffset, dotY);
                    xOffset += dotRadius * 2 + spacingWidth;
                }
            }
        }

        private boolean isRatioAtLensBoundary(Float uiZoomRatio, int dataDigit) {
            // Both sides are compared after rounding to dataDigit, so ratios that differ only
            // beyond that digit count as the boundary. With the expanded FOV on, either wide
            // minimum counts; otherwise only the active minimum does.
            RoundingMode rm = ZoomRatioUtil.getRoundingMode();
            Float uiZoomRatioDataDigit = ZoomRatioUtil.roundRatio(uiZoomRatio, dataDigit, rm);
            if (isExpandedWideLensEnabled()) {
                Float nonExpandedWideLensMinRatioDataDigit = ZoomRatioUtil.roundRatio(getNonExpandedWideLensMinUIZoomRatio(), dataDigit, rm);
                Float expendedWideLensMinRatioDataDigit = ZoomRatioUtil.roundRatio(getExpandedWideLensMinUIZoomRatio(), dataDigit, rm);
                boolean isToNonExpandedWideLens = uiZoomRatioDataDigit.equals(nonExpandedWideLensMinRatioDataDigit);
                boolean isToExpandedWideLens = uiZoomRatioDataDigit.equals(expendedWideLensMinRatioDataDigit);
                return isToNonExpandedWideLens || isToExpandedWideLens;
            } else {
                Float activeMinRatioDataDigit = ZoomRatioUtil.roundRatio(getActiveMinRatio(), dataDigit, rm);
                return uiZoomRatioDataDigit.equals(activeMinRatioDataDigit);
            }
        }

    }

    /**
     * Single-area ruler for the main lens. A bar is drawn every indexStep indices, nominally each
     * whole unit of ratio, with subdivision dots between the bars.
     */
    private class NormalRulerGraduation extends RulerGraduationBase {
        public NormalRulerGraduation(Context context) {
            super(context);
        }

        /**
         * Position of the ratio in the single lens area, interpolated between the neighbouring indices.
         */
        private float getPosXByUIZoomRatioNormal(Float uiZoomRatio) {
            // Returns 0 while no area is loaded.
            if (lensAreas.size() <= 0) {
                Logger.d(TAG, "getPosXByUIZoomRatio empty mLensZoomAreaInfoList!");
                return 0;
            }
            LensZoomArea lensZoomAreaInfo = (LensZoomArea)lensAreas.get(0);
            int index = lensZoomAreaInfo.getIndexByRatio(uiZoomRatio);
            int leftIndex = index + 1;

            // The last index has no successor, so it maps straight to its own tick position.
            if (lensZoomAreaInfo.isIndexInRange(leftIndex)) {
                return interpolatePosByRatio(uiZoomRatio, index, getPosXByIndexNormal(index), getPosXByIndexNormal(leftIndex), lensZoomAreaInfo);
            } else {
                return getPosXByIndexNormal(index);
            }
        }

        private float getPosXByIndexNormal(int index) {
            if (lensAreas.size() <= 0) {
                Logger.d(TAG, "getPosXByIndex empty mLensZoomAreaInfoList!");
                return 0;
            }
            LensZoomArea lensZoomAreaInfo = (LensZoomArea)lensAreas.get(0);
            // lineCount counts the bars up to and including the index, starting with the bar at
            // index 0. dotCount is the number of ticks on the dot grid minus those bars.
            int step = lensZoomAreaInfo.getIndexStep();
            int dotStep = lensZoomAreaInfo.getSubStep();
            int lineCount = index / step + 1;
            int dotCount = index / dotStep + 1 - lineCount;
            // Example with step 100 and dotStep 10: index 0 gives 1 bar, 0 dots and x = lineWidth,
            // adjusted to lineWidth/2. Index 10 gives 1 bar and 1 dot, x = lineWidth + 2 *
            // dotRadius + spacingWidth, adjusted to lineWidth + spacingWidth + dotRadius.
            float posX =  lineCount * lineWidth + dotCount * (dotRadius * 2) + (lineCount + dotCount - 1) * spacingWidth;

            return adjustPosByIndex(index, posX, lensZoomAreaInfo, dotStep);
        }

        private void drawLensAreaBars(Canvas canvas, LensZoomArea lensZoomAreaInfo, float startPosX, float startY, float dotY) {
            // Draws unitCount units, each a bar followed by subdivisionCount dots. x advances with
            // the same widths that updateLayout adds up, so the drawn ticks land where
            // getPosXByIndexNormal places them.
            int unitCount = lensZoomAreaInfo.getUnitCount();
            float xOffset = startPosX;
            for (int j = 0; j < unitCount; j ++) {
                drawLensBarAt(canvas, xOffset, startY);
                xOffset += lineWidth + spacingWidth;

                int subdivisionCount = lensZoomAreaInfo.getSubdivisionCount();
                for (int k = 0; k < subdivisionCount; k ++) {
                    drawDot(canvas, xOffset, dotY);
                    xOffset += dotRadius * 2 + spacingWidth;
                }
            }

            // Only a fixed-width area gets a closing bar after the last unit.
            if (lensZoomAreaInfo.isFixedWidth()) {
                drawLensBarAt(canvas, xOffset, startY);
            }
        }


        @Override
        public void loadLensAreas(CameraSettings cs, Float initRatio) {
            // Builds the single area from the main lens. The lens id is the camera id, the mode is
            // NORMAL, and both the fixed-width and boundary-adjustable flags are set.
            selectedUIZoomRatio = initRatio;
            ZoomCapability zoomCapability = cs.getZoomCapability();

            ZoomCapability.ZoomContent zoomContent = zoomCapability.getZoomContent();

            ZoomCapability.Lens normalLens = zoomContent.getMainLens();

            Float stepValue = zoomCapability.getStepValue();
            int dataDigit = zoomCapability.getDataDigit();
            RoundingMode roundingMode = ZoomRatioUtil.getRoundingMode();
            // The bounds are the capability's active minimum and maximum, rounded to its data
            // digit.
            Float activeMinRatio = ZoomRatioUtil.roundRatio(zoomCapability.getActiveMinRatio(), dataDigit, roundingMode);
            Float activeMaxRatio = ZoomRatioUtil.roundRatio(zoomCapability.getActiveMaxRatio(), dataDigit, roundingMode);

            lensAreas.clear();
            LensZoomArea lensZoomAreaInfo = new LensZoomArea(
                    cs.getCameraId(),
                    normalLens.getLensType(),
                    normalLens.getFOVType(),
                    stepValue,
                    ZoomCapability.Lens.ZoomMode.NORMAL,
                    true,
                    true,
                    normalLens.isVisible(),
                    activeMinRatio,
                    activeMaxRatio,
                    ZoomRatioUtil.getMaxIndex(activeMinRatio, activeMaxRatio, stepValue));

            lensAreas.add(lensZoomAreaInfo);
            // The index is taken from initRatio as given, and area 0 is always selected.
            selectedRatioIndex = lensZoomAreaInfo.getIndexByRatio(initRatio);
            selectedLensAreaIndex = 0;
        }

        @Override
        public int getContentWidth() {
            // Units share their boundary bars, so width = unitCount * (areaWidth - lineWidth) +
            // lineWidth. Example: area width 100, lineWidth 2 and 7 units give 688. Returns 0 with
            // no area.
            float width = 0f;
            if (lensAreas.size() > 0) {
                LensZoomArea lensZoomAreaInfo = (LensZoomArea) lensAreas.get(0);
                int unitCount = lensZoomAreaInfo.getUnitCount();
                int lensAreaWidth = lensZoomAreaInfo.getLensAreaWidth();
                width = (unitCount * (lensAreaWidth - lineWidth)) + lineWidth;
            }
            return (int) Math.ceil(width);
        }

        @Override
        public void updateLayout() {
            if (lensAreas.size() <= 0) {
                Logger.d(TAG, "updateLensZoomAreaWidth empty mLensZoomAreaInfoList!");
                return;
            }
            LensZoomArea lensZoomAreaInfo = (LensZoomArea)lensAreas.get(0);
            int dotCount = lensZoomAreaInfo.getSubdivisionCount();
            // A unit is two bars with subdivisionCount dots and one more spacing than dots. With 9
            // dots, lineWidth 2, dotRadius 2 and spacingWidth 6 this is 4 + 36 + 60 = 100.
            lensZoomAreaInfo.setLensAreaWidth(lineWidth * 2 + dotCount * (dotRadius * 2) + (dotCount + 2 - 1) * spacingWidth);
        }

        @Override
        public Float getActiveMaxUIZoomRatio() {
            // Returns the rounded maximum stored in the area, or 1 while no area is loaded.
            if (lensAreas.size() <= 0) {
                Logger.d(TAG, "getMaxActiveUIZoomRation empty mLensZoomAreaInfoList!");
                return 1f;
            } else {
                return ((LensZoomArea)lensAreas.get(0)).getMaxRatio();
            }
        }

        @Override
        public Float getActiveMinUIZoomRatio() {
            if (lensAreas.size() <= 0) {
                Logger.d(TAG, "getActiveMinUIZoomRation empty mLensZoomAreaInfoList!");
                return 1f;
            } else {
                return ((LensZoomArea)lensAreas.get(0)).getMinRatio();
            }
        }

        @Override
        public Float getExpandedWideLensMinUIZoomRatio() {
            // This layout has no separate wide-lens minimum, so both wide-lens queries return the
            // active minimum.
            return getActiveMinUIZoomRatio();
        }

        @Override
        public Float getNonExpandedWideLensMinUIZoomRatio() {
            return getActiveMinUIZoomRatio();
        }

        @Override
        public float getSelectedUIZoomRatioPosX() {
            return getPosXByUIZoomRatioNormal(selectedUIZoomRatio);
        }

        @Override
        public void onDraw(Canvas canvas) {
            float startY = marginTop;
            float dotY = startY + lineHeight / 2f - dotRadius;
            // Only a NORMAL-mode area is drawn. startPosX works out to 0, because the min index is
            // centred half a bar in.
            if (lensAreas.size() > 0) {
                LensZoomArea lensZoomAreaInfo = (LensZoomArea)lensAreas.get(0);
                if (lensZoomAreaInfo.isNormal()) {
                    float startPosX = getPosXByIndexNormal(lensZoomAreaInfo.getMinIndex()) - lineWidth / 2f;
                    useActiveColor();
                    drawLensAreaBars(canvas, lensZoomAreaInfo, startPosX, startY, dotY);
                }

                // The selected tick is then drawn again in the selected colour, as a bar or a dot.
                // An index between ticks gets no highlight.
                if (isValidLensAreaIndex(selectedLensAreaIndex)) {
                    LensZoomArea selectedLensZoomAreaInfo = (LensZoomArea)lensAreas.get(selectedLensAreaIndex);
                    useSelectedColor();
                    if (selectedLensZoomAreaInfo.isMajorTick(selectedRatioIndex)) {
                        drawLensBarAt(canvas, getPosXByIndexNormal(selectedRatioIndex) - lineWidth / 2f, startY);
                    } else if (selectedLensZoomAreaInfo.isMinorTick(selectedRatioIndex)) {
                        drawDot(canvas, getPosXByIndexNormal(selectedRatioIndex) - dotRadius, dotY);
                    }
                }
            }
        }

        @Override
        public boolean canScrollToLeft(float posX) {
            // With a single area, scrolling stops simply at the min and max tick positions. Both
            // checks return false while no area is loaded.
            if (lensAreas.size() <= 0) {
                Logger.d(TAG, "canScrollToLeft empty mLensZoomAreaInfoList!");
                return false;
            }
            LensZoomArea lensZoomAreaInfo = (LensZoomArea)lensAreas.get(0);
            float minPosX = getPosXByIndexNormal(lensZoomAreaInfo.getMinIndex());
            return !(posX <= minPosX);
        }

        @Override
        public void setSelectedUIZoomRatio(Float uiZoomRatio) {
            // Ratios outside the closed min..max range are ignored without a redraw. The selected
            // area index stays 0.
            if (lensAreas.size() <= 0) {
                Logger.d(TAG, "setSelectedUIZoomRatio empty mLensZoomAreaInfoList!");
                return;
            } else {

                LensZoomArea lensZoomAreaInfo = (LensZoomArea)lensAreas.get(0);

                if (lensZoomAreaInfo.containsRatio(uiZoomRatio)) {
                    this.selectedUIZoomRatio = uiZoomRatio;
                    selectedRatioIndex = lensZoomAreaInfo.getIndexByRatio(uiZoomRatio);
                    RulerShiftingZoomBarGraduationView.this.invalidate();
                }
            }
        }

        @Override
        public boolean canScrollToRight(float posX) {
            if (lensAreas.size() <= 0) {
                Logger.d(TAG, "canScrollToRight empty mLensZoomAreaInfoList!");
                return false;
            }
            LensZoomArea lensZoomAreaInfo = (LensZoomArea)lensAreas.get(0);
            float maxPosX = getPosXByIndexNormal(lensZoomAreaInfo.getMaxIndex());
            return !(posX >= maxPosX);
        }

        @Override
        public Float getTargetUIZoomRatio(float posX) {
            // Returns 1 with no area. A position left of 0 gives the minimum and one past the view
            // width gives the maximum.
            if (lensAreas.size() <= 0) {
                Logger.d(TAG, "getTargetUIZoomRatio empty mLensZoomAreaInfoList!");
                return 1f;
            } else {
                LensZoomArea lensZoomAreaInfo = (LensZoomArea)lensAreas.get(0);
                if (posX < 0) {
                    return lensZoomAreaInfo.getMinRatio();
                } else if (posX > RulerShiftingZoomBarGraduationView.this.getWidth()) {
                    return lensZoomAreaInfo.getMaxRatio();
                }


                int lineStep = lensZoomAreaInfo.getIndexStep();
                int dotStep = lensZoomAreaInfo.getSubStep();

                int areaWidth = lensZoomAreaInfo.getLensAreaWidth();
                // The unit under posX is found by dividing the position after the half-bar margin
                // by the unit pitch (areaWidth - lineWidth). Example with area width 100 and
                // lineWidth 2: posX 300 gives 299 / 98 = 3.05, so unit 3.
                int lineCount = (int)((posX - lineWidth / 2f) / (areaWidth - lineWidth));
                int leftIndex = lineCount * lineStep;
                // The tick search starts at that unit's bar instead of index 0, so at most one
                // unit of ticks is walked.
                int rightIndex = findIndexByPos(posX, leftIndex, getPosXByIndexNormal(leftIndex), lensZoomAreaInfo, dotStep);
                int nextIndex = rightIndex + 1;
                // The tick found is interpolated toward the next index. At the last index, its own
                // ratio is returned.
                if (lensZoomAreaInfo.isIndexInRange(nextIndex)) {
                    return interpolateRatioByPos(posX, rightIndex, getPosXByIndexNormal(rightIndex), getPosXByIndexNormal(nextIndex), lensZoomAreaInfo);
                } else {
                    return lensZoomAreaInfo.getRatioAtIndex(rightIndex);
                }
            }
        }
    }

    /**
     * Shared geometry, paint and selection state for both layouts. selectedLensAreaIndex -1 means
     * nothing is selected; lensAreas holds LensZoomArea objects and is cast on each read.
     */
    private abstract class RulerGraduationBase {
        protected Float selectedUIZoomRatio = 1.0f;
        protected int selectedRatioIndex = 0;
        protected int selectedLensAreaIndex = -1;
        protected List lensAreas = new ArrayList();

        /**
         * Pixel sizes read once from dimension resources. Every position and width formula in the
         * subclasses is a sum of these values.
         */
        protected final int marginTop;
        protected final int lineWidth;
        protected final int lineHeight;
        protected final int dotRadius;
        protected final int spacingWidth;
        protected final int lensIconMarginTop;

        /**
         * One paint serves every draw call. The use*Color methods switch its colour, so each
         * drawing call uses the colour set last, and drawLensIcon tints icons with it as well.
         */
        private Paint mPaint;
        private int activeColor;
        private int inactiveColor;
        private int selectedColor;

        public RulerGraduationBase(Context context) {
            Resources res = context.getResources();

            marginTop = res.getDimensionPixelSize(R.dimen.ruler_shifting_zoom_bar_graduation_view_margin_top);
            lineWidth = res.getDimensionPixelSize(R.dimen.ruler_shifting_zoom_bar_line_width);
            lineHeight = res.getDimensionPixelSize(R.dimen.ruler_shifting_zoom_bar_line_height);
            dotRadius = res.getDimensionPixelSize(R.dimen.ruler_shifting_zoom_bar_dot_radius);
            spacingWidth = res.getDimensionPixelSize(R.dimen.ruler_shifting_zoom_bar_spacing_width);
            lensIconMarginTop = res.getDimensionPixelSize(R.dimen.ruler_shifting_zoom_bar_lens_icon_margin_top);

            mPaint = new Paint();
            mPaint.setAntiAlias(true);

            activeColor = res.getColor(R.color.ruler_shifting_zoom_bar_active_color, null);
            inactiveColor = res.getColor(R.color.ruler_shifting_zoom_bar_inactive_color, null);
            selectedColor = res.getColor(R.color.ruler_shifting_zoom_bar_selected_color, null);
        }

        protected final void drawDot(Canvas canvas, float startPosX, float y) {
            // startPosX is the dot's left edge and y its top, so the circle centre is offset by
            // dotRadius in both directions.
            canvas.drawCircle(startPosX + dotRadius, y + dotRadius, dotRadius, mPaint);
        }

        protected final void drawLensBarAt(Canvas canvas, float x, float y) {
            // x is the left edge and y the top of a bar lineWidth wide and lineHeight tall.
            canvas.drawRect(x, y, x + lineWidth, y + lineHeight, mPaint);
        }

        protected final void useActiveColor() {
            mPaint.setColor(activeColor);
        }

        protected final void useInactiveColor() {
            mPaint.setColor(inactiveColor);
        }

        protected final void useSelectedColor() {
            mPaint.setColor(selectedColor);
        }

        public final LensFov.FovType getSelectedFOVType() {
            // These getters read the area at selectedLensAreaIndex. They fall back to
            // FOV_UNDEFINED or an empty string when nothing is selected.
            if (isValidLensAreaIndex(selectedLensAreaIndex)) {
                return ((LensZoomArea)lensAreas.get(selectedLensAreaIndex)).getFOVType();
            } else {
                return LensFov.FovType.FOV_UNDEFINED;
            }
        }

        public final String getSelectedLensId() {
            if (isValidLensAreaIndex(selectedLensAreaIndex)) {
                return ((LensZoomArea)lensAreas.get(selectedLensAreaIndex)).getLensId();
            } else {
                return "";
            }
        }

        public final String getSelectedLensType() {
            if (isValidLensAreaIndex(selectedLensAreaIndex)) {
                return ((LensZoomArea)lensAreas.get(selectedLensAreaIndex)).getLensType();
            } else {
                return "";
            }
        }

        public final Float getSelectedUIZoomRatio() {
            return selectedUIZoomRatio;
        }

        protected final boolean isValidLensAreaIndex(int index) {
            return index >= 0 && index < lensAreas.size();
        }

        protected final void drawLensIcon(Canvas canvas, LensZoomArea lensZoomAreaInfo, float startStartX, float startY) {
            // The icon is centred horizontally on startStartX, with its top at startY, and tinted
            // with the paint's current colour through MULTIPLY. Invisible areas and areas without
            // an icon draw nothing.
            if (lensZoomAreaInfo.isVisible()) {
                Drawable icon = lensZoomAreaInfo.getIcon();
                if (icon != null) {
                    icon.setColorFilter(mPaint.getColor(), PorterDuff.Mode.MULTIPLY);
                    float iconHalfWidth = icon.getIntrinsicWidth() / 2f;
                    icon.setBounds((int)(startStartX - iconHalfWidth), (int)startY, (int)(startStartX + iconHalfWidth), (int)(startY + icon.getIntrinsicHeight()));
                    icon.draw(canvas);
                }
            }
        }

        /**
         * Both layouts implement this contract. loadLensAreas and then updateLayout must run
         * before widths, positions and drawing reflect the lens areas.
         */
        public abstract void loadLensAreas(CameraSettings cs, Float uiZoomRatio);
        public abstract int getContentWidth();
        public abstract void updateLayout();
        public abstract Float getActiveMaxUIZoomRatio();
        public abstract Float getActiveMinUIZoomRatio();
        public abstract Float getExpandedWideLensMinUIZoomRatio();
        public abstract Float getNonExpandedWideLensMinUIZoomRatio();
        public abstract float getSelectedUIZoomRatioPosX();
        public abstract void onDraw(Canvas canvas);
        public abstract boolean canScrollToLeft(float posX);
        public abstract void setSelectedUIZoomRatio(Float uiZoomRatio);
        public abstract boolean canScrollToRight(float posX);
        public abstract Float getTargetUIZoomRatio(float posX);

        // walks the ticks from startIndex until posX is passed, then clamps to the area's index range
        protected final int findIndexByPos(float posX, int startIndex, float startPosX, LensZoomArea lensZoomAreaInfo, int dotStep) {
            int index = startIndex;
            int nextIndex;

            // These are the distances between neighbouring indices: bar centre to dot centre, dot
            // to dot, and one slice of a spacing split evenly over the dotStep indices between two
            // ticks. From a bar to a dot dotStep away, the slices add up to lineWidth/2 +
            // spacingWidth + dotRadius, the same as the direct bar-to-dot step.
            float majorToMinorIntervalWidth = lineWidth / 2f + spacingWidth + dotRadius;
            float minorToMinorIntervalWidth = dotRadius + spacingWidth + dotRadius;
            float minorToBlankIntervalWidth = (float) spacingWidth / dotStep;

            // Each pass adds the distance from index to index + 1 and stops once posX falls before
            // that next position, so the result is the last index at or before posX. Example with
            // dotStep 2, a bar at x 10, lineWidth 2, spacing 6 and radius 2: index 1 sits at 14
            // and index 2 at 19, so posX 16 returns 1.
            while (posX > startPosX) {
                nextIndex = index + 1;
                if (lensZoomAreaInfo.isMajorTick(index)) {
                    if (lensZoomAreaInfo.isMinorTick(nextIndex)) {
                        startPosX += majorToMinorIntervalWidth;
                    } else {
                        startPosX += lineWidth / 2f + minorToBlankIntervalWidth;
                    }
                } else if (lensZoomAreaInfo.isMinorTick(index)) {
                    if (lensZoomAreaInfo.isMajorTick(nextIndex)) {
                        startPosX += majorToMinorIntervalWidth;
                    } else if (lensZoomAreaInfo.isMinorTick(nextIndex)) {
                        startPosX += minorToMinorIntervalWidth;
                    } else {
                        startPosX += dotRadius + minorToBlankIntervalWidth;
                    }
                } else {
                    if (lensZoomAreaInfo.isMajorTick(nextIndex)) {
                        startPosX += minorToBlankIntervalWidth + lineWidth / 2f;
                    } else if (lensZoomAreaInfo.isMinorTick(nextIndex)) {
                        startPosX += minorToBlankIntervalWidth + dotRadius;
                    } else {
                        startPosX += minorToBlankIntervalWidth;
                    }
                }
                if (posX < startPosX) {
                    break;
                }
                index = nextIndex;
            }

            // The walk itself has no upper bound, so the result is clamped to the area's min and
            // max index.
            return Math.min(Math.max(index, lensZoomAreaInfo.getMinIndex()), lensZoomAreaInfo.getMaxIndex());
        }

        // compensate width if current is major or minor tick
        protected final float adjustPosByIndex(int selectedRatioIndex, float x, LensZoomArea lensZoomAreaInfo, int dotStep) {
            if (lensZoomAreaInfo.isMajorTick(selectedRatioIndex)) {
                x -= lineWidth / 2f;
            } else if (lensZoomAreaInfo.isMinorTick(selectedRatioIndex)) {
                x -= dotRadius;
            } else {
                // An index between ticks moves right by its offset within the gap, in slices of
                // spacingWidth / dotStep. These are the same slices that findIndexByPos steps
                // through.
                x += (selectedRatioIndex % dotStep) * (spacingWidth / (float)dotStep);
            }
            return x;
        }

        protected final float interpolatePosByRatio(Float uiZoomRatio, int index, float left, float right, LensZoomArea lensZoomAreaInfo) {
            // Maps the ratio from [ratio at index, that ratio + ratioStep] onto [left, right] with
            // ZoomRatioUtil.RatioInterpolator. A ratio at or below the index's own ratio returns
            // left.
            Float fromRatio = lensZoomAreaInfo.getRatioAtIndex(index);
            Float deltaRatio = uiZoomRatio - fromRatio;
            Float step = lensZoomAreaInfo.getRatioStep();
            return deltaRatio > 0 ? ZoomRatioUtil.RatioInterpolator.interpolate(Float.valueOf(left), Float.valueOf(right), fromRatio, Float.valueOf(fromRatio + step), uiZoomRatio) : left;
        }

        protected final Float interpolateRatioByPos(float posX, int index, float left, float right, LensZoomArea lensZoomAreaInfo) {
            // Reverse of interpolatePosByRatio: posX is mapped from [left, right] onto [ratio at
            // index, that ratio + ratioStep]. A zero or negative span returns the index's ratio.
            Float fromRatio = lensZoomAreaInfo.getRatioAtIndex(index);
            Float fromStep = lensZoomAreaInfo.getRatioStep();
            return right - left > 0 ?
                    ZoomRatioUtil.RatioInterpolator.interpolate(fromRatio, Float.valueOf(fromRatio + fromStep), Float.valueOf(left), Float.valueOf(right), Float.valueOf(posX))
                    : fromRatio;
        }
    }

    /**
     * One lens's stretch of the ruler, with indices counting ratioStep increments from the current
     * mode's min ratio. A fused area has a shrunk range, drawn within startWidth, and an intrinsic
     * range, drawn through endIndex. The normal area has one range split into units, and every max
     * index field stores the max index plus one.
     */
    private static class LensZoomArea {
        private String lensId;
        private String lensType;
        private LensFov.FovType fovType;
        private Drawable icon;
        private Float ratioStep;
        private boolean isFixedWidth;
        private Float minRatio = 1.0f;
        private Float maxRatio = 1.0f;
        /**
         * indexStep is the second major tick in fused modes and the bar distance in NORMAL mode.
         * subStep is the dot distance in indices, and intrinsicStep the dot distance used past the
         * shrunk max.
         */
        private int indexStep;
        private int subStep;
        private int intrinsicStep = 0;
        private ZoomCapability.Lens.ZoomMode zoomMode;
        private int normalMaxIndex = 0;
        private int unitCount = 0;
        private int subdivisionCount = 0;
        private int lensAreaWidth = 0;
        private Float shrunkMinRatio = 1.0f;
        private Float shrunkMaxRatio = 1.0f;
        private int shrunkMaxIndex = 0;
        /**
         * Number of dots drawn in the shrunk part; endIndex continues the count through the
         * intrinsic part.
         */
        private int shrunkStepCount = 0;
        private boolean boundaryAdjustable;
        private boolean visible;
        private int startWidth = 0;
        private Float intrinsicMinRatio = 1.0f;
        private Float intrinsicMaxRatio = 1.0f;
        private int intrinsicMaxIndex = 0;
        private int endIndex = 0;
        /**
         * Pixel widths set by the delegate's updateLayout; they stay 0 until it runs.
         */
        private int contentWidth = 0;

        public LensZoomArea(
                Context context,
                String lensId,
                Integer iconTheme,
                String lensType,
                String nextLensType,
                LensFov.FovType fovType,
                Float ratioStep,
                ZoomCapability.Lens.ZoomMode zoomMode,
                boolean isFixedWidth,
                boolean isBoundaryAdjustable,
                boolean visible,
                final Float minRatioForShrunk,
                final Float maxRatioForShrunk,
                final int maxIndexForShrunk,
                final Float minRatioForIntrinsic,
                final Float maxRatioForIntrinsic,
                final int maxIndexForIntrinsic) {
            Resources res = context.getResources();

            this.lensId = lensId;
            this.lensType = lensType;
            this.fovType = fovType;
            // A non-positive id means there is no icon for this theme and type, and icon stays
            // null.
            int iconId = getLensIconResId(iconTheme, this.lensType);
            if (iconId > 0) {
                icon = res.getDrawable(iconId, null);
            }

            this.ratioStep = ratioStep;
            // A fixed-width area puts its second major tick at the intrinsic max and keeps one dot
            // step throughout. Other areas put it at the shrunk max and space intrinsic dots by
            // the next lens type's step.
            if (isFixedWidth) {
                this.indexStep = maxIndexForIntrinsic;
                this.subStep = computeStepForLens(this.lensType, this.ratioStep);
                this.intrinsicStep = this.subStep;
            } else {
                this.indexStep = maxIndexForShrunk;
                this.subStep = computeStepForLens(this.lensType, this.ratioStep);
                this.intrinsicStep = computeStepForLens(nextLensType, this.ratioStep);
            }
            // zoomMode and indexStep must be set before isMajorTick runs below, because it reads
            // both.
            this.zoomMode = zoomMode;
            this.isFixedWidth = isFixedWidth;
            this.boundaryAdjustable = isBoundaryAdjustable;
            this.visible = visible;

            this.shrunkMinRatio = minRatioForShrunk;
            this.shrunkMaxRatio = maxRatioForShrunk;
            this.shrunkMaxIndex = maxIndexForShrunk + 1;


            this.shrunkStepCount = maxIndexForShrunk / this.subStep; // minor ticks counting from min ratio  to  shrink max ratio;
            // A shrunk max that is a major tick is drawn as a bar, so it leaves the dot count.
            // Example: a non-fixed area with shrunk max 10 and subStep 2 gives 10 / 2 = 5, minus 1
            // for the bar at 10, so 4.
            if (isMajorTick(getShrunkMaxIndex())) {
                this.shrunkStepCount --;
            }

            this.intrinsicMinRatio = minRatioForIntrinsic;
            this.intrinsicMaxRatio = maxRatioForIntrinsic;
            this.intrinsicMaxIndex = maxIndexForIntrinsic + 1;


            // endIndex continues the dot count from shrunkStepCount with the intrinsic step, and
            // drops the intrinsic max if that is a bar. Example: a fixed area with shrunk max 10,
            // intrinsic max 20 and step 2 keeps shrunkStepCount 5; then (20 - 10) / 2 + 5 = 10,
            // minus 1 for the bar at 20, gives 9.
            this.endIndex = (maxIndexForIntrinsic - maxIndexForShrunk) / this.intrinsicStep + shrunkStepCount;
            if (this.endIndex != shrunkStepCount && isMajorTick(getIntrinsicMaxIndex())) {
                this.endIndex--;
            }
        }

        public LensZoomArea(String lensId,
                            String lensType,
                            LensFov.FovType fovType,
                            Float ratioStep,
                            ZoomCapability.Lens.ZoomMode zoomMode,
                            boolean isFixedWidth,
                            boolean isBoundaryAdjustable,
                            boolean visible,
                            Float minRatioForAll,
                            Float maxRatioForAll,
                            int maxIndexForAll) {
            this.lensId = lensId;
            this.lensType = lensType;
            this.fovType = fovType;

            this.ratioStep = ratioStep;
            // indexStep is the index count per whole ratio unit and subStep the count per tenth,
            // both truncated by the int cast. With a ratio step of 0.01 they are nominally 100 and
            // 10.
            this.indexStep = (int)(1f / this.ratioStep);
            this.subStep = (int)(0.1f / this.ratioStep);

            this.zoomMode = zoomMode;
            this.isFixedWidth = isFixedWidth;
            this.boundaryAdjustable = isBoundaryAdjustable;
            this.visible = visible;

            this.minRatio = minRatioForAll;
            this.maxRatio = maxRatioForAll;
            this.normalMaxIndex = maxIndexForAll + 1;
            // unitCount is the number of whole units in the range and subdivisionCount the dots
            // per unit. A max index of 700 with the steps above gives 7 units of 9 dots.
            this.unitCount = maxIndexForAll / this.indexStep;
            this.subdivisionCount = this.indexStep / this.subStep - 1;

        }

        private static int computeStepForLens(String lensType, Float ratioStep) {

            // Dot spacing in indices by lens type: a tenth, two tenths or half a ratio unit for
            // wide-angle, standard and telephoto, divided by ratioStep and truncated. Any other
            // type, including the empty next type of the last lens, spaces dots one index apart.
            if (TextUtils.equals(lensType, "wide-angle")) {
                return (int) (0.1f / ratioStep);
            } else if (TextUtils.equals(lensType, "standard")) {
                return (int)(0.2f / ratioStep);
            } else if (TextUtils.equals(lensType, "telephoto")) {
                return (int)(0.5f / ratioStep);
            } else {
                return 1;
            }
        }

        private static int getLensIconResId(int iconTheme, String lensType) {
            // Two icon themes, each with three lens types. Any other theme or type falls through
            // to -1.
            switch (iconTheme) {
                case 0:
                    if (TextUtils.equals(lensType, "wide-angle")) {
                        return R.drawable.ic_ruler_shifting_zoom_bar_lens_three_persons;
                    } else if (TextUtils.equals(lensType, "standard")) {
                        return R.drawable.ic_ruler_shifting_zoom_bar_lens_two_persons;
                    } else if (TextUtils.equals(lensType, "telephoto")) {
                        return R.drawable.ic_ruler_shifting_zoom_bar_lens_single_person;
                    }
                    break;
                case 1:
                    if (TextUtils.equals(lensType, "wide-angle")) {
                        return R.drawable.ic_ruler_shifting_zoom_bar_lens_three_mountains;
                    } else if (TextUtils.equals(lensType, "standard")) {
                        return R.drawable.ic_ruler_shifting_zoom_bar_lens_two_mountains;
                    } else if (TextUtils.equals(lensType, "telephoto")) {
                        return R.drawable.ic_ruler_shifting_zoom_bar_lens_single_mountain;
                    }
                    break;
            }

            return -1;
        }

        public int getIndexByRatio(Float uiZoomRatio) {
            // The index counts from the min ratio of the current mode, so one ratio can give
            // different indices in shrunk and intrinsic modes when their minimums differ.
            return ZoomRatioUtil.getIndexByRatio(uiZoomRatio, getMinRatioForMode(), ratioStep);
        }

        public boolean isBoundaryAdjustable() {
            return boundaryAdjustable;
        }

        public boolean isMinorTick(int index) {
            // A minor tick is a non-major index on the dot grid. An active intrinsic area switches
            // to intrinsicStep from the shrunk max onward, because its dots past that point are
            // intrinsicStep apart.
            int dotStep = isActiveIntrinsic() && index >= getShrunkMaxIndex() ? intrinsicStep : subStep;
            return !isMajorTick(index) && index % dotStep == 0;
        }

        public boolean containsRatio(Float uiZoomRatio) {
            // Shrunk ranges exclude their max ratio, which belongs to the next area; all other
            // modes include both ends.
            switch (zoomMode) {
                case FUSED_ACTIVE_SHRUNK:
                case FUSED_INACTIVE_SHRUNK:
                    return uiZoomRatio >= getMinRatioForMode() && uiZoomRatio < getMaxRatioForMode();
                default:
                    return uiZoomRatio >= getMinRatioForMode() && uiZoomRatio <= getMaxRatioForMode();
            }
        }

        public boolean isFixedWidth() {
            return isFixedWidth;
        }

        public boolean isMajorTick(int index) {
            // Fused areas have exactly two major ticks, index 0 and indexStep. A NORMAL area has
            // one at every multiple of indexStep.
            switch (zoomMode) {
                case FUSED_ACTIVE_SHRUNK:
                case FUSED_INACTIVE_SHRUNK:
                case FUSED_ACTIVE_INTRINSIC:
                case FUSED_INACTIVE_INTRINSIC:
                    return index == getMinIndex() || index == getIndexStep();
                default:
                    return index % getIndexStep() == 0;
            }
        }

        public boolean isActive() {
            return isActiveShrunk() || isActiveIntrinsic();
        }

        public boolean isIndexInRange(int index) {
            // Same half-open rule as containsRatio, applied to indices instead of ratios.
            switch (zoomMode) {
                case FUSED_ACTIVE_SHRUNK:
                case FUSED_INACTIVE_SHRUNK:
                    return index >= getMinIndex() && index < getMaxIndex();
                default:
                    return index >= getMinIndex() && index <= getMaxIndex();
            }
        }

        public boolean isActiveIntrinsic() {
            return zoomMode == ZoomCapability.Lens.ZoomMode.FUSED_ACTIVE_INTRINSIC;
        }

        public void setContentWidth(int width) {
            contentWidth = width;
        }

        public boolean isActiveShrunk() {
            return zoomMode == ZoomCapability.Lens.ZoomMode.FUSED_ACTIVE_SHRUNK;
        }

        public void setLensAreaWidth(int width) {
            lensAreaWidth = width;
        }

        public boolean isInactive() {
            return isInactiveShrunk() || isInactiveIntrinsic();
        }

        public void setStartWidth(int totalWidth) {
            startWidth = totalWidth;
        }

        public boolean isInactiveIntrinsic() {
            return zoomMode == ZoomCapability.Lens.ZoomMode.FUSED_INACTIVE_INTRINSIC;
        }

        public boolean isInactiveShrunk() {
            return zoomMode == ZoomCapability.Lens.ZoomMode.FUSED_INACTIVE_SHRUNK;
        }

        public boolean isNormal() {
            return zoomMode == ZoomCapability.Lens.ZoomMode.NORMAL;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public LensFov.FovType getFOVType() {
            return fovType;
        }

        public String getLensId() {
            return lensId;
        }

        public String getLensType() {
            return lensType;
        }

        public int getMaxIndex() {
            // Upper index for the current mode. A mode not listed here collapses the range to the
            // min index.
            switch (zoomMode) {
                case FUSED_ACTIVE_SHRUNK:
                case FUSED_INACTIVE_SHRUNK:
                    return getShrunkMaxIndex();
                case FUSED_ACTIVE_INTRINSIC:
                case FUSED_INACTIVE_INTRINSIC:
                    return getIntrinsicMaxIndex();
                case NORMAL:
                    return getNormalMaxIndex();
                default:
                    return getMinIndex();
            }
        }

        public int getContentWidth() {
            return contentWidth;
        }

        public Float getIntrinsicMaxRatio() {
            return intrinsicMaxRatio;
        }

        public boolean isVisible() {
            return visible;
        }

        public Float getIntrinsicMinRatio() {
            return intrinsicMinRatio;
        }

        public Float getRatioStep() {
            return ratioStep;
        }

        public Drawable getIcon() {
            return icon;
        }

        public Float getMaxRatioForMode() {
            // Range ends for the current mode: the shrunk range, the intrinsic range, or the
            // single normal range.
            switch (zoomMode) {
                case FUSED_ACTIVE_SHRUNK:
                case FUSED_INACTIVE_SHRUNK:
                    return getShrunkMaxRatio();
                case FUSED_ACTIVE_INTRINSIC:
                case FUSED_INACTIVE_INTRINSIC:
                    return getIntrinsicMaxRatio();
                default:
                    return getMaxRatio();
            }
        }

        public Float getMinRatioForMode() {
            switch (zoomMode) {
                case FUSED_ACTIVE_SHRUNK:
                case FUSED_INACTIVE_SHRUNK:
                    return getShrunkMinRatio();
                case FUSED_ACTIVE_INTRINSIC:
                case FUSED_INACTIVE_INTRINSIC:
                    return getIntrinsicMinRatio();
                default:
                    return getMinRatio();
            }
        }

        private int getNormalMaxIndex() {
            // Stored values are max + 1. A stored value of 0 or less falls back to the min index.
            return normalMaxIndex > 0 ? normalMaxIndex - 1 : getMinIndex();
        }

        private int getIntrinsicMaxIndex() {
            return intrinsicMaxIndex > 0 ? intrinsicMaxIndex - 1 : getMinIndex();
        }

        private int getShrunkMaxIndex() {
            return shrunkMaxIndex > 0 ? shrunkMaxIndex - 1 : getMinIndex();
        }

        public int getMinIndex() {
            // Every range starts at index 0.
            return 0;
        }

        public int getSubdivisionCount() {
            return subdivisionCount;
        }

        public int getUnitCount() {
            return unitCount;
        }

        public int getLensAreaWidth() {
            return lensAreaWidth;
        }

        public Float getMaxRatio() {
            return maxRatio;
        }

        public Float getMinRatio() {
            return minRatio;
        }

        public int getShrunkStepCount() {
            return shrunkStepCount;
        }

        public int getStartWidth() {
            return startWidth;
        }

        public Float getShrunkMaxRatio() {
            return shrunkMaxRatio;
        }

        public Float getShrunkMinRatio() {
            return shrunkMinRatio;
        }

        public int getSubStep() {
            return subStep;
        }

        public int getIntrinsicStep() {
            return intrinsicStep;
        }

        public int getIndexStep() {
            return indexStep;
        }

        public Float getRatioAtIndex(int index) {
            // Converts an index back to a ratio, counting ratioStep increments from the current
            // mode's min ratio through ZoomRatioUtil.
            return ZoomRatioUtil.getRatioByIndex(index, getMinRatioForMode(), ratioStep);
        }
    }
}
