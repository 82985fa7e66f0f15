/*
 * Device settings that adjust on top of the parent settings: video preview size, preview restart,
 * preview width validation, JPEG thumbnail size and preferred preview width. Three of the methods
 * branch on Utility.getDeviceType(), so one instance behaves differently for each detected device
 * type. setJpegThumbnailSize relies on getOptimalThumbnailSize to pick a supported thumbnail whose
 * aspect ratio matches the preview.
 */
package com.teltario.camera.cambase.device;

import android.hardware.Camera;
import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Ratio;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.Utility;

public class CamBaseSetting_A500CG extends CamBaseSetting_Intel {
//***********************************************************
// Init
//***********************************************************
    public CamBaseSetting_A500CG(CamBase cambase, CameraAppController controller,
            CameraModel model) {
        super(cambase, controller, model);
        Log.v("CameraApp", "CamBaseSetting for A500CG");
    }
    
//***********************************************************
// Override
//***********************************************************
    @Override
    public void prepareVideoParam(Camera.Parameters param) {

        super.prepareVideoParam(param);

        // With stabilization on, any preview taller than 720 is replaced by 1280x720. For example,
        // 1920x1080 becomes 1280x720, and the width is forced to 1280 whatever the original aspect
        // ratio.
        if (mModel.isVideoStabilization() && param.getPreviewSize().height > 720) {
            param.setPreviewSize(1280, 720);
        }

    }

    @Override
    public void handleRiskySavingQueueDone() {
        // The preview is restarted by stopping it and starting it again. With no CamBase attached,
        // nothing happens.
        if (mCambase != null) {
            Log.v("CameraApp", "handleRiskySavingQueueDone entered"); 
            mCambase.stopPreview();
            mCambase.startPreview(true);
        }
    }
    
    @Override
    public boolean isValidPreviewWidth(int preview_width) {
        switch (Utility.getDeviceType()) {
            case D_A500CG:
            case D_A502CG:
                // Only the two listed device types limit extended modes to widths up to 1280. A
                // width of 1280 passes and 1440 fails; every other device or mode accepts any
                // width.
                if (CameraModel.isExtendedMode(mModel.getMode())
                    && preview_width > 1280) {
                    return false;
                }
            default:
                break;
        }
        return true;
    }
    
    @Override
    public void setJpegThumbnailSize(Camera.Parameters params, int width, int height) {
        
        if (params != null) {
            switch (Utility.getDeviceType()) {
                case D_ZX550ML: {
                    // Only this device type picks a thumbnail. On all others the parameters are
                    // left as they are, and the parent's thumbnail logic is not called.
                    Camera.Size jpegThumbnailSize = getOptimalThumbnailSize(params, width, height);
                    if (jpegThumbnailSize != null) {
                        float ratio = (float)jpegThumbnailSize.width/jpegThumbnailSize.height;
                        Log.i("CameraApp", "[Thumbnail] ThumbnailSize: width/height = " + jpegThumbnailSize.width +
                                                   "/" + jpegThumbnailSize.height + " = " + ratio);
                        params.setJpegThumbnailSize(jpegThumbnailSize.width, jpegThumbnailSize.height);
                    }
                    break;
                }
                default:
                    break;
            }

        }
    }

    protected Camera.Size getOptimalThumbnailSize(Camera.Parameters params, int previewWidth, int previewHeight) {
        Camera.Size result = null;
        // A zero or negative preview dimension skips the search and returns null, which
        // setJpegThumbnailSize treats as leaving the thumbnail unchanged.
        if (previewWidth > 0 && previewHeight > 0) {
            float ratio = (float)previewWidth/previewHeight;
            Log.i("CameraApp", "[Thumbnail] PreviewSize width/height : " + previewWidth + "/" + previewHeight + " = " + ratio);
            for (Camera.Size size : params.getSupportedJpegThumbnailSizes()) {
                // skip invalid sizes
                if (size.width <= 0 || size.height <= 0)
                    continue;
                float sizeRatio = (float)size.width/size.height;
                Log.v("CameraApp", "[Thumbnail] SupportedJpefThumbSizes width/height : " + size.width + "/" + size.height + " = " + sizeRatio);
                // the ratio should be the same
                if (ratio < sizeRatio + 0.01f && ratio > sizeRatio - 0.01f) {
                    if (result == null) {
                        result = size;
                    } else {
                        // The winner depends on list order. For matching widths 160, 320 and 512
                        // in that order, 160 is replaced by 320 because 160 is below 240, and 512
                        // is then rejected because 320 is not below 240. In the order 512, 320,
                        // 160, the 512 is kept because neither smaller width exceeds 480.
                        if (result.width < size.width) {
                            // 1. If the current result width is smaller than 240,
                            // it is better to use the marginal size to get better image quality.
                            if (result.width < 240) {
                                // 2. Or else, we use the smaller one to get higher performance.
                                result = size;
                            }
                        } else {
                            // A smaller size wider than 480 replaces the current result.
                            if (size.width > 480) {
                                result = size;
                            }
                        }
                    }
                }
            }
        }
        
        return result;
    }
    
    @Override
    public int getPreferedPreviewWidth(int width, int height, boolean is_video) {
        
        switch (Utility.getDeviceType()) {
            case D_A600CG:
            case D_A500CG:
                // Normal video without stabilization, at a current size 1280 wide, prefers a
                // 1920-wide preview. Otherwise a 4:3 request on a 1G low-end device prefers 1024.
                if (mModel.getMode() == Mode.VIDEO_NORMAL &&
                    !mModel.isVideoStabilization() &&
                    mModel.getCurrentSize().width == 1280) {
                    return 1920;
                }
                if (CameraCustomizeFeature.is1GLowendDevice() 
                    && Utility.isRatioMatch(Ratio.RATIO_4_3, width, height)) {
                    return 1024;
                }
                break;
            case D_A502CG:
                if (Utility.isRatioMatch(Ratio.RATIO_4_3, width, height)) {
                    return 1024;
                }
                // falls through to the optical zoom check
            case D_ZX550ML:
                if (CameraCustomizeFeature.isSupportOpticalZoom()) {
                    // With optical zoom support, the preferred width is 1920 when the low-light
                    // size is enforced and 1280 otherwise. Without optical zoom, the method ends
                    // at -1.
                    return mModel.isLowLightSizeEnforced() ? 1920 : 1280;
                }
                break;
            default:
                break;
        }

        return -1;
    }
    
}
