package com.teltario.camera;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.util.Log;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.CameraSize;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Ratio;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.DumpInfo;
import com.teltario.camera.util.Utility;
import java.util.Arrays;
import java.util.List;

public class CamParam {
	public static int[][][] sCameraPictureSize = null;
	public static int[][][] sVideoPictureSize = null;
    public static int[][][] sCameraLandscapePictureSize = null;
    public static int[][][] sVideoLandscapePictureSize = null;
    
    // Enum positions of the video snapshot sizes
	protected static int[] sDEF_VIDEO_SNAPSHOT_LIST = new int[3];
    
    // supported camcorder profiles
    public static CamcorderProfile[] sCamcorderProfiles = null;
	public static int sCameraMINNum = 2;
    public static boolean sIsPadMode_LandscapeViewEanbled = false;

    
	/** Modes that depend on video size. */
	public final Mode[] mVideoDepentantSize = {
		Mode.VIDEO_NORMAL,
		Mode.VIDEO_HIGH_SPEED,
		Mode.VIDEO_SLOW_MOTION
	};
	/**
	 * Must stay declared after mVideoDepentantSize. That array's order gives the indexes 0 normal,
	 * 1 high speed and 2 slow motion used by getVideoQualityList.
	 */
	public final int mVideoModeSizeNum = mVideoDepentantSize.length;
	public boolean isUsingXFlash = false;
	public CameraMode mCameraMode = CameraMode.CAM_STILL;
	public int mCameraId = 0;
	public boolean mPadmodeLandscape = true;

	private static boolean[] sAvailableVideo = null;

	private static int[][][] sQualityList = null;
	private static int[][][] sMmsQualityList = null;
	
	/** Builds the quality list of each video mode from the supported video profiles. **/
	public static synchronized int[][][] getVideoQualityList(CamParam me){
		// Cached until initialiseVideoSize clears it. getVideoLandscapeQualityList fills the same
		// field.
		if(sQualityList == null){
			Log.v("CameraApp","getVideoQualityList getting list");
			boolean isHighSpeed = false;
			boolean isSlowMotion = false;
			int index;
			int[] qualityList = new int[me.mVideoModeSizeNum];
			int[][] supported = me.getVideoSupported();
			for(int[] profileId : supported){
				if(profileId[5] == 1
						&& profileId[1] >= 0){
					// Both flags accumulate across profiles, so once one is set, later profiles
					// count toward the same or a higher index.
					isHighSpeed |= profileId[1] > CameraCustomizeFeature.getNormalFPS();
					isSlowMotion |= profileId[9] == 1;
					if(isSlowMotion){
						index = 2;
					}else if(isHighSpeed){
						index = 1;
					}else{
						index = 0;
					}
					qualityList[index]++;
				}
			}
			// Without any normal-rate profile nothing is allocated, so this returns null and
			// rebuilds on the next call. Every mode gets as many rows as there are normal
			// profiles.
			if(qualityList[0] > 0){
				// Allocate the size of NORMAL FPS of video size
				sQualityList = new int[me.mVideoModeSizeNum]
								 			   [qualityList[0]]
								 			   [6];
				for(int i=0;i<me.mVideoModeSizeNum;i++){
					int qualityIndex = 0;
					for(int[] profileId : supported){
						if(profileId[5] == 1
								&& qualityList[i] >= 0
								&& profileId[1] >= 0){
							boolean isNormal = profileId[1] <= CameraCustomizeFeature.getNormalFPS();
							isHighSpeed = profileId[1] > CameraCustomizeFeature.getNormalFPS();
							// Slow motion needs a high rate too, and such profiles are kept out of
							// the high-speed list.
							isSlowMotion = isHighSpeed && profileId[9] == 1;
							// continue skips to the next profile, not just out of the switch.
							// Unknown modes are treated as normal.
							switch(me.mVideoDepentantSize[i]){
								default:
								case VIDEO_NORMAL:
									if(!isNormal){
										continue;
									}
									break;
								case VIDEO_HIGH_SPEED:
									if(!isHighSpeed || isSlowMotion){
										continue;
									}
									break;
								case VIDEO_SLOW_MOTION:
									if(!isSlowMotion){
										continue;
									}
									break;
							}
							// Each row holds profileId[2], [3], [6], [2] again, [7] and [8].
							sQualityList[i][qualityIndex][0]
									= profileId[2];
							sQualityList[i][qualityIndex][1]
									= profileId[3];
							sQualityList[i][qualityIndex][2]
									= profileId[6];
							sQualityList[i][qualityIndex][3]
									= profileId[2];
							sQualityList[i][qualityIndex][4]
									= profileId[7];
							sQualityList[i][qualityIndex][5]
									= profileId[8];
							qualityIndex++;
							qualityList[i]--;
						}
					}
				}
			}
		}
		return sQualityList;
	}
	
	/** Builds the quality list of the landscape video sizes. **/
	public synchronized int[][] getVideoLandscapeQualityList(){
		// Shares sQualityList with getVideoQualityList and returns only its first mode. Rows with
		// no matching profile stay all zero.
		if(sQualityList == null){
			int isize = mVideoLandscapeSupported.length;
			if(isize > 0){
				sQualityList = new int[1]
										 			   [isize]
										 			   [6];
				
				int qualityIndex = 0;
				for(int[] profileId : mVideoLandscapeSupported){
					if(profileId[5] == 1
							&& isize >= 0
							&& (qualityIndex < sQualityList[0].length))
					{
						sQualityList[0][qualityIndex]
								[0]
										= profileId[2];
						sQualityList[0][qualityIndex]
								[1]
										= profileId[3];
						sQualityList[0][qualityIndex]
								[2]
										= profileId[6];
						sQualityList[0][qualityIndex]
								[3]
										= profileId[2];
						sQualityList[0][qualityIndex]
								[4]
										= profileId[7];
						sQualityList[0][qualityIndex]
								[5]
										= profileId[8];
						qualityIndex++;
						isize--;
					}
				}
			}
		}
		return sQualityList[0];
	}
	
	public synchronized int[][] getMmsVideoQualityList(){
		// Built once. If no QCIF profile is found, the single row stays all zero.
		if(sMmsQualityList == null){
			int[][] supported = getVideoSupported();
			sMmsQualityList = new int[1][1]
																		[6];
			for(int[] profileId : supported){
				if(profileId[0] == CameraCustomizeFeature.getVideoProfileId_QCIF()){ // CamcorderProfile.QUALITY_QCIF
					sMmsQualityList[0][0][0]
							= profileId[2];
					sMmsQualityList[0][0][1]
							= profileId[3];
					sMmsQualityList[0][0][2]
							= profileId[6];
					sMmsQualityList[0][0][3]
							= profileId[2];
					sMmsQualityList[0][0][4]
							= profileId[7];
					sMmsQualityList[0][0][5]
							= profileId[8];
					break;
				}
			}
		}
		return sMmsQualityList[0];
	}
	
	/** Builds the picture size list of the given mode, with a title row first. **/
	public static synchronized int[][] getCameraSizeList(CamParam me, Mode mode){
		int[][] list = null;
		if(me == null){
			return list;
		}
		
		int screenType;
		// isWideScreen is never set, so screenType is 2 in pad-mode landscape and 0 otherwise.
		boolean isPadModeLandscape = sIsPadMode_LandscapeViewEanbled
				&& me.mPadmodeLandscape;
		boolean isWideScreen = false;
		if(isPadModeLandscape){
			screenType = 2;
		}else if(isWideScreen){
			screenType = 1;
		}else{
			screenType = 0;
		}
	
		if(sIsPadMode_LandscapeViewEanbled
				&& screenType == 1){
			screenType = 0;
		}	
	
		int[][] supportedCameraSizeList = null;
		switch(mode){
			case GIF:
				supportedCameraSizeList = me.getCameraGifSize(screenType);
				break;
			case EFFECT:
				supportedCameraSizeList = me.getCameraLiveEffectSize();
				break;
			case SPHERE:
				supportedCameraSizeList = me.getCameraSphereSize(0);
				break;
			case TIME_SHIFT:
				supportedCameraSizeList = me.getCameraTimeShiftSize(screenType);
				break;
			case BURST_PANORAMA:
				// Falls through: the panorama result is discarded and the miniature sizes are
				// used.
				me.getCameraPanoramaSize(1);
			case MINIATURE:
				supportedCameraSizeList = me.getCameraMiniatureSize(0);
				break;
			case HI_LIGHT:
				supportedCameraSizeList = me.getCameraSize(screenType);
				break;
			case NORMAL:
			default:
				if(me.isUsingXFlash && isModeSupportedXFlash(mode)){
					supportedCameraSizeList = me.getCameraXFlashSupportedSize(screenType);
				}
				if(supportedCameraSizeList == null){
					supportedCameraSizeList = me.getCameraSize(screenType);
				}
				break;
		}
		if(supportedCameraSizeList == null){
			return list;
		}
		int[] displayInfo = {-1,
				(screenType == 0) ? com.teltario.commonui.R.string.sub_title_normal_ratio : com.teltario.commonui.R.string.sub_title_wide_ratio,
                -1,-1,-1,-1
            };
		// Row 0 of the supported list holds sCameraSize positions and row 1 the matching values.
		// Negative positions are dropped, which leaves zero rows at the end. For example,
		// positions {3, -1, 5} give a 4-row list whose last row is zero.
		int isize = supportedCameraSizeList[0].length;
		list = new int[isize + 1][6];
		// insert title to the first place of the list;
		list[0] = displayInfo;
		int ipos = 1;
		for(int i=0; i<isize; i++){
			if(supportedCameraSizeList[0][i] >= 0){
				int pos = supportedCameraSizeList[0][i];
				list[ipos][0] = sCameraSize[pos][4];
				list[ipos][1] = supportedCameraSizeList[1][i];
				list[ipos][2] = supportedCameraSizeList[0][i];
				list[ipos][3] = sCameraSize[pos][4];
				list[ipos][4] = sCameraSize[pos][5];
				list[ipos][5] = -1;
				ipos++;
			}
		}

		return list;
	}
	
	public boolean isSizeReady(){
		switch(mCameraMode){
			case CAM_VIDEO:{
				if(sVideoPictureSize == null){
					return false;
				}
				break;
			}
			case CAM_STILL:{
				// Falls into default, so still sizes are ready when either orientation's table
				// exists.
				if(sCameraPictureSize == null && sCameraLandscapePictureSize == null){
					return false;
				}
			}
			default:
				break;
		}
		
		return true;
	}
	
	public static final boolean isLiveEffect(Effect effect){
		// Relies on declaration order: every Effect after EFFECT_LIVE_NORMAL is live, and that one
		// itself is not.
		return effect != null && effect.ordinal() > Effect.EFFECT_LIVE_NORMAL.ordinal();
	}
	
	// initialise video sizes and parameters
	@SuppressWarnings("deprecation")
	public boolean initialiseVideoSize(Context context, Camera.Parameters parameter, boolean isPadModeLandscape
			){
		if(parameter == null){
			return false;
		}
		
		sAvailableVideo = new boolean[VIDEO_QUALITY.length];
		sCamcorderProfiles = new CamcorderProfile[VIDEO_QUALITY.length];
		// Forces getVideoQualityList to rebuild from the new profiles.
		sQualityList = null;
		
		Arrays.fill(sAvailableVideo, false);
		int cameraId = isFrontCameraOnly() ? 0 : mCameraId;
		for(int i=0, isize = VIDEO_QUALITY.length; i<isize; i++){
			if(CamcorderProfile.hasProfile(cameraId, VIDEO_QUALITY[i])){
				sAvailableVideo[i] = true;
			}
		}
		DumpInfo.dumpCamcorderProfileListToFile(cameraId, sAvailableVideo);
		
		// The first dimension is sCameraMINNum, so mCameraId must be below it.
		sVideoPictureSize = new int[sCameraMINNum]
					 [5]
					 [10];
		for(int i=0;i<sCameraMINNum;i++){
			for(int j=0;j<5;j++){
				Arrays.fill(sVideoPictureSize[i][j], -1);
			}
		}
		sVideoLandscapePictureSize = new int[sCameraMINNum]
				 [5]
				 [10];

		for(int i=0;i<sCameraMINNum;i++){
			for(int j=0;j<5;j++){
				Arrays.fill(sVideoLandscapePictureSize[i][j], -1);
			}
		}
		
		if(isPadModeLandscape){
			// The tables were just filled with -1, so this check always passes and sizes are
			// rebuilt on every call.
			if(sVideoLandscapePictureSize[mCameraId][0][0] < 0){
				setLandscapeVideoSize(sCameraSize
						, sCameraSize.length
						, sVideoLandscapePictureSize
						, 10);
			}
		}else if(sVideoPictureSize[mCameraId][0][0] < 0){
			setVideoSize(mCameraId
					, sAvailableVideo
					, sCameraSize
					, sCameraSize.length
					, sVideoPictureSize
					, 10);
			checkValidVideoSize();
			checkVaildLowLightVideoSize();
		}
		
		initialiseActiveFlashList(parameter);
		initialiseFocusSetting(parameter);
		initialiseActiveModeList();
		initialiseAntiBanding(parameter);
		initialiseISOSetting(parameter);
		
		return true;
	}
	
	private boolean isSupportedListLargeToSmall(List<Camera.Size> supportedList){
		// Empty or single-entry lists count as ascending.
		if(supportedList == null || supportedList.size() <= 1){
			return false;
		}
		int ipos = 0;
		
		int diff = 0;
		// The first pair of differing widths decides. If all widths match, the first two heights
		// decide. Widths 4000 then 3000 give true, and 640x480 then 640x360 also give true.
		for(int isize = supportedList.size();diff == 0 && isize >1; ipos++,isize--){
			if(supportedList.get(ipos).width != supportedList.get(ipos+1).width){
				diff = supportedList.get(ipos).width - supportedList.get(ipos+1).width;
				break;
			}
		}
		if(diff == 0){
			diff = supportedList.get(0).height - supportedList.get(1).height;
		}
		return diff > 0;
	}
	
	private void setDefaultCameraSize(
			int[] supportedCameraSizeListEnumPos
			, int[] defaultCameraSizeListEnumPos){
		boolean isCameraExist = false;
		
		for(int pos : supportedCameraSizeListEnumPos){
			isCameraExist = pos == defaultCameraSizeListEnumPos[mCameraId];
			if(isCameraExist){
				break;
			}
		}
		if(!isCameraExist){
			// Falls back to the first supported position when the current default is not
			// supported, so the list must not be empty.
			defaultCameraSizeListEnumPos[mCameraId] = supportedCameraSizeListEnumPos[0];
		}
	}
	
	private void setDefaultMaximumWideCameraSize(
			int[] supportedCameraSizeListEnumPos
			, int[] defaultCameraSizeListEnumPos
			, Ratio ratio){
		boolean isCameraExist = false;
		
		for(int pos : supportedCameraSizeListEnumPos){
			if(pos < 0){
				continue;
			}
			// Picks the first valid position matching the ratio, otherwise element 0.
			isCameraExist = Utility.isRatio(ratio
					, sCameraSize[pos][0]
							, sCameraSize[pos][1]);
			if(isCameraExist){
				defaultCameraSizeListEnumPos[mCameraId] = pos;
				break;
			}
		}
		if(!isCameraExist){
			defaultCameraSizeListEnumPos[mCameraId] = supportedCameraSizeListEnumPos[0];
		}
	}
	
	private boolean checkDefaultCameraSize(
			int[] supportedCameraSizeListEnumPos
			, int defaultCameraSizeListEnumPos){
		boolean isCameraExist = false;
		
		for(int pos : supportedCameraSizeListEnumPos){
			isCameraExist = pos == defaultCameraSizeListEnumPos;
			if(isCameraExist){
				break;
			}
		}
		
		return isCameraExist;
	}
	
	private void setCameraSize(List<Camera.Size> supported
			, int[][] local
			, int localNum
			, int[][][] cameraSizeList
			, int maxNum
			, int screenType){
	    setCameraSize(supported, local, localNum, cameraSizeList,
	            maxNum, screenType, 0, null);
	}
	private void setCameraSize(List<Camera.Size> supported
			, int[][] local
			, int localNum
			, int[][][] cameraSizeList
			, int maxNum
			, int screenType
			, int[] orderList){
		setCameraSize(supported, local, localNum, cameraSizeList,
				maxNum, screenType, 0, orderList);
	}
	private void setCameraSize(List<Camera.Size> supported
			, int[][] local
			, int localNum
			, int[][][] cameraSizeList
			, int maxNum
			, int screenType
			, int cameraSizeIndex){
		setCameraSize(supported, local, localNum, cameraSizeList,
                maxNum, screenType, cameraSizeIndex, null);
	}
	
	private void setCameraSize(List<Camera.Size> supported
			, int[][] local
			, int localNum
			, int[][][] cameraSizeList
			, int maxNum
			, int screenType
			, int cameraSizeIndex
			, int[] orderList){
		if(supported == null || cameraSizeIndex >= localNum){
			return;
		}
		// Start indexes at or past _2112_1188 keep at most two entries.
		if(cameraSizeIndex >= CameraSize._2112_1188.ordinal()){
			maxNum = 2;
		}
		
		int count = 0;
		int[] screenTypeList = new int[3];
		Arrays.fill(screenTypeList, -1);
		// screenType is a bit mask: 1 enables type 0, 2 enables type 1, 4 enables type 2.
		screenTypeList[0] = (((screenType & 1) ==  1) ? 0 : -1);
		screenTypeList[1] = (((screenType & 2) ==  2) ? 1 : -1);
		screenTypeList[2] = (((screenType & 4) ==  4) ? 2 : -1);
		int activeScreenType = -1;
		int isize = supported.size();
		int orderListIndex = 0;
		// walk the supported sizes starting from the largest one
		boolean backwardable = !isSupportedListLargeToSmall(supported);
		
		for(int j = backwardable ? isize-1 : 0
				;(backwardable && j>=0) || (!backwardable && j<isize)
				; j = (backwardable ? j-1 : j+1))
		{
			Camera.Size tempSize =  supported.get(j);
			int finalIndex = -1;
			
			if(orderList != null
					&& orderListIndex < orderList.length){
				cameraSizeIndex = orderList[orderListIndex];
			}
			for(int i = cameraSizeIndex, k = localNum
					;i<localNum
					; i++){
				k--;
				// Both directions cover local rows cameraSizeIndex to localNum-1. The scan goes
				// upward when supported is walked from its end, and downward otherwise.
				int tempIndex = backwardable ? i : k;
				// The snapshot check runs first and records a position as a side effect for every
				// row it reaches, even rows rejected by the later tests, so reordering this
				// condition changes what gets recorded.
				if((CameraCustomizeFeature.isNeedToSetVideoSnapshotSize()
						&& setVideoSnapshotSize(tempIndex))
						|| local[tempIndex][3] < 0
						|| (activeScreenType < 0 
								? !isSupportedScreenType(screenTypeList
								, local[tempIndex][3])
								: (local[tempIndex][3] != activeScreenType)))
				{
					continue;
				}
				boolean isCameraExist = (tempSize.width == local[tempIndex][0])
						&& (tempSize.height == local[tempIndex][1]);
				if(!isCameraExist){
					continue;
				}
				finalIndex = tempIndex;
				activeScreenType = activeScreenType < 0 ? local[tempIndex][3] : activeScreenType;
				// After each match the wanted screen type moves to the next enabled one, so
				// matches alternate types. With screenType 5 (types 0 and 2) the order is 0, 2, 0.
				// With one type enabled it stays fixed.
				activeScreenType = getNextScreenType(screenTypeList, activeScreenType);
				break;
			}
			if(finalIndex >= 0){
				// Row 0 holds the local index, row 1 holds local[..][2] and row 3 holds the screen
				// type. Row 2 is left as the caller set it.
				cameraSizeList[mCameraId][0][count] = finalIndex;
				cameraSizeList[mCameraId][1][count] = local[finalIndex][2];
				cameraSizeList[mCameraId][3][count] = local[finalIndex][3]; // screen type
				count++;
				// Each order list entry serves two matches. With orderList {4, 9}, the first two
				// searches start at local row 4 and later ones at 9.
				if(count % 2 == 0){
					orderListIndex++;
				}
			}
			if(count >= maxNum){
				return;
			}
		}
	}

	private boolean isSupportedScreenType(int[] screenTypeList, int i) {
		return screenTypeList[i] >= 0;
	}

	private int getNextScreenType(int[] screenTypeList, int ratio) {
		if (screenTypeList != null) {
			int nextScreenType = ratio;
			// Wraps to 0 past the end. It ends only because it is called after a match, when at
			// least one entry is enabled.
			for (int i = (nextScreenType + 1);; i++) {
				if (i >= screenTypeList.length) {
					i = 0;
				}
				if (screenTypeList[i] >= 0) {
					nextScreenType = i;
					break;
				}
			}
			return nextScreenType;
		}
		return 0;
	}
	
	// record the video snapshot size positions; returns true when the size is to be skipped
	private boolean setVideoSnapshotSize(int cameraSize){
		// Records the snapshot position. When Utility.isDevicePadFone2Series() holds, slots 0 and
		// 1 are then skipped as camera sizes, but slot 2 never is.
		if(cameraSize == CameraCustomizeFeature.getVideoSnapShotEnumPos(1)){
				sDEF_VIDEO_SNAPSHOT_LIST[1] = CameraCustomizeFeature.getVideoSnapShotEnumPos(1);
				if(Utility.isDevicePadFone2Series()){
					return true;
				}
		}
		if(cameraSize == CameraCustomizeFeature.getVideoSnapShotEnumPos(0)){
				sDEF_VIDEO_SNAPSHOT_LIST[0] = CameraCustomizeFeature.getVideoSnapShotEnumPos(0);
				if(Utility.isDevicePadFone2Series()){
					return true;
				}
		}
		if(cameraSize == CameraCustomizeFeature.getVideoSnapShotEnumPos(2)){
				sDEF_VIDEO_SNAPSHOT_LIST[2] = CameraCustomizeFeature.getVideoSnapShotEnumPos(2);
		}
		return false;
	}
}
