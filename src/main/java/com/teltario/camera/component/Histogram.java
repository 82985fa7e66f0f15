/*
 * Shows a live brightness histogram of camera preview frames in a view that can rotate. Frames
 * passed to setPreviewFrameData are copied, counted into 256 intensity bins, folded into 64
 * averaged buckets and scaled by the largest bucket. onDraw then draws those buckets as vertical
 * lines over a bordered, gridded panel, with a black-to-white gradient strip below. One lock
 * guards the frame buffer and bucket arrays, because frames can arrive on a different thread from
 * drawing. Nothing is counted or drawn until resume() is called, and pause() stops both. Layout,
 * measuring and orientation are handed to a CenterRotateUtility.
 */
package com.teltario.camera.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Histogram extends OptionButton implements Resizable{

    private static int LINE_WIDTH = 1;
    private static int BG_BORDER = 1;

    private static int INTENSITY = 256;
    /**
     * Bins merged into each bucket, giving 256 / 4 = 64 buckets and bars.
     */
    private static int INTENSITY_STEP = 4;

    private int[] mCountIntensity = new int[INTENSITY];
    private int[] stepIntensity = new int[INTENSITY / INTENSITY_STEP];
    private byte[] mIntensity = null;
    /**
     * Largest bucket value, at least 1 after counting, used as the divisor for the vertical scale.
     */
    private int mPixelMost = 0;

    private int mPreviewW = 0;
    private int mPreviewH = 0;
    private int mPreviewSize = 0;

    private int mBgColor = 0xFF000000;

    private float mBg_border = 0;
    private float mScreenDensity = 0;

    Paint mPaint = new Paint();
    Paint mPaint_gradient = new Paint();
    Paint mPaint_border = new Paint();
    Paint mPaint_bg = new Paint();
    Paint mPaint_bgline = new Paint();

    /**
     * Shared by the frame path and onDraw; it is reentrant because setPreviewFrameData holds it
     * while countHistogram locks it again.
     */
    Lock mLock = new ReentrantLock();

    private CenterRotateUtility mRotateUtility = null;

    /**
     * Starts true, so the view stays blank until resume().
     */
    private boolean mPause = true;


    public Histogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRotateUtility = new CenterRotateUtility(this,context, attrs);

        mRotateUtility.rotationEnabled = true;
        onInit();
        initializeCountIntensity();
    }

    private void onInit(){
        calculateBackgroundBorder();
        setPaint();
    }

    private void initializeCountIntensity(){
        Arrays.fill(mCountIntensity, 0);
    }

    public void resume(){
        mPause = false;
    }

    public void pause(){
        mPause = true;
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        mRotateUtility.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);
        mRotateUtility.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mRotateUtility.measureRotated(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Treats the first previewW * previewH bytes of data as one unsigned intensity per pixel, so
     * data must hold at least that many bytes or arraycopy throws. The copy buffer is reallocated
     * only when the dimensions change.
     */
    public void setPreviewFrameData(byte[] data,int previewW, int previewH){
        if (mPause){
            return;
        }

        if (mPreviewW !=previewW || mPreviewH !=previewH) {
            mPreviewW =previewW;
            mPreviewH =previewH;
            mPreviewSize = mPreviewW * mPreviewH;
            mIntensity = new byte[mPreviewSize];
        }

        try {
            mLock.lock();
            System.arraycopy(data, 0, mIntensity, 0 , mPreviewSize);
            countHistogram(mIntensity);
        } finally{
            mLock.unlock();
        }
    }

    public void countHistogram(byte[] intensity){

        try {
            mLock.lock();
            initializeCountIntensity();
            for(int i=0;i<intensity.length;i++) {
                // Masking turns the signed byte into 0..255 so it can index a bin directly.
                int y = intensity[i] & 0xFF;
                mCountIntensity[y] ++;
            }

            averageStepIntensity();
            findMost(stepIntensity);
        } finally{
            mLock.unlock();
        }

        // postInvalidate is used rather than invalidate so this can run off the UI thread.
        postInvalidate();
    }


    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas){
        if (mPause){
            return;
        }

        int w = getWidth();
        int h = getHeight();
        // Bar spacing is the inner width spread across 64 buckets, e.g. a width of 258 with a 1 px
        // border gives 256 / 64 = 4 px per bar.
        float ratio_width = (w - mBg_border*2) / ((float)INTENSITY / INTENSITY_STEP);
        // Height of the gradient strip at the bottom, one eighteenth of the view, e.g. 10 px for a
        // 180 px view; the panel ends above it.
        int ratio_height = (h/18);

        int temp_left = (int) mBg_border + 0;
        int temp_right = w - (int) mBg_border;
        int temp_bottom = h - (int) mBg_border - ratio_height;
        int temp_top = (int) mBg_border;

        canvas.drawRect(new RectF(0 , 0, w , h - ratio_height), mPaint_border);
        canvas.drawRect(new RectF(temp_left, temp_top, temp_right, temp_bottom), mPaint_bg);

        //draw bg line
        for (int i = 0; i < 3 ; i++){
            // Three grid lines, at one, two and three quarters of temp_bottom.
            canvas.drawLine(temp_left, (i+1) * ((float)temp_bottom/4), temp_right, (i+1) * ((float)temp_bottom/4), mPaint_bgline);
        }

        //draw intensity rect
        mPaint_gradient.setStrokeWidth(ratio_height);
        mPaint_gradient.setShader(new LinearGradient(0, h, w, h, Color.BLACK, Color.WHITE, Shader.TileMode.MIRROR));
        canvas.drawLine(0,  h - ratio_height/2 , w, h - ratio_height/2 , mPaint_gradient);

        // draw intensity data
        try {
            mLock.lock();
            for(int i=0; i<stepIntensity.length ; i++){
                // Each bar rises from temp_bottom and is scaled so the largest bucket reaches
                // temp_top.
                canvas.drawLine(i*ratio_width + temp_left + LINE_WIDTH ,
                        temp_bottom, i*ratio_width +
                        temp_left + LINE_WIDTH, temp_bottom - stepIntensity[i] * ((float)(temp_bottom - temp_top) / mPixelMost), mPaint);
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Each bucket holds the integer mean of its four bins, e.g. counts 3, 5, 0 and 1 sum to 9 and
     * give 2.
     */
    private void averageStepIntensity(){
        for ( int i = 0; i < (INTENSITY/INTENSITY_STEP) ; i++){
            int sum = 0;
            for (int j = 0 ; j < INTENSITY_STEP ; j++){
                sum += mCountIntensity[i*INTENSITY_STEP + j];
                stepIntensity[i] = sum;
            }
            stepIntensity[i] = stepIntensity[i] / INTENSITY_STEP;
        }
    }

    private float convertDpToPixel(float dp, Context context){
        // Scales by the cached display density, e.g. 1 dp at density 2 gives 2 px.
        return dp * mScreenDensity;
    }

    private void calculateBackgroundBorder() {
        mScreenDensity = getContext().getResources().getDisplayMetrics().density;
        mBg_border = convertDpToPixel(BG_BORDER, getContext());
    }

    private void findMost(int[] intensity){
        mPixelMost =0;
        for (int i = 0; i < intensity.length; i++) {
            if (intensity[i] > mPixelMost) mPixelMost = intensity[i];
        }
        // Floors the result at 1 so onDraw never divides by zero when every bucket is zero.
        if (mPixelMost ==0) mPixelMost =1;
    }

    private void setPaint(){
        mPaint_border.setColor(0xFFFFFFFF);
        mPaint_border.setAlpha(52); //20%
        mPaint_border.setStyle(Paint.Style.STROKE);
        // The stroke is twice the border because a stroke straddles the rectangle's edge, so only
        // half of it falls inside the view.
        mPaint_border.setStrokeWidth(mBg_border * 2 );

        mPaint_bg.setColor(mBgColor);
        mPaint_bg.setAlpha(115);//45%
        mPaint_bg.setStyle(Paint.Style.FILL);

        mPaint_bgline.setColor(0xFFFFFFFF);
        mPaint_bgline.setAlpha(52);//20%
        mPaint_bgline.setStrokeWidth(mBg_border);

        mPaint.setColor(0xFFFFFFFF);//white
        mPaint.setStrokeWidth(LINE_WIDTH);
        mPaint.setShadowLayer(1,0,0,Color.BLACK);
    }

    @Override
    public void onOrientationChange(int orientation) {
        mRotateUtility.onOrientationChange(orientation);
    }

    /**
     * Drops the buffers and resets the stored size, so the size check on the next frame
     * reallocates mIntensity.
     */
    @Override
    public void onDispatch() {
        mCountIntensity = null;
        mIntensity = null;
        mPixelMost = 0;

        mPreviewW = 0;
        mPreviewH = 0;
        mPreviewSize = 0;
    }

    @Override
    public void onScreenSizeChange(int delta, int targetsize) {
        // do nothing
    }

    @Override
    public void setSize(int measuredWidth, int measuredHeight) {
        // Applies the given size directly as the measured dimensions.
        setMeasuredDimension(measuredWidth,measuredHeight);
    }
}
