/*
 * Drives one sweep-panorama capture: startPanorama configures and starts the stitching engine and
 * allocates the preview and on-screen bitmaps, onPreviewFrame feeds each camera frame and turns
 * the engine's status into a hint code, and drawPreview renders the stitched preview with guide
 * boxes into outputBitmap. Frames the engine accepts are queued by addFrame as CaptureRequest
 * entries, paired in FIFO order with full images by addStillImage, and handed to a StillWorker
 * thread through pendingFrames. submittedCount and processedCount are shared with that thread;
 * endAndSave waits for them to match before ending and saving a JPEG, and finish releases the
 * engine.
 */
package com.teltario.camera.component.widepanorama;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import com.teltario.camera.cambase.featurepanoselfie.MorphoPanoramaGP;
import com.teltario.camera.cambase.featurepanoselfie.MorphoPanoramaGP.GuidePositions;
import com.teltario.camera.cambase.featurepanoselfie.MorphoPanoramaGP.InitParam;
import com.teltario.camera.util.BitmapUtil;

import java.util.ArrayList;

public final class PanoramaController {

    private static final String TAG = "CameraApp";

    /**
     * Stitching engine, created on the first startPanorama and reused by later starts; finish sets
     * it to null, which is what isStopped checks.
     */
    MorphoPanoramaGP panorama;
    
    /**
     * Return codes of onPreviewFrame; STOP_HINT and FINAL_HINT are instead compared with the raw
     * frame status, and both produce SHAKE_HINT.
     */
    private static final int LEFT_HINT = 0x01;
    private static final int RIGHT_HINT = 0x02;
    private static final int SHAKE_HINT = 0x03;
    private static final int STOP_HINT = 0x08;
    private static final int FINAL_HINT = 0x09;
    
    private static final int SUCCESSFUL = 0x00;
    
    /**
     * Static, so shared by every controller; recomputed from the vertical view angle on each start
     * and used both as the index into the overlap table and as the engine's use_threshold.
     */
    private static int thresholdIndex = 8;
    private static float overlapRatio = 0.45f;
    
    public Bitmap snapshotBitmap;
    
    /**
     * Lower bounds, in degrees, of the vertical-view-angle bands that pick thresholdIndex in
     * startPanorama, tested from the widest band down.
     */
    private static final float MAX_VIEW_ANGLE = 64;
    private static final float HFR_VIEW_ANGLE = 56;
    private static final float UHFR_VIEW_ANGLE = 50;
    private static final float FINE_VIEW_ANGLE = 47;
    private static final float _FULL_STEP_VIEW_ANGLE = 45;
    private static final float FULL_STEP_VIEW_ANGLE = 43;
    private static final float STD_STEP_VIEW_ANGLE = 41;
    private static final float ZLG170_LONG_STEP_VIEW_ANGLE = 40;
    private static final float ZLG170_NORMAL_STEP_VIEW_ANGLE = 38;
    private static final float ZLG170_SPECIAL_STEP_VIEW_ANGLE = 37;

    private static final int shadeColor = Color.argb(102, 0, 0, 0); // translucent black
    /**
     * Outline color of the stitched-strip rectangle; the live guide box is drawn in white instead.
     */
    private static final int guideColor = Color.argb(0xFF, 0x33, 0xC7, 0xF1);
    
    public Bitmap outputBitmap;
    
    private int previewWidth;
    private int previewHeight;
    private int stillWidth;
    private int stillHeight;
    
    /**
     * Stitched preview passed to the engine on every frame and sized preview_img_width by
     * preview_img_height; drawPreview scales it into outputBitmap.
     */
    private Bitmap previewBitmap;
    private final String FORMAT = "YVU420_SEMIPLANAR";
    private int motionlessThreshold = 500;
    private int useSensorThreshold;
    private int mPreviewCount;
    /**
     * Single-element arrays serve as engine out-parameters: frameId and frameStatus are refreshed
     * by attachPreview on every frame, and currentDirection by getCurrentDirection.
     */
    private int[] frameId = new int[1];
    /**
     * Per-frame side data written by attachPreview and copied into each PendingFrame, so a queued
     * copy is unaffected when the next frame overwrites it.
     */
    private byte[] previewData = new byte[256];
    private InitParam initParam;
    private int previewOffset;
    int[] frameStatus = new int[1];
    private int[] currentDirection = new int[1];
    /**
     * Direction seen on the previous drawPreview call; drawPreview and isSweeping compare it with
     * 0, 1 and 8.
     */
    private int lastDirection;
    private final int dirUnknown = 0x00;
    private final int dirLeft = 0x01;
    private final int dirRight = 0x02;
    private final int dirNone = 0x00;
    private final int dirUp = 0x04;
    
    private final int layoutNone = 0x00;
    private final int layoutHorizontal = 0x01;
    private final int layoutVertical = 0x02;
    private final int layoutUp = 0x04;
    private final int layoutDown = 0x05;
    private final int layoutAll = 0x06;
    
    /**
     * Fixed at 1 here, so guide boxes are clamped vertically rather than horizontally.
     */
    private int orientation = 1;
    private int mode = 1;
    private final int baseOffset = 0x00;
    /**
     * Rows trimmed from the top and bottom of the preview before scaling; startPanorama sets it to
     * 0, so the whole preview is used.
     */
    private int cropOffset = 0;
    
    @SuppressWarnings("unused")
    private final boolean useAltPath = false;
    @SuppressWarnings("unused")
    private final boolean useSensorOrientation = true;
    /**
     * Upper bound in pixels for either output dimension; larger sizes are scaled down in
     * startPanorama.
     */
    private int maxOutputSize = 15000;

    /**
     * When true, the engine's still size equals the preview size and StillWorker uses
     * attachStillImageRaw; when false, the camera still size and attachStillImageExt are used.
     */
    boolean useExtStill = true;
    private boolean useSensorAssist = false;

    /**
     * FIFO of frames the engine accepted in addFrame that are still waiting for their full image
     * in addStillImage.
     */
    private ArrayList<CaptureRequest> pendingRequests = new ArrayList<CaptureRequest>();
    StillWorker stillThread = null;
    /**
     * submittedCount counts queued requests and processedCount counts frames the worker has
     * attached or freed; endAndSave waits until the two match.
     */
    int submittedCount = 0;
    int processedCount = 0;
    boolean sweeping;
    
    String sessionTag = "Morgan-WideSelfie";
    
    public boolean showDirectionHint = false;
    boolean leftHint = false, rightHint = false;
    public boolean running = false, isAlert = false;
    /**
     * Starts far beyond any canvas width, so a strip past the right edge before any clipping
     * extends off-canvas; once r falls inside the canvas it becomes width minus 2.
     */
    float clipRight = 12800.0f; // on the right side of strip
    float clipLeft = 0.0f; // on the left side of strip
    /**
     * Index 0 holds the latest guide x and index 1 the first nonzero x seen, which serves as the
     * reference for stability and sweep direction.
     */
    float[] guideX = new float[2];
    /**
     * Turns false once the guide drifts more than 10 px from its reference and stays false until
     * endAndSave; while it is true, drawPreview keeps refreshing snapshotBitmap.
     */
    public boolean isGuideStable = true;
    public boolean isGuideForward = true;
    public boolean isRightDone = false; //the strip touches right edge permanently
    public boolean isLeftDone = false; //the strip touches left edge permanently
    private int stripWidth = 0;
    private int lastStripLeft = 0;
    /**
     * Highlight opacity pulse: alpha halves over six calls from 255 down to 3, then doubles until
     * it passes 128 (3, 6 … 96, 192), at which point the countdown restarts at 7.
     */
    int alpha = 255;
    int alphaCountdown = 7;
    
    public boolean isOutputSaved = false;
    public int outputRotation = 0;
    
    /**
     * Restarting reuses the existing engine and initParam, so the overlap recomputed here only
     * reaches the engine when none exists yet; width is the on-screen output width.
     */
    public final void startPanorama(int width, int height, int previewWidth,
            int previewHeight, int cameraH, int cameraW, int rotation,
            float fov, float viewAngleV) {
        
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.stillHeight = cameraH;
        this.stillWidth = cameraW;

        // Overlap fraction per band; for example, viewAngleV 42 falls in [41, 43), which gives
        // index 6 and overlap 0.425.
        double[] overlapRatioArray = { 0.2, 0.25, 0.3, 0.35, 0.375, 0.4, 0.425, 0.45, 0.475, 0.5 };
        if(viewAngleV>=MAX_VIEW_ANGLE){
            thresholdIndex = 0;
        }else if(viewAngleV>=HFR_VIEW_ANGLE && viewAngleV<MAX_VIEW_ANGLE){
            thresholdIndex = 1;
        }else if(viewAngleV>=UHFR_VIEW_ANGLE && viewAngleV<HFR_VIEW_ANGLE){
            thresholdIndex = 2;
        }else if(viewAngleV>=FINE_VIEW_ANGLE && viewAngleV<UHFR_VIEW_ANGLE){
            thresholdIndex = 3;
        }else if(viewAngleV>=_FULL_STEP_VIEW_ANGLE && viewAngleV<FINE_VIEW_ANGLE){
            thresholdIndex = 4;
        }else if(viewAngleV>=FULL_STEP_VIEW_ANGLE && viewAngleV<_FULL_STEP_VIEW_ANGLE){
            thresholdIndex = 5;
        }else if(viewAngleV>=STD_STEP_VIEW_ANGLE && viewAngleV<FULL_STEP_VIEW_ANGLE){
            thresholdIndex = 6;
        }else if(viewAngleV>=ZLG170_LONG_STEP_VIEW_ANGLE && viewAngleV<STD_STEP_VIEW_ANGLE){
            thresholdIndex = 7;
        }else if(viewAngleV>=ZLG170_NORMAL_STEP_VIEW_ANGLE && viewAngleV<ZLG170_LONG_STEP_VIEW_ANGLE){
            thresholdIndex = 8;
        }else if(viewAngleV==ZLG170_SPECIAL_STEP_VIEW_ANGLE){ 
            thresholdIndex = 9;
        }else{
            thresholdIndex = 9;
            Log.e(TAG, "Abnormal viewAngleV = " + viewAngleV);
        }
        
        overlapRatio = (float) overlapRatioArray[thresholdIndex];
        
        // The engine and its parameters are built only on the first start; later starts go
        // straight to threshold setup and restart.
        if (panorama == null) {
            int[] status = new int[1];
            panorama = new MorphoPanoramaGP();
            initParam = new InitParam();
            initParam.format = FORMAT;
            initParam.use_threshold = thresholdIndex;
            initParam.preview_width = this.previewWidth;
            initParam.preview_height = this.previewHeight;
            if (!useExtStill) {
                initParam.still_width = stillWidth;
                initParam.still_height = stillHeight;
            } else {
                // With useExtStill set, stills are preview-sized frames.
                initParam.still_width = this.previewWidth;
                initParam.still_height = this.previewHeight;
            }
            initParam.angle_of_view_degree = fov;
            initParam.draw_cur_image = 0;    
            
            Camera.CameraInfo ci = new Camera.CameraInfo();
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, ci);
            cropOffset = 0;
            initParam.direction = 7;
            // Output length covers one frame plus seven overlap steps: with still_height 480 and
            // overlap 0.425, 480 + 480*7*0.425 = 1908. Widths are built from heights and heights
            // from widths, matching the 90 or 270 degree output_rotation set below.
            initParam.dst_img_width = (int) (initParam.still_height
                    + initParam.still_height * 7 * overlapRatio);
            initParam.dst_img_height = initParam.still_width;
            initParam.preview_img_width = (int) (initParam.preview_height
                    + initParam.preview_height * 7 * overlapRatio);
            initParam.preview_img_height = initParam.preview_width;
            
            // Only 270 is kept; every other rotation, including 0 and 180, maps to 90.
            switch (rotation) {
            case 270:
                initParam.output_rotation = 270;
                break;
                
            default:
                initParam.output_rotation = 90;
            }
            initParam.preview_shrink_ratio = 9;
            // calcImageSize receives initParam before the clamps, so any sizes it writes are what
            // gets clamped.
            MorphoPanoramaGP.calcImageSize(initParam, 150.0);
            
            // Each output dimension is clamped to maxOutputSize, and the matching preview
            // dimension is scaled by the same ratio; for example, a dst width of 20000 gives ratio
            // 0.75, so a preview width of 1908 becomes 1431.
            if (maxOutputSize < initParam.dst_img_width) {
                float ratio = (float) maxOutputSize / initParam.dst_img_width;
                initParam.dst_img_width = maxOutputSize;
                initParam.preview_img_width = (int) (ratio * initParam.preview_img_width);
            }
            if (maxOutputSize < initParam.dst_img_height) {
                float ratio = (float) maxOutputSize / initParam.dst_img_height;
                initParam.dst_img_height = maxOutputSize;
                initParam.preview_img_height = (int) (ratio * initParam.preview_img_height);
            }
            
            // Clearing bit 0 rounds each preview dimension down to an even number, so 1431 becomes
            // 1430.
            initParam.preview_img_width &= (~1);
            initParam.preview_img_height &= (~1);

            panorama.initialize(initParam, status);
        }
        
        // These are applied on every start, including restarts that reuse the engine.
        panorama.setMotionlessThreshold(motionlessThreshold);
        panorama.setUseSensorThreshold(useSensorThreshold);
        
        panorama.setUseSensorAssist(baseOffset, useSensorAssist ? 1 : 0);

        // On a restart the previous bitmaps are recycled before new ones are made; outputBitmap is
        // created in the same step as previewBitmap, so it is set here too.
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
            
            outputBitmap.recycle();
            outputBitmap = null;
            
            if (snapshotBitmap != null) {
                snapshotBitmap.recycle();
            }
            snapshotBitmap = null;
        }
        
        if (previewBitmap == null) {
            previewBitmap = BitmapUtil.createBitmap(initParam.preview_img_width,
                    initParam.preview_img_height, Bitmap.Config.ARGB_8888);
            // Output height keeps the preview's aspect ratio at the given width, truncated: a
            // 1908x640 preview at width 1080 gives 640/1908*1080 = 362.
            outputBitmap = BitmapUtil.createBitmap(width,
                    (int) (initParam.preview_img_height * 1f / initParam.preview_img_width * width) * 100 / 100,
                    Bitmap.Config.ARGB_8888);
        }
        
        panorama.start();
        // Resets counters and direction state for the new sweep; mPreviewCount starts at -1 so the
        // first frame is numbered 0, and running lets the worker loop run.
        submittedCount = processedCount = 0;
        currentDirection[0] = initParam.direction;
        lastDirection = initParam.direction;
        mPreviewCount = -1;
        running = true;
    }
    
    /**
     * Maps the engine status to a hint: 8 or 9 give SHAKE_HINT and set isAlert, 4 gives LEFT_HINT,
     * 6 gives RIGHT_HINT, and 0 or any other value gives SUCCESSFUL. The flags are cleared first
     * so they describe only this frame.
     */
    public final int onPreviewFrame(byte[] data) {
        mPreviewCount = mPreviewCount+1;
            
        // Fills frameId, previewData and frameStatus for this frame; startPanorama must have run
        // first, since panorama is dereferenced here.
        panorama.attachPreview(data, previewOffset, frameId, previewData, frameStatus,
                previewBitmap);
        
        panorama.getCurrentDirection(currentDirection);
        
        leftHint = false;
        rightHint = false;
        isAlert = false;
        if (frameStatus[0] != 0) {
            if (frameStatus[0] == STOP_HINT || frameStatus[0] == FINAL_HINT) {
                isAlert = true;
                return SHAKE_HINT;
            } else if (frameStatus[0] == 4) {
                leftHint = true;
                return LEFT_HINT;
            }  else if (frameStatus[0] == 6) {
                rightHint = true;
                return RIGHT_HINT;
            }
        }
        
        return SUCCESSFUL;
    }

    /**
     * Redraws outputBitmap from the engine state: shade, the scaled stitched preview, the strip
     * outline and pulsing highlight when frameId is negative, and finally the white guide box.
     * Does nothing while paused or after finish.
     */
    public final void drawPreview(boolean paused) {
        if (paused || previewBitmap == null || outputBitmap == null) {
            return;
        }

        showDirectionHint = false;
        panorama.getCurrentDirection(currentDirection);
        
        // While the previous direction is 0, 1 or 8, only the shade is drawn; the hint appears
        // once the engine reports any other direction, and full drawing starts on the next call.
        if (lastDirection == dirUnknown || lastDirection == 1
                || lastDirection == 8) {
            new Canvas(outputBitmap).drawColor(shadeColor,
                    PorterDuff.Mode.SRC);
            if (currentDirection[0] == dirUnknown || currentDirection[0] == 1
                    || currentDirection[0] == 8) {
                if (currentDirection[0] == 8) {
                    showDirectionHint = false;
                }
            } else {
                showDirectionHint = true;
            }
            lastDirection = currentDirection[0];
            return;
        }
        
        int width1 = previewBitmap.getWidth();
        int height1 = previewBitmap.getHeight();
        int width2 = outputBitmap.getWidth();
        int height2 = outputBitmap.getHeight();

        Canvas canvas2 = new Canvas(outputBitmap);
        canvas2.drawColor(shadeColor, PorterDuff.Mode.SRC);
        
        int w2 = canvas2.getHeight();
        int h2 = canvas2.getWidth();
        
        // With cropOffset 0, src covers the whole previewBitmap and dx3 and dy3 are 0; dst is the
        // whole outputBitmap.
        int width3 = width1;
        int height3 = (height1 - (cropOffset * 2));
        
        int dx3 = (width3 * 0 / 100);
        int dy3 = height3 * 0 / 100;
        
        int offset = 0;
        Rect src = new Rect(baseOffset + dx3, offset + cropOffset + dy3,
                baseOffset + width3 * 100 / 100, offset + cropOffset + height3
                        * 100 / 100);    
        Rect dst = new Rect(offset, offset, offset + width2, offset + height2);
        canvas2.drawBitmap(previewBitmap, src, dst, null);
        
        Point p = new Point();
        GuidePositions gps = new GuidePositions();
        panorama.getGuidancePos(p, gps);
        
        // Guide x is compared with its first nonzero value: more than 10 px away marks it
        // unstable, and a larger current x counts as forward.
        guideX[0] = p.x;
        if (guideX[1] == 0){
        	guideX[1] = guideX[0];
        }
        if ((Math.abs(guideX[0]-guideX[1]))>10){
            isGuideStable = false;
        }
        if ((guideX[0]-guideX[1])>0){
            isGuideForward = true;    
        }else {
            isGuideForward = false;
        }
       
        // For directions 2, 3 and 6 the guide points are shifted back by cropOffset, along y for
        // output rotation 0 or 180 and along x otherwise; with cropOffset 0 they are unchanged.
        switch (currentDirection[0]) {
        case 2:
        case 3:
        case 6:
            if (initParam.output_rotation == 0 || initParam.output_rotation == 180) {
                
                p.y -= cropOffset;
                gps.p[0].y -= cropOffset;
                gps.p[1].y -= cropOffset;
            } else {
                p.x -= cropOffset;
                gps.p[0].x -= cropOffset;
                gps.p[1].x -= cropOffset;
            }
            break;
        }
        float scaleFactor;
        
        // Scales from preview to screen along the output's longer side; for example, a 1908-wide
        // preview drawn 1080 wide gives 1080/1908 ≈ 0.566.
        if (width2 < height2) {
            scaleFactor = height2 * 1f / height3;
        } else {
            scaleFactor = width2 * 1f / width3;
        }
        
        int dx2 = (int) (dx3 * scaleFactor);
        int dy2 = (int) (dy3 * scaleFactor);

        // Point fields are ints, so each compound multiply truncates the scaled coordinate.
        p.x *= scaleFactor;
        p.y *= scaleFactor;
        
        gps.p[0].x *= scaleFactor;
        gps.p[0].y *= scaleFactor;
        gps.p[1].x *= scaleFactor;
        gps.p[1].y *= scaleFactor;
            
        // Strip and highlight are drawn only when the last frame's id was negative, the same case
        // in which addFrame queues nothing.
        if (frameId[0] < 0) {
            Canvas canvas = new Canvas(outputBitmap);

            Paint strip = new Paint();
            
            Paint paint = new Paint();

            // fade the leading-edge highlight out and back in
            if (alphaCountdown>1){
                alpha = alpha/2;
                alphaCountdown --;
            }
            else {
                alpha = alpha * 2;
                alphaCountdown = alpha>128? 7:alphaCountdown;
            }

            paint.setColor(Color.argb(alpha, 0xFF, 0xFF, 0xFF));
            paint.setStyle(Paint.Style.FILL);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            strip.setStyle(Paint.Style.FILL);
            strip.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            
            // Box size is the preview shrunk by preview_shrink_ratio and then scaled, with preview
            // height giving the horizontal extent: a 720-high preview at scale 0.5 gives 720/9 =
            // 80, then 40 px.
            int h = initParam.preview_height / initParam.preview_shrink_ratio;
            int w = initParam.preview_width / initParam.preview_shrink_ratio;
            
            h = (int) (h * scaleFactor);
            w = (int) (w * scaleFactor);
            
            // The strip runs from the left edge of guide point 1's box to the right edge of guide
            // point 0's box, and is clamped to 2 px inside the canvas vertically.
            int gr = gps.p[1].x + dx2 - (h / 2);
            int r = gps.p[0].x + dx2 + (h / 2);
            int t = gps.p[1].y + dy2 - (w / 2);
            int b = gps.p[0].y + dy2 + (w / 2);
            
            if (orientation == 1) {
                t = Math.max(t, 2);
                b = Math.min(b, height2 - 2);
            } else {
                gr = Math.max(gr, 2);
                r = Math.min(r, width2 -2);                
            }
            

            strip.setColor(guideColor);
            strip.setStyle(Paint.Style.STROKE);
            strip.setStrokeWidth(5);
            
            // Edges within a sixteenth of the width snap to fixed marks. On a 1080-wide canvas, a
            // left edge in 68..202 snaps to 135 and one in -67..67 snaps to 2; a right edge in
            // 878..1012 snaps to 945 and one in 1013..1147 snaps to 1078.
            if (Math.abs(gr - (canvas.getWidth() / 8)) <= (canvas.getWidth() / 16)){
                gr = canvas.getWidth() / 8;
            }

            if (Math.abs((gr + dx2)) <= (canvas.getWidth() / 16)) {
                gr = 2;
            }
            
            if (Math.abs(r - (canvas.getWidth() * 7 / 8)) <= (canvas.getWidth() / 16)) {
                r = canvas.getWidth() * 7 / 8;
            }
            
            if (Math.abs(r - (canvas.getWidth())) <= (canvas.getWidth() / 16)) {
                r = (canvas.getWidth() - 2);
            }
            
            // A box past the right edge is drawn to clipRight, one at or left of 0 is drawn from
            // clipLeft, and any other box is drawn as is; after snapping, this needs r above width
            // plus a sixteenth, or gr below minus a sixteenth.
            if (r >= canvas.getWidth()){
                    canvas.drawRect(gr, t, clipRight, b, strip);
                    stripWidth = (int)Math.abs(clipRight - gr);
            } else if(gr <= 0){
                    canvas.drawRect(clipLeft, t, r, b, strip);
                    stripWidth = (int)Math.abs(r - clipLeft); 
            } else {
                    canvas.drawRect(gr, t, r, b, strip);               
                    stripWidth = Math.abs(r - gr); 
            }

            // Once an edge lies inside the canvas, the matching clip bound moves to 2 px from that
            // edge and stays there for later frames.
            if (gr > 0){
                clipLeft = 2;
            }
            
            if (r < canvas.getWidth()){
                clipRight = canvas.getWidth() - 2;
            }

            // The highlight follows the sweep: it uses guide point 1 when moving forward and point
            // 0 otherwise.
            int index = isGuideForward?1:0;
            
            // frame of the guide in the sweep direction
            int gr2 = gps.p[index].x + dx2 - (h / 2);
            int r2 = gps.p[index].x + dx2 + (h / 2);
            int t2 = gps.p[index].y + dy2 - (w / 2);
            int b2 = gps.p[index].y + dy2 + (w / 2);
            
            if (orientation == 1) {
                t2 = Math.max(t2, 2);
                b2 = Math.min(b2, height2 - 2);
            } else {
                gr2 = Math.max(gr2, 2);
                r2 = Math.min(r2, width2 - 2);                
            }
            
            // The negated width and height of that guide's clamped box, used to size the highlight
            // rectangles below.
            int frameDx = gr2 - r2;
            int frameDy = t2 - b2;
            
            // Reaching either edge sets isRightDone or isLeftDone for the rest of the sweep; only
            // endAndSave clears them.
            if (r>=canvas.getWidth()){
            	isRightDone = true;
                canvas.drawRect(clipRight - frameDx, b - frameDy, clipRight, b, paint);
                canvas.drawRect(gr - frameDx, t - frameDy, gr, t, paint);
            } else if (gr<=0){
            	isLeftDone = true;
                canvas.drawRect(clipLeft, t, clipLeft + frameDx, t + frameDy, paint);
                canvas.drawRect(r, b, r + gr2 - r2, b + t2 - b2, paint);   
            }else {
            	if (index == 0){
            		canvas.drawRect(gr - frameDx, t - frameDy, gr, t, paint);  //left
            	}else {
            		canvas.drawRect(r, b, r + frameDx, b + frameDy, paint); //right
            	}
            }

            
            // While the guide is stable, snapshotBitmap is replaced on each frame with a fresh
            // copy of the output, so it keeps the last stable view.
            if (isGuideStable){
                drawGuide(p.x, p.y, -1, dx2, dy2, scaleFactor);
                lastStripLeft = gr;
                snapshotBitmap = BitmapUtil.createBitmap(outputBitmap, 0, 0, width2, height2);
            }
        }
        // The white guide box is drawn last so it sits on top of the strip and highlight.
        drawGuide(p.x, p.y, -1, dx2, dy2, scaleFactor);
        lastDirection = currentDirection[0];
    }

    /**
     * Outlines a guide-sized box in white with a 5 px stroke, centred on (x, y) offset by dx2 and
     * dy2, using the strip's sizing and clamp; SRC mode replaces the pixels under the stroke
     * instead of blending.
     */
    private void drawGuide(int x, int y, int type, int dx2, int dy2,
            float scaleFactor) {
            int width = previewBitmap.getWidth();
            int height = previewBitmap.getHeight();
            int width2 = outputBitmap.getWidth();
            int height2 = outputBitmap.getHeight();

            Canvas canvas = new Canvas(outputBitmap);
            
            Paint strip = new Paint();
            strip.setStyle(Paint.Style.FILL);
            strip.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            
            int h = initParam.preview_height / initParam.preview_shrink_ratio;
            int w = initParam.preview_width / initParam.preview_shrink_ratio;
            
            h = (int) (h * scaleFactor);
            w = (int) (w * scaleFactor);
            
            int gr = x + dx2 - (h / 2);
            int r = x + dx2 + (h / 2);
            int t = y + dy2 - (w / 2);
            int b = y + dy2 + (w / 2);
            
            if (orientation == 1) {
                t = Math.max(t, 2);
                b = Math.min(b, height2 - 2);
            } else {
                gr = Math.max(gr, 2);
                r = Math.min(r, width2 -2);
            }

            
            strip.setColor(0xFFFFFFFF);
            strip.setStyle(Paint.Style.STROKE);
            strip.setStrokeWidth(5);
            
                canvas.drawRect(gr, t, r, b, strip);	
            
            
    }
    
    /**
     * Pairs a full image with the oldest queued request, so calls must follow addFrame one for
     * one; with nothing queued, remove(0) throws IndexOutOfBoundsException. The worker starts
     * whenever no worker is referenced, which happens on the first call and after endAndSave.
     */
    public final void addStillImage(byte[] data) {
       
            CaptureRequest pending = pendingRequests.remove(0);
            	PendingFrame frame = new PendingFrame(this, pending.mId, mPreviewCount, data, previewData);
                pendingFrames.add( frame );
                if (stillThread == null) {
                    stillThread = new StillWorker(this);
                    stillThread.start();
                }
    	isAlert = false;
        // Alert follows the raw frame status saved by addFrame: values 3, 10 and 1 set it, and any
        // other value clears it.
        switch (pending.mStatus) {
            case SHAKE_HINT:
            case 10:
            case LEFT_HINT:
                isAlert = true;
                break;
            default:
                isAlert = false;                
        }
    }

    /**
     * True whenever the last drawn direction is neither 0 nor 1; 8 counts as sweeping here.
     */
    public final boolean isSweeping() {

        sweeping = false;

        if (lastDirection == dirUnknown || lastDirection == 1)
            sweeping = false;
        else
            sweeping = true;

        return sweeping;
    }
    
    /**
     * Call after endAndSave, which still uses panorama; clearing running ends the worker's capture
     * loop.
     */
    public final void finish() {
        this.panorama.finish();
        this.panorama = null;
        
        this.previewBitmap = null;
        this.outputBitmap = null;
        this.snapshotBitmap = null;

        running = false;
    }

    /**
     * Blocks, polling every 100 ms, until the worker has processed every submitted frame, then
     * ends stitching and, if save is set, writes the clipped result as a JPEG.
     */
    public final void endAndSave(String filePath, boolean save, int rotation) {
        
        while (submittedCount > processedCount) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Dropping the reference makes the next addStillImage start a new worker.
        stillThread = null;

        panorama.end();
        if (save) {
            Rect outRect = new Rect();
            panorama.getClippingRect(outRect);
            // EXIF orientation value and matching rotation in degrees
            int orientation;
            int degrees;
            
            // Rotation 0 gives orientation 6 (90 degrees), 90 gives 1 (0), 180 gives 8 (270), and
            // any other value gives 3 (180).
            if (rotation == 0) {
                orientation = 6;
                degrees = 90;
            } else if (rotation == 90) {
                orientation = 1;
                degrees = 0;
            } else if (rotation == 180) {
                orientation = 8;
                degrees = 270;
            } else {
                orientation = 3;
                degrees = 180;
            }
            
            panorama.saveOutputJpeg(filePath, outRect, orientation);
            outputRotation = degrees;
            isOutputSaved = true;
        }
        // Guide and edge flags are reset whether or not the output was saved.
        isGuideStable = true;
        isLeftDone = false;
        isRightDone = false;
    }

    /**
     * Queues a request when the latest frame's engine id is non-negative, recording that id and
     * its raw status; the result tells the caller whether a matching addStillImage is now
     * expected.
     */
    public final boolean addFrame() {
        
        boolean queued = false;
        if (frameId[0] >= 0) {
            pendingRequests.add(new CaptureRequest(this, frameId[0], frameStatus[0]));
            submittedCount++;
            queued = true;
        }
        
        return queued;
    }

    public final boolean isStopped() {
        return panorama == null;
    }

    /**
     * Discards requests not yet paired with a still image.
     */
    public final void clearPending() {
        pendingRequests.clear();
    }

    /**
     * Frames waiting for the worker; addStillImage appends to the end and StillWorker removes from
     * the front.
     */
    ArrayList<PendingFrame> pendingFrames = new ArrayList<PendingFrame>();

}
