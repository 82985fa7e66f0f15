/*
 * Thin container that passes init, the selection listener and the item list straight to its
 * IntervalMenuListView. Items may be set before init, since the list view keeps them and builds
 * its adapter over that same list.
 */
package com.teltario.camera2.widget.timelapse;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.teltario.camera.R;
import com.teltario.camera2.feature.TimeLapseIntervals;

public class IntervalMenuLayout extends LinearLayout {
  private IntervalMenuListView menuListView;

  public IntervalMenuLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    menuListView = (IntervalMenuListView) findViewById(R.id.time_lapse_interval_menu_list_view);
  }

  /**
   * Must be called before the menu shows anything, as it creates the adapter.
   */
  public void init() {
    menuListView.init();
  }

  public void setMenuItemSelectedListener(IntervalMenuListView.ItemSelectedListener listener) {
    menuListView.setItemSelectedListener(listener);
  }

  public void setItems(TimeLapseIntervals.IntervalOption[] items, TimeLapseIntervals.IntervalOption selected) {
    menuListView.setItems(items, selected);
  }
}
