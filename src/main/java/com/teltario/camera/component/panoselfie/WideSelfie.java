/*
 * Drives the MorphoPanoramaGP engine to build a wide selfie panorama from camera preview frames.
 * initial() sizes and starts the engine, then each preview frame goes through preview(), which
 * feeds the engine and returns a warning code, and drawDispImage(), which scales the engine's
 * preview bitmap onto a display bitmap and draws the guide rectangles. When needToShoot() sees an
 * image id, a capture record is queued, and the next pictureTaken() pairs it with frame data and
 * hands it to a worker thread that attaches stills to the engine. end() waits until the worker has
 * consumed every requested still, ends the engine and can save a JPEG; finish() then releases the
 * engine, so end() must come first. The counters mCntReqShoot and mCntProcessd, shared between the
 * caller and the worker, are what end() waits on.
 */
package com.teltario.camera.component.panoselfie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.hardware.Camera;

import com.teltario.camera.cambase.featurepanoselfie.MorphoPanoramaGP;
import com.teltario.camera.cambase.featurepanoselfie.NativeMemoryAllocator;
import com.teltario.camera.util.BitmapCreater;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class WideSelfie {
	private final String FORMAT = "YVU420_SEMIPLANAR";//preview image format
	private MorphoPanoramaGP mMorphoPanoramaGP;
	/**
	 * Applied through setMotionlessThreshold on every initial() call, including calls that reuse
	 * an existing engine.
	 */
	private int mMotionlessThres = 500; 
	private MorphoPanoramaGP.InitParam mInitParam; 
	/**
	 * Filled by attachPreview on each frame; a value of 0 or more makes needToShoot() queue a
	 * still, and a negative value makes drawDispImage() draw the rectangle animation.
	 */
	private int[] mImageID = new int[1]; //id of shooting image
	/**
	 * Refilled by attachPreview on each frame and copied into a native buffer when a still is
	 * queued, so later frames cannot overwrite a queued still's copy.
	 */
	private byte[] mMotionData = new byte[256]; //motion data for still image
	/**
	 * Written by attachPreview; preview() maps it to a return code, and addInfo() stores it with
	 * each still request.
	 */
	int[] mStatus = new int[1]; //status
	private int[] mDirection = new int[1]; //direction of panorama
	/**
	 * Passed to attachPreview on every frame and never reassigned in this class.
	 */
	private int mUseImage = 0;
	private int mCameraPreviewW, mCameraPreviewH; //preview image size of camera
	private int mCameraPictureW, mCameraPictureH; //picture image size of camera
	/**
	 * Set to -1 by initial() so the first preview() call makes it 0; pictureTaken() stores the
	 * count current at that moment.
	 */
	private int mPreviewCount; //preview count(use for still image)
	public Bitmap mDispPreviewImage; //preview image(for display)
	private Bitmap mPreviewImage; //preview image(for software)
	/**
	 * Left at its default of 0 and passed to setUseSensorThreshold in initial().
	 */
	private int mUseSensorThres; //threshold use sensor

	/**
	 * Static, so initial() overwrites it for every instance; it ends up between 0 and 10 from the
	 * vertical view angle.
	 */
	private static int USE_THRES = 8; //threshold for software lib
	/**
	 * Alpha is 255*4/10 = 102 in integer arithmetic, so the background is about 40% opaque black.
	 */
	private static final int BACKGROUNDC_COLOR = Color.argb(255*4/10,0,0,0);
	private static final int REC_COLOR = Color.argb(255,51,199,241);
	/**
	 * Static like USE_THRES; initial() replaces it with a ratio from its table, and it scales the
	 * panorama length.
	 */
	private static float COVER_RATIO = 0.45f;
	
	/**
	 * Direction seen on the last drawDispImage() call; the next call renders the preview only when
	 * this value is not 0, 1 or 8, and canSaveImage() reads it too.
	 */
	private int mPrevDirection;
	
	private final int APP_DIRECTION_HORIZONTAL=0;
	private final int APP_DIRECTION_VERTICAL=1;
	private final int APP_DIRECTION_AUTO=2;
	private final int APP_DIRECTION_PORTRAIT=APP_DIRECTION_HORIZONTAL;
	/**
	 * The landscape values add 4 to the base values, giving 4, 5 and 6, so they stay distinct from
	 * the portrait values 0, 1 and 2 in the switch in initial().
	 */
	private final int APP_DIRECTION_LANDSCAPE=4;
	private final int APP_DIRECTION_PORTRAIT_HORIZONTAL=APP_DIRECTION_HORIZONTAL;
	private final int APP_DIRECTION_PORTRAIT_VERTICAL=APP_DIRECTION_VERTICAL;
	private final int APP_DIRECTION_PORTRAIT_AUTO=APP_DIRECTION_AUTO;
	private final int APP_DIRECTION_LANDSCAPE_HORIZONTAL=APP_DIRECTION_LANDSCAPE+APP_DIRECTION_HORIZONTAL;
	private final int APP_DIRECTION_LANDSCAPE_VERTICAL=APP_DIRECTION_LANDSCAPE+APP_DIRECTION_VERTICAL;
	private final int APP_DIRECTION_LANDSCAPE_AUTO=APP_DIRECTION_LANDSCAPE+APP_DIRECTION_AUTO;
	/**
	 * Equals APP_DIRECTION_VERTICAL (1), so the drawing code clamps rectangles on the y axis
	 * rather than the x axis.
	 */
	private int mAppPanoramaDirection=APP_DIRECTION_PORTRAIT_VERTICAL;
	
	private int mSaveOutputType=1; //type of output image
	/**
	 * With 0 percent, initial() sets mPreviewCroppingAdjustByAuto to 0 and every crop offset in
	 * the drawing code is zero.
	 */
	private final int mPreviewCroppingRatio=0; //preview cropping in percent
	private int mPreviewCroppingAdjustByAuto=0;
	private final boolean COPY_EXIF_FROM_1ST_SHOOT=false; //copy exif from the first shoot image
	private final boolean USE_MULTI_THREAD=true;
	/**
	 * Caps both the output width and the output height in initial().
	 */
	private int MAX_DST_IMG_WIDTH=15000;
	private boolean mUsePreviewImage = true;
	private boolean mUseSensorAWF = false;

	/**
	 * FIFO of still requests: needToShoot() appends and pictureTaken() removes the head, so each
	 * picture must match one earlier request in order.
	 */
	private ArrayList<captureInfo>mCaptureInfoList=new ArrayList<captureInfo>();
	/**
	 * Volatile because the worker compares it with itself on every loop pass; clearing it in
	 * finishAttachStillImageTask() makes the worker leave its main loop.
	 */
	volatile StillProcTask mStillProcTask=null;
	/**
	 * Raised by needToShoot() and lowered by captureInfoClear(); finishAttachStillImageTask()
	 * waits until mCntProcessd catches up to it.
	 */
	private int mCntReqShoot=0;
	private int mCntProcessd=0;
	
	String TAGG="Alex-WideSelfie";
	public boolean showPanoramaPreview=false;
	boolean showNeedToStop=false;
	boolean showTooFar=false;
	public boolean mIsShooting=false; //is during panorama shooting
	public boolean finishPanorama=false;  // finish panorama
	/**
	 * boundaryY1 and boundaryY0 hold x coordinates used as the right and left edges when the
	 * rectangle crosses the display sides; boundaryY1 stays at 12800 until a rectangle ends inside
	 * the display.
	 */
	float boundaryY1=1280*10;
	float boundaryY0=0;
	
	/**
	 * Index 0 holds the guide x of the current frame, and index 1 holds the first non-zero x seen,
	 * since it is written only while it is still 0.
	 */
	float[] changeCoordinate=new float[2];
	/**
	 * Stays true until the guide x moves more than 10 px from its first value; end() sets it back
	 * to true.
	 */
	public boolean setArrowAnimation=true;
	public boolean directionRight=true;
	public boolean boundaryRight=false;
	public boolean boundaryLeft=false;
	private int FirstPreviewImageWidth=0;
	private int FirstPreviewImageStartPoint=0;
	public Bitmap mFirstPreviewImage;
	//alpha of the blinking guide rectangle
	int alpha=255;
	/**
	 * Counts the halving steps of the blink: from 255 with a count of 7, alpha goes 127, 63, 31,
	 * 15, 7, 3, then doubles 6, 12, 24, 48, 96, 192, and passing 128 resets the count to 7.
	 */
	int alpha_count=7;
	/**
	 * The context is not used; all setup happens in initial().
	 */
	public WideSelfie(Context context){
	}
	//initial panorama
	public void initial(int disp_w,int disp_h,int cameraPreviewW,int cameraPreviewH, int cameraPictureH, int cameraPictureW,
				int tmpDegrees, float viewAngel,
				float viewAngelV /* vertical view angle */){
		String format_current=FORMAT;
		mCameraPreviewW = cameraPreviewW;
		mCameraPreviewH = cameraPreviewH;
		mCameraPictureH = cameraPictureH;
		mCameraPictureW = cameraPictureW;
		float angle_of_view_degree=viewAngel;
		// threshold depends on the vertical view angle
		double[] cover = new double[]{0.2, 0.25, 0.3, 0.35, 0.375, 0.4, 0.425, 0.45, 0.475, 0.5};
		
		// Bands the vertical view angle into a threshold, for example 52° gives 2 and a cover
		// ratio of 0.3; an angle between 37 and 38 that is not exactly 37, or NaN, falls to 10.
		if(viewAngelV>=64.0f){
			USE_THRES=0;
		}else if ( viewAngelV>=56.0f && viewAngelV<64.0f ){
			USE_THRES=1;
		}else if ( viewAngelV>=50.0f && viewAngelV<56.0f ){
			USE_THRES=2;
		}else if ( viewAngelV>=47.0f && viewAngelV<50.0f ){
			USE_THRES=3;
		}else if ( viewAngelV>=45.0f && viewAngelV<47.0f ){
			USE_THRES=4;
		}else if ( viewAngelV>=43.0f && viewAngelV<45.0f ){
			USE_THRES=5;
		}else if ( viewAngelV>=41.0f && viewAngelV<43.0f ){
			USE_THRES=6;
		}else if ( viewAngelV>=40.0f && viewAngelV<41.0f ){
			USE_THRES=7;
		}else if ( viewAngelV>=38.0f && viewAngelV<40.0f ){
			USE_THRES=8;
		}else if ( viewAngelV==37.0f ){
			USE_THRES=9;
		}else{
			// Index 10 is past the 10-entry table, so Math.min turns it into 9 and the ratio
			// becomes 0.5, the same as exactly 37°.
			USE_THRES=10;
		}
		// thresholds past the end of the table use its last ratio
		COVER_RATIO = (float) cover[Math.min(USE_THRES, cover.length - 1)];

		// The engine and mInitParam are built only while the engine is null; a later initial()
		// reuses the old sizes and only reapplies thresholds and restarts, while finish() nulls
		// the engine so the next initial() rebuilds it.
		if (mMorphoPanoramaGP == null) {
				int[] buff_size = new int[1];
				mMorphoPanoramaGP = new MorphoPanoramaGP();
				mInitParam = new MorphoPanoramaGP.InitParam();
				mInitParam.format = format_current;
				mInitParam.use_threshold = USE_THRES;
				mInitParam.preview_width = mCameraPreviewW;
				mInitParam.preview_height = mCameraPreviewH;
				// mUsePreviewImage is true, so still size equals preview size, and stills are
				// later attached with attachStillImageRaw.
				if (!mUsePreviewImage) {
					mInitParam.still_width = mCameraPictureW;
					mInitParam.still_height = mCameraPictureH;
				} else {
					mInitParam.still_width = mCameraPreviewW;
					mInitParam.still_height = mCameraPreviewH;
				}
				mInitParam.angle_of_view_degree=angle_of_view_degree;
				mInitParam.draw_cur_image=0;
				Camera.CameraInfo info =new android.hardware.Camera.CameraInfo();
				android.hardware.Camera.getCameraInfo(0, info);
				// Gives 0 while the ratio is 0; with a ratio of 10 and a still width of 1280 it
				// would give 128 pixels.
				mPreviewCroppingAdjustByAuto=(mPreviewCroppingRatio==0)?0:(mInitParam.still_width*mPreviewCroppingRatio/100);
				// the layout is fixed to portrait horizontal
				switch(APP_DIRECTION_PORTRAIT_HORIZONTAL){
				case APP_DIRECTION_PORTRAIT_HORIZONTAL:
					mInitParam.direction=7;
					// Output length is one frame plus seven overlapping frame advances: with
					// still_height 720 and COVER_RATIO 0.45, 720 + 720*7*0.45 gives 2988, and
					// still_width becomes the height because the output is rotated.
					mInitParam.dst_img_width=(int)(mInitParam.still_height+mInitParam.still_height*7*COVER_RATIO);
					mInitParam.dst_img_height=mInitParam.still_width;
					mInitParam.preview_img_width=(int)(mInitParam.preview_height+mInitParam.preview_height*7*COVER_RATIO);
					mInitParam.preview_img_height=mInitParam.preview_width;
					// Only 270 degrees gives an output rotation of 270; every other device angle
					// gives 90.
					switch (tmpDegrees) {
					case 270:
						mInitParam.output_rotation=270;
						break;
					default:
						mInitParam.output_rotation=90;
						break;
					}
					break;
				case APP_DIRECTION_PORTRAIT_VERTICAL:
					mInitParam.direction=6;
					mInitParam.dst_img_width=mInitParam.still_height;
					mInitParam.dst_img_height=mInitParam.still_width*10;
					mInitParam.preview_img_width=mInitParam.preview_height;
					mInitParam.preview_img_height=mInitParam.preview_width*10;
					switch (tmpDegrees) {
					case 270:
						mInitParam.output_rotation=270;
						break;
					default:
						mInitParam.output_rotation=90;
						break;
					}
					int tmpdisp5=Math.max(mInitParam.preview_img_width/disp_h-1,1);//auto display adjustment
					break;
				case APP_DIRECTION_PORTRAIT_AUTO:
					mInitParam.direction=8;
					mInitParam.preview_width=mCameraPreviewW;//PREVIEW SIZE
					mInitParam.preview_height=mCameraPreviewH;
					if ( !mUsePreviewImage ) {
						mInitParam.still_width = mCameraPictureW;
						mInitParam.still_height = mCameraPictureH;// STILL SIZE
					}else{
						mInitParam.still_width = mCameraPreviewW;
						mInitParam.still_height = mCameraPreviewH;
					}
					mInitParam.dst_img_width=mInitParam.still_height;
					mInitParam.dst_img_height=mInitParam.still_width*10;
					mInitParam.preview_img_width=mInitParam.preview_height;
					mInitParam.preview_img_height=mInitParam.preview_width*10;
					switch (tmpDegrees) {
					case 270:
						mInitParam.output_rotation=270;
						break;
					default:
						mInitParam.output_rotation=90;
						break;
					}
					int tmpdisp6=Math.max(mInitParam.preview_img_height/disp_h-1,1);//auto display adjustment
					break;
				case APP_DIRECTION_LANDSCAPE_HORIZONTAL:
					mInitParam.direction=6;
					mInitParam.dst_img_width=mInitParam.still_width*10;
					mInitParam.dst_img_height=mInitParam.still_height;
					mInitParam.preview_img_width=mInitParam.preview_width*10;
					mInitParam.preview_img_height=mInitParam.preview_height;
					switch (tmpDegrees) {
					case 180:
						mInitParam.output_rotation=180;
						break;
					default:
						mInitParam.output_rotation=0;
						break;
					}
					int tmpdisp=Math.max(mInitParam.preview_img_width/disp_w-1,1);//auto display adjustment
					break;
				case APP_DIRECTION_LANDSCAPE_AUTO:
					mInitParam.direction=8;
					mInitParam.dst_img_width=mInitParam.still_width*10;
					mInitParam.dst_img_height=mInitParam.still_height;
					mInitParam.preview_img_width=mInitParam.preview_width*10;
					mInitParam.preview_img_height=mInitParam.preview_height;
					switch (tmpDegrees) {
					case 180:
						mInitParam.output_rotation=180;
						break;
					default:
						mInitParam.output_rotation=0;
						break;
					}
					int tmpdisp3=Math.max(mInitParam.preview_img_width/disp_w-1,1);//auto display adjustment
					break;
				default:
					mInitParam.direction=7;
					mInitParam.dst_img_width=mInitParam.still_width;
					mInitParam.dst_img_height=mInitParam.still_height*10;
					mInitParam.preview_img_width=mInitParam.preview_width;
					mInitParam.preview_img_height=mInitParam.preview_height*10;
					switch (tmpDegrees) {
					case 180:
						mInitParam.output_rotation=180;
						break;
					default:
						mInitParam.output_rotation=0;
						break;
					}
					int tmpdisp2=Math.max(mInitParam.preview_img_height/disp_h-1,1);//auto display adjustment
					break;
				}

				// The same shrink factor of 9 later sizes the frame rectangles in drawDispImage()
				// and drawGuideRect().
				mInitParam.preview_shrink_ratio=9;
				MorphoPanoramaGP.calcImageSize(mInitParam, 150.0d);
				// Scales the preview by the same factor as the output: a dst width of 20000 gives
				// 0.75, so a preview width of 2222 becomes 1666 after truncation by the compound
				// assignment.
				if(MAX_DST_IMG_WIDTH<mInitParam.dst_img_width){
					float prev_aspect = (float)MAX_DST_IMG_WIDTH/mInitParam.dst_img_width;
					mInitParam.dst_img_width = MAX_DST_IMG_WIDTH;
					mInitParam.preview_img_width*=prev_aspect;
				}
				if(MAX_DST_IMG_WIDTH<mInitParam.dst_img_height){
					float prev_aspect = (float)MAX_DST_IMG_WIDTH/mInitParam.dst_img_height;
					mInitParam.dst_img_height = MAX_DST_IMG_WIDTH;
					mInitParam.preview_img_height*=prev_aspect;
				}
				// preview image size should be even number
				mInitParam.preview_img_width&=~1;
				mInitParam.preview_img_height&=~1;
				// Runs after the sizes are capped and made even, so the engine gets the final
				// sizes.
				mMorphoPanoramaGP.initialize(mInitParam, buff_size);
		}
		
		// These run on every initial() call, so changed thresholds reach a reused engine as well.
		mMorphoPanoramaGP.setMotionlessThreshold(mMotionlessThres);
		mMorphoPanoramaGP.setUseSensorThreshold(mUseSensorThres);
		
		if (mUseSensorAWF){
			mMorphoPanoramaGP.setUseSensorAssist(0,1); // Set use sensor assist AWF
		}else{
			mMorphoPanoramaGP.setUseSensorAssist(0,0); // Disable use sensor
		}
		
		// Must run after mInitParam is set, because the bitmap sizes come from its preview_img
		// sizes.
		allocateDisplayBuffers(disp_w,disp_h, tmpDegrees);
		mMorphoPanoramaGP.start(); 
		// The counters and request queue are reset after start() so leftovers from a past session
		// cannot hold up finishAttachStillImageTask().
		mCntReqShoot=0;
		mCntProcessd=0;
		mCaptureInfoList.clear();
		
		// Seeding mPrevDirection with the init direction (7 on the portrait horizontal path) lets
		// the first drawDispImage() call render instead of only clearing.
		mDirection[0] = mInitParam.direction;
		mPrevDirection = mInitParam.direction;
		
		mPreviewCount = -1;
		mIsShooting = true; 
	}
	
	//initialize display buffer
	private void allocateDisplayBuffers(int disp_w,int disp_h,int tmpDegrees){
		//allocate bitmap 
		if(mPreviewImage!=null){
			// Both preview bitmaps are recycled together because they are always created together
			// below; finish() drops them without recycling, so this branch runs only when a
			// session had no finish().
			mPreviewImage.recycle();
			mPreviewImage = null;
			mDispPreviewImage.recycle();
			mDispPreviewImage = null;
			if (mFirstPreviewImage != null) {
				mFirstPreviewImage.recycle();
				mFirstPreviewImage = null;
			}
		}
		if( mPreviewImage==null){
			// the layout is fixed to portrait horizontal
			switch(APP_DIRECTION_PORTRAIT_HORIZONTAL){
				case APP_DIRECTION_PORTRAIT_HORIZONTAL://FOR PORTRAIT HORIZONTAL
					// The engine bitmap keeps full preview size; the display bitmap takes the full
					// display width and the same aspect, for example a 2000x600 preview on a
					// 1080-wide display gives a height of 324 (the *100/100 leaves the int
					// unchanged).
					mPreviewImage=BitmapCreater.createBitmap(mInitParam.preview_img_width, mInitParam.preview_img_height, Bitmap.Config.ARGB_8888);
					float aspect3=mInitParam.preview_img_height/(float)mInitParam.preview_img_width;
					mDispPreviewImage=BitmapCreater.createBitmap(disp_w,(int)(disp_w*aspect3)*100/100, Bitmap.Config.ARGB_8888);
					break;
				case APP_DIRECTION_PORTRAIT_VERTICAL://FOR PORTRAIT VERTICAL
					mPreviewImage=BitmapCreater.createBitmap(mInitParam.preview_img_width, mInitParam.preview_img_height, Bitmap.Config.ARGB_8888);
					float aspect=(mInitParam.preview_img_width-mPreviewCroppingAdjustByAuto*2)/(float)mInitParam.preview_img_height;
					mDispPreviewImage=BitmapCreater.createBitmap((int)(disp_h*aspect)*100/100,disp_h, Bitmap.Config.ARGB_8888);
					break;
				case APP_DIRECTION_LANDSCAPE_HORIZONTAL://FOR LANDSCAPE HORIZONTAL
					mPreviewImage=BitmapCreater.createBitmap(mInitParam.preview_img_width, mInitParam.preview_img_height, Bitmap.Config.ARGB_8888);
					float aspect2=(mInitParam.preview_img_height-mPreviewCroppingAdjustByAuto*2)/(float)mInitParam.preview_img_width;
					mDispPreviewImage=BitmapCreater.createBitmap(disp_w,(int)(disp_w*aspect2)*100/100, Bitmap.Config.ARGB_8888);
					break;
				default:
					mPreviewImage=BitmapCreater.createBitmap(mInitParam.preview_img_width, mInitParam.preview_img_height, Bitmap.Config.ARGB_8888);
					float aspect4=mInitParam.preview_img_width/(float)mInitParam.preview_img_height;
					mDispPreviewImage=BitmapCreater.createBitmap((int)(disp_h*aspect4)*100/100, disp_h, Bitmap.Config.ARGB_8888);
					break;
			}
		}
	}

	public int preview(byte[] data) {
		// Raised before attachPreview, so the first frame of a session counts as 0.
		mPreviewCount++;
		// Passes mPreviewImage to the engine together with the output arrays; drawDispImage()
		// later scales this same bitmap to the display.
		mMorphoPanoramaGP.attachPreview(data, mUseImage, mImageID, mMotionData, mStatus,mPreviewImage);
		mMorphoPanoramaGP.getCurrentDirection(mDirection);
		
		// The three flags are cleared on each frame, so a warning shows only while the engine
		// keeps reporting it.
		showNeedToStop = false;
		showTooFar = false;
		finishPanorama = false;
		// Returns 3 for finish, 1 for need-to-stop, 2 for too-far and 0 otherwise, including any
		// other non-zero status.
		if(mStatus[0]!=0){//warning handling
			if(mStatus[0]==8||mStatus[0]==9){//FINISH PANORAMA SHOOTING
				finishPanorama = true;
				return 3;
			}else if(mStatus[0]==4){//NEED TO STOP
				showNeedToStop = true;
				return 1;
			}else if(mStatus[0]==6){//TOO FAR
				showTooFar = true;
				return 2;
			}
		}
		return 0;
	}
	
	//image for display screen	
	public void drawDispImage(boolean finishPanoramaProcess) {
		// When true, nothing is drawn and mPrevDirection is not updated.
		if(finishPanoramaProcess == false) {
			if (mPreviewImage != null && mDispPreviewImage != null) {
				showPanoramaPreview = false;
				mMorphoPanoramaGP.getCurrentDirection(mDirection);
				// Gated on the previous call's direction, so a direction change takes effect one
				// call later.
				if ( mPrevDirection != 0 && mPrevDirection != 1 && mPrevDirection != 8 ) {
					//DRAW DISPLAY IMAGE
					int imgw = mPreviewImage.getWidth();
					int imgh = mPreviewImage.getHeight();
					int dw = mDispPreviewImage.getWidth();
					int dh = mDispPreviewImage.getHeight();
					Canvas c = new Canvas(mDispPreviewImage);
					// SRC mode replaces every pixel with the translucent background instead of
					// blending it over the last frame.
					c.drawColor(BACKGROUNDC_COLOR, PorterDuff.Mode.SRC);
					int offsetx = 0, offsety = 0; 
					Rect src, dst;
					int dstcanvasH = c.getHeight(); //DISPLAY IMAGE'S HEIGHT SIZE 
					int dstcanvasW = c.getWidth();  //DISPLAY IMAGE'S WIDTH SIZE
					// the layout is fixed to portrait horizontal
					switch (APP_DIRECTION_PORTRAIT_HORIZONTAL) {
						case APP_DIRECTION_PORTRAIT_VERTICAL:
							imgw -= mPreviewCroppingAdjustByAuto * 2;
							offsetx = -imgw * mPreviewCroppingRatio / 100;
							src = new Rect(mPreviewCroppingAdjustByAuto + imgw * mPreviewCroppingRatio / 100, 0
									, mPreviewCroppingAdjustByAuto + imgw * (100 - mPreviewCroppingRatio) / 100, imgh);
							break;
						default:
							// On the path that runs, the crop trims mPreviewCroppingAdjustByAuto
							// from top and bottom; with a zero crop, src is the whole preview
							// bitmap.
							imgh -= mPreviewCroppingAdjustByAuto*2;
							offsety = -imgh * 0 / 100;
							src = new Rect(0, mPreviewCroppingAdjustByAuto + imgh * 0 / 100
									, imgw, mPreviewCroppingAdjustByAuto + imgh * (100 - 0) / 100);
							break;
					}
					// The source region is stretched over the whole display bitmap, whose aspect
					// already matches it.
					dst = new Rect(0, 0, dw, dh); 
					c.drawBitmap(mPreviewImage, src, dst, null);
					//current position,next positon guide position
					Point p = new Point();
					MorphoPanoramaGP.GuidePositions guide = new MorphoPanoramaGP.GuidePositions();
					// Fills p with the current position and guide.p[0] and guide.p[1] with the
					// guide positions, all in preview-bitmap coordinates.
					mMorphoPanoramaGP.getGuidancePos(p, guide); 
					//track moving direction for the arrow animation
					changeCoordinate[0]=p.x;
					if(changeCoordinate[1]==0){
						changeCoordinate[1]=p.x;
					}
					
					// A shift of more than 10 px from the first x ends the arrow animation for the
					// rest of the session.
					if(Math.abs(changeCoordinate[0]-changeCoordinate[1])>10){
						setArrowAnimation=false;
					}
					// A zero shift counts as moving left.
					if((changeCoordinate[0]-changeCoordinate[1])>0){
						directionRight=true;
					}else{
						directionRight=false;
					}
					
					// Only directions 2, 3 and 6 are shifted by the crop, on x or y depending on
					// the output rotation.
					switch (mDirection[0]) {
						case 2:
						case 3:
						case 6:
							if (mInitParam.output_rotation==0 
									|| mInitParam.output_rotation==180 ) {
								p.y-=mPreviewCroppingAdjustByAuto;
								guide.p[0].y-=mPreviewCroppingAdjustByAuto;
								guide.p[1].y-=mPreviewCroppingAdjustByAuto;
							}else{
								p.x-=mPreviewCroppingAdjustByAuto;
								guide.p[0].x-=mPreviewCroppingAdjustByAuto;
								guide.p[1].x-=mPreviewCroppingAdjustByAuto;
							}
							break;
					}
					float fitRatio=1.0f;
					// Maps preview coordinates to display coordinates along the longer display
					// side: dw 1080, dh 324 and imgw 2000 give 0.54.
					if ( dw < dh ) fitRatio = dh/(float)imgh;
					else fitRatio = dw/(float)imgw;
					// Each int *= float truncates, so scaled coordinates can be off by up to a
					// pixel.
					offsetx *= fitRatio;
					offsety *= fitRatio;
					p.x *= fitRatio;
					p.y *= fitRatio;
					guide.p[0].x *= fitRatio;
					guide.p[0].y *= fitRatio;
					guide.p[1].x *= fitRatio;
					guide.p[1].y *= fitRatio;
					//Compute preview size to shrink and project on display image
					if(mImageID[0]<0){//RECTANGLE ANIMATION AND BOUNDARY
						Canvas c2 = new Canvas(mDispPreviewImage);
						boolean ADJUST_CURRENT_FRAME_ASPECT_RATIO=false;
						Paint OnepaintRect = new Paint();
						Paint paintRect2 = new Paint();
						 // Fades on each call the branch runs, so the blink speed follows the
						 // frame rate.
						 if(alpha_count>1){
							 alpha/=2;
							 alpha_count--;
						 }else{
							 alpha*=2;
							 if(alpha>128){
								 alpha_count=7;
							 }
						 }
						 int alpha_c=Color.argb(alpha, 255,255,255);
						 paintRect2.setColor(alpha_c);
						 paintRect2.setStyle(Paint.Style.FILL);
						 paintRect2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));//SETTING TRANSPERENT
						 OnepaintRect.setStyle(Paint.Style.FILL);
						 OnepaintRect.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
						// Width and height are swapped, matching the 90 or 270 degree output
						// rotation chosen in initial().
						int currentIdWidth = mInitParam.preview_height;
						int currentIdHeight =mInitParam.preview_width;
						if(ADJUST_CURRENT_FRAME_ASPECT_RATIO && mAppPanoramaDirection==APP_DIRECTION_HORIZONTAL ){
							currentIdHeight = currentIdWidth*100/100;
						}
						// For a 1280x720 preview: 720/9 = 80 and 1280/9 = 142, times 0.54 gives 43
						// and 76, and halving gives 21 and 38.
						currentIdWidth/=mInitParam.preview_shrink_ratio;
						currentIdHeight/=mInitParam.preview_shrink_ratio;
						currentIdWidth*=fitRatio;
						currentIdHeight*=fitRatio;
						currentIdWidth/=2;
						currentIdHeight/=2;
						// The rectangle spans from guide point 1 to guide point 0; recBottom holds
						// the smaller y and recTop the larger one.
						int recLeft=guide.p[1].x+offsetx-currentIdWidth;
						int recright=guide.p[0].x+offsetx+currentIdWidth;
						int recBottom=guide.p[1].y+offsety-currentIdHeight;
						int recTop=guide.p[0].y+offsety+currentIdHeight;
						// This clamp keeps 2 px from the display edge along the axis chosen by
						// mAppPanoramaDirection.
						if(mAppPanoramaDirection==APP_DIRECTION_VERTICAL){
						recBottom = Math.max(recBottom, 2);//margin of display window to avoid rectangle draw 
						recTop= Math.min(recTop, dh - 2);
						}else{
						recLeft=Math.max(recLeft,2);
						recright=Math.min(recright,dw-2);
						}
					
						OnepaintRect.setColor(REC_COLOR);
						OnepaintRect.setStyle(Paint.Style.STROKE);
						OnepaintRect.setStrokeWidth(5);
						// Snaps near the 1/8 mark and then near the left edge: on a 1080-wide
						// display, 100 becomes 135 and 40 becomes 2; a value snapped to 135 is
						// then too far from 0 to snap again.
						if(Math.abs(recLeft-c2.getWidth()/8)<=c2.getWidth()/16){ // To avoid start point
							recLeft = c2.getWidth()/8;
						}
						if( Math.abs(recLeft+0)<=c2.getWidth()/16){ 
							recLeft = 2;
						}
						// Snaps near the 7/8 mark (945 on a 1080-wide display) or to width minus 2
						// within width/16 of the right edge.
						if(Math.abs(recright-c2.getWidth()*7/8)<=c2.getWidth()/16){ // To avoid end point
							recright = c2.getWidth()*7/8;
						}
						if(Math.abs(recright-c2.getWidth())<=c2.getWidth()/16){ 
							recright = c2.getWidth()-2;
						}
						//rectangle bounded by the display edges
						if(recright>=c2.getWidth()){
							c2.drawRect(recLeft, recBottom,boundaryY1,recTop,OnepaintRect);
							FirstPreviewImageWidth=(int) Math.abs(boundaryY1-recLeft);
						}else if(recLeft<=0){
							c2.drawRect(boundaryY0, recBottom,recright,recTop,OnepaintRect);
							FirstPreviewImageWidth=(int) Math.abs(recright-boundaryY0);
						}else{
							c2.drawRect(recLeft, recBottom,recright,recTop,OnepaintRect);
							FirstPreviewImageWidth=Math.abs(recright-recLeft);
						}
						// After a frame fully inside the display, the boundaries move to 2 and
						// width minus 2.
						if(recLeft>0){
							boundaryY0=2;
						}
						if(recright<c2.getWidth()){
							boundaryY1=c2.getWidth()-2;
						}
						//----------------Start of RectangleAnimation------------
						int numbering = 0;
						// Moving left picks guide point 0 and moving right picks guide point 1 for
						// the blinking box.
						if(!directionRight){//LEFT
							numbering =0;
						}else{//RIGHT
							numbering =1;
						}
						int currentIdWidth2 = currentIdWidth;
						int currentIdHeight2 = currentIdHeight;
						int recLeft2 =guide.p[numbering].x+offsetx-currentIdWidth2;
						int recright2 =guide.p[numbering].x+offsetx+currentIdWidth2;
						int recBottom2 =guide.p[numbering].y+offsety-currentIdHeight2;
						int recTop2 =guide.p[numbering].y+offsety+currentIdHeight2;
						if(mAppPanoramaDirection==APP_DIRECTION_VERTICAL ){
							recBottom2 = Math.max(recBottom2, 2);
							recTop2= Math.min(recTop2, dh - 2);
						}else{
							recLeft2=Math.max(recLeft2,2);
							recright2=Math.min(recright2,dw-2);
						}
						// Left minus right and bottom minus top, so both are normally negative,
						// about one frame box in size.
						int differ_width=recLeft2-recright2;
						int differ_height=recBottom2-recTop2;
						if(recright>=c2.getWidth()){//Draw second right side rectangle
							boundaryRight=true;
							c2.drawRect(boundaryY1-differ_width,recTop-differ_height,boundaryY1, recTop, paintRect2);
							c2.drawRect(recLeft-differ_width,recBottom-differ_height,recLeft, recBottom, paintRect2);
						}else if(recLeft<=0){//Draw second left side rectangle
							boundaryLeft=true;
							c2.drawRect(boundaryY0,recBottom,boundaryY0+differ_width, recBottom+differ_height, paintRect2);
							c2.drawRect(recright,recTop,recright+recLeft2-recright2, recTop+recBottom2-recTop2, paintRect2);
						}else{//normal second canvas preview image
							if(numbering==0){// draw left
								c2.drawRect(recLeft-differ_width,recBottom-differ_height,recLeft, recBottom, paintRect2);
							}else{// draw right
								c2.drawRect(recright,recTop,recright+differ_width, recTop+differ_height, paintRect2);
							}
						}//-------------END OF rectangle ANIMATION-----------
						
						
						// While the arrow animation is active, the display bitmap is copied into a
						// new mFirstPreviewImage on every frame, so it holds the last frame drawn
						// before the guide moved.
						if(setArrowAnimation){
							drawGuideRect(p.x, p.y, Color.WHITE, offsetx, offsety, fitRatio);
							FirstPreviewImageStartPoint =recLeft;
							mFirstPreviewImage=BitmapCreater.createBitmap(mDispPreviewImage, 0, 0, dw, dh);
						}
					}
					// Drawn last so the white current-frame outline sits on top of the blue
					// rectangle and the blinking box.
					drawGuideRect(p.x, p.y, Color.WHITE, offsetx, offsety, fitRatio);
				}else{
					Canvas c = new Canvas(mDispPreviewImage);
					c.drawColor(BACKGROUNDC_COLOR, PorterDuff.Mode.SRC);
					if (mDirection[0]!=0 && mDirection[0]!=1 && mDirection[0]!=8 ) {
						showPanoramaPreview=true;
					}else if (mDirection[0]==8) {
						showPanoramaPreview=false;
					}
				}
				// Saved so the next call's gate and canSaveImage() use this frame's direction.
				mPrevDirection=mDirection[0]; 
			}
		}
	}
	
	//draw picture the guide position
	private void drawGuideRect(int stx, int sty, int c, int offsetx, int offsety, float ratio) {
		int imgw = mPreviewImage.getWidth();
		int imgh = mPreviewImage.getHeight();
		int dw = mDispPreviewImage.getWidth();
		int dh = mDispPreviewImage.getHeight();
		// Draws over whatever drawDispImage() has painted, so it must be called after the
		// background fill and preview draw.
		Canvas c2 = new Canvas(mDispPreviewImage);
		boolean ADJUST_CURRENT_FRAME_ASPECT_RATIO=false;
		Paint paintRect = new Paint();
		paintRect.setStyle(Paint.Style.FILL);
		paintRect.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		int currentIdWidth = mInitParam.preview_height;
		int currentIdHeight =mInitParam.preview_width;
		if(ADJUST_CURRENT_FRAME_ASPECT_RATIO && mAppPanoramaDirection==APP_DIRECTION_HORIZONTAL ){
			currentIdHeight = currentIdWidth*100/100;
		}
		currentIdWidth/=mInitParam.preview_shrink_ratio;
		currentIdHeight/=mInitParam.preview_shrink_ratio;
		currentIdWidth*=ratio;
		currentIdHeight*=ratio;
		currentIdWidth/=2;
		currentIdHeight/=2;
		// The box is centered at the scaled position plus offset, with the same half sizes as in
		// drawDispImage(), for example 21 by 38 px for a 1280x720 preview at 0.54.
		int left=offsetx+stx-currentIdWidth;
		int right=offsetx+stx+currentIdWidth;
		int top=offsety+sty-currentIdHeight;
		int bottom=offsety+sty+currentIdHeight;
		if(mAppPanoramaDirection==APP_DIRECTION_VERTICAL){
		top = Math.max(top, 2);//margin of display window to avoid rectangle draw
		bottom = Math.min(bottom, dh - 2);
		}else{
		left=Math.max(left,2);
		right=Math.min(right,dw-2);
		}
	
		paintRect.setColor(c);
		paintRect.setStyle(Paint.Style.STROKE);
		paintRect.setStrokeWidth(5);
		c2.drawRect(left, top, right, bottom, paintRect);
	}
	

	//add picture information
	public void addInfo(){
		// Captures the engine's id and status at request time; pictureTaken() pairs them with data
		// that arrives later.
		mCaptureInfoList.add(new captureInfo(mImageID[0], mStatus[0]));
	}
		
	//add still image information(status information)
	public void pictureTaken(byte[] data) {
		// Removes the oldest request; on an empty list ArrayList.remove(0) throws
		// IndexOutOfBoundsException, so a call needs an earlier needToShoot() that returned true.
		captureInfo capInfo=mCaptureInfoList.remove(0);
		StillImageData still_image_data = new StillImageData(
				capInfo.mId, mPreviewCount
				, data
				, mMotionData);
		addStillImage(still_image_data);
		finishPanorama=false;
		// Uses the status stored at request time, not the latest frame's status; 1, 3 and 10 set
		// finishPanorama.
		switch(capInfo.mStatus){
		case 1:
		case 3:
		case 10:
			finishPanorama=true;
			break;
		default:
			finishPanorama=false;
			break;
		}
	}
	
	//generate ByteBuffer(for input byte array)
	private ByteBuffer createByteBuffer(byte[] src) {
		// Copies the array into a native buffer and rewinds it to position 0 so the reader starts
		// at the first byte; the worker frees it with freeBuffer.
		ByteBuffer bb = NativeMemoryAllocator.allocateBuffer(src.length);
		bb.order(ByteOrder.nativeOrder());
		((Buffer) bb).position(0);
		bb.put(src);
		((Buffer) bb).position(0);
		return bb;
	}

	//add still image data
	ArrayList<StillImageData> mStillProcList = new ArrayList<StillImageData>();
	/**
	 * The worker thread starts with the first still and runs until mIsShooting goes false or
	 * end() retires it.
	 */
	private void addStillImage(StillImageData dat) {
		// The list is locked because the worker thread removes items while this thread adds them.
		synchronized (mStillProcList) {
			mStillProcList.add(dat);
		}
		// The worker is started only when none is current; finishAttachStillImageTask() clears the
		// field, so the next session starts a new thread.
		if ( mStillProcTask == null ) {
			mStillProcTask = new StillProcTask();
			mStillProcTask.start();
		}
	}
	
	//take the next queued still, or null if none
	private StillImageData pollStill() {
		synchronized (mStillProcList) {
			return mStillProcList.isEmpty() ? null : mStillProcList.remove(0);
		}
	}

	//wait for still image data attach finish
	private void finishAttachStillImageTask() {
		// Polls every 100 ms until every requested still is counted as processed;
		// captureInfoClear() lowers mCntReqShoot for requests that never got a picture, which lets
		// this loop finish.
		while ( mCntReqShoot > mCntProcessd ) {
			 try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Clearing the field before join() makes the worker's run loop stop on its next check.
		StillProcTask task = mStillProcTask;
		mStillProcTask = null;
		if ( task != null ) {
			try {
				task.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	//still image attach task
	public class StillProcTask extends Thread {
		private int shootCount = 0;
		@Override
		public void run() {
			// Handles at most one still per 100 ms, and keeps running while shooting continues and
			// it is still the current task.
			while ( mIsShooting && mStillProcTask == this ) {
				StillImageData dat = pollStill();
				if (dat != null ) {
					if ( !mUsePreviewImage ) mMorphoPanoramaGP.attachStillImageExt(dat.mImage, dat.mId, dat.mMotionData);
					else mMorphoPanoramaGP.attachStillImageRaw(dat.mImage, dat.mId, dat.mMotionData);
					shootCount++;
					// The native buffers are freed only after the engine call returns.
					NativeMemoryAllocator.freeBuffer(dat.mImage);
					NativeMemoryAllocator.freeBuffer(dat.mMotionData);
					// Raised after the attach finishes, so end() never calls the engine's end()
					// while an attach is running.
					mCntProcessd++;
				}
				try {
					sleep(100);
				} catch ( InterruptedException e ) {
					e.printStackTrace();
				}
			}
			//release the images left after shooting stopped
			while ( mCntReqShoot > mCntProcessd ) {
				StillImageData dat = pollStill();
				if (dat != null ) {
					NativeMemoryAllocator.freeBuffer(dat.mImage);
					NativeMemoryAllocator.freeBuffer(dat.mMotionData);
					mCntProcessd++;
				}
			}
		}
	}
	
	private class StillImageData {
		public int mId;
		public int mPreviewCnt;
		public ByteBuffer mImage;
		public ByteBuffer mMotionData;
		/**
		 * Both arrays are copied into native buffers here, so the camera data array and the shared
		 * mMotionData array can be reused at once.
		 */
		StillImageData(int image_id, int preview_cnt, byte[] still_image,byte[] motion_data) {
			mId = image_id;
			mPreviewCnt = preview_cnt;
			mImage = createByteBuffer(still_image);
			mMotionData = createByteBuffer(motion_data);
		}
	}
	
	boolean saveImage=false;
	public boolean canSaveImage(){
		saveImage=false;
		// Directions 0 and 1 from the last drawn frame report false; any other direction reports
		// true.
		if ( mPrevDirection == 0 || mPrevDirection == 1 ) {
			saveImage=false;
		}else{
			saveImage=true;
		}
		return saveImage;
	}
	
	//finish panorama
	public void finish() {
		// Uses the engine, so it must run after end(); clearing mIsShooting also stops a worker
		// still running.
		mMorphoPanoramaGP.finish();
		mMorphoPanoramaGP=null;
		mPreviewImage=null;
		mDispPreviewImage=null;
		mFirstPreviewImage=null;
		mIsShooting = false; 
	}
	
	//save panorama image
	public boolean saveJpeg=false;
	public int saveRotationTag=0;
	public void end(String c_file_path,boolean mSaveImage,int tmpDegrees) {
		// Waits for every queued still to be attached or freed before the engine's end() runs.
		finishAttachStillImageTask();
		mMorphoPanoramaGP.end();

		if(mSaveImage){
		Rect c_rect = new Rect();
		// The engine fills the clipping rectangle, which is passed straight to the JPEG save.
		mMorphoPanoramaGP.getClippingRect(c_rect);
		//for rotation
		saveRotationTag=saveOutputJpeg(c_file_path, c_rect, tmpDegrees);
		saveJpeg=true;
		}
		// Resets the arrow and boundary flags for the next session.
		setArrowAnimation=true;
		boundaryLeft=false;
		boundaryRight=false;
	} 
	
	//for rotation
	private int saveOutputJpeg(String c_file_path, Rect c_rect, int tmpDegrees) {
		int img_rotation;
		int rotationTag=0;
		// Maps the device angle to the rotation code for the engine and a rotation tag to return:
		// 0 gives 6 and 90, 90 gives 1 and 0, 180 gives 8 and 270, and any other angle is treated
		// as 270, giving 3 and 180.
		switch(tmpDegrees) {
			case 0: 
				img_rotation = 6;
				rotationTag=90; 
			break;
			case 90: 
				img_rotation = 1;
				rotationTag=0; 
			break;
			case 180: 
				img_rotation = 8;
				rotationTag=270; 
			break;
			case 270: 
			default: 
				img_rotation = 3;
				rotationTag=180; 
			break;
		}
		mMorphoPanoramaGP.saveOutputJpeg(c_file_path, c_rect, img_rotation);
		return rotationTag;
	}
	
	//image information class
	class captureInfo{
		int mId,mStatus;
		public captureInfo(int id,int status){
			mId=id;
			mStatus=status;
		}
	}
	public boolean needToShoot(){
		boolean retval = false;
		// A non-negative id means the engine asked for a still; the caller must then deliver one
		// pictureTaken() call for it.
		if(mImageID[0]>=0){
			addInfo();
			mCntReqShoot++;
			retval = true;
		}
		return retval;
	}
	
	public boolean isWideSelfieNull() {
		// True before the first initial() and after finish().
		return mMorphoPanoramaGP == null;
	}
	
	public void captureInfoClear() {
		// Drops pending requests and lowers the request count by the same amount, so
		// finishAttachStillImageTask() does not wait for pictures that will never arrive.
		mCntReqShoot -= mCaptureInfoList.size();
		mCaptureInfoList.clear();
	}
	
}
