/*
 * Keeps a floating frame view in the window manager: it derives a height in dp from the screen,
 * lays the frame out as a strip under the status bar, and removes it. The showing flag gates
 * relayout and removal, so both act only while the frame is attached. mContext, mWindowManager,
 * mWindow and view must be set before these methods run.
 */
package com.teltario.commonui.syncprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public final class SyncProgressWindow {
  private Context mContext;
  private float mDensity;
  private float height;
  private SyncProgressFrame view;
  private boolean showing;
  private WindowManager mWindowManager;
  private Window mWindow;

  public final void updateDensityAndHeight() {
    DisplayMetrics displayMetrics = this.mContext.getResources().getDisplayMetrics();
    this.mDensity = displayMetrics.density;
    // Height in dp is screen height over 3.3, clamped to 50..300; e.g. 1920 px at density 3 gives
    // 640/3.3 ≈ 194, while 2560 px at density 2 gives about 388, capped to 300.
    this.height = Math.max(Math.min(displayMetrics.heightPixels / this.mDensity / 3.3F, 300.0F), 50.0F);
  }

  final void updateLayoutPosition() {
    if (this.showing) {
      WindowManager windowManager = this.mWindowManager;
      SyncProgressFrame frame = this.view;
      Rect visibleDecorRect = new Rect();
      this.mWindow.getDecorView().getWindowVisibleDisplayFrame(visibleDecorRect);
      int statusBarHeight = visibleDecorRect.top;
      TypedArray ta = this.mContext.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
      // A theme without an action bar size falls back to 0, giving a zero-height window.
      int actionBarHeight = ta.getDimensionPixelSize(0, 0);
      ta.recycle();
      // Full-width, action-bar-high window placed right below the status bar
      WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, actionBarHeight, 1000, 8, -3);
      // 48 is Gravity.TOP, so y measures down from the top edge.
      params.gravity = 48;
      params.x = 0;
      params.y = statusBarHeight;
      windowManager.updateViewLayout(frame, params);
    }
  }

  protected final void dismiss() {
    if (this.showing) {
      this.showing = false;
      // showing is cleared first, so a second dismiss is a no-op instead of removing an absent
      // view.
      this.mWindowManager.removeViewImmediate(this.view);
    }
  }
}
