/*
 * Drives a burst-photo viewer page: it builds the list of burst image paths from a prefix and
 * count held by mUtils, optionally ranks them by a per-file sharpness score, and hands them to a
 * data adapter that feeds the GL burst view. An Android button bar and an index text sit over the
 * GL root pane, and touches on the bar, film-strip slot selections and taps update the selection
 * state, labels and current index. Work that ends the page, either registering the burst files in
 * MediaStore or the delete task, runs on a single worker thread and reports back through
 * mActionHandler, which calls finishState on that handler's thread. initialize must run before
 * onCreate because mUtils supplies every path and flag, and getInfoFromBundle must fill
 * mFilePathSet before the index bar and model are built. A storage broadcast receiver and
 * checkStorage close the activity when the burst folder disappears, and onDestroy runs a save on
 * its own thread if no task has marked the page as regularly destroyed.
 */
package com.teltario.camera.burst;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.gallery3d.glrenderer.GLCanvas;
import com.android.gallery3d.ui.GLView;
import com.android.gallery3d.ui.SynchronizedHandler;
import com.android.gallery3d.ui.UserInteractionListener;
import com.teltario.camera.util.Utility;
import com.teltario.commonui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extension points are the empty or trivial protected methods (registerEvent, unregisterEvent,
 * onLayoutWidthBundle, onBestShotSwitch, onOrientationInvalidate, isBackPressedDismissView,
 * updateButtonAndViewPosition) and the adapter factory getAsusBurstDataAdapter; the base versions
 * only keep the page running.
 */
public class AsusBurstPage extends ActivityState implements
		UserInteractionListener, AsusBurstView.PhotoTapListener,
		FilmView.Listener, FilmView.onScrollListener{

	/**
	 * Theme argument for the confirmation dialogs built here; the wait dialog in
	 * showWaitAlertDialog uses its own style resource instead.
	 */
	protected static int DialogTheme = 5;
	protected Model mModel;
	protected AsusBurstView mAsusBurstView;
	protected BurstMediaSet mMediaSet;
	/**
	 * Image the adapter opens first; getInfoFromBundle leaves it at the first burst file and
	 * initFilePathModel then resets it to the entry at mCurrentIndex.
	 */
	protected ImageKey mFilePath;
	/**
	 * Guards onResume so the inflated bar is added to the window only once; it is reset to false
	 * whenever a new bar is inflated.
	 */
	protected boolean mIsBurstButtonBarAdded = false;
	

	// EXIF tag that carries the sharpness value of each burst image
	protected final String mBestShotTag = ExifInterface.TAG_FOCAL_PLANE_Y_RESOLUTION;

	protected LinearLayout mIndexLinearLayout;
	protected TextView mIndexText;

	protected LinearLayout mBestLinearLayout;
	protected LinearLayout mSelectAllLinearLayout;
	protected LinearLayout mSaveLinearLayout;
	
	protected TextView mBestText;
	protected TextView mSelectAllText;
	protected TextView mSaveText;
	protected HorizontalScrollView mBurstButtonBar;

	protected BurstMediaItem mCurrentPhoto = null;
	/**
	 * Index into mFilePathSet in capture order, not a slot position; in best-shot order
	 * onSlotSelected maps the slot through mBestShotFileIndex before storing it here.
	 */
	protected int mCurrentIndex = 0;

	protected SynchronizedHandler mSynchronizedHandler;
	/**
	 * Number of selected items last reported by onSlotSelected, shown in brackets after the save
	 * label; onPause and the base updateButtonAndViewPosition reset it to zero.
	 */
	protected int mSaveCounter = 0;
	protected boolean mShowSelectionAll = true; 

	protected SharedPreferences mSharedPreferences;
	/**
	 * Set true once a save or delete task has run, so onDestroy does not start the fallback save
	 * on mSaverThread.
	 */
	protected boolean mRegularDestory = false;
	/**
	 * Back-press counter; onBackPressed acts only when it reads zero, and the cancel paths of the
	 * dialogs decrement it so a later press counts as the first again.
	 */
	protected int mBackKeyPressed = 0; 
	/**
	 * Lets the branch of showSaveDialog that skips the dialog start the delete task only once.
	 */
	protected boolean mCanFinish = true;
	

	/**
	 * Burst paths in capture order; mSharpnessValue is filled in the same order, so index i of
	 * both lists describes the same file.
	 */
	protected ArrayList<ImageKey> mFilePathSet = new ArrayList<ImageKey>();
	/**
	 * All file indices ordered by falling sharpness, so position p holds the index of the p-th
	 * sharpest file; mBestShotDrawindex keeps only the first five of them.
	 */
	protected ArrayList<Integer> mBestShotFileIndex = new ArrayList<Integer>();
	protected ArrayList<Integer> mBestShotDrawindex = new ArrayList<Integer>();
    protected ArrayList<Integer> mSharpnessValue = new ArrayList<Integer>();
    protected int mDeviceOrientation = 0;
    protected int mScreenSize = 0;
    protected boolean mIsRotation = false;    
	/**
	 * Wait dialog shared between the UI and worker paths; the save task, onRemoveStorage and
	 * onDestroy all dismiss it, and dismissWaitAlertDialog accepts null.
	 */
	protected AlertDialog mFakeWaitAlertDialog = null;
	protected boolean mIsActive;
	/**
	 * Set by onRemoveStorage; it ends the polling loop in waitForImageAllReady.
	 */
	boolean mStorageNotExist = false;

	protected void onLayoutWidthBundle(boolean changed, int left, int top, int right, int bottom, Bundle bundle){};
	
	protected void registerEvent(){};
	
	protected void unregisterEvent(){};
	
	public Activity getActivity(){
		return mActivity;
	}

	
	/**
	 * Assigned in initialize and read by nearly every method for the path prefix, item count and
	 * feature flags, so no other method may run before initialize.
	 */
	BurstUtils mUtils = null;
	protected final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the page; worker threads post here so finishState never runs on the worker. A
	 * message with what 2 re-enables the best-shot button that onResume disables.
	 */
	protected Handler mActionHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2: {
				setBestShotButtonEnabled(true);
				Log.v("BurstViewer", "main page, MSG_ENABLE_BESTSHOT");
				break;
			}
			case FINISH_DELETE_FILE: {
				Log.v("BurstViewer", "main page, FINISH_DELETE_FILE");
				mActivity.getStateManager().finishState(AsusBurstPage.this);
				break;
			}
			case FINISH_SAVE_FILE: {
				Log.v("BurstViewer", "main page, FINISH_SAVE_FILE");
				mActivity.getStateManager().finishState(AsusBurstPage.this);
				break;
			}
			case MSG_ORIENTATION: {
				onOrientationInvalidate();
				break;
			}				
			}
		}
	};


	
	/**
	 * Requires mFilePathSet to hold an entry at mCurrentIndex (index 0 on first creation) and the
	 * burst view to exist; without the view the activity is finished instead of building a model.
	 */
	protected void initFilePathModel() {

		if (mAsusBurstView != null) {
			mFilePath = mFilePathSet.get(mCurrentIndex);
			mMediaSet = new BurstMediaSet(
					ImageKey.fromPath(mUtils.getBurstImagePrefixPath()),
					mActivity, mFilePathSet);
			AsusBurstDataAdapter pda = getAsusBurstDataAdapter(mActivity,
					this, mAsusBurstView, mMediaSet, mFilePath, mCurrentIndex);
			mModel = pda;
			mAsusBurstView.setModel(mModel);
			// The listener is attached after the view has the model, and getAlbumDataListener lets
			// a subclass supply its own.
			pda.setDataListener(getAlbumDataListener());
		} else {
			Log.v("BurstViewer", "main page, page, initFilePathModel failed, closing");
			mActivity.finish();
		}
	}


	/**
	 * Creates the burst view only once and adds it to mRootPane so the GL layout pass in onLayout
	 * reaches it.
	 */
	protected void initBurstView() {
		if (mAsusBurstView == null) {
			mAsusBurstView = new AsusBurstView(mActivity, this);
			mAsusBurstView.setPhotoTapListener(this);
			mRootPane.addComponent(mAsusBurstView);
		}
	}

	protected void initIndexBar() {
		Log.v("BurstViewer", "main page, initIndexBar");

		// Views are looked up once; the text starts at the first image, e.g. "1 / 10" for a
		// ten-shot burst.
		if (mIndexLinearLayout == null) {
			mIndexLinearLayout = (LinearLayout)mActivity.findViewById(R.id.indexbar);
			mIndexText = (TextView)mActivity.findViewById(R.id.indextext);
			if (mIndexText != null) {
				mIndexText.setText("1" + " / " + mFilePathSet.size());
			}
		}
	}

	protected void initBurstButtonBar() {
		Log.v("BurstViewer", "main page, initBurstButtonBar");

		if (mBurstButtonBar == null) {
			LayoutInflater inflater = (LayoutInflater) ((mActivity.getAndroidContext())
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			// Inflated with no parent, so the bar is not yet on screen; onResume adds it to the
			// activity's content view.
			mBurstButtonBar = (HorizontalScrollView)inflater.inflate(
					com.teltario.miniviewer.R.layout.burst_button_bar, null,false);
			mIsBurstButtonBarAdded = false;

			mBestLinearLayout = (LinearLayout) mBurstButtonBar.findViewById(R.id.best_linear_layout);
			mBestLinearLayout.setOnTouchListener(mBestOnTouchListener);
			
			mSelectAllLinearLayout = (LinearLayout) mBurstButtonBar.findViewById(R.id.selectall_linear_layout);
			mSelectAllLinearLayout.setOnTouchListener(mSelectAllOnTouchListener);
			
			mSaveLinearLayout = (LinearLayout) mBurstButtonBar.findViewById(R.id.save_linear_layout);
			mSaveLinearLayout.setOnTouchListener(mSaveOnTouchListener);

			mBestText = (TextView) mBurstButtonBar.findViewById(R.id.best_text);
			mSelectAllText = (TextView) mBurstButtonBar.findViewById(R.id.selectall_text);
			mSaveText = (TextView) mBurstButtonBar.findViewById(R.id.save_text);

			String saveText = 
					mActivity.getAndroidContext().getString(R.string.save_burst_image_title);
			// Starts with a zero count; updateBurstButtonBar later rewrites the same label with
			// mSaveCounter.
			mSaveText.setText(saveText +"(0)");

			updateBurstButtonBarLayout(); 
		}
	}	
	
	/**
	 * Gives each present button an equal share of the display width; the button count comes from
	 * which layouts exist, and the dimension read into buttonWidth does not affect the result.
	 */
	protected void updateBurstButtonBarLayout() {
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		Point size = new Point(); 
		display.getSize(size);
		int dWidth = size.x;
		int buttonNum = ((mBestLinearLayout==null)?0:1)
				+ ((mSelectAllLinearLayout==null)?0:1)
				+ ((mSaveLinearLayout==null)?0:1);
		int dividerNum = buttonNum - 1;
		
		int dividerWidth = 
				mActivity.getAndroidContext().getResources().
					getDimensionPixelSize(R.dimen.burst_button_divider_width);
		
		int buttonWidth = 
				mActivity.getAndroidContext().getResources().
					getDimensionPixelSize(R.dimen.burst_button_width);
		
		int buttonHeight = 
				mActivity.getAndroidContext().getResources().
					getDimensionPixelSize(R.dimen.burst_button_height);
		
		// share the screen width evenly between the buttons
		int newButtonWidth = (dWidth - dividerNum * dividerWidth)/ (buttonNum) + 1;
		
	    LinearLayout.LayoutParams params = 
			new LinearLayout.LayoutParams(newButtonWidth, buttonHeight);
	    
	    // set button new layout params
	    if (mBestLinearLayout != null) {
            mBestLinearLayout.setLayoutParams(params);
        }		
	    if (mSelectAllLinearLayout != null) {
            mSelectAllLinearLayout.setLayoutParams(params);
        }
	    if (mSaveLinearLayout != null) {
            mSaveLinearLayout.setLayoutParams(params);
        }
	}

	/**
	 * Refreshes all three labels from the current state: with best shot on, the best label names
	 * the order the button switches to; otherwise it is greyed out. The select-all label follows
	 * mShowSelectionAll and the save label shows mSaveCounter.
	 */
	private void updateBurstButtonBar() {
		if (mBurstButtonBar != null) {
			if (mUtils.isBestShotEnabled() && mBestText != null) {
				
				if (mUtils.isAlbumViewTimeLine()) {	
					mBestText.setText(R.string.bestshot);
				}
				else {				
					mBestText.setText(R.string.timeline);
				}
			}
			else {
				mBestText.setTextColor(0xFF888888);
			}
			
			if (mShowSelectionAll) {
				mSelectAllText.setText(R.string.select_all);
			}
			else {
				mSelectAllText.setText(R.string.unselect_all);
			}
			
			String saveText = 
					mActivity.getAndroidContext().getString(R.string.save_burst_image_title);
			mSaveText.setText(saveText +"(" + mSaveCounter + ")");
		}
	}

	
	/**
	 * mUtils is fetched here, before onCreate, because getInfoFromBundle reads the prefix path and
	 * count from it.
	 */
	@Override
	void initialize(AbstractGalleryActivity activity, Bundle data) {
		super.initialize(activity, data);
		mUtils = mActivity.getBurstUtils();
	}
	
	@Override
	public void onCreate(Bundle data, Bundle restoreState) {
		Log.v("BurstViewer", "main page, AsusBurstPage,onCreate");

		mDeviceOrientation = mActivity.getResources().getConfiguration().orientation;
		mScreenSize = mActivity.getResources().getConfiguration().screenLayout 
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		
		Log.v("BurstViewer", "main page, mOrientation=" + mDeviceOrientation);		
		getInfoFromBundle(data);
		
		initBurstView();
		// init index bar
		initIndexBar();
		initBurstButtonBar();

		initFilePathModel();
		
		registerEvent();
		

		// Bound to the GL root so messages run in step with GL rendering; it accepts only
		// MSG_HIDE_BARS and throws an AssertionError on any other what.
		mSynchronizedHandler = new SynchronizedHandler(mActivity.getGLRoot()) {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case MSG_HIDE_BARS: {
					hideBars();
					return;
				}
				default:
					throw new AssertionError(message.what);
				}
			}
		};

	}
	
	
	/**
	 * Factory hook a subclass may override; the base version builds the adapter from the page's
	 * own fields rather than from its parameters.
	 */
	protected AsusBurstDataAdapter getAsusBurstDataAdapter(GalleryActivity activity,
						AsusBurstPage page, AsusBurstView view, 
						BurstMediaSet mediaSet, ImageKey itemPath, int indexHint) {

		return new AsusBurstDataAdapter(mActivity, this, mAsusBurstView,
				mMediaSet, mFilePath, mCurrentIndex);
	}

	/**
	 * Default listener ignores every adapter event; getAlbumDataListener is the override point.
	 */
	protected AsusBurstDataAdapter.DataListener mDataListener = new AsusBurstDataAdapter.DataListener() {
		@Override
		public void onPhotoChanged(int index, ImageKey item) {
		}

		@Override
		public void onLoadingStarted() {
		}

		@Override
		public void onLoadingFinished(boolean loadingFailed) {
		}
	};

	protected AsusBurstDataAdapter.DataListener getAlbumDataListener() {
		return mDataListener;
	}

	
	/**
	 * Content pane set in onResume; it clears the GL buffer behind the burst view, and its layout
	 * pass drives the placement of the Android button bar.
	 */
	protected final GLView mRootPane = new GLView() {
		@Override
		protected void renderBackground(GLCanvas view) {
			view.clearBuffer();
		}

		@Override
		protected void onLayout(
				boolean changed, int left, int top, int right, int bottom) {
			// The burst view fills the whole pane, using sizes relative to the pane's own origin.
			mAsusBurstView.layout(0, 0, right - left, bottom - top);

			PositionRepository.getInstance(mActivity).setOffset(0, 0);

			Bundle bundle = new Bundle();
			bundle.putInt("measure_left", left);
			bundle.putInt("measure_right", right);
			bundle.putInt("measure_top", top);
			bundle.putInt("measure_bottom", bottom);
			// A subclass may add keys to the same bundle before it is posted, e.g.
			// measure_film_strip_height, which mHandler reads as 0 when absent.
			onLayoutWidthBundle(changed, left, top, right,bottom, bundle);

			Message message = new Message();
			// Posting defers the move of the Android button bar out of the GL layout pass to
			// mHandler's thread.
			message = mHandler.obtainMessage(MSG_ADJUST_VIEW_BOUNDS);
			message.setData(bundle);
			mHandler.sendMessage(message);
		}
	};

	// LayoutManage
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case (MSG_ADJUST_VIEW_BOUNDS): {
				Bundle bundle = message.getData();
				int top = bundle.getInt("measure_top");
				int bottom = bundle.getInt("measure_bottom");
				int FILM_STRIP_HEIGHT = bundle.getInt("measure_film_strip_height");
				if (mBurstButtonBar != null) {
					int buttonHeigh = 
							mActivity.getAndroidContext().getResources().
								getDimensionPixelSize(R.dimen.burst_button_height);
					// keep the button bar at the bottom of the view
					mBurstButtonBar.setX(0);
					// Pins the bar's top edge one button height above the bottom of the pane: top
					// 0, bottom 1920 and a 150 px button give y = 1770.
					mBurstButtonBar.setY(bottom - top - buttonHeigh );

					updateBurstButtonBarLayout();
				}
				break;
			}
			default:
				throw new AssertionError(message.what);
			}
		}
	};

	protected final static int MSG_ADJUST_VIEW_BOUNDS = 0;
	
	/**
	 * Registers the storage receiver first, then builds one path per burst item as prefix_001.jpg,
	 * prefix_002.jpg and so on, with a three-digit index starting at 1.
	 */
	private void getInfoFromBundle(Bundle data){
		Log.v("BurstViewer", "main page, getFilePathFromBundle");

		registerStorageEvent();
		String rootPath = mUtils.getBurstImagePrefixPath();
		String filepath;
		
		if (!mUtils.isBestShotEnabled())
		{
			for (int i = 0; i < mUtils.getMediaItemCount(); i++)
			{
				filepath = String.format("%s_%03d.jpg", rootPath, i+1);
				mFilePath = ImageKey.fromPath(filepath);
				mFilePathSet.add(mFilePath);
			}
		}
		else
		{
			// collect the paths and their sharpness on a worker thread and wait for it
			mGetsharpnessThread.start();
			try {
				mGetsharpnessThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The sharpness task leaves mFilePath at the last file, so it is moved back to the
			// first.
			mFilePath = ImageKey.fromPath(String.format("%s_%03d.jpg", rootPath, 1));			
		}			
		// May finish the activity if the burst folder is missing.
		checkStorage();

	}

	protected final static int FINISH_DELETE_FILE = 100;
	protected final static int FINISH_SAVE_FILE = 101;
	protected final static int MSG_ORIENTATION = 3;
	/**
	 * Starts a worker only when none has ever been created: mWorkerThread is never cleared here,
	 * so a second save or delete request returns false and does nothing. Callers use that false to
	 * dismiss their wait dialog.
	 */
	protected boolean processingWorkerThread(Runnable runnable) {
		boolean bCreated = false;
		if (runnable != null && mWorkerThread == null) {
			mWorkerThread = new Thread(runnable, "thread-burst-worker");
			mWorkerThread.start();
			bCreated = true;
			Log.v("BurstViewer", "processingWorkerThread run=" + runnable.getClass().toString());
		}
		return  bCreated;	
	}

	/**
	 * Used by onDestroy; waits at most two seconds, so a worker still running past that is left
	 * alive.
	 */
	protected void waitingWorkerThread(){

		try {
			if (mWorkerThread != null && mWorkerThread.isAlive() ) {
				Log.v("BurstViewer", "waitForWorkerThread enter wait");
				mWorkerThread.join(2000);
			}
		} catch (Exception e) {
			Log.e("BurstViewer", "waitForWorkerThread error", e);
		}

	}

	/**
	 * Finishing goes through mActionHandler so finishState runs on the handler's thread rather
	 * than the worker.
	 */
	protected void finishingWorkerThread() {
		Message message = new Message();
		message.what = FINISH_DELETE_FILE;
		mActionHandler.sendMessage(message);
	}

	/**
	 * Appends exactly one value per call to mSharpnessValue, which keeps it parallel to
	 * mFilePathSet: a missing file or any Throwable yields 0, and the path without EXIF support
	 * uses the size in KB.
	 */
	private void getSharpness(String filepath)
	{
		if (mUtils.isSupportICatchISP())
		{
			try
			{
				File f = new File(filepath);
		    		if (!f.exists())
		    		{
		    			mSharpnessValue.add(0);
		    		}
		    		else
		    		{
		            int value = getICatchSharpnessValue(filepath);
			         	mSharpnessValue.add(value);
		    		}
			}
			catch( Throwable t )
			{
				Log.e("BurstViewer", "main page, fail to get exif info", t);
				mSharpnessValue.add(0);
			}
		}
		else
		{
			int value = getFileSize(filepath);
			mSharpnessValue.add(value);
		}
	}
	
	/**
	 * Size in whole kilobytes, truncated: 2,500,000 bytes gives 2441; a missing file gives 0.
	 */
	private int getFileSize(String filepath)
	{
		File filenew = new File(filepath);
		if(filenew != null && filenew.exists())
		{
			return Integer.parseInt(String.valueOf(filenew.length()/1024)); 
		}
		return 0;
	}
	
	/**
	 * Reads the EXIF tag named by mBestShotTag as an integer; a non-numeric value makes parseInt
	 * throw, which getSharpness turns into 0. With no EXIF data or no tag, the file size in KB is
	 * used.
	 */
	private int getICatchSharpnessValue(String path)
	{
		String value = null;		
		ExifInterface exif = Utility.getExifInterface(path);
		if(exif != null)
		{
		    value = exif.getAttribute(mBestShotTag);
		}
		else
		{
	    		Log.e("BurstViewer", "AsusBurstPage::getICatchSharpnessValue() -> NULL EXIF");
		}
		if(value != null)
		{
			return Integer.parseInt(value);
		}
		else
		{
			// fall back to the file size
			Log.v("BurstViewer", "AsusBurstPage::getICatchSharpnessValue(), no value found" );
			return getFileSize(path);
		}
	}

	/**
	 * Wrappers for the worker threads; the regular save posts FINISH_SAVE_FILE when done, while
	 * the non-regular save used from onDestroy posts nothing.
	 */
	protected Runnable mDeleteFileAndUpdateDBTask = new Runnable() {
		@Override
		public void run() {
			deleteFileAndUpdateDBTask();
		}
	};
	
    protected Runnable mSaveAllFileTask = new Runnable() {
        @Override
        public void run() {
        		saveAllFileTask(true);
        }
    };
    
    protected Runnable mSaveAllFileForNonRegularTask = new Runnable() {
        @Override
        public void run() {
        		saveAllFileTask(false);
        }
    };

    /**
     * Built up front and started only from onDestroy; a Thread object can be started only once.
     */
    protected Thread mSaverThread = new Thread(mSaveAllFileForNonRegularTask, "thread-burst-saver");
    protected Thread mWorkerThread = null;

    /**
     * Fills mFilePathSet and mSharpnessValue off the main thread without locking;
     * getInfoFromBundle joins it before reading, and the join makes the lists visible to the
     * caller.
     */
    protected Runnable mGetsharpnessTask =  new Runnable() {
		@Override
		public void run() {
			String rootPath = mUtils.getBurstImagePrefixPath();
			String filepath;
			for (int i = 0; i < mUtils.getMediaItemCount(); i++)
			{
				filepath = String.format("%s_%03d.jpg", rootPath, i+1);
				mFilePath = ImageKey.fromPath(filepath);
				mFilePathSet.add(mFilePath);
                getSharpness(mFilePath.toString());
			}
            sortListBySharpness();
		}
	};
	protected Thread mGetsharpnessThread = new Thread(mGetsharpnessTask, "thread-get-sharpness");
	

	protected boolean mShowBars = false;
	private ArrayList<BurstMediaItem> mSelectItem = new ArrayList<BurstMediaItem>();
	/**
	 * Pairs each file index with its score, sorts the pairs by descending score and records the
	 * indices: scores [300, 500, 100] give mBestShotFileIndex [1, 0, 2]. Equal scores keep the
	 * map's iteration order, since Collections.sort is stable.
	 */
	protected void sortListBySharpness() {
    	Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        for (int i = 0; i < mFilePathSet.size(); i++)
        {
        		map.put(i, mSharpnessValue.get(i));
        }

		 List<Map.Entry<Integer, Integer>> list = new ArrayList<Map.Entry<Integer,Integer>>(map.entrySet());
		 //对信息集合进行排序
		 Collections.sort(list, new  Comparator<Map.Entry<Integer,Integer>>() {
		     @Override
		     public int compare(Map.Entry<Integer, Integer> o1, //对值进行排序
		             Map.Entry<Integer, Integer> o2) {
				return o2.getValue() - o1.getValue(); //倒排序
		     }
		 });
		 
		 
		 
		 for (int j = 0; j < list.size(); j++) {
		     Map.Entry<Integer, Integer> entry = list.get(j);

		     mBestShotFileIndex.add(entry.getKey());
		     // Only the five best indices go to mBestShotDrawindex; a shorter burst puts all of
		     // its indices there.
		     if (j < 5) {
		         mBestShotDrawindex.add(entry.getKey());
		     }
		 }
	}

	/**
	 * Every touch is consumed; with best shot off nothing else happens. ACTION_UP restores the
	 * background and runs the click, and any other action after ACTION_DOWN restores the
	 * background without a click.
	 */
	protected View.OnTouchListener mBestOnTouchListener = new View.OnTouchListener() {
	    public boolean onTouch(View v, MotionEvent event) {
	    		if(mUtils.isBestShotEnabled()) {
	    	        switch (event.getAction()) {
	    	        case MotionEvent.ACTION_DOWN:
	    	            mBestLinearLayout.setBackgroundResource(com.teltario.miniviewer.R.drawable.asus_burst_bg_click);
	    	            break;
	    	        case MotionEvent.ACTION_UP:
	    	            mBestLinearLayout.setBackgroundResource(R.color.burst_button_actionup_color);
	    	            _onBestClick();
	    	            break;
	    	        default:
	    	            mBestLinearLayout.setBackgroundResource(R.color.burst_button_actionup_color);
	    	            break;
	    	        }
	    		}
	    		return true;
	    	}
	};

	/**
	 * Same press-highlight pattern as the best button, with no enable check.
	 */
	protected View.OnTouchListener mSelectAllOnTouchListener = new View.OnTouchListener() {
	    public boolean onTouch(View v, MotionEvent event) {
	        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            mSelectAllLinearLayout.setBackgroundResource(com.teltario.miniviewer.R.drawable.asus_burst_bg_click);
	            break;
	        case MotionEvent.ACTION_UP:
	            mSelectAllLinearLayout.setBackgroundResource(R.color.burst_button_actionup_color);
	            _onSelectAllClick();
	            break;
	        default:
	            mSelectAllLinearLayout.setBackgroundResource(R.color.burst_button_actionup_color);
	            break;
	        }
	        return true;
	    }
	};
	
	protected View.OnTouchListener mSaveOnTouchListener = new View.OnTouchListener() {
	    public boolean onTouch(View v, MotionEvent event) {
	        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            mSaveLinearLayout.setBackgroundResource(com.teltario.miniviewer.R.drawable.asus_burst_bg_click);
	            break;
	        case MotionEvent.ACTION_UP:
	            mSaveLinearLayout.setBackgroundResource(R.color.burst_button_actionup_color);
	            _onSaveClick();
	            break;
	        default:
	        	mSaveLinearLayout.setBackgroundResource(R.color.burst_button_actionup_color);
	            break;
	        }
	        return true;
	    }
	};

	/**
	 * The base version only resets the counter; onSelectionSwitch passes 1 when switching to
	 * select-all mode and 0 when switching back.
	 */
	protected void updateButtonAndViewPosition(int checkboxvalue) {
		mSaveCounter = 0;
	};

	/**
	 * OK clears the selection before starting the delete task; cancel and back both decrement
	 * mBackKeyPressed so the next back press is handled again.
	 */
	protected void showCancelDialog() {
  	   new AlertDialog.Builder(mActivity.getAndroidContext(),DialogTheme)
             .setTitle(R.string.delete_title).setMessage(R.string.content_delete_selection)
             .setPositiveButton(R.string.ok,
                     new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {
               	  if (mMediaSet != null)
               	  {
               		  mMediaSet.deselectAllItem();
               	  }
                     processingWorkerThread(mDeleteFileAndUpdateDBTask);
                 }
             })
             .setNegativeButton(R.string.cancel,
                     new DialogInterface.OnClickListener() {
         			public void onClick(DialogInterface dialog, int which) {
         				mBackKeyPressed --;
         		   }
             })
         	.setOnCancelListener(new DialogInterface.OnCancelListener(){
         		@Override
         		public void onCancel(DialogInterface dialog) {
     				mBackKeyPressed --;
         		}
         	})
             .show();
	}

	/**
	 * Skips work when the same item object is passed again. In best-shot order the shown number is
	 * the position of mCurrentIndex in mBestShotFileIndex: with [1, 0, 2] and mCurrentIndex 0 it
	 * shows "2 / 3"; an index not in the list shows "0 / N".
	 */
	protected void updateCurrentPhoto(BurstMediaItem photo) {
		if (mCurrentPhoto == photo) {
			return;
		}
		mCurrentPhoto = photo;
		
		if (mCurrentPhoto != null && mIndexText != null) {
			int itemindex = mCurrentIndex;
			if(mUtils.isBestShotEnabled())
			{
				if (mUtils.isAlbumViewTimeLine()) 
				{
					itemindex = mCurrentIndex;
				}
				else
				{
					itemindex = mBestShotFileIndex.indexOf(mCurrentIndex);					
				}
			}
			
			mIndexText.setText((itemindex + 1) + " / " + mFilePathSet.size());
		}
	}
	
	protected void showBars() {
		// The flag check makes repeated calls no-ops; GONE also removes the bars from layout.
		if (!mShowBars) {
			mShowBars = true;
			if (mIndexLinearLayout != null) {
				mIndexLinearLayout.setVisibility(View.VISIBLE);
			}
			if (mBurstButtonBar != null) {
				mBurstButtonBar.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void hideBars() {
		if (mShowBars) {
			mShowBars = false;
			if (mIndexLinearLayout != null) {
				mIndexLinearLayout.setVisibility(View.GONE);
			}
			if (mBurstButtonBar != null) {
				mBurstButtonBar.setVisibility(View.GONE);
			}
		}
	}

	protected void handleShowBars() {
		if (mShowBars) {
			hideBars();
		} else {
			showBars();
		}
	}

	protected final static int MSG_HIDE_BARS = 1;

	@Override
	public void onUserInteraction() {
		showBars();
	}

	/**
	 * A confirmed tap toggles the bars, while the other interaction callbacks only show them.
	 */
	public void onUserInteractionTap() {
		handleShowBars();
	}

	@Override
	public void onUserInteractionBegin() {
		showBars();
	}

	@Override
	public void onUserInteractionEnd() {
	}
	
	
	@Override
	protected void onBackPressed() {	
		Log.v("BurstViewer", "main page, onBackPressed");
		// Post-increment: only the press that reads 0 proceeds, and later presses are logged and
		// ignored until a dialog path decrements the counter.
		if (mBackKeyPressed ++ == 0) {	
			
			// A subclass returning true consumes the back press without starting the save.
			if (!isBackPressedDismissView())
			{
				// showWaitAlertDialog also pauses the model, since its two-argument form freezes
				// the background.
				mFakeWaitAlertDialog = showWaitAlertDialog(mActivity, R.string.wait);
				CustomProgressDialog mCustomDialog = new CustomProgressDialog(mActivity, R.string.saving_all, 0);
				mCustomDialog.show();
				// The save task finishes the page through FINISH_SAVE_FILE; if a worker already
				// exists, no task starts and the wait dialog is dismissed at once.
				if (!processingWorkerThread(mSaveAllFileTask)) {
					dismissWaitAlertDialog(mFakeWaitAlertDialog);
				}
			} 
			
		}
		else {
			Log.v("BurstViewer", "main page, mBackKeyPressed time =" + mBackKeyPressed);
			Log.e("BurstViewer", "main page, onBackPressed more than once,return!");
		}
	}
	
	protected boolean isBackPressedDismissView() {
		return false;
	}
	
	@Override
	public void onSingleTapConfirmed(int x, int y) {

		Log.v("BurstViewer", "main page, onSingleTapConfirmed");
        BurstMediaItem item = null;
        // Bars toggle only when the model has a current item.
        if (mModel != null) {
            item = mModel.getCurrentMediaItem();
        }
        
        if (item != null) {
            onUserInteractionTap();
        }
	}
	
	@Override
	public void onDoubleTap(float x, float y) {
		Log.v("BurstViewer", "main page, onDoubleTap");
	}
	
	@Override
	public boolean onSlotSelected(int slotIndex, int savecounter) {
		Log.v("BurstViewer", "main page, onSlotSelected,slotIndex=" + slotIndex);
		int itemindex = 0;

		// In best-shot order the slot is a rank, so it is mapped to a file index: slot 0 with
		// mBestShotFileIndex [1, 0, 2] moves to file 1.
		if (mUtils.isBestShotEnabled() && !mUtils.isAlbumViewTimeLine()) {
			itemindex = 
				mBestShotFileIndex.get(slotIndex);
		}  else  {
			itemindex = slotIndex;
		}

		mSaveCounter = savecounter;
        // The select-all label is offered only while nothing is selected.
        mShowSelectionAll = mSaveCounter == 0;
		updateBurstButtonBar();
		mCurrentIndex = itemindex;
		mModel.moveTo(itemindex);
		return true;
	}
	
	@Override
	protected boolean onCreateActionBar(Menu menu) {
		// Marks the bars as visible so the first tap hides them.
		mShowBars = true;
		return true;
	}

	@Override
	public void onScrolled() {
	}

	public Handler getHandler(){
		return mActionHandler;
	}

	/**
	 * Enables the button only when asked and best shot is on; disabled text is white at half alpha
	 * (ARGB 0x80FFFFFF). onResume disables it until mActionHandler receives what 2.
	 */
	private void setBestShotButtonEnabled(boolean enable) {
		if(mBestLinearLayout != null){
			if(enable && mUtils.isBestShotEnabled())
			{
				mBestText.setTextColor(0xFFFFFFFF);			
				mBestLinearLayout.setEnabled(true);
			}
			else
			{
				mBestText.setTextColor(0x80FFFFFF);
				mBestLinearLayout.setEnabled(false);
			}
		}
	}
	
	protected void onSelectionSwitch() {
		// In select-all mode, a press selects everything (argument 1) and switches the label to
		// unselect-all; the next press reverses both.
		if (mShowSelectionAll) {
			mShowSelectionAll = false;
            updateButtonAndViewPosition(1);
		}
		else {
			mShowSelectionAll = true;
            updateButtonAndViewPosition(0);
		}

	};
	

	protected void onBestShotSwitch() {
	}
  	   
	@Override
	protected void onConfigurationChanged(Configuration config) {
		Log.v("BurstViewer", "main page, onConfigurationChanged");
		// Both orientations update the rotation state and request a layout, which runs onLayout
		// and repositions the button bar; the cached values are then re-read from resources.
		if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			onRotate(config);
			mRootPane.requestLayout();
		}else if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			onRotate(config);
			mRootPane.requestLayout();
		}
		mDeviceOrientation = mActivity.getResources().getConfiguration().orientation;
		mScreenSize = mActivity.getResources().getConfiguration().screenLayout 
				& Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	protected void onOrientationInvalidate() {
		// no action
	}

    /**
     * mIsRotation is true when the new orientation differs from the cached one: cached portrait
     * and a landscape config give true. The cache must be compared before it is overwritten.
     */
    public void onRotate(Configuration config) {
        Log.d("BurstViewer", "main page, onRotate,PhotoPage.sDeviceOrientation=" + mDeviceOrientation);
        Log.d("BurstViewer", "main page, onRotate,config.orientation=" + config.orientation);
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIsRotation = (mDeviceOrientation != Configuration.ORIENTATION_PORTRAIT)? true : false;
            mDeviceOrientation = Configuration.ORIENTATION_PORTRAIT;
        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsRotation = (mDeviceOrientation == Configuration.ORIENTATION_LANDSCAPE)? false : true;
            mDeviceOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        Log.e("BurstViewer", "main page, onRotate,isRotation=" + mIsRotation);
    }

    public boolean isLandscape() {
        return (mDeviceOrientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Display rotations of 180 and 270 degrees count as reversed.
     */
    public boolean isOrientationReverse() {
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        return (rotation == Surface.ROTATION_180
                || rotation == Surface.ROTATION_270);
    }

    public boolean isXLargeScreen() {
        return mScreenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * The devices listed in the switch always use 270; any other device uses 0 on an extra-large
     * screen and 270 otherwise.
     */
    public int getAndroidDefaultLandscapeDegree() {
        int androidDefaultLandscapeDegree = 270;
        switch (Utility.getDevice()) {
            case D_Z300CL:
            case D_Z300C:
            case D_Z580C: {
                androidDefaultLandscapeDegree = 270;
                break;
            }
            default: {
                androidDefaultLandscapeDegree = isXLargeScreen() ? 0 : 270;
                break;
            }
        }
        return androidDefaultLandscapeDegree;
    }

    /**
     * The listed devices always use 0; any other device uses 90 on an extra-large screen and 0
     * otherwise.
     */
    public int getAndroidDefaultPortraitDegree() {
        int androidDefaultPortraitDegree = 0;
        switch (Utility.getDevice()) {
            case D_Z300CL:
            case D_Z300C:
            case D_Z580C: {
                androidDefaultPortraitDegree = 0;
                break;
            }
            default: {
                androidDefaultPortraitDegree = isXLargeScreen() ? 90 : 0;
                break;
            }
        }
        return androidDefaultPortraitDegree;
    }
	
	/**
	 * OK shows the wait dialog, which pauses the model, and starts the delete task; every path out
	 * of the dialog decrements mBackKeyPressed.
	 */
	protected void showDeleteAllDialog() {
		  	   new AlertDialog.Builder(mActivity.getAndroidContext(),DialogTheme)
		          .setTitle(R.string.delete_title).setMessage(R.string.save_self_shot_image_description)
		          .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface dialog, int which) {
		            	  mFakeWaitAlertDialog = showWaitAlertDialog(
		            			  mActivity, R.string.wait);
		            	  processingWorkerThread(mDeleteFileAndUpdateDBTask);
		            	  mBackKeyPressed --;
		              }
		          })
		          .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		        	  public void onClick(DialogInterface dialog, int which) {
      				mBackKeyPressed --;
		        	  }
		          })
		          .setOnCancelListener(new DialogInterface.OnCancelListener(){
		        	  @Override
		        	  public void onCancel(DialogInterface dialog) {
      				mBackKeyPressed --;
		        	  }
		          })
		          .show();
	}

	/**
	 * Reached from the save button; OK starts the delete task, and cancel only dismisses, leaving
	 * mBackKeyPressed unchanged.
	 */
	private void showDeleteDialog() {
   	   new AlertDialog.Builder(mActivity.getAndroidContext(),DialogTheme)
          .setTitle(R.string.None_save_burst_image_title)
          .setMessage(R.string.delete_burst_image_description)
          .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
            	  processingWorkerThread(mDeleteFileAndUpdateDBTask);
              }
          })
          .setNegativeButton(android.R.string.cancel,
                  new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
              }
          })
      	.setOnCancelListener(new DialogInterface.OnCancelListener(){
      		@Override  
      		public void onCancel(DialogInterface dialog) {  
              dialog.dismiss();  
      		}  
      	})
          .show();
	}
	
	/**
	 * The checkbox writes SHOW_SAVE_DIALOG at once on each toggle, even if the dialog is then
	 * cancelled; once it is false, later calls skip the dialog and start the delete task, guarded
	 * by mCanFinish so that happens only once.
	 */
	protected void showSaveDialog() {

		

  	   View checkBoxView = View.inflate(mActivity.getAndroidContext(), 
  			   																							com.teltario.miniviewer.R.layout.burst_save_dialog,null);
  	   CheckBox checkBox = (CheckBox)checkBoxView.findViewById(R.id.burst_save_checkbox);
  	   checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		      
  	        @Override
  	        public void onCheckedChanged(CompoundButton buttonView, 
  	        																						boolean isChecked) {
  	        	if(isChecked) {
  	        		mSharedPreferences = mActivity.getSharedPreferences("" +
  							"com.teltario.camera.burst.checkbox_setting", Context.MODE_PRIVATE);
  	        		SharedPreferences.Editor mSPE = mSharedPreferences.edit();
  	        		mSPE.putBoolean("SHOW_SAVE_DIALOG", false);	
  	        		mSPE.commit();
  	        	} else {
  	        		mSharedPreferences = mActivity.getSharedPreferences("" +
  							"com.teltario.camera.burst.checkbox_setting", Context.MODE_PRIVATE);
  	        		SharedPreferences.Editor mSPE = mSharedPreferences.edit();
  	        		mSPE.putBoolean("SHOW_SAVE_DIALOG", true);	
  	        		mSPE.commit();
  	        	}
  	        }
  	    });
  	   
  	   
  	   Boolean isShowDialog = 
  			   mActivity.getSharedPreferences("com.teltario.camera.burst.checkbox_setting", 
  					   Context.MODE_PRIVATE).
  	   									getBoolean("SHOW_SAVE_DIALOG", true);
  	   if (isShowDialog) {
  		   new AlertDialog.Builder(mActivity.getAndroidContext(),DialogTheme)
  		   .setTitle(R.string.save_burst_image_title)
  		   .setMessage(R.string.save_burst_image_description)
  		   .setView(checkBoxView)
  		   .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
  			   public void onClick(DialogInterface dialog, int which) {
  				   processingWorkerThread(mDeleteFileAndUpdateDBTask);
  			   }
  		   })
  		   .setNegativeButton(android.R.string.cancel,
  				   new DialogInterface.OnClickListener() {
  			   public void onClick(DialogInterface dialog, int which) {
  				   dialog.dismiss();
  			   }
  		   })
  		   .setOnCancelListener(new DialogInterface.OnCancelListener(){
  			   @Override  
  			   public void onCancel(DialogInterface dialog) {  
  				   dialog.dismiss();  
  			   }  
  		   })
  		   .show();
  	   } else if (mCanFinish) {
  		   mCanFinish = false;
  		   processingWorkerThread(mDeleteFileAndUpdateDBTask);
  	   }
	}
	

    /**
     * Runs the subclass hook first so the labels are redrawn from the updated state.
     */
    public void _onBestClick() {
    		onBestShotSwitch(); 
        updateBurstButtonBar();
    }
    
    public void _onSelectAllClick() {
    		onSelectionSwitch();
    		updateBurstButtonBar();
    };   
    
    /**
     * The save button routes to the delete confirmation dialog.
     */
    public void _onSaveClick() {
    	_onDeleteAllClick();
    };

    public void _onDeleteAllClick() {
    		showDeleteDialog();
    }

    
	/**
	 * Runs on the worker thread; the base version only marks the destroy as regular and asks
	 * mActionHandler to close the page.
	 */
	protected void deleteFileAndUpdateDBTask() {
		mRegularDestory = true;
		finishingWorkerThread();
	}
	
	/**
	 * Runs on the worker thread, or on mSaverThread from onDestroy. Files that no longer exist are
	 * skipped, so bulkInsert may register fewer rows than mFilePathSet holds.
	 */
	protected void saveAllFileTask(boolean sendMessage) {
		
		// Waits for the last burst file to appear; on timeout the wait dialog is dismissed and the
		// activity is finished.
		if(!waitForImageAllReady()) {
			dismissWaitAlertDialog(mFakeWaitAlertDialog);
			mActivity.finish();
		}
		
		if (!checkStorage()) {
			Log.w("BurstViewer", 
					"main page, mSaveAllFileTask run storage not exist="
					+ mUtils.getBurstFolderName());
		}
		else
		{
			try {
				
				//register to album
				mRegularDestory = true;
		    		ArrayList<ContentValues> valueLists = new ArrayList<ContentValues>(mFilePathSet.size());
				for (int i = 0; i < mFilePathSet.size(); i++)
		    		{
					String path = mFilePathSet.get(i).toString();
					File file = new File(path);
					ContentValues values = getContentValue(file);
					if (values != null) {
			        		valueLists.add(values);
					}		        		
				}
				
				ContentValues[] cList = new ContentValues[valueLists.size()];
	            valueLists.toArray(cList);
	            long time = System.currentTimeMillis();
	        		Log.w("BurstViewer", 
	        				"main page, registerBurstImage bulkInsert start");
	            int result = mActivity.getContentResolver().bulkInsert(IMAGE_URI, cList);
	            Log.w("BurstViewer", 
        				"main page, registerBurstImage bulkInsert result="
	            			+ result
	            			+ ", time consumed="
	            			+ (System.currentTimeMillis() - time));
	            
	            // Only the regular save closes the page; the onDestroy caller is already tearing
	            // it down.
	            if (sendMessage) {
	            		Log.w("BurstViewer", 
		        				"main page, registerBurstImage bulkInsert nofity finished");
		            Message message = new Message();
		            message.what = FINISH_SAVE_FILE;
		            mActionHandler.sendMessage(message);
	            }
            dismissWaitAlertDialog(mFakeWaitAlertDialog);
	        } catch (Exception e) {
	        		Log.v("BurstViewer", 
	        				"main page, mSaveAllFileTask run bulkInsert failed", e);
	        		dismissWaitAlertDialog(mFakeWaitAlertDialog);
	        		// A failed insert still posts the finish message, so the page does not stay
	        		// open behind a dismissed dialog.
	        		if (sendMessage) {
	        			mActionHandler.sendEmptyMessage(FINISH_SAVE_FILE);
	        		}
	        }
			
		}
	}
	
	/**
	 * Returns null for a missing file. Date taken, MIME type, location and orientation come from
	 * mUtils, so they are the same for every file in the burst; only the name, path and byte size
	 * differ.
	 */
	protected ContentValues getContentValue(File file) {
		if (file != null && file.exists()) {
			ContentValues values = new ContentValues();
	        values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
	        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
	        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, 
	        		mUtils.getImageDateTaken());
	        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, 
	        		mUtils.getImageMimetype());
	        values.put(MediaStore.Images.ImageColumns.LATITUDE,
	        		mUtils.getImageLatitude());
	        values.put(MediaStore.Images.ImageColumns.LONGITUDE,
	        		mUtils.getImageLongitude());
	        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 
	        		mUtils.getImageOrientation());
	        values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
	        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
	        return values;
		}
		
		return null;
	}



    @Override
    public void onPause() {
        Log.v("BurstViewer", "main page, onPause");
        super.onPause();

        // The counter is reset so the save label restarts at zero when the page resumes.
        mIsActive = false;        
        mSaveCounter = 0;
        mAsusBurstView.pause();
        mModel.pause();
        mHandler.removeMessages(MSG_HIDE_BARS);
    }

    @Override
    protected void onResume() {
        Log.v("BurstViewer", "main page, onResume");
        super.onResume();
        setBestShotButtonEnabled(false);
        mIsActive = true;
        // The root pane must be the content pane before the model and view resume and start
        // drawing.
        setContentPane(mRootPane);
        
        mModel.resume();
        mAsusBurstView.resume();
        
        if (mBurstButtonBar != null) {
        		if (!mIsBurstButtonBarAdded ) {
		        // The bar is added full width above the GL content; mIsBurstButtonBarAdded stops
		        // it being added again on later resumes.
		        LinearLayout.LayoutParams lp = 
		            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
		                                          LinearLayout.LayoutParams.WRAP_CONTENT);
			    mActivity.addContentView(mBurstButtonBar, lp);
			    mIsBurstButtonBarAdded = true;
        		}
        }
		updateBurstButtonBar();
		
    }
    
    @Override
    protected void onDestroy() {
        Log.v("BurstViewer", "main page, onDestroy");
        // The subclass hook is unregistered before the base state is torn down.
        unregisterEvent();
        super.onDestroy();
    	
        Log.v("BurstViewer", "main page,  isRegularDestory=" + mRegularDestory);
        // If the page closes without a save or delete task, this block saves the files on
        // mSaverThread and blocks until the save is done, unless GalleryUtils.isDDS reports true.
        if (!mRegularDestory && !GalleryUtils.isDDS(mActivity)) 
        {
	        try {
			mSaverThread.start();
			if (mSaverThread.isAlive()) {
				mSaverThread.join();
			}
        	} catch (InterruptedException e) {
        		e.printStackTrace();
        	}
        }

        // Waits at most two seconds for a running worker before the dialog and lists it may still
        // use are released.
        waitingWorkerThread();
        dismissWaitAlertDialog(mFakeWaitAlertDialog);

        mFilePathSet.clear();
        mBestShotFileIndex.clear();
        mBestShotDrawindex.clear();
        // The view and model get onDispatch before their references are dropped; mModel is
        // null-checked because initFilePathModel may never have set it.
        mAsusBurstView.onDispatch();
        mAsusBurstView = null;
        
        mMediaSet = null;	      
        if (mModel != null) {
        		mModel.onDispatch();
        }
        mModel = null;
    	    
    		unregisterStorageEvent();
		GalleryBitmapPool.getInstance().clear();
    }

	/**
	 * Contract the data adapter fulfils for this page: pause and resume follow the page's
	 * lifecycle and showWaitAlertDialog, and onDispatch is called once from onDestroy.
	 */
	public interface Model extends AsusBurstView.Model {
	    boolean isEmpty();
	    void updateCurrentIndexBySwitchButton();
	    BurstMediaItem getCurrentMediaItem();
	    void pause();
	    void resume();
	    void onDispatch();
	}

	protected void onRemoveStorage() {
		// The flag stops the polling in waitForImageAllReady before the activity is finished.
		mStorageNotExist = true;
		dismissWaitAlertDialog(mFakeWaitAlertDialog);
		mActivity.finish();
	}

    public AlertDialog showWaitAlertDialog(Context context, int resid) {
    		return showWaitAlertDialog(context, resid, true);
    }
    

	/**
	 * Returns null for a null context. The custom layout is added after show(), the dialog cannot
	 * be cancelled by the user, and a plain ProgressDialog is used if inflation yields no view.
	 * With freezeBg the model is paused, and only onResume resumes it.
	 */
	public AlertDialog showWaitAlertDialog(Context context, int resid, boolean freezeBg) {
	    AlertDialog waitdlg = null;
	    if (context == null) {
	        return waitdlg;
	    }
	    LayoutInflater layoutinfater =
	 (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View view = layoutinfater.inflate(com.teltario.miniviewer.R.layout.progress_dialog, null);
	    if (view != null) {
	        TextView tvView = (TextView)view.findViewById(R.id.message);
	        if (tvView != null) {
	            tvView.setText(context.getString(resid));
	        }
	        ProgressBar pBar = (ProgressBar)view.findViewById(R.id.progress);
	        if (pBar != null) {
	            pBar.setIndeterminate(true);
	        }
	        AlertDialog.Builder builder = new AlertDialog.Builder(context
	                , R.style.Theme_Camera_Alert);
	        waitdlg = builder.create();
	        waitdlg.setCancelable(false);
	        waitdlg.show();
	        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
	                                                        , ViewGroup.LayoutParams.WRAP_CONTENT);
	        waitdlg.addContentView(view, param);

	    } else {
	        waitdlg = new ProgressDialog(context);
	        ((ProgressDialog)waitdlg).setMessage(context.getString(resid));
	        ((ProgressDialog)waitdlg).setIndeterminate(true);
	        waitdlg.setCancelable(false);
	        waitdlg.show();
	    }
	    Log.d("BurstViewer", "main page, showWaitAlertDialog");
	    if (mModel != null && freezeBg) {
	    		Log.d("BurstViewer", "main page, showWaitAlertDialog pause model");
	        mModel.pause();
	    }
	    return waitdlg;
	}

	void dismissWaitAlertDialog(AlertDialog dialog) {
	    if (dialog != null) {
	        dialog.dismiss();
	    }
	}
	
	/**
	 * The last path in mFilePathSet is taken as the sign that the burst is fully written. It polls
	 * every 500 ms, at most 6 times (about 3 s) on the main thread and 30 times (about 15 s)
	 * elsewhere. It returns false only when that limit is reached; an empty list, a missing folder
	 * or mStorageNotExist all return true.
	 */
	boolean waitForImageAllReady() {
		boolean isInMainThread = (Looper.myLooper() == Looper.getMainLooper());
		// poll every 500 ms, fewer times on the main thread
		int countMax = 
			(isInMainThread) ? 6 : 30;
		boolean ready = false;
		int count = 0;
		while (!ready && !mStorageNotExist)
		{
			if (mFilePathSet == null) continue;
			int size = mFilePathSet.size();
			if (size <= 0) break;
			File file = new File(mFilePathSet.get(size-1).toString());
			ready = file.exists();
			Log.d("BurstViewer", "main page, waitForImageAllReady, path=" 
					+ mFilePathSet.get(size-1).toString()
					+ " ready=" + ready);
			if (!ready) {
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					
				}
			}
			count++;
			if (count >= countMax) {
				Log.d("BurstViewer", "main page, waitForImageAllReady, folder not found reach limit="
						+ mUtils.getBurstImagePrefixPath());
				return false;
			}
			// checkStorage also finishes the activity when the folder is gone.
			if (!checkStorage()) {
				Log.d("BurstViewer", "main page, waitForImageAllReady, folder not found="
						+ mUtils.getBurstImagePrefixPath());
				break;
			}
		}

		return true;
	}
	
	/**
	 * True only when the burst folder name names an existing directory; any exception, such as a
	 * null name in the File constructor, yields false.
	 */
	boolean storageExist() {
		boolean storageExist = false;
		try {
			File burst = new File(mUtils.getBurstFolderName());
		    	if (burst.exists() && burst.isDirectory()) {
		    		storageExist = true;
		    	}		
		} catch (Exception fe){
			
		}
		return storageExist;
	}

	protected BroadcastReceiver mStorageEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context content, Intent intent) {
			Log.v("BurstViewer", 
					"main page, storage mount/unmount, burstFolder="
					+ mUtils.getBurstFolderName());
			// On any mount or unmount event, a burst folder whose path contains MicroSD in any
			// letter case closes the page at once; for other folders, checkStorage closes it only
			// if the folder is gone.
			if (mUtils.getBurstFolderName() != null 
					&& mUtils.getBurstFolderName().toUpperCase().contains("MicroSD".toUpperCase())) {
				onRemoveStorage();
			}
			else {
				checkStorage();
			}
		}
	};

    private void registerStorageEvent() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media mount broadcasts carry file URIs, and a filter without a data scheme would not
        // match them.
        filter.addDataScheme("file");
        mActivity.registerReceiver(mStorageEventReceiver, filter);
    }

    private void unregisterStorageEvent() {
        try {
            // The exception is swallowed so onDestroy completes even when the receiver is not
            // registered.
            mActivity.unregisterReceiver(mStorageEventReceiver);
        } catch (Exception e) {}
    }

	/**
	 * Finishes the activity through onRemoveStorage when the folder is missing, so callers only
	 * log or stop on false.
	 */
	boolean checkStorage() {
		boolean storageExist = true;
		if (!storageExist()) {
			Log.v("BurstViewer", 
					"main page, checkStorage storage not found="
					+ mUtils.getBurstFolderName());
			onRemoveStorage();
			storageExist = false;
		}
		return storageExist;
	}
	
}
