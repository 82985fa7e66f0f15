/*
 * Draws a row of five icons inside a StyledMenuItem and lets a touch position choose which segment
 * shows its selected variant. The ten drawables are static. updateIcons loads them once from the
 * view's context, they are shared across instances until onDispatch clears them, and updateIcons
 * then copies them into this instance's slot fields. draw2 lays the slots out left to right with
 * an even gap. onPositionChanged collects each slot's last drawn bounds and hit-tests the point
 * against them. loadStyle derives iconSpacing3 from the inherited rightInset.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;

/**
 * Menu row showing five icons, where only the segment at selectedSegment uses its selected variant.
 */
public final class IndicatorBar extends StyledMenuItem {

    protected static Drawable selectedIcon0;
    protected static Drawable icon0;
    protected static Drawable selectedIcon1;
    protected static Drawable icon1;
    protected static Drawable selectedIcon3;
    protected static Drawable icon3;
    protected static Drawable selectedIcon4;
    protected static Drawable icon4;
    protected static Drawable selectedIcon2 ;
    protected static Drawable icon2 ;
    /**
     * Set to -1 until loadStyle computes it. draw2 reserves this many pixels at the right of the
     * row.
     */
    protected static int iconSpacing3;
    /**
     * Values 0 to 4 pick the icon shown in its selected variant. Any other value, such as -1 after
     * a missed hit test, leaves all five icons normal. getPriority returns it as well.
     */
    private int selectedSegment;
    /**
     * Maps keys 0 to 4 to the bounds of the matching slot icon. It is filled again on every
     * onPositionChanged call.
     */
    private HashMap<Integer, Rect> segmentBounds;
    protected Drawable slotIcon0;
    protected Drawable slotIcon1;
    protected Drawable slotIcon2 ;
    protected Drawable slotIcon3;
    protected Drawable slotIcon4;
    private static View anchorView = null;
    /**
     * Height read from a dimension resource. While it is positive it replaces measuredHeight in
     * getMeasuredHeight.
     */
    private int mHeight = 0;

    static
    {
        icon0 = null;
        icon1 = null;
        icon3 = null;
        icon4 = null;
        icon2 = null;
        selectedIcon0 = null;
        selectedIcon1 = null;
        selectedIcon3 = null;
        selectedIcon4 = null;
        selectedIcon2 = null;
        iconSpacing3 = -1;
    }

    /**
     * updateIcons runs before setSelectedIndex, so the slot icons are set as soon as the item
     * exists, and onPositionChanged and draw2 depend on that.
     */
    public IndicatorBar(View view, ItemData itemdata, int segment) {
        super(view, itemdata);
        selectedSegment = 0;
        segmentBounds = null;
        slotIcon0 = null;
        slotIcon1 = null;
        slotIcon2 = null;
        slotIcon3 = null;
        slotIcon4 = null;
        mHeight = 0;
        mHeight = (int) view.getContext().getResources().getDimension(2131361968);
        setTouchable(true);
        segmentBounds = new HashMap<Integer, Rect>();
        selectedSegment = segment;
        updateIcons();
        setSelectedIndex(itemdata.paddingX);
    }

    @Override
    public final int getPriority()
    {
        return selectedSegment;
    }

    @Override
    public final void onPositionChanged(int x, int y)
    {
        super.onPositionChanged(x,y);
        // These bounds were set by the last draw2 call, so the hit test only matches what is on
        // screen after at least one draw.
        Rect rect = slotIcon0.getBounds();
        Rect rect2 = slotIcon1.getBounds();
        Rect rect3 = slotIcon2.getBounds();
        Rect rect4 = slotIcon3.getBounds();
        Rect rect5 = slotIcon4.getBounds();
        segmentBounds.put(Integer.valueOf(0), rect);
        segmentBounds.put(Integer.valueOf(1), rect2);
        segmentBounds.put(Integer.valueOf(2), rect3);
        segmentBounds.put(Integer.valueOf(3), rect4);
        segmentBounds.put(Integer.valueOf(4), rect5);
        // Stops at the first segment that contains the point. If none does, selectedSegment ends at
        // -1 and the icons are not refreshed.
        for (int i = 0; i <= 4; i++) {
            boolean flag;
            // Edges are inclusive. With slot 1 spanning left 100 to right 148, a touch at x = 148
            // still selects segment 1.
            if (x >= segmentBounds.get(Integer.valueOf(i)).left && x <= segmentBounds.get(Integer.valueOf(i)).right && y >= segmentBounds.get(Integer.valueOf(i)).top && y <= segmentBounds.get(Integer.valueOf(i)).bottom) {
                flag = true;
                selectedSegment = i;
            } else {
                flag = false;
                selectedSegment = -1;
            }
            if (flag) {
                updateIcons();
                break;
            }
        }
    }

    /**
     * Always true for this item.
     */
    @Override
    public final boolean isSeparator()
    {
        return true;
    }

    /**
     * The parent style is loaded only while rightInset is not yet positive. iconSpacing3 is
     * computed only once the static icons are loaded. Example with rightInset 20: a resource 48 px
     * wide and selectedIcon0 40 px wide gives 20 + 8 / 2 = 24, and a resource 36 px wide gives 20
     * - 4 / 2 = 18, using integer division.
     */
    public static void loadStyle(Context context, TypedArray typedarray) {
        if(rightInset <= 0)
            StyledMenuItem.loadStyle(context,typedarray);
        if(selectedIcon0 != null)
        {
            iconSpacing3 = rightInset;
            if(selectedIcon0 != null)
            {
                Resources resources = context.getResources();
                Drawable drawable = resources.getDrawable(2130837513);
                if(drawable != null)
                {
                    int drawableWidth = drawable.getIntrinsicWidth();
                    int selectedWidth = selectedIcon0.getIntrinsicWidth();
                    if(drawableWidth > selectedWidth)
                        iconSpacing3 = iconSpacing3 + (drawableWidth - selectedWidth) / 2;
                    else
                        iconSpacing3 = iconSpacing3 - Math.abs(drawableWidth - selectedWidth) / 2;
                }
            }
        }
    }

    /**
     * Drops the shared drawables so that the next updateIcons loads them again. Slot fields
     * already set on existing instances keep their references, and iconSpacing3 is left as it was.
     */
    public static void onDispatch()
    {
        selectedIcon0 = null;
        icon0 = null;
        selectedIcon1 = null;
        icon1 = null;
        selectedIcon3 = null;
        icon3 = null;
        selectedIcon4 = null;
        icon4 = null;
        selectedIcon2 = null;
        icon2 = null;
    }

    @Override
    public final int getMeasuredHeight()
    {
        int height = measuredHeight;
        if(mHeight > 0)
            height = mHeight;
        return height;  
    }

    @Override
    public final void draw2(Canvas canvas, int x, int y)
    {
        if(getVisibility() == View.VISIBLE) {
            // The pressed background is used only when getSelectedIndex() is above 0.
            if(getSelectedIndex() > 0)
                drawPressedBackground(y, canvas);
            else
                drawNormalBackground(y, canvas);
           
            int width = mBounds.right - mBounds.left;
            int height = mBounds.bottom - mBounds.top;
            int iconLeft = x + leftInset;
            int top = mBounds.top;
            int alpha;
            // A disabled item uses alpha 127, because the cast truncates 127.5. The result is then
            // capped at maxAlpha.
            if(!isEnabled()) {
                alpha = (int)127.5;
            } else {
                alpha = 255;
            }
            if(maxAlpha < alpha) {
                alpha = maxAlpha;
            }
            // Slot 0's height centres every icon vertically, which assumes all five icons are the
            // same height.
            int centringGap = (height - slotIcon0.getIntrinsicHeight()) / 2;
            // Whatever width is left after the insets and five icon widths is split into four
            // gaps. Example: width 400, leftInset 20, iconSpacing3 20 and 48 px icons give (400 -
            // 20 - 20 - 240) / 4 = 30, so each icon starts 78 px after the one before it.
            int gap = (width - leftInset - iconSpacing3 - 5 * slotIcon0.getIntrinsicWidth()) / 4;
            if(slotIcon0 != null){
                int stateOriginX0 = iconLeft;
                int stateOriginY0 = centringGap + (mBounds.top - y);
                slotIcon0.setAlpha(alpha);
                slotIcon0.setBounds(iconLeft, stateOriginY0, iconLeft + slotIcon0.getIntrinsicWidth(), stateOriginY0 + slotIcon0.getIntrinsicHeight());
                slotIcon0.draw(canvas);

                // The slots are nested, so a null slot stops it and every later slot from being
                // drawn.
                if(slotIcon1 != null)
                {
                    stateOriginX0 = stateOriginX0 + (slotIcon0.getIntrinsicWidth() + gap);
                    slotIcon1.setAlpha(alpha);
                    slotIcon1.setBounds(stateOriginX0, stateOriginY0, stateOriginX0 + slotIcon1.getIntrinsicWidth(), stateOriginY0 + slotIcon1.getIntrinsicHeight());
                    slotIcon1.draw(canvas);
                    if(slotIcon2 != null) {
                        stateOriginX0 = stateOriginX0 + (slotIcon1.getIntrinsicWidth() + gap);
                        slotIcon2.setAlpha(alpha);
                        slotIcon2.setBounds(stateOriginX0, stateOriginY0, stateOriginX0 + slotIcon2.getIntrinsicWidth(), stateOriginY0 + slotIcon2.getIntrinsicHeight());
                        slotIcon2.draw(canvas);
                        if(slotIcon3 != null)
                        {
                            stateOriginX0 = stateOriginX0 + (slotIcon2.getIntrinsicWidth() + gap);
                            slotIcon3.setAlpha(alpha);
                            slotIcon3.setBounds(stateOriginX0, stateOriginY0, stateOriginX0 + slotIcon3.getIntrinsicWidth(), stateOriginY0 + slotIcon3.getIntrinsicHeight());
                            slotIcon3.draw(canvas);
                            if(slotIcon4 != null)
                            {
                                stateOriginX0 = stateOriginX0 + slotIcon3.getIntrinsicWidth() + gap;
                                slotIcon4.setAlpha(alpha);
                                slotIcon4.setBounds(stateOriginX0, stateOriginY0, stateOriginX0 + slotIcon4.getIntrinsicWidth(), stateOriginY0 + slotIcon4.getIntrinsicHeight());
                                slotIcon4.draw(canvas);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes effect on the next draw. Values outside 0 to 4 show no selected icon.
     */
    public final void setSelectedSegment(int segment)
    {
        selectedSegment = segment;
        updateIcons();
    }

    /**
     * The static icons are loaded only while selectedIcon0 is null. Each call first resets all
     * five slots to the normal icons and then swaps in exactly one selected icon, so an earlier
     * selection never lingers.
     */
    private void updateIcons()
    {
        if(selectedIcon0 == null) {
            Context context;

            context = getView().getContext();
            if(selectedIcon0 == null)
            {
                selectedIcon0 = context.getResources().getDrawable(2130837953);
                icon0 = context.getResources().getDrawable(2130837954);
                selectedIcon1 = context.getResources().getDrawable(2130837955);
                icon1 = context.getResources().getDrawable(2130837956);
                selectedIcon2 = context.getResources().getDrawable(2130837961);
                icon2 = context.getResources().getDrawable(2130837962);
                selectedIcon3 = context.getResources().getDrawable(2130837957);
                icon3 = context.getResources().getDrawable(2130837958);
                selectedIcon4 = context.getResources().getDrawable(2130837959);
                icon4 = context.getResources().getDrawable(2130837960);
            }
        }
        slotIcon0 = icon0;
        slotIcon1 = icon1;
        slotIcon2 = icon2;
        slotIcon3 = icon3;
        slotIcon4 = icon4;
        switch(selectedSegment){
            case 0:
            slotIcon0 = selectedIcon0;
            break;
            case 1:
            slotIcon1 = selectedIcon1;
            break;
            case 2:
            slotIcon2 = selectedIcon2;
            break;
            case 3:
            slotIcon3 = selectedIcon3;
            break;
            case 4:
            slotIcon4 = selectedIcon4;
            break;
            default:
            break;
        }
        return;
    }



}
