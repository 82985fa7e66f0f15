/*
 * Forwards each SurfaceHolder.Callback event to every callback in the preview's callbacks
 * collection, in iteration order and with the arguments unchanged. The collection is read again at
 * each event, so callbacks added to the preview later also receive later events. Each entry is
 * cast to SurfaceHolder.Callback, so an entry of another type throws ClassCastException during
 * dispatch. An exception thrown by one callback ends the loop, and the callbacks after it are not
 * notified.
 */
package com.teltario.camera.component;

import android.view.SurfaceHolder;

import java.util.Iterator;

final class SurfaceCallbackDispatcher implements SurfaceHolder.Callback
{

    final VideoPreview preview;


    SurfaceCallbackDispatcher(VideoPreview videopreview)
    {
        preview = videopreview;
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
        Iterator iterator = preview.callbacks.iterator();
        do
        {
            if (!iterator.hasNext())
                return;
            SurfaceHolder.Callback callback = (SurfaceHolder.Callback)iterator.next();

            callback.surfaceDestroyed(surfaceholder);
        } while (true);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceholder)
    {
        Iterator iterator = preview.callbacks.iterator();
        do
        {
            if (!iterator.hasNext())
                return;
            SurfaceHolder.Callback callback = (SurfaceHolder.Callback)iterator.next();

            callback.surfaceCreated(surfaceholder);
        } while (true);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        Iterator iterator = preview.callbacks.iterator();
        do
        {
            if (!iterator.hasNext())
                return;
            SurfaceHolder.Callback callback = (SurfaceHolder.Callback)iterator.next();

            callback.surfaceChanged(holder, format, width, height);
        } while (true);
    }
}
