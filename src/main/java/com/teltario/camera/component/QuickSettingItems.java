/*
 * Lays out a list of QuickSettingItems as one horizontal row inside the given bounds and tracks
 * which item is selected. The constructor derives the row start and usable width from origin and
 * bounds. layoutItems must run after every addItem call, because it assigns the indices, positions
 * and touch rectangles that selectAtPoint tests. selectByValue selects by numeric value and also
 * sets the setting's showSelection flag.
 */
package com.teltario.camera.component;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class QuickSettingItems {

    protected Rect bounds = null;
    protected Point origin = null;
    /**
     * Row anchor: x is fixed at 50 and y lies at 80% of the bounds height below origin.
     */
    protected Point startPoint = new Point();
    /**
     * Width the item centers are spread over, leaving 50 pixels at each side.
     */
    protected long totalWidth = 0;
    protected QuickSettingItem selected = null;
    private List<QuickSettingItem> items = new ArrayList<QuickSettingItem>();

    final QuickSetting setting;

    public QuickSettingItems(QuickSetting setting, Point origin, Rect bounds) {
        this.setting = setting;
        this.origin = origin;
        this.bounds = bounds;
        // Example: origin y 0 and bounds height 200 give a row y of 160.
        this.startPoint.set(50, this.origin.y + (int) (0.8 * this.bounds.height()));
        this.totalWidth = this.bounds.width() - 100;
    }

    public final List<QuickSettingItem> getItems() {
        return this.items;
    }

    public final void layoutItems() {
        // Spreads the centers so the first sits at startPoint.x and the last at startPoint.x +
        // totalWidth. With width 600 (totalWidth 500) and 5 items, step is 125 and centers are 50,
        // 175, 300, 425, 550. With 0 or 1 items the divisor is 1, which avoids dividing by zero.
        int step = (int) this.totalWidth / (this.items.size() <= 1 ? 1 : this.items.size() - 1);
        int column = 0;
        // For 5 items this is index 2, and for 4 items index 1. That item's icon is shifted by
        // itemMargin.
        int middle = (this.items.size() - 1) / 2;
        int index = 0;

        while (true) {
            if (index >= this.items.size()) {
                return;
            }

            // Draw bounds are centered one row gap above the row line; icon and text are placed
            // near the line itself.
            int centerY = this.startPoint.y - this.setting.getRowGap();
            int centerX = this.startPoint.x + column * step;
            QuickSettingItem item = this.items.get(index);

            item.setIndex(index);

            if (index == middle) {
                item.setIconPosition(centerX - this.setting.itemMargin + this.setting.getGapX(),
                        this.startPoint.y + this.setting.getGapY() - 1);
            } else {
                item.setIconPosition(centerX + this.setting.getGapX(),
                        this.startPoint.y + this.setting.getGapY() - 1);
            }

            item.setTextPosition(centerX - this.setting.pad,
                    this.startPoint.y - this.setting.pad);

            // every third item gets a taller area
            int left;
            int top;
            int right;
            int bottom;
            if (column % 3 == 0) {
                left = centerX - this.setting.getIconSize() / 2;
                top = centerY - this.setting.getIconSize() / 2;
                right = centerX + this.setting.getIconSize() / 2;
                // This is integer math: (iconSize / 2) * 7. With iconSize 31 it gives 105.
                bottom = centerY + this.setting.getIconSize() / 2 * 7;
            } else {
                left = centerX - this.setting.getIconSize() / 2;
                top = centerY - this.setting.getIconSize() / 2;
                right = centerX + this.setting.getIconSize() / 2;
                bottom = centerY + this.setting.getIconSize() / 2;
            }

            item.setBounds(left, top, right, bottom);
            // Touch area spans half a step either side of the center and the full height of the
            // bounds. With step 125 the item at 175 gets x 113 to 237.
            item.setTouchBounds(centerX - step / 2, this.bounds.top, centerX + step / 2,
                    this.bounds.bottom);

            column++;

            index++;
        }
    }

    public final void addItem(String label, String value, Drawable icon) {
        QuickSettingItem item = new QuickSettingItem(this.setting, label, value, icon);
        this.items.add(item);
    }

    /**
     * The value is parsed as a float, but the first and last values of setting.items.items are
     * parsed as integers, so that list needs at least one item with integer end values. A value at
     * or beyond either end clamps to that end item and returns false. A value in between selects
     * the first item within matchesValue tolerance and returns true. Example with ends 0 and 4:
     * "7" selects "4" and returns false, "0.9" selects "1" and returns true. If nothing matches,
     * the selection is left unchanged.
     */
    public final boolean selectByValue(String value) {
        boolean found = false;
        float number = Float.parseFloat(value);

        // Reads the setting's own item list, which may differ from this instance's items.
        List<QuickSettingItem> tempitems = this.setting.items.items;
        String firstValue = tempitems.get(0).getValue();
        String lastValue = tempitems.get(tempitems.size() - 1).getValue();

        int firstNumber = Integer.valueOf(firstValue);
        int lastNumber = Integer.valueOf(lastValue);

        // found is still false here, so a value equal to either end hides the selection marker.
        if (number == lastNumber || number == firstNumber) {
            this.setting.showSelection = found;
        } else {
            this.setting.showSelection = true;
        }

        if (number >= lastNumber) {
            for (QuickSettingItem quickSettingItem : tempitems) {
                if (quickSettingItem.getValue().equals(lastValue)) {
                    this.selected = quickSettingItem;
                }
            }

        } else {
            if (number <= firstNumber) {
                for (QuickSettingItem quickSettingItem : tempitems) {
                    if (quickSettingItem.getValue().equals(firstValue)) {
                        this.selected = quickSettingItem;
                    }
                }
            } else {
                for (QuickSettingItem quickSettingItem : tempitems) {
                    if (quickSettingItem.matchesValue(value)) {
                        this.selected = quickSettingItem;
                        found = true;
                        break;
                    }
                }
            }
        }

        return found;
    }

    /**
     * Tests touch rectangles in list order and keeps the first hit. A miss returns false and keeps
     * the previous selection.
     */
    public final boolean selectAtPoint(int px, int py) {
        boolean f = false;

        for (QuickSettingItem quickSettingItem : this.items) {
            if (quickSettingItem.containsTouch(px, py)) {
                this.selected = quickSettingItem;
                f = true;
                break;
            }
        }

        return f;
    }

    public final QuickSettingItem getSelected() {
        return this.selected;
    }
}
