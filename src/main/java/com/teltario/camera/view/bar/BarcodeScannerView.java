/*
 * Shows the text of a decoded barcode result in the alert text view, adding that to the
 * still-capture bar behaviour it inherits.
 */
package com.teltario.camera.view.bar;

import com.teltario.camera.view.CameraBaseView;
import com.google.zxing.Result;

public class BarcodeScannerView extends StillView {

    public BarcodeScannerView(CameraBaseView view) {
        super(view);
    }

    public void updateDecodeResult(Result rawResult) {
        AlertTextView view = getAlertTextView();
        view.showText(AlertTextView.AlertItem.AT_BarcodeReslut, rawResult.getText());
    }
}
