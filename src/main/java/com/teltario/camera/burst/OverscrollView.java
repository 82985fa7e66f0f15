/*
 * Draws overscroll glows on the four sides of a GL view, with one OverscrollEffect per side
 * indexed 0 to 3. onLayout gives each effect its edge length and builds a transform that maps the
 * effect's top-edge drawing onto its side. render applies each transform around that effect's draw
 * and invalidates while any effect is still animating. onPull2, onAbsorb2 and onRelease forward
 * input to the effects and request a redraw when one is active.
 */
package com.teltario.camera.burst;

import android.content.Context;
import android.opengl.Matrix;

import com.android.gallery3d.glrenderer.GLCanvas;
import com.android.gallery3d.ui.GLView;

public final class OverscrollView extends GLView {
    // one 4x4 transform per edge, 16 floats each
    private float[] edgeMatrices = new float[64];
    private OverscrollEffect[] edges = new OverscrollEffect[4];

    public OverscrollView(Context context) {
        for (int i = 0; i < 4; i++) {
            this.edges[i] = new OverscrollEffect(context);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            int width = r - l;
            int height = b - t;
            for (int i = 0; i < 4; i++) {
                // Even indices run along the width and odd ones along the height, because their
                // drawing is turned a quarter turn.
                if ((i & 1) == 0) {
                    this.edges[i].setSize(width, height);
                } else {
                    this.edges[i].setSize(height, width);
                }
            }
            // Edge 0 stays at the top as drawn. Edge 1 maps (x, y) to (y, x) onto the left side,
            // and edge 2 maps y to height - y at the bottom. Edge 3 maps (x, y) to (width - y, x)
            // onto the right side.
            Matrix.setIdentityM(this.edgeMatrices, 0);
            Matrix.setIdentityM(this.edgeMatrices, 16);
            Matrix.setIdentityM(this.edgeMatrices, 32);
            Matrix.setIdentityM(this.edgeMatrices, 48);
            Matrix.rotateM(this.edgeMatrices, 16, 90.0f, 0.0f, 0.0f, 1.0f);
            Matrix.scaleM(this.edgeMatrices, 16, 1.0f, -1.0f, 1.0f);
            Matrix.translateM(this.edgeMatrices, 32, 0.0f, (float) height, 0.0f);
            Matrix.scaleM(this.edgeMatrices, 32, 1.0f, -1.0f, 1.0f);
            Matrix.translateM(this.edgeMatrices, 48, (float) width, 0.0f, 0.0f);
            Matrix.rotateM(this.edgeMatrices, 48, 90.0f, 0.0f, 0.0f, 1.0f);
        }
    }

    @Override
    protected final void render(GLCanvas canvas) {
        super.render(canvas);
        boolean more = false;
        for (int i = 0; i < 4; i++) {
            // Saving and restoring around each edge keeps one edge's transform from adding onto
            // the next.
            canvas.save(2);
            canvas.multiplyMatrix(this.edgeMatrices, i * 16);
            if (this.edges[i].draw(canvas)) {
                more = true;
            }
            canvas.restore();
        }
        if (more) {
            invalidate();
        }
    }

    /**
     * direction must be 0 to 3. The delta is divided by the width for even directions and by the
     * height for odd ones, so 60 px on a 600-wide view with direction 0 is a pull of 0.1.
     */
    public final void onPull2(int deltaDistance, int direction) {
        int sz;
        if ((direction & 1) == 0) {
            sz = getWidth();
        } else {
            sz = getHeight();
        }
        this.edges[direction].onPull(((float) deltaDistance) / ((float) sz));
        if (!this.edges[direction].isFinished()) {
            invalidate();
        }
    }

    /**
     * Releases every edge, not only the one that was pulled.
     */
    public final void onRelease() {
        boolean more = false;
        for (int i = 0; i < 4; i++) {
            this.edges[i].onRelease();
            if (!this.edges[i].isFinished()) {
                more = true;
            }
        }
        if (more) {
            invalidate();
        }
    }

    public final void onAbsorb2(int velocity, int direction) {
        this.edges[direction].onAbsorb(velocity);
        if (!this.edges[direction].isFinished()) {
            invalidate();
        }
    }
}
