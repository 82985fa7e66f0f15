/*
 * Writes EXIF metadata into saved JPEG files using two libraries: the platform ExifInterface for
 * make, model, time, orientation and GPS tags, and the gallery3d ExifInterface for detailed
 * capture tags and a maker note listing applied effects. writeDetailExif runs writeSimpleExif
 * first and only then re-reads the file with the gallery3d reader, so the detailed rewrite starts
 * from the basic tags already saved. I/O failures are logged and reported as a false or null
 * return.
 */
package com.teltario.camera.util;

import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.config.ISO;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class ExifWriter {

	/**
	 * Returns true only when an ExifInterface was obtained and saveAttributes finished. Only
	 * IOException is caught here.
	 */
	private static boolean writeSimpleExif(String filepath, Location location) {
		boolean result = false;
		try {
			long now = System.currentTimeMillis();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
			ExifInterface exif = Utility.getExifInterface2(filepath);
			if (exif == null) {
				Log.e("CameraApp", "ExifUtil::writeSimpleEXIF() -> NULL EXIF");
			} else {
				exif.setAttribute(ExifInterface.TAG_MAKE, Build.MANUFACTURER.toUpperCase());
				exif.setAttribute(ExifInterface.TAG_MODEL, Build.MODEL);
				// TAG_DATETIME uses the device's default time zone, while the GPS stamps below are
				// formatted in UTC.
				exif.setAttribute(ExifInterface.TAG_DATETIME, dateFormat.format(now));
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, Utility.getExifOrientationTag(CameraAppController.getOrientationOverride()));
				if (location != null) {
					SimpleDateFormat dateFormat_gps_date = new SimpleDateFormat("yyyy:MM:dd", Locale.US);
					// The "/1" literals turn each field into a rational, e.g. 14:05:09 UTC becomes
					// "14/1,05/1,09/1".
					SimpleDateFormat dateFormat_gps_time = new SimpleDateFormat("HH/1,mm/1,ss/1", Locale.US);
					dateFormat_gps_date.setTimeZone(TimeZone.getTimeZone("UTC"));
					dateFormat_gps_time.setTimeZone(TimeZone.getTimeZone("UTC"));
					exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, dateFormat_gps_date.format(now));
					exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, dateFormat_gps_time.format(now));

					double dLatitude = location.getLatitude();
					double dLongitude = location.getLongitude();
					// Written as unsigned degrees, minutes and seconds rational triplets. The
					// hemisphere goes in the separate reference tags below.
					String sGpsLatitude = toGpsRational(dLatitude);
					String sGpsLongitude = toGpsRational(dLongitude);
					exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, sGpsLatitude);
					exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, sGpsLongitude);

					String sLatitude = Utility.getLatitudeRef(dLatitude);
					String sLongitude = Utility.getLongitudeRef(dLongitude);
					exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, sLatitude);
					exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, sLongitude);
				}

				exif.saveAttributes();
				result = true;
			}
		} catch (IOException ex) {
			Log.e("CameraApp", "Failed to writeSimpleEXIF", ex);
			result = false;
		}
		return result;
	}

	/**
	 * Splits the absolute value into degrees, whole minutes and seconds in thousandths. For
	 * example, -33.8688 gives abs 33.8688, degrees 33, minutesFull 52.128, minutes 52, seconds
	 * round(0.128*60*1000)=7680, and so "33/1,52/1,7680/1000".
	 */
	private static String toGpsRational(double value) {
		double abs = Math.abs(value);
		long degrees = (long) abs;
		double minutesFull = (abs - degrees) * 60.0;
		long minutes = (long) minutesFull;
		long seconds = Math.round((minutesFull - minutes) * 60.0 * 1000.0);
		return degrees + "/1," + minutes + "/1," + seconds + "/1000";
	}

	/**
	 * Returns null, after printing the stack trace, when the buffer cannot be read as EXIF.
	 */
	public static com.android.gallery3d.exif.ExifInterface parseExif(byte[] buf) {
		com.android.gallery3d.exif.ExifInterface exif = new com.android.gallery3d.exif.ExifInterface();
		try {
			exif.readExif(buf);
			return exif;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static com.android.gallery3d.exif.ExifInterface parseExifFile(String filepath) {
		com.android.gallery3d.exif.ExifInterface exif = new com.android.gallery3d.exif.ExifInterface();
		try {
			exif.readExif(filepath);
			return exif;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean writeDetailExif(String filepath, CameraModel camData) {
		boolean result = true;

		// The simple pass has to succeed first. A null camData or a failed simple write returns
		// false without attempting the detailed tags.
		if (camData == null || writeSimpleExif(filepath, camData.getLocation()) != true) {
			return false;
		} else {
			try {
				long iDateTimeOriginal = System.currentTimeMillis();
				com.android.gallery3d.exif.ExifInterface exif = new com.android.gallery3d.exif.ExifInterface();

				// Reading the file after the simple save keeps the make, model, GPS and
				// orientation tags in the tag set that forceRewriteExif writes back.
				exif.readExif(filepath);
				exif.addDateTimeStampTag(com.android.gallery3d.exif.ExifInterface.TAG_DATE_TIME_ORIGINAL, iDateTimeOriginal, TimeZone.getDefault());

				// Stored as hundredths, e.g. a focal length of 4.2 becomes 420/100. The cast
				// truncates any finer digits.
				long iFocalLength = (long) (100 * CameraParam.sFocalLength);
				com.android.gallery3d.exif.Rational FocalLength = new com.android.gallery3d.exif.Rational(iFocalLength, 100);
				exif.setTag(exif.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_FOCAL_LENGTH, FocalLength));

				short shADSR = 0;

				exif.setTag(exif.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_EXPOSURE_MODE, shADSR));

				short shMFSR = 2;

				exif.setTag(exif.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_EXPOSURE_PROGRAM, shMFSR));

				// Exposure bias is order × step in hundredths, e.g. 2 × 0.5 gives 100/100. The
				// cast truncates toward zero, so -1 × 0.333 gives -33/100.
				long iEV = (long) (camData.getCustomOrder() * CameraParam.sExposureCompensationStep * 100.0F);
				com.android.gallery3d.exif.Rational MartixEV = new com.android.gallery3d.exif.Rational(iEV, 100);
				exif.setTag(exif.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_EXPOSURE_BIAS_VALUE, MartixEV));

				int iSpeedRatings = 0;
				ISO iso = camData.getIso();
				if (iso != null) {
					// Only these five ISO values map to a number. Any other value, or a null ISO,
					// leaves 0 and the tag is skipped below.
					switch (iso) {
						case ISO_50:
							iSpeedRatings = 50;
							break;
						case ISO_100:
							iSpeedRatings = 100;
							break;
						case ISO_200:
							iSpeedRatings = 200;
							break;
						case ISO_400:
							iSpeedRatings = 400;
							break;
						case ISO_800:
							iSpeedRatings = 800;
							break;
					}
				}

				if (iSpeedRatings > 0) {
					exif.setTag(exif.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_ISO_SPEED_RATINGS, iSpeedRatings));
				}

				short shPar = 0;

				exif.setTag(exif.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_FLASH, shPar));

				// ex. 1/30
				long iExposureTm = 1;
				// Exposure time is fixed at 1/30 and does not come from camData.
				long iShutterSpeed = 30;
				com.android.gallery3d.exif.Rational ExposureTm;
				ExposureTm = new com.android.gallery3d.exif.Rational(iExposureTm, iShutterSpeed);
				exif.setTag(exif.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_EXPOSURE_TIME, ExposureTm));

				// APEX shutter value log2(30/1) ≈ 4.907 is scaled by 100 and rounded to 491,
				// giving 491/100.
				long iShutterSpeedBias = Math.round(100.0 * Math.log((double) iShutterSpeed / iExposureTm) / Math.log(2.0));
				long iShutterSpeedBiasDenominator = 100;
				com.android.gallery3d.exif.Rational ShutterSpeedBias;
				ShutterSpeedBias = new com.android.gallery3d.exif.Rational(iShutterSpeedBias, iShutterSpeedBiasDenominator);
				exif.setTag(exif.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_SHUTTER_SPEED_VALUE, ShutterSpeedBias));

				// This tag and the tags that follow are fixed constants that do not depend on the
				// capture.
				short shMS = 0;
				exif.setTag(exif.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_WHITE_BALANCE, shMS));

				short shWB = 6;
				exif.setTag(exif.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_COMPRESSION, shWB));

				byte[] byteSV = new byte[]{1, 2, 3, 0};
				exif.setTag(exif.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_COMPONENTS_CONFIGURATION, byteSV));

				short shColorSpace = 1;
				exif.setTag(exif.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_Y_CB_CR_POSITIONING, shColorSpace));

				short shScene = 1;
				exif.setTag(exif.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_COLOR_SPACE, shScene));

				short shSceneType = 2;
				exif.setTag(exif.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_RESOLUTION_UNIT, shSceneType));

				// The maker note wraps the effect list in ZenCircleTag markers. forceRewriteExif
				// then writes the whole tag set back into filepath.
				String useZenCircle = "<ZenCircleTag>" + camData.getEffectNameList() + "</ZenCircleTag>";
				exif.setTag(exif.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_MAKER_NOTE, useZenCircle));

				exif.forceRewriteExif(filepath);
			} catch (Exception ex) {
				Log.e("CameraApp", "Failed to writeDetailEXIF", ex);
				result = false;
			}
		}
		return result;
	}

	/**
	 * Returns false when no ExifInterface was obtained or the save failed.
	 */
	public static boolean writeMakeExif(String filepath) {
		boolean result;
		ExifInterface exif = Utility.getExifInterface2(filepath);
		if (exif == null) {
			Log.e("CameraApp", "ExifUtil::writeSimpleEXIF() -> NULL EXIF");
			result = false;
		} else {
			exif.setAttribute(ExifInterface.TAG_MAKE, Build.MANUFACTURER.toUpperCase());
			try {
				exif.saveAttributes();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			result = true;
		}
		return result;
	}

	/**
	 * Changes only the in-memory exif object, so the caller must write it out afterwards. The new
	 * tag bytes come first, followed by any existing maker note bytes.
	 */
	public static void appendZenCircleTag(com.android.gallery3d.exif.ExifInterface exif, CameraModel camData) {
		if (exif == null || camData == null) {
			return;
		}

		String useZenCircle = "<ZenCircleTag>" + camData.getEffectNameList() + "</ZenCircleTag>";
		byte[] tmpBuf = exif.getTagByteValues(com.android.gallery3d.exif.ExifInterface.TAG_MAKER_NOTE);
		// getBytes uses the platform default charset.
		byte[] newBuf = useZenCircle.getBytes();
		byte[] outBuf;
		if (tmpBuf != null) {
			outBuf = new byte[tmpBuf.length + newBuf.length];
			System.arraycopy(newBuf, 0, outBuf, 0, newBuf.length);
			System.arraycopy(tmpBuf, 0, outBuf, newBuf.length, tmpBuf.length);
		} else {
			outBuf = newBuf;
		}
		exif.setTag(exif.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_MAKER_NOTE, outBuf));
	}
}
