/*
 * Saves the camera settings held in mParam and the professional settings held in mProConfig to two
 * app-private files with Java object serialization, and restores them when applyParams runs.
 * applyParams first reads the version float near the head of the settings file. It then either
 * resets both sets, upgrades them and saves the result at once, or loads them as they are. Apart
 * from the two legacy readers, reads and writes are driven by the mCamParamItems table: names are
 * visited in enum order, and the matching entry's store type picks the stream call, so both
 * directions must visit the same items in the same order. The getParam*Value methods turn fields
 * into stored values (enum ordinals, 1 or 0 flags, paramKeys positions), and the assignParamValue
 * overloads turn them back, passing loaded ints through mParamChecker or a bounds check first.
 */
package com.teltario.camera;

import android.content.Context;
import android.util.Log;

import com.teltario.camera.CamParamManager.ParamItemName.CamParamItemName;
import com.teltario.camera.CamParamManager.ParamItemName.ProCamParamItemName;
import com.teltario.camera.config.AntiBanding;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.DelayTime;
import com.teltario.camera.config.DisplayType;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.FocusMode;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.ImageOptimizer;
import com.teltario.camera.config.JpegQuality;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PowerSaving;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.SelfShotsFace;
import com.teltario.camera.config.ShutterMode;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.SlowMotion480P;
import com.teltario.camera.config.SlowMotion720P;
import com.teltario.camera.config.TimeLapseInterval;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.config.WhiteBalance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Overrides the load, save, stream-writing and dispatch entry points of CamParamManager, and keeps
 * the type table and value conversions those entry points share.
 */
class ParamManager extends CamParamManager {
	/**
	 * Validator for loaded ints. assignParamValue(int) sends most enum ordinals, counters and 0/1
	 * flags through it, including the pro focus length, temperature and metering mode, so it must
	 * be set while any load runs; onDispatch clears it.
	 */
	protected CamParamItemChecker mParamChecker = null;
	/** Version stamped in the parameter file, as checkVersion last read it. */
	private float mParamVersionInFile;

	/**
	 * The param argument is cast to CameraParam before it reaches the superclass, so at run time
	 * it must be a CameraParam or construction throws ClassCastException.
	 */
	public ParamManager(CamParam param, ProConfig proconfig) {
		super((CameraParam) param, proconfig);
		mParamChecker = new CamParamItemChecker();
	}

	/* Load parameter settings from storage. */
	@Override
	public void applyParams(Context context, boolean wait) {
		// Only the camera settings file is version-checked. The pro settings file carries no
		// version of its own, so whether it is loaded, upgraded or reset always follows the status
		// found here.
		CheckStatus status = checkVersion(context,
				CamParam.getParamStoreFileName());
		// Holds the float read by this checkVersion call only when the call got that far. For the
		// reset statuses it keeps whatever an earlier call stored (0 on a fresh instance), and in
		// those cases it is used only in the log line.
		float verionInFile = getParamVersionInFile();
		boolean isLoadSuccess = false;
		boolean isUpgradeSuccess = false;

		//Default action.
		switch (status) {
			// Cannot check, set default action to re-created new settings.
			case CONTEXT_NULL:
			// Every status that leaves no readable version resets both setting sets without
			// reading either file; a null mProConfig is tolerated here.
			case IO_ERROR:
			case PARAM_FILE_NOT_FOUND:
			case EXCEPTION_OCCUR:
			case NO_VERSION_INFO:
				resetParamToDefault(context);
				if (mProConfig != null) {
					mProConfig.resetToDefaults();
				}
				break;

			//Upgrade.
			case PHASE_OUT_VERSION:
			// A file at or below 6.7 (PHASE_OUT_VERSION) or between 6.7 and 6.8 (OLD_VERSION, for
			// example 6.75) goes through upgradeToCurrentParam, which picks the reader from
			// verionInFile. A successful upgrade is saved at once, and that save writes the
			// current 6.8 as the version.
			case OLD_VERSION:
				isUpgradeSuccess = upgradeToCurrentParam(context, verionInFile);
				if (isUpgradeSuccess) {
					saveParam(context, true);
				} else {
					// A failed reader may already have assigned some mParam fields before it
					// stopped; resetParamToDefault is called after it.
					resetParamToDefault(context);
					Log.w("CameraApp", "param manager, param, upgrade not completely");
				}

				// The pro upgrade runs whether or not the camera upgrade succeeded. It reuses the
				// camera file's version, since the pro file has none, and its success and failure
				// are handled separately.
				isUpgradeSuccess = upgradeToCurrentProParam(context, verionInFile);
				if (isUpgradeSuccess) {
					saveProParam(context, true);
				} else {
					if (mProConfig != null) {
						mProConfig.resetToDefaults();
					}
					Log.w("CameraApp", "param manager, param(pro), upgrade not completely");
				}
				break;

			//Load stored settings.
			case CORRECT_VERSION:
				// With a matching version, both files are read with the current table. Each one
				// that fails to load is reset on its own, so a broken pro file does not cost the
				// camera settings.
				isLoadSuccess = loadParam(context, wait);
				if (!isLoadSuccess) {
					resetParamToDefault(context);
				}
				isLoadSuccess = loadProParam(context, wait);
				if (!isLoadSuccess) {
					if (mProConfig != null) {
						mProConfig.resetToDefaults();
					}
				}
				break;
		}

		// Runs after every branch, the reset paths included.
		loadTempParam(context);

		// Logs the status, the version read from the file and the current version 6.8 that saves
		// write.
		Log.d("CameraApp", "param manager, " + String.format("param init, "
				+ "status=%s, version(file, current)=%s,%s", status.toString(),
				verionInFile, 6.8f));
	}

	/* Save Parameters setting */
	@Override
	public void saveParams(Context context, boolean wait) {
		// Each call opens and replaces its own file, camera settings first. Both calls catch their
		// own errors, so a failure in the first does not stop the second.
		saveParam(context, wait);
		saveProParam(context, wait);
	}

	/**
	 * Loads with the current version 6.8, the path applyParams takes for CORRECT_VERSION.
	 */
	protected boolean loadParam(Context context, boolean wait) {
		return loadParam(context, wait, 6.8f);
	}

	/**
	 * Same for the pro file, where the version decides which table entries are read.
	 */
	protected boolean loadProParam(Context context, boolean wait) {
		return loadProParam(context, wait, 6.8f);
	}

	/* Save Parameters setting */

	protected void saveParam(Context context, boolean wait) {
		// With no context, nothing is written and no error is reported.
		if (context == null) {
			return;
		}
		FileOutputStream fileOutput = null;
		try {
			// MODE_PRIVATE replaces any existing file, so the old contents are gone once this open
			// succeeds, even if writeParams later stops part way.
			fileOutput = context.openFileOutput(CamParam.getParamStoreFileName(), Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			Log.v("CameraApp", "param manager, error saving param\n");
			return;
		}

		// The anonymous Runnable can only capture a final local, hence the copy.
		final FileOutputStream fileOutputFinal = fileOutput;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				writeParams(fileOutputFinal);
			}
		}, "thread-save-param");
		thread.run();

		if (wait) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes three sections in a fixed order: the basic items with one stream call each, then one
	 * int[] of the numeric INT items, then one int[] of flags as 1 or 0. loadParam reads the same
	 * three sections in the same order, so any change here must be mirrored there. A null stream
	 * writes nothing and reports nothing.
	 */
	@Override
	public void writeParams(OutputStream fileOutput) {
		ObjectOutputStream output = null;
		try {
			if (fileOutput != null) {
				output = new ObjectOutputStream(fileOutput);
			}
			if (output != null) {
				ParamItem item;

				//Basic parameter.
				CamParamItemName name;
				// The START and END names are bounds only and are never stored. Every name
				// strictly between them is visited in enum declaration order, which is the order
				// in the file. checkVersion reads an int, a boolean and then the version float
				// from the head, so the basic section must begin with an INT item, a BOOLEAN item
				// and the FLOAT VERSION item, in that order.
				for (int i = CamParamItemName.BASIC_PARAM_START.ordinal() + 1;
						i < CamParamItemName.BASIC_PARAM_END.ordinal(); i++) {
					name = CamParamItemName.values()[i];
					// Names with no table entry accepting 6.8 come back null and are skipped.
					// loadParam skips the same names, so they take no room in the file.
					item = getParamItem(name, 6.8f);
					if (item != null) {
						CamParamStoreType type = item.getStoreType();
						float saveValue;
						switch (type) {
							case INT:
								// getParamIntValue stores enum ordinals here, so a stored number
								// is a position in that enum's declaration order.
								output.writeInt(getParamIntValue(item.getItemName()));
								break;
							case BOOLEAN:
								output.writeBoolean(getParamBooleanValue(item.getItemName()));
								break;
							case FLOAT:
								saveValue = getParamFloatValue(item.getItemName());
								// Only the VERSION item is logged; the value written is the same
								// either way.
								if (CamParamItemName.VERSION == item.getItemName()) {
									Log.d("CameraApp", "param manager, "
											+ String.format("save param, write "
														+ "version to file=%s", saveValue));
								}
								// For VERSION, getParamFloatValue returns the constant 6.8 rather
								// than mParam.mVersion, so the stamped version is always the
								// current one.
								output.writeFloat(saveValue);
								break;

							case INT_ARRAY:
							case INT_TWO_DIMENSION_ARRAY:
							case SIZE:
							case SIZE_ARRAY:
							case SIZE_TWO_DIMENSION_ARRAY:
							case STRING:
							case CALENDAR:
							case BOOLEAN_ARRAY:
								// These types go out as serialized objects from getParamValue,
								// which first turns Mode and Flash enums and TAE flags into int
								// arrays. loadParam casts each object back to the type named by
								// the store type.
								output.writeObject(getParamValue(item.getItemName()));
								break;

							// Store types not listed write nothing, and loadParam's default branch
							// reads nothing for them, which keeps the two streams aligned.
							default:
								break;
						}
					}
				}

				//Numeric parameter.
				int numberParam[];
				// Only INT items in the numeric range are collected, and each item's slot is its
				// rank among them. For a range holding A (INT), B (any other type) and C (INT),
				// the array is [A, C].
				int i = CamParamItemName.NUMERIC_PARAM_START.ordinal() + 1;
				int end = CamParamItemName.NUMERIC_PARAM_END.ordinal();
				List<Integer> storeArray = new ArrayList<Integer>();
				for (; i < end; i++) {
					name = CamParamItemName.values()[i];
					item = getParamItem(name, 6.8f);
					if (item != null) {
						CamParamStoreType type = item.getStoreType();
						switch (type) {
							case INT:
								storeArray.add(getParamIntValue(item.getItemName()));
								break;
							default:
								break;
						}
					}
				}
				// The boxed list is copied into a plain int[] because loadParam casts the object
				// it reads to int[].
				numberParam = new int [storeArray.size()];
				for (i = 0; i < storeArray.size(); i++) {
					numberParam[i] = storeArray.get(i);
				}
				// Written even when empty, so loadParam's readObject for this section always finds
				// an object.
				output.writeObject(numberParam);

				//Boolean parameter.
				i = CamParamItemName.BOOLEAN_PARAM_START.ordinal() + 1;
				end = CamParamItemName.BOOLEAN_PARAM_END.ordinal();
				List<Integer> booleanArray = new ArrayList<Integer>();
				for (; i < end; i++) {
					name = CamParamItemName.values()[i];
					item = getParamItem(name, 6.8f);
					if (item != null) {
						CamParamStoreType type = item.getStoreType();
						switch (type) {
							case INT:
								booleanArray.add(getParamIntValue(item.getItemName()));
								break;
							default:
								break;
						}
					}
				}
				numberParam = new int [booleanArray.size()];
				for (i = 0; i < booleanArray.size(); i++) {
					numberParam[i] = booleanArray.get(i);
				}
				output.writeObject(numberParam);

				// Closing the ObjectOutputStream also closes the FileOutputStream under it.
				output.flush();
				output.close();

				Log.v("CameraApp", "param manager, save param finished.\n");
			}
		} catch (Exception e) {
			Log.e("CameraApp", "param manager, error saving param\n", e);
			// Closes the outer stream if it exists, otherwise the raw file stream. The partly
			// written file stays on disk, and a later load that reaches the cut-off point fails
			// and returns false.
			if (output != null || fileOutput != null) {
				try {
					(output != null ? output : fileOutput).close();
				} catch (Exception e2) {
					Log.e("CameraApp", "param manager, fail to close the output stream", e2);
				}
			}
		}
	}

	/**
	 * Writes the pro file. For each pro name in enum declaration order, an INT item goes out
	 * through writeInt and a STRING item through writeObject. The file has no header or version,
	 * so loadProParam depends on the same names and types being visited in the same order.
	 */
	protected void saveProParam(Context context, boolean wait) {
		if (context == null) {
			return;
		}
		FileOutputStream fileOutput = null;
		try {
			fileOutput = context.openFileOutput(ProConfig.getParamFileName(), Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			Log.v("CameraApp", "param manager, error saving param\n");
			return;
		}

		final FileOutputStream fileOutputFinal = fileOutput;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				ObjectOutputStream output = null;
				try {
					if (fileOutputFinal != null) {
						output = new ObjectOutputStream(fileOutputFinal);
					}
					if (output != null) {
						ParamItem item;
						// values() order is the file order; loadProParam walks the same values()
						// array.
						for (ParamItemName.ProCamParamItemName name : ParamItemName.ProCamParamItemName.values()) {
							item = getParamItem(name, 6.8f);
							if (item != null) {
								CamParamStoreType type = item.getStoreType();
								switch (type) {
									case INT:
										// Range settings go out as their position in paramKeys,
										// and focus length and temperature as numbers parsed from
										// their strings. A non-numeric string throws
										// NumberFormatException there, and the catch below handles
										// it, leaving the file partly written.
										output.writeInt(getParamIntValue(item.getItemName()));
										break;

									case STRING:
										// SHUTTER_SPEED is the only STRING pro item in the table.
										output.writeObject(getParamValue(item.getItemName()));
										break;

									default:
										break;
								}
							}
						}
						output.flush();
						output.close();

						Log.v("CameraApp", "param manager, save pro param finished.\n");
					}
				} catch (Exception e) {
					Log.e("CameraApp", "param manager, error saving param\n", e);
					// Same close handling as writeParams. A pro file that is cut short makes its
					// next load fail, and the pro settings are then reset.
					if (output != null || fileOutputFinal != null) {
						try {
							(output != null ? output : fileOutputFinal).close();
						} catch (Exception e2) {
							Log.e("CameraApp", "param manager, fail to close the output stream", e2);
						}
					}
				}
			}
		}, "thread-save-pro-param");
		thread.run();

		if (wait) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the file when its stream header cannot be read, e.g. an empty or cut-off file.
	 */
	private static ObjectInputStream openObjectInput(File datafile) throws IOException {
		FileInputStream fileInput = new FileInputStream(datafile);
		try {
			// The ObjectInputStream constructor reads and checks the serialization header at once,
			// so a file too short for the header fails here rather than on the first read.
			return new ObjectInputStream(fileInput);
		} catch (IOException e) {
			fileInput.close();
			throw e;
		}
	}

	/**
	 * Reads only the head of the settings file (an int, a boolean, then the version float) and
	 * classifies the version against the current 6.8. Every failure to open or read is reported as
	 * NO_VERSION_INFO, which applyParams treats like a missing file.
	 */
	protected CheckStatus checkVersion(Context context, String fileName) {
		CheckStatus status = null;
		if (context == null) {
			status = CheckStatus.CONTEXT_NULL;
		} else {
			// getFileStreamPath resolves the name inside the app's private files directory, where
			// openFileOutput writes.
			File datafile = context.getFileStreamPath(fileName);
			if (datafile == null || datafile.exists() == false) {
				status = CheckStatus.PARAM_FILE_NOT_FOUND;
			} else {
				ObjectInputStream input = null;
				long time = System.currentTimeMillis();
				try {
					// The first two values are read only to move past them to the version float.
					input = openObjectInput(datafile);

					// Numeric parameters.
					input.readInt();    // mCameraId
					// Basic parameters.
					input.readBoolean();    // mPadmodeLandscape
					// Parameter version in file.
					mParamVersionInFile = input.readFloat();
					Log.d("CameraApp", "param manager, param init, versionInFile=" + mParamVersionInFile);
					// Examples: 6.7 or 5.0 gives PHASE_OUT_VERSION, 6.75 gives OLD_VERSION and 6.8
					// gives CORRECT_VERSION. A value such as 6.9, or NaN, which fails every
					// comparison, falls to NO_VERSION_INFO and so to defaults.
					if (mParamVersionInFile <= 6.7f) {
						status = CheckStatus.PHASE_OUT_VERSION;
					} else if (mParamVersionInFile > 6.7f
							&& mParamVersionInFile < 6.8f) {
						status = CheckStatus.OLD_VERSION;
					} else if (mParamVersionInFile == 6.8f) {
						status = CheckStatus.CORRECT_VERSION;
					} else {
						status = CheckStatus.NO_VERSION_INFO;
					}

					input.close();
				} catch (Exception e) {
					Log.e("CameraApp", "param manager, error checking version");
					if (input != null) {
						try {
							input.close();
						} catch (Exception e2) {
							Log.e("CameraApp", "param manager, fail to close the input stream", e2);
						}
					}
					// A short file, a non-serialized file, or one whose head holds other types
					// ends up here as NO_VERSION_INFO.
					status = CheckStatus.NO_VERSION_INFO;
				}
				Log.v("CameraApp", "param manager, "
						+ String.format("checkVersion time usage=%s",
								System.currentTimeMillis() - time));
			}
		}
		return status;
	}

	/**
	 * Files at or below 6.7 use the fixed-layout legacy reader; files between 6.7 and 6.8 use the
	 * table-driven loadParam, which is given the file's version.
	 */
	protected boolean upgradeToCurrentParam(Context context, float version) {
		boolean isConverted = false;
		if (version <= 6.7f) {
			isConverted = upgradePhaseOutVersionToCurrentParam(context);
		} else {
			isConverted = loadParam(context, false, version);
		}
		return isConverted;
	}

	/**
	 * Same split for the pro file, decided by the camera file's version.
	 */
	protected boolean upgradeToCurrentProParam(Context context, float version) {
		boolean isConverted = false;
		if (version <= 6.7f) {
			isConverted = upgradePhaseOutVersionToCurrentProParam(context);
		} else {
			isConverted = loadProParam(context, false, version);
		}
		return isConverted;
	}

	/**
	 * Reads the legacy settings layout in one fixed order, with no table and no range checks on
	 * most values. Any exception, such as a bad cast, an ordinal outside its enum or a short file,
	 * makes it return false, though fields already assigned keep their new values. It is reached
	 * only after checkVersion found the file, so the context is non-null.
	 */
	private boolean upgradePhaseOutVersionToCurrentParam(Context context) {
		boolean isConverted = false;
		int i;
		int n;
		File datafile = context.getFileStreamPath(CamParam.getParamStoreFileName());
		if (datafile != null && datafile.exists()) {
			ObjectInputStream input = null;
			long time = System.currentTimeMillis();
			try {
				input = openObjectInput(datafile);
				if (input != null) {
					int index = 0;
					int[] enumIndex;

					// Numeric parameters.
					mParam.mCameraId = input.readInt();

					// Basic parameters.
					mParam.mPadmodeLandscape = input.readBoolean();

					// Parameter version in file.
					mParam.mVersion = input.readFloat();

					// Camera resolution and settings.
					mParam.mCamSize = (Size[][])input.readObject();
					mParam.mCamGifSize = (Size[][])input.readObject();
					mParam.mVideoSize = (Size[][])input.readObject();
					mParam.mVideoEffectSize = (Size)input.readObject();
					mParam.mVideoLowLightSize = (Size)input.readObject();
					mParam.mVideoLandscapeSize = (Size)input.readObject();
					mParam.mTurboSize = (Size[])input.readObject();
					mParam.mTimeShiftSize = (Size)input.readObject();
					mParam.mXFalshSupportedSize = (Size)input.readObject();
					mParam.mLiveEffectSize = (Size[])input.readObject();

					// Boolean array settings.
					mParam.mClingDismiss = (boolean[])input.readObject();

					// Mode.
					int[][] enumModeIndex = (int[][])input.readObject();
					// Each row gets sCameraMINNum columns. A null row in the file stays a row of
					// nulls, and a non-null row shorter than sCameraMINNum throws and fails the
					// upgrade.
					mParam.mMode = new Mode[enumModeIndex.length][CamParam.sCameraMINNum];
					for (i = 0, n = enumModeIndex.length; i < n; i++) {
						if (enumModeIndex[i] == null) {
							continue;
						}
						for (int j = 0; j < CamParam.sCameraMINNum; j++) {
							// Ordinals are used unchecked, so a number outside Mode's range throws
							// and fails the whole upgrade.
							mParam.mMode[i][j] = Mode.values()[enumModeIndex[i][j]];
						}
					}

					// Flash
					int[] enumFlashIndex = (int[])input.readObject();
					mParam.mFlash = new Flash[enumFlashIndex.length];
					for (i = 0, n = enumFlashIndex.length; i < n; i++) {
						mParam.mFlash[i] = Flash.values()[enumFlashIndex[i]];
					}

					// ISO
					int enumISOIndex = input.readInt();
					// In this layout ISO is a lone int, not part of the enum array below.
					mParam.mISO = ISO.values()[enumISOIndex];

					// Other enum parameter.
					enumIndex = (int[])input.readObject();
					// Fixed positions: 0 is white balance, 1 to 18 are the enums from delay time
					// to JPEG quality in the order below, 19 and 20 are the floating shutter
					// position, 21 is the rated count and 22 is the update notification random. An
					// array with fewer than 21 entries throws outside the inner try and fails the
					// upgrade.
					index = 0;
					mParam.mWB = WhiteBalance.values()[enumIndex[index]];
					mParam.mDelayTime = DelayTime.values()[enumIndex[++index]];
					mParam.mBurst = Burst.values()[enumIndex[++index]];
					mParam.mEffect = Effect.values()[enumIndex[++index]];
					mParam.mSaveTo = SaveTo.values()[enumIndex[++index]];
					mParam.mPowerSaving = PowerSaving.values()[enumIndex[++index]];
					mParam.mPreviewTime = PreviewTime.values()[enumIndex[++index]];
					mParam.mAntiBanding = AntiBanding.values()[enumIndex[++index]];
					mParam.mVolumeKey = VolumeKey.values()[enumIndex[++index]];
					mParam.mTimeLapseInterval = TimeLapseInterval.values()[enumIndex[++index]];
					mParam.mSelfShotsFace = SelfShotsFace.values()[enumIndex[++index]];
					mParam.mSlowMotion480P = SlowMotion480P.values()[enumIndex[++index]];
					mParam.mSlowMotion720P = SlowMotion720P.values()[enumIndex[++index]];
					mParam.mMenuType = MenuType.values()[enumIndex[++index]];
					mParam.mDisplayType = DisplayType.values()[enumIndex[++index]];
					mParam.mFocusMode = FocusMode.values()[enumIndex[++index]];
					mParam.mShutterMode = ShutterMode.values()[enumIndex[++index]];
					mParam.mImageOptimizer = ImageOptimizer.values()[enumIndex[++index]];
					mParam.mJpegQuality = JpegQuality.values()[enumIndex[++index]];
					mParam.mXFlashFloatingShutterPosition[0] = enumIndex[++index];
					mParam.mXFlashFloatingShutterPosition[1] = enumIndex[++index];
					// Positions 21 and 22 may be missing. The index is incremented before each
					// access, so with 22 entries the rated count is set and the random value keeps
					// its prior value, while with 21 entries both keep theirs.
					// ArrayIndexOutOfBoundsException is a subclass of IndexOutOfBoundsException,
					// so the overrun is absorbed here.
					try {
						mParam.mRatedCount = enumIndex[++index];
						mParam.mUpdateNotiRandom = enumIndex[++index];
					} catch (IndexOutOfBoundsException e) {
					}

					// Other int array parameter.
					mParam.mBeautyProp = (int[])input.readObject();

					// Other boolean array parameter.
					mParam.mSmartSceneHintShown = (boolean[]) input.readObject();
					mParam.mAutoUploadSetting = (boolean[]) input.readObject();

					// Numeric parameters.
					mParam.mEV = input.readInt();

					// Boolean parameters.
					int[] booleanArray = (int[])input.readObject();
					// Flags are ints, and only 1 means true. Fixed positions: 0 and 1 are the
					// camera and video TAE entries, 2 to 19 are the flags from thunder burst to
					// time stamp in the order below, and 20 to 22 are the optional tail. Fewer
					// than 20 entries fails the upgrade.
					index = 0;
					mParam.mTAE[MenuType.MENU_CAMERA.ordinal()] = (booleanArray[index] == 1)? true : false;
					mParam.mTAE[MenuType.MENU_VIDEO.ordinal()] = (booleanArray[++index] == 1)? true : false;
					mParam.mThunderBurst = (booleanArray[++index] == 1)? true : false;
					mParam.mVideoStabilizerEnable = (booleanArray[++index] == 1)? true : false;
					mParam.mVideoOptimizationEnable = (booleanArray[++index] == 1)? true : false;
					mParam.mGPSEnable = (booleanArray[++index] == 1)? true : false;
					mParam.mSDCardFirst = (booleanArray[++index] == 1)? true : false;
					mParam.mFaceDetection = (booleanArray[++index] == 1)? true : false;
					mParam.mFlippedOn = (booleanArray[++index] == 1)? true : false;
					mParam.mShuttterSoundOn = (booleanArray[++index] == 1)? true : false;
					mParam.mShutterAnimationOn = (booleanArray[++index] == 1)? true : false;
					mParam.mSmartBrightnessOn = (booleanArray[++index] == 1)? true : false;
					mParam.mBurstReviewOn = (booleanArray[++index] == 1)? true : false;
					mParam.mBeautyEnable = (booleanArray[++index] == 1)? true : false;
					mParam.mPartyMode = (booleanArray[++index] == 1)? true : false;
					mParam.mEISMode = (booleanArray[++index] == 1)? true : false;
					mParam.mXFlashFloatingShutterEnable = (booleanArray[++index] == 1)? true : false;
					mParam.mRotateImageOn = (booleanArray[++index] == 1)? true : false;
					mParam.mPromptZenCircleOn = (booleanArray[++index] == 1)? true : false;
					mParam.mTimeStampOn = (booleanArray[++index] == 1)? true : false;
					// Positions 20 to 22 may be missing; the first missing one stops the rest, and
					// those fields keep their values.
					try {
						mParam.mIsRated = (booleanArray[++index] == 1)? true : false;
						mParam.mZenCircleToastDismiss = (booleanArray[++index] == 1)? true : false;
						mParam.mIsFirstLeave = (booleanArray[++index] == 1)? true : false;
					} catch (IndexOutOfBoundsException e) {
					}

					// Save capture camera mode.
					mParam.mLastCaptureCameraMode = Mode.values()[input.readInt()];

					// Burst bucket id.
					mParam.mBurstBucketId = (String)input.readObject();

					// Update checking date.
					try {
						mParam.mUpdateCheckDate = (Calendar)input.readObject();
						mParam.mCameraLaunchDate = (Calendar)input.readObject();
					} catch (Exception e) {
					}

					input.close();

					Log.v("CameraApp", "param manager, "
							+ String.format("convertPhaseOutVersion time usage=%s",
									System.currentTimeMillis() - time));
					// Set only after every mandatory value has been read.
					isConverted = true;
				}
			} catch (Exception e) {
				Log.e("CameraApp", "param manager, error loading param", e);
				if (input != null) {
					try {
						input.close();
					} catch (Exception e2) {
						Log.e("CameraApp", "param manager, fail to close the input stream", e2);
					}
				}
			}
		}
		return isConverted;
	}

	/**
	 * Reads the legacy pro layout: two strings, an int[] of metering-mode ordinal, colour
	 * temperature and focus length, six ints that are positions in paramKeys, and an int[] of
	 * histogram and gradienter flags. Any failure returns false and applyParams resets the pro
	 * settings, though fields assigned before the failure keep their values.
	 */
	private boolean upgradePhaseOutVersionToCurrentProParam(Context context) {
		boolean isSuccess = false;
		if (context == null) {
			return isSuccess;
		}
		File datafile = context.getFileStreamPath(ProConfig.getParamFileName());
		if (datafile == null || datafile.exists() == false) {
			return isSuccess;
		}
		ObjectInputStream input = null;
		long time = System.currentTimeMillis();
		try {
			input = openObjectInput(datafile);

			if (input != null) {
				int[] enumIndex;
				int index = 0;

				mProConfig.focusLength = (String)input.readObject();
				mProConfig.shutterSpeed = (String)input.readObject();
				enumIndex = (int[])input.readObject();
				index = 0;
				mProConfig.meteringMode = ProConfig.MeteringMode.values()[enumIndex[index]];
				// The temperature and focus length numbers are kept as decimal strings, the form
				// mProConfig holds them in.
				mProConfig.colorTemperature = String.valueOf(enumIndex[++index]);
				mProConfig.focusLength = String.valueOf(enumIndex[++index]);
				// The legacy file stores pro ranges as list indices. An index outside
				// paramKeys throws here, the whole legacy pro upgrade fails, and the caller
				// applies the hard-coded values.
				mProConfig.saturation = paramKeys.get(input.readInt());
				mProConfig.contrast = paramKeys.get(input.readInt());
				mProConfig.sharpness = paramKeys.get(input.readInt());
				mProConfig.denoise = paramKeys.get(input.readInt());
				// WDR is held as an int, so its paramKeys entry must also parse as an integer, or
				// NumberFormatException fails the upgrade.
				mProConfig.wdrLevel = Integer.parseInt(paramKeys.get(input.readInt()));
				mProConfig.detailEnhance = paramKeys.get(input.readInt());

				// Only 1 counts as true; position 0 is the histogram and position 1 the
				// gradienter.
				int[] booleanArray = (int[])input.readObject();
				index = 0;
				mProConfig.histogram = (booleanArray[index] == 1)? true : false;
				mProConfig.gradienter = (booleanArray[++index] == 1)? true : false;

				input.close();

				Log.v("CameraApp", "param manager, "
						+ String.format("loadProfessionalParam time usage=%s",
								System.currentTimeMillis() - time));
				isSuccess = true;
			}
		} catch (Exception e) {
			Log.e("CameraApp", "param manager, error loadProfessionalParam", e);
			if (input != null) {
				try {
					input.close();
				} catch (Exception e2) {
					Log.e("CameraApp", "param manager, fail to close the input stream", e2);
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Reads the pro file in the same walk saveProParam writes it, but chooses items by the given
	 * version, using only the table entries whose isSupportVersion accepts it.
	 */
	private boolean loadProParam(Context context, boolean wait, float version) {
		boolean isSuccess = false;
		if (context == null) {
			return isSuccess;
		}
		File datafile = context.getFileStreamPath(ProConfig.getParamFileName());
		if (datafile == null || datafile.exists() == false) {
			return isSuccess;
		}
		ObjectInputStream input = null;
		long time = System.currentTimeMillis();
		try {
			input = openObjectInput(datafile);

			if (input != null) {
				ParamItem item;
				for (ParamItemName.ProCamParamItemName name : ParamItemName.ProCamParamItemName.values()) {
					// A name whose entry does not accept this version is skipped without reading,
					// and its field keeps its current value.
					item = getParamItem(name, version);
					if (item != null) {
						CamParamStoreType type = item.getStoreType();
						switch (type) {
							case INT:
								// Ints go through assignParamValue(int), which checks them or maps
								// range positions through paramKeys with a fallback.
								assignParamValue(name, input.readInt());
								break;

							case FLOAT:
								// assignParamValue(float) handles only VERSION, so a pro float
								// would be read and dropped, which still keeps the stream position
								// right.
								assignParamValue(name, input.readFloat());
								break;

							case STRING:
								// If the stored object does not match the cast, ClassCastException
								// is thrown and the load returns false.
								assignParamValue(name, (String)input.readObject());
								break;

							default:
								break;
						}
					}
				}

				input.close();

				Log.v("CameraApp", "param manager, "
						+ String.format("loadProfessionalParam time usage=%s",
								System.currentTimeMillis() - time));
				isSuccess = true;
			}
		} catch (Exception e) {
			Log.e("CameraApp", "param manager, error loadProfessionalParam", e);
			if (input != null) {
				try {
					input.close();
				} catch (Exception e2) {
					Log.e("CameraApp", "param manager, fail to close the input stream", e2);
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Reads the three sections writeParams produces. A failure in any section returns false, but
	 * items assigned before it keep their loaded values until the caller resets them.
	 */
	private boolean loadParam(Context context, boolean wait, float version) {
		boolean isSuccess = false;
		if (context == null) {
			return isSuccess;
		}
		File datafile = context.getFileStreamPath(CamParam.getParamStoreFileName());
		if (datafile == null || datafile.exists() == false) {
			return isSuccess;
		}
		ObjectInputStream input = null;
		long time = System.currentTimeMillis();
		try {
			input = openObjectInput(datafile);

			if (input != null) {
				ParamItem item;

				//Basic parameter.
				CamParamItemName name;
				for (int i = CamParamItemName.BASIC_PARAM_START.ordinal() + 1;
						i < CamParamItemName.BASIC_PARAM_END.ordinal(); i++) {
					name = CamParamItemName.values()[i];
					// The same names are chosen as in writeParams, so each read here matches one
					// write there.
					item = getParamItem(name, 6.8f);
					if (item != null) {
						CamParamStoreType type = item.getStoreType();
						switch (type) {
							case INT:
								assignParamValue(name, input.readInt());
								break;
							case BOOLEAN:
								assignParamValue(name, input.readBoolean());
								break;
							case FLOAT:
								assignParamValue(name, input.readFloat());
								break;

							case INT_ARRAY:
								// Each cast must match the object written for that store type; a
								// mismatch throws ClassCastException and fails the whole load.
								assignParamValue(name, (int[])input.readObject());
								break;
							case INT_TWO_DIMENSION_ARRAY:
								assignParamValue(name, (int[][])input.readObject());
								break;
							case SIZE:
								assignParamValue(name, (Size)input.readObject());
								break;
							case SIZE_ARRAY:
								assignParamValue(name, (Size[])input.readObject());
								break;
							case SIZE_TWO_DIMENSION_ARRAY:
								assignParamValue(name, (Size[][])input.readObject());
								break;
							case STRING:
								assignParamValue(name, (String)input.readObject());
								break;
							case CALENDAR:
								assignParamValue(name, (Calendar)input.readObject());
								break;
							case BOOLEAN_ARRAY:
								assignParamValue(name, (boolean[])input.readObject());
								break;

							default:
								break;
						}
					}
				}

				int index;
				// Numeric ints are matched to names by position: the k-th INT item in the range
				// takes entry k. Entries beyond the number of INT items are ignored.
				int[] numberParam = (int[])input.readObject();
				int limit;
				index = 0;
				limit = numberParam.length;
				for (int i = CamParamItemName.NUMERIC_PARAM_START.ordinal() + 1;
						i < CamParamItemName.NUMERIC_PARAM_END.ordinal(); i++) {
					name = CamParamItemName.values()[i];
					item = getParamItem(name, 6.8f);
					if (item != null) {
						CamParamStoreType type = item.getStoreType();
						if (CamParamStoreType.INT == type) {
							// If the file's array is shorter than the current item list, the
							// remaining items get -1. For example, with 20 stored entries and 22
							// INT items, the last two receive -1, and assignParamValue and the
							// checker decide what -1 becomes.
							if (index >= 0 && index < limit) {
								assignParamValue(name, numberParam[index++]);
							} else {
								assignParamValue(name, -1);
							}
						}
					}
				}

				// The flag section follows the same positional rule; a missing flag also arrives
				// as -1.
				numberParam = (int[])input.readObject();
				index = 0;
				limit = numberParam.length;
				for (int i = CamParamItemName.BOOLEAN_PARAM_START.ordinal() + 1;
						i < CamParamItemName.BOOLEAN_PARAM_END.ordinal(); i++) {
					name = CamParamItemName.values()[i];
					item = getParamItem(name, 6.8f);
					if (item != null) {
						CamParamStoreType type = item.getStoreType();
						if (CamParamStoreType.INT == type) {
							if (index >= 0 && index < limit) {
								assignParamValue(name, numberParam[index++]);
							} else {
								assignParamValue(name, -1);
							}
						}
					}
				}

				input.close();

				Log.v("CameraApp", "param manager, "
						+ String.format("loadParam time usage=%s",
								System.currentTimeMillis() - time));
				isSuccess = true;
			}
		} catch (Exception e) {
			Log.e("CameraApp", "param manager, error loading param", e);
			if (input != null) {
				try {
					input.close();
				} catch (Exception e2) {
					Log.e("CameraApp", "param manager, fail to close the input stream", e2);
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Returns the version last read by checkVersion; before any successful read it is 0.
	 */
	public float getParamVersionInFile() {
		return mParamVersionInFile;
	}

	/**
	 * The assignParamValue overloads are chosen at compile time by the value's type. Each handles
	 * only the names stored with that type, and any other name is ignored without error.
	 */
	private void assignParamValue(ParamItemName name, Size[][] value) {
		if (name instanceof CamParamItemName) {
			switch((CamParamItemName)name) {
				case CAM_SIZE:
					mParam.mCamSize = value;
					break;
				case CAM_GIF_SIZE:
					mParam.mCamGifSize = value;
					break;
				case VIDEO_SIZE:
					mParam.mVideoSize = value;
					break;
				default:
					break;
			}
		}
	}

	private void assignParamValue(ParamItemName name, Size[] value) {
		if (name instanceof CamParamItemName) {
			switch((CamParamItemName)name) {
				case TURBO_SIZE:
					mParam.mTurboSize = value;
					break;
				case LIVE_EFFECT_SIZE:
					mParam.mLiveEffectSize = value;
					break;
				default:
					break;
			}
		}
	}

	private void assignParamValue(ParamItemName name, Size value) {
		if (name instanceof CamParamItemName) {
			switch((CamParamItemName)name) {
				case VIDEO_EFFECT_SIZE:
					mParam.mVideoEffectSize = value;
					break;
				case VIDEO_LOW_LIGHT_SIZE:
					mParam.mVideoLowLightSize = value;
					break;
				case VIDEO_LANDSCAPE_SIZE:
					mParam.mVideoLandscapeSize = value;
					break;
				case TIME_SHIFT_SIZE:
					mParam.mTimeShiftSize = value;
					break;
				case X_FLASH_SUPPORTED_SIZE:
					mParam.mXFalshSupportedSize = value;
					break;
				default:
					break;
			}
		}
	}

	private void assignParamValue(ParamItemName name, float value) {
		if (name instanceof CamParamItemName) {
			switch((CamParamItemName)name) {
				case VERSION:
					mParam.mVersion = value;
					break;
				default:
					break;
			}
		}
	}

	private void assignParamValue(ParamItemName name, boolean[] value) {
		if (name instanceof CamParamItemName) {
			switch((CamParamItemName)name) {
				case CLING_DISMISS:
					mParam.mClingDismiss = value;
					break;
				case SMART_SCENE_HINT_SHOWN:
					mParam.mSmartSceneHintShown = value;
					break;
				case AUTO_UPLOADING_SETTING:
					mParam.mAutoUploadSetting = value;
					break;
				default:
					break;
			}
		}
	}

	private void assignParamValue(ParamItemName name, boolean value) {
		if (name instanceof CamParamItemName) {
			switch((CamParamItemName)name) {
				case PAD_MODE_LANDSCAPE:
					mParam.mPadmodeLandscape = value;
					break;
				default:
					break;
			}
		}
	}

	private void assignParamValue(ParamItemName name, int[][] value) {
		if (name instanceof CamParamItemName) {
			switch((CamParamItemName)name) {
				case MODE:
					// Rebuilds the Mode grid from stored ordinals. Each row gets sCameraMINNum
					// columns, null rows stay all null, and an ordinal outside Mode's range throws
					// and fails the load.
					mParam.mMode = new Mode[value.length][CamParam.sCameraMINNum];
					for (int i = 0, n = value.length; i < n; i++) {
						if (value[i] == null) {
							continue;
						}
						for (int j = 0; j < CamParam.sCameraMINNum; j++) {
							mParam.mMode[i][j] = Mode.values()[value[i][j]];
						}
					}
					break;
				default:
					break;
			}
		}
	}

	private void assignParamValue(ParamItemName name, int[] value) {
		if (name instanceof CamParamItemName) {
			switch((CamParamItemName)name) {
				case FLASH:
					// Each stored ordinal becomes a Flash value, with no range check.
					mParam.mFlash = new Flash[value.length];
					for (int i = 0, n = value.length; i < n; i++) {
						mParam.mFlash[i] = Flash.values()[value[i]];
					}
					break;

				case BEAUTY_PROPERTY:
					mParam.mBeautyProp = value;
					break;

				case X_FLASH_FLOATING_SHUTTER_POSITION:
					// Copies two entries into the existing position array instead of replacing it,
					// so the stored array needs at least two entries.
					mParam.mXFlashFloatingShutterPosition[0] = value[0];
					mParam.mXFlashFloatingShutterPosition[1] = value[1];
					break;

				case TAE:
					// Stored TAE ints are indexed by MenuType ordinal, and only 1 means true.
					mParam.mTAE[MenuType.MENU_CAMERA.ordinal()] =
							(value[MenuType.MENU_CAMERA.ordinal()] == 1)? true : false;
					mParam.mTAE[MenuType.MENU_VIDEO.ordinal()] =
							(value[MenuType.MENU_VIDEO.ordinal()] == 1)? true : false;
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Ints arrive from the numeric section, the flag section and the pro file, possibly as -1 for
	 * a missing entry. Most cases hand them to mParamChecker before storing.
	 */
	private void assignParamValue(ParamItemName name, int value) {
		if (name instanceof CamParamItemName) {
			switch((CamParamItemName)name) {
				case CAMERA_ID:
					// The camera id is validated by CamParam rather than by mParamChecker.
					mParam.mCameraId = CamParam.checkValidCameraId(value);
					break;
				case ISO:
					mParam.mISO = mParamChecker.checkISOValue(value);
					break;
				case WB:
					mParam.mWB = mParamChecker.checkWhiteBalanceValue(value);
					break;
				case DELAY_TIME:
					mParam.mDelayTime = mParamChecker.checkDelayTimeValue(value);
					break;
				case BURST:
					mParam.mBurst = mParamChecker.checkBurstValue(value);
					break;
				case EFFECT:
					mParam.mEffect = mParamChecker.checkEffectValue(value);
					break;
				case SAVE_TO:
					mParam.mSaveTo = mParamChecker.checkSaveToValue(value);
					break;
				case POWER_SAVING:
					mParam.mPowerSaving = mParamChecker.checkPowerSavingValue(value);
					break;
				case PREVIEW_TIME:
					mParam.mPreviewTime = mParamChecker.checkPreviewTimeValue(value);
					break;
				case ANTIBANDING:
					mParam.mAntiBanding = mParamChecker.checkAntiBandingValue(value);
					break;
				case VOLUME_KEY:
					mParam.mVolumeKey = mParamChecker.checkVolumeKeyValue(value);
					break;
				case TIME_LAPSE_INTERVAL:
					mParam.mTimeLapseInterval = mParamChecker.checkTimeLapseIntervalValue(value);
					break;
				case SELF_SHOTS_FACE:
					mParam.mSelfShotsFace = mParamChecker.checkSelfShotsFaceValue(value);
					break;
				case SLOW_MOTION_480P:
					mParam.mSlowMotion480P = mParamChecker.checkSlowMotion480PValue(value);
					break;
				case SLOW_MOTION_720P:
					mParam.mSlowMotion720P = mParamChecker.checkSlowMotion720PValue(value);
					break;
				case MENU_TYPE:
					mParam.mMenuType = mParamChecker.checkMenuTypeValue(value);
					break;
				case DISPLAY_TYPE:
					mParam.mDisplayType = mParamChecker.checkDisplayTypeValue(value);
					break;
				case FOCUS_MODE:
					mParam.mFocusMode = mParamChecker.checkFocusModeValue(value);
					break;
				case SHUTTER_MODE:
					mParam.mShutterMode = mParamChecker.checkShutterModeValue(value);
					break;
				case IMAGE_OPTIMIZER:
					mParam.mImageOptimizer = mParamChecker.checkImageOptimizerValue(value);
					break;
				case JPEG_QUALITY:
					mParam.mJpegQuality = mParamChecker.checkJpegQualityValue(value);
					break;
				case RATED_COUNT:
					mParam.mRatedCount = mParamChecker.checkRatedCount(value);
					break;
				case UPDATE_NOTIFICATION_RANDOM:
					mParam.mUpdateNotiRandom = mParamChecker.checkUpdateNotiRandom(value);
					break;
				case EV:
					mParam.mEV = mParamChecker.checkEvValue(value);
					break;
				case THUNDER_BURST:
					// Flags are stored as 1 or 0 ints; checkBooleanDefaultValue decides what each
					// int, including -1, becomes.
					mParam.mThunderBurst = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case VIDEO_STABILIZER_ENABLE:
					mParam.mVideoStabilizerEnable = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case VIDEO_OPTIMIZATION_ENABLE:
					mParam.mVideoOptimizationEnable = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case GPS_ENABLE:
					mParam.mGPSEnable = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case SD_CARD_ENABLE:
					mParam.mSDCardFirst = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case FACE_DETECTION:
					mParam.mFaceDetection = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case FLIPPED_ON:
					mParam.mFlippedOn = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case SHUTTER_SOUND_ON:
					mParam.mShuttterSoundOn = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case SHUTTER_ANIMATION_ON:
					mParam.mShutterAnimationOn = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case SMART_BRIGHTNESS_ON:
					mParam.mSmartBrightnessOn = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case BURST_REVIEW_ON:
					mParam.mBurstReviewOn = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case BEAUTY_ENABLE:
					mParam.mBeautyEnable = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case PARTY_MODE:
					mParam.mPartyMode = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case EIS_MODE:
					mParam.mEISMode = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case X_FLASH_FLOATING_SHUTTER_ENABLE:
					mParam.mXFlashFloatingShutterEnable = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case ROTATE_IMAGE_ON:
					mParam.mRotateImageOn = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case PROMPT_ZEN_CIRCLE_ON:
					mParam.mPromptZenCircleOn = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case TIME_STAMP_ON:
					mParam.mTimeStampOn = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case IS_RATED:
					mParam.mIsRated = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case ZEN_CIRCLE_TOAST_DISMISS:
					mParam.mZenCircleToastDismiss = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case IS_FIRST_LEAVE:
					mParam.mIsFirstLeave = mParamChecker.checkBooleanDefaultValue(value);
					break;
				case LAST_CAPTURE_CAMERA_MODE:
					// Values out of range, -1 included, leave the last capture mode as it was.
					if (value >= 0 && value < Mode.values().length) {
						mParam.mLastCaptureCameraMode = Mode.values()[value];
					}
					break;
				default:
					break;
			}
		} else if (name instanceof ProCamParamItemName) {
			switch((ProCamParamItemName)name) {
				case FOCUS_LENGTH:
					// The checked number is stored as a decimal string because mProConfig keeps
					// focus length and temperature as strings; getParamIntValue parses them back
					// when saving.
					mProConfig.focusLength = String.valueOf(mParamChecker.checkFocusLengthValue(value));
					break;

				case TEMPERATURE:
					mProConfig.colorTemperature = String.valueOf(mParamChecker.checkTemperatureValue(value));
					break;

				case METERING_MODE:
					mProConfig.meteringMode = mParamChecker.checkMeteringModeValue(value);
					break;

				case SATURATION:
					// Pro range values are stored as their index into paramKeys, not as the
					// string.
					mProConfig.saturation = getProRange(name, value);
					break;

				case CONTRAST:
					mProConfig.contrast = getProRange(name, value);
					break;

				case SHARPNESS:
					mProConfig.sharpness = getProRange(name, value);
					break;

				case DENOISE_LEVEL:
					mProConfig.denoise = getProRange(name, value);
					break;

				case WDR_LEVEL:
					// wdrLevel is an int in mProConfig, so the paramKeys string is parsed and must
					// be numeric.
					mProConfig.wdrLevel = Integer.parseInt(getProRange(name, value));
					break;

				case DETAIL_ENHANCE_LEVEL:
					mProConfig.detailEnhance = getProRange(name, value);
					break;

				case HISTOGRAM_ENABLE:
					mProConfig.histogram = mParamChecker.checkBooleanDefaultValue(value);
					break;

				case GRADIENTER_ENABLE:
					mProConfig.gradienter = mParamChecker.checkBooleanDefaultValue(value);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Only the burst bucket id and the pro shutter speed are strings; other names are ignored.
	 */
	private void assignParamValue(ParamItemName name, String value) {
		if (name instanceof CamParamItemName) {
			switch((CamParamItemName)name) {
				case BURST_BUCKET_ID:
					mParam.mBurstBucketId = value;
					break;

				default:
					break;
			}
		} else if (name instanceof ProCamParamItemName) {
			switch((ProCamParamItemName)name) {
				case SHUTTER_SPEED:
					mProConfig.shutterSpeed = value;
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Only the update check date and the camera launch date take a Calendar.
	 */
	private void assignParamValue(ParamItemName name, Calendar value) {
		if (name instanceof CamParamItemName) {
			switch((CamParamItemName)name) {
				case UPDATE_CHECK_DATE:
					mParam.mUpdateCheckDate = value;
					break;
				case CAMERA_LAUNCH_DATE:
					mParam.mCameraLaunchDate = value;
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Every case currently defaults to "0". The result is the position of "0" in paramKeys, or
	 * 0 when the list has no such entry.
	 */
	private int getDefaultIndexOfProRange(ParamItemName name) {
		int index = 0;
		String defaulValue;
		// The name is cast to the pro enum, so only pro names may be passed; both callers pass
		// names from their pro branch.
		switch((ProCamParamItemName)name) {
			case SATURATION:
				defaulValue = "0";
				break;

			case CONTRAST:
				defaulValue = "0";
				break;

			case SHARPNESS:
				defaulValue = "0";
				break;

			case DENOISE_LEVEL:
				defaulValue = "0";
				break;

			case WDR_LEVEL:
				defaulValue = "0";
				break;

			case DETAIL_ENHANCE_LEVEL:
				defaulValue = "0";
				break;

			default:
				defaulValue = "0";
				break;
		}
		// The loop keeps going after a match, but indexOf always returns the first position of
		// "0". For paramKeys of "-1", "0", "1" the result is 1.
		for (String proRange : paramKeys) {
			if (proRange.equals(defaulValue)) {
				index = paramKeys.indexOf(proRange);
			}
		}
		return index;
	}

	/**
	 * Maps a stored position back to its paramKeys string, falling back to the default entry for
	 * input out of range. With paramKeys "-2", "-1", "0", "1", "2", the value 3 gives "1", while 7
	 * or -1 gives "0", found at position 2.
	 */
	private String getProRange(ParamItemName name, int value) {
		String range = null;
		if (value >= 0 && value < paramKeys.size()) {
			range = paramKeys.get(value);
		} else {
			int defaultValue = getDefaultIndexOfProRange(name);
			range = paramKeys.get(defaultValue);
		}
		return range;
	}

	/**
	 * Inverse of getProRange: the string's position in paramKeys, or the default position when the
	 * string is absent or null. With "-2", "-1", "0", "1", "2", the string "1" gives 3 and "9"
	 * gives 2.
	 */
	private int getIndexOfProRange(ParamItemName name, String value) {
		int index = getDefaultIndexOfProRange(name);
		for (String proRange : paramKeys) {
			if (proRange.equals(value)) {
				index = paramKeys.indexOf(value);
				break;
			}
		}
		return index;
	}

	/**
	 * Produces the int that writeParams and saveProParam store: enum ordinals, raw counters and 1
	 * or 0 for flags, and for pro settings a parsed number, an ordinal, a flag or a paramKeys
	 * position. A name that matches no case yields 0.
	 */
	private int getParamIntValue(ParamItemName name) {
		int value = 0;
		if (name instanceof CamParamItemName) {
			switch((CamParamItemName)name) {
				case CAMERA_ID:
					value = mParam.mCameraId;
					break;
				case ISO:
					// A missing ISO is saved as the ISO_AUTO ordinal.
					value = ((mParam.mISO == null)?
							(ISO.ISO_AUTO.ordinal()) : (mParam.mISO.ordinal()));
					break;
				case WB:
					value = mParam.mWB.ordinal();
					break;
				case DELAY_TIME:
					value = mParam.mDelayTime.ordinal();
					break;
				case BURST:
					value = mParam.mBurst.ordinal();
					break;
				case EFFECT:
					value = mParam.mEffect.ordinal();
					break;
				case SAVE_TO:
					value = mParam.mSaveTo.ordinal();
					break;
				case POWER_SAVING:
					value = mParam.mPowerSaving.ordinal();
					break;
				case PREVIEW_TIME:
					value = mParam.mPreviewTime.ordinal();
					break;
				case ANTIBANDING:
					value = mParam.mAntiBanding.ordinal();
					break;
				case VOLUME_KEY:
					value = mParam.mVolumeKey.ordinal();
					break;
				case TIME_LAPSE_INTERVAL:
					value = mParam.mTimeLapseInterval.ordinal();
					break;
				case SELF_SHOTS_FACE:
					value = mParam.mSelfShotsFace.ordinal();
					break;
				case SLOW_MOTION_480P:
					value = mParam.mSlowMotion480P.ordinal();
					break;
				case SLOW_MOTION_720P:
					value = mParam.mSlowMotion720P.ordinal();
					break;
				case MENU_TYPE:
					value = mParam.mMenuType.ordinal();
					break;
				case DISPLAY_TYPE:
					value = mParam.mDisplayType.ordinal();
					break;
				case FOCUS_MODE:
					value = mParam.mFocusMode.ordinal();
					break;
				case SHUTTER_MODE:
					value = mParam.mShutterMode.ordinal();
					break;
				case IMAGE_OPTIMIZER:
					value = mParam.mImageOptimizer.ordinal();
					break;
				case JPEG_QUALITY:
					value = mParam.mJpegQuality.ordinal();
					break;
				case RATED_COUNT:
					value = mParam.mRatedCount;
					break;
				case UPDATE_NOTIFICATION_RANDOM:
					value = mParam.mUpdateNotiRandom;
					break;
				case EV:
					value = mParam.mEV;
					break;
				case THUNDER_BURST:
					// Flags are written as 1 for true and 0 for false, the form the flag section
					// holds.
					value = mParam.mThunderBurst ? 1 : 0;
					break;
				case VIDEO_STABILIZER_ENABLE:
					value = mParam.mVideoStabilizerEnable ? 1 : 0;
					break;
				case VIDEO_OPTIMIZATION_ENABLE:
					value = mParam.mVideoOptimizationEnable ? 1 : 0;
					break;
				case GPS_ENABLE:
					value = mParam.mGPSEnable ? 1 : 0;
					break;
				case SD_CARD_ENABLE:
					value = mParam.mSDCardFirst ? 1 : 0;
					break;
				case FACE_DETECTION:
					value = mParam.mFaceDetection ? 1 : 0;
					break;
				case FLIPPED_ON:
					value = mParam.mFlippedOn ? 1 : 0;
					break;
				case SHUTTER_SOUND_ON:
					value = mParam.mShuttterSoundOn ? 1 : 0;
					break;
				case SHUTTER_ANIMATION_ON:
					value = mParam.mShutterAnimationOn ? 1 : 0;
					break;
				case SMART_BRIGHTNESS_ON:
					value = mParam.mSmartBrightnessOn ? 1 : 0;
					break;
				case BURST_REVIEW_ON:
					value = mParam.mBurstReviewOn ? 1 : 0;
					break;
				case BEAUTY_ENABLE:
					value = mParam.mBeautyEnable ? 1 : 0;
					break;
				case PARTY_MODE:
					value = mParam.mPartyMode ? 1 : 0;
					break;
				case EIS_MODE:
					value = mParam.mEISMode ? 1 : 0;
					break;
				case X_FLASH_FLOATING_SHUTTER_ENABLE:
					value = mParam.mXFlashFloatingShutterEnable ? 1 : 0;
					break;
				case ROTATE_IMAGE_ON:
					value = mParam.mRotateImageOn ? 1 : 0;
					break;
				case PROMPT_ZEN_CIRCLE_ON:
					value = mParam.mPromptZenCircleOn ? 1 : 0;
					break;
				case TIME_STAMP_ON:
					value = mParam.mTimeStampOn ? 1 : 0;
					break;
				case IS_RATED:
					value = mParam.mIsRated ? 1 : 0;
					break;
				case ZEN_CIRCLE_TOAST_DISMISS:
					value = mParam.mZenCircleToastDismiss ? 1 : 0;
					break;
				case IS_FIRST_LEAVE:
					value = mParam.mIsFirstLeave ? 1 : 0;
					break;
				case LAST_CAPTURE_CAMERA_MODE:
					// A missing last capture mode is saved as 0.
					if (mParam.mLastCaptureCameraMode != null) {
						value = mParam.mLastCaptureCameraMode.ordinal();
					}
					break;
				default:
					break;
			}
		} else {
			// Any name that is not a camera name is treated as a pro name here.
			switch((ProCamParamItemName)name) {
				case FOCUS_LENGTH:
					// The focus length and temperature strings must hold integers, or
					// Integer.parseInt throws.
					value = Integer.parseInt(mProConfig.focusLength);
					break;

				case TEMPERATURE:
					value = Integer.parseInt(mProConfig.colorTemperature);
					break;

				case METERING_MODE:
					value = mProConfig.meteringMode.ordinal();
					break;

				case SATURATION:
					// Saved as a paramKeys position; a value not found in paramKeys is saved as
					// the position of "0".
					value = getIndexOfProRange(name, mProConfig.saturation);
					break;

				case CONTRAST:
					value = getIndexOfProRange(name, mProConfig.contrast);
					break;

				case SHARPNESS:
					value = getIndexOfProRange(name, mProConfig.sharpness);
					break;

				case DENOISE_LEVEL:
					value = getIndexOfProRange(name, mProConfig.denoise);
					break;

				case WDR_LEVEL:
					// wdrLevel is an int, so it is turned into its string before it is looked up
					// in paramKeys.
					value = getIndexOfProRange(name, String.valueOf(mProConfig.wdrLevel));
					break;

				case DETAIL_ENHANCE_LEVEL:
					value = getIndexOfProRange(name, mProConfig.detailEnhance);
					break;

				case HISTOGRAM_ENABLE:
					value = mProConfig.histogram ? 1 : 0;
					break;

				case GRADIENTER_ENABLE:
					value = mProConfig.gradienter ? 1 : 0;
					break;

				default:
					break;
			}
		}
		return value;
	}

	/**
	 * Supplies values for BOOLEAN store items; any other name returns false.
	 */
	private boolean getParamBooleanValue(ParamItemName name) {
		boolean value = false;
		if (name instanceof CamParamItemName) {
			switch((CamParamItemName)name) {
				case PAD_MODE_LANDSCAPE:
					value = mParam.mPadmodeLandscape;
					break;
				case IS_FIRST_LEAVE:
					value = mParam.mIsFirstLeave;
					break;
				default:
					break;
			}
		}
		return value;
	}

	/**
	 * For VERSION the constant 6.8 is returned, whatever mParam.mVersion holds, so a save after an
	 * upgrade writes the current version.
	 */
	private float getParamFloatValue(ParamItemName name) {
		float value = 0;
		if (name instanceof CamParamItemName) {
			switch((CamParamItemName)name) {
				case VERSION:
					value = 6.8f;
					break;
				default:
					break;
			}
		}
		return value;
	}

	/**
	 * Supplies the objects that writeParams and saveProParam pass to writeObject. Unmatched names
	 * give null, which writeObject stores as a null reference.
	 */
	private Object getParamValue(ParamItemName name) {
		Object value = null;
		if (name instanceof CamParamItemName) {
			switch((CamParamItemName)name) {
				case CAM_SIZE:
					value = mParam.mCamSize;
					break;
				case CAM_GIF_SIZE:
					value = mParam.mCamGifSize;
					break;
				case VIDEO_SIZE:
					value = mParam.mVideoSize;
					break;
				case TURBO_SIZE:
					value = mParam.mTurboSize;
					break;
				case LIVE_EFFECT_SIZE:
					value = mParam.mLiveEffectSize;
					break;
				case VIDEO_EFFECT_SIZE:
					value = mParam.mVideoEffectSize;
					break;
				case VIDEO_LOW_LIGHT_SIZE:
					value = mParam.mVideoLowLightSize;
					break;
				case VIDEO_LANDSCAPE_SIZE:
					value = mParam.mVideoLandscapeSize;
					break;
				case TIME_SHIFT_SIZE:
					value = mParam.mTimeShiftSize;
					break;
				case X_FLASH_SUPPORTED_SIZE:
					value = mParam.mXFalshSupportedSize;
					break;
				case VERSION:
					value = mParam.mVersion;
					break;
				case CLING_DISMISS:
					value = mParam.mClingDismiss;
					break;
				case SMART_SCENE_HINT_SHOWN:
					value = mParam.mSmartSceneHintShown;
					break;
				case AUTO_UPLOADING_SETTING:
					value = mParam.mAutoUploadSetting;
					break;
				case MODE:
					// Turns the Mode grid into an ordinal grid with sCameraMINNum columns per row.
					// A null row, or one whose first entry is null, is left as zeros.
					int modeIndexes[][] =
							new int[mParam.mMode.length][CamParam.sCameraMINNum];
					value = modeIndexes;
					for (int j = 0, nj = mParam.mMode.length; j < nj; j++) {
						Mode[] modeList = mParam.mMode[j];
						if (modeList == null || modeList[0] == null) {
							continue;
						}
						for (int i = 0; i < CamParam.sCameraMINNum; i++) {
							modeIndexes[j][i] = modeList[i].ordinal();
						}
					}
					break;
				case FLASH:
					// A null Flash entry is saved as the FLASH_OFF ordinal.
					int[] enumFlashList = new int[mParam.mFlash.length];
					value = enumFlashList;
					int index = 0;
					for (Flash flash : mParam.mFlash) {
						enumFlashList[index++] =
								(flash == null)? (Flash.FLASH_OFF.ordinal()) : (flash.ordinal());
					}
					break;
				case BEAUTY_PROPERTY:
					value = mParam.mBeautyProp;
					break;
				case X_FLASH_FLOATING_SHUTTER_POSITION:
					value = mParam.mXFlashFloatingShutterPosition;
					break;
				case TAE:
					// The array has the length of mParam.mTAE, but only the camera and video
					// positions are filled, with 1 or 0; any others stay 0.
					int[] enumTAEList = new int[mParam.mTAE.length];
					value = enumTAEList;
					enumTAEList[MenuType.MENU_CAMERA.ordinal()] =
							mParam.mTAE[MenuType.MENU_CAMERA.ordinal()] ? 1 : 0;
					enumTAEList[MenuType.MENU_VIDEO.ordinal()] =
							mParam.mTAE[MenuType.MENU_VIDEO.ordinal()] ? 1 : 0;
					break;
				case BURST_BUCKET_ID:
					value = mParam.mBurstBucketId;
					break;
				case UPDATE_CHECK_DATE:
					value = mParam.mUpdateCheckDate;
					break;
				case CAMERA_LAUNCH_DATE:
					value = mParam.mCameraLaunchDate;
					break;
				default:
					break;
			}
		} else if (name instanceof ProCamParamItemName) {
			switch((ProCamParamItemName)name) {
				case SHUTTER_SPEED:
					value = mProConfig.shutterSpeed;
					break;
				default:
					break;
			}
		}
		return value;
	}

	/**
	 * Calls the superclass, calls onDispatch on every table entry, then drops mParamChecker. The
	 * checked int assignments need that checker, so no load should follow this call.
	 */
	@Override
	public void onDispatch() {
		super.onDispatch();
		for (ParamItem item : mCamParamItems) {
			if (item != null) {
				item.onDispatch();
			}
		}
		if (mParamChecker != null) {
			mParamChecker = null;
		}
	}

	/**
	 * Returns the first table entry that has this exact name and whose isSupportVersion accepts
	 * the version, or null. Every caller treats null as an item that is neither written nor read.
	 */
	private ParamItem getParamItem(ParamItemName name, float version) {
		ParamItem suitItem = null;
		for (ParamItem item : mCamParamItems) {
			if (name == item.getItemName() && item.isSupportVersion(version)) {
				suitItem = item;
				break;
			}
		}
		return suitItem;
	}

	/**
	 * The type table for both files. Each entry's store type decides how its value is written and
	 * read, but file order comes from enum order, not from the order of this table. If two entries
	 * share a name and accept the same version, only the first one found is used. Every entry is
	 * given 6.7 and 6.8 as its version values.
	 */
	private ParamItem[] mCamParamItems = {
		/* Numeric parameters. */
		new ParamItem(ParamItemName.CamParamItemName.CAMERA_ID,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),

		/* Basic parameters. */
		//Boolean
		new ParamItem(ParamItemName.CamParamItemName.PAD_MODE_LANDSCAPE,
						CamParamStoreType.BOOLEAN,
						6.7f, 6.8f
						),

		//Float
		new ParamItem(ParamItemName.CamParamItemName.VERSION,
						CamParamStoreType.FLOAT,
						6.7f, 6.8f
						),

		//Size
		new ParamItem(ParamItemName.CamParamItemName.CAM_SIZE,
						CamParamStoreType.SIZE_TWO_DIMENSION_ARRAY,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.CAM_GIF_SIZE,
						CamParamStoreType.SIZE_TWO_DIMENSION_ARRAY,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.VIDEO_SIZE,
						CamParamStoreType.SIZE_TWO_DIMENSION_ARRAY,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.VIDEO_EFFECT_SIZE,
						CamParamStoreType.SIZE,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.VIDEO_LOW_LIGHT_SIZE,
						CamParamStoreType.SIZE,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.VIDEO_LANDSCAPE_SIZE,
						CamParamStoreType.SIZE,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.TURBO_SIZE,
						CamParamStoreType.SIZE_ARRAY,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.TIME_SHIFT_SIZE,
						CamParamStoreType.SIZE,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.X_FLASH_SUPPORTED_SIZE,
						CamParamStoreType.SIZE,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.LIVE_EFFECT_SIZE,
						CamParamStoreType.SIZE_ARRAY,
						6.7f, 6.8f
						),

		//Boolean array
		new ParamItem(ParamItemName.CamParamItemName.CLING_DISMISS,
						CamParamStoreType.BOOLEAN_ARRAY,
						6.7f, 6.8f
						),

		/* Numeric parameters. */
		//Mode and flash.
		new ParamItem(ParamItemName.CamParamItemName.MODE,
						CamParamStoreType.INT_TWO_DIMENSION_ARRAY,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.FLASH,
						CamParamStoreType.INT_ARRAY,
						6.7f, 6.8f
						),

		//Single enumeration.
		new ParamItem(ParamItemName.CamParamItemName.ISO,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.WB,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.DELAY_TIME,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.BURST,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.EFFECT,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.SAVE_TO,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.POWER_SAVING,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.PREVIEW_TIME,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.ANTIBANDING,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.VOLUME_KEY,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.TIME_LAPSE_INTERVAL,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.SELF_SHOTS_FACE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.SLOW_MOTION_480P,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.SLOW_MOTION_720P,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.MENU_TYPE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.DISPLAY_TYPE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.FOCUS_MODE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.SHUTTER_MODE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.IMAGE_OPTIMIZER,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.JPEG_QUALITY,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		/* X-Flash floating shutter position. */
		new ParamItem(ParamItemName.CamParamItemName.X_FLASH_FLOATING_SHUTTER_POSITION,
						CamParamStoreType.INT_ARRAY,
						6.7f, 6.8f
						),

		new ParamItem(ParamItemName.CamParamItemName.RATED_COUNT,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.UPDATE_NOTIFICATION_RANDOM,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.BEAUTY_PROPERTY,
						CamParamStoreType.INT_ARRAY,
						6.7f, 6.8f
						),

		new ParamItem(ParamItemName.CamParamItemName.SMART_SCENE_HINT_SHOWN,
						CamParamStoreType.BOOLEAN_ARRAY,
						6.7f, 6.8f
						),

		new ParamItem(ParamItemName.CamParamItemName.AUTO_UPLOADING_SETTING,
						CamParamStoreType.BOOLEAN_ARRAY,
						6.7f, 6.8f
						),

		new ParamItem(ParamItemName.CamParamItemName.EV,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.TAE,
						CamParamStoreType.INT_ARRAY,
						6.7f, 6.8f
						),

		new ParamItem(ParamItemName.CamParamItemName.THUNDER_BURST,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.VIDEO_STABILIZER_ENABLE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.VIDEO_OPTIMIZATION_ENABLE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.GPS_ENABLE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.SD_CARD_ENABLE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.FACE_DETECTION,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.FLIPPED_ON,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.SHUTTER_SOUND_ON,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.SHUTTER_ANIMATION_ON,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.SMART_BRIGHTNESS_ON,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.BURST_REVIEW_ON,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.BEAUTY_ENABLE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.PARTY_MODE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.EIS_MODE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.X_FLASH_FLOATING_SHUTTER_ENABLE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.ROTATE_IMAGE_ON,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.PROMPT_ZEN_CIRCLE_ON,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.TIME_STAMP_ON,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.IS_RATED,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.ZEN_CIRCLE_TOAST_DISMISS,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.LAST_CAPTURE_CAMERA_MODE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.BURST_BUCKET_ID,
						CamParamStoreType.STRING,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.UPDATE_CHECK_DATE,
						CamParamStoreType.CALENDAR,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.CAMERA_LAUNCH_DATE,
						CamParamStoreType.CALENDAR,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.CamParamItemName.IS_FIRST_LEAVE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),

		new ParamItem(ParamItemName.ProCamParamItemName.SHUTTER_SPEED,
						CamParamStoreType.STRING,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.ProCamParamItemName.FOCUS_LENGTH,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.ProCamParamItemName.TEMPERATURE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.ProCamParamItemName.METERING_MODE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.ProCamParamItemName.SATURATION,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.ProCamParamItemName.CONTRAST,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.ProCamParamItemName.SHARPNESS,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.ProCamParamItemName.DENOISE_LEVEL,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.ProCamParamItemName.WDR_LEVEL,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.ProCamParamItemName.DETAIL_ENHANCE_LEVEL,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.ProCamParamItemName.HISTOGRAM_ENABLE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
		new ParamItem(ParamItemName.ProCamParamItemName.GRADIENTER_ENABLE,
						CamParamStoreType.INT,
						6.7f, 6.8f
						),
	};
}
