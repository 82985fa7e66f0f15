package com.teltario.camera;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.util.Log;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.CameraSize;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Size;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.ArrayUtil;
import java.util.Arrays;
import java.util.List;

/**
 * Static size tables per mode, shared by all instances and indexed [camera id][column][slot].
 * Column 0 holds a size enum position, used as an index into sCameraSize, 2 a camcorder profile
 * id, 3 the mode and 4 the frame rate. A negative column-0 value marks an empty slot.
 */
public class CamParam {

    public static int[][][] sCameraPictureSize = null;
    public static int[][][] sCameraLandscapePictureSize = null;
    public static int[][][] sCameraGifPictureSize = null;
    public static int[][][] sCameraPanoramaPictureSize = null;
    public static int[][][] sCameraGifLandscapePictureSize = null;
    public static int[][][] sCameraTurboPictureSize = null;
    public static int[][][] sCameraTimeShiftSize = null;
    public static int[][][] sCameraLiveEffectPictureSize = null;

    public static int[][][] sVideoPictureSize = null;
    public static int[][][] sVideoLandscapePictureSize = null;

    /**
     * Number of camera rows allocated in each table built here; camera ids must stay below it.
     */
    public static int sCameraMINNum = 2;
    public static boolean sISPsupport_TurboShutter = false;
    public static Camera.CameraInfo[] sCameraInfo = null;
    public static boolean sISsupport_MMS_VideoMode = false;

    protected final int[][] mTURBO_SIZE_LIST
            = CameraCustomizeFeature.getTurboSizeList();
    protected int[] sDEF_TURBO_SIZE
            = CameraCustomizeFeature.getDefTurboSize();
    protected int sDEF_TIMESHIFT_SIZE
            = CameraCustomizeFeature.getDefTimeShiftSize();

    protected int sDEF_X_FLASH_SUPPORTED_SIZE
            = CameraCustomizeFeature.getDefXFlashSupportedSize();

    /**
     * Per-camera defaults indexed by camera id, two entries each. The init and check methods
     * overwrite them at run time, and since they are static every instance sees the change.
     */
    protected static int[] sDEF_MP4_SIZE =
            new int[]{CameraSize._1920_1088.ordinal(), CameraSize._1920_1088.ordinal()};
    protected static int sDEF_VIDEO_LOW_LIGHT_SIZE = CameraSize._1280_720.ordinal();
    protected static int[] sDEF_CAMERA_GIF_SIZE =
            new int[] {CameraSize._1280_720.ordinal(), CameraSize._1280_720.ordinal()};
    protected static int[] sDEF_CAMERA_PANORAMA_SIZE =
            new int[] {CameraSize._1280_720.ordinal(), CameraSize._1280_720.ordinal()};
    protected static int[] sDEF_CAMERA_GIF_LANDSCAPE_SIZE =
            new int[] {CameraSize._1280_720_PAD_LAND.ordinal(), CameraSize._1280_720_PAD_LAND.ordinal()};

    public final Mode[] mVideoDepentantSize = {
        Mode.VIDEO_NORMAL,
        Mode.VIDEO_HIGH_SPEED,
        Mode.VIDEO_SLOW_MOTION
    };
    public final int mVideoModeSizeNum = mVideoDepentantSize.length;

    public int mCameraId = 0;
    public Mode[][] mMode = null;
    public Size[][] mCamGifSize = null;
    public Size[][] mVideoSize = null;
    public Size mVideoLowLightSize = null;
    public Size mVideoLandscapeSize = null;
    public Size[] mTurboSize = null;
    public Size mTimeShiftSize = null;
    public Size mXFalshSupportedSize = null;
    public boolean mThunderBurst = false;

	/**
	 * Fills cam_size_list for mCameraId with the video sizes the device can record, updates the
	 * support flags from getVideoSupported() and may move the default MP4 size. Does nothing when
	 * availableVideoQuality is null; it is indexed like VIDEO_QUALITY.
	 */
	private void setVideoSize(int cameraId,
                                      boolean[] availableVideoQuality,
                                      int[][] local,
                                      int local_num,
                                      int[][][] cam_size_list,
                                      int max_size_type_num) {
        int n = 0, i_out;
        boolean found = false;
        if (availableVideoQuality == null) {
            return;
        }
        int avVq = availableVideoQuality.length;
        int[][] videoSupportedList = getVideoSupported();
        int l = videoSupportedList.length;
        for (int k = 0; k < l; k++) {
            // Column 5 is the support flag. Clear every row so that only qualities probed in this
            // call end up flagged.
            videoSupportedList[k][5] = 0;
        }

        for (int k = 0; k < avVq; k++) {
            if (availableVideoQuality[k]) {
                CamcorderProfile camcorderProfile = null;
                // For a front camera in the Padfone pad UI the 720p quality is never requested.
                // camcorderProfile stays null, so that quality adds no entries and keeps its
                // support flag at 0.
                if(sCameraInfo[mCameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT && CameraAppController.isPadUIForPadfone() && VIDEO_QUALITY[k] == CamcorderProfile.QUALITY_720P){
                    Log.v("CameraApp", "usb camera not supported 720p");
                }else{
                    camcorderProfile = getVideoProfile(
                        cameraId, VIDEO_QUALITY[k], true);
                }
            	if (camcorderProfile != null) {
                    Size s = new Size(camcorderProfile.videoFrameWidth,
                                      camcorderProfile.videoFrameHeight);
                    found = false;
                    // On no match, i_out ends at local_num and is not read.
                    for (i_out = 0; i_out < local_num; i_out++) {
                        if (s.width == local[i_out][0] &&
                            s.height == local[i_out][1]) {
                            found = true;
                        } else {
                            found = false;
                        }

                        if (found == true) {
                            break;
                        } else {
                            // a 1088-high entry also matches a 1080- or 1088-high profile
                            if(s.width == local[i_out][0] &&
                               (local[i_out][1] == 1088) &&
                               (s.height == 1080 || s.height == 1088)) {
                               found = true;
                            } else {
                                found = false;
                            }
                            if (found == true) {
                                break;
                            }
                        }
                    }

                    // A quality can match several rows; each one is flagged and may be appended.
                    for (int g = 0; g < l; g++) {
                        if(videoSupportedList[g][0] == VIDEO_QUALITY[k]) {
                            if(videoSupportedList[g][0] == CameraCustomizeFeature.getVideoProfileId_QCIF()) {
                                if(sISsupport_MMS_VideoMode) {
                                    videoSupportedList[g][5] = 1;    // support
                                } else {
                                    videoSupportedList[g][5] = 0;    // not support
                                }
                            } else {
                                if(CameraCustomizeFeature.isSupportHighSpeedRecord()){
                                    videoSupportedList[g][5] = 1;
                                } else {
                                    // Without high-speed recording, a row counts as supported only
                                    // if the profile reaches the rate the row requires in column
                                    // 1. A 30 fps profile against a 60 fps row gives 0.
                                    videoSupportedList[g][5] = (camcorderProfile.videoFrameRate >= videoSupportedList[g][1]) ? 1: 0;
                                }
                            }

                            // The support flag above is set whether or not the frame size matched,
                            // but only a size found in local is appended. Columns: 0 size enum, 1
                            // row column 3, 2 profile id, 3 mode from local, 4 fps.
                            if (found) {
                                cam_size_list[mCameraId][0][n] = videoSupportedList[g][6];
                                cam_size_list[mCameraId][1][n] = videoSupportedList[g][3];
                                cam_size_list[mCameraId][2][n] = videoSupportedList[g][0];
                                cam_size_list[mCameraId][3][n] = local[i_out][3];   //mode
                                cam_size_list[mCameraId][4][n] = videoSupportedList[g][1];   //FPS

                                n++;
                            }
                        }
                    }

                    // Checked once per probed quality, after all of its matching rows have been
                    // appended.
                    if ( n >= max_size_type_num ) {
                        break;
                    }
                }
            }
        }

        // The default MP4 size stays only if some row flagged as supported carries that size enum
        // in column 6. Otherwise it moves to the first flagged row, and with no flagged row it is
        // left as it was. sDEF_MP4_SIZE is static, so the change applies to every instance.
        boolean validPictureSize =  false;
        for (int k = 0; k<videoSupportedList.length; k++) {
            validPictureSize |= ((videoSupportedList[k][5] == 1) && (sDEF_MP4_SIZE[mCameraId]==videoSupportedList[k][6]));
        }
        if(!validPictureSize){
            // fall back to the first supported size
            for (int k = 0; k<videoSupportedList.length; k++) {
                if(videoSupportedList[k][5] == 1){
                    sDEF_MP4_SIZE[mCameraId] = videoSupportedList[k][6];
                    return;
                }
            }
        }
		return;
	}

	private void setLandscapeVideoSize(int[][] local,
                                               int local_num,
                                               int[][][] cam_size_list,
                                               int max_size_type_num) {
        int n = 0;

        // Every landscape row is listed without probing the device. Column 6 of a row is used both
        // as the size enum and as the index into local.
        for(int i = 0; i < mVideoLandscapeSupported.length; i++){
            int lookUpIdx = mVideoLandscapeSupported[i][6];
            cam_size_list[mCameraId][0][n] = lookUpIdx;
            cam_size_list[mCameraId][1][n] = mVideoLandscapeSupported[i][3];
            cam_size_list[mCameraId][2][n] = mVideoLandscapeSupported[i][0];
            cam_size_list[mCameraId][3][n] = local[lookUpIdx][3];   //mode
            cam_size_list[mCameraId][4][n] = mVideoLandscapeSupported[i][1];   //FPS

            n++;
        }

        // A negative enumPos or profileId means no landscape size is set yet, so the first table
        // entry is taken. The profile id comes from sVideoLandscapePictureSize and is -1 unless
        // that table already holds this size.
        if(mVideoLandscapeSize.enumPos < 0 || mVideoLandscapeSize.profileId < 0){
            int lookUpIdx = cam_size_list[mCameraId][0][0];
            mVideoLandscapeSize.enumPos = lookUpIdx;
            mVideoLandscapeSize.width = local[lookUpIdx][0];
            mVideoLandscapeSize.height = local[lookUpIdx][1];
            mVideoLandscapeSize.profileId = getPadLandscapeCamcorderProfileId(mCameraId, lookUpIdx);
            mVideoLandscapeSize.framerate = cam_size_list[mCameraId][4][0];   //FPS
        }
    }

    private void checkValidPictureSize(int[][] pictureSizeList,
                                               int[] defaultSize,
                                               Size pictureSize) {
        int[][] tmpCameraSize = sCameraSize;
        boolean exist = false;
		int l = pictureSizeList[0].length;
        for (int j = 0; j < l; j++) {
            // Negative entries mark unused slots and are skipped.
            if (pictureSizeList[0][j] >= 0) {
                if (pictureSize.enumPos == (int) pictureSizeList[0][j] ) {
                    exist = true;
                } else {
                    exist = false;
                }

                if (exist == true) {
                    break;
                }
            }
        }

        // A negative default leaves the current size unchanged even when it is not listed.
        if (exist == false) {
            if (defaultSize[mCameraId] >= 0) {
                pictureSize.enumPos= defaultSize[mCameraId];
                pictureSize.width = tmpCameraSize[defaultSize[mCameraId]][0];
                pictureSize.height = tmpCameraSize[defaultSize[mCameraId]][1];
            }
        }
    }

    /**
     * Builds the turbo shutter table from the sizes listed for this camera in mTURBO_SIZE_LIST
     * that the device supports.
     */
    private void initialiseTurboShutterPictureSizeList(List<Camera.Size> supported) {
        // Returns with sISPsupport_TurboShutter unchanged when there is nothing to compare.
        if (supported == null || (mTURBO_SIZE_LIST.length <= 0)) {
            return;
        }

        int n = 0;
        int supportedSizeLength = supported.size();
        boolean largeToSmall = isSupportedListLargeToSmall(supported);
        // walk the supported list from the small end
        int i = largeToSmall ?
                0 : (supportedSizeLength - 1);
        int l = largeToSmall ?
                supportedSizeLength:-1;

        boolean[] isFound = new boolean[mTURBO_SIZE_LIST.length];
        Arrays.fill(isFound, false);

        // isSupportedListLargeToSmall picks the walk: from index 0 upward when it returns true,
        // from the last index downward otherwise. Which sizes are found does not depend on the
        // direction.
        for (; i != l;) {
            Camera.Size s = supported.get(i);

            if (mTURBO_SIZE_LIST.length > mCameraId) {
                int[] p_size_in_size_array = mTURBO_SIZE_LIST[mCameraId];

                int camSize_length = p_size_in_size_array.length;
                for (int f = 0; f < camSize_length; f ++) {
                    int lookUpIdx = p_size_in_size_array[f];

                    if (s.width == sCameraSize[lookUpIdx][0] && s.height == sCameraSize[lookUpIdx][1]) {
                        isFound[f] = true;
                        // n counts matches, not distinct entries. It sizes the table below and is
                        // counted down again as entries are copied.
                        n++;
                    }
                }
               }
            if (largeToSmall) {
                 i = i +1;
            } else {
                 i = i -1;
            }
        }

        boolean pictureSizeExist = false;
        if (n>0 && CameraCustomizeFeature.isSupportTurboShutter()) {
            sISPsupport_TurboShutter = true;
            // The table is reallocated on every call, so rows for other camera ids read as zeros
            // afterwards. Columns 2 and 4 are never written here.
            sCameraTurboPictureSize = new int[sCameraMINNum][5][n];

            int idx = 0;
            int camSize_length = mTURBO_SIZE_LIST.length;
            for (i = 0; i<camSize_length; i++) {
                if (!isFound[i]) {
                    continue;
                }

                int j = mTURBO_SIZE_LIST[mCameraId][i];
                sCameraTurboPictureSize[mCameraId][0][idx] = j;
                sCameraTurboPictureSize[mCameraId][1][idx] = sCameraSize[j][2];
                sCameraTurboPictureSize[mCameraId][3][idx] = sCameraSize[j][2];
                n--;
                idx++;
                if (mTurboSize[mCameraId].enumPos == j) {
                    pictureSizeExist = true;
                }

                if (n<=0) {
                    break;
                }
            }

            // If the configured default is not among the found sizes, the first found size becomes
            // this camera's default.
            boolean exist = checkDefaultCameraSize(
                    sCameraTurboPictureSize[mCameraId][0],
                    sDEF_TURBO_SIZE[mCameraId]);
            if (!exist) {
                    sDEF_TURBO_SIZE[mCameraId] =
                            sCameraTurboPictureSize[mCameraId][0][0];
            }

            // The current turbo size is kept only when it is among the found sizes. Otherwise it
            // takes the default, with its dimensions from sCameraSize.
            if (!pictureSizeExist){
                mTurboSize[mCameraId].enumPos=sDEF_TURBO_SIZE[mCameraId];
                mTurboSize[mCameraId].width=sCameraSize[mTurboSize[mCameraId].enumPos][0];
                mTurboSize[mCameraId].height=sCameraSize[mTurboSize[mCameraId].enumPos][1];
            }

            return;
        } else {
            // With no match or the feature disabled, turbo shutter is turned off. The previous
            // turbo table stays allocated, but getCameraSize no longer returns it.
            sISPsupport_TurboShutter = false;
        }
    }

    private void initializeTimeShiftPictureSizeList(List<Camera.Size> supported) {
        // Cleared first so that every early return leaves no time-shift table.
        sCameraTimeShiftSize = null;
        if (ArrayUtil.isEmpty(supported) ||
            !CameraCustomizeFeature.isSupportTimeShift(mCameraId)) {
            return;
        }

        int[] sizeList
            = CameraCustomizeFeature.getTimeShiftSizeList();

        if (ArrayUtil.isEmpty(sizeList)) {
            return;
        }

        int n = 0;
        boolean isFound[] = new boolean[sizeList.length];
        Arrays.fill(isFound, false);

        for(Camera.Size s : supported) {
            for (int i = 0; i < sizeList.length; i++) {
                int lookUpIdx = sizeList[i];

                if (s.width == sCameraSize[lookUpIdx][0] && s.height == sCameraSize[lookUpIdx][1]) {
                    isFound[i] = true;
                    n++;
                }
            }
        }

        boolean pictureSizeExist = false;
        boolean defaultExist = false;
        if (n > 0) {
            sCameraTimeShiftSize = new int[sCameraMINNum][5][n];

            int idx = 0;
            for(int i = 0; i < sizeList.length; i++) {
                if (!isFound[i]) {
                    continue;
                }

                int j = sizeList[i];
                sCameraTimeShiftSize[mCameraId][0][idx] = j;
                sCameraTimeShiftSize[mCameraId][1][idx] = sCameraSize[j][2];
                sCameraTimeShiftSize[mCameraId][3][idx] = sCameraSize[j][3];
                n--;
                idx++;
                if (mTimeShiftSize.enumPos == j) {
                    pictureSizeExist = true;
                }

                if (sDEF_TIMESHIFT_SIZE == j) {
                    defaultExist = true;
                }

                if(n <= 0){
                    break;
                }
             }

             // Same fallback as turbo: an unlisted default becomes the first found size, and an
             // unlisted current size becomes the default.
             if(!defaultExist){
                sDEF_TIMESHIFT_SIZE = sCameraTimeShiftSize[mCameraId][0][0];
             }

             if (!pictureSizeExist){
                    mTimeShiftSize.enumPos= sDEF_TIMESHIFT_SIZE;
                    mTimeShiftSize.width = sCameraSize[mTimeShiftSize.enumPos][0];
                    mTimeShiftSize.height = sCameraSize[mTimeShiftSize.enumPos][1];
             }

             return;
        } else {
            Log.e("CameraApp", "Can't find any supported TimeShift size in 'sizeList'. Do you miss adding size in CameraCustomizeFeature?" );
        }
    }

    /**
     * Only refreshes width and height from the stored enumPos, and only when the default is
     * positive. supported is not consulted.
     */
    private void initializeXFlashSupportedPictureSizeList(List<Camera.Size> supported) {
        if (sDEF_X_FLASH_SUPPORTED_SIZE > 0)    {
            mXFalshSupportedSize.width = sCameraSize[mXFalshSupportedSize.enumPos][0];
            mXFalshSupportedSize.height = sCameraSize[mXFalshSupportedSize.enumPos][1];
        }
    }

    private void initializePanoramaPictureSizeList(List<Camera.Size> supported) {
        // a single entry: the panorama input size from the feature configuration
        final int maxPictureSize = 1;
        // Every cell starts at -1, so rows for other camera ids and the unwritten columns 2 and 4
        // read as empty. The getters treat a negative first slot as no table.
        sCameraPanoramaPictureSize = new int[sCameraMINNum][5][maxPictureSize];
        for (int i= 0; i < sCameraMINNum; i++){
            for(int j=0; j < 5; j++){
                Arrays.fill( sCameraPanoramaPictureSize[i][j], -1);
            }
        }
        int g;

        g = CameraCustomizeFeature.getPanoramaInputSize().ordinal();
        sCameraPanoramaPictureSize[mCameraId][0][0] = g;
        sCameraPanoramaPictureSize[mCameraId][1][0] = sCameraSize[g][2];
        sCameraPanoramaPictureSize[mCameraId][3][0] = sCameraSize[g][3];//mode 
        // This camera's panorama default always becomes the configured input size.
        sDEF_CAMERA_PANORAMA_SIZE[mCameraId] = g;
	 	setCameraSize(supported, sCameraSize, sCameraSize.length,
                    sCameraPanoramaPictureSize, maxPictureSize, 4);
    }

    /**
     * pictureSizeType 0 checks the portrait GIF table and default; any other value checks the
     * landscape ones. It also selects the first index of mCamGifSize.
     */
    private void checkValidGifPictureSize(int pictureSizeType) {
        boolean exist = false;
        int[][] tmpCameraSize = sCameraSize;
        int[]   defaultSize = null;
        int[][] pictureSizeList = null;
        if (pictureSizeType == 0) {
            defaultSize = sDEF_CAMERA_GIF_SIZE;
            pictureSizeList = sCameraGifPictureSize[mCameraId];
        } else {
            defaultSize = sDEF_CAMERA_GIF_LANDSCAPE_SIZE;
            pictureSizeList = sCameraGifLandscapePictureSize[mCameraId];
        }

        for (int j = 0; j < pictureSizeList[0].length; j++) {
            if (pictureSizeList[0][j] >= 0) {
                if (mCamGifSize[pictureSizeType][mCameraId].enumPos == pictureSizeList[0][j] ) {
                    exist = true;
                } else {
                    exist = false;
                }

                if (exist == true) {
                    break;
                }
            }
        }

        if (exist == false) {
            if (defaultSize[mCameraId] >= 0) {
                mCamGifSize[pictureSizeType][mCameraId].enumPos = defaultSize[mCameraId];
                mCamGifSize[pictureSizeType][mCameraId].width = tmpCameraSize[defaultSize[mCameraId]][0];
                mCamGifSize[pictureSizeType][mCameraId].height = tmpCameraSize[defaultSize[mCameraId]][1];
            }
        }
     }

    /**
     * Returns row 2 of the first column whose row 0 holds the size enum. Returns -1 when the table
     * is missing or has no such column.
     */
    public static int getCamcorderProfileId(int cameraId, int CameraSizeEnumPos) {
        int num = 0;

        if(sVideoPictureSize != null){
            num = sVideoPictureSize[cameraId][0].length;
            for (int k = 0; k < num; k++) {
                if (sVideoPictureSize[cameraId][0][k] == CameraSizeEnumPos) {
                   return sVideoPictureSize[cameraId][2][k];
                }
            }
        } else {
            return -1;
        }

        return -1;
    }

    /**
     * Same lookup against the landscape video table.
     */
    public static int getPadLandscapeCamcorderProfileId(int cameraId, int CameraSizeEnumPos) {
        int num = 0;

        if(sVideoLandscapePictureSize != null){
            num = sVideoLandscapePictureSize[cameraId][0].length;
            for (int k = 0; k < num; k++) {
                if (sVideoLandscapePictureSize[cameraId][0][k] == CameraSizeEnumPos) {
                   return sVideoLandscapePictureSize[cameraId][2][k];
                }
            }
        } else {
            return -1;
        }

        return -1;
    }

    private void checkValidVideoSize() {
        boolean exist = false;
        final int[][] pictureSizeList = sVideoPictureSize[mCameraId];
        int l = 0;
        int n = 0;
        int oo = 0;
        int n2 = 0;
        int fr = 0;
        int cam_profile = -1;

        // One pass per entry of mVideoDepentantSize; its order sets the first index of mVideoSize.
        for(int index=0; index < mVideoModeSizeNum; index++){
            l = pictureSizeList[0].length;
            for (n2 = 0; n2 < l; n2++) {
                if (pictureSizeList[0][n2] >= 0) {
                    if (mVideoSize[index][mCameraId].enumPos == pictureSizeList[0][n2] ) {
                        exist = true;
                    } else {
                        exist = false;
                    }

                    if (exist == true) {
                        break;
                    }
                }
            }

            // An unlisted size falls back by mode, all at the normal frame rate. Normal goes to
            // the default MP4 size, high speed to _1920_1088_HIGH and slow motion to
            // _1280_720_SLOW. The profile id is -1 when the fallback size is not in the video
            // table.
            if (exist == false) {
                oo = sDEF_MP4_SIZE[mCameraId];
                n = oo;
                fr = CameraCustomizeFeature.getNormalFPS();

                switch (mVideoDepentantSize[index]){
                    case VIDEO_HIGH_SPEED:
                        n = CameraSize._1920_1088_HIGH.ordinal();
                        oo = n;
                        break;

                    case VIDEO_SLOW_MOTION:
                        n = CameraSize._1280_720_SLOW.ordinal();
                        oo = n ;
                        break;

                    case VIDEO_NORMAL:
                    default:
                        break;
                }

                cam_profile = getCamcorderProfileId(mCameraId, n);
                mVideoSize[index][mCameraId].enumPos = oo;
                mVideoSize[index][mCameraId].profileId = cam_profile;
                mVideoSize[index][mCameraId].framerate = fr;
                setVideoProfileSize(mVideoSize[index][mCameraId]);
            } else {
                mVideoSize[index][mCameraId].profileId = getCamcorderProfileId(mCameraId, mVideoSize[index][mCameraId].enumPos);
                // n2 still points at the matching column because the scan broke there; column 4
                // holds that entry's frame rate.
                mVideoSize[index][mCameraId].framerate = pictureSizeList[4][n2];
                setVideoProfileSize(mVideoSize[index][mCameraId]);
            }
        }
    }

    private void checkVaildLowLightVideoSize() {
        boolean exist = false;
        int[][] pictureSizeList;
        pictureSizeList = sVideoPictureSize[mCameraId];

        for (int j = 0; j < pictureSizeList[0].length; j++) {
            if (pictureSizeList[0][j] >= 0) {
                if (mVideoLowLightSize.enumPos == (int) pictureSizeList[0][j] ) {
                    exist = true;
                } else {
                    exist = false;
                }

                if (exist == true) {
                    break;
                }
            }
        }

        // Falls back to the low-light default without touching framerate. The profile id is -1 if
        // that size is not in the video table.
        if (exist == false) {
            mVideoLowLightSize.enumPos = sDEF_VIDEO_LOW_LIGHT_SIZE;
            mVideoLowLightSize.width = sCameraSize[sDEF_VIDEO_LOW_LIGHT_SIZE][0];
            mVideoLowLightSize.height = sCameraSize[sDEF_VIDEO_LOW_LIGHT_SIZE][1];
            mVideoLowLightSize.profileId = getCamcorderProfileId(mCameraId, sDEF_VIDEO_LOW_LIGHT_SIZE);
        }
    }

    public final int[][] getCameraSize(int screenMode) {
        int[][] mRet=null;

        // The turbo table wins when turbo shutter is supported and still mode is NORMAL with
        // thunder burst, or HI_LIGHT regardless of burst. It is returned without the empty-slot
        // check the other tables get.
        if (sISPsupport_TurboShutter && mMode[CameraMode.CAM_STILL.ordinal()][mCameraId]==Mode.NORMAL && mThunderBurst) {
            return sCameraTurboPictureSize[mCameraId];
        } else {
            if (sISPsupport_TurboShutter && mMode[CameraMode.CAM_STILL.ordinal()][mCameraId]==Mode.HI_LIGHT) {
                return sCameraTurboPictureSize[mCameraId];
            } else {
                // screenMode 2 selects the landscape table. The result is null when the table is
                // missing or its first slot is negative.
                if (screenMode != 2) {
                    if ( sCameraPictureSize != null && sCameraPictureSize[mCameraId][0][0]>=0) {
                        mRet = sCameraPictureSize[mCameraId];
                    }
                } else {
                    if ( sCameraLandscapePictureSize != null && sCameraLandscapePictureSize[mCameraId][0][0]>=0) {
                        mRet = sCameraLandscapePictureSize[mCameraId];
                    }
                }
            }
        }

        return mRet;
    }

    public final int[][] getCameraLiveEffectSize() {
        if ( sCameraLiveEffectPictureSize!=null && sCameraLiveEffectPictureSize[mCameraId][0][0]>=0)
            return sCameraLiveEffectPictureSize[mCameraId];
        else
            return null;
    }

    public final int[][] getCameraGifSize(int screenMode) {
        if(screenMode != 2) {
            if ( sCameraGifPictureSize != null && sCameraGifPictureSize[mCameraId][0][0]>=0)
                return sCameraGifPictureSize[mCameraId];
            else
                return null;
        } else {
            if ( sCameraGifLandscapePictureSize != null && sCameraGifLandscapePictureSize[mCameraId][0][0]>=0)
                return sCameraGifLandscapePictureSize[mCameraId];
            else
                return null;
        }
    }


    /**
     * screenMode is not used; panorama has a single table.
     */
    public final int[][] getCameraPanoramaSize(int screenMode) {
        if (sCameraPanoramaPictureSize!=null && sCameraPanoramaPictureSize[mCameraId][0][0]>=0)
            return sCameraPanoramaPictureSize[mCameraId];
        else
            return null;
    }

}
