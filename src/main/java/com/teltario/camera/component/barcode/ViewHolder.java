/*
 * Caches a history row's child views, so HistoryAdapter.getView does not look them up again when a
 * row is recycled.
 */
package com.teltario.camera.component.barcode;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{
  ImageView deleteButton;
  ImageView typeIcon;
  TextView titleView;
  TextView detailView;
  TextView sourceView;
  final HistoryAdapter adapter;

  ViewHolder(HistoryAdapter adapter)
  {
    this.adapter = adapter;
  }
}
