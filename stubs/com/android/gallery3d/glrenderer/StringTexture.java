// Stand-in for the gallery3d GL library's StringTexture: a line of text drawn into a texture.
package com.android.gallery3d.glrenderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

public class StringTexture extends UploadedTexture {
    private final String mText;
    private final TextPaint mPaint;
    private final Paint.FontMetricsInt mMetrics;

    private StringTexture(String text, TextPaint paint, Paint.FontMetricsInt metrics, int width, int height) {
        mText = text;
        mPaint = paint;
        mMetrics = metrics;
        setSize(width, height);
        setOpaque(false);
    }

    public static StringTexture newInstance(String text, float textSize, int color) {
        // Unlike the library's paint, this one gets no shadow layer, so the text is drawn without
        // its dark outline.
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setColor(color);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, metrics.bottom - metrics.top);
        return new StringTexture(text, paint, metrics, width, height);
    }

    @Override
    protected Bitmap onGetBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, -mMetrics.ascent);
        canvas.drawText(mText, 0, 0, mPaint);
        return bitmap;
    }

    @Override
    protected void onFreeBitmap(Bitmap bitmap) {
        bitmap.recycle();
    }
}
