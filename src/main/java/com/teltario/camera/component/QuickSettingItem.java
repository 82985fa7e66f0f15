/*
 * Holds one choice of a quick setting: its display text, value string, icon and on-screen
 * geometry. Geometry objects are created once in the constructor and changed in place by the
 * setters, and getters return those same objects, so callers holding them see later layout
 * changes. QuickSettingItems.layoutItems fills the index, positions, draw bounds and touch bounds.
 * matchesValue compares values as numbers, not as text.
 */
package com.teltario.camera.component;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Single item in a {@link QuickSettingItems} */
public final class QuickSettingItem {

    private Rect bounds = null;
    private Point iconPosition = null;
    private Point textPosition = null;
    /**
     * Hit-test area kept apart from the draw bounds so a touch can select the item outside its
     * icon.
     */
    private Rect touchBounds = null;

    private String value = "";
    private String displayText = "None";
    private Drawable icon = null;
    /**
     * Position in the owning list, assigned during layout.
     */
    private int index = 0;

    final QuickSetting setting;

    public QuickSettingItem(QuickSetting setting, String displayText, String value,
            Drawable icon) {
        this.setting = setting;
        this.bounds = new Rect(0, 0, 0, 0);
        this.iconPosition = new Point(0, 0);
        this.textPosition = new Point(0, 0);
        this.touchBounds = new Rect(0, 0, 0, 0);
        this.displayText = displayText;
        this.value = value;
        this.icon = icon;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final Rect getBounds() {
        return this.bounds;
    }

    public final void setBounds(int left, int top, int right, int bottom) {
        this.bounds.set(left, top, right, bottom);
    }

    public final Point getTextPosition() {
        return this.textPosition;
    }

    public final void setTextPosition(int x, int y) {
        this.textPosition.set(x, y);
    }

    public final Point getIconPosition() {
        return this.iconPosition;
    }

    public final void setIconPosition(int x, int y) {
        this.iconPosition.set(x, y);
    }

    public final String getValue() {
        return this.value;
    }

    public final String getDisplayText() {
        return this.displayText;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final void setTouchBounds(int left, int top, int right, int bottom) {
        this.touchBounds.set(left, top, right, bottom);
    }

    public final boolean containsTouch(int x, int y) {
        return this.touchBounds.contains(x, y);
    }

    /**
     * Both strings are parsed as floats and match within 0.165: own "1.0" against "1.1" differs by
     * 0.1 and matches, against "1.2" differs by 0.2 and does not. A string that is not a number on
     * either side gives false instead of throwing.
     */
    public final boolean matchesValue(String value) {
        boolean matches = false;
        try {
            float ownNumber = Float.parseFloat(this.value);
            float number = Float.parseFloat(value);
            if (Math.abs(number - ownNumber) < 0.165f) {
                matches = true;
            }
        } catch (NumberFormatException e) {
            // ignore
        }
        return matches;
    }
}
