/*
 * Builds and draws the GL ES 2.0 pieces of the photo-sphere views. Pictures drawn with Canvas are
 * uploaded as textures, quads and a background sphere are filled into direct float buffers, and
 * every draw sends MatrixState's current projection-view-model product to one of two shader
 * programs. A subclass such as SphereBGManager calls initShaderAndProgram, createNeededBitmaps,
 * the load methods and the geometry builders once a GL context is current, then the draw methods
 * each frame, and release at the end. The preview size and focal length are shared state, and
 * setPreviewSize and refreshVertexs rebuild the preview and focus-frame quads from them. Programs
 * or textures still at 0 make the draw methods return without drawing.
 */
package com.teltario.camera.component.sphere;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL ES 2.0 drawing shared by the two photo-sphere screens (CaptureBgManager of the capture
 * view, SphereBGManager of the sphere view): textured quads and a textured background sphere,
 * placed with MatrixState. The preview and the frames sit on the plane z = -focusLen, where one
 * unit is one preview pixel, as the renderers place their target rectangles. The frames' pictures
 * (focus frame, photo frame, background grid, target point and frame) are drawn with Canvas.
 */
class SphereGLDrawer {
    protected static final String TAG = "CameraApp";

    /**
     * Shared by both programs: positions are multiplied by the matrix set for each draw, and
     * texture coordinates pass through unchanged.
     */
    private static final String TEX_VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
            + "attribute vec3 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMVPMatrix * vec4(aPosition, 1.0);\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";

    /**
     * The texture colour is scaled by uTint and its alpha further by uAlpha, so WHITE with alpha 1
     * draws the picture as uploaded.
     */
    private static final String TEX_FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform float uAlpha;\n"
            + "uniform vec4 uTint;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(uTexture, vTexCoord) * uTint;\n"
            + "  gl_FragColor = vec4(c.rgb, c.a * uAlpha);\n"
            + "}\n";

    // NV21: a full Y plane, then V and U interleaved at half resolution (LUMINANCE_ALPHA: r = V, a = U)
    private static final String YUV_FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D uTextureY;\n"
            + "uniform sampler2D uTextureUV;\n"
            + "uniform float uAlpha;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  float y = texture2D(uTextureY, vTexCoord).r;\n"
            + "  vec4 vu = texture2D(uTextureUV, vTexCoord);\n"
            + "  float v = vu.r - 0.5;\n"
            + "  float u = vu.a - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, uAlpha);\n"
            + "}\n";

    /**
     * Distance in preview pixels from the eye to the plane of the preview, until refreshVertexs
     * sets another.
     */
    protected static final float DEFAULT_FOCUS_LEN = 1000f;
    /**
     * Five times the default focal length, so the preview corners, about 1240 units away for a
     * 1280 x 720 preview, lie well inside the sphere.
     */
    protected static final float BACKGROUND_RADIUS = 5000f;
    /**
     * Neutral tint: multiplying by ones leaves the texture colour unchanged.
     */
    protected static final float[] WHITE = { 1f, 1f, 1f, 1f };

    protected final Context mContext;

    /**
     * Stays 0 until initShaderAndProgram builds it and becomes 0 again after release; drawTexture
     * returns early while it is 0.
     */
    private int mTexProgram = 0;
    /**
     * Attribute and uniform locations, valid only for the program they were looked up in.
     */
    private int mTexPosition, mTexCoord, mTexMatrix, mTexSampler, mTexAlpha, mTexTint;
    /**
     * The NV21 program and its locations, with two samplers instead of one.
     */
    private int mYuvProgram = 0;
    private int mYuvPosition, mYuvCoord, mYuvMatrix, mYuvSamplerY, mYuvSamplerUV, mYuvAlpha;

    /**
     * Sensor preview size, landscape; 1280 x 720 until setPreviewSize receives positive values.
     */
    protected int mPreviewWidth = 1280;
    protected int mPreviewHeight = 720;
    /**
     * In preview pixels, so one preview pixel at the focal plane covers one scene unit.
     */
    protected float mFocusLen = DEFAULT_FOCUS_LEN;

    // preview picture and the frame around it share one quad
    protected FloatBuffer mPreviewVertex;
    /**
     * Set by generatePreviewCoord to turn the landscape sensor picture upright on the portrait
     * quad.
     */
    protected FloatBuffer mPreviewTexCoord;
    /**
     * A square in the plane y = -mFocusLen, built by generateFocusFrameCoord.
     */
    protected FloatBuffer mFocusFrameVertex;
    // texture coordinates of an upright quad given as left-bottom, right-bottom, right-top, left-top
    protected FloatBuffer mQuadTexCoord;
    // a captured preview frame (rotated like the preview quad)
    protected FloatBuffer mFrameTexCoord;
    /**
     * Separate triangles of the background sphere. mBackgroundVertexCount is passed to
     * glDrawArrays and is 3888 for 18 stacks by 36 slices.
     */
    protected FloatBuffer mBackgroundVertex;
    protected FloatBuffer mBackgroundTexCoord;
    protected int mBackgroundVertexCount = 0;

    /**
     * Pictures drawn by createNeededBitmaps; each is null after release.
     */
    protected Bitmap mFocusFrameBitmap, mPhotoFrameBitmap, mBackgroundBitmap, mTargetPointBitmap, mTargetFrameBitmap;
    /**
     * Texture ids. Each stays 0 until its load method uploads the picture, and uploadBitmap reuses
     * an id that is not 0.
     */
    protected int mFocusFrameTexture, mPhotoFrameTexture, mBackgroundTexture, mTargetPointTexture, mTargetFrameTexture;

    // frames drawn since the last added frame; the newest one fades in over FADE_FRAMES
    protected static final int FADE_FRAMES = 10;
    /**
     * Starts at FADE_FRAMES so no frame fades until resetAnimationCount sets it to 0.
     * SphereBGManager then gives the newest frame alpha (count + 1) / 10, rising from 0.1 to 1.0
     * on the tenth draw.
     */
    protected int mAnimationCount = FADE_FRAMES;

    /**
     * Only stores the context; the GL objects are made later by initShaderAndProgram on a thread
     * with a current GL context.
     */
    SphereGLDrawer(Context context) {
        mContext = context;
    }

    // ------------------------------------------------------------------------
    // Programs and textures
    // ------------------------------------------------------------------------
    public void initShaderAndProgram() {
        // Needs a current GL context. Locations are looked up by the variable names in the shader
        // sources, so renaming one there means renaming it here.
        mTexProgram = createProgram(TEX_VERTEX_SHADER, TEX_FRAGMENT_SHADER);
        mTexPosition = GLES20.glGetAttribLocation(mTexProgram, "aPosition");
        mTexCoord = GLES20.glGetAttribLocation(mTexProgram, "aTexCoord");
        mTexMatrix = GLES20.glGetUniformLocation(mTexProgram, "uMVPMatrix");
        mTexSampler = GLES20.glGetUniformLocation(mTexProgram, "uTexture");
        mTexAlpha = GLES20.glGetUniformLocation(mTexProgram, "uAlpha");
        mTexTint = GLES20.glGetUniformLocation(mTexProgram, "uTint");

        // Reuses the same vertex shader with the NV21 fragment shader; its two samplers go to
        // texture units 0 and 1 in drawYuvQuad.
        mYuvProgram = createProgram(TEX_VERTEX_SHADER, YUV_FRAGMENT_SHADER);
        mYuvPosition = GLES20.glGetAttribLocation(mYuvProgram, "aPosition");
        mYuvCoord = GLES20.glGetAttribLocation(mYuvProgram, "aTexCoord");
        mYuvMatrix = GLES20.glGetUniformLocation(mYuvProgram, "uMVPMatrix");
        mYuvSamplerY = GLES20.glGetUniformLocation(mYuvProgram, "uTextureY");
        mYuvSamplerUV = GLES20.glGetUniformLocation(mYuvProgram, "uTextureUV");
        mYuvAlpha = GLES20.glGetUniformLocation(mYuvProgram, "uAlpha");

        // Left-bottom, right-bottom, right-top and left-top get t = 1, 1, 0, 0. GLUtils uploads a
        // bitmap's top row at t = 0, so this puts the picture upright.
        mQuadTexCoord = floatBuffer(new float[] { 0, 1, 1, 1, 1, 0, 0, 0 });
        // the sensor image is turned a quarter clockwise on the portrait screen
        mFrameTexCoord = floatBuffer(new float[] { 1, 1, 1, 0, 0, 0, 0, 1 });
    }

    /**
     * On a compile failure it logs the info log, deletes the shader and returns 0 instead of
     * throwing.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "sphere, shader not compiled: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Links both shaders into a new program, then flags them for deletion; GL keeps them until the
     * program itself is deleted in release.
     */
    private static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    /**
     * GL reads vertex data from native memory, so the buffer is direct and in native byte order.
     * The position goes back to 0 because glVertexAttribPointer starts reading there.
     */
    protected static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Leaves the new texture bound with its parameters set, so a following texImage2D call fills
     * it.
     */
    protected static int newTexture() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        setTextureParameters(ids[0]);
        return ids[0];
    }

    /**
     * Also binds the texture to the active unit, which the upload calls after it rely on. Linear
     * filtering without mipmaps and clamped edges keep non-power-of-two pictures, such as a 1280 x
     * 720 preview, complete under GL ES 2.0.
     */
    protected static void setTextureParameters(int texture) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Uploads the bitmap into a new texture (or the given one when not 0) and returns it.
     */
    protected static int uploadBitmap(int texture, Bitmap bitmap) {
        // A missing or recycled picture leaves the id unchanged, so after release a load call
        // keeps returning 0.
        if (bitmap == null || bitmap.isRecycled()) {
            return texture;
        }
        // The first upload creates the texture. Later uploads replace the content of the same id
        // rather than making a new one.
        if (texture == 0) {
            texture = newTexture();
        } else {
            setTextureParameters(texture);
        }
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return texture;
    }

    // ------------------------------------------------------------------------
    // Pictures
    // ------------------------------------------------------------------------
    public void createNeededBitmaps() {
        // One Paint carries its style and colour from picture to picture, so each block below sets
        // only what changes.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // focus frame: four white corner marks
        mFocusFrameBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mFocusFrameBitmap);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        // Margin 8, arm end 64, far edge 248. Each corner arm is 56 pixels long; the top-right
        // one, for example, runs from x 248 to x 248 - 64 + 8 = 192.
        int m = 8, l = 64, s = 248;
        canvas.drawLine(m, m, l, m, paint);
        canvas.drawLine(m, m, m, l, paint);
        canvas.drawLine(s, m, s - l + m, m, paint);
        canvas.drawLine(s, m, s, l, paint);
        canvas.drawLine(m, s, l, s, paint);
        canvas.drawLine(m, s, m, s - l + m, paint);
        canvas.drawLine(s, s, s - l + m, s, paint);
        canvas.drawLine(s, s, s, s - l + m, paint);

        // photo frame: a white border
        mPhotoFrameBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(mPhotoFrameBitmap);
        // Still white and stroked from the focus frame. A 6-pixel stroke centred on the rectangle
        // 3..253 keeps the whole line inside the 256-pixel picture.
        paint.setStrokeWidth(6);
        canvas.drawRect(3, 3, 253, 253, paint);

        // background: a grid of latitude and longitude lines on dark grey
        mBackgroundBitmap = Bitmap.createBitmap(512, 256, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(mBackgroundBitmap);
        canvas.drawColor(Color.rgb(32, 32, 32));
        paint.setColor(Color.rgb(90, 90, 90));
        paint.setStrokeWidth(2);
        // Lines every 32 pixels make 16 columns and 8 rows. On the sphere each grid cell therefore
        // spans 360 / 16 = 22.5 degrees of longitude and 180 / 8 = 22.5 degrees of latitude.
        for (int x = 0; x <= 512; x += 32) canvas.drawLine(x, 0, x, 256, paint);
        for (int y = 0; y <= 256; y += 32) canvas.drawLine(0, y, 512, y, paint);

        // target point: a white dot
        mTargetPointBitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(mTargetPointBitmap);
        // Back to white fill, since the grid left the paint grey and stroked.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(64, 64, 56, paint);

        // target frame: a yellow border
        mTargetFrameBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(mTargetFrameBitmap);
        // Stroke again after the filled dot, now in yellow.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.rgb(255, 228, 0));
        canvas.drawRoundRect(new RectF(4, 4, 252, 252), 16, 16, paint);
    }

    /**
     * A vertical gradient from sky blue at the top through white at the horizon to the grey floor.
     */
    protected static Bitmap createSkyAndFloorBitmap() {
        // Only the height matters. The sphere maps t = 0 to its top pole, so the stop at 0.5 lies
        // on the horizon, with blue above and the grey floor below.
        Bitmap bitmap = Bitmap.createBitmap(64, 256, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 0, 256,
                new int[] { Color.rgb(70, 130, 200), Color.rgb(230, 240, 250), Color.rgb(120, 110, 100) },
                new float[] { 0f, 0.5f, 1f }, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRect(0, 0, 64, 256, paint);
        return bitmap;
    }

    /**
     * Skips null and already recycled pictures, so release can run more than once.
     */
    protected static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Must run on the GL thread after createNeededBitmaps; before that the picture is null and the
     * id stays 0.
     */
    public void loadFocusFrameTexture() {
        mFocusFrameTexture = uploadBitmap(mFocusFrameTexture, mFocusFrameBitmap);
    }

    public void loadPhotoFrameTexture() {
        mPhotoFrameTexture = uploadBitmap(mPhotoFrameTexture, mPhotoFrameBitmap);
    }

    public void loadBackgroundTexture() {
        mBackgroundTexture = uploadBitmap(mBackgroundTexture, mBackgroundBitmap);
    }

    public void loadTargetPointTexture() {
        mTargetPointTexture = uploadBitmap(mTargetPointTexture, mTargetPointBitmap);
    }

    public void loadTargetFrameTexture() {
        mTargetFrameTexture = uploadBitmap(mTargetFrameTexture, mTargetFrameBitmap);
    }

    // ------------------------------------------------------------------------
    // Geometry
    // ------------------------------------------------------------------------
    /**
     * The preview rectangle at z = -focusLen, portrait: its width is the preview height.
     */
    public void generatePreviewCoord() {
        // The preview's height becomes the quad's width on the portrait screen. For 1280 x 720 the
        // quad spans x -360..360 and y -640..640 at z = -focusLen.
        float x = mPreviewHeight / 2f;
        float y = mPreviewWidth / 2f;
        float z = -mFocusLen;
        mPreviewVertex = floatBuffer(new float[] { -x, -y, z, x, -y, z, x, y, z, -x, y, z });
        // Left-bottom gets (1, 1) and right-top gets (0, 0), so the picture's top edge lies along
        // the quad's right side. This turns the landscape sensor picture a quarter clockwise.
        mPreviewTexCoord = floatBuffer(new float[] { 1, 1, 1, 0, 0, 0, 0, 1 });
    }

    /**
     * The photo frame reuses the preview quad, so the quad is built here only when it does not
     * exist yet.
     */
    public void generatePhotoFrameCoord() {
        if (mPreviewVertex == null) {
            generatePreviewCoord();
        }
    }

    /**
     * A square an eighth of the preview across, facing the default view direction once the
     * renderer has turned the model a quarter about x.
     */
    public void generateFocusFrameCoord() {
        // For a 720-pixel preview side h = 90, which gives a 180-pixel square lying in the x-z
        // plane at y = -focusLen.
        float h = Math.min(mPreviewWidth, mPreviewHeight) / 8f;
        float y = -mFocusLen;
        mFocusFrameVertex = floatBuffer(new float[] { -h, y, h, h, y, h, h, y, -h, -h, y, -h });
    }

    /**
     * A sphere around the viewer, textured from the inside.
     */
    public void generateBackgroundCoord() {
        // Two triangles per cell give 18 x 36 x 6 = 3888 vertices. Texture s follows longitude,
        // and t runs from the top pole (t = 0) to the bottom one (t = 1).
        final int stacks = 18, slices = 36;
        float[] vertices = new float[stacks * slices * 6 * 3];
        float[] texCoords = new float[stacks * slices * 6 * 2];
        int v = 0, t = 0;
        for (int i = 0; i < stacks; i++) {
            for (int j = 0; j < slices; j++) {
                // Corners in the order of the cell's two triangles: (i,j)-(i+1,j)-(i+1,j+1) and
                // (i,j)-(i+1,j+1)-(i,j+1).
                int[][] corners = { { i, j }, { i + 1, j }, { i + 1, j + 1 }, { i, j }, { i + 1, j + 1 }, { i, j + 1 } };
                for (int[] c : corners) {
                    // theta = 0 gives y = +radius, the top pole, and theta = pi gives the bottom
                    // pole.
                    double theta = Math.PI * c[0] / stacks;        // from the top
                    double phi = 2 * Math.PI * c[1] / slices;
                    vertices[v++] = (float) (BACKGROUND_RADIUS * Math.sin(theta) * Math.cos(phi));
                    vertices[v++] = (float) (BACKGROUND_RADIUS * Math.cos(theta));
                    vertices[v++] = (float) (BACKGROUND_RADIUS * Math.sin(theta) * Math.sin(phi));
                    // At j = slices, phi comes back to the seam with s = 1, so the texture wraps
                    // once around the sphere without a jump.
                    texCoords[t++] = (float) c[1] / slices;
                    texCoords[t++] = (float) c[0] / stacks;
                }
            }
        }
        mBackgroundVertex = floatBuffer(vertices);
        mBackgroundTexCoord = floatBuffer(texCoords);
        mBackgroundVertexCount = stacks * slices * 6;
    }

    /**
     * Builds the shared quad coordinates only if initShaderAndProgram has not, so the target frame
     * has them either way.
     */
    public void generateTargetFrameTextureCoord() {
        if (mQuadTexCoord == null) {
            mQuadTexCoord = floatBuffer(new float[] { 0, 1, 1, 1, 1, 0, 0, 0 });
        }
    }

    /**
     * The preview, its frame and the focus frame move to the new focal length (in preview pixels).
     */
    public void refreshVertexs(float focusLen) {
        // The background sphere keeps its fixed radius, so only the pieces at the focal plane are
        // rebuilt; SphereBGManager also rebuilds its centre circle and focus point after this.
        mFocusLen = focusLen;
        generatePreviewCoord();
        generateFocusFrameCoord();
    }

    protected void setPreviewSize(int width, int height) {
        // Non-positive sizes are ignored and the previous size stays, which is 1280 x 720 by
        // default.
        if (width > 0 && height > 0) {
            mPreviewWidth = width;
            mPreviewHeight = height;
            generatePreviewCoord();
            generateFocusFrameCoord();
        }
    }

    public void resetAnimationCount() {
        // Restarts the fade-in of the newest captured frame from its first step.
        mAnimationCount = 0;
    }

    // ------------------------------------------------------------------------
    // Drawing
    // ------------------------------------------------------------------------
    protected void drawTexture(int texture, FloatBuffer vertices, FloatBuffer texCoords, int mode, int count,
            float alpha, float[] tint) {
        // Nothing is drawn before initShaderAndProgram, after release, or while a texture or
        // buffer is missing.
        if (mTexProgram == 0 || texture == 0 || vertices == null || texCoords == null) {
            return;
        }
        GLES20.glUseProgram(mTexProgram);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Standard alpha blending, so the picture's alpha and uAlpha let the scene behind show
        // through.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Read at every draw, so the model matrix the caller has just pushed or rotated in
        // MatrixState applies to this piece.
        GLES20.glUniformMatrix4fv(mTexMatrix, 1, false, MatrixState.getFinalMatrix(), 0);
        GLES20.glUniform1f(mTexAlpha, alpha);
        GLES20.glUniform4fv(mTexTint, 1, tint, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(mTexSampler, 0);
        // glVertexAttribPointer reads from the buffer's current position, which an earlier use may
        // have moved.
        vertices.position(0);
        texCoords.position(0);
        GLES20.glVertexAttribPointer(mTexPosition, 3, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glVertexAttribPointer(mTexCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(mTexPosition);
        GLES20.glEnableVertexAttribArray(mTexCoord);
        GLES20.glDrawArrays(mode, 0, count);
        // Disabled again so the other program does not find these attribute arrays still enabled.
        GLES20.glDisableVertexAttribArray(mTexPosition);
        GLES20.glDisableVertexAttribArray(mTexCoord);
    }

    protected void drawQuad(int texture, FloatBuffer vertices, FloatBuffer texCoords, float alpha, float[] tint) {
        // A fan over four corners given as left-bottom, right-bottom, right-top, left-top forms
        // the quad's two triangles.
        drawTexture(texture, vertices, texCoords, GLES20.GL_TRIANGLE_FAN, 4, alpha, tint);
    }

    /**
     * An NV21 picture from its Y and VU textures.
     */
    protected void drawYuvQuad(int textureY, int textureUV, FloatBuffer vertices, FloatBuffer texCoords, float alpha) {
        // Same early return as drawTexture; both textures are expected to be filled by uploadNv21.
        if (mYuvProgram == 0 || textureY == 0 || textureUV == 0 || vertices == null) {
            return;
        }
        GLES20.glUseProgram(mYuvProgram);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUniformMatrix4fv(mYuvMatrix, 1, false, MatrixState.getFinalMatrix(), 0);
        GLES20.glUniform1f(mYuvAlpha, alpha);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Y goes on unit 0 and the interleaved VU on unit 1, matching the sampler values set
        // beside them.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureY);
        GLES20.glUniform1i(mYuvSamplerY, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureUV);
        GLES20.glUniform1i(mYuvSamplerUV, 1);
        vertices.position(0);
        texCoords.position(0);
        GLES20.glVertexAttribPointer(mYuvPosition, 3, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glVertexAttribPointer(mYuvCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(mYuvPosition);
        GLES20.glEnableVertexAttribArray(mYuvCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        GLES20.glDisableVertexAttribArray(mYuvPosition);
        GLES20.glDisableVertexAttribArray(mYuvCoord);
        // Unit 0 is made active again because setTextureParameters and the uploads bind on the
        // active unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    /**
     * Uploads an NV21 picture into its Y and VU textures.
     */
    protected static void uploadNv21(int textureY, int textureUV, byte[] data, int width, int height) {
        // NV21 holds width x height Y bytes plus half as many VU bytes, so 1280 x 720 needs 921600
        // + 460800 = 1382400 bytes. Shorter data skips the whole upload.
        if (data == null || data.length < width * height * 3 / 2) {
            return;
        }
        // Rows are tightly packed; the default alignment of 4 would misread rows whose byte length
        // is not a multiple of 4.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        setTextureParameters(textureY);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data, 0, width * height));
        setTextureParameters(textureUV);
        // The VU bytes start right after the Y plane, and slice makes that offset position 0. Each
        // LUMINANCE_ALPHA texel takes one V and one U byte, giving 640 x 360 texels for a 1280 x
        // 720 picture.
        ByteBuffer uv = ByteBuffer.wrap(data, width * height, width * height / 2).slice();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, width / 2, height / 2, 0,
                GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, uv);
    }

    public void drawFocusFrame() {
        drawQuad(mFocusFrameTexture, mFocusFrameVertex, mQuadTexCoord, 1f, WHITE);
    }

    /**
     * Drawn on the preview quad, so the border follows the preview size and focal length.
     */
    public void drawPhotoFrameTexture() {
        drawQuad(mPhotoFrameTexture, mPreviewVertex, mQuadTexCoord, 1f, WHITE);
    }

    /**
     * Draws every vertex as separate triangles. SphereBGManager draws it twice: the sky texture
     * opaque, then the grid at half alpha over it.
     */
    protected void drawBackgroundSphere(int texture, float alpha) {
        drawTexture(texture, mBackgroundVertex, mBackgroundTexCoord, GLES20.GL_TRIANGLES, mBackgroundVertexCount,
                alpha, WHITE);
    }

    /**
     * The frame around the target the user is turning to; the corners come from the renderer.
     */
    public void drawTargetFrame(FloatBuffer vertices) {
        // Returns without drawing when the buffer is null or the texture is not loaded.
        drawQuad(mTargetFrameTexture, vertices, mQuadTexCoord, 1f, WHITE);
    }

    /**
     * Ids of 0 are skipped, since 0 names no texture.
     */
    protected static void deleteTextures(int... textures) {
        for (int texture : textures) {
            if (texture != 0) {
                GLES20.glDeleteTextures(1, new int[] { texture }, 0);
            }
        }
    }

    /**
     * Frees the pictures, the textures and the programs (on the GL thread).
     */
    public void release() {
        // Fields are zeroed after freeing, so later draws and load calls find nothing to use and
        // do nothing.
        recycle(mFocusFrameBitmap);
        recycle(mPhotoFrameBitmap);
        recycle(mBackgroundBitmap);
        recycle(mTargetPointBitmap);
        recycle(mTargetFrameBitmap);
        mFocusFrameBitmap = mPhotoFrameBitmap = mBackgroundBitmap = mTargetPointBitmap = mTargetFrameBitmap = null;
        deleteTextures(mFocusFrameTexture, mPhotoFrameTexture, mBackgroundTexture, mTargetPointTexture, mTargetFrameTexture);
        mFocusFrameTexture = mPhotoFrameTexture = mBackgroundTexture = mTargetPointTexture = mTargetFrameTexture = 0;
        if (mTexProgram != 0) GLES20.glDeleteProgram(mTexProgram);
        if (mYuvProgram != 0) GLES20.glDeleteProgram(mYuvProgram);
        mTexProgram = mYuvProgram = 0;
    }
}
