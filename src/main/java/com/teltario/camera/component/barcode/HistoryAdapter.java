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

/**
 * Adapter over a shared list of history items. Each row's delete button is shown only while
 * selection mode is on.
 */
public final class HistoryAdapter extends BaseAdapter
{
  ArrayList<HistoryItem> items;
  /**
   * Maps each item object to the position it had when the adapter was built. These positions serve
   * as the row ids.
   */
  HashMap<HistoryItem, Integer> itemIndexMap = new HashMap<HistoryItem, Integer>();
  Context mContext = null;
  boolean selectionMode = false;
  OnItemActionListener itemListener = null;

  public HistoryAdapter(Context paramContext, ArrayList<HistoryItem> paramArrayList, OnItemActionListener paramOnItemActionListener)
  {
    this.mContext = paramContext;
    this.items = paramArrayList;
    this.itemListener = paramOnItemActionListener;
    // Positions are captured only once, here. If the same item object appears twice, its later
    // position wins.
    int i = 0;
    while (true)
    {
      if (i >= paramArrayList.size())
        return;
      this.itemIndexMap.put((HistoryItem)paramArrayList.get(i), Integer.valueOf(i));
      ++i;
    }
  }

  @Override
  public final long getItemId(int paramInt)
  {
    // A position outside the list gives null from getItem, so its id is -1.
    Object localObject = getItem(paramInt);
    long l = -1;
    if (localObject != null)
      l = ((Integer)this.itemIndexMap.get((HistoryItem)localObject)).intValue();
    return l;
  }

  @Override
  public final boolean hasStableIds()
  {
    // Ids come from the map filled in the constructor, so they do not change while that map stays
    // as built.
    return true;
  }

  public final void setSelectionMode(boolean paramBoolean)
  {
    this.selectionMode = paramBoolean;
    // Redraws the visible rows so their delete buttons appear or hide.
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
  public final Object getItem(int paramInt)
  {
    if ((this.items != null) && (paramInt >= 0) && (paramInt < this.items.size()))
      return this.items.get(paramInt);
    return null;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ViewHolder localViewHolder;
    if (paramView == null)
    {
      paramView = ((LayoutInflater)this.mContext.getSystemService("layout_inflater")).inflate(2130968710, paramViewGroup, false);
      localViewHolder = new ViewHolder(this);
      localViewHolder.deleteButton = ((ImageView)paramView.findViewById(2131820979));
      localViewHolder.typeIcon = ((ImageView)paramView.findViewById(2131820980));
      localViewHolder.titleView = ((TextView)paramView.findViewById(2131820982));
      localViewHolder.detailView = ((TextView)paramView.findViewById(2131820983));
      localViewHolder.sourceView = ((TextView)paramView.findViewById(2131820981));
      localViewHolder.deleteButton.setOnClickListener(new ItemClickListener2(this));
      paramView.setTag(localViewHolder);
    }
    else
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }

    // Rows are recycled, so the position tag must be reset on every bind. The delete click
    // listener reads it to know which row was tapped.
    localViewHolder.deleteButton.setTag(Integer.valueOf(paramInt));
    // 0 is VISIBLE and 8 is GONE, so hidden buttons take no space.
    localViewHolder.deleteButton.setVisibility(this.selectionMode ? 0 : 8);

    // A null entry leaves the row's views as they were.
    if (this.items.get(paramInt) != null)
    {
      HistoryItem localHistoryItem = (HistoryItem)this.items.get(paramInt);
      localViewHolder.titleView.setText(BarcodeResultUtils.getTypeTitleRes(localHistoryItem.getResultType()));
      localViewHolder.detailView.setText(BarcodeResultUtils.getDisplayText(this.mContext, localHistoryItem.getParsedResult()));
      localViewHolder.sourceView.setText(localHistoryItem.getTitle());
      localViewHolder.typeIcon.setImageResource(BarcodeResultUtils.getTypeIconRes(localHistoryItem.getResultType()));
    }
    return paramView;
  }
}
