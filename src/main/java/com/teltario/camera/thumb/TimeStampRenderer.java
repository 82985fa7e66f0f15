/*
 * Copies a bitmap and draws the current date in its lower right corner in yellow with a dark
 * shadow. addTimeStamp picks the date pattern from the system date_format setting and sizes the
 * text from the longer side of the image. It then hands placement to drawTimeStamp, which keeps a
 * margin taken from the shorter side.
 */
package com.teltario.camera.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.BitmapUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class TimeStampRenderer extends Thread {
    private static String tempFileName;
    private Context mContext;
    private ImageRotaterListener worker;

    static {
        TimeStampRenderer.tempFileName = "tmp.jpg";
    }

    public TimeStampRenderer(Context context) {
        super();
        this.mContext = null;
        this.worker = null;
        this.mContext = context;
    }

    /**
     * The source bitmap is left untouched; startTime is used only for the elapsed-millisecond
     * timings in the log.
     */
    public final Bitmap addTimeStamp(Bitmap source, long startTime) {
        Bitmap result = BitmapUtil.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Log.d("CameraApp", "AddTimeStampToJpeg break down 2 - createBitmap = " + (System.currentTimeMillis() - startTime));
        String pattern = Settings.System.getString(this.mContext.getContentResolver(), "date_format");
        SimpleDateFormat dateFormat;
        // An empty or missing setting uses the medium date format of the app locale; a pattern
        // that SimpleDateFormat rejects falls back to yyyy.MM.dd.
        if(TextUtils.isEmpty(pattern)) {
            dateFormat = ((SimpleDateFormat)DateFormat.getMediumDateFormat(this.mContext.getApplicationContext()));
        }
        else {
            try {
                dateFormat = new SimpleDateFormat(pattern);
            }
            catch(IllegalArgumentException e) {
                Log.d("CameraApp", "ImageTimeStamp, get SimpleDateFormat exception");
                dateFormat = new SimpleDateFormat("yyyy.MM.dd");
            }
        }

        // Hyphens become dots, so a yyyy-MM-dd pattern prints in the same dotted form as the
        // fallback.
        String dateText = dateFormat.format(Calendar.getInstance().getTime()).replace('-', '.');
        Log.d("CameraApp", "AddTimeStampToJpeg break down 3 - getTime = " + (System.currentTimeMillis() - startTime));
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        canvas.drawBitmap(source, 0f, 0f, null);
        float height = ((float)source.getHeight());
        float width = ((float)source.getWidth());
        // Text size is a 35th of the longer side, e.g. a 4000 px wide landscape image gives
        // 4000/35 ≈ 114 px.
        if(height >= width) {
            paint.setTextSize(height / 35f);
        }
        else {
            paint.setTextSize(width / 35f);
        }

        paint.setColor(Color.parseColor("#F8DB48"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // A 5 px blur in opaque black, centred under the text, keeps the yellow readable on light
        // areas.
        paint.setShadowLayer(5f, 0f, 0f, -16777216);
        String locale = Locale.getDefault().toString();
        boolean chineseLocale = false;
        // Only the default locales zh_TW, zh_CN and zh_HK keep the default typeface; all others
        // get style 2, italic.
        if((locale.equalsIgnoreCase("zh_TW")) || (locale.equalsIgnoreCase("zh_CN")) || (locale.equalsIgnoreCase("zh_HK"))) {
            chineseLocale = true;
        }

        if(!chineseLocale) {
            paint.setTypeface(Typeface.defaultFromStyle(2));
        }

        if(CameraAppController.getAppOrientation() != 90 && CameraAppController.getAppOrientation() != 270) {
            drawTimeStamp(dateText, canvas, height, width, paint);
            Log.d("CameraApp", "AddTimeStampToJpeg break down 4 - draw date = " + (System.currentTimeMillis() - startTime));
        }
        else {
            drawTimeStamp(dateText, canvas, height, width, paint);
            Log.d("CameraApp", "AddTimeStampToJpeg break down 4 - draw date = " + (System.currentTimeMillis() - startTime));
        }

        return result;
    }

    /**
     * Right-aligns the text by its measured width. The margin is a 25th of the shorter side, so
     * for 4000×3000 it is 120 px: the baseline sits at y = 2880 and the text ends at x = 3880.
     */
    private static void drawTimeStamp(String text, Canvas canvas, float height, float width, Paint paint) {
        float margin;
        Rect bounds = new Rect();
        float textWidth = paint.measureText(text);
        if(height >= width) {
            margin = width / 25f;
        }
        else {
            margin = height / 25f;
        }

        paint.getTextBounds(text, 0, text.length() - 1, bounds);
        canvas.drawText(text, width - margin - textWidth, height - margin, paint);
    }
}
