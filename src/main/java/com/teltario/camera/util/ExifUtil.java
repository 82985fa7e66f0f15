/*
 * Stamps EXIF metadata into saved JPEG files and reads it back. writeBaseEXIF uses the platform
 * ExifInterface to write maker, model, local date-time, orientation and an optional GPS position.
 * writeDetailEXIF calls writeBaseEXIF first, then reopens the same file with the gallery3d
 * ExifInterface, adds camera settings taken from CamParam and a CameraModel, and rewrites the
 * whole EXIF block. writeEXIF_forceRewriteUse sets Make again through the platform class.
 * setZenCircleTagsPrepend edits only an in-memory gallery3d object and leaves the write to the
 * caller.
 */
package com.teltario.camera.util;

import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;

import com.android.gallery3d.exif.ExifTag;
import com.android.gallery3d.exif.Rational;
import com.teltario.camera.CamParam;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.ISO;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class ExifUtil {

    /**
     * Returns true only after saveAttributes succeeds. A null reader from Utility.getExifInterface
     * or an IOException yields false, and no tag reaches the file before the save. A null location
     * simply leaves the GPS tags out.
     */
    public static boolean writeBaseEXIF(String filepath, Location locate) {
    	boolean result = false;

        try {
            // One timestamp feeds both the local DateTime and the GPS stamps, so they describe the
            // same instant in different zones.
            long timestamp = System.currentTimeMillis();
            // No time zone is set on this format, so DateTime uses the device's default zone,
            // unlike the UTC GPS stamps below.
            SimpleDateFormat mDateTimeStampFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);

            ExifInterface exif = Utility.getExifInterface(filepath);
            if (exif == null) {
                Log.e("CameraApp", "ExifUtil::writeSimpleEXIF() -> NULL EXIF");
                return false;
            } else {
                exif.setAttribute(ExifInterface.TAG_MAKE, Build.MANUFACTURER.toUpperCase());
                exif.setAttribute(ExifInterface.TAG_MODEL, Build.MODEL);
            }
            exif.setAttribute(ExifInterface.TAG_DATETIME, mDateTimeStampFormat.format(timestamp));
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, Utility.getExifOrientationTag(CameraAppController.getOrientationOverride()));

            // Set GPS info
            if (locate != null) {
                // These two formats use UTC and Locale.US, as the GPS stamps require.
                SimpleDateFormat mGPSDateStampFormat = new SimpleDateFormat("yyyy:MM:dd", Locale.US);
                mGPSDateStampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The literal "/1" pieces turn each field into an EXIF rational, so 14:05:09 UTC
                // becomes "14/1,05/1,09/1".
                SimpleDateFormat mGPSTimeStampFormat = new SimpleDateFormat("HH/1,mm/1,ss/1", Locale.US);
                mGPSTimeStampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, mGPSDateStampFormat.format(timestamp));
                exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, mGPSTimeStampFormat.format(timestamp));

                double latitude = locate.getLatitude();
                double longitude = locate.getLongitude();

                // Produces an unsigned degrees, minutes, seconds rational triplet. The hemisphere
                // is written separately in the REF tags below.
                String locLatitude = toExifDMS(latitude);
                String locLongitude = toExifDMS(longitude);

                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, locLatitude);
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, locLongitude);

                String latitude_ref = Utility.getLatitudeRef(latitude);
                String longitude_ref = Utility.getLongitudeRef(longitude);

                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude_ref);
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude_ref);
            }

            exif.saveAttributes();
            result = true;
        } catch (IOException ex) {
            Log.e("CameraApp", "Failed to writeSimpleEXIF", ex);
        }

        return result;
    }

    /**
     * Parses EXIF from in-memory image bytes and returns null when readExif throws, after printing
     * the stack trace. FileNotFoundException is a subclass of IOException, so its branch only
     * catches that case first, with the same handling.
     */
    public static com.android.gallery3d.exif.ExifInterface getDetailEXIF(byte[] data) {
        com.android.gallery3d.exif.ExifInterface exFace = new com.android.gallery3d.exif.ExifInterface();
        try {
            exFace.readExif(data);
            return exFace;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like the byte-array version but reads from a path, so a missing or unreadable file
     * gives null.
     */
    public static com.android.gallery3d.exif.ExifInterface getDetailEXIF(String filepath) {
        com.android.gallery3d.exif.ExifInterface exFace = new com.android.gallery3d.exif.ExifInterface();
        try {
            exFace.readExif(filepath);
            return exFace;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false for a null model or a failed base write, and then no detail tag is attempted.
     * The base tags are saved first so the gallery3d reader picks them up before forceRewriteExif
     * writes everything back. If any later step throws, the method returns false, but the base
     * tags already saved stay in the file.
     */
    public static boolean writeDetailEXIF(String filepath, CameraModel nowModel) {
    	boolean result = false;
    	if(nowModel == null){
    		return result;
    	}
        if (!writeBaseEXIF(filepath, nowModel.getGPSLocation())) {
            return result;
        }
        try {
        	// This timestamp is taken after the base write, so DateTimeDigitized can lag the
        	// DateTime set there by however long the first save took.
        	long timestamp = System.currentTimeMillis();

        	com.android.gallery3d.exif.ExifInterface exFace = new com.android.gallery3d.exif.ExifInterface();
        	exFace.readExif(filepath);


            //DateTimeDigitized
        	exFace.addDateTimeStampTag(com.android.gallery3d.exif.ExifInterface.TAG_DATE_TIME_DIGITIZED, timestamp, TimeZone.getDefault());

        	//FocalLength
        	ExifTag exfTgFocalLength = exFace.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_FOCAL_LENGTH, new Rational((long) (CamParam.sFocalLength*100), 100));
        	// The focal length is stored in hundredths, truncated toward zero, so 3.5 becomes
        	// 350/100.
        	exFace.setTag(exfTgFocalLength);

            //ExposureBias & Program
        	ExifTag exfTgExposureMode = exFace.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_EXPOSURE_MODE, (short) 0);//Auto
        	exFace.setTag(exfTgExposureMode);

        	ExifTag exfTgExposureProgram = exFace.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_EXPOSURE_PROGRAM, (short)2);//Normal mode
        	exFace.setTag(exfTgExposureProgram);

        	// EV steps times CamParam.sExposureCompensationStep give the bias in stops, kept to
        	// hundredths. EV 2 with step 0.5 gives 100/100, and EV -3 with the same step gives
        	// -150/100.
        	ExifTag exfTgExposureBiasValue = exFace.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_EXPOSURE_BIAS_VALUE, new Rational((long) (nowModel.getEV()*CamParam.sExposureCompensationStep*100), 100));
        	exFace.setTag(exfTgExposureBiasValue);

        	//ISO
        	ISO isoValue = nowModel.getIso();
        	// Only the five listed ISO constants map to a number. A null ISO or any other constant
        	// leaves 0, and the ISO tag is then omitted rather than written as zero.
        	int isoInt = 0;
        	if(isoValue != null){
        		switch(isoValue){
	        		case ISO_50:     isoInt =  50; break;
	        		case ISO_100:    isoInt = 100; break;
	        		case ISO_200:    isoInt = 200; break;
	        		case ISO_400:    isoInt = 400; break;
	        		case ISO_800:    isoInt = 800; break;
					default:         break;
        		}
        	}

        	if(isoInt > 0){
        		ExifTag exfTgIsoSpeedRatings = exFace.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_ISO_SPEED_RATINGS, isoInt);
        		exFace.setTag(exfTgIsoSpeedRatings);
        	}

        	//Flash
        	ExifTag exfTgFlash = exFace.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_FLASH, (short)0);//Flash did not fire.
        	exFace.setTag(exfTgFlash);

            //ExposureTime & Shutter
        	ExifTag exfExposureTime = exFace.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_EXPOSURE_TIME, new Rational(1,30));
        	exFace.setTag(exfExposureTime);

        	// ShutterSpeedValue is the APEX value log2(30), about 4.907, kept in thousandths as
        	// 4906/1000 to match the fixed 1/30 s exposure time above, so the two values must
        	// change together.
        	ExifTag exTgShutterSpeed = exFace.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_SHUTTER_SPEED_VALUE, new Rational((long) (Math.log(30) / Math.log(2) * 1000), 1000));
        	exFace.setTag(exTgShutterSpeed);

            //White Balance
        	ExifTag exWhiteBalance = exFace.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_WHITE_BALANCE, (short)0);// Auto white balance
        	exFace.setTag(exWhiteBalance);

            //Compression
        	ExifTag exCompression = exFace.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_COMPRESSION, (short)6);//JPEG
        	exFace.setTag(exCompression);

            //ComponentsConfiguration
        	ExifTag exComponentsConfiguration = exFace.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_COMPONENTS_CONFIGURATION, new byte[] {1, 2, 3, 0});//Y, Cb, Cr
        	exFace.setTag(exComponentsConfiguration);

            //YCbCrPositioning
        	ExifTag exYCbCrPositioning = exFace.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_Y_CB_CR_POSITIONING, (short)1);//centered
        	exFace.setTag(exYCbCrPositioning);

            //ColorSpace
        	ExifTag exColorSpace = exFace.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_COLOR_SPACE, (short)1);//sRGB
        	exFace.setTag(exColorSpace);

            //ResolutionUnit
        	ExifTag exResolutionUnit = exFace.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_RESOLUTION_UNIT, (short)2);//inch
        	exFace.setTag(exResolutionUnit);

            //MakerNote
            String zenCircleStr = "<ZenCircleTag>" + nowModel.getEffectNameList() + "</ZenCircleTag>";
            // This maker note replaces any existing one with the wrapped effect name list.
            // setZenCircleTagsPrepend differs in that it keeps the old bytes after the new ones.
            ExifTag exMakerNote = exFace.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_MAKER_NOTE, zenCircleStr);
            exFace.setTag(exMakerNote);

        	// forceRewriteExif writes the full tag set back to filepath, and result becomes true
        	// only if it returns without throwing.
        	exFace.forceRewriteExif(filepath);
            result = true;

        } catch (Exception ex) {
            Log.e("CameraApp", "Failed to writeDetailEXIF", ex);
        }
        return result;
    }

    //Writes the Make tag again, for use after a forced EXIF rewrite
    public static boolean writeEXIF_forceRewriteUse(String filepath) {
    	// Only Make is set, upper-cased from Build.MANUFACTURER. A null reader or a failed save
    	// returns false.
    	boolean result = false;

    	ExifInterface exif = Utility.getExifInterface(filepath);

        if (exif == null) {
            Log.e("CameraApp", "ExifUtil::writeSimpleEXIF() -> NULL EXIF");
            return false;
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
     * Null arguments make this a no-op. The wrapped effect list is encoded with the platform
     * default charset and placed before any existing maker note bytes: a 30-byte prefix and a
     * 10-byte old note give 40 bytes, prefix first. Calling it twice on the same object stacks two
     * prefixes. setTag replaces the tag in memory only, so nothing reaches a file here.
     */
    public static void setZenCircleTagsPrepend(com.android.gallery3d.exif.ExifInterface exFace, CameraModel nowModel){
    	if(exFace == null || nowModel == null){
    		return;
    	}

    	//zencircle tag
    	String zencircle_tag = nowModel.getEffectNameList();
    	String resultStr = "<ZenCircleTag>" + zencircle_tag + "</ZenCircleTag>";

    	byte[] oriMakerNoteByte = exFace.getTagByteValues(com.android.gallery3d.exif.ExifInterface.TAG_MAKER_NOTE);
    	byte[] mybyte = resultStr.getBytes();
    	byte[] byteTemp = null;
    	if(oriMakerNoteByte == null){
    		byteTemp = mybyte;
    	}else{
    		int totalLength = oriMakerNoteByte.length + mybyte.length;
    		byteTemp = new byte[totalLength];
    		System.arraycopy(mybyte, 0, byteTemp, 0, mybyte.length);
    		System.arraycopy(oriMakerNoteByte, 0, byteTemp, mybyte.length, oriMakerNoteByte.length);
    	}

    	ExifTag exfTagMakerNote = exFace.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_MAKER_NOTE, byteTemp);
    	exFace.setTag(exfTagMakerNote);
    }

    /**
     * Drops the sign and splits decimal degrees into whole degrees, whole minutes and seconds in
     * thousandths, truncating at each step. For -122.5 this gives 122 degrees, then 0.5*60 = 30
     * minutes, then 0 seconds, so "122/1,30/1,0/1000".
     */
    private static String toExifDMS(double value) {
        value = Math.abs(value);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        long seconds = (long) ((value - minutes) * 60000);
        return degrees + "/1," + minutes + "/1," + seconds + "/1000";
    }

}
