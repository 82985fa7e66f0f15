/*
 * Writes a plain-text capability report to a file for the camera described by a CameraParam and
 * its Camera.Parameters. dumpCameraInfo first appends display, sensor and OpenGL ES details to one
 * builder. It then copies the parameters' supported lists, limits and flags into fields, and
 * appendCapabilities turns those fields into a back or front camera section, chosen by the
 * camera's facing. The text replaces the file's content, and any exception is logged rather than
 * thrown. The builders are never reset, so a second dump on one instance repeats the earlier text,
 * and onDispatch empties the cached lists afterwards.
 */
package com.teltario.camera.util.report;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.util.DisplayMetrics;
import android.util.Log;

import com.teltario.camera.CameraParam;
import com.teltario.camera.config.Ratio;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public final class CameraInfoDumper {

    /**
     * Copied from cameraParam.mCameraNum and only printed in the device section; it does not
     * decide which cameras are dumped, since only the current camera id is reported.
     */
    private int cameraCount = 0;
    /**
     * Device, back and front text are built separately and written in that order; nothing clears
     * them, so a second dumpCameraInfo on the same instance appends a second copy after the first.
     */
    private StringBuilder deviceInfoText = new StringBuilder();
    private StringBuilder backCameraInfoText = new StringBuilder();
    private StringBuilder frontCameraInfoText = new StringBuilder();

    /**
     * Capability lists cached by dumpCameraInfo and read by appendCapabilities. The size, format
     * and fps sections print a "list is null" line for a null list, while the mode sections print
     * only their heading.
     */
    private List<Camera.Size> supportedPreviewSizes;
    private List<Camera.Size> supportedPictureSizes;
    private List<Camera.Size> supportedVideoSizes;
    private List<Camera.Size> supportedJpegThumbnailSizes;
    private List<String> supportedWhiteBalanceModes;
    private List<String> supportedFlashModes;
    private List<String> supportedFocusModes;
    private List<String> supportedColorEffects;
    private List<String> supportedSceneModes;
    private List<String> supportedAntibandingModes;
    private List<Integer> supportedPreviewFormats;
    private List<Integer> supportedPictureFormats;
    private List<Integer> zoomRatios;
    private List<int[]> supportedPreviewFpsRanges;

    /**
     * Numeric limits that stay 0 until dumpCameraInfo reads them; maxZoom also stays 0 when zoom
     * is unsupported.
     */
    private int maxDetectedFaces;
    private int minExposureCompensation;
    private int maxExposureCompensation;
    private float exposureCompensationStep;
    private int maxZoom;
    private int maxFocusAreas;
    private int maxMeteringAreas;

    /**
     * Feature flags, false until read; zoomSupported also decides whether zoomRatios and maxZoom
     * are fetched and printed.
     */
    private boolean zoomSupported = false;
    private boolean videoStabilizationSupported = false;
    private boolean autoExposureLockSupported = false;
    private boolean autoWhiteBalanceLockSupported = false;
    private boolean videoSnapshotSupported = false;
    private boolean smoothZoomSupported = false;

    /**
     * Does nothing unless all four arguments are non-null, so a null Context or file name leaves
     * no file at all. cameraParam.mCameraId picks both the CameraInfo entry and the camera id used
     * for CamcorderProfile lookups.
     */
    public final void dumpCameraInfo(Context context, CameraParam cameraParam, Camera.Parameters cameraParameters, String fileName) {
        if (context != null && cameraParam != null && cameraParameters != null && fileName != null) {
            cameraCount = cameraParam.mCameraNum;

            // This try catches every Exception from the gathering steps below, logs it and returns
            // without writing, so a failed cast or a bad camera index produces no file.
            try {
                Configuration config = context.getResources().getConfiguration();
                android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
                // The Context is cast to Activity to reach its WindowManager; any other Context
                // type throws ClassCastException, which the outer catch logs.
                android.view.WindowManager wm = ((android.app.Activity) context).getWindowManager();
                wm.getDefaultDisplay().getMetrics(dm);

                deviceInfoText.append("***_Device Information_***\n\n");
                deviceInfoText.append("Device = ").append(android.os.Build.DEVICE).append("\n");
                deviceInfoText.append("Model = ").append(android.os.Build.MODEL).append("\n");
                deviceInfoText.append("Build Id = ").append(android.os.Build.DISPLAY).append("\n\n");
                deviceInfoText.append("Number of Cameras = ").append(cameraCount).append("\n\n");
                deviceInfoText.append("Resolution(pixel) \nwidth=").append(dm.widthPixels)
                        .append(" height=").append(dm.heightPixels);

                deviceInfoText.append("\n\nDpi=").append(dm.densityDpi);
                // Only the five listed density buckets get a name, with DENSITY_TV printed as
                // "tvdpi"; a value such as 420 or 560 falls to the default and prints "?dpi".
                switch (dm.densityDpi) {
                    case DisplayMetrics.DENSITY_MEDIUM:
                        deviceInfoText.append(", mdpi");
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        deviceInfoText.append(", hdpi");
                        break;
                    case DisplayMetrics.DENSITY_XHIGH:
                        deviceInfoText.append(", xhdpi");
                        break;
                    case DisplayMetrics.DENSITY_XXHIGH:
                        deviceInfoText.append(", xxhdpi");
                        break;
                    case DisplayMetrics.DENSITY_TV:
                        deviceInfoText.append(", tvdpi");
                        break;
                    default:
                        deviceInfoText.append(", ?dpi");
                        break;
                }

                // Converts pixels to dp by dividing by the density scale; for example, 1080 x 1920
                // pixels at density 3.0 print width=360.0 height=640.0.
                float width = dm.widthPixels / dm.density;
                float height = dm.heightPixels / dm.density;
                deviceInfoText.append("\n\nResolution(dp) \nwidth=").append(width)
                        .append(" height=").append(height);

                deviceInfoText.append("\nResource folder=");

                // Zero is Configuration's undefined value, so it prints a placeholder instead of
                // "sw0dp"; a value of 360 prints "sw360dp".
                if (config.smallestScreenWidthDp != 0) {
                    deviceInfoText.append("sw")
                            .append(config.smallestScreenWidthDp)
                            .append("dp");
                } else {
                    deviceInfoText.append("(unknown resource folder)");
                }
                deviceInfoText.append("\n\n");

                deviceInfoText.append("***_Sensor Information_***\n\n");
                // Only presence is checked: a non-null default sensor of each type counts as
                // supported, and nothing else about the sensor is printed.
                SensorManager sensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                if (sensorMgr.getDefaultSensor(Sensor.TYPE_LIGHT) != null) {
                    deviceInfoText.append("light sensor supported\n");
                } else {
                    deviceInfoText.append("light sensor not supported\n");
                }

                if (sensorMgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
                    deviceInfoText.append("gyro sensor supported\n");
                } else {
                    deviceInfoText.append("gyro sensor not supported\n");
                }

                if (sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                    deviceInfoText.append("g sensor supported\n\n");
                } else {
                    deviceInfoText.append("g sensor not supported\n\n");
                }

                deviceInfoText.append("***_OpenGL Information_***\n");
                deviceInfoText.append("openGL version = ").append(getGlEsMajorVersion(context)).append(" (major openGL version)\n\n");

                // sCameraInfo is indexed by the current camera id. An id outside the array throws
                // and is logged by the outer catch, while a null entry skips the whole camera
                // section but still writes the device text.
                Camera.CameraInfo info = CameraParam.sCameraInfo[cameraParam.mCameraId];

                if (info != null && cameraParameters != null) {
                    if (cameraParameters != null) {
                        // Values are cached into fields before the facing branch because
                        // appendCapabilities reads them from there, not from cameraParameters.
                        supportedPreviewSizes = cameraParameters.getSupportedPreviewSizes();
                        supportedPreviewFormats = cameraParameters.getSupportedPreviewFormats();
                        supportedPreviewFpsRanges = cameraParameters.getSupportedPreviewFpsRange();
                        supportedPictureSizes = cameraParameters.getSupportedPictureSizes();
                        supportedPictureFormats = cameraParameters.getSupportedPictureFormats();
                        supportedVideoSizes = cameraParameters.getSupportedVideoSizes();
                        supportedJpegThumbnailSizes = cameraParameters.getSupportedJpegThumbnailSizes();
                        supportedWhiteBalanceModes = cameraParameters.getSupportedWhiteBalance();
                        supportedFlashModes = cameraParameters.getSupportedFlashModes();
                        supportedFocusModes = cameraParameters.getSupportedFocusModes();
                        supportedColorEffects = cameraParameters.getSupportedColorEffects();
                        supportedSceneModes = cameraParameters.getSupportedSceneModes();
                        supportedAntibandingModes = cameraParameters.getSupportedAntibanding();
                        maxExposureCompensation = cameraParameters.getMaxExposureCompensation();
                        minExposureCompensation = cameraParameters.getMinExposureCompensation();
                        exposureCompensationStep = cameraParameters.getExposureCompensationStep();
                        autoExposureLockSupported = cameraParameters.isAutoExposureLockSupported();
                        autoWhiteBalanceLockSupported = cameraParameters.isAutoWhiteBalanceLockSupported();
                        smoothZoomSupported = cameraParameters.isSmoothZoomSupported();
                        videoSnapshotSupported = cameraParameters.isVideoSnapshotSupported();
                        videoStabilizationSupported = cameraParameters.isVideoStabilizationSupported();
                        zoomSupported = cameraParameters.isZoomSupported();

                        // Ratios and max zoom are read only when zoom is supported; otherwise they
                        // keep their earlier values (null and 0 on a fresh instance), and the zoom
                        // section prints only its heading.
                        if (true == zoomSupported) {
                            zoomRatios = cameraParameters.getZoomRatios();
                            maxZoom = cameraParameters.getMaxZoom();
                        }

                        maxDetectedFaces = cameraParameters.getMaxNumDetectedFaces();
                        maxMeteringAreas = cameraParameters.getMaxNumMeteringAreas();
                        maxFocusAreas = cameraParameters.getMaxNumFocusAreas();
                    }

                    // Only the current camera is reported: its facing picks whether the back or
                    // the front builder gets the section, and the other builder stays empty. The
                    // two branches differ only in heading and target builder.
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        backCameraInfoText.append("=======Back Camera=======\n");

                        double vertical = cameraParameters.getVerticalViewAngle();
                        double horizontal = cameraParameters.getHorizontalViewAngle();

                        backCameraInfoText.append("***_View Angle - Vertical_***").append("\n");
                        backCameraInfoText.append("getVerticalViewAngle() = " + vertical + "\n\n");

                        backCameraInfoText.append("***_View Angle - Horizontal_***").append("\n");
                        backCameraInfoText.append("getHorizontalViewAngle() = " + horizontal + "\n\n");

                        appendCapabilities(backCameraInfoText, cameraParam.mCameraId);
                    } else {
                        frontCameraInfoText.append("=======Front Camera=======\n");

                        double vertical = cameraParameters.getVerticalViewAngle();
                        double horizontal = cameraParameters.getHorizontalViewAngle();
                        frontCameraInfoText.append("***_View Angle - Vertical_***").append("\n");
                        frontCameraInfoText.append("getVerticalViewAngle() = " + vertical + "\n\n");

                        frontCameraInfoText.append("***_View Angle - Horizontal_***").append("\n");
                        frontCameraInfoText.append("getHorizontalViewAngle() = " + horizontal + "\n\n");

                        appendCapabilities(frontCameraInfoText, cameraParam.mCameraId);
                    }
                }

                // An empty builder yields an empty string, so a file with no camera section holds
                // just the device text.
                String devicdStr = deviceInfoText.toString();
                String backStr = backCameraInfoText.toString();
                String frontStr = frontCameraInfoText.toString();

                File file;
                BufferedWriter bw = null;
                try {
                    file = new File(fileName);

                    Log.v("CameraApp", "overwrite capability file!");
                    // FileWriter truncates an existing file, so each dump replaces the previous
                    // report rather than adding to it.
                    bw = new BufferedWriter(new FileWriter(file));
                    bw.write(devicdStr);
                    if (backStr != null) {
                        bw.append(backStr);
                    }
                    if (frontStr != null) {
                        bw.append(frontStr);
                    }
                    // This close flushes the buffered text. The finally block closes again, which
                    // has no effect on an already closed BufferedWriter but also covers the path
                    // where a write failed.
                    bw.close();
                } catch (IOException e) {
                    // A write failure is logged and not rethrown, so the caller gets no signal
                    // about whether the file was written.
                    Log.e("CameraApp", "Unable to write capability file to external storage", e);
                } finally {
                    if (bw != null) {
                        try {
                            bw.close();
                        } catch (IOException e) {
                            Log.e("CameraApp", "Unable to close capability file", e);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("CameraApp", "Fail to dump camera info", e);
            }
        }
    }

    /**
     * Prints each CamcorderProfile field as a raw number on its own "name = value" line; codec and
     * format values are not turned into names.
     */
    private static void appendProfile(StringBuilder s, CamcorderProfile profile) {
        s.append("quality (profileId)= " + profile.quality).append("\n");
        s.append("fileFormat = " + profile.fileFormat).append("\n");
        s.append("duration = " + profile.duration).append("\n");
        s.append("videoFrameWidth = " + profile.videoFrameWidth).append("\n");
        s.append("videoFrameHeight = " + profile.videoFrameHeight).append("\n");
        s.append("videoBitRate = " + profile.videoBitRate).append("\n");
        s.append("videoFrameRate = " + profile.videoFrameRate).append("\n");
        s.append("videoCodec = " + profile.videoCodec).append("\n");
        s.append("audioChannels = " + profile.audioChannels).append("\n");
        s.append("audioCodec = " + profile.audioCodec).append("\n");
        s.append("audioBitRate = " + profile.audioBitRate).append("\n");
        s.append("audioSampleRate = " + profile.audioSampleRate).append("\n");
    }

    /**
     * Builds a camera section from the fields cached by dumpCameraInfo, so it must run after they
     * are assigned. The order is fixed: preview and picture sizes and formats, fps ranges, video
     * sizes, camcorder profiles, thumbnail sizes, then the modes, area limits, exposure, zoom,
     * face count and flags.
     */
    private void appendCapabilities(StringBuilder s, int cameraId) {
        s.append("***_SupportedPreviewSizes_*** \n");
        if (supportedPreviewSizes != null) {
            for (Camera.Size size : supportedPreviewSizes) {
                s.append("width = ").append(size.width);
                s.append(" height = ").append(size.height);

                // 4:3 is tested before 16:9, so a size that the helper matches to both is labelled
                // 4:3, and a size matching neither prints "other ratio".
                if (true == Utility.isRatioMatch(Ratio.RATIO_4_3, size.width, size.height)) {
                    s.append("     (4:3 ratio)");
                } else if (true == Utility.isRatioMatch(Ratio.RATIO_16_9, size.width, size.height)) {
                    s.append("     (16:9 ratio)");
                } else {
                    s.append("     (other ratio)");
                }
                s.append("\n");
            }
        } else {
            s.append("SupportedPreviewSizes list is null");
            s.append("\n");
        }

        s.append("\n");
        s.append("***_SupportedPreviewFormats_*** \n");
        if (supportedPreviewFormats != null) {
            for (int format : supportedPreviewFormats) {
                // Maps the listed ImageFormat codes to names; any code not listed also prints
                // "UNKNOWN", so in the report it cannot be told apart from ImageFormat.UNKNOWN.
                switch (format) {
                    case ImageFormat.UNKNOWN:
                        s.append("UNKNOWN");
                        break;
                    case ImageFormat.RGB_565:
                        s.append("RGB_565");
                        break;
                    case ImageFormat.YV12:
                        s.append("YV12");
                        break;
                    case ImageFormat.JPEG:
                        s.append("JPEG");
                        break;
                    case ImageFormat.NV21:
                        s.append("NV21");
                        break;
                    case ImageFormat.NV16:
                        s.append("NV16");
                        break;
                    case ImageFormat.YUY2:
                        s.append("YUY2");
                        break;
                    default:
                        s.append("UNKNOWN");
                        break;
                }
                s.append("\n");
            }
        } else {
            s.append("SupportedPreviewFormats list is null");
            s.append("\n");
        }

        s.append("\n");
        s.append("***_SupportedPreviewFpsRange_*** \n");
        s.append("The values are multiplied by 1000 and represented in integers. For example, if frame rate is 26.623 frames per second, the value is 26623 \n");
        s.append("\n");
        if (supportedPreviewFpsRanges != null) {
            // Each entry is an int array (minimum then maximum in the Camera API), and each
            // element gets its own line under the same set index. For example, [15000, 30000] at
            // index 0 prints "Set 0 ,value=15000 ,fps = 15.000000" and "Set 0 ,value=30000 ,fps =
            // 30.000000". String.format uses the default locale, so the decimal separator may be a
            // comma.
            int size = supportedPreviewFpsRanges.size();
            for (int i = 0; i < size; i++) {
                int[] data = supportedPreviewFpsRanges.get(i);
                for (int j = 0; j < data.length; j++) {
                    s.append(String.format("Set %d ,value=%d ,fps = %f", i, data[j], (float) data[j] / 1000));
                    s.append("\n");
                }
            }

        } else {
            s.append("SupportedPreviewFpsRange list is null");
            s.append("\n");
        }

        s.append("\n");
        s.append("***_SupportedPictureSize_*** \n");
        if (supportedPictureSizes != null) {
            for (Camera.Size size : supportedPictureSizes) {
                s.append("width = ").append(size.width);
                s.append(" height = ").append(size.height);
                if (true == Utility.isRatioMatch(Ratio.RATIO_4_3, size.width, size.height)) {
                    s.append("     (4:3 ratio)");
                } else if (true == Utility.isRatioMatch(Ratio.RATIO_16_9, size.width, size.height)) {
                    s.append("     (16:9 ratio)");
                } else {
                    s.append("     (other ratio)");
                }
                s.append("\n");
            }
        } else {
            s.append("SupportedPictureSize list is null");
            s.append("\n");
        }

        s.append("\n");
        s.append("***_SupportedPictureFormats_*** \n");
        if (supportedPictureFormats != null) {
            // Same code-to-name mapping as the preview formats.
            for (int format : supportedPictureFormats) {
                switch (format) {
                    case ImageFormat.UNKNOWN:
                        s.append("UNKNOWN");
                        break;
                    case ImageFormat.RGB_565:
                        s.append("RGB_565");
                        break;
                    case ImageFormat.YV12:
                        s.append("YV12");
                        break;
                    case ImageFormat.JPEG:
                        s.append("JPEG");
                        break;
                    case ImageFormat.NV21:
                        s.append("NV21");
                        break;
                    case ImageFormat.NV16:
                        s.append("NV16");
                        break;
                    case ImageFormat.YUY2:
                        s.append("YUY2");
                        break;
                    default:
                        s.append("UNKNOWN");
                        break;
                }
                s.append("\n");
            }
        } else {
            s.append("SupportedPictureFormats list is null");
            s.append("\n");
        }

        s.append("\n***_SupportedVideoSize_*** \n");
        // A null list, which the Camera API returns when video uses the preview sizes, prints the
        // null line.
        if (supportedVideoSizes != null) {
            for (Camera.Size size : supportedVideoSizes) {
                s.append("width = ").append(size.width);
                s.append(" height = ").append(size.height);
                if (true == Utility.isRatioMatch(Ratio.RATIO_4_3, size.width, size.height)) {
                    s.append("     (4:3 ratio)");
                } else if (true == Utility.isRatioMatch(Ratio.RATIO_16_9, size.width, size.height)) {
                    s.append("     (16:9 ratio)");
                } else {
                    s.append("     (other ratio)");
                }
                s.append("\n");
            }
        } else {
            s.append("SupportedVideoSize list is null");
            s.append("\n");
        }

        CamcorderProfile profile;
        s.append("\n***_CamcorderProfile_*** \n");

        // Each profile is fetched only after hasProfile confirms it for this camera id; the
        // quality ids come from CameraCustomizeFeature, and an id without a profile simply omits
        // its block.
        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_2160p())) {
            s.append("\n2160P profile:\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_2160p());
            appendProfile(s, profile);
        }

        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_1080p())) {
            s.append("\n1080P profile:\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_1080p());
            appendProfile(s, profile);
        }

        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_720p())) {
            s.append("\n720P profile:\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_720p());
            appendProfile(s, profile);
        }
        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_480p())) {
            s.append("\n480P profile:\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_480p());
            appendProfile(s, profile);
        }

        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_CIF())) {
            s.append("\nCIF profile:\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_CIF());
            appendProfile(s, profile);
        }

        if (CamcorderProfile.hasProfile(cameraId,
                CamcorderProfile.QUALITY_QCIF)) {
            s.append("\nQCIF profile:\n");
            profile = CamcorderProfile.get(cameraId,
                    CamcorderProfile.QUALITY_QCIF);
            appendProfile(s, profile);
        }

        // Adding QUALITY_TIME_LAPSE_LOW turns a standard quality id into its time-lapse
        // counterpart, because QUALITY_LOW is 0 and the time-lapse constants are the standard ones
        // shifted by that amount. For example, QUALITY_1080P plus the offset equals
        // QUALITY_TIME_LAPSE_1080P.
        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_2160p()
                        + CamcorderProfile.QUALITY_TIME_LAPSE_LOW)) {
            s.append("\ntime lapse 2160P profile:\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_2160p()
                            + CamcorderProfile.QUALITY_TIME_LAPSE_LOW);
            appendProfile(s, profile);
        }

        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_1080p()
                        + CamcorderProfile.QUALITY_TIME_LAPSE_LOW)) {
            s.append("\ntime lapse 1080P profile:\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_1080p()
                            + CamcorderProfile.QUALITY_TIME_LAPSE_LOW);
            appendProfile(s, profile);
        }
        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_720p()
                        + CamcorderProfile.QUALITY_TIME_LAPSE_LOW)) {
            s.append("\ntime lapse 720P profile:\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_720p()
                            + CamcorderProfile.QUALITY_TIME_LAPSE_LOW);
            appendProfile(s, profile);
        }

        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_480p()
                        + CamcorderProfile.QUALITY_TIME_LAPSE_LOW)) {
            s.append("\ntime lapse 480P profile:\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_480p()
                            + CamcorderProfile.QUALITY_TIME_LAPSE_LOW);
            appendProfile(s, profile);
        }

        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_CIF()
                        + CamcorderProfile.QUALITY_TIME_LAPSE_LOW)) {
            s.append("\ntime lapse CIF profile:\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_CIF()
                            + CamcorderProfile.QUALITY_TIME_LAPSE_LOW);
            appendProfile(s, profile);
        }
        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_QCIF()
                        + CamcorderProfile.QUALITY_TIME_LAPSE_LOW)) {
            s.append("\ntime lapse QCIF profile:\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_QCIF()
                            + CamcorderProfile.QUALITY_TIME_LAPSE_LOW);
            appendProfile(s, profile);
        }

        s.append("\n");
        s.append("***_Supported_JpegThumbnailSize_*** \n");
        for (Camera.Size size : supportedJpegThumbnailSizes) {
            s.append("width = ").append(size.width);
            s.append(" height = ").append(size.height);
            s.append("\n");
        }

        s.append("\n");
        s.append("***_Supported_WhiteBalance_*** \n");
        if (supportedWhiteBalanceModes != null) {
            for (String wb : supportedWhiteBalanceModes) {
                s.append(wb).append("\n");
            }
        }

        s.append("\n");
        s.append("***_Supported_FocusModes_*** \n");
        if (supportedFocusModes != null) {
            for (String focus : supportedFocusModes) {
                s.append(focus).append("\n");
            }
        }

        // Zero means the area type is unsupported, as the heading says; any other value is the
        // most areas the camera accepts at once.
        s.append("\n***_Supported_MaxFocusArea(0 is don't support focus area)*** \n");
        s.append(maxFocusAreas).append("\n");

        s.append("\n***_Supported_MaxMeteringArea(0 is don't support metering area)*** \n");
        s.append(maxMeteringAreas).append("\n");

        s.append("\n");
        s.append("***_Supported_FlashModes_*** \n");
        if (supportedFlashModes != null) {
            for (String flash : supportedFlashModes) {
                s.append(flash).append("\n");
            }
        }

        s.append("\n");
        s.append("***_Supported_ColorEffects_*** \n");
        if (supportedColorEffects != null) {
            for (String effect : supportedColorEffects) {
                // Color effects and scene modes are joined on one line with " // ", while the
                // other mode lists print one entry per line.
                s.append(effect).append(" // ");
            }
        }
        s.append("\n");

        s.append("\n");
        s.append("***_Supported_SceneModes_*** \n");
        if (supportedSceneModes != null) {
            for (String mode : supportedSceneModes) {
                s.append(mode).append(" // ");
            }
        }
        s.append("\n");

        s.append("\n");
        s.append("***_Supported_AntiBanding_*** \n");
        if (supportedAntibandingModes != null) {
            for (String anti : supportedAntibandingModes) {
                s.append(anti).append("\n");
            }
        }
        s.append("\n");

        s.append("\n");
        s.append("***_Supported_ExposureCompensation_*** \n");
        // Both bounds count steps of exposureCompensationStep; for example, max 4, min -4 and step
        // 0.5 span -2.0 to +2.0 EV.
        s.append(
                "(if both mMaxExposureCompensation,mMinExposureCompensation is 0 means exposure compensation is not supported)\n");
        s.append("Max:").append(maxExposureCompensation).append("\n");
        s.append("Min:").append(minExposureCompensation).append("\n");
        s.append("Step:").append(exposureCompensationStep).append("\n");

        s.append("\n");
        s.append("***_Supported_ZoomRatios_*** \n");
        if (zoomSupported) {
            s.append("MaxZoom:").append(maxZoom).append("\n");
            // getZoomRatios gives each zoom index's ratio times 100, so 100 means 1x and the list
            // has maxZoom + 1 entries; for example, MaxZoom:2 with "100 // 150 // 200 // " means
            // up to 2x.
            for (int zoom : zoomRatios) {
                s.append(zoom).append(" // ");
            }
        }

        s.append("\n");
        s.append("\n***_Supported_MaxFaceDetected_*** \n");
        // Zero is reported as no face detection; any other value is the most faces the camera
        // reports at once.
        if (maxDetectedFaces == 0) {
            s.append("Face Detection is not supported\n");
        } else {
            s.append("Max number of faces = ").append(maxDetectedFaces).append("\n\n");
        }

        // Each flag prints as true or false under its own separator line.
        s.append("********************************\n");
        s.append("isAutoExposureLockSupported = " + autoExposureLockSupported + "\n\n");

        s.append("********************************\n");
        s.append("isAutoWhiteBalanceLockSupported = " + autoWhiteBalanceLockSupported + "\n\n");

        s.append("********************************\n");
        s.append("isSmoothZoomSupported = " + smoothZoomSupported + "\n\n");

        s.append("********************************\n");
        s.append("isVideoSnapshotSupported = " + videoSnapshotSupported + "\n\n");

        s.append("********************************\n");
        s.append("isVideoStabilizationSupported = " + videoStabilizationSupported + "\n\n");

        s.append("********************************\n");
        s.append("isZoomSupported = " + zoomSupported + "\n\n");
    }

    /**
     * Scans the system features for the entry with a null name, which carries the OpenGL ES
     * version, and takes the major number from the upper 16 bits of reqGlEsVersion, so 0x00030002
     * gives 3. An undefined version, a null or empty feature array, or no unnamed entry all yield
     * 1. Only the first unnamed entry is used.
     */
    private static int getGlEsMajorVersion(Context context) {
        int glEsVersion = 1;
        FeatureInfo[] infos = context.getPackageManager().getSystemAvailableFeatures();

        if (infos != null && infos.length > 0) {
            for (FeatureInfo info : infos) {
                // The entry without a name carries the OpenGL ES version
                if (info.name == null) {
                    glEsVersion = info.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED ? (((info.reqGlEsVersion & 0xffff0000) >> 16))
                            : 1;
                    break;
                }
            }
        }

        return glEsVersion;
    }

    /**
     * Empties the cached capability lists once the report has been written; lists that were never
     * assigned are null and skipped by clearList. The text builders, limits and flags are left as
     * they are.
     */
    public final void onDispatch() {
        clearList(supportedPreviewSizes);
        clearList(supportedPictureSizes);
        clearList(supportedVideoSizes);
        clearList(supportedJpegThumbnailSizes);
        clearList(supportedWhiteBalanceModes);
        clearList(supportedFlashModes);
        clearList(supportedFocusModes);
        clearList(supportedColorEffects);
        clearList(supportedSceneModes);

        clearList(supportedAntibandingModes);
        clearList(supportedPreviewFormats);
        clearList(supportedPictureFormats);
        clearList(zoomRatios);
        clearList(supportedPreviewFpsRanges);
    }

    private static <T> void clearList(List<T> list) {
        if (list != null) {
            list.clear();
        }
    }
}
