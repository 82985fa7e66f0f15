/*
 * Holds the description of one burst capture read from a Bundle and answers the viewer's questions
 * about it: counts, paths, capture mode, time-shift ratio and selfie beauty settings. Until
 * readImageInfo has run, every getter returns its field default. It also tracks the active album
 * view and whether the hint is still shown, reads the screen size from the activity, and
 * broadcasts new-picture intents.
 */
package com.teltario.camera.burst;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public final class BurstUtils
{
	/**
	 * These intent action names are static but not final, so any code that can see them can
	 * reassign them.
	 */
	public static String ACTION_IMAGE_CACHED = "asus.intent.action.image.CACHED";
	public static String ACTION_IMAGE_COUNT = "asus.intent.action.image.COUNT";
	
	private String mimeType = null;
	private int orientation = 0;
	private int width = 0;
	private int height = 0;
	private long dateTaken = 0;
	private double latitude = 0;
	private double longitude = 0;
	private String burstFolder = null;
	private String imagePrefixPath = null;
	private int imageCount = 0;
	/**
	 * Kept at zero when the bundle has no value or when the value exceeds imageCount; hasTimeShift
	 * tests it above zero.
	 */
	private int timeShiftImageCount = 0;
	private int timeShiftImageDuration = 0;
	private boolean selfShotsMode = false;
	private boolean selfieSupportBeauty = false;
	private boolean selfieBeautyWhitening = false;
	private int[] selfieBeautyParam = null;
	private boolean supportICatchISP = false;
	private boolean padFone2Series = false;
	private boolean calledInXLarge = false;
	private int callerOrientation = 0;

	
	// albumview
	private boolean hasMoreThanFive = true;
	/**
	 * Starts as the timeline view; only setAlbumView changes it.
	 */
	private AlbumView albumView = AlbumView.TIMELINE;
	
	private Activity mActivity;
	public BurstUtils(Activity activity)
	{
		mActivity = activity;
	}
	
	/**
	 * Returns false for a null bundle and resets only mimeType through imageCount plus the hint
	 * flag, so the time-shift, selfie and chip flags keep their earlier values.
	 */
	public final boolean readImageInfo(Bundle bundle) {
        boolean retVal = false;
        if (bundle == null) {
            this.mimeType = null;
            this.orientation = 0;
            this.width = 0;
            this.height = 0;
            this.dateTaken = 0;
            this.latitude = 0;
            this.longitude = 0;
            this.burstFolder = null;
            this.imagePrefixPath = null;
            this.imageCount = 0;
            this.hasMoreThanFive = true;
        } else {
            this.mimeType = bundle.getString("mime_type");
            this.orientation = bundle.getInt("orientation");
            this.width = bundle.getInt("width");
            this.height = bundle.getInt("height");
            // The capture time is the moment of this read, not a value carried in the bundle.
            this.dateTaken = System.currentTimeMillis();
            this.latitude = bundle.getDouble("latitude");
            this.longitude = bundle.getDouble("longitude");
            this.burstFolder = bundle.getString("BurstFolder");
            this.imagePrefixPath = bundle.getString("ImagePrefixPath");
            // ImageCount must be present as a numeric string; Integer.parseInt throws
            // NumberFormatException when it is missing or not a number.
            this.imageCount = Integer.parseInt(bundle.getString("ImageCount"));
            String countString = bundle.getString("TimeShiftImageCount");
            this.timeShiftImageCount = countString == null ? 0 : Integer.parseInt(countString);
            // A time-shift count larger than the whole burst is reset to zero, which turns
            // time-shift off.
            if (this.timeShiftImageCount > this.imageCount) {
                this.timeShiftImageCount = 0;
            }
            String durationString = bundle.getString("TimeShiftImageDuration");
            // The duration defaults to 1 when it is absent, and it feeds getTimeShiftRatio.
            this.timeShiftImageDuration = durationString == null ? 1 : Integer.parseInt(durationString);
            this.selfShotsMode = bundle.getBoolean("IsSelfShotsMode", false);
            this.selfieSupportBeauty = bundle.getBoolean("IsSelfieSupportBeauty", false);
            this.selfieBeautyParam = bundle.getIntArray("SelfieBeautyParam");
            // The three caller layout values are read only when beauty is supported; otherwise
            // they keep their earlier values, initially false, false and 0.
            if (this.selfieSupportBeauty) {
                this.padFone2Series = bundle.getBoolean("IsPadFone2Series", false);
                this.calledInXLarge = bundle.getBoolean("IsCalledInXLarge", false);
                this.callerOrientation = bundle.getInt("CallerOrientation");
            }
            // The hint is wanted only for bursts of six or more images.
            this.hasMoreThanFive = this.imageCount > 5;
            this.supportICatchISP = bundle.getBoolean("IsSupportICatchISP", false);
            this.selfieBeautyWhitening = bundle.getBoolean("IsSelfieBeautyWhitening", false);
            Log.v("BurstViewer", "dump imageInfo------------------------");
            Log.v("BurstViewer", "mimetype=" + this.mimeType);
            Log.v("BurstViewer", "orientation=" + this.orientation);
            Log.v("BurstViewer", "data_taken=" + this.dateTaken);
            Log.v("BurstViewer", "latitude=" + this.latitude);
            Log.v("BurstViewer", "longitude=" + this.longitude);
            Log.v("BurstViewer", "BurstFolder=" + this.burstFolder);
            Log.v("BurstViewer", "ImagePrefixPath=" + this.imagePrefixPath);
            Log.v("BurstViewer", "ImageCount=" + this.imageCount);
            Log.v("BurstViewer", "TimeShiftCount=" + this.timeShiftImageCount);
            Log.v("BurstViewer", "TimeShiftCountDuration=" + this.timeShiftImageDuration);
            Log.v("BurstViewer", "isSelfShotsMode = " + this.selfShotsMode);
            Log.v("BurstViewer", "isSupportICatchISP=" + this.supportICatchISP);
            Log.v("BurstViewer", "isSelfieBeautySupportSkinWhitening=" + this.selfieBeautyWhitening);
            Log.v("BurstViewer", "dump imageInfo------------------------");
            retVal = true;
        }
        return retVal;
    }
	
	public final boolean isPadFone2Series() {
	    return this.padFone2Series;
	}
	
	public final boolean isCalledInXLarge() {
	    return this.calledInXLarge;
	}
	
	public final int getCallerOrientation() {
	    return this.callerOrientation;
	}
	
	public final boolean isNormalCapture() {
	    // A normal capture is one with neither time-shift frames nor self-shots mode.
	    return !hasTimeShift() && !selfShotsMode;
	}
	
	public final boolean hasTimeShift() {
		return timeShiftImageCount > 0;
	}
	
	public final boolean isSelfShotsMode() {
		return selfShotsMode;
	}
	
	public final boolean isSelfieSupportBeauty() {
		return selfieSupportBeauty;
	}
	
	public final int[] getSelfieBeautyParam() {
		return selfieBeautyParam;
	}
	
	/**
	 * Gives the duration per time-shift frame as a float; e.g. duration 4 and count 8 give 0.5.
	 * Without time-shift it returns 1, so a zero count is never divided by.
	 */
	public final float getTimeShiftRatio()
	{
		return hasTimeShift() ? 
				(float) timeShiftImageDuration / timeShiftImageCount : 1;
	}
	
	public final int getImageCount()
	{
		return imageCount;
	}
	
	public final int getTimeShiftImageCount()
	{
		return timeShiftImageCount;
	}
	
	public final String getImagePrefixPath()
	{
		return imagePrefixPath;
	}
	
	/**
	 * Cuts the path just after the first "Camera/", preferring burstFolder over imagePrefixPath,
	 * and falls back to BurstHelper.sCameraDirectory when both are null; e.g.
	 * "/storage/DCIM/Camera/B1/" gives "/storage/DCIM/Camera/".
	 */
	public final String getCameraFolder()
	{
		String folder = BurstHelper.sCameraDirectory;
		if(burstFolder != null)
		{
			int pos = burstFolder.indexOf("Camera/");
			folder = burstFolder.substring(0, pos + "Camera/".length());
		}
		else if(imagePrefixPath != null)
		{
			int pos = imagePrefixPath.indexOf("Camera/");
			folder = imagePrefixPath.substring(0, pos + "Camera/".length());
		}
		return folder;
	}
	
	public final String getBurstFolder()
	{
		return burstFolder;
	}
	
	public final String getMimeType()
	{
		return mimeType;
	}
	
	public final int getImageOrientation()
	{
		return orientation;
	}
	
	public final int getWidth()
	{
		return width;
	}
	
	public final int getHeight()
	{
		return height;
	}
	
	/** Width of the screen the review runs on, in pixels. */
	public final int getDisplayWidth()
	{
		return mActivity.getResources().getDisplayMetrics().widthPixels;
	}

	/** Height of the screen the review runs on, in pixels. */
	public final int getDisplayHeight()
	{
		return mActivity.getResources().getDisplayMetrics().heightPixels;
	}

	public final long getDateTaken()
	{
		return dateTaken;
	}
	
	public final double getLatitude()
	{
		return latitude;
	}
	
	public final double getLongitude()
	{
		return longitude;
	}
	
	
	
	// albumview
	public final void setAlbumView(AlbumView value)
	{
		albumView = value;
	}
	
	public final boolean isTimelineView()
	{
		return (albumView == AlbumView.TIMELINE);
	}
	
	public final boolean isBestShotView()
	{
		return (albumView == AlbumView.BESTSHOT);
	}
	
	/**
	 * True after a read of more than five images, and after a null-bundle read, until dismissHint
	 * runs.
	 */
	public final boolean shouldShowHint()
	{
		return hasMoreThanFive;
	}
	
	/**
	 * Clears the hint flag until the next readImageInfo call sets it again.
	 */
	public final void dismissHint(boolean value)
	{
		hasMoreThanFive = false;
	}
	
	public final boolean isSupportICatchISP() {
        return supportICatchISP;
    }
	
	public final boolean isSelfieBeautyWhitening() {
        return selfieBeautyWhitening;
    }
	
	/**
	 * Sends the platform new-picture action and the camera one for the same uri, and does nothing
	 * when either context or uri is null.
	 */
	public static void broadcastNewPicture(Context context, Uri uri) {
        if (context != null && uri != null) {
            Intent intent = new Intent("android.hardware.action.NEW_PICTURE", uri);
            context.sendBroadcast(intent);
            
            intent = new Intent("com.android.camera.NEW_PICTURE", uri);
            context.sendBroadcast(intent);
            Log.v("BurstViewer", "broadcastNewPicture =" + uri);
        }
	}

	/**
	 * Selects the album layout, which isTimelineView and isBestShotView test.
	 */
	public enum AlbumView
	{
		TIMELINE, BESTSHOT;
	}
}
