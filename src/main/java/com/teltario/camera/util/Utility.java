/*
 * Collects static helpers for a camera app: naming capture files and folders, decoding, scaling,
 * cropping and rotating bitmaps, writing MediaStore records, checking storage and permissions,
 * working out device and layout orientation, and tearing down views. Shared state lives in static
 * fields: lazily built date formats, the same-second capture counter used by buildFileName, a
 * cached preview size delta and a cached typeface. resetCaptureState and onDispatch each clear
 * part of that state. Bitmap paths mostly decode bounds first, pick a sample size, decode, then
 * pass through scaleAndRotate and cropAndRotate, which may recycle their input. The image-insert
 * helper writes ContentValues through the ContentResolver and falls back to update-then-query when
 * the insert yields no Uri.
 */
package com.teltario.camera.util;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Location;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.Device;
import com.teltario.camera.R;
import com.teltario.camera.component.CheckableMenuItem;
import com.teltario.camera.component.ClingSliderItem;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.ExpandableItemView;
import com.teltario.camera.component.IndicatorBar;
import com.teltario.camera.component.MainLayout;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.PictureItem;
import com.teltario.camera.component.ScrollSlider;
import com.teltario.camera.component.SegmentedBar;
import com.teltario.camera.component.SliderItem;
import com.teltario.camera.component.TextIconOptionButton;
import com.teltario.camera.component.ToggleItem;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.CloudType;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Ratio;
import com.teltario.camera.config.Size;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.thumb.ImageStorage;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class Utility {
    /**
     * API level flags are read once at class load. isApi18OrLater selects the long-based StatFs
     * getters, and isApi23OrLater gates runtime permission checks.
     */
    public static final boolean isApi16OrLater = Build.VERSION.SDK_INT >= 16;
    public static final boolean isApi18OrLater = Build.VERSION.SDK_INT >= 18;
    public static final boolean isApi23OrLater = Build.VERSION.SDK_INT >= 23;
    public static final boolean isApi20OrLater = Build.VERSION.SDK_INT >= 20;
    
    /**
     * Shared MediaStore external content Uris; insertImageRecord inserts under imageContentUri.
     */
    public static final Uri imageContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri videoContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

	/**
	 * Each date format is built on first use from a string resource and then reused. onDispatch
	 * drops fileNameFormat, so the next file name re-reads its pattern.
	 */
	public static SimpleDateFormat videoNameFormat = null;
	public static SimpleDateFormat fileNameFormat = null;
	public static SimpleDateFormat folderNameFormat = null;
	/**
	 * lastCaptureTime is the millisecond time of the last capture that began a new second.
	 * sameSecondCount counts further captures in that second and becomes the "_n" suffix in
	 * buildFileName.
	 */
	public static long lastCaptureTime = 0;
	public static int sameSecondCount = 0;
    /**
     * -1 means not yet computed. updateSizeDelta fills it once, and later calls reuse it until
     * resetCaptureState sets it back to -1.
     */
    private static int cachedSizeDelta = -1;
    /**
     * Holds the first typeface that loadTypeface managed to create; later calls return it whatever
     * path they pass.
     */
    private static Typeface cachedTypeface = null;
    public static Device cachedDevice = null;

	/**
	 * Clears the capture counter and the size delta but keeps fileNameFormat, unlike onDispatch.
	 */
	public static void resetCaptureState() {
		lastCaptureTime = 0;
		sameSecondCount = 0;
        cachedSizeDelta = -1;
    }
    
    /**
     * Returns a frame taken from a video file path, or from a descriptor when the path is null or
     * names no existing file. With both null it returns null before any retriever is created.
     */
    public static Bitmap getVideoFrame(String videoPath, FileDescriptor fd, int maxSize) {
        Bitmap bitmap = null;
        if (videoPath == null && fd == null) {
            return bitmap;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (videoPath != null && new File(videoPath).exists()) {
                retriever.setDataSource(videoPath);
            } else if (fd != null) {
                retriever.setDataSource(fd);
            } else {
                // The retriever is released before the early return, so this path does not leave
                // it open.
                retriever.release();
                return null;
            }
		} catch (Exception ex) {
            Log.e("CameraApp", "utility, getVideoFirstFrame failed\n", ex);
		}
        // A negative time lets MediaMetadataRetriever return any frame it considers
        // representative, rather than one at a set position.
        bitmap = retriever.getFrameAtTime(-1);
        try {
            retriever.release();
        } catch (Exception ex) {
            Log.e("CameraApp", "utility, getVideoFirstFrame release failed\n", ex);
        }

        // Downscales only when the longest side exceeds maxSize, keeping the aspect ratio. For
        // example, 1920x1080 with maxSize 512 gives scale 0.2667 and a 512x288 bitmap. A maxSize
        // of 0 or less keeps the full size.
        if (maxSize > 0 && bitmap != null) {
            final int w = bitmap.getWidth();
            final int h = bitmap.getHeight();
            int max = Math.max(w, h);

		    if (max > maxSize) {
                final float scale = ((float) maxSize) * 1f / ((float) max);
                // resize to maxPicSize
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale), true);
			}
		}

		return bitmap;
	}

    /**
     * Drops the file name format and the capture counter, so the next buildFileName call rebuilds
     * the format from resources and starts numbering again.
     */
    public static void onDispatch() {
        fileNameFormat = null;
		lastCaptureTime = 0;
		sameSecondCount = 0;
    }

    /**
     * Reports whether the preview is larger than the view. The answer is computed on the first
     * call and cached in cachedSizeDelta, so later calls ignore their arguments until
     * resetCaptureState. XLarge layouts record 0.
     */
    public static boolean updateSizeDelta(Point viewSize, Point previewSize) {
        if (cachedSizeDelta >= 0) {
            return cachedSizeDelta != 0;
        }
        if (CameraAppController.isXLargeLayout()) {
            cachedSizeDelta = 0;
        } else {
		if (viewSize.x < previewSize.x) {
		    cachedSizeDelta = previewSize.x - viewSize.x;
        }
		// The stored delta ends up as the preview's extra height over the view, or 0 when the view
		// is at least as tall. For example, view 1080x1920 and preview 1080x2160 store 240 and
		// return true.
		if (viewSize.y < previewSize.y) {
		    cachedSizeDelta = previewSize.y - viewSize.y;
		} else {
            cachedSizeDelta = 0;
        }
        }
        return cachedSizeDelta != 0;
    }

    /**
     * Exposes the cached delta and maps the unset value -1 to 0.
     */
    public static int getSizeDelta() {
        return cachedSizeDelta > 0 ? cachedSizeDelta : 0;
    }

    /**
     * Looks for a file named "update" in the app's private files directory.
     */
    public static boolean hasUpdateFile(Context context) {
        File f = context.getFileStreamPath("update");
        return f != null && f.exists();
    }

    /**
     * Compares ratios as integer tenths (width*10/height), so nearby ratios compare equal;
     * 1920x1080 gives 17. The second test also accepts the second size turned sideways: 1920x1080
     * against 1080x1920 compares 17 with 19200/1080 = 17. Any zero side returns false, which also
     * keeps the divisions safe.
     */
    public static boolean ratiosMatch(int width1, int height1, int width2, int height2) {
        if (width2 == 0 || height2 == 0 || width1 == 0 || height1 == 0) {
		return false;
	}

    return  (width1 * 10 / height1) == (width2 * 10/ height2) |
                    (width1 * 10 / height1) == (height2* 10 / width2);
  }

    public static boolean isRatioMatch(Ratio ratio, int width, int height) {

        if (width == 0 || height == 0) {
		return false;
	}

        boolean match = false;
        switch (ratio) {
            case RATIO_4_3:
                // A 4:3 ratio truncates to 13 (4000x3000 gives 40000/3000 = 13) and 16:9 to 17
                // (1920x1080 gives 17). Testing height/width as well matches both portrait and
                // landscape sizes.
                match = (13 == width * 10 / height) | (13 == height * 10 / width);
                break;
            case RATIO_16_9:
                match = (17 == width * 10 / height) | (17 == height * 10 / width);
                break;
        }
        return match;
  }

    /**
     * Photos must be 4:3 and videos 16:9; a null size never matches.
     */
    public static boolean isSizeRatioMatch(boolean isVideo, Camera.Size s) {

        boolean match = false;
        if (s != null) {
            if (!isVideo && isRatioMatch(Ratio.RATIO_4_3, s.width, s.height)) {
                match = true;
            }
            else if (isVideo && isRatioMatch(Ratio.RATIO_16_9, s.width, s.height)) {
                match = true;
            }
        }
        return match;
    }

	/**
	 * The device-type checks delegate to the Device singleton; each lettered isSupportedModel
	 * method forwards to one series test.
	 */
	public static Device.DEVICE getDeviceType() {
        return Device.getInstance().getDevice();
	}

    public static boolean isSupportedModelA() {
        return Device.getInstance().isA68Series();
	}

    public static boolean isSupportedModelB() {
        return Device.getInstance().isA11Series();
	}

    public static boolean isSupportedModelC() {
        return Device.getInstance().isNexus7Series();
	}

	public static boolean isSupportedModelD() {
        return Device.getInstance().isZ300Series();
	}

	/**
	 * Device.getInstance() runs before the static series check, and its return value is discarded.
	 */
	public static boolean isSpecialDevice() {
        Device.getInstance();
        return Device.isTf701Series();
    }

    public static boolean isSupportedModelE() {
        return Device.getInstance().isZ300MSeries();
    }

    /**
     * True only for the D_ZT581KL enum value; every other device type falls through to false.
     */
    public static boolean isZt581klDevice() {
        switch (getDeviceType()) {
        case D_ZT581KL:
            return true;
        }
        return false;
    }

    /**
     * Reads the build SKU system property, which defaults to empty, and matches a lowercase "att"
     * prefix.
     */
    public static boolean isAttSku() {
        final String sku = SystemProperties.get("ro.build.asus.sku", "");

        if (sku == null) {
            return false;
        }
        return sku.toLowerCase().startsWith("att");
    }

    /**
     * The property defaults to "0"; only values starting with "1" count as enabled.
     */
    public static boolean isCtaSecurityEnabled() {
        final String enabled = SystemProperties.get("persist.sys.cta.security", "0");
        return enabled != null && enabled.toLowerCase().startsWith("1");
    }

    /**
     * Loads a vendor camera class by name and returns its declared nested class whose canonical
     * name matches. Any failure, including the outer class not existing, is logged and gives null.
     */
    public static Class<?> getNvCameraParametersClass() {
        try {
            String the_class = "com.nvidia.NvCamera";
            String interface_name = "com.nvidia.NvCamera.NvParameters";
            Class cl = Class.forName(the_class);
            Class[] classes = cl.getDeclaredClasses();
            for (Class c : classes) {
                String canonicalName = c.getCanonicalName();
                if (interface_name.equals(canonicalName)) {
                    return c;
                }
            }
        } catch (Exception e) {
            Log.v("CameraApp",
                    "getNvCameraParametersClass failed to find class="
                            + "com.nvidia.NvCamera", e);
        }
        return null;
    }

    /**
     * Returns null only when creation fails. Nothing is cached in that case, so a later call tries
     * again.
     */
    public static Typeface loadTypeface(Context context, String path) {
        if (cachedTypeface == null) {
            try {
                cachedTypeface = Typeface.createFromAsset(context.getAssets(), path);
            } catch (Exception e) {
                Log.e("CameraApp", "Could not get typeface '" + path + "'");
                return null;
            }
        }
        return cachedTypeface;
    }

    /**
     * Writes the default display's size in pixels into a new Point.
     */
    public static Point getDisplaySize(Activity activity) {
        Point size = new Point();

        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        return size;
    }

	/**
	 * With an activity on an XLarge screen, a landscape UI gives 180 for the front camera or 0 for
	 * the back, and a portrait UI gives 90 front or 270 back. Other screens give 90. A null
	 * activity gives 0.
	 */
	public static int getCameraRotation(final Activity activity, final boolean isFront) {
        if (activity != null) {
            if (CameraAppController.isScreenXLargeFlag()) {
                if (CameraAppController.isLandscapeUi()) {
				return isFront ? 180 : 0;
			} else {
				return isFront ? 90 : 270;
			}
		} else {
			return 90;
		}
        }
		return 0;
	}

	/**
	 * Maps the display rotation to the opposite turn: ROTATION_90 gives 270 and ROTATION_270 gives
	 * 90, while 0 and 180 stay unchanged. A null activity gives 0.
	 */
	public static int getDisplayRotationDegrees(final Activity activity) {
        int rotation = 0;
        if (activity != null) {
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    rotation = 270;
                    break;
                case Surface.ROTATION_180:
                    rotation = 180;
                    break;
                case Surface.ROTATION_270:
                    rotation = 90;
                    break;
            }
        }

		return rotation;
    }

    /**
     * Locks the activity to the orientation it is in now: true for a landscape configuration,
     * false for any other configuration value.
     */
    public static void applyActivityOrientation(Activity activity) {
        if (activity != null) {
            final int orientation = activity.getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    setActivityOrientation(activity, true);
                    break;
                default:
                    setActivityOrientation(activity, false);
            }
        }
    }

    /**
     * reverse true picks a landscape orientation and false a portrait one, and the exact variant
     * follows the display rotation. ROTATION_0 or 90 give LANDSCAPE, otherwise REVERSE_LANDSCAPE;
     * ROTATION_0 or 270 give PORTRAIT, otherwise REVERSE_PORTRAIT. Returns the value requested, or
     * 0 when the activity is null and nothing is set.
     */
    public static int setActivityOrientation(Activity activity, boolean reverse) {
        int requestedOrientation = 0;
        if (activity != null) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (reverse) {
            if ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_90)) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        } else {
            if ((rotation == Surface.ROTATION_0) ||
                    (rotation == Surface.ROTATION_270)) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			}
        }
        activity.setRequestedOrientation(requestedOrientation);
		}
        return requestedOrientation;
    }

    /**
     * Maps a SCREEN_ORIENTATION_* value, despite the parameter name, to degrees. Tablet layouts
     * treat landscape as 0 and phones treat portrait as 0, so the two tables are a quarter turn
     * apart. Any other value returns -1. context is cast to Activity, so it must be one.
     */
    public static int getOrientationForRotation(Context context, int rotation) {
        if (Utility.isTabletLayout((Activity) context)) {
            switch (rotation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: return 0;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT: return 90;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE: return 180;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT: return 270;
            }
        } else {
            switch (rotation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: return 270;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT: return 0;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE: return 90;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT: return 180;
            }
        }
        return -1;
    }

    // 2 means the tablet layout, see isTabletLayout()
    public static int getLayoutType() {
        // Returns 1 or 2. The listed phone types are forced to 1 and the two TX201 types to 2;
        // every other type follows the XLarge screen check.
        switch (getDeviceType()) {
            case D_ZT581KL:
			case D_Z300CL:
			case D_Z300C:
			case D_Z580C:
			case D_Z500M:
            case D_Z581KL:
            case D_Z500KL:
                return 1;
			case D_TX201LA:
			case D_TX201LAF:
                return 2;
            default:
                if (CameraAppController.isScreenXLarge()) {
                    return 2;
                } else {
                    return 1;
                }
        }
	}

    /**
     * Phones use 270 as the portrait offset and tablets use 0. Landscape offsets are 0 and 90, a
     * quarter turn apart in the other direction.
     */
    public static int getPortraitOffset() {
        return isTabletLayout(null) ? 0 : 270;
    }

    public static int getLandscapeOffset() {
        return isTabletLayout(null) ? 90 : 0;
    }

    /**
     * Adds the portrait offset and tests for 0 or 180. On a phone, rotation 90 gives (270+90)%360
     * = 0 and returns true, while 0 gives 270 and returns false. On a tablet, 0 and 180 return
     * true.
     */
    public static boolean isRotationAxisAligned(int rotation) {
        rotation = (getPortraitOffset() + rotation) % 360;
        return rotation == 0 || rotation == 180;
    }

    /**
     * Landscape puts the longer side in width and portrait puts it in height; equal sides give the
     * same result either way. For example, (1080, 1920, true) gives 1920x1080.
     */
    public static Size makeSize(int width, int height, boolean landscape) {
        Size sz = new Size();
        if (landscape) {
            sz.width = width > height ? width : height;
            sz.height = width > height ? height : width;
		} else {
            sz.width = width > height ? height : width;
            sz.height = width > height ? width : height;
		}
        return sz;
    }

  /**
     * Fits width/height to screen resolution.
     *
     * @width, @height : height and width
     * @screenX, @screenY : screen resolution
     * @FitToWidth : fit to the screen, or keep width and height
     * @return fixed result
     */
    public static Size fitSizeToRatio (Size result, float width, float height,
            float screenX, float screenY, boolean FitToWidth) {

        // The input width and height come back unchanged when FitToWidth is false or the photo and
        // screen orientations differ.
        float fixedWidth = width;
        float fixedHeight = height;

        if (FitToWidth) {

            // the ratio is 16:9
            boolean ratio16X9 = Utility.isRatioMatch(Ratio.RATIO_16_9, (int)width, (int)height);

            // landscape orientation
            if (width >= height && screenX >= screenY) {
                // Landscape example: a 1920x1080 photo on a 2160x1080 screen is 16:9 with a screen
                // ratio of 2.0 above 1.78, so width becomes 2160 and height 2160/1.78 = 1215,
                // filling the width and overflowing the height. A 4000x3000 photo on 1920x1080 is
                // not 16:9, so it fits the height: 1080*1.333 = 1440 by 1080.
                final float photoRatio = width / height;
                final float screenRatio = screenX / screenY;

                if (screenRatio > photoRatio && ratio16X9) {
                    //width would be screen resolution
                    fixedWidth = screenX;
                    fixedHeight = screenX / photoRatio;
                } else if (height < width) {
                    fixedWidth = screenY * photoRatio;
                    fixedHeight = screenY;
                } else {
				    // Reached in this branch only for a square photo, where width equals height.
				    fixedWidth = screenX / photoRatio;
                    fixedHeight = height * (screenX / fixedWidth);
                }
            // portrait orientation
            } else if (width <= height && screenX <= screenY) {
                // Portrait mirrors the landscape case with the sides swapped. A 16:9 photo on a
                // taller screen fills the screen height; other photos fill the screen width.
                final float photoRatio = height / width;
                final float screenRatio = screenY / screenX;

                if (screenRatio > photoRatio && ratio16X9) {
                    //height would be screen resolution
				    fixedWidth = screenY / photoRatio;
                    fixedHeight = screenY;
                } else if (width < height) {
                    fixedHeight = screenX * photoRatio;
                    fixedWidth = screenX;
                } else {
				    // Reached in this branch only for a square photo.
				    fixedHeight = screenY / photoRatio;
                    fixedWidth = width * (screenY / fixedHeight);
                }
            }
        }

        // The int casts truncate any fraction.
        result.width = (int)fixedWidth;
        result.height = (int)fixedHeight;

        return result;
    }

    /**
     * zoomIn fits the whole image inside the screen. Otherwise, same-orientation pairs go through
     * fitSizeToRatio and mixed pairs fit the limiting screen side. The ratio argument is not read.
     */
    public static Size fitSizeToBounds(Size result, float width, float height, float screenX, float screenY, boolean ratio, boolean zoomIn) {
        int fixedWidth = (int)width;
        int fixedHeight = (int)height;

        if (zoomIn) {

            // The smaller scale keeps both sides inside the screen. For example, 4000x3000 on
            // 1920x1080 gives scaleX 0.48 and scaleY 0.36, so 0.36 and 1440x1080.
            final float scaleX = screenX /(float) width;
            final float scaleY = screenY /(float) height;
            final float scale = scaleX <= scaleY ? scaleX : scaleY;
            fixedWidth = (int) (width * scale);
            fixedHeight = (int) (height * scale);
        } else {

            // photo and screen have the same orientation
            if ((width > height && screenX > screenY) ||
                (width <= height && screenX <= screenY)) {

                    fitSizeToRatio (result, width, height, screenX, screenY, true);

                    fixedWidth = result.width;
                    fixedHeight = result.height;
            // portrait photo on a landscape screen
            } else if (width <= height && screenX >= screenY) {

                    // A portrait photo on a landscape screen takes the full screen height:
                    // 3000x4000 on 1920x1080 becomes 810x1080.
                    fixedWidth = (int)(((float)width / (float)height) * (float)screenY);
                    fixedHeight = (int)screenY;
            } else {

                    // The remaining case, a landscape photo on a portrait screen, takes the full
                    // screen width: 4000x3000 on 1080x1920 becomes 1080x810.
                    fixedHeight = (int)(((float)height / (float)width) * (float)screenX);
                    fixedWidth = (int)screenX;
            }
        }

        result.width = fixedWidth;
        result.height = fixedHeight;

        return result;
    }

    /**
     * The activity argument is not read; the answer comes only from getLayoutType, so callers pass
     * null freely.
     */
    public static boolean isTabletLayout(Activity activity) {
        return getLayoutType() == 2;
    }

    /**
     * Tablets shift by 270 degrees, so 0 becomes 270 and 90 becomes 0. Phones return the value
     * unchanged.
     */
    public static int adjustRotation(int rotation) {
        return isTabletLayout(null) ? (rotation + 270) % 360 : rotation;
    }

    /**
     * Angles other than 0, 90, 180 and 270 fall back to the normal tag "1".
     */
    public static String getExifOrientationTag(int jpegOrientation) {
        final String orientation;
        switch (jpegOrientation) {
            // Normal
            case 0:
                orientation = "1";
                break;
            // a 90 degree rotation to the right
            case 90:
                orientation = "6";
                break;
            // a 180 degree rotation
            case 180:
                orientation = "3";
                break;
            // a 270 degree rotation to the right
            case 270:
                orientation = "8";
                break;
            default:
                orientation = "1";
		}
        return orientation;
    }

    /**
     * Joins the camera directory, a generated file name and ".jpg". It calls buildFileName, so it
     * also advances the same-second counter. A null context returns null before any state changes.
     */
    public static String buildFilePath(final Context context,
            final CameraModel model, final long time) {
        if (context == null) {
            return null;
        }

        return String.format("%s%s%s", ImageStorage.cameraDirPath + "/",
                buildFileName(context, model, time), ".jpg");
        }

    /**
     * Captures within the same wall-clock second get "_1", "_2" and so on: times 1000500 and
     * 1000900 ms share second 1000, so the second call appends "_1". A time in a new second stores
     * itself as lastCaptureTime and resets the counter. The model's still mode suffix always comes
     * last.
     */
    public static String buildFileName(final Context context,
            final CameraModel model, final long time) {

        if (fileNameFormat == null) {
            fileNameFormat = new SimpleDateFormat(context.getString(R.string.pat_file_name));
        }
        Date date = new Date(time);
        String result = fileNameFormat.format(date);
        if (time / 1000 == lastCaptureTime / 1000) {
            result += "_" + ++sameSecondCount;
		} else {
            lastCaptureTime = time;
            sameSecondCount = 0;
		}
        result += model.getStillModeSuffix();
        return result;
		}

    public static String buildFolderPath(final Context context,
        final CameraModel model, final long time) {

        if (folderNameFormat == null) {
            folderNameFormat = new SimpleDateFormat(context
                    .getString(R.string.pat_folder_name));
		}

        Date date = new Date(time);
        String folder = folderNameFormat.format(date);
        String result = String.format("%s/%s%s", ImageStorage.cameraDirPath,
                folder, model.getFileExtension());
        return result;
    }

    /**
     * The folder name comes from buildFileName, so this also advances the same-second counter.
     * mkdirs runs only when the path does not yet exist, and its result is not checked.
     */
    public static String ensureFolderPath(final Context context,
            final CameraModel model, final long time) {

        String folder = buildFileName(context, model, time);

        String mCurrentPhotoFolder = String.format("%s/%s",
                ImageStorage.cameraDirPath, folder);

        if (mCurrentPhotoFolder != null) {
            File file = new File(mCurrentPhotoFolder);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return mCurrentPhotoFolder;
    }

    /**
     * A negative index or a null path falls back to buildFileName, with its suffix and counter.
     * Otherwise the result is path/<formatted time>, with no suffix and no counter change.
     */
    public static String buildPathOrName(final Context context, final String path,
            final CameraModel model, final long time, final int index) {

        if (fileNameFormat == null) {
            fileNameFormat = new SimpleDateFormat(context.getString(R.string.pat_file_name));
        }
        String result;
        if (index < 0 || path == null) {
            result = buildFileName(context, model, time);
        } else {
            Date date = new Date(time);
            String folder = fileNameFormat.format(date);
            result = String.format("%s/%s", path, folder);
        }
        return result;
    }

    /**
     * The resource pattern receives the name, year, month, day, hour, minute, second and still
     * mode suffix in that order. Calendar months start at 0, hence the + 1. A negative index or a
     * null name falls back to buildFileName.
     */
    public static String buildDateFileName(final Context context, final String name,
            final CameraModel model, final long time, final int index) {
        String result;

        if (index < 0 || name == null) {
            result = buildFileName(context, model, time);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);

            result = String.format(context.getString(R.string.pat_date_file_name),
			name,
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH) + 1,
            cal.get(Calendar.DATE),
            cal.get(Calendar.HOUR_OF_DAY),
            cal.get(Calendar.MINUTE),
            cal.get(Calendar.SECOND),
            model.getStillModeSuffix()
        );
        }

			return result;
    }

    /**
     * Creates the camera directory if it is absent and returns true whatever mkdirs reports.
     */
    public static boolean ensureStorageFolder() {
        File file = new File(ImageStorage.cameraDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return true;
    }

    /**
     * aspectRatio is passed on but plays no part in the size. The result has its longest side at
     * most maxPixel and is not rotated.
     */
    public static Bitmap loadScaledBitmap(String path, int maxPixel, float aspectRatio) {
        return decodeScaledBitmap(path, maxPixel, aspectRatio, 0);
    }

    /**
     * Decodes in two passes: bounds only, then pixels with a sample size. A positive sample size
     * from CameraCustomizeFeature overrides the computed one, which is the longest side divided by
     * maxPixel: 4000 / 1024 = 3, which BitmapFactory may round down to a power of two.
     * scaleAndRotate then brings the longest side to maxPixel. Any exception is logged and gives
     * null.
     */
    public static Bitmap decodeScaledBitmap(String path, int maxPixel, float aspectRatio, int cropOrientation) {
        Bitmap bitmap = null;
        if (path != null) {
            try {
                final BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapUtil.decodeFile(path, opt);
                final int maxPicSize = Math.max(opt.outWidth, opt.outHeight);

		        if (CameraCustomizeFeature.getPhotoViewSampleSize() > 0) {
                    opt.inSampleSize = CameraCustomizeFeature.getPhotoViewSampleSize();
                } else if (maxPicSize > maxPixel) {
                    opt.inSampleSize = maxPicSize / maxPixel;
		} else {
			opt.inSampleSize = 1;
		}

                // The options object is reused from the bounds pass, so inJustDecodeBounds must be
                // turned off and the out sizes reset before the real decode.
                opt.inJustDecodeBounds = false;
                opt.outWidth = 0;
                opt.outHeight = 0;
                bitmap = BitmapUtil.decodeFile(path, opt);

                bitmap = scaleAndRotate(bitmap, maxPixel, cropOrientation);
            } catch (Exception e) {
                Log.v("CameraApp", "utility getBitmap failed", e);
            }
	}
        return bitmap;
    }

    /**
     * Crops to a centred square and then turns it by orientation; any orientation of 0 or more
     * builds a rotation matrix.
     */
    public static Bitmap matchOrientation(Bitmap bitmap, final int orientation) {
        return cropAndRotate(bitmap, orientation, true);
    }

    /**
     * Crop example: 4000x3000 gives x = 500 and a 3000x3000 square. Rotation is about the centre
     * of the crop. The source is recycled only when a distinct bitmap came back and the source is
     * immutable. If createBitmap returns null, the source is returned instead.
     */
    private static Bitmap cropAndRotate(Bitmap bitmap, final int orientation, final boolean crop) {
        int x = 0;
        int y = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap cropped = null;

        if (crop) {
            if (width > height) {
                x = (width - height) / 2;
		    width = height;
    } else {
                y = (height - width) / 2;
                height = width;
    }
        }

        Matrix matrix = null;
		if (orientation >= 0) {
            matrix = new Matrix();
            matrix.setRotate(orientation, 0.5f * width, 0.5f * height);
		}

        cropped = BitmapUtil.createBitmap(bitmap, x, y, width, height,
                matrix, true);

        if (cropped != null && bitmap != cropped && !bitmap.isMutable()) {
            Log.v("CameraApp", "matchOrientation bmp recycle , new bmp mutable=" + cropped.isMutable());
		    bitmap.recycle();
		} else {
            Log.v("CameraApp", "matchOrientation bmp recycle mutable="
                    + bitmap.isMutable() + ", old bmp=" + bitmap + ", new bmp=" + cropped);
        }

        return cropped != null ? cropped : bitmap;
    }

    /**
     * Uses the same two-pass scheme as decodeScaledBitmap, but from a byte array, and exceptions
     * here are not caught. aspectRatio is not read.
     */
    public static Bitmap decodeJpegBitmap(final byte[] jpeg, int maxPixel, float aspectRatio) {
        if (jpeg == null) {
            return null;
        }

        Bitmap bitmap = null;

        final BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapUtil.decodeByteArray(jpeg, 0, jpeg.length, opt);
        final int maxPicSize = Math.max(opt.outWidth, opt.outHeight);
        if (CameraCustomizeFeature.getPhotoViewSampleSize() > 0) {
            opt.inSampleSize = CameraCustomizeFeature.getPhotoViewSampleSize();
        } else if (maxPicSize > maxPixel) {
            opt.inSampleSize = maxPicSize / maxPixel;
		} else {
            opt.inSampleSize = 1;
		}

        opt.inJustDecodeBounds = false;
        opt.outWidth = 0;
        opt.outHeight = 0;
        bitmap = BitmapUtil.decodeByteArray(jpeg, 0, jpeg.length, opt);
        bitmap = scaleAndRotate(bitmap, maxPixel, 0);

        return bitmap;
    }
    /**
     * The sample size is worked out but never reaches a decoder, because the bitmap is built
     * straight from the pixel array; only scaleAndRotate reduces it.
     */
    public static Bitmap createBitmapFromPixels(int[] pixels, int width,
            int height, int maxPixel, float aspectRatio) {
        if (pixels == null) {
            return null;
        }

        Bitmap bitmap = null;
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        int maxPicSize = Math.max(width, height);

        if (CameraCustomizeFeature.getPhotoViewSampleSize() > 0) {
            opt.inSampleSize = CameraCustomizeFeature.getPhotoViewSampleSize();
        } else if (maxPicSize > maxPixel) {
            opt.inSampleSize = maxPicSize / maxPixel;
        } else {
            opt.inSampleSize = 1;
		}

        opt.inJustDecodeBounds = false;
        bitmap = BitmapUtil.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

        bitmap = scaleAndRotate(bitmap, maxPixel, 0);

        return bitmap;
    }

    /**
     * Scales down when the longest side exceeds maxPicSize, rounding each side; 3000x2000 with
     * 1024 gives 1024x683. It then rotates without cropping when orientation is positive. A null
     * bitmap passes through.
     */
    private static Bitmap scaleAndRotate(Bitmap bitmap, int maxPicSize, final int orientation) {
        if (bitmap != null) {
            final int w = bitmap.getWidth();
            final int h = bitmap.getHeight();
            final int max = Math.max(w, h);

            if (max > maxPicSize) {
                final float scale = ((float) maxPicSize) * 1f / ((float) max);
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math
                        .round(h * scale), true);
            }

            if (orientation > 0) {
                bitmap = cropAndRotate(bitmap, orientation, false);
            }
        }

		return bitmap;
	}

    /**
     * Renders the drawable at its intrinsic size onto a new ARGB_8888 bitmap, and returns null
     * when the bitmap cannot be created.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        final int w = drawable.getIntrinsicWidth();
        final int h = drawable.getIntrinsicHeight();
        bitmap = BitmapUtil.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public static Bitmap getEmptyBitmap() {
        return null;
    }

    /**
     * Inserts a MediaStore image row for an existing file and returns its Uri, or null on missing
     * input or failure. Display name and title both take the file name. DATE_TAKEN starts as time
     * and is replaced by the EXIF date when one is present.
     */
    public static Uri insertImageRecord(Context context, final String mimeType,
            Location gpsLocation, String filePath, final long time,
            int orientation, ContentValues values) {
        Uri imageUri = null;

        try {

            if (filePath == null || context == null) {
                return null;
            }

            final String fileName;
            final File currentFile = new File(filePath);

            if (currentFile.exists() == false) {
                return null;
            }
            
            fileName = currentFile.getName();
            
            if (values == null) {
                values = new ContentValues(10);
                }

            if (values == null || fileName == null) {
                return null;
            }

            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.ImageColumns.TITLE, fileName);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);

            // Read exif from path
            ExifInterface exif = getExifInterface2(filePath);

            // Use the EXIF date/time as the date taken
            if (exif != null) {
                // Read Date/Time
                String dateTimeString = null;
                dateTimeString =  exif.getAttribute(ExifInterface.TAG_DATETIME);

                if (dateTimeString != null) {
                    // EXIF dates read "yyyy:MM:dd HH:mm:ss". Splitting on ':' yields the year, the
                    // month, "dd HH", the minutes and the seconds. These are rejoined as
                    // "yyyy-MM-dd HH:mm:ss.0", the form Timestamp.valueOf parses in the default
                    // time zone.
                    String[] timeElements = dateTimeString.split(":");
                    if (timeElements != null) {
                        String newPattern = String.format("%s-%s-%s:%s:%s.0",
                                timeElements[0],
                                timeElements[1],
                                timeElements[2],
                                timeElements[3],
                                timeElements[4]);

                        //set to datetaken
                        long dateMillis = Timestamp.valueOf(newPattern).getTime();
                        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateMillis);
                    }
                }
            } else {
                Log.e("CameraApp", "Utility::addImageFile() -> NULL EXIF");
            }

            // Set the GPS values
            if (gpsLocation != null) {
                double latitude = gpsLocation.getLatitude();
                double longitude = gpsLocation.getLongitude();

                values.put(MediaStore.Images.ImageColumns.LATITUDE, latitude);
                values.put(MediaStore.Images.ImageColumns.LONGITUDE, longitude);
            }

            // SIZE is the file length at this moment, read after the file has been checked to
            // exist.
            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
            long imageSize = new File(filePath).length();
            values.put(MediaStore.Images.ImageColumns.SIZE, imageSize);

            // Insert media record into database
            Log.v("CameraApp", "utility::addImageFile insert start");
            imageUri = context.getContentResolver().insert(Utility.imageContentUri, values);
            Log.v("CameraApp", "utility::addImageFile insert end");
            if (imageUri != null) {
                return imageUri;
		} else {
                // When insert returns null, the row matching this file path is updated with the
                // new values. Its _ID is then queried back to build external-content-Uri/id.
                Log.e("CameraApp", "utility:: addImageFile imageUri is null ");
            //update and query for URI
            context.getContentResolver().update(imageContentUri, values, MediaStore.Images.Media.DATA + " = ?", new String[]{filePath});
            Cursor cursor = context.getContentResolver().query(imageContentUri, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + " = ?", new String[]{filePath}, null);

            if (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                imageUri = Uri.parse(MediaStore.Images.Media.getContentUri("external").toString() + "/" + id);

                cursor.close();
                return imageUri;
            }
            if (cursor != null) {
                cursor.close();
            }
        }

            // Reached only when neither the insert nor the update-and-query fallback produced a
            // Uri; the caller's values are cleared.
            values.clear();
            Log.e("CameraApp", "error saving jpeg image");
        } catch (Exception e) {
            Log.e("CameraApp", "Utility::saveImageFile(), Exception while compressing image.", e);
        }

        return null;
    }

    /**
     * Rewrites the MediaStore row at imageUri for the file: name, title, orientation, modified
     * time, path and current size. The values argument is replaced, so the caller's object is not
     * filled. Returns silently on a null path or context, a missing file, or any exception.
     */
    public static void updateImageRecord(Context context, Uri imageUri,
            String filePath, int orientation, long safeLen, ContentValues values) {
        try {

            if (filePath == null || context == null) {
                return;
            }

            final String fileName;
            final File currentFile = new File(filePath);

            if (currentFile.exists() == false) {
                return;
            }

            fileName = currentFile.getName();

            // the given values are not used, a new set is filled
            values = new ContentValues(10);

            if (fileName == null) {
				return;
			}

            // Thumbnails for this image id are removed before the row is rewritten.
            deleteThumbnails(context.getContentResolver(), imageUri);

            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.ImageColumns.TITLE, fileName);
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
            // DATE_MODIFIED is safeLen / 1000 + 1; 1500 gives 2.
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, safeLen / 1000 + 1);

			// Read exif from path
            getExifInterface2(filePath);

            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
            long imageSize = new File(filePath).length();
            values.put(MediaStore.Images.ImageColumns.SIZE, imageSize);

            // update media record into database
            Log.v("CameraApp", "utility::updateImageFile update start");
            context.getContentResolver().update(imageUri,values, null, null);
            Log.v("CameraApp", "utility::updateImageFile update end");

            } catch (Exception e) {
			Log.e("CameraApp",
                    "Utility::saveImageFile(), Exception while compressing image.", e);
		}
    }

	/**
	 * The image id is taken as the last path segment of the Uri. Each matching thumbnail row is
	 * removed only after its file is deleted, so a row whose file cannot be deleted stays.
	 */
	private static void deleteThumbnails(ContentResolver crOriginal, Uri imageUri) {
        if (imageUri == null) {
            return;
		}

        final String[] ss_uri = imageUri.toString().split("/");

        if (ss_uri == null || ss_uri.length <= 0) {
            return;
		}

        final String s_id = ss_uri[ss_uri.length - 1];

        // cursor
        Cursor cursor = null;

        try {

            // thumbnail uri
            Uri uriThumbnail = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;

            // look for the thumbnail with the given id.
            cursor = crOriginal.query(uriThumbnail, null, "image_id=?",
                    new String[] { s_id }, null);

            // this list might contain more than 1 row in this cursor
            cursor.moveToFirst();

            // brute force the way thru the cursor to delete the file and its data
	    while (cursor.isAfterLast() == false) {
                final long idThumb = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID));
                final String datafile = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                final File delfile = new File(datafile);

                if (delfile.delete()) {
                    final String idThumbFrmWhere = MediaStore.Images.Thumbnails._ID + "=?";
                    crOriginal.delete(uriThumbnail, idThumbFrmWhere, new String[] { String.valueOf(idThumb) });
                }

                cursor.moveToNext();
			}

		} finally {
            if (cursor != null) {
                cursor.close();
			}

        }
    }

    /**
     * Decodes the bytes in ARGB_8888 without dithering, using a sample size chosen for a budget of
     * 51200 pixels. Null data, a cancelled or unreadable bounds pass, or an OutOfMemoryError give
     * null.
     */
    public static Bitmap decodeSafeBitmap(final byte[] data, final int sampleSize) {
		Bitmap result = null;

        if (data != null) {
            try {
                final BitmapFactory.Options opt = new BitmapFactory.Options();

                opt.inJustDecodeBounds = true;
                BitmapUtil.decodeByteArray(data, 0, data.length, opt);

                if (opt.mCancel || opt.outWidth == -1 || opt.outHeight == -1) {
                    return null;
                    }

                opt.inSampleSize = computeSampleSize(opt, -1, 51200);

                opt.inJustDecodeBounds = false;
                opt.inDither = false;
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                result = BitmapUtil.decodeByteArray(data, 0, data.length, opt);
            } catch (OutOfMemoryError ex) {
                Log.e("CameraApp", "Got oom exception ", ex);
            }
        }

        return result;
    }

    /**
     * A zero rotation or a null bitmap returns the input untouched. Otherwise the source is
     * recycled when a new bitmap is created, so callers must use only the returned one. isFront is
     * not read.
     */
    public static Bitmap rotateBitmap(Bitmap sourceBitmap, int rotation, boolean isFront) {
        if (rotation != 0 && sourceBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation, ((float) sourceBitmap.getWidth()) / 2, ((float) sourceBitmap
                    .getHeight()) / 2);
            Bitmap rotatedBitmap = BitmapUtil.createBitmap(sourceBitmap, 0, 0, sourceBitmap
                    .getWidth(), sourceBitmap.getHeight(), matrix, true);
            if (sourceBitmap != rotatedBitmap) {
                if (!sourceBitmap.isRecycled()) {
                    sourceBitmap.recycle();
                }
                sourceBitmap = rotatedBitmap;
            }
        }
        return sourceBitmap;
    }

    /**
     * Mirroring happens only when rotation is 0: scaling x by -1 flips the image about x = 0, and
     * translating by the width moves it back into frame. With any other rotation only the turn is
     * applied. The source is recycled when it is replaced.
     */
    public static Bitmap rotateAndMirrorBitmap(Bitmap sourceBitmap, int rotation, boolean flipMirror) {
        if ((rotation != 0 || flipMirror) && sourceBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation, ((float) sourceBitmap.getWidth()) / 2, ((float) sourceBitmap
                    .getHeight()) / 2);
            if (flipMirror && rotation == 0) {
                // mirror left-right
                matrix.postScale(-1, 1);
                matrix.postTranslate(sourceBitmap.getWidth(), 0);
            }
            Bitmap rotatedBitmap = BitmapUtil.createBitmap(sourceBitmap, 0, 0, sourceBitmap
                    .getWidth(), sourceBitmap.getHeight(), matrix, true);
            if (sourceBitmap != rotatedBitmap) {
                if (!sourceBitmap.isRecycled()) {
                    sourceBitmap.recycle();
                }
                sourceBitmap = rotatedBitmap;
            }
        }
        return sourceBitmap;
    }

	/**
	 * lowerBound is the smallest factor that brings w*h under maxNumOfPixels. With 51200, 1280x960
	 * gives sqrt(24) = 4.9, ceil 5, rounded up to the power of two 8. 4000x3000 gives sqrt(234.4)
	 * = 15.3, ceil 16; that is above 8, so it rounds to a multiple of 8: (16+7)/8*8 = 16. A
	 * negative pixel budget gives 1.
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
            int maxNumOfPixels) {
        int op = 1;
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels < 0) ? 1
                : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));

        if (128 >= lowerBound && maxNumOfPixels < 0) {
            lowerBound = 1;
        }

        // round up to a power of two, or to a multiple of 8 above 8
        if (lowerBound <= 8) {
            while (op < lowerBound) {
                op <<= 1;
            }
		} else {
            op = (lowerBound + 7) / 8 * 8;
		}
        return op;
	}

    /**
     * Reads the EXIF orientation tag and maps rotate-90, -180 and -270 to degrees. A missing file,
     * an absent tag or any other value, including the mirrored ones, gives 0.
     */
    public static int getExifOrientation2(String filepath) {
        ExifInterface lExif = null;
        try {
            lExif = getExifInterface2(filepath);
        } catch (Exception e) {
            Log.e("CameraApp", "Utility::getExifOrientation(), cannot read exif", e);
        }

        if (lExif != null) {
            final int orientation = lExif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                // We only recognize a subset of orientation tag values.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                }
            }
        }
        else {
            Log.e("CameraApp", "Utility::getExifOrientation() -> NULL EXIF");
        }

        return 0;
    }

    /**
     * Reads orientation from JPEG bytes with the gallery3d EXIF parser; only the 90, 180 and 270
     * rotations map to degrees, and everything else gives 0. When size holds at least two ints,
     * width and height go to size[0] and size[1]. The pixel X/Y dimension tags stand in when the
     * image width/length tags are absent, and size is left untouched unless both are found.
     */
    public static int getJpegOrientation(byte[] jpg, int[] size) {

        if (jpg == null) {
            Log.e("CameraApp", "Utility::getExifOrientationFromJpg, null jpg");
                return 0;
            }
        com.android.gallery3d.exif.ExifTag tag = null;
        try {
                com.android.gallery3d.exif.ExifInterface exif = new com.android.gallery3d.exif.ExifInterface();
                exif.readExif(jpg);
                tag = exif.getTag(com.android.gallery3d.exif.ExifInterface.TAG_ORIENTATION);
                if (size != null && size.length >= 2) {
                    com.android.gallery3d.exif.ExifTag width = exif.getTag(com.android.gallery3d.exif.ExifInterface.TAG_IMAGE_WIDTH);
                    com.android.gallery3d.exif.ExifTag height = exif.getTag(com.android.gallery3d.exif.ExifInterface.TAG_IMAGE_LENGTH);
                    if (width == null) {
                        width = exif.getTag(com.android.gallery3d.exif.ExifInterface.TAG_PIXEL_X_DIMENSION);
                }
                    if (height == null) {
                        height = exif.getTag(com.android.gallery3d.exif.ExifInterface.TAG_PIXEL_Y_DIMENSION);
                }
                    if (width != null && height != null) {
                        size[0] = width.getValueAsInt(0);
                        size[1] = height.getValueAsInt(0);
                }
            }
        } catch (Exception e) {
            Log.e("CameraApp", "Utility::getExifOrientationFromJpg, cannot read exif", e);
            }
                if (tag == null) {
                    Log.e("CameraApp",
                            "Utility::getExifOrientationFromJpg failed to get ORIENTATION tag");
                    return 0;
            }
                // We only recognize a subset of orientation tag values.
                final int orientation = tag.getValueAsInt(0);
                if (orientation != -1) {
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            return 90;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                            return 180;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                            return 270;
                }
            }
            return 0;
        }

    /**
     * Creates the camera directory if needed, names the video from the current time plus the video
     * mode suffix, and appends the full path to the caller's buffer. The buffer is appended to,
     * not cleared, so any text already in it stays in front of the path stored as DATA. DATE_TAKEN
     * is in milliseconds and DATE_ADDED in seconds.
     */
    public static ContentValues createVideoFileValues2 (Context context, CameraModel model, StringBuffer path) {
        final File imagePath = new File(ImageStorage.cameraDirPath);
        final String videoIDStr;
        final StringBuffer result = new StringBuffer();
        ContentValues values = null;

        if (imagePath != null && !imagePath.exists()) {
            imagePath.mkdirs();
        }

		long now = System.currentTimeMillis();

        //set video path and name
        if (videoNameFormat == null) {
            videoNameFormat = new SimpleDateFormat(context.getString(R.string.pat_video_name));
        }

        Date date = new Date(now);
        String videoName = videoNameFormat.format(date) + model.getVideoModeSuffix();
        videoIDStr = videoName;
        result.append(videoIDStr);

        path.append(String.format("%s/%s%s",
                ImageStorage.cameraDirPath, videoName, model.getFileExtension()));
        try {
			values = new ContentValues();
			values.put(MediaStore.Video.Media.TITLE, result.toString());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, videoIDStr + model.getFileExtension());
			values.put(MediaStore.Video.Media.DATE_TAKEN, now);
            values.put(MediaStore.Video.Media.DATE_ADDED, now / 1000);
            values.put(MediaStore.Video.Media.MIME_TYPE, model.getMimeTypeForMode());
            values.put(MediaStore.Video.Media.DATA, path.toString());
        } catch (Exception ex) {
            Log.e("CameraApp", "Utility::createVideoFileValues(), Error creating video files.", ex);
            values = null;
        }
		return values;
	}

    /**
     * Uris starting with "file" give their path directly. Others are queried for the _data column
     * sorted by _id descending, so with several rows the highest id wins. No row, a null value or
     * an exception gives null, and the cursor is closed on every path.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String path = null;

        if (uri == null) {
            return null;
		}

		if (uri.toString().startsWith("file")) {
			path = uri.getPath();
		} else {
            final String column = "_data";
            final String[] projection = { column };
			Cursor fileCursor = null;
			try {
                fileCursor = context.getContentResolver().query(uri,
                        projection, null, null, "_id DESC");

				if (fileCursor != null && fileCursor.moveToFirst()) {
                    path = fileCursor.getString(0);
                    fileCursor.close();
					if (path != null) {
						return path;
				}
                }
                path = null;
            } catch (Exception ex) {
                Log.e("CameraApp", "fileCursor error", ex);
                path = null;
            } finally {
                if (fileCursor != null && !fileCursor.isClosed()) {
                    fileCursor.close();
                }
            }
		}
        return path;
	}

	/**
	 * Fills a Message taken from the global pool by Message.obtain.
	 */
	public static Message obtainMessage(Object obj, int arg1,
					int arg2, int what) {

        Message msg = Message.obtain();

		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
        msg.what = what;

        return msg;
	}

	public static Message obtainMessageWhat(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        return msg;
	}





	/**
	 * Gives the same result as getDeviceType.
	 */
	public static Device.DEVICE getDevice() {
		return getDeviceType();
	}




	/** The file's EXIF data, or null when it cannot be read. */
	public static ExifInterface getExifInterface(String path) {
		try {
			return new ExifInterface(path);
		} catch (IOException e) {
			Log.e("CameraApp", "getExifInterface, cannot read " + path, e);
			return null;
		}
	}

	/** 90 and 270 degrees hold the device sideways. */
	public static boolean isLandscapeDegree(int degree) {
		return degree == 90 || degree == 270;
	}

	/**
	 * Returns min when value is below it and max when value is above it; clamp(120, 0, 100) gives
	 * 100.
	 */
	public static int clamp(int value, int min, int max) {
		return value < min ? min : (value > max ? max : value);
	}

	/** PadFone 2 and its successors (A68, A80, A86, PF500KL). */
	public static boolean isDevicePadFone2Series() {
		return Device.getInstance().isA68Series();
	}

	public static boolean isPadFone2Series() {
		return isDevicePadFone2Series();
	}

	/** PadFone mini (A11, PF400CG, PF450CL). */
	public static boolean isDevicePadFoneMiniSeries() {
		return Device.getInstance().isA11Series();
	}

	/** Devices whose camera is opened through com.nvidia.NvCamera. */
	public static boolean isNvidiaCamera() {
		return getNvCameraParametersClass() != null;
	}

    /**
     * If a is at most c, it is raised to at least 100; otherwise c is returned. b is not read. For
     * example, (50, b, 200) gives 100, (150, b, 200) gives 150 and (300, b, 200) gives 200.
     */
    public static float atLeastHundred(float a, float b, float c) {
        float result = !(a > c) ? (a < 100 ? 100 : a) : c;
        return result;
	}

    /**
     * Clamps like clamp but checks hi first, so with lo > hi a value above hi gives hi.
     */
    public static int clampToRange(int a, int lo, int hi) {
        int result = a <= hi ? (a < lo ? lo : a) : hi;
        return result;
	}

    /**
     * Keeps 10485760 bytes (10 MiB) in reserve and divides the rest by the per-capture size for
     * the current picture size. With 110 MiB free and a 5242880-byte entry, 100 MiB / 5 MiB = 20.
     * No space past the reserve, no size or a negative enumPos gives 0. Exceptions from StatFs are
     * not caught here.
     */
    public static long getAvailableImageCount(CameraModel model) {
        long storageSize = getAvailableStorageBytes();
        storageSize = storageSize - 10485760L;

        Log.d("CameraApp", "getAvailableImageSpace " + "storageSize=" + storageSize);
        Size camSize = model.getCurrentSize();

        if (storageSize > 0 && camSize != null && camSize.enumPos >= 0) {
            return storageSize / CameraParam.sCameraSizePerCapture[camSize.enumPos];
        } else {
            return 0;
        }
    }

    /**
     * On older APIs the int block count and block size are widened to long before multiplying, so
     * large volumes do not overflow int.
     */
    private static long getAvailableStorageBytes() {
        StatFs stat = new StatFs(CameraParam.sDIRECTORY);
        long available = 0L;
        if (isApi18OrLater) {
            available = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } else {
            available = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        }
        return available;
    }

    /**
     * Gives the same count as getAvailableImageCount for a given size; any exception is logged and
     * reported as 0.
     */
    public static long getAvailableImageCountBySize(Size camSize) {
        long availableImageCount = 0;
        try {
            long storageSize = getAvailableStorageBytes();
            storageSize = storageSize - 10485760L;

            Log.d("CameraApp", "getAvailableImageSpace " + "storageSize=" + storageSize);
            if (storageSize > 0 && camSize != null && camSize.enumPos >= 0) {
                availableImageCount =  storageSize / CameraParam.sCameraSizePerCapture[camSize.enumPos];
            }
        } catch (Exception ex) {
            Log.v("CameraApp", "getAvailableImageSpace error", ex);
        }
        return availableImageCount;
    }

    /**
     * Keeps 52428800 bytes (50 MiB) in reserve and divides the rest by the first column of the
     * per-second video table for the video size. The size must have enumPos above 0; otherwise, or
     * on an exception, the result is 0.
     */
    public static long getAvailableVideoSeconds(CameraModel model) {
        long availableVideoSeconds = 0;
        try {
            long storageSize = getAvailableStorageBytes();

            storageSize = storageSize - 52428800L;
            Size camSize = model.getSize(MenuType.MENU_VIDEO);

            if (storageSize > 0 && camSize != null && camSize.enumPos > 0) {
                availableVideoSeconds = storageSize / CameraParam.sVideoSizePerSec[camSize.enumPos][0];
            }
        } catch (Exception excep) {
            Log.v("CameraApp", "getAvailableVideoTimes error", excep);
	}
        return availableVideoSeconds;
    }

    /**
     * Full when fewer than one picture of the camera menu size fits after the reserve. context is
     * not read.
     */
    public static boolean isStorageFull(final Context context, final CameraModel model) {
        Size size = model.getSize(MenuType.MENU_CAMERA);
        CameraModel.getCameraMode();
        return Utility.getAvailableImageCountBySize(size) < 1 ? true	: false;
    }

    /**
     * Full when no whole second of video fits after the 50 MiB reserve.
     */
    public static boolean isVideoStorageFull(final Context context,
            final CameraModel model) {
        return Utility.getAvailableVideoSeconds(model) <= 0 ? true : false;
    }

    /**
     * Full when the whole burst (per-capture size times burst count) plus the 10 MiB reserve
     * exceeds free space. The size must be non-null with a valid enumPos.
     */
    public static boolean isBurstStorageFull(final CameraModel model) {
        boolean isFull;
        Size size = model.getSize(MenuType.MENU_CAMERA);
        long burstNum = model.getBurstNum();
        if (CameraParam.sCameraSizePerCapture[size.enumPos] * burstNum
                + 10485760L > getAvailableStorageBytes()) {
            isFull = true;
        } else {
            isFull = false;
        }
        return isFull;
    }

	/**
     * Check if there is at least a set amount left.
	 */
		public static boolean hasEnoughStorage() {
        // time
			long time = System.currentTimeMillis();
        // Needs at least 10 MiB free; a failing StatFs counts as not enough.
        try {
            if (getAvailableStorageBytes() >= 10485760L) {
                Log.v("CameraApp", "checkAvailableStorage time=" + (System.currentTimeMillis() - time));
                return true;
            }
        } catch (Exception e) {
            Log.v("CameraApp", "Utility::checkAvailableStorage(), Unable to calculate remaining space");
        }
		return false;
	}
    /**
     * Asks for a writable camera directory; the argument is not read.
     */
    public static boolean isExternalStorageReady(boolean mThumbnailVisible) {
        final String state = Environment.getExternalStorageState();
        final String dir = ImageStorage.cameraDirPath;
        return isStorageReady(true, state, dir);
	}

    /**
     * Mounted storage is ready when no write is needed, or when the directory passes
     * canWriteDirectory. Read-only media count as ready only when writing is not needed. Any other
     * state is not ready.
     */
    public static boolean isStorageReady(boolean needsWritable, String storageState, String dir) {
        boolean isReady = false;
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            if (needsWritable) {
                isReady = canWriteDirectory(dir);
            } else {
                isReady = true;
            }
        } else if (!needsWritable && Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
            isReady = true;
        }
        return isReady;
    }

    /**
     * Creates the directory if it is missing, then proves it writable by creating and deleting a
     * ".probe" file. A leftover probe is deleted first so createNewFile can succeed. Any exception
     * means not writable.
     */
    private static boolean canWriteDirectory(String dir) {
        try {
            File dirFile = new File(dir);
			if (dirFile.isDirectory() || dirFile.mkdirs()) {
                File testFile = new File(dir, ".probe");
                if (testFile.exists()) {
                    testFile.delete();
				}
                if (testFile.createNewFile()) {
                    testFile.delete();
                    return true;
				}
            }
        } catch (Exception e) {
        }
        return false;
	}

	public static boolean deleteMediaFile(CameraAppController controller, final String filePath) {
        return deleteFileAndScan(controller.getActivity(), filePath);
	}

	/**
	 * Returns true whenever the file existed, even if the delete failed. The media scanner
	 * broadcast goes out only after a successful delete. A null path or any other exception gives
	 * false.
	 */
	public static boolean deleteFileAndScan(final Context context,
                final String filePath) {
        boolean result = false;
        final File currentFile;
        try {
            currentFile = new File(filePath);
            if (currentFile.exists()) {
                if (currentFile.delete()) {
                    Uri contentUri = Uri.parse("file://" + filePath);
                    Intent mediaScanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                    context.sendBroadcast(mediaScanIntent);
                }
                result = true;
            }
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Sends both the framework new-picture action and the "com.android.camera.NEW_PICTURE" action
     * for the same Uri; a null context or Uri sends nothing.
     */
    public static void broadcastNewPicture(Context context, Uri uri) {
        if (context != null && uri != null) {
            Intent intent = new Intent(Camera.ACTION_NEW_PICTURE, uri);
            context.sendBroadcast(intent);

            intent = new Intent("com.android.camera.NEW_PICTURE", uri);
            context.sendBroadcast(intent);
        }
    }

    /**
     * The MIME type depends on whether the Uri text contains "video". setDataAndType replaces the
     * data set by the constructor with the same Uri.
     */
    public static void broadcastDeleteFile(Context context, Uri uri) {
        if (context != null && uri != null) {
            Intent intent = new Intent("com.teltario.camera.action.DELETE_FILE", uri);
            if (uri.toString().contains("video")) {
                intent.setDataAndType(uri, "video/*");
            } else {
                intent.setDataAndType(uri, "image/*");
            }
            context.sendBroadcast(intent);
        }
    }

    /**
     * Opens the Uri read-only and closes it at once. Only an IOException is caught, and a null
     * descriptor is logged and reported as false.
     */
    public static boolean canOpenUri(Context context, Uri uri) {
        boolean result = false;
        if (uri != null) {
            final ParcelFileDescriptor descriptor;
            try {
                descriptor = context.getContentResolver()
                        .openFileDescriptor(uri, "r");
                if (descriptor == null) {
                    Log.e("CameraApp", "Fail to open URI. URI=" + uri);
                } else {
                    descriptor.close();
                    result = true;
                }
            } catch (IOException ex) {
            }
        }
        return result;
    }

    /**
     * Returns false for a null context or an unknown package, and otherwise the
     * ApplicationInfo.enabled flag.
     */
    public static boolean isApplicationEnabled(Context context, String packageName) {
        boolean isActive = false;
        if (context == null) {
            Log.e("CameraApp", "isApplicationActive,context null !");
        } else {
            try {
                ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(
                        packageName, 0);
                if (appinfo != null) {
                    Log.v("CameraApp", "appInfo name=" + appinfo.packageName + " ,enabled="
                            + appinfo.enabled);
                    if (appinfo.enabled) {
                        isActive = true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("CameraApp", "package =" + packageName + "  is not exist!");
            }
        }
        return isActive;
    }

    /**
     * Reads package names from the first column of the available-clouds provider and keeps only
     * those in the CameraParam cloud table (case-insensitive match on column 0). Rows whose column
     * 2 names CloudType.NEED_CHECK_PACKAGE also need the package in column 3 to be enabled. A null
     * context returns null, and a null cursor yields an empty list.
     */
    public static List<String> getAvailableClouds(Context context) {
        List<String> result = null;
        if (context == null) {
            Log.e("CameraApp", "getAvailableCloud,context null !");

		} else {
            Uri uri = Uri.parse("content://com.teltario.service.account.clouds/available");
            Cursor c = context.getContentResolver().query(uri, null, null, null, null);
            result = new ArrayList<String>();
            if (c != null) {
            while (c.moveToNext()) {
                result.add(c.getString(0));
			}
                c.close();
            }

            Iterator<String> iterator = result.iterator();
            while (iterator.hasNext()) {
                String packageName = iterator.next();
                int index = -1;
                for (int i = 0; i < CameraParam.sAsusCloudList.length; ++i) {
                    if (CameraParam.sAsusCloudList[i][0].equalsIgnoreCase(packageName)) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    iterator.remove();
                    continue;
                }
                boolean isActive = true;
                if (CameraParam.sAsusCloudList[index][2]
                        .equalsIgnoreCase(CloudType.NEED_CHECK_PACKAGE.toString())) {
                    isActive = isApplicationEnabled(context,
                            CameraParam.sAsusCloudList[index][3]);
                }
                if (!isActive) {
                    iterator.remove();
                }
            }
        }
        return result;
    }

    /**
     * Broadcasts the setting change with one int extra under the given key.
     */
    public static void broadcastUploadSettingChanged(Context context, String key, int value) {
        if (context == null) {
            Log.e("CameraApp", "broadcastUploadSettingChanged,context null !");
        } else {
            Intent intent = new Intent("com.teltario.autoupload.SETTING_CHANGED");
            intent.putExtra(key, value);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Both lookups return null for a null activity, and otherwise the view with id main_layout
     * cast to MainLayout.
     */
    public static MainLayout findMainLayout(Activity activity) {
        return activity == null ? null : (MainLayout) activity.findViewById(R.id.main_layout);
    }

    public static MainLayout findMainLayoutSafe(Activity activity) {
        if (activity == null) {
            return null;
        }

        MainLayout itemView = (MainLayout) activity.findViewById(R.id.main_layout);

        return itemView;
    }

    /**
     * Works depth-first: each child's listeners and drawables are cleared, and nested groups are
     * emptied, before this group drops its children. Errors from removeAllViews are swallowed.
     */
    public static void removeChildViews(ViewGroup layout) {
        final int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            final View item = layout.getChildAt(i);
            clearViewListeners(item);
            if (item instanceof ViewGroup) {
                removeChildViews((ViewGroup) item);
            }
        }

        try {
            layout.removeAllViews();
        } catch (Throwable t) {
            // ignored
        }
    }

    /**
     * Tells each component class to drop its static layout caches, and releases the shared bar
     * toast.
     */
    public static void releaseComponLayoutCaches() {
        PictureItem.onDispatch();
        TextIconOptionButton.onDispatch();
        MenuItem2.onDispatch();
        ClingSliderItem.onDispatch();
        ExpandableItemView.onDispatch();
        SliderItem.onDispatch();
        IndicatorBar.onDispatch();
        ToggleItem.onDispatch();
        ScrollSlider.onDispatch();
        CheckableMenuItem.onDispatch();
        SegmentedBar.onDispatch();
        com.teltario.camera.view.bar.BaseBarView.releaseSharedToast();
    }

    /**
     * Each listener reset sits in its own try, so one failure does not stop the rest.
     */
    public static void clearViewListeners(View view) {
        // remove all known listeners
		try {
            view.setOnClickListener(null);
		} catch (Throwable t) {
		}
		try {
            view.setOnCreateContextMenuListener(null);
		} catch (Throwable t) {
		}
		try {
            ((View) view).setOnFocusChangeListener(null);
		} catch (Throwable t) {
		}
		try {
            ((View) view).setOnKeyListener(null);
		} catch (Throwable t) {
		}
		try {
            ((View) view).setOnLongClickListener(null);
		} catch (Throwable t) {
		}
		try {
            view.setOnClickListener(null);
		} catch (Throwable t) {
		}
		try {
            ((View) view).setOnTouchListener(null);
		} catch (Throwable t) {
		}
		try {
            view.setOnCreateContextMenuListener(null);
		} catch (Throwable t) {
		}
		try {
            ((View) view).setOnGenericMotionListener(null);
        } catch (Throwable t) {
        }

        // Detaching the drawable callbacks stops the background and image drawables from calling
        // back into this view.
        Drawable bg = view.getBackground();
        if (bg != null) {
            bg.setCallback(null);
        }
        view.setBackground(null);

        if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            Drawable d = iv.getDrawable();
            if (d != null) {
                d.setCallback(null);
            }
            iv.setImageDrawable(null);
            iv.setBackground(null);
        }

        // Views implementing ComponentCallback get onDispatch so they can release their own state.
        if (view instanceof ComponentCallback) {
            ((ComponentCallback)view).onDispatch();
        }
        view.destroyDrawingCache();
    }

    @SuppressWarnings("deprecation")
    public static int dpToPx(int dp, Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        float px = dp
                * (outMetrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * Parses "left,top,right,bottom". Each item may end in "px" (taken as is) or "dp" (multiplied
     * by display density and truncated); anything else is read as a plain int. "0,2dp,100px,40" at
     * density 3 gives Rect(0, 6, 100, 40). Items of two characters or fewer are parsed as plain
     * ints, so "px" alone throws. Null, empty or fewer than four items give null, and extra items
     * are ignored. Bad numbers throw NumberFormatException.
     */
    public static Rect parseRect(String value, Context context) {
        Rect rect = null;
        if (value != null && value.length() != 0) {
            String[] split = value.split(",");
            if (split.length >= 4) {
                int[] nums = { 0, 0, 0, 0 };
                for (int i = 0; i < 4; ++i) {
                    int len = split[i].length();
                    if (len > 2) {
                        String unit = split[i].substring(len - 2);
                        if (unit.equalsIgnoreCase("px")) {
                            nums[i] = Integer.valueOf(split[i]
                                    .substring(0, len - 2));
                        } else if (unit.equalsIgnoreCase("dp")) {
                            DisplayMetrics metrics = new DisplayMetrics();
                            metrics = context.getResources().getDisplayMetrics();
                            float density = metrics.density;
                            nums[i] = (int) (density * Integer.valueOf(split[i]
                                    .substring(0, len - 2)));
                        } else
                            nums[i] = Integer.valueOf(split[i]);
                    } else
                        nums[i] = Integer.valueOf(split[i]);
                }
                rect = new Rect(nums[0], nums[1], nums[2], nums[3]);
            }
        }
        return rect;
    }

    /**
     * Looks up the Mode for this camera mode and searches column 2 of the current mode list for
     * its ordinal; the mode is hidden when the ordinal is absent. A null list hides every mode.
     */
    public static boolean isModeHidden(CameraMode mode, CameraModel model) {
        boolean ret = false;

        Mode m = model.getModeFor(mode);

        final CameraParam param = CameraModel.getParam();
        final int[][] modes = CameraParam.updateModeList(param,
                CameraParam.sIsPadMode_LandscapeViewEanbled && param.mPadmodeLandscape,
                false);
        if (modes != null) {
            for (int i = 0; i < modes.length; i++) {
                if (modes[i][2] == m.ordinal()) {
                    ret = true;
                    break;
                }
            }
        }
        return !ret;
    }

    /**
     * The stream is opened and closed first, so a missing or unreadable file fails here with an
     * exception, which is logged and returns null.
     */
    public static ExifInterface getExifInterface2(final String pathName) {
        ExifInterface result = null;
        // open and close the file first to check that it can be read
        try {
            final FileInputStream inputStream = new FileInputStream(pathName);
            inputStream.close();
            result = new ExifInterface (pathName);
        } catch (Exception e) {
            Log.e("CameraApp",  "Utility::getExifInterface(): " + ((e.getMessage() != null) ? e.getMessage() : "Error"));
        }
        return result;
    }

    /**
     * Affects direct children only; nested groups are not walked. A null layout is ignored.
     */
    public static void setChildrenEnabled(ViewGroup layout, boolean enabled) {
        if (layout != null) {
			final int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
				final View item = layout.getChildAt(i);
                item.setEnabled(enabled);
        }
        }
    }

    public static void setChildrenVisibility(ViewGroup layout, int visibility) {
        if (layout != null) {
		final int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
			final View item = layout.getChildAt(i);
                item.setVisibility(visibility);
        }
        }
    }

    /**
     * Accepts the capture keys plus the key code from getFingerprintKeyCode.
     */
    public static boolean isCameraKey(int keycode, Activity activity) {
        return isCaptureKey(keycode) || keycode == getFingerprintKeyCode(activity);
    }

    /**
     * Camera, volume, D-pad centre, Enter, headset and media play/pause keys all count as capture
     * keys, as does the code from getSdkCameraKeyCode.
     */
    public static boolean isCaptureKey(int keycode) {
        return keycode == KeyEvent.KEYCODE_CAMERA
            || keycode == KeyEvent.KEYCODE_DPAD_CENTER
            || keycode == KeyEvent.KEYCODE_VOLUME_UP
            || keycode == KeyEvent.KEYCODE_VOLUME_DOWN
            || keycode == KeyEvent.KEYCODE_ENTER
            || keycode == KeyEvent.KEYCODE_HEADSETHOOK
            || keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
            || keycode == KeyEvent.KEYCODE_MEDIA_PLAY
            || keycode == KeyEvent.KEYCODE_MEDIA_PAUSE
            || keycode == getSdkCameraKeyCode();
    }

    public static boolean isVolumeKey(int keycode) {
        return keycode == KeyEvent.KEYCODE_VOLUME_UP
            || keycode == KeyEvent.KEYCODE_VOLUME_DOWN;
    }

    /**
     * inflateLayout and inflateLayoutWithId request a layout after adding the view;
     * inflateLayoutAfterId and inflateLayoutNoLayout do not. The requestLayout parameter of
     * inflateLayoutNoLayout is not read.
     */
    public static View inflateLayout(Activity activity, ViewGroup layout, int resource) {
        return inflateAndAdd(activity, layout, resource, -1, true, false);
    }

    public static View inflateLayoutWithId(Activity activity, ViewGroup layout, int resource,
            int nextId) {
        return inflateAndAdd(activity, layout, resource, nextId, true, false);
    }

    public static View inflateLayoutAfterId(Activity activity, ViewGroup layout, int resource,
            int preId) {
        return inflateAndAdd(activity, layout, resource,
                preId, false, true);
    }

    public static View inflateLayoutNoLayout(Activity activity, ViewGroup layout, int resource,
            int nextId, boolean requestLayout) {
        return inflateAndAdd(activity, layout, resource, nextId, false, false);
    }

    /**
     * Inflates without a parent, then scans children from index childCount down to 1 for one with
     * the given id. When one is found, the view goes before it, or after it when afterId is set;
     * otherwise the view is appended. requestLayout runs only when isAppend is set.
     */
    private static View inflateAndAdd(Activity activity, ViewGroup layout,
            int resource, int id, boolean isAppend, boolean afterId) {
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(resource, null);
        final int childCount = layout.getChildCount();
        int pos = -1;
        for (int i = childCount; i > 0; i--) {
            final View child = layout.getChildAt(i);
            if (child != null && child.getId() == id) {
                pos = i;
                break;
            }
        }

        if (pos > 0) {
                if (afterId) {
                    layout.addView(view, (pos + 1));
            } else {
                    layout.addView(view, pos);
            }
        } else {
            layout.addView(view);
        }

        if (isAppend) {
            layout.requestLayout();
        }

        return view;
    }

    /**
     * Any exception while loading the native library gives false.
     */
    public static boolean loadBitmapLib(final Context context) {
        boolean result = false;
        try {
            result = JniBitmapHolder.loadLib(context);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Builds a temporary Resources from a copy of the configuration set to Locale.US, so the
     * string is resolved for that locale whatever the device locale is.
     */
    public static String getLocalizedString(Activity activity, int id){
        Resources res = activity.getResources();
        AssetManager assetManager = res.getAssets();
        DisplayMetrics metrics = res.getDisplayMetrics();
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = Locale.US;

        Resources engRes = new Resources(assetManager, metrics, config);

        String result = engRes.getString(id);

        // build the resources again with the current configuration
        Configuration tempConfiguration = res.getConfiguration();
        Resources tempRes = new Resources(assetManager, metrics, tempConfiguration);

        return result;
    }

    /**
     * Decodes the JPEG, copies it to a mutable ARGB_8888 bitmap and transforms it through the
     * native holder. existsThumb true only rotates by 90, 180 or 270; false mirrors combined with
     * the rotation, where 0 means mirror only. The result is compressed at quality 80 to os.
     * Returns false if the native library does not load, on OutOfMemoryError, or when compress
     * fails; both bitmaps are recycled in the finally block.
     */
    public static boolean rotateJpeg(CameraAppController controller, byte[] jpeg, int rotation,
            OutputStream os, boolean existsThumb, boolean needs3DCrop, Context context) {
        boolean result = false;
            if (loadBitmapLib(controller.getActivity())) {
                final JniBitmapHolder holder = new JniBitmapHolder();

            Bitmap originalImage = null;
            Bitmap rotateImage = null;

            try {

                originalImage = BitmapFactory.decodeByteArray(jpeg, 0,
                        jpeg.length);
                rotateImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
                holder.storeBitmap(rotateImage);

                if (existsThumb) {
                    switch (rotation) {
                            case 90:
                                holder.rotate90(rotateImage);
                                break;
                            case 180:
                                holder.rotate180(rotateImage);
                                break;
                            case 270:
                                holder.rotate270(rotateImage);
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (rotation) {
                            case 0:
                                holder.mirror(rotateImage);
                                break;
                            case 90:
                                holder.mirrorRotate90(rotateImage);
                                break;
                            case 180:
                                holder.mirrorRotate180(rotateImage);
                                break;
                            case 270:
                                holder.mirrorRotate270(rotateImage);
                                break;
                            default:
                                break;
                        }
                    }

                holder.finish();
                result = rotateImage.compress(Bitmap.CompressFormat.JPEG,80, os);
            } catch (OutOfMemoryError e) {
                Log.e("CameraApp", "utility rotatejpeg failed, OOM",e);
            } finally {
                if (rotateImage != null && !rotateImage.isRecycled()) {
                    rotateImage.recycle();
                }
                if (originalImage != null && !originalImage.isRecycled()){
                    originalImage.recycle();
                }
                System.gc();
            }
        } else {
                Log.d("CameraApp", "BitmapRotate library load fail");
            result = false;
            }
            return result;
        }

    /**
     * Looks only at the active network; none, or one that is not connected, gives false.
     */
    public static boolean isNetworkConnected(Activity activity) {
        final ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True only when the installer package recorded for this app is the Play Store's
     * "com.android.vending".
     */
    public static boolean isInstalledByGooglePlay(Context context) {
        boolean isInstall = false;
        if (context == null) {
            Log.e("CameraApp", "isInstalledByGooglePlay, context null !");
        } else {
            final PackageManager manager = context.getPackageManager();
            String installPackageName = manager.getInstallerPackageName(context.getPackageName());
            if (installPackageName != null &&
            installPackageName.equals("com.android.vending")) {
                isInstall = true;
            }
            Log.v("CameraApp", "isInstalledByGooglePlay=" + isInstall);
        }
        return isInstall;
    }

    /**
     * True when at least one account of type "com.google" is on the device.
     */
    public static boolean hasGoogleAccount(Activity activity) {
        final AccountManager accountManager = (AccountManager)activity.getSystemService(Context.ACCOUNT_SERVICE);
        Account accounts[] = accountManager.getAccountsByType("com.google");
        if (accounts.length > 0) {
            return true;
        }
        return false; 
    }

    /**
     * Builds "/system/lib/lib<name>.so" and checks that it exists; "foo" gives
     * "/system/lib/libfoo.so".
     */
    public static boolean isNativeLibraryPresent(String name) {
        final String fullName = "/system/lib/lib" + name + ".so";
        final File f = new File(fullName);
        if (f != null && f.exists()) {
            return true;
        }
        return false;
    }

    /**
     * A null calendar gives an empty string; otherwise the date is formatted as yyyy/MM/dd with
     * the US locale.
     */
    public static String formatDate(Calendar time) {
        if (time == null) {
            return "";
        }

        // date
        final Date date = time.getTime();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        final String result = simpleDateFormat.format(date);

        return result;
    }

    /**
     * By the device's local clock, hours 6 to 11 are MORNING, 12 to 17 AFTERNOON, and 18 through 5
     * NIGHT.
     */
    public static DAYTIME getDaytime() {
        final Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        DAYTIME daytime = DAYTIME.MORNING;

        if (hour >= 6 && hour < 12) {
            daytime = DAYTIME.MORNING;
        } else if (hour >= 12 && hour < 18) {
            daytime = DAYTIME.AFTERNOON;
        } else if (hour >= 18 || hour < 6) {
            daytime = DAYTIME.NIGHT;
        }

        return daytime;
    }

    /**
     * Resolvable when at least one activity matches with MATCH_DEFAULT_ONLY, the flag
     * startActivity applies to implicit intents.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        final PackageManager pm = context.getPackageManager();
        int flag = PackageManager.MATCH_DEFAULT_ONLY;
        List<ResolveInfo> filter = pm.queryIntentActivities(intent, flag);
        if (filter.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Finds the image row whose DATA equals the path and returns its content Uri; a "limit" query
     * parameter asks the provider for one row. No match or any exception gives null, and the
     * cursor is closed in the finally block.
     */
    public static Uri getLatestImageUri(final ContentResolver contentResolver, String dataPath) {
        if (contentResolver == null || dataPath == null) {
            return null;
        }

        Uri imageUri = null;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri mediaUri = uri.buildUpon()
                .appendQueryParameter("limit", String.valueOf(1))
                .build();
        String[] selectionArgs = new String[]{dataPath};
        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
        Cursor cursor = null;

        try {
            cursor = contentResolver.query(mediaUri, projection, MediaStore.Images.ImageColumns.DATA + "=? ", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                if (index >= 0) {
                    long id = cursor.getLong(index);
                    imageUri = ContentUris.withAppendedId(uri, id);
                }
            }
        } catch (Exception ex) {
            Log.v("CameraApp", "ImageStorage, getLatestImageUri failed", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageUri;
	}

    /**
     * Starts the package's launch activity when it has one, and returns false otherwise.
     */
    public static boolean launchPackage(final Context context, String packageName) {
        boolean result = false;
        final PackageManager pm = context.getPackageManager();
        final Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
            result = true;
        }
        return result;
    }

    /**
     * Installed means the package manager knows the package; its enabled state is not checked.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Supported when the version code read by getZenFlashVersion is at least 77; a missing package
     * reads as 0.
     */
    public static boolean isZenFlashSupported(Context context) {
        return com.teltario.camera.util.Utility.getZenFlashVersion(context) >= 77;
    }

    private static int getZenFlashVersion(Context context) {
        int versionCode = 0;
        try {
            String name = "com.eostek.asuszenflash";
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(name, 1);
            if (packageInfo != null) {
                Log.v("ZenFlash", "getZenFlashVersion = " + packageInfo.versionCode);
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception ex) {
            Log.v("ZenFlash", "getZenFlashVersion failed");
        }
        return versionCode;
    }

    /**
     * Prefers com.teltario.gallery, then com.teltario.ephoto. Returns null when neither is installed and
     * enabled.
     */
    public static String getGalleryPackage(Activity activity) {
        String galleyPackage = null;
        if ((getApplicationInfoIfEnabled(activity, "com.teltario.gallery")) != null) {
            galleyPackage = "com.teltario.gallery";
        } else {
            if (getApplicationInfoIfEnabled(activity, "com.teltario.ephoto") != null) {
                galleyPackage = "com.teltario.ephoto";
            }
		}

        return galleyPackage;
    }

    /**
     * Returns the ApplicationInfo, or null when the package is missing or disabled; any exception
     * is logged, not thrown.
     */
    public static ApplicationInfo getApplicationInfoIfEnabled(final Activity activity,
            final String packageName) {
        ApplicationInfo result = null;
        try {
            final ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(packageName, 0);
            if (info != null) {
                if (!info.enabled) {
                    return null;
                }
            }
            result = info;
        } catch (Exception e) {
            Log.v("CameraApp", String.format("%s is not available", packageName));
        }

        return result;
    }

    /**
     * True unless the package manager reports the package as not found; its enabled state is not
     * checked.
     */
    public static boolean isPackageAvailable(final Activity activity,
            final String packageName) {
        boolean result = true;
        try {
            final ApplicationInfo galleryInfo = activity.getPackageManager()
                    .getApplicationInfo(packageName, 0);
            if (galleryInfo == null) {
                result = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("CameraApp", String.format("%s is not available", packageName));
            result = false;
        }
        return result;
    }

    /**
     * Checks in order and stops at the first hit: getGalleryPackage first, then the other package
     * names listed.
     */
    public static boolean hasGalleryApp(Activity activity) {
        return  Utility.getGalleryPackage(activity) != null
                ||  Utility
                        .getApplicationInfoIfEnabled(activity, "com.android.gallery3d") != null
                || Utility.isPackageAvailable(activity, "com.android.camera.ImageGallery")
                || Utility.getApplicationInfoIfEnabled(activity, "com.cooliris.media") != null
                || Utility.getApplicationInfoIfEnabled(activity,
                                "com.android.camera.action.REVIEW") != null;
    }

    /**
     * Returns the package's label, or null when it is not installed. The label is cast to String.
     */
    public static String getAppLabel(final Activity activity,
            final String packageName) {
        String label = null;
        final PackageManager packageManager = activity.getPackageManager();
        try {
            final ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(packageName, 0);
            label = (String) packageManager.getApplicationLabel(info);
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("CameraApp",
                            String.format("%s is not available", "com.teltario.gallery"));
    }

    return label;
    }

    /**
     * Latitudes in [0, 90] give "N", those in [-90, 0) give "S", and anything outside gives an
     * empty string. getLongitudeRef uses [0, 180] for "E" and [-180, 0) for "W" the same way.
     */
    public static String getLatitudeRef(double latitude) {
        return latitude >= 0 && latitude <= 90 ? "N"
                : latitude < 0 && latitude >= -90 ? "S" : "";
    }

    public static String getLongitudeRef(double longitude) {
        return longitude >= 0 && longitude <= 180 ? "E"
                : longitude < 0 && longitude >= -180 ? "W" : "";
    }

    /**
     * Returns this camera package's versionName, or an empty string for a null activity or a
     * failed lookup.
     */
    public static String getAppVersion(Activity activity) {
        String versionStr = "";
        if (activity == null) {
            return versionStr;
    }

    try {
            String name = "com.teltario.camera";
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(name, 1);
            if (packageInfo != null) {
                Log.v("CameraApp", "gatracker, getAppVersion=" + packageInfo.versionName);
                versionStr = packageInfo.versionName;
    }
        } catch (Exception ex) {
            Log.v("CameraApp", "gatracker, getAppVersion failed");
        }
        return versionStr;
    }

    /**
     * Calls a static getter on an analytics settings class through reflection, so the class need
     * not be present; any failure gives false.
     */
    public static boolean isAnalyticsEnabled(Context context) {
        boolean bAsusAnalyticsEnable = false;
        try {
            String analyticsSettingClassName = "com.teltario.analytics.AnalyticsSettings";
            Class<?> analyticsSettingClass = Class.forName(analyticsSettingClassName);
            Method getEnableAsusAnalyticsMethod = analyticsSettingClass.getDeclaredMethod(
                    "getEnableAsusAnalytics", Context.class);
            getEnableAsusAnalyticsMethod.setAccessible(true);
            bAsusAnalyticsEnable = (Boolean) getEnableAsusAnalyticsMethod.invoke(null, context);
        } catch (Exception e) {
            Log.v("CameraApp",
                            "CameraAppController::isAnalyticsSettingsEnable() fail...");
            bAsusAnalyticsEnable = false;
        }
        return bAsusAnalyticsEnable;
    }

    /**
     * Matches the event's input device descriptor against knownDeviceDescriptors; an event with no
     * device gives false.
     */
    public static Boolean isKnownInputDevice(KeyEvent event) {
        InputDevice device = event.getDevice();
        if (device == null) {
            return false;
    }

        String descriptor = device.getDescriptor();
        for (String knownDescriptor : knownDeviceDescriptors) {
            if (knownDescriptor.equals(descriptor)) {
                return true;
    }
        }
        return false;
    }

    /**
     * True only when every entry in requiredPermissions is granted; it returns false at the first
     * one that is not.
     */
    public static boolean hasAllPermissions(Context context) {
        boolean result = false;

        for (String permission : requiredPermissions) {
            if (!isPermissionGranted(context, permission)) {
                return result;
    }
        }
        return true;
        }

    /**
     * The permission list walked by hasAllPermissions and getMissingPermissions.
     */
    public static final String[] requiredPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

        /**
         * Before API 23 permissions are granted at install time, so this returns true there
         * without asking.
         */
        public static boolean isPermissionGranted(Context context, String permission) {
        boolean result = true;
        if (Utility.isApi23OrLater) {
            result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
        return result;
    }

    // Input device descriptors matched by isKnownInputDevice().
    public static final String[] knownDeviceDescriptors = {
        "485d69228e24f5e46da1598745890b214130dbc4",
        "fb60d4f4370f5dbe8267b63d38dea852987571ab",
        "79887f58ebd15406b51d191fe64991c25f5168b2",
        "f0d2e427e7a05eb6d316f5e14800c5ac7b6aee79"
    };

    /**
     * Keeps the order of requiredPermissions; an empty array means all are granted.
     */
    public static String[] getMissingPermissions(Context context) {
        final ArrayList<String> list = new ArrayList<String>();
        for (String permission : requiredPermissions) {
        if (!isPermissionGranted(context, permission)) {
                list.add(permission);
        }
    }
        String[] arr = new String[list.size()];
        return list.toArray(arr);
    }

    /**
     * Counts the missing permissions for which no rationale should be shown. The result is true
     * when that count covers all of them or none, that is, when they agree. An empty list gives 0
     * == 0 and true.
     */
    public static boolean shouldShowPermissionRationales(Activity activity) {
        final String[] permissions = Utility.getMissingPermissions(activity);
        int granted = 0;
        int total = 0;
        for (String permission : permissions) {
            ++total;
            if (activity != null && !activity.shouldShowRequestPermissionRationale(permission)) {
                ++granted;
        }
        }
        return granted == total || granted == 0;
    }

    /**
     * Reads column 1 of the first row from the tip settings provider for this package; a nonzero
     * value means enabled. No provider or no row leaves the default true. The cursor is closed on
     * both paths.
     */
    public static boolean isTipEnabled(Activity activity) {
        final Uri uri = Uri.parse("content://com.teltario.vzwhelp/tipSettings/" + activity.getPackageName());
        final Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
        boolean isEnabled = true;
        if (cursor != null && cursor.moveToFirst()) {
            final int enableIndex = 1;
            isEnabled = cursor.getInt(enableIndex) != 0;
            cursor.close();
    }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return isEnabled;
    }

    // device specific camera key code
    public static int getSdkCameraKeyCode() {
        // Returns a camera key code that differs before API 23 and from API 23 on.
        return Build.VERSION.SDK_INT >= 23 ? 799 : 260;
    }

    /**
     * Returns a special key code only when a global fingerprint photo setting equals 1 and the
     * fingerprint position property reads "back"; otherwise 0.
     */
    public static int getFingerprintKeyCode(Activity activity) {
        boolean fingerquickAvailable = Settings.Global.getInt(activity.getContentResolver(), "asus_fingerprint_take_photo", 0) == 1;
        if (fingerquickAvailable) {
		    String fingerPosition = SystemProperties.get("ro.hardware.fp_position", "front");
            if ("back".equalsIgnoreCase(fingerPosition)) {
                return 831;
            }
        }
        return 0;
    }

    /**
     * The buckets that getDaytime returns.
     */
    public enum DAYTIME {
        MORNING, AFTERNOON, NIGHT
    }

    /**
     * Builds the same Message as obtainMessage.
     */
    public static Message generateMessage(Object obj, int arg1, int arg2,
            int what) {
        Message msg = Message.obtain();
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        msg.what = what;
        return msg;
    }

    /**
     * True while the activity orientation is not locked (SCREEN_ORIENTATION_UNSPECIFIED), so the
     * UI turns with the device.
     */
    public static boolean isFreeRotation() {
        return CameraAppController.getActivityOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * The display's clockwise rotation in degrees plus a quarter turn, the form that
     * CamBase.getDisplayOrientation(int) takes. Without an activity the device orientation is used.
     */
    public static int getDisplayRotation(Activity activity, int deviceOrientation) {
        // ROTATION_0 gives 90, ROTATION_90 gives 180, and ROTATION_270 gives (3*90+90)%360 = 0.
        if (activity == null) {
            return deviceOrientation;
        }
        return (activity.getWindowManager().getDefaultDisplay().getRotation() * 90 + 90) % 360;
    }

    /**
     * Height of the system navigation bar in pixels, 0 when the system declares none.
     */
    public static int getNavigationBarHeight() {
        final Resources res = Resources.getSystem();
        final int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Looks the dimension up by name in the system resources; an id of 0 means none is
        // declared.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Turns the bitmap by orientation degrees (mirrored when flipMirror is set) and compresses it
     * to JPEG. A null bitmap gives null.
     */
    public static byte[] compressBitmap(Bitmap bitmap, int orientation, boolean flipMirror) {
        if (bitmap == null) {
            return null;
        }
        // rotateAndMirrorBitmap may recycle the input and return a new bitmap, so only the
        // returned one is compressed, at JPEG quality 80.
        bitmap = rotateAndMirrorBitmap(bitmap, orientation, flipMirror);
        final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
