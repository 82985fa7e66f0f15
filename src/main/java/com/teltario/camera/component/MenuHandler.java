/*
 * Runs delayed press highlighting for SettingListMenuLayout. A what 0 message presses the
 * PendingItem's item. While no touch is active, it then re-posts the same object as what 1, which
 * releases the press 60 ms later. clearPending cancels queued highlights and unpresses every
 * pending item.
 */
package com.teltario.camera.component;

import android.os.Handler;
import android.os.Message;

import com.teltario.camera.util.Utility;

import java.util.ArrayList;

public final class MenuHandler extends Handler {
    final SettingListMenuLayout layout;
    /**
     * Filled by MenuGestureListener2.onShowPress and emptied by clearPending.
     */
    public ArrayList<PendingItem> pending = new ArrayList<PendingItem>();

    protected MenuHandler(SettingListMenuLayout settingLayout) {
        layout = settingLayout;
    }

    public final void clearPending() {
        // Only what 0 messages are removed; releases that are already posted still run.
        layout.touchHandler.removeMessages(0);
        boolean invalidate = false;
        synchronized (pending) {
            if (pending != null) {
                for (PendingItem p : pending) {
                    if (p != null && p.item != null) {
                        p.item.setPressed(false);
                        invalidate = true;
                    }
                }
            }
            pending.clear();
        }
        if (invalidate) {
            layout.invalidate();
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // No highlight once the list has started scrolling.
            if (!layout.isOverscrolling && msg.obj != null && msg.obj instanceof PendingItem) {
                PendingItem p = (PendingItem) msg.obj;
                layout.setPressedComponent(p.item, p.index);
            }
            // Keep re-posting while no touch is active
            if (!layout.isTouchActive) {
                Message m = Utility.obtainMessage(msg.obj, 0, 0, 1);
                layout.touchHandler.sendMessageDelayed(m, 60L);
            }
            break;
        case 1:
            if (msg.obj != null) {
                if (msg.obj instanceof MenuItem2) {
                    MenuItem2 item = (MenuItem2) msg.obj;
                    layout.releasePressed(item);
                } else if (msg.obj instanceof PendingItem) {
                	MenuItem2 ni = ((PendingItem) msg.obj).item;
                	layout.releasePressed(ni);
                }
            } else {
                // A null obj clears whatever is pressed.
                layout.setPressedComponent(null, -1);
            }
            break;
        default:
            return;
        }
    }
}
