/*
 * List adapter for scan history rows. Each row shows the result type's title and icon, the display
 * text from BarcodeResultUtils, and the item's source title. Selection mode shows a delete button
 * on each row; a click on it goes through ItemClickListener2 to the OnItemActionListener, together
 * with the row position. Item ids come from a map built once in the constructor.
 */
package com.teltario.camera.component.barcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public final class HistoryAdapter extends BaseAdapter
{
  /**
   * The list is kept by reference; the index map is not rebuilt when the list changes.
   */
  ArrayList<HistoryItem> items;
  /**
   * HistoryItem defines no equals or hashCode, so lookups in this map match by object identity.
   */
  HashMap<HistoryItem, Integer> itemIndexMap = new HashMap<HistoryItem, Integer>();
  Context mContext = null;
  boolean selectionMode = false;
  OnItemActionListener itemListener = null;

  public HistoryAdapter(Context context, ArrayList<HistoryItem> historyItems, OnItemActionListener listener)
  {
    this.mContext = context;
    this.items = historyItems;
    this.itemListener = listener;
    // Records each item's position at construction time.
    int i = 0;
    while (true)
    {
      if (i >= historyItems.size())
        return;
      this.itemIndexMap.put(historyItems.get(i), Integer.valueOf(i));
      ++i;
    }
  }

  @Override
  public final long getItemId(int position)
  {
    Object item = getItem(position);
    long id = -1;
    if (item != null)
      id = this.itemIndexMap.get((HistoryItem)item).intValue();
    return id;
  }

  @Override
  public final boolean hasStableIds()
  {
    return true;
  }

  /**
   * Redraws all rows so that the delete buttons appear or disappear.
   */
  public final void setSelectionMode(boolean enabled)
  {
    this.selectionMode = enabled;
    notifyDataSetChanged();
  }

  @Override
  public final int getCount()
  {
    if (this.items != null)
      return this.items.size();
    return 0;
  }

  @Override
  public final Object getItem(int position)
  {
    if ((this.items != null) && (position >= 0) && (position < this.items.size()))
      return this.items.get(position);
    return null;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    if (convertView == null)
    {
      convertView = ((LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2130968710, parent, false);
      holder = new ViewHolder(this);
      holder.deleteButton = ((ImageView)convertView.findViewById(2131820979));
      holder.typeIcon = ((ImageView)convertView.findViewById(2131820980));
      holder.titleView = ((TextView)convertView.findViewById(2131820982));
      holder.detailView = ((TextView)convertView.findViewById(2131820983));
      holder.sourceView = ((TextView)convertView.findViewById(2131820981));
      // One listener is attached per inflated row; it reads the current position from the button's
      // tag.
      holder.deleteButton.setOnClickListener(new ItemClickListener2(this));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }

    // The tag is reset on every bind, because a recycled row may now show a different position.
    holder.deleteButton.setTag(Integer.valueOf(position));
    // Hidden buttons are GONE, so they take no space.
    holder.deleteButton.setVisibility(this.selectionMode ? View.VISIBLE : View.GONE);

    // Row contents are filled only for a non-null item.
    if (this.items.get(position) != null)
    {
      HistoryItem historyItem = this.items.get(position);
      holder.titleView.setText(BarcodeResultUtils.getTypeTitleRes(historyItem.getResultType()));
      holder.detailView.setText(BarcodeResultUtils.getDisplayText(this.mContext, historyItem.getParsedResult()));
      holder.sourceView.setText(historyItem.getTitle());
      holder.typeIcon.setImageResource(BarcodeResultUtils.getTypeIconRes(historyItem.getResultType()));
    }
    return convertView;
  }
}
