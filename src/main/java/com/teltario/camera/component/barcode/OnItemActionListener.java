/*
 * Callback that HistoryAdapter uses to report a delete click together with the row position.
 */
package com.teltario.camera.component.barcode;

public abstract interface OnItemActionListener
{
  public abstract void onDeleteClick(int position);
}
