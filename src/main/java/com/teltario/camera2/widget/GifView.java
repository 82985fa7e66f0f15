/*
 * Plays an animated GIF raw resource with android.graphics.Movie, scaled to fit and centred.
 * setGifDrawable stores the resource id, play() decodes it once and restarts the clock, and onDraw
 * picks the frame from the elapsed time and invalidates itself to keep animating.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.util.AttributeSet;

import java.io.IOException;
import java.io.InputStream;

import app.camera.common.util.DebugLog;

public class GifView extends BaseView {
    private int gifResId = -1;
    private Movie movie = null;
    private long startTime = 0;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifDrawable(int resId) {
        gifResId = resId;
    }

    /**
     * Decodes only on the first call that has an id; later calls reuse the decoded movie and only
     * reset the start time, so playback restarts at frame 0.
     */
    public void play() {
        if (movie == null) {
            if (gifResId != -1) {
                InputStream is = getContext().getResources().openRawResource(gifResId);
                try {
                    movie = Movie.decodeStream(is);
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        DebugLog.w("GifView", "Failed to close gif resource stream.");
                    }
                }
            } else {
                DebugLog.w("GifView", "Cannot play gif since gif resource id is NOT set.");
            }
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long curTime = System.currentTimeMillis();
        // Without a play() call, the animation starts at the first draw.
        if (startTime == 0) {
            startTime = curTime;
        }

        if (movie != null) {
            int duration = movie.duration();
            // A duration of 0 would make the modulo below divide by zero, so it falls back to a
            // 1000 ms loop.
            if (duration == 0) {
                duration = 1000;
            }
            // Example: 2500 ms elapsed with a 1000 ms movie shows the frame at 500 ms.
            int relTime = (int) ((curTime - startTime) % duration);
            movie.setTime(relTime);
            // Scale to fit inside the view. Example: a 200x100 view and a 100x100 movie give a
            // scale of min(2,1) = 1, so left = 100-50 = 50 and top = 0.
            float scaleX = (float) getWidth() / (float) movie.width();
            float scaleY = (float) getHeight() / (float) movie.height();
            float scale = Math.min(scaleX, scaleY);

            canvas.scale(scale, scale);

            //the start coordinate of top left
            int width = (int) (movie.width() * scale);
            int height = (int) (movie.height() * scale);
            int leftCoord = getWidth() / 2 - width / 2;
            int topCoord = getHeight() / 2 - height / 2;

            // The offsets are divided by scale because the canvas is already scaled and the draw
            // coordinates are in movie units.
            movie.draw(canvas, leftCoord / scale, topCoord / scale);

            invalidate();
        }
    }

}
