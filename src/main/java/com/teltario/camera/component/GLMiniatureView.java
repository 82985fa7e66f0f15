/*
 * Draws camera frames from an external OES texture onto a GL surface with OpenGL ES 1.1, acting as
 * its own renderer. onSurfaceCreated makes the texture, plus a SurfaceTexture and Surface that a
 * producer writes into through getSurface. While frame listening is on, each new frame queues a
 * MiniatureTextureUpdater onto the GL thread. onDrawFrame draws the textured quad through
 * QuadGeometry only while resumed and after setPreviewReady(true). onSurfaceChanged sets the
 * viewport and an orthographic projection from orientation flags in CameraAppController.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11;
import android.opengl.GLES11Ext;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;
import android.view.Surface;

import com.teltario.camera.CameraAppController;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLMiniatureView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener,
                                                                  GLSurfaceView.Renderer {

    SurfaceTexture surfaceTexture;
    private int viewWidth;
    private int viewHeight;
    private int originalHeight;
    private Surface mSurface;
    /**
     * One texture name, generated in onSurfaceCreated, used by both the SurfaceTexture and the
     * draw.
     */
    private int[] textureIds = new int[1];
    private QuadGeometry contentRenderer;
    // set once the preview runs and the stream delivered a frame; nothing is drawn before
    private boolean previewReady = false;
    /**
     * Both flags are set by onResume and cleared by onPause; setFrameListenerEnabled can also
     * change the frame flag.
     */
    boolean drawEnabled = false;
    boolean frameListenerEnabled = false;
    private boolean mIsPortrait = false;
    /**
     * The x part of the up vector passed to gluLookAt, either +1 or -1, chosen from the
     * reversed-portrait flag.
     */
    private float aspectFactor=-1.0f; 
    
    public GLMiniatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRenderer(this);
        contentRenderer = new QuadGeometry(this);
    }

    public void onDrawFrame(GL10 unused) {
        // Nothing is drawn before onResume, after onPause, or before the first frame.
        if (!this.drawEnabled || !this.previewReady)
            return;
        
        GLES11.glTexEnvx(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);

        GLES11.glClear(GLES11.GL_DEPTH_BUFFER_BIT | GLES11.GL_COLOR_BUFFER_BIT);

        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glLoadIdentity();
        
        GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
        
        // In portrait, the scene turns 90 degrees about the z axis before the camera transform.
        if(mIsPortrait) GLES11.glRotatef(90, 0, 0, -1); 

        // The eye is at z = 1 looking at the origin with up along ±x. Flipping the sign of
        // aspectFactor turns the image 180 degrees.
        GLU.gluLookAt(unused, 0, 0, 1, 0, 0, 0, aspectFactor, 0, 0);

        GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
        // The external texture must be bound before the quad is drawn.
        GLES11.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureIds[0]);
        
        GLES11.glTexParameterx(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
        GLES11.glTexParameterx(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);

        GLES11.glPushMatrix();
        GLES11.glTranslatef(0.f, 0.f, 0.0f);
        contentRenderer.draw();
        GLES11.glPopMatrix();
        
        GLES11.glDisableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
        GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);

    }

    public void onSurfaceChanged(GL10 unused, int width, int height) {
        // The orientation flags are read again each time the surface size changes.
        aspectFactor = CameraAppController.isReversedPortrait()?1.0f:-1.0f;
        mIsPortrait = !CameraAppController.isLandscapeUi();
        this.viewWidth = width;
        this.viewHeight = height;
        originalHeight = height;
        
        // On extra-large screens in portrait, the viewport height is forced to 16:9 of the width,
        // so 1080 wide gives 1920 tall. The real height stays in originalHeight.
        if(mIsPortrait && CameraAppController.isScreenXLargeFlag()) {
            viewWidth = width; 
            viewHeight = width * 16/9; 
        }

        GLES11.glViewport(0, 0, this.viewWidth, this.viewHeight);
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glLoadIdentity();

        // The square -1 to 1 volume maps the quad's unit coordinates onto the whole viewport.
        GLES11.glOrthof(-1.0f, 1.0f, -1.0f, 1.0f, /* near */1.0f, /* far */10.0f);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);

        GLES11.glLoadIdentity();
    }

    public void onSurfaceCreated(GL10 unused, EGLConfig config) {

        GLES11.glDisable(GLES11.GL_DITHER);
        GLES11.glHint(GLES11.GL_PERSPECTIVE_CORRECTION_HINT, GLES11.GL_FASTEST);
        GLES11.glClearColor(0, 0, 0, 0);
        GLES11.glEnable(GLES11.GL_CULL_FACE);
        GLES11.glShadeModel(GLES11.GL_SMOOTH); // Set The Shading Model
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
        GLES11.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

        GLES11.glShadeModel(GLES11.GL_SMOOTH); // Set The Shading Model
        GLES11.glClearDepthf(1.0f); // Depth Buffer Setup
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
        GLES11.glDepthFunc(GLES11.GL_LEQUAL); // The Type Of Depth Testing To Do

        // Really Nice Perspective Calculations
        GLES11.glHint(GLES11.GL_PERSPECTIVE_CORRECTION_HINT, GLES11.GL_NICEST);

        // A new texture name is made each time the surface is created, such as when the GL context
        // is rebuilt.
        GLES11.glGenTextures(1, this.textureIds, 0);

        GLES11.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureIds[0]);
        // Minification uses nearest sampling, magnification uses linear sampling, and edges are
        // clamped so the border does not wrap.
        GLES11.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
        GLES11.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);

        GLES11.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
        GLES11.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);

        // The old Surface and SurfaceTexture are released before their replacements are made.
        // Callers holding the old Surface must fetch it again with getSurface.
        if (mSurface != null)
            mSurface.release();
        if (surfaceTexture != null)
            surfaceTexture.release();

        // Create the SurfaceTexture that will feed this textureID
        surfaceTexture = new SurfaceTexture(this.textureIds[0]);
        surfaceTexture.setOnFrameAvailableListener(this);

        mSurface = new Surface(this.surfaceTexture);
    }

    public void onFrameAvailable(SurfaceTexture surface) {
        // Frame callbacks can arrive on any thread, so the update is handed to the GL thread with
        // queueEvent.
        if (frameListenerEnabled) 
            queueEvent(new MiniatureTextureUpdater(this));	
    }

    @Override
    public void onResume() {
        super.onResume();
        this.drawEnabled = true;
        frameListenerEnabled = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.drawEnabled = false;
        frameListenerEnabled = false;
    }

    public final void setPreviewReady(boolean ready) {
        // A second condition for drawing, along with drawEnabled.
        this.previewReady = ready;
    }

    public final Surface getSurface() {
        // Null until onSurfaceCreated first runs.
        return mSurface;
    }
    
    public final int getViewWidth() {
        return viewWidth;
    }

    public final int getViewHeight() {
        return viewHeight;
    }
    
    public final int getOriginalHeight() {
        return originalHeight;
    }

    /**
     * Names the miniature view uses for getViewWidth, getViewHeight and getOriginalHeight.
     */


    
    public final void setFrameListenerEnabled(boolean enabled){
          // Lets callers stop or restart frame updates without pausing the view. onResume and
          // onPause overwrite this value.
          this.frameListenerEnabled = enabled;
    }
}
