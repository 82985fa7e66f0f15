/*
 * Builds a plain-text capability report for the device and one camera, then writes it to a file.
 * dumpCameraCapabilityToFile is the only entry that runs the whole chain: it clears the device
 * section, fills it from the display, sensors and package manager, and copies the camera's
 * supported values into fields with getCameraSupportedCapability. It then formats those fields
 * into the builder for the camera's facing with dumpCameraInfoToContainer, and hands all three
 * builders to writeCapabilityToFile. The capture step must run before the formatting step because
 * the two share state only through the list and scalar fields. onDispatch is a separate public
 * step that empties the captured lists in place.
 */
package com.teltario.camera.util.report;

import android.app.Activity;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.util.DisplayMetrics;
import android.util.Log;

import com.teltario.camera.CamParam;
import com.teltario.camera.config.Ratio;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Gathers device, sensor and OpenGL details into mInfo, and the capabilities of one camera into
 * mBackInfo or mFrontInfo, then writes all three to one file. mInfo is rebuilt on each call, but the
 * camera builders are never cleared, so each call on the same instance appends to camera text
 * gathered by earlier calls. Covering both cameras
 * therefore takes one call per camera id on the same instance.
 */
public class DumpCameraCapability {
    /**
     * Log tag shared by the verbose and error messages this class writes.
     */
    private static final String TAG = "CameraApp";
    private StringBuilder mInfo = new StringBuilder();
    private StringBuilder mBackInfo = new StringBuilder();
    private StringBuilder mFrontInfo = new StringBuilder();
    /**
     * The list and scalar fields below hold one snapshot of Camera.Parameters.
     * getCameraSupportedCapability fills them, dumpCameraInfoToContainer only reads them, and
     * onDispatch empties the lists.
     */
    private List<Camera.Size> mListPreviewSize; // width, height
    private List<Camera.Size> mListPictureSize; // width, height
    private List<Camera.Size> mListJpegThumbnailSize; // width, height
    private List<Camera.Size> mListVideoSize;
    private List<String> mListWhiteBalance;
    private List<String> mListFlashModes;
    private List<String> mListFocusModes;
    private List<String> mListColorEffects;
    private List<String> mListSceneModes;
    private List<String> mListAntibanding;
    private List<Integer> mListPreviewFormats;
    private List<Integer> mListPictureFormats;
    private List<Integer> mListZoomRatios;
    private List<int[]> mSupportedPreviewFpsRange;
    /**
     * Exposure compensation is given as integer indexes; the value in EV is an index times
     * mExposureCompensationStep.
     */
    private int mMaxExposureCompensation;
    private int mMinExposureCompensation;
    private float mExposureCompensationStep;
    private int mMaxNumDetectedFaces;
    private int mMaxNumFocusAreas;
    private int mMaxNumMeteringAreas;
    /**
     * Copied from CamParam before the device section is built, since dumpDeviceInfo prints it.
     */
    private int mCameraNumbers;
    /**
     * Support flags copied verbatim from Camera.Parameters and printed as true or false at the end
     * of each camera section.
     */
    private boolean isAutoExposureLockSupported;
    private boolean isAutoWhiteBalanceLockSupported;
    private boolean isSmoothZoomSupported;
    private boolean isVideoSnapshotSupported;
    private boolean isVideoStabilizationSupported;
    private boolean isZoomSupported;
    /**
     * Set together with mListZoomRatios only when zoom is supported; on a camera without zoom both
     * keep whatever an earlier call stored.
     */
    private int mMaxZoom;

    /**
     * Returns silently without writing anything if any argument is null. Every exception inside is
     * logged rather than thrown, so the caller cannot tell from the return whether a file was
     * written.
     */
    public void dumpCameraCapabilityToFile(Context context, CamParam camParam,
                                           Camera.Parameters param, String filePath) {
        if (context == null || camParam == null || param == null || filePath == null) {
            return;
        }
        // This must come before dumpDeviceInfo, which prints the camera count into the device
        // section.
        mCameraNumbers = camParam.mCameraNum;
        try {
            // dump device information to container
            mInfo.setLength(0);
            // The context must be an Activity, because dumpDeviceInfo casts it to get the window
            // metrics. Any exception thrown here skips the file write and goes to the catch below.
            dumpDeviceInfo(context);
            // dump camera info to container

            Camera.CameraInfo cameraInfo = CamParam.sCameraInfo[camParam.mCameraId];
            if ((cameraInfo != null) && (param != null)){
                // Fills the shared fields that dumpCameraInfoToContainer reads, so it must run
                // first.
                getCameraSupportedCapability(param);

                // Only CAMERA_FACING_BACK goes to the back builder; any other facing value is
                // treated as front.
                if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mBackInfo.append("=======Back Camera=======").append("\n");
                    // Camera.Parameters reports both view angles in degrees.
                    double vViewAngle = param.getVerticalViewAngle();
                    double hViewAngle = param.getHorizontalViewAngle();
                    mBackInfo.append("***_View Angle - Vertical_***\n");
                    mBackInfo.append("getVerticalViewAngle() = " + vViewAngle + "\n\n");
                    mBackInfo.append("***_View Angle - Horizontal_***\n");
                    mBackInfo.append("getHorizontalViewAngle() = " + hViewAngle + "\n\n");

                    // The camera id is passed on so the camcorder profiles are queried for the
                    // same camera.
                    dumpCameraInfoToContainer(mBackInfo, camParam.mCameraId);
                } else {
                    mFrontInfo.append("=======Front Camera=======").append("\n");
                    double vViewAngle = param.getVerticalViewAngle();
                    double hViewAngle = param.getHorizontalViewAngle();
                    mFrontInfo.append("***_View Angle - Vertical_***\n");
                    mFrontInfo.append("getVerticalViewAngle() = " + vViewAngle + "\n\n");
                    mFrontInfo.append("***_View Angle - Horizontal_***\n");
                    mFrontInfo.append("getHorizontalViewAngle() = " + hViewAngle + "\n\n");

                    dumpCameraInfoToContainer(mFrontInfo, camParam.mCameraId);
                }
            }

            // write container's data to file
            writeCapabilityToFile(filePath, mInfo.toString(), mBackInfo.toString(), mFrontInfo.toString());

        } catch (Exception e) {
            // Catches any Exception, including runtime ones from the casts, array lookups and list
            // loops, so one failing step drops the whole file write.
            Log.e(TAG, "Fail to dump camera info", e);
        }
    }

    /**
     * Copies every supported value and flag the report prints. Lists may be null when the camera
     * reports none; the formatter checks most of them for that and prints a "list is null" line or
     * nothing.
     */
    private void getCameraSupportedCapability(Camera.Parameters param) {
        if (param != null) {
            mListPreviewSize = param.getSupportedPreviewSizes();
            mListPreviewFormats = param.getSupportedPreviewFormats();
            mSupportedPreviewFpsRange = param.getSupportedPreviewFpsRange();
            mListPictureSize = param.getSupportedPictureSizes();
            mListPictureFormats = param.getSupportedPictureFormats();
            mListVideoSize = param.getSupportedVideoSizes();
            mListJpegThumbnailSize = param.getSupportedJpegThumbnailSizes();
            mListWhiteBalance = param.getSupportedWhiteBalance();
            mListFlashModes = param.getSupportedFlashModes();
            mListFocusModes = param.getSupportedFocusModes();
            mListColorEffects = param.getSupportedColorEffects();
            mListSceneModes = param.getSupportedSceneModes();
            mListAntibanding = param.getSupportedAntibanding();

            mMaxExposureCompensation = param.getMaxExposureCompensation();
            mMinExposureCompensation = param.getMinExposureCompensation();
            mExposureCompensationStep = param.getExposureCompensationStep();

            isAutoExposureLockSupported = param.isAutoExposureLockSupported();
            isAutoWhiteBalanceLockSupported = param.isAutoWhiteBalanceLockSupported();
            isSmoothZoomSupported = param.isSmoothZoomSupported();
            isVideoSnapshotSupported = param.isVideoSnapshotSupported();
            isVideoStabilizationSupported = param.isVideoStabilizationSupported();
            isZoomSupported = param.isZoomSupported();

            // Zoom ratios and max zoom are read only when zoom is supported. The formatter checks
            // the same flag before it reads them.
            if (isZoomSupported) {
                mListZoomRatios = param.getZoomRatios();
                mMaxZoom = param.getMaxZoom();
            }
            // A result of 0 for each of these three counts means the feature is unsupported, and
            // the formatter prints that meaning.
            mMaxNumDetectedFaces = param.getMaxNumDetectedFaces();
            mMaxNumMeteringAreas = param.getMaxNumMeteringAreas();
            mMaxNumFocusAreas = param.getMaxNumFocusAreas();
        }
    }

    /**
     * Appends each standard-quality profile, then each time-lapse profile, under its own heading.
     * Each get is guarded by hasProfile, so only qualities the device declares for this camera are
     * read; missing ones leave no heading at all.
     */
    private void getCamcorderProfile(StringBuilder info, int cameraId) {
        CamcorderProfile profile = null;
        // The quality ids come from CameraCustomizeFeature rather than the CamcorderProfile
        // constants, so the device's customised ids decide which profiles are probed.
        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_2160p())) {
            info.append("\n2160P profile:").append("\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_2160p());
            dumpCamcorderProfile(info, profile);
        }
        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_1080p())) {
            info.append("\n1080P profile:").append("\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_1080p());
            dumpCamcorderProfile(info, profile);
        }
        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_720p())) {
            info.append("\n720P profile:").append("\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_720p());
            dumpCamcorderProfile(info, profile);
        }
        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_480p())) {
            info.append("\n480P profile:").append("\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_480p());
            dumpCamcorderProfile(info, profile);
        }
        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_CIF())) {
            info.append("\nCIF profile:").append("\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_CIF());
            dumpCamcorderProfile(info, profile);
        }
        // QCIF uses the CamcorderProfile constant directly, while its time-lapse entry below uses
        // the id from CameraCustomizeFeature.
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QCIF)) {
            info.append("\nQCIF profile:").append("\n");
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_QCIF);
            dumpCamcorderProfile(info, profile);
        }
        // time lapse
        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_2160p()+1000)) {
            // Adding 1000 follows CamcorderProfile's numbering, where each time-lapse quality sits
            // 1000 above its normal quality; for example, QUALITY_1080P (6) becomes
            // QUALITY_TIME_LAPSE_1080P (1006).
            info.append("\ntime lapse 2160P profile:").append("\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_2160p()+1000);
            dumpCamcorderProfile(info, profile);
        }
        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_1080p()+1000)) {
            info.append("\ntime lapse 1080P profile:").append("\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_1080p()+1000);
            dumpCamcorderProfile(info, profile);
        }
        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_720p()+1000)) {
            info.append("\ntime lapse 720P profile:").append("\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_720p()+1000);
            dumpCamcorderProfile(info, profile);
        }
        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_480p()+1000)) {
            info.append("\ntime lapse 480P profile:").append("\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_480p()+1000);
            dumpCamcorderProfile(info, profile);
        }
        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_CIF()+1000)) {
            info.append("\ntime lapse CIF profile:").append("\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_CIF()+1000);
            dumpCamcorderProfile(info, profile);
        }
        if (CamcorderProfile.hasProfile(cameraId,
                CameraCustomizeFeature.getVideoProfileId_QCIF()+1000)) {
            info.append("\ntime lapse QCIF profile:").append("\n");
            profile = CamcorderProfile.get(cameraId,
                    CameraCustomizeFeature.getVideoProfileId_QCIF()+1000);
            dumpCamcorderProfile(info, profile);
        }
    }

    /**
     * Prints every public field of the profile as a raw number, one per line. It reads them
     * without a null check and relies on the caller's hasProfile guard.
     */
    private void dumpCamcorderProfile(StringBuilder info, CamcorderProfile profile) {
        // For a time-lapse profile this shows the id with the 1000 offset, such as 1006, which
        // tells it apart from the normal profile.
        info.append("quality (profileId)= " + profile.quality).append("\n");
        info.append("fileFormat = " + profile.fileFormat).append("\n");
        info.append("duration = "   + profile.duration  ).append("\n");
        info.append("videoFrameWidth = "  + profile.videoFrameWidth  ).append("\n");
        info.append("videoFrameHeight = "+ profile.videoFrameHeight  ).append("\n");
        info.append("videoBitRate = "     + profile.videoBitRate  ).append("\n");
        info.append("videoFrameRate = "   + profile.videoFrameRate  ).append("\n");
        info.append("videoCodec = "       + profile.videoCodec  ).append("\n");
        info.append("audioChannels = "    + profile.audioChannels  ).append("\n");
        info.append("audioCodec = "       + profile.audioCodec  ).append("\n");
        info.append("audioBitRate = "     + profile.audioBitRate  ).append("\n");
        info.append("audioSampleRate = "  + profile.audioSampleRate  ).append("\n");
    }

    /**
     * Appends the device, display, sensor and OpenGL lines to mInfo, which the caller has already
     * cleared.
     */
    private void dumpDeviceInfo(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Display metrics come from the Activity's window manager, so the cast fails for a
        // non-Activity context.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mInfo.append("***_Device Information_***").append("\n\n");
        mInfo.append("Device = ").append(android.os.Build.DEVICE).append("\n");
        mInfo.append("Model = ").append(android.os.Build.MODEL).append("\n");
        mInfo.append("Build Id = ").append(android.os.Build.DISPLAY).append("\n\n");
        // Uses mCameraNumbers as set by the caller before this method runs.
        mInfo.append("Number of Cameras = ").append(mCameraNumbers).append("\n\n");

        // pixel
        mInfo.append("Resolution(pixel) \nwidth=").append(metrics.widthPixels)
                                             .append(" height=").append(metrics.heightPixels);
        mInfo.append("\n\n").append("Dpi=").append(metrics.densityDpi);
        // Only the five densities listed get a bucket name; any other value, such as DENSITY_LOW
        // (120) or DENSITY_XXXHIGH (640), is shown as "?dpi". For example, 480 prints "Dpi=480,
        // xxhdpi".
        switch (metrics.densityDpi)
        {
            case DisplayMetrics.DENSITY_MEDIUM:
                mInfo.append(", mdpi");
                break;
            case DisplayMetrics.DENSITY_TV:
                mInfo.append(", tvdpi");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                mInfo.append(", hdpi");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                mInfo.append(", xhdpi");
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                mInfo.append(", xxhdpi");
                break;
            default:
                mInfo.append(", ?dpi");
                break;
        }

        // dp
        float dpWidth = metrics.widthPixels / metrics.density;
        // Dividing pixels by the density scale gives dp; for example, 1080 px at density 3.0 gives
        // width=360.0.
        float dpHeight = metrics.heightPixels / metrics.density;
        mInfo.append("\n\n").append("Resolution(dp) \nwidth=").append(dpWidth)
                                                 .append(" height=").append(dpHeight);
        mInfo.append("\n").append("Resource folder=");
        // Prints the smallest-width qualifier, such as "sw360dp" for a value of 360, or a
        // placeholder when the configuration leaves it undefined.
        if (config.smallestScreenWidthDp != Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED) {
            mInfo.append("sw").append(config.smallestScreenWidthDp).append("dp");
        }
        else {
            mInfo.append("(unknown resource folder)");
        }
        mInfo.append("\n\n");

        mInfo.append("***_Sensor Information_***").append("\n\n");
        // Each sensor type is reported as supported when a default sensor of that type exists.
        SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null) {
            mInfo.append("light sensor supported\n");
        } else {
            mInfo.append("light sensor not supported\n");
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
            mInfo.append("gyro sensor supported\n");
        } else {
            mInfo.append("gyro sensor not supported\n");
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            mInfo.append("g sensor supported\n\n");
        } else {
            mInfo.append("g sensor not supported\n\n");
        }

        mInfo.append("***_OpenGL Information_***").append("\n");
        // Prints only the major OpenGL ES version, with 1 as the fallback.
        mInfo.append("openGL version = ").append(getOpenGLversion(context))
                                         .append(" (major openGL version)\n\n");
    }

    /**
     * Formats the snapshot fields into one camera section in a fixed order: sizes and formats,
     * camcorder profiles, modes, area counts, exposure, zoom, faces and flags. It reads only the
     * fields, so getCameraSupportedCapability must have filled them first.
     */
    private void dumpCameraInfoToContainer(StringBuilder camInfo, int cameraId) {
        // Preview Size
        camInfo.append("***_SupportedPreviewSizes_*** ").append("\n");
        if (mListPreviewSize != null) {
            for (Camera.Size currentSize : mListPreviewSize) {
                camInfo.append("width = ").append(currentSize.width);
                camInfo.append(" height = ").append(currentSize.height);
                // 4:3 is tested before 16:9, so a size matching both would get the 4:3 label; a
                // size matching neither is labelled other.
                if (Utility.isRatioMatch(Ratio.RATIO_4_3, currentSize.width, currentSize.height)) {
                    camInfo.append("     (4:3 ratio)");
                } else if (Utility.isRatioMatch(Ratio.RATIO_16_9, currentSize.width,
                        currentSize.height)) {
                    camInfo.append("     (16:9 ratio)");
                } else {
                    camInfo.append("     (other ratio)");
                }
                camInfo.append("\n");
            }
        } else {
            camInfo.append("SupportedPreviewSizes list is null");
            camInfo.append("\n");
        }
        camInfo.append("\n").append("***_SupportedPreviewFormats_***").append(" ").append("\n");
        if (mListPreviewFormats != null) {
            for (int val : mListPreviewFormats) {
                // Only seven ImageFormat constants are named. Any other format code prints
                // "UNKNOWN", the same as ImageFormat.UNKNOWN itself.
                switch (val) {
                    case ImageFormat.UNKNOWN:
                        camInfo.append("UNKNOWN");
                        break;
                    case ImageFormat.RGB_565:
                        camInfo.append("RGB_565");
                        break;
                    case ImageFormat.NV16:
                        camInfo.append("NV16");
                        break;
                    case ImageFormat.NV21:
                        camInfo.append("NV21");
                        break;
                    case ImageFormat.YUY2:
                        camInfo.append("YUY2");
                        break;
                    case ImageFormat.JPEG:
                        camInfo.append("JPEG");
                        break;
                    case ImageFormat.YV12:
                        camInfo.append("YV12");
                        break;
                    default:
                        camInfo.append("UNKNOWN");
                        break;
                }
                camInfo.append("\n");
            }
        } else {
            camInfo.append("SupportedPreviewFormats list is null");
            camInfo.append("\n");
        }
        camInfo.append("\n").append("***_SupportedPreviewFpsRange_***").append(" ").append("\n");
        camInfo.append("The values are multiplied by 1000 and represented in integers. " +
                "For example, if frame rate is 26.623 frames per second, " +
                "the value is 26623 ").append("\n\n");
        // Each entry is an int array, and every element of it is printed under the same set index.
        // For example, {15000, 30000} prints set 0 with value=15000 and fps = 15.000000, then
        // value=30000 and fps = 30.000000.
        if (mSupportedPreviewFpsRange != null) {
            int size = mSupportedPreviewFpsRange.size();
            for (int preIndex = 0; preIndex < size; preIndex++) {
                int[] parameter = mSupportedPreviewFpsRange.get(preIndex);
                int param_size = parameter.length;
                for (int parIndex = 0; parIndex < param_size; parIndex++) {
                    camInfo.append(String.format("Set %d ,value=%d ,fps = %f", preIndex,
                            parameter[parIndex], parameter[parIndex] / 1000f));
                    camInfo.append("\n");
                }
            }
        } else {
            camInfo.append("SupportedPreviewFpsRange list is null");
            camInfo.append("\n");
        }

        // Picture Size
        camInfo.append("\n").append("***_SupportedPictureSize_***").append(" ").append("\n");
        if (mListPictureSize != null) {
            for (Camera.Size currentSize : mListPictureSize) {
                camInfo.append("width = ").append(currentSize.width);
                camInfo.append(" height = ").append(currentSize.height);
                if (Utility.isRatioMatch(Ratio.RATIO_4_3, currentSize.width, currentSize.height)) {
                    camInfo.append("     (4:3 ratio)");
                } else if (Utility.isRatioMatch(Ratio.RATIO_16_9, currentSize.width,
                        currentSize.height)) {
                    camInfo.append("     (16:9 ratio)");
                } else {
                    camInfo.append("     (other ratio)");
                }
                camInfo.append("\n");
            }
        } else {
            camInfo.append("SupportedPictureSize list is null");
            camInfo.append("\n");
        }
        camInfo.append("\n").append("***_SupportedPictureFormats_***").append(" ").append("\n");
        if (mListPictureFormats != null) {
            for (int val : mListPictureFormats) {
                switch (val) {
                    case ImageFormat.UNKNOWN:
                        camInfo.append("UNKNOWN");
                        break;
                    case ImageFormat.RGB_565:
                        camInfo.append("RGB_565");
                        break;
                    case ImageFormat.NV16:
                        camInfo.append("NV16");
                        break;
                    case ImageFormat.NV21:
                        camInfo.append("NV21");
                        break;
                    case ImageFormat.YUY2:
                        camInfo.append("YUY2");
                        break;
                    case ImageFormat.JPEG:
                        camInfo.append("JPEG");
                        break;
                    case ImageFormat.YV12:
                        camInfo.append("YV12");
                        break;
                    default:
                        camInfo.append("UNKNOWN");
                        break;
                }
                camInfo.append("\n");
            }
        } else {
            camInfo.append("SupportedPictureFormats list is null");
            camInfo.append("\n");
        }

        // Video Size
        camInfo.append("\n").append("***_SupportedVideoSize_***").append(" ").append("\n");
        if (mListVideoSize != null) {
            for (Camera.Size currentSize : mListVideoSize) {
                camInfo.append("width = ").append(currentSize.width);
                camInfo.append(" height = ").append(currentSize.height);
                if (Utility.isRatioMatch(Ratio.RATIO_4_3, currentSize.width, currentSize.height)) {
                    camInfo.append("     (4:3 ratio)");
                } else if (Utility.isRatioMatch(Ratio.RATIO_16_9, currentSize.width,
                        currentSize.height)) {
                    camInfo.append("     (16:9 ratio)");
                } else {
                    camInfo.append("     (other ratio)");
                }
                camInfo.append("\n");
            }
        }
        else {
            camInfo.append("SupportedVideoSize list is null");
            camInfo.append("\n");
        }
        camInfo.append("\n").append("***_CamcorderProfile_***").append(" ").append("\n");
        // Profiles are queried by the same camera id that selected this section, not by facing.
        getCamcorderProfile(camInfo, cameraId);

        // Jpeg Thumbnail Size
        camInfo.append("\n").append("***_Supported_JpegThumbnailSize_***").append(" ")
               .append("\n");
        // Thumbnail sizes are printed without a ratio label.
        for (Camera.Size currentSize : mListJpegThumbnailSize) {
            camInfo.append("width = ").append(currentSize.width);
            camInfo.append(" height = ").append(currentSize.height);

            camInfo.append("\n");
        }

        // White Balance
        camInfo.append("\n").append("***_Supported_WhiteBalance_***").append(" ").append("\n");
        // White balance, focus, flash and antibanding modes print one per line. When a list is
        // null, only the heading appears.
        if (mListWhiteBalance != null) {
            for (String val : mListWhiteBalance) {
                camInfo.append(val).append("\n");
            }
        }

        // Focus Modes
        camInfo.append("\n").append("***_Supported_FocusModes_***").append(" ").append("\n");
        if (mListFocusModes != null) {
            for (String val : mListFocusModes) {
                camInfo.append(val).append("\n");
            }
        }
        // MaxNumFocusAreas
        camInfo.append("\n").append("***_Supported_MaxFocusArea(0 is don't " +
                "support focus area)***").append(" ").append("\n");
        // The count is printed raw; the heading explains that 0 means focus areas are unsupported.
        camInfo.append(mMaxNumFocusAreas).append("\n");
        // MaxMeteringArea
        camInfo.append("\n").append("***_Supported_MaxMeteringArea(0 is don't " +
                "support metering area)***").append(" ").append("\n");
        camInfo.append(mMaxNumMeteringAreas).append("\n");

        // FlashModes
        camInfo.append("\n").append("***_Supported_FlashModes_***").append(" ").append("\n");
        if (mListFlashModes != null) {
            for (String val : mListFlashModes) {
                camInfo.append(val).append("\n");
            }
        }
        // Color Effects
        camInfo.append("\n").append("***_Supported_ColorEffects_***").append(" ").append("\n");
        if (mListColorEffects != null) {
            for (String val : mListColorEffects) {
                // Colour effects and scene modes are joined on one line with " // " after each
                // entry, followed by a single newline.
                camInfo.append(val).append(" // ");
            }
        }
        camInfo.append("\n");

        // Scene Modes
        camInfo.append("\n").append("***_Supported_SceneModes_***").append(" ").append("\n");
        if (mListSceneModes != null) {
            for (String val : mListSceneModes) {
                camInfo.append(val).append(" // ");
            }
        }
        camInfo.append("\n");

        // Antibanding
        camInfo.append("\n").append("***_Supported_AntiBanding_***").append(" ").append("\n");
        if (mListAntibanding != null) {
            for (String val : mListAntibanding) {
                camInfo.append(val).append("\n");
            }
        }
        camInfo.append("\n");

        // Exposure Compensation
        camInfo.append("\n").append("***_Supported_ExposureCompensation_***").append(" ")
               .append("\n");
        // For example, Max 12, Min -12 and Step 0.16666667 mean a range of about -2 to +2 EV.
        camInfo.append("(if both mMaxExposureCompensation,mMinExposureCompensation is 0" +
                " means exposure compensation is not supported)").append("\n");
        camInfo.append("Max:").append(mMaxExposureCompensation).append("\n");
        camInfo.append("Min:").append(mMinExposureCompensation).append("\n");
        camInfo.append("Step:").append(mExposureCompensationStep).append("\n");

        // ZOOM ratios
        camInfo.append("\n").append("***_Supported_ZoomRatios_***").append(" ").append("\n");
        // Zoom ratios are in hundredths, so 100 is 1x. The list has MaxZoom + 1 entries; for
        // example, MaxZoom 30 gives 31 ratios starting at 100.
        if (isZoomSupported) {
            camInfo.append("MaxZoom:").append(mMaxZoom).append("\n");
            for (Integer val : mListZoomRatios) {
                camInfo.append(val).append(" // ");
            }
        }
        camInfo.append("\n");

        // Face detection
        camInfo.append("\n").append("***_Supported_MaxFaceDetected_***").append(" ")
               .append("\n");
        // Zero detectable faces is reported as no face detection. Only the supported case adds a
        // blank line after the count.
        if (mMaxNumDetectedFaces == 0) {
            camInfo.append("Face Detection is not supported").append("\n");
        } else {
            camInfo.append("Max number of faces = ").append(mMaxNumDetectedFaces).append("\n\n");
        }

        // other variables which can be got by get functions
        camInfo.append("********************************\n");
        // The closing block prints each support flag as true or false between separator lines.
        camInfo.append("isAutoExposureLockSupported = " + isAutoExposureLockSupported + "\n\n");
        camInfo.append("********************************\n");
        camInfo.append("isAutoWhiteBalanceLockSupported = " + isAutoWhiteBalanceLockSupported + "\n\n");
        camInfo.append("********************************\n");
        camInfo.append("isSmoothZoomSupported = " + isSmoothZoomSupported + "\n\n");
        camInfo.append("********************************\n");
        camInfo.append("isVideoSnapshotSupported = " + isVideoSnapshotSupported + "\n\n");
        camInfo.append("********************************\n");
        camInfo.append("isVideoStabilizationSupported = " + isVideoStabilizationSupported + "\n\n");
        camInfo.append("********************************\n");
        camInfo.append("isZoomSupported = " + isZoomSupported + "\n\n");
    }

    /**
     * Scans the system features for the entry with a null name, which is the one carrying the
     * OpenGL ES version, and stops at the first such entry. It returns 1 if there is no such entry
     * or its version is undefined.
     */
    private int getOpenGLversion(Context context) {
        PackageManager pm = context.getPackageManager();
        FeatureInfo[] infos = pm.getSystemAvailableFeatures();
        int openGLversion = 1;
        if (infos != null && infos.length > 0) {
            for (FeatureInfo info : infos) {
                // Named features are skipped, and the loop ends at the first unnamed one whether
                // or not it has a version.
                if (info.name == null) {
                    if (info.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED) {
                        // The major version is in the upper 16 bits; for example, 0x00030002 (ES
                        // 3.2) gives 3.
                        openGLversion = (info.reqGlEsVersion & 0xffff0000) >> 16;
                    }
                    break;
                }
            }
        }
        return openGLversion;
    }

    /**
     * Empties the given list in place and ignores null, so fields never filled are skipped.
     */
    private <T> void onDispatchList(List<T> list) {
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Clears every captured list field but leaves the scalar fields, the support flags and the
     * three report builders unchanged. The fields keep pointing at the emptied lists until the
     * next capture replaces them.
     */
    public void onDispatch() {
        onDispatchList(mListPreviewSize);
        onDispatchList(mListPictureSize);
        onDispatchList(mListVideoSize);
        onDispatchList(mListJpegThumbnailSize);
        onDispatchList(mListWhiteBalance);
        onDispatchList(mListFlashModes);
        onDispatchList(mListFocusModes);
        onDispatchList(mListColorEffects);
        onDispatchList(mListSceneModes);
        onDispatchList(mListAntibanding);
        onDispatchList(mListPreviewFormats);
        onDispatchList(mListPictureFormats);
        onDispatchList(mListZoomRatios);
        onDispatchList(mSupportedPreviewFpsRange);
    }

    /**
     * Overwrites the file with the device text followed by the back and front sections, in that
     * order. IO failures are logged rather than thrown.
     */
    public void writeCapabilityToFile(String FILENAME, String deviceinfo, String backcam, String frontcam) {
        try {
            File capabilityFile = new File(FILENAME);
            if (capabilityFile != null) {
                Log.v(TAG, "overwrite capability file!");
                // FileWriter without the append flag truncates an existing file, so each write
                // replaces the whole report.
                Writer output = new BufferedWriter(new FileWriter(capabilityFile));// clears file every time
                try {
                    output.write(deviceinfo);
                    // Null camera sections are skipped, so only the device text is written when
                    // both are null.
                    if (backcam != null) {
                        output.append(backcam);
                    }
                    if (frontcam != null) {
                        output.append(frontcam);
                    }
                } finally {
                    // Closing in finally flushes the buffered text and releases the file even if a
                    // write throws.
                    output.close();
                }
            }
        } catch (IOException e) {
            // Only IOException is caught here; any other exception goes back to the caller, whose
            // own catch logs it.
            Log.e(TAG, "Unable to write capability file to external storage", e);
        }
    }
}
