/*
 * Turns a camera YUV frame into a reduced-size RGBA Bitmap with RenderScript. The constructor
 * sizes every allocation once from the frame size and scale power. It also wires the YUV intrinsic
 * to the input buffer and the resize script to the full-size RGBA buffer. Each convertToBitmap
 * call copies bytes in, runs the YUV-to-RGBA pass into rgbaFull, runs the resize pass into
 * rgbaScaled and copies that into a new Bitmap. Calls reuse the same allocations, so they must not
 * overlap.
 */
package com.teltario.camera.wear.yuv;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import com.teltario.rs.resize.ResizeScript;

public final class YuvRgbConverter {

	private RenderScript mRS;
	private Allocation yuvInput;
	private Allocation rgbaFull;
	private Allocation rgbaScaled;

	private ScriptIntrinsicYuvToRGB yuvToRgbScript;
	private ResizeScript resizeScript;

	private int mWidth= 640;
	private int mHeight= 480;
	private int scaleFactor= 2;
	private int scalePower= 1;

	public YuvRgbConverter(Context context, int width, int height, int scalePower) {
		mRS = RenderScript.create(context);

		mWidth= width;
		mHeight= height;
        // The scale factor is 2 to the power scalePower, so scalePower 1 gives 2 and a 640x480
        // frame yields a 320x240 bitmap; integer division drops odd remainders.
        scaleFactor = (int) Math.pow(2, scalePower);
        this.scalePower= scalePower;

		yuvToRgbScript = ScriptIntrinsicYuvToRGB.create(mRS, Element.RGBA_8888(mRS));
        resizeScript = new ResizeScript(mRS);


        resizeScript.setScalePower(this.scalePower);

		Type.Builder rgbTypeBuilder = new Type.Builder(mRS, Element.RGBA_8888(mRS));
        rgbTypeBuilder.setX(mWidth);
        rgbTypeBuilder.setY(mHeight);

		Type.Builder rgbFinalTypeBuilder = new Type.Builder(mRS, Element.RGBA_8888(mRS));
        rgbFinalTypeBuilder.setX(mWidth/scaleFactor);
        rgbFinalTypeBuilder.setY(mHeight/scaleFactor);

        // Create the input allocation
        int sizeAligned = width * height + (height / 2) * (width / 2) * 2;
        // The byte count is full-size luma plus two quarter-size chroma planes, as in a 4:2:0
        // frame; 640x480 needs 307200 + 2 x 76800 = 460800.
        yuvInput = Allocation.createSized(mRS, Element.U8(mRS), sizeAligned);

        rgbaFull = Allocation.createTyped(mRS, rgbTypeBuilder.create());
        rgbaScaled = Allocation.createTyped(mRS, rgbFinalTypeBuilder.create());

        yuvToRgbScript.setInput(yuvInput);

        resizeScript.setInputAllocation(rgbaFull);
	}

    /**
     * data should hold the sizeAligned byte count computed in the constructor; a new Bitmap is
     * returned on each call.
     */
    public final Bitmap convertToBitmap(byte[] data) {
    	// Set data to memory
    	yuvInput.copyFrom(data);

    	yuvToRgbScript.forEach(rgbaFull);

    	resizeScript.forEachResize(rgbaScaled, rgbaScaled, null);

        Bitmap bitmapImg = Bitmap.createBitmap(mWidth/scaleFactor, mHeight/scaleFactor, Bitmap.Config.ARGB_8888);
        rgbaScaled.copyTo(bitmapImg);

    	return bitmapImg;
	}
}
