package com.teltario.camera.start;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The phone's GL views (the start's phone; registered in robolectric.properties): Robolectric's GLSurfaceView gets no
 * surface, so its renderer never runs. Here a GL view with a renderer has its GL thread, one a view and without a
 * looper, as a device's, on which the renderer's calls and the work queueEvent hands it run. Once the view shows laid
 * out in a window (SurfaceView makes its surface at the next draw), the GL thread calls onSurfaceCreated, then
 * onSurfaceChanged with the view's width and height and draws a frame, while the main thread waits, as
 * GLSurfaceView.surfaceChanged waits on a device; a new size is told the same way. Hidden or detached, the view's
 * surface goes; onPause lets the GL surface go (the GL context too, unless the view keeps it), and onResume or a new
 * surface makes them again (onSurfaceCreated only after a lost context). requestRender draws a frame on the GL thread.
 * The GL calls draw nothing: GLES answers defaults and the GL10 handed to the renderer does nothing.
 */
@Implements(GLSurfaceView.class)
public class PhoneGLSurface extends ShadowGLSurfaceView {
    private static final EGLConfig CONFIG = new EGLConfig() {
    };

    @RealObject
    private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private ThreadPoolExecutor glThread;
    private boolean paused;
    private boolean hasContext;
    /** The size of the GL surface last told to the renderer (0 while there is none). */
    private int width;
    private int height;
    private ViewTreeObserver observer;
    private final ViewTreeObserver.OnPreDrawListener preDraw = () -> {
        update();
        return true;
    };

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        // the GL thread: its thread ends when it idles a while, and the next work starts another
        glThread = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), work -> {
            Thread thread = new Thread(work, "GLThread " + System.identityHashCode(view));
            thread.setDaemon(true);
            return thread;
        });
        glThread.allowCoreThreadTimeOut(true);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                observer = v.getViewTreeObserver();
                observer.addOnPreDrawListener(preDraw);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (observer != null && observer.isAlive()) {
                    observer.removeOnPreDrawListener(preDraw);
                }
                observer = null;
                // the GL thread ends with the window and its context with it
                width = height = 0;
                hasContext = false;
            }
        });
        if (view.isAttachedToWindow()) {
            observer = view.getViewTreeObserver();
            observer.addOnPreDrawListener(preDraw);
        }
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        // frames are drawn when shown, resized and asked for, whatever the mode
    }

    @Implementation
    protected void queueEvent(Runnable work) {
        glThread.execute(() -> run(work));
    }

    @Implementation
    protected void requestRender() {
        if (width > 0 && !paused) {
            glThread.execute(() -> run(() -> renderer.onDrawFrame(GL)));
        }
    }

    @Implementation
    @Override
    protected void onPause() {
        paused = true;
        width = height = 0;
        if (!view.getPreserveEGLContextOnPause()) {
            hasContext = false;
        }
    }

    @Implementation
    @Override
    protected void onResume() {
        paused = false;
        update();
    }

    /** The surface as a SurfaceView keeps it: there while the view shows in its window, of the view's size. */
    private void update() {
        boolean shows = view.isAttachedToWindow() && view.isShown() && view.getWindowVisibility() == View.VISIBLE
                && view.getWidth() > 0 && view.getHeight() > 0;
        if (!shows) {
            width = height = 0;
            return;
        }
        if (renderer == null || paused || (view.getWidth() == width && view.getHeight() == height)) {
            return;
        }
        final boolean create = !hasContext;
        final int w = view.getWidth(), h = view.getHeight();
        hasContext = true;
        width = w;
        height = h;
        try {
            glThread.submit(() -> {
                if (create) {
                    renderer.onSurfaceCreated(GL, CONFIG);
                }
                renderer.onSurfaceChanged(GL, w, h);
                renderer.onDrawFrame(GL);
            }).get(10, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (Exception e) {
            throw new IllegalStateException("the GL thread did not answer", e);
        }
    }

    /** Runs work on the GL thread; what it throws ends the app, as on a device, from the main thread. */
    private static void run(Runnable work) {
        try {
            work.run();
        } catch (RuntimeException | Error e) {
            new Handler(Looper.getMainLooper()).post(() -> {
                throw e;
            });
        }
    }

    /** The GL a renderer is handed: it draws nothing and answers defaults. */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class, javax.microedition.khronos.opengles.GL10Ext.class,
                javax.microedition.khronos.opengles.GL11.class, javax.microedition.khronos.opengles.GL11Ext.class,
                javax.microedition.khronos.opengles.GL11ExtensionPack.class},
            (proxy, method, args) -> method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                    ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null);
}
