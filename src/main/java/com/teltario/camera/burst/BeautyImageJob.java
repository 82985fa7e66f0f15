/*
 * Produces the screen nail for one burst image on a worker thread, first applying the beauty
 * effect when it is due. run delegates to decodeBeauty, which asks the shared SelfShotsDataAdapter
 * to render the beauty version and records the returned path on the BurstImage. It then rewrites
 * that file's EXIF with device, time, orientation and optional GPS tags, and adds a maker note.
 * Finally it decodes the image through the BurstImage's own request job with the same JobContext
 * and wraps the bitmap in a TiledScreenNail, returning null on cancellation or a failed decode.
 */
package com.teltario.camera.burst;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;

import com.teltario.camera.util.Utility;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class BeautyImageJob implements com.android.gallery3d.util.ThreadPool.Job {

    final SelfShotsDataAdapter mAdapter;
    protected BurstImage mImage;
    /**
     * When true, the beauty step is bypassed and only the decode runs, whatever the image's own
     * beauty state.
     */
    protected boolean mSkipBeauty = false;
    
    public BeautyImageJob(final SelfShotsDataAdapter adapter,BurstImage image,boolean skipBeauty){
        mAdapter = adapter;
        mSkipBeauty = false;
        mImage = image;
        mSkipBeauty = skipBeauty;
    }

    @Override
    public final Object run(com.android.gallery3d.util.ThreadPool.JobContext jobContext) {
        return decodeBeauty(jobContext);
    }
    
    private com.android.gallery3d.ui.ScreenNail decodeBeauty(com.android.gallery3d.util.ThreadPool.JobContext jobContext) {
        com.android.gallery3d.ui.TiledScreenNail bitmapWarper;
        Point pointcurrentWH = new Point();
        Bitmap current;
        {
            // Prepared before the start time is taken, so this call is not part of the logged
            // duration.
            BurstMediaItem.prepare();
            long start = System.currentTimeMillis();
            // All four conditions must hold: the utilities report beauty support, the image has
            // beauty data, beauty has not been applied yet, and the caller did not ask to skip. A
            // miss on any one goes straight to the plain decode.
            boolean apply = this.mAdapter.mUtils.isSelfieSupportBeauty() && this.mImage.hasBeauty() && !this.mImage.isBeautyApplied() && !mSkipBeauty;
            if(apply){
                // The image key's string form names the source, and pointcurrentWH is handed over
                // for the adapter to use; it is not read again in this method.
                String mBeautyPath = this.mAdapter.applyBeauty(mImage.getImageKey().toString(),true,pointcurrentWH);
                // The path is stored before the EXIF write, so the image points at the beauty file
                // even when tagging fails with an IOException.
                mImage.setBeautyPath(mBeautyPath);
                try {
                    String beautyPath = mBeautyPath;
                    ExifInterface exif = Utility.getExifInterface2(beautyPath);
                    // A null EXIF handle only logs; the beauty file is kept and decoding still
                    // goes ahead.
                    if (exif != null && this.mAdapter.mUtils != null) {
                        long time = System.currentTimeMillis();
                        // DateTime uses the default locale and time zone, so it records device
                        // local time, unlike the UTC GPS stamps below.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                        SimpleDateFormat dateFormatgps;
                        exif.setAttribute("Make", Build.MANUFACTURER.toUpperCase());
                        exif.setAttribute("Model", Build.MODEL);
                        exif.setAttribute("DateTime", dateFormat.format(Long.valueOf(time)));
                        // Orientation comes from the utilities' current image orientation and is
                        // turned into the EXIF tag value by Utility.
                        exif.setAttribute("Orientation", Utility.getExifOrientationTag(this.mAdapter.mUtils.getImageOrientation()));
                        // If either coordinate is exactly 0.0, this counts as no location and no
                        // GPS tags are written.
                        if (this.mAdapter.mUtils.getLatitude() != 0.0 && this.mAdapter.mUtils.getLongitude() != 0.0) {
                            // Both GPS formatters are pinned to Locale.US and UTC so stamps do not
                            // depend on device settings. The time is written as three rationals,
                            // such as 14/1,05/1,09/1.
                            dateFormat = new SimpleDateFormat("yyyy:MM:dd", Locale.US);
                            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            dateFormatgps = new SimpleDateFormat("HH/1,mm/1,ss/1", Locale.US);
                            dateFormatgps.setTimeZone(TimeZone.getTimeZone("UTC"));
                            exif.setAttribute("GPSDateStamp", dateFormat.format(Long.valueOf(time)));
                            exif.setAttribute("GPSTimeStamp", dateFormatgps.format(Long.valueOf(time)));
                            // Degrees, minutes and seconds as rationals, for example
                            // "37/1,25/1,19200/1000", with the hemisphere in the Ref tags.
                            String latitude = toExifRational(this.mAdapter.mUtils.getLatitude());
                            String longitude = toExifRational(this.mAdapter.mUtils.getLongitude());
                            // The rational strings carry only the magnitude, so the sign survives
                            // only in these Ref letters: negative latitude gives S and negative
                            // longitude gives W.
                            exif.setAttribute("GPSLatitudeRef", this.mAdapter.mUtils.getLatitude() >= 0 ? "N" : "S");
                            exif.setAttribute("GPSLongitudeRef", this.mAdapter.mUtils.getLongitude() >= 0 ? "E" : "W");
                            exif.setAttribute("GPSLatitude", latitude);
                            exif.setAttribute("GPSLongitude", longitude);
                        }
                        // Standard tags are saved first; the gallery writer below then rewrites
                        // the same file with the maker note tag.
                        exif.saveAttributes();
                        com.android.gallery3d.exif.ExifInterface exifWriter = new com.android.gallery3d.exif.ExifInterface();
                        exifWriter.setTag(exifWriter.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_MAKER_NOTE, "<ZenCircleTag>ZenUI,PixelMasterCamera,SelfieMode</ZenCircleTag>"));
                        exifWriter.forceRewriteExif(beautyPath);
                    } else {
                        Log.e("BurstViewer", "EXIF is Null");
                    }
                } catch (IOException e) {
                    Log.e("BurstViewer", "Failed to write EXIF", e);
                }
            }
            // Decoding runs on this thread through the image's own job for request type 1. It
            // shares this job's context, so cancellation reaches it, and it runs whether or not
            // beauty was applied.
            current = (Bitmap) mImage.requestImage(1).run(jobContext);
            // Measured from before the beauty step, so the logged time includes beauty rendering
            // and EXIF writing.
            long spendTime = System.currentTimeMillis() - start;
            Log.e("BurstViewer", "BeautyImageJob Decode bitmap spend time =" + spendTime + " id=" + mImage.id);
            // A cancelled job returns null even when a bitmap was decoded.
            if (jobContext.isCancelled()){
                bitmapWarper = null;
            }else{
                if (current != null) {
                    current = BitmapScaleUtils.rotateBitmap(current, mImage.getRotation() - mImage.getRotation(), true);
                } else {
                    Log.e("BurstViewer", "Decode null bitmap id=" + mImage.id);
                }
                if(current == null){
                    bitmapWarper = null;
                }else{
                    // Only a non-null bitmap from an uncancelled job gets wrapped.
                    bitmapWarper = new com.android.gallery3d.ui.TiledScreenNail(current);
                }
            }
        }
        return bitmapWarper;
    }

    /**
     * Splits the absolute value into whole degrees, whole minutes and seconds rounded to
     * thousandths. For -122.084 the parts are 122, 5 and 2.4 seconds, giving 122/1,5/1,2400/1000.
     */
    private static String toExifRational(double value) {
        double abs = Math.abs(value);
        int degrees = (int) abs;
        abs = (abs - degrees) * 60;
        int minutes = (int) abs;
        abs = (abs - minutes) * 60;
        // Seconds keep three decimals by scaling by 1000 and writing a /1000 denominator.
        long millis = Math.round(abs * 1000);
        return degrees + "/1," + minutes + "/1," + millis + "/1000";
    }

}
