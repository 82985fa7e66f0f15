/*
 * Click handler for a history row's delete button. It reads the row position from the view's tag,
 * set in HistoryAdapter.getView, and forwards it to the adapter's OnItemActionListener if one is
 * set.
 */
package com.teltario.camera.component.barcode;

import android.view.View;

final class ItemClickListener2
  implements View.OnClickListener
{
  final HistoryAdapter adapter;

  ItemClickListener2(HistoryAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View view)
  {
    int position = ((Integer)view.getTag()).intValue();
    if (this.adapter.itemListener != null)
      this.adapter.itemListener.onDeleteClick(position);
  }
}
