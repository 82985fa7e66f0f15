/*
 * Keeps scan history as a list of strings, newest first, each built as source + separator +
 * contents. The list is stored in a private SharedPreferences file. The constructor loads it, but
 * addData and the remove methods change only the in-memory list, which reaches storage when
 * saveHistory runs. After onDispatch, saving and loading do nothing.
 */
package com.teltario.camera.component.barcode;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

public final class HistoryControl
{
  private final String COUNT_KEY = "qrcode_history_count";
  private final String DATA_KEY = "qrcode_history_data";
  private final int MAX_HISTORY = 50;
  private final String PREF_NAME = "qrcode_history_pref";
  private Activity activity = null;
  private ArrayList<String> historyItems = new ArrayList<String>();
  SharedPreferences preferences = null;

  public HistoryControl(Activity activity)
  {
    this.activity = activity;
    // The literal here matches PREF_NAME.
    this.preferences = this.activity.getSharedPreferences("qrcode_history_pref", Context.MODE_PRIVATE);
    loadHistory();
  }

  public final void onDispatch()
  {
    this.preferences = null;
    this.activity = null;
  }

  private void loadHistory()
  {
    if (this.preferences == null)
      return;
    // Entries are stored under the data key with the index appended, from "qrcode_history_data0"
    // up to count - 1; missing entries are skipped.
    int count = this.preferences.getInt("qrcode_history_count", 0);
    if (count <= 0)
      return;

    for (int j = 0; ; j++)
    {
      if (j >= count)
        return;

      String val = this.preferences.getString("qrcode_history_data" + j, null);
      if (val != null)
        this.historyItems.add(val);
    }
  }

  /**
   * Rewrites the whole file: clear() removes the old keys, then at most the first MAX_HISTORY (50)
   * entries are written. With 60 items, keys 0 to 49 are saved, and the 10 oldest stay only in
   * memory. commit() writes synchronously.
   */
  public final void saveHistory()
  {
    if (this.preferences == null)
      return;

    SharedPreferences.Editor editor = this.preferences.edit();
    editor.clear();

    int count;
    if (this.historyItems.size() <= MAX_HISTORY)
      count = this.historyItems.size();
    else
      count = MAX_HISTORY;

    if (count >= 0)
    {
      editor.putInt("qrcode_history_count", count);
      for (int j = 0 ; j < count; j++)
        editor.putString("qrcode_history_data" + j, this.historyItems.get(j));
    }
    editor.commit();
  }

  /**
   * Returns the live list, so a caller's changes affect what is later saved.
   */
  public final ArrayList<String> getHistory()
  {
    return this.historyItems;
  }

  public final void addData(String contents, String source)
  {
    Log.v("CameraApp", "QRCodeHistoryControl addData, " + contents + " " + source);
    // The newest entry goes to index 0; a null source becomes the text "null" in the prefix.
    if ((contents != null) && (this.historyItems != null))
      this.historyItems.add(0, source + "qrcode_separator" + contents);
  }

  public final void removeData(int index)
  {
    Log.v("CameraApp", "QRCodeHistoryControl removeData, index = " + index);
    // Out-of-range indexes are ignored.
    if ((index < 0) || (this.historyItems == null) || (index >= this.historyItems.size()))
      return;
    this.historyItems.remove(index);
  }

  public final void removeAll()
  {
    Log.v("CameraApp", "QRCodeHistoryControl removeAll");
    if (this.historyItems == null)
      return;
    this.historyItems.clear();
  }
}
