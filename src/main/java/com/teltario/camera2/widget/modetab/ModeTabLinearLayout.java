/*
 * Lays out a row of mode tabs between two spacer views whose widths let the first and last tab sit
 * in the middle of the row. populateItems rebuilds the children as left spacer, one text view per
 * item, then right spacer, so item i is child i + 1, and the index, width and hit-test helpers all
 * convert through that offset. onMeasure computes the spacer widths after the children are
 * measured, so the new widths only appear on the next measure pass; isInitialized reports when the
 * laid-out spacers have caught up. Enabled and numbed state are pushed down to the children.
 */
package com.teltario.camera2.widget.modetab;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import app.camera.core.util.Logger;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseLinearLayout;
import com.teltario.camera2.widget.BaseTextView;
import com.teltario.camera2.widget.BaseView;
import com.teltario.camera2.widget.Numbable;

import java.util.List;

public class ModeTabLinearLayout extends BaseLinearLayout {

    private EdgeSpacerView leftSpacer = null;
    private EdgeSpacerView rightSpacer = null;
    private int leftOffset = 0;
    private int rightOffset = 0;

    public ModeTabLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void populateItems(List<? extends ModeTabView.ModeItem> menuItems, OnClickListener itemClickListener) {
        Context context = getContext();

        removeAllViews();
        leftSpacer = new EdgeSpacerView(context, null);
        addView(leftSpacer);

        final Resources res = getContext().getResources();
        for(int i = 0; i < menuItems.size(); i++) {
            final BaseTextView child = (BaseTextView) LayoutInflater.from(context).inflate(R.layout.mode_tab_item_view, null);
            ModeTabView.ModeItem item = menuItems.get(i);
            try {
                // A failed name lookup is only logged; the tab is still added with whatever text
                // the inflated layout has.
                child.setText(res.getString(item.getNameResId()));
            } catch(Exception e) {
                Log.d("ModeTabLinearLayout", "fail to set text to mode item " + item.getId());
            }
            // The tag carries the item id, which is what distinguishes tabs for the one shared
            // click listener.
            child.setTag(item.getId());
            child.setOnClickListener(itemClickListener);
            addView(child);
        }
        rightSpacer = new EdgeSpacerView(context, null);
        addView(rightSpacer);
    }

    public boolean isInitialized() {
        boolean initialized = false;
        if(leftSpacer != null && rightSpacer != null) {
            View leftChild = getChildAt(0);
            View rightChild = getChildAt(getChildCount() - 1);
            // True only once both edge views have a non-zero laid-out width equal to the offset
            // last computed in onMeasure. Straight after populateItems it is false.
            boolean validLeft = leftChild.getWidth() > 0 && leftChild.getWidth() == leftOffset;
            boolean validRight = rightChild.getWidth() > 0 && rightChild.getWidth() == rightOffset;
            initialized = validLeft && validRight;
        }
        return initialized;
    }

    public int getAccumulatedWidth(int upTo) {
        // Sums child widths from the left spacer through the tab at item index upTo. With a 300
        // spacer and tabs of 100 and 120, upTo 1 gives 520. An out-of-range index gives 0, and an
        // edge spacer not yet laid out is counted at its computed offset.
        int child = toChildIndex(upTo);
        if(isValidChildIndex(child) == false) return 0;
        int width = 0;
        for(int i = 0; i <= child; i++) {
            View view = getChildAt(i);
            int childWidth = view.getWidth();
            if(i == 0 && childWidth == 0) {
                childWidth = leftOffset;
                Log.d("ModeTabLinearLayout", " accum use fake left=" + leftOffset);
            } else if(i == getChildCount() - 1 && childWidth == 0) {
                childWidth = rightOffset;
                Log.d("ModeTabLinearLayout", " accum use fake right=" + rightOffset);
            }
            width += childWidth;
        }
        return width;
    }

    public View getItemView(int index) {
        int child = toChildIndex(index);
        if(isValidChildIndex(child) == false) return null;
        return getChildAt(child);
    }

    public int getItemIndexAt(int offset) {
        // This local shadows the field; a null child means the layout has no children at all.
        View leftSpacer = (View) getChildAt(0);
        if(leftSpacer == null) {
            Logger.error("failed to get first child view");
            return 0;
        }
        // Walks only the tabs, starting past the left spacer. With a 300 spacer and tabs of 100
        // and 120, offset 350 gives item 0 and offset 410 gives item 1. An offset inside either
        // spacer or past the last tab returns 0.
        int itemIndex = 0;
        int accWidth = leftSpacer.getWidth();
        for(int i = 1; i <= getChildCount() - 2; i++) {
            View child = getChildAt(i);
            int childWidth = child.getWidth();
            if(offset >= accWidth && offset < accWidth + childWidth) {
                itemIndex = toItemIndex(i);
                break;
            } else {
                accWidth += childWidth;
            }
        }
        return itemIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Spacers are sized so that the first and last items can sit in the middle of the layout.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Needs at least one tab between the spacers.
        if(leftSpacer != null && rightSpacer != null && getChildCount() > 2) {
            View leftChild = getChildAt(1);
            int leftChildWidth = leftChild.getMeasuredWidth();
            // Half the width left beside the first tab: a width of 1080 and a tab of 200 give 440.
            // Math.abs keeps it positive when the tab is wider than the row, so 300 and 400 give
            // 50.
            leftOffset = Math.abs((width - leftChildWidth) / 2);
            // super.onMeasure has already measured the spacers, so this minimum applies only on
            // the next measure pass.
            leftSpacer.setMinWidth(leftOffset);

            View rightChild = getChildAt(getChildCount() - 2);
            int rightChildWidth = rightChild.getMeasuredWidth();
            rightOffset = Math.abs((width - rightChildWidth) / 2);
            rightSpacer.setMinWidth(rightOffset);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        for (int i = 0; i < getChildCount(); i++) {
            // Every child is toggled, spacers included.
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Numbable) {
                ((Numbable)child).setNumbed(numbed);
            }
        }
    }

    private int toChildIndex(int index) {
        return index + 1;
    }

    private int toItemIndex(int child) {
        // An invalid child index maps to item 0, so callers cannot tell it apart from the first
        // tab.
        return isValidChildIndex(child) ? child - 1 : 0;
    }

    private boolean isValidChildIndex(int index) {
        boolean isValid = index >= 0 && index < getChildCount();
        if(isValid == false) {
            Log.d("ModeTabLinearLayout", "out of boundary, total child view= " + getChildCount() + ", index=" + index);
        }
        return isValid;
    }

    private class EdgeSpacerView extends BaseView {

        private int minWidth = 0;

        public EdgeSpacerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setMinWidth(int minWidth) {
            this.minWidth = minWidth;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int thisMeasureWidth = getMeasuredWidth();
            int thisMeasureHeight = getMeasuredHeight();
            // Never narrower than minWidth, which starts at 0; the height is kept as measured.
            int width = Math.max(thisMeasureWidth, minWidth);
            setMeasuredDimension(width, thisMeasureHeight);
        }
    }
}
