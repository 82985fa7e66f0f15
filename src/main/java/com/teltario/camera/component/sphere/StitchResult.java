/*
 * A mutable holder of public stitch fields, all zero or false until set, with stitchRect starting
 * null.
 */
package com.teltario.camera.component.sphere;

public class StitchResult {
    public long[] stitchRect;
    
    public long capturePerimeter = 0;
    public long stitchImageWidth = 0;
    public long stitchImageHeight = 0;
    
    public boolean isStitchHorizPriority = false;
}
