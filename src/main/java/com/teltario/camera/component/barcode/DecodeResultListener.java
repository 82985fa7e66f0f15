/*
 * Callback through which a decoded ZXing Result is delivered to a listener.
 */
package com.teltario.camera.component.barcode;

import com.google.zxing.Result;

public abstract interface DecodeResultListener
{
  public abstract void onBarcodeDecoded(Result result);
}
