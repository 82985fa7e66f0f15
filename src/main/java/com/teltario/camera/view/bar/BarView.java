/*
 * Abstract base for bar views implementing ComponentCallback, whose lifecycle, visibility, touch
 * and zone hooks are empty defaults for subclasses to override. getOverlay returns null by
 * default. ZONE names the screen areas that the zone layout hooks take.
 */
package com.teltario.camera.view.bar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.config.TopBarItem;

public abstract class BarView implements ComponentCallback {
    public BarView getOverlay() {
        return null;
    }

    public void onDestroy() {}

    public void bindItem(TopBarItem overlay) {}

    public void setVisibility(int visibility) {}

    /**
     * Sets each direct child and then the group itself; deeper descendants are left unchanged, and
     * a null group is ignored.
     */
    public void setGroupEnabled(ViewGroup group, boolean enabled) {
        if (group != null) {
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = group.getChildAt(i);
                view.setEnabled(enabled);
            }

            group.setEnabled(enabled);
        }
    }

    public void onPrepare() {}

    public void setActive(boolean visible) {}

    public void setTouchEnabled(boolean enabled) {
    }

    public void onResume() {
    }

    public void onClose() {
    }

    protected void addZoneLayout(BarView.ZONE zone, RelativeLayout layout) {}

    protected void removeZoneLayout(BarView.ZONE zone, RelativeLayout layout) {}

    public enum ZONE {
        LeftZone,
        LeftSlideZone,
        RightZone,
        TopZone,
        ZoomZone
    }
}
