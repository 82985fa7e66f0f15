/*
 * A still-capture view for barcode scanning. It installs a BarcodeScannerView as its bar view and
 * starts a FrameHandler on the camera once preview frames are ready. Decode results come back
 * through the DecodeResultCallBack interface and are passed to the bar view. Both onDispatch
 * overloads stop the handler synchronously and drop the bar view reference before the superclass
 * teardown, so results that arrive late are ignored.
 */
package com.teltario.camera.view;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.component.barcode.FrameHandler;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.view.bar.BarcodeScannerView;
import com.google.zxing.Result;

public class CameraBarcodeScannerView extends CameraStillView implements FrameHandler.DecodeResultCallBack {

    private BarcodeScannerView mBarcodeScannerView;
    private FrameHandler mFrameHandler;

    public CameraBarcodeScannerView(CameraAppController controller, CameraModel model) {
        super(controller, model);
    }

    /**
     * Replaces the default bar view; mBarcodeScannerView keeps the typed reference that decode
     * results are passed to.
     */
    @Override
    protected void onInitBaseView() {
        mBarView = new BarcodeScannerView(this);
        mBarcodeScannerView = (BarcodeScannerView) mBarView;
    }

    @Override
    public CameraMode getBaseViewCameraMode() {
        return CameraMode.CAM_STILL;
    }

    @Override
    public Mode getBaseViewMode() {
        return Mode.BARCODE_SCANNER;
    }

    /**
     * Each call creates and starts a new FrameHandler on mCam, with this view as the result
     * callback.
     */
    @Override
    protected void onPreviewFrameReady() {
        super.onPreviewFrameReady();
        mFrameHandler = new FrameHandler(mCam, CameraBarcodeScannerView.this);
        mFrameHandler.start();
    }

    /**
     * quitSynchronously runs before super.onDispatch, so the handler stops before the superclass
     * teardown.
     */
    @Override
    public void onDispatch(boolean switchCam) {
        if (mFrameHandler != null) {
            mFrameHandler.quitSynchronously();
            mFrameHandler = null;
        }
        mBarcodeScannerView = null;
        super.onDispatch(switchCam);
    }
    
    @Override
    public void onDispatch(boolean switchCam, boolean keepCameraCapabilities) {
        if (mFrameHandler != null) {
            mFrameHandler.quitSynchronously();
            mFrameHandler = null;
        }
        mBarcodeScannerView = null;
        super.onDispatch(switchCam, keepCameraCapabilities);
    }

    /**
     * A result that arrives after dispatch finds the null reference and is dropped.
     */
    @Override
    public void onDecodeResult(Result result) {
        if (mBarcodeScannerView != null) {
            mBarcodeScannerView.updateDecodeResult(result);
        }
    }
}
