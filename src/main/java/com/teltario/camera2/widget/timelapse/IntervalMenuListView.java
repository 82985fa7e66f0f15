/*
 * Single-choice list of time-lapse interval options, each row with an icon, a label and a radio
 * icon. setItems refills the shared items list and records which index is selected. init builds an
 * adapter over that same list, so later setItems calls only need notifyDataSetChanged. A tap on a
 * different row moves the radio mark on the visible rows, stores the new index and reports the
 * option to the ItemSelectedListener; a tap on the selected row does nothing.
 */
package com.teltario.camera2.widget.timelapse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.camera.R;
import com.teltario.camera2.feature.TimeLapseIntervals;

import java.util.ArrayList;
import java.util.List;

public class IntervalMenuListView extends ListView {

  private ArrayAdapter<TimeLapseIntervals.IntervalOption> adapter;
  private List<TimeLapseIntervals.IntervalOption> items = new ArrayList<>();
  /**
   * Index into items of the checked row; getView and the click handler both compare against it.
   */
  private int selectedIndex;

  private ItemSelectedListener itemSelectedListener = null;

  public interface ItemSelectedListener {
    void onItemSelected(TimeLapseIntervals.IntervalOption option);
  }

  private AdapterView.OnItemClickListener itemClickListener = new OnItemClickListener() {

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (position != selectedIndex) {
        try {
          // Deselect all items
          for (int i = 0; i < getCount(); i++) {
            View tmpView = getChildAt(i);
            if (tmpView != null) {
              ItemViewHolder viewHolder = (ItemViewHolder) tmpView.getTag();
              viewHolder.radioIcon.setSelected(false);
            }
          }
          // Select current tapped item
          ItemViewHolder viewHolder = (ItemViewHolder) view.getTag();
          viewHolder.radioIcon.setSelected(true);
          selectedIndex = position;
        } catch (Exception e) {
          e.printStackTrace();
        }

        if (itemSelectedListener != null) {
          TimeLapseIntervals.IntervalOption option = items.get(selectedIndex);
          itemSelectedListener.onItemSelected(option);
        }
      }
    }
  };

  public IntervalMenuListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void init() {
    // Resource id 0 is passed because getView below inflates each row itself.
    adapter = new ArrayAdapter<TimeLapseIntervals.IntervalOption>(getContext(), 0, items) {
      public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;

        // Rows are inflated once and then recycled; the holder stored as the tag avoids repeated
        // findViewById calls.
        if (convertView == null) {
          convertView = LayoutInflater.from(getContext()).inflate(R.layout.time_lapse_interval_menu_item, null);
          viewHolder = new ItemViewHolder();
          viewHolder.iconView = (ImageView) convertView.findViewById(R.id.time_lapse_interval_menu_item_icon);
          viewHolder.textView = (TextView) convertView.findViewById(R.id.time_lapse_interval_menu_item_text);
          viewHolder.radioIcon = (ImageView) convertView.findViewById(R.id.time_lapse_interval_menu_item_radio_button_icon);
          convertView.setTag(viewHolder);
        } else {
          viewHolder = (ItemViewHolder) convertView.getTag();
        }

        TimeLapseIntervals.IntervalOption option = items.get(position);
        viewHolder.iconView.setImageResource(IntervalDisplay.getIconRes(option));
        viewHolder.textView.setText(IntervalDisplay.getLabel(option));

        // Set in both branches because a recycled row may still carry another row's mark.
        if (position == selectedIndex) {
          viewHolder.radioIcon.setSelected(true);
        }
        else {
          viewHolder.radioIcon.setSelected(false);
        }

        return convertView;
      }
    };

    this.setAdapter(adapter);
    this.setOnItemClickListener(itemClickListener);
    this.setOverScrollMode(View.OVER_SCROLL_NEVER);
  }

  public void setItemSelectedListener(ItemSelectedListener listener) {
    itemSelectedListener = listener;
  }

  public void setItems(TimeLapseIntervals.IntervalOption[] options, TimeLapseIntervals.IntervalOption selected) {
    items.clear();

    for (int i = 0; i < options.length; i += 1) {
      items.add(options[i]);
      // If selected is not among options, selectedIndex keeps its previous value.
      if (options[i] == selected) {
        selectedIndex = i;
      }
    }

    // Before init there is no adapter yet; the filled list is picked up when init creates one.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  private class ItemViewHolder {
    ImageView iconView;
    TextView textView;
    ImageView radioIcon;
  }
}
