/*
 * Shows one burst of captured pictures in a GL view, lets the user browse and pick frames, and
 * registers the picture files with the media store when the page is left. The burst is described
 * by mUtils: onCreate builds imagePaths as numbered files under its prefix path, then creates the
 * view, the index and button bars, the controller and the image group, in that order. Per-image
 * scores go into sharpnessValues, and sortBurstIndexes turns them into sortedIndexes and
 * topIndexes. Leaving the page runs through a wait dialog, a single worker thread, and bulk
 * inserts of ContentValues built by createMediaValues. initialize must run before onCreate, and
 * onDestroy releases what onCreate and onResume set up.
 */
package com.teltario.camera.burst;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.gallery3d.ui.GLView;
import com.teltario.camera.R;
import com.teltario.camera.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page passes itself as listener to the view, the circle bar and the controller, so their
 * events arrive in the callbacks below.
 */
public class BurstMainPage extends BasePage implements com.android.gallery3d.ui.UserInteractionListener, BurstViewListener, SelectionListener, BurstStateListener
{
    protected static final String TAG = "BurstViewer";
    /**
     * Theme passed to every AlertDialog.Builder here except the wait dialog, which uses
     * R.style.dialog.
     */
    protected static int dialogTheme = 5;
    
    /**
     * Same EXIF attribute name that addSharpnessValue passes as a literal.
     */
    protected final String sharpnessTag = "FocalPlaneYResolution";
    
    protected BurstController burstController;
    
    protected BurstImageGroup imageGroup;

    /**
     * Set while paths are built: the last numbered file in plain mode, the first in hint mode;
     * initPages then replaces it with the entry at pageIndex.
     */
    protected ImageKey currentImagePath = null;
    
    /**
     * Index into imagePaths of the shown picture; setCurrentSlot turns it into the position
     * printed in the index bar.
     */
    protected int pageIndex = 0;
    protected boolean isActive;
    /**
     * Count printed after the confirm label; onPause and onSortOrderChanged reset it to 0, and
     * onSelectionChanged derives isSortAscending from it being 0.
     */
    protected int selectedIndex = 0;

    protected BurstMediaItem currentSlot = null;
    protected BurstView burstView;
    protected CircleBarController controlBar = null;
    
    protected boolean isSortAscending = true;
    /**
     * Set by finishAndNotify and saveAllFiles; while it is false, onDestroy starts and joins
     * saveAllThread.
     */
    protected boolean isRegularDestroy = false;
    
    /**
     * Only the press that finds this at 0 does anything; this class never resets it, so later
     * presses are only logged.
     */
    protected int backPressCount = 0;
    
    /**
     * Lets the no-dialog branch of showSaveDialog start the save worker only once.
     */
    protected boolean showSaveDialog = true;
    
    protected SharedPreferences preferences;
    
    protected ArrayList<ImageKey> imagePaths = new ArrayList<ImageKey>();
    
    /**
     * Image indexes in the order given by ValueDescComparator; topIndexes keeps the first five of
     * them.
     */
    protected ArrayList<Integer> sortedIndexes = new ArrayList<Integer>();
    protected ArrayList<Integer> topIndexes = new ArrayList<Integer>();
    
    /**
     * Parallel to imagePaths by index: sortBurstIndexes reads entry i for every i in imagePaths,
     * so it needs at least as many entries.
     */
    protected ArrayList<Integer> sharpnessValues = new ArrayList<Integer>();
    
    /**
     * Holds Configuration orientation values, 1 for portrait and 2 for landscape; isLandscape
     * tests for 2.
     */
    protected int orientation = 0;
    protected int screenLayout = 0;
    protected boolean isRotating = false;
    /**
     * Created by onBackPressed; cancelAndFinish, saveAllFiles and onDestroy dismiss it, and
     * dismissDialog tolerates null.
     */
    protected AlertDialog waitDialog = null;
    
    /**
     * Set by cancelAndFinish; it ends the polling loop in waitForImageAllReady.
     */
    boolean cancelled = false;
    
    BurstUtils mUtils = null;
    protected final Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    protected Handler uiHandler = new MainHandler(this);
    protected Runnable saveRunnable = new RefreshRunnable(this);
    protected Runnable showProgressRunnable = new ShowProgressRunnable(this);
    protected Runnable saveAllRunnable = new HideProgressRunnable(this);
    /**
     * A Thread can be started only once, so onDestroy is the single place that starts this one.
     */
    protected Thread saveAllThread = new Thread(saveAllRunnable, "thread-burst-saver");
    /**
     * At most one worker per page: startWorkerThread refuses while this is non-null, and this
     * class never sets it back to null.
     */
    protected Thread workerThread = null;
    
    protected Runnable sharpnessRunnable = new SaveBurstFilesRunnable(this);
    /**
     * Started and joined inside getFilePathFromBundle, so that method can run only once per page
     * object.
     */
    protected Thread sharpnessThread = new Thread(sharpnessRunnable, "thread-get-sharpness");
    
    /**
     * Created last in onCreate, from the activity's GL root.
     */
    protected com.android.gallery3d.ui.SynchronizedHandler filmStrip;
    
    /**
     * showButtonBar and hideButtonBar act only when this flips, so repeated calls are cheap.
     */
    protected boolean barVisible = false;
    
    protected HorizontalScrollView burstButtonBar;
    protected LinearLayout indexBar;
    protected LinearLayout buttonLeft;
    protected LinearLayout buttonCenter;
    protected LinearLayout buttonRight;
    protected TextView leftLabel;
    protected TextView centerLabel;
    protected TextView countText;
    protected TextView indexText;
    
    /**
     * Keeps onResume from adding the inflated bar to the window a second time; reset when the bar
     * is inflated.
     */
    protected boolean buttonBarAttached = false;
    
    private ArrayList<BurstSlot> slotList = new ArrayList<BurstSlot>();
    
    /**
     * Installed as content pane on every resume; initFilmStrip adds burstView as its child.
     */
    protected final GLView rootComponent = new BurstLayoutView(this);
    
    /**
     * onPause drops this handler's pending messages with what 1.
     */
    protected Handler mHandler = new BurstLayoutHandler(this);
    
    /**
     * Reads the sharpness value of one burst image and appends it to the sharpness list.
     * Falls back to the file size in KB when the EXIF value is missing.
     */
    static void addSharpnessValue(BurstMainPage page, String path)
    {
        // Two scoring paths: with the ISP the EXIF tag is read and the file size is the fallback,
        // otherwise the size in KB is used directly. Calls made in image order keep
        // sharpnessValues aligned with imagePaths.
        if (page.mUtils.isSupportICatchISP())
        {
            try
            {
                // A missing file scores 0.
                if (!new File(path).exists())
                {
                    page.sharpnessValues.add(Integer.valueOf(0));
                }
                else
                {
                    String value = null;
                    ExifInterface exif = Utility.getExifInterface2(path);
                    if (exif != null)
                    {
                        value = exif.getAttribute("FocalPlaneYResolution");
                    }
                    else
                    {
                        Log.e(TAG, "AsusBurstPage::getICatchSharpnessValue() -> NULL EXIF");
                    }
                    int sharpness;
                    if (value != null)
                    {
                        // parseInt throws on text that is not a plain integer; the catch below
                        // then records 0 for this image.
                        sharpness = Integer.parseInt(value);
                    }
                    else
                    {
                        Log.v(TAG, "AsusBurstPage::getICatchSharpnessValue(), no value found");
                        // Example: a 350000-byte file scores 350000 / 1024 = 341.
                        sharpness = getFileSizeKb(path);
                    }
                    page.sharpnessValues.add(Integer.valueOf(sharpness));
                }
            }
            catch (Throwable e)
            {
                Log.e(TAG, "main page, fail to get exif info", e);
                page.sharpnessValues.add(Integer.valueOf(0));
            }
        }
        else
        {
            page.sharpnessValues.add(Integer.valueOf(getFileSizeKb(path)));
        }
    }
    
    /**
     * Forwards to updateCaptureButton.
     */
    static void enableCaptureButton(BurstMainPage page, boolean enable)
    {
        page.updateCaptureButton(enable);
    }
    
    /**
     * Returns false when the task is null or a worker was already made; onBackPressed then
     * dismisses the dialog it opened for this task.
     */
    protected final boolean startWorkerThread(Runnable task)
    {
        if (task != null && workerThread == null)
        {
            workerThread = new Thread(task, "thread-burst-worker");
            workerThread.start();
            Log.v(TAG, "processingWorkerThread run=" + task.getClass().toString());
            return true;
        }
        return false;
    }
    
    protected View.OnTouchListener leftTouchListener = new ShutterTouchListener(this);
    protected View.OnTouchListener centerTouchListener = new SecondaryButtonTouchListener(this);
    protected View.OnTouchListener rightTouchListener = new ButtonTouchListener(this);
    
    /**
     * Posts what 100 to uiHandler, the same message finishAndNotify sends.
     */
    protected final void sendUpdateMessage()
    {
        Message msg = new Message();
        msg.what = 100;
        uiHandler.sendMessage(msg);
    }
    
    protected void onDataUpdated(boolean needInvalidate,
            int min,
            int get_range_min,
            int max,
            int get_range_max,
            Bundle newImage)
    {
    }
    
    protected BurstCallback burstCallback = new NoopListener(this);
    
    /**
     * Overridable factory; it reads burstView, imageGroup, currentImagePath and pageIndex at call
     * time, so initPages sets the last three before calling it.
     */
    protected BurstController2 createBurstController()
    {
        return new BurstController2(activity, this, burstView, imageGroup, currentImagePath, pageIndex);
    }
    
    protected void onPostInit()
    {
    }
    
    protected void onPreDestroy()
    {
    }
    
    /** Hook run when a finger touches the picture, at view coordinates x, y. */
    public void onTouchPoint(float x, float y)
    {
    }
    
    /** Hook run when the page's pictures changed and its controls need a redraw. */
    protected void postPageUpdate()
    {
    }
    
    /** Hook run when all pictures were checked or unchecked; option tells which. */
    protected void onCheckAllChanged(int option)
    {
    }
    
    /** Called with the bounds of every layout pass of the page's GL view. */
    protected void onLayoutChanged(boolean changed, int left, int top, int right, int bottom, Bundle data)
    {
    }
    
    /** Redraws the pictures around the current one, e.g. after a rotation. */
    final void refreshImages()
    {
        if (burstView != null)
        {
            for (int i = -1; i <= 1; i++)
            {
                burstView.reloadSlot(i);
            }
        }
    }
    
    /**
     * Leaves the page once its work is done: the checked pictures are registered with the media
     * store and the caller gets RESULT_OK when there were any; the page closes on the UI thread.
     */
    protected void finishAndCleanup()
    {
        ArrayList<ContentValues> valueList = new ArrayList<ContentValues>();
        // Index i is shared by imageGroup.images and imagePaths, so both lists must hold the same
        // pictures in the same order.
        for (int i = 0; i < imageGroup.images.size(); i++)
        {
            // Unchecked pictures and checked ones whose file is gone both give null and are
            // skipped.
            ContentValues values = imageGroup.getImage(i).isChecked() ? createMediaValues(new File(imagePaths.get(i).toString())) : null;
            if (values != null)
            {
                valueList.add(values);
            }
        }
        // The caller gets RESULT_OK only when at least one row was inserted; finishAndNotify runs
        // either way.
        if (!valueList.isEmpty())
        {
            activity.getContentResolver().bulkInsert(mediaUri, valueList.toArray(new ContentValues[valueList.size()]));
            setResult(Activity.RESULT_OK, null);
        }
        finishAndNotify();
    }
    
    /** Called once the current picture is shown fitted in the centre of the view. */
    protected void onDisplayReady()
    {
    }
    
    public final Activity getActivity()
    {
        return activity;
    }

    /**
     * Needs burstView from initFilmStrip and a filled imagePaths, since it reads the entry at
     * pageIndex; without a view the activity is finished instead.
     */
    protected void initPages() {
        if (this.burstView != null) {
            currentImagePath = imagePaths.get(pageIndex);
            imageGroup = new BurstImageGroup(ImageKey.fromPath(mUtils.getImagePrefixPath()), activity, this.imagePaths);
            BurstController2 model = createBurstController();
            burstController = model;
            burstView.setDataSource(burstController);
            // The callback is attached after the view has its data source, so it is wired to a
            // controller that is already connected.
            model.setCallback(getCallback());
        } else {
            Log.v(TAG, "main page, page, initFilePathModel failed, closing");
            activity.finish();
        }
    }

    protected void initFilmStrip() {
        // Creates the view once; later calls leave the existing one.
        if (this.burstView == null) {
            this.burstView = new BurstView(this.activity, this);
            this.burstView.setListener(this);
            this.rootComponent.addComponent(this.burstView);
        }
    }

    protected void initIndexBar() {
        Log.v(TAG, "main page, initIndexBar");
        if (this.indexBar == null) {
            // Looked up in the activity layout, so either view is null when absent.
            this.indexBar = (LinearLayout) this.activity.findViewById(R.id.index_bar);
            this.indexText = (TextView) this.activity.findViewById(R.id.index_text);
            if (this.indexText != null) {
                // Example: ten pictures give "1 / 10".
                this.indexText.setText("1 / " + this.imagePaths.size());
            }
        }
    }

    protected void initBurstButtonBar() {
        Log.v(TAG, "main page, initBurstButtonBar");
        if (this.burstButtonBar == null) {
            // Inflated with no parent; onResume attaches it to the activity window.
            this.burstButtonBar = (HorizontalScrollView) ((LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.burst_button_bar, null, false);
            this.buttonBarAttached = false;
            this.buttonLeft = (LinearLayout) this.burstButtonBar.findViewById(R.id.button_burst_left);
            this.buttonLeft.setOnTouchListener(this.leftTouchListener);
            this.buttonCenter = (LinearLayout) this.burstButtonBar.findViewById(R.id.button_burst_center);
            this.buttonCenter.setOnTouchListener(this.centerTouchListener);
            this.buttonRight = (LinearLayout) this.burstButtonBar.findViewById(R.id.button_burst_right);
            this.buttonRight.setOnTouchListener(this.rightTouchListener);
            this.leftLabel = (TextView) this.burstButtonBar.findViewById(R.id.text_shutter);
            this.centerLabel = (TextView) this.burstButtonBar.findViewById(R.id.switch_ascending);
            this.countText = (TextView) this.burstButtonBar.findViewById(R.id.confirm_button);
            String strConfirm = this.activity.getString(R.string.action_confirm);
            // Starts as the confirm text followed by "(0)"; updateButtonBar later shows
            // selectedIndex there.
            this.countText.setText(new StringBuilder(String.valueOf(strConfirm)).append("(0)").toString());
            
            layoutButtons();
        }
    }
    
    /**
     * Splits the display width evenly among the buttons that exist, after the margins between
     * them. Example: width 1080, three buttons, margin 12 gives (1080 - 2 * 12) / 3 + 1 = 353
     * pixels each. All buttons share one LayoutParams.
     */
    protected final void layoutButtons()
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int w = size.x;
        int buttonCount = 0;
        if(buttonLeft != null) buttonCount += 1;
        if(buttonCenter != null) buttonCount += 1;
        if(buttonRight != null) buttonCount += 1;
        
        int remain = buttonCount - 1;
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.burst_button_margin);
        activity.getResources().getDimensionPixelSize(2131361996);
        int height = activity.getResources().getDimensionPixelSize(R.dimen.burst_button_height);
        w = (w - remain * margin) / buttonCount + 1;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, height);
        if(buttonLeft != null) buttonLeft.setLayoutParams(layoutParams);
        if(buttonCenter != null) buttonCenter.setLayoutParams(layoutParams);
        if(buttonRight != null) buttonRight.setLayoutParams(layoutParams);
    }

    /**
     * Refreshes all three labels from mUtils, isSortAscending and selectedIndex; it does nothing
     * before the bar is inflated.
     */
    private void updateButtonBar() {
        String confirm = null;
        if (this.burstButtonBar != null) {
            if (this.mUtils.shouldShowHint() && this.leftLabel != null) {
                if (mUtils.isTimelineView()) {
                    this.leftLabel.setText(R.string.quick_view);
                } else {
                    this.leftLabel.setText(R.string.capture);
                }
            } else {
                // Outside hint mode only the colour of the left label changes, not its text.
                this.leftLabel.setTextColor(-7829368);
            }
            if (this.isSortAscending) {
                this.centerLabel.setText(R.string.capture_sort_sharpest);
            } else {
                this.centerLabel.setText(R.string.capture_sort_timeline);
            }
            confirm = this.activity.getString(R.string.action_confirm);
            // Example: selectedIndex 3 shows the confirm text followed by "(3)".
            this.countText.setText(confirm + "(" + this.selectedIndex + ")");
        }
    }
    
    @Override
    final void initialize(AbstractGalleryActivity activity, Bundle data)
    {
        // mUtils is fetched here and nearly every method below uses it, so initialize must
        // complete before onCreate.
        super.initialize(activity, data);
        mUtils = this.activity.getComponentProvider().getBurstUtils();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle data) {
        Log.v(TAG, "main page, AsusBurstPage,onCreate");
        this.orientation = this.activity.getResources().getConfiguration().orientation;
        screenLayout = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        Log.v(TAG, "main page, mOrientation=" + this.orientation);
        // Order matters: paths come first because initIndexBar prints their count and initPages
        // reads them; initFilmStrip must precede initPages, which needs burstView.
        this.getFilePathFromBundle();
        this.initFilmStrip();
        this.initIndexBar();
        this.initBurstButtonBar();
        this.initPages();
        this.onPostInit();
        this.registerCacheReceiver();
        // Built last, once the GL view tree is complete.
        this.filmStrip = new UiHandler(this, activity.getGLRoot());
    }
    
    /** Hook for pages that listen to the camera's image-cached broadcasts; called in onCreate. */
    protected void registerCacheReceiver()
    {
    }
    
    /** Called in onDestroy; undoes registerCacheReceiver. */
    protected void unregisterCacheReceiver()
    {
    }
    
    protected BurstCallback getCallback()
    {
        return burstCallback;
    }
    
    /**
     * Registers storageReceiver for mount and unmount of file URIs, then fills the path list.
     * Plain mode builds the names directly; hint mode runs sharpnessThread and waits for it.
     * Finally checkStorage may close the page.
     */
    private void getFilePathFromBundle()
    {
        Log.v(TAG, "main page, getFilePathFromBundle");
        IntentFilter ff = new IntentFilter("android.intent.action.MEDIA_UNMOUNTED");
        ff.addAction("android.intent.action.MEDIA_MOUNTED");
        ff.addDataScheme("file");
        activity.registerReceiver(storageReceiver, ff);
        
        String prefix = mUtils.getImagePrefixPath();
        
        if(!mUtils.shouldShowHint())
        {
            for(int index = 0; index < mUtils.getImageCount(); index++)
            {
                // %03d pads the 1-based number to three digits: with prefix P and three images the
                // names are P_001.jpg, P_002.jpg and P_003.jpg.
                String imageUriString = String.format("%s_%03d.jpg", prefix, (index + 1));
                currentImagePath = ImageKey.fromPath(imageUriString);
                imagePaths.add(currentImagePath);
            }
        }
        else
        {
            sharpnessThread.start();
            try
            {
                // Blocks the calling thread until the thread ends; an interrupt is only printed
                // and setup goes on.
                sharpnessThread.join();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            String imageUriString = String.format("%s_%03d.jpg", prefix, 1);
            currentImagePath = ImageKey.fromPath(imageUriString);
        }
        
        checkStorage();
    }
    
    /**
     * Integer division truncates, so a missing file or one under 1024 bytes gives 0; parseInt
     * throws NumberFormatException above Integer.MAX_VALUE KB.
     */
    static int getFileSizeKb(String name)
    {
        File file = new File(name);
        int size = 0;
        if(file.exists())
        {
            size = Integer.parseInt(String.valueOf(file.length() / 1024));
        }
        return size;
    }
    
    /**
     * Registered in getFilePathFromBundle and unregistered in onDestroy.
     */
    protected BroadcastReceiver storageReceiver = new StorageStateReceiver(this);
    
    /**
     * Pairs each image index with its score and sorts the pairs with ValueDescComparator. The
     * sorted keys are appended to sortedIndexes, and the first five also to topIndexes, so a burst
     * of three puts all three in both. Nothing is cleared first, so a second call appends the
     * indexes again.
     */
    protected void sortBurstIndexes()
    {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        for (int i = 0; i < imagePaths.size(); i++)
        {
            map.put(i, sharpnessValues.get(i));
        }
        List<Map.Entry<Integer, Integer>> keys = new ArrayList<Map.Entry<Integer, Integer>>(map.entrySet());
        Collections.sort(keys, new ValueDescComparator(this));
        for (int i = 0; i < keys.size(); i++)
        {
            Map.Entry<Integer, Integer> entry = keys.get(i);
            sortedIndexes.add(entry.getKey());
            if (i < 5)
            {
                topIndexes.add(entry.getKey());
            }
        }
        
    }
    
    /**
     * Passed 1 when toggleSortOrder clears isSortAscending and 0 when it sets it.
     */
    protected void onSortOrderChanged(int field)
    {
        selectedIndex = 0;
        
    }

    protected final void showConfirmDialog() {
        new AlertDialog.Builder(this.activity, dialogTheme)
                .setTitle(R.string.error_title)
                .setMessage(R.string.show_toast)
                .setPositiveButton(R.string.premiss_ok, new ClearCheckedClickListener(this))
                .setNegativeButton(R.string.premiss_cancel, new CountDownOkListener(this))
                .setOnCancelListener(new OnCancelDecrementListener(this)).show();
    }

    /**
     * Runs only when the slot changes. The printed position is pageIndex, except in hint mode
     * outside the timeline, where it is pageIndex's place in sortedIndexes. Example: sortedIndexes
     * [4, 0, 2] and pageIndex 0 give "2 / 3".
     */
    protected final void setCurrentSlot(BurstMediaItem slot) {
        if (this.currentSlot != slot) {
            this.currentSlot = slot;
            if (this.currentSlot != null && this.indexText != null) {
                int index = this.pageIndex;
                if (this.mUtils.shouldShowHint()) {
                    if (this.mUtils.isTimelineView()) {
                        index = this.pageIndex;
                    } else {
                        index = this.sortedIndexes.indexOf(this.pageIndex);
                    }
                }
                this.indexText.setText((index + 1) + " / " + this.imagePaths.size());
            }
        }
    }

    protected void showButtonBar() {
        if (!this.barVisible) {
            this.barVisible = true;
            if (this.indexBar != null) {
                this.indexBar.setVisibility(View.VISIBLE);
            }
            if (this.burstButtonBar != null) {
                this.burstButtonBar.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void hideButtonBar() {
        if (this.barVisible) {
            this.barVisible = false;
            if (this.indexBar != null) {
                this.indexBar.setVisibility(View.GONE);
            }
            if (this.burstButtonBar != null) {
                this.burstButtonBar.setVisibility(View.GONE);
            }
        }
    }

    public void onTapToggleBar() {
        toggleButtonBar();
    }

    protected final void toggleButtonBar() {
        if (this.barVisible) {
            hideButtonBar();
        } else {
            showButtonBar();
        }
    }

    @Override
    public void onUserInteraction() {
        showButtonBar();
    }

    public void onTapToggleBarAction() {
        onTapToggleBar();
    }

    @Override
    public void onUserInteractionBegin() {
    }

    public void onUserActivity() {
        showButtonBar();
    }
    
    /**
     * Post-increment compares the old count, so only the first press enters; unless isBackHandled
     * claims it, a wait dialog and toast appear and showProgressRunnable starts on the worker.
     */
    @Override
    protected void onBackPressed()
    {
        Log.v(TAG, "main page, onBackPressed");
        if(backPressCount++ == 0)
        {
            if (!isBackHandled())
            {
                waitDialog = showWaitDialog(activity, R.string.process_message);
                new BackPressToast(activity).show();
                if (!startWorkerThread(showProgressRunnable))
                {
                    // The worker slot was already used, so no task will close this dialog.
                    dismissDialog(waitDialog);
                }
            }
        }
        else
        {
            Log.v(TAG, "main page, mBackKeyPressed time =" + backPressCount);
            Log.e(TAG, "main page, onBackPressed more than once,return!");
        }
    }

    protected boolean isBackHandled()
    {
        return false;
    }
    
    @Override
    public final void onSingleTapConfirmed()
    {
        Log.v(TAG, "main page, onSingleTapConfirmed");
        // Taps before the controller has a current slot are ignored.
        if (burstController != null && burstController.getCurrentSlotInfo() != null)
        {
            onTapToggleBarAction();
        }
    }
    
    @Override
    public void onDoubleTap(float x, float y)
    {
        Log.v(TAG, "main page, onDoubleTap");
    }
    
    @Override
    public boolean onSelectionChanged(int slotIndex, int selected)
    {
        Log.v(TAG, "main page, onSelectionChanged,slotIndex=" + slotIndex);
        if(mUtils.shouldShowHint() && !mUtils.isTimelineView())
        {
            sortedIndexes.get(slotIndex);
        }
        // isSortAscending becomes true exactly when the selection count is 0.
        selectedIndex = selected;
        isSortAscending = selectedIndex == 0;
        updateButtonBar();
        burstController.setCurrentIndex(slotIndex);
        return true;
    }
    
    @Override
    protected final boolean showBarOnStart()
    {
        // Marks the bar visible from the start so the first toggle hides it.
        barVisible = true;
        return true;
    }
    
    public final Handler getHandler()
    {
        return uiHandler;
    }
    
    /**
     * The left button is enabled only when enable is true and hint mode is on; leftLabel comes
     * from the same bar as buttonLeft, so it is set whenever buttonLeft is.
     */
    final void updateCaptureButton(boolean enable)
    {
        if (buttonLeft != null)
        {
            if (enable && mUtils.shouldShowHint())
            {
                leftLabel.setTextColor(-1);
                buttonLeft.setEnabled(true);
            }
            else
            {
                leftLabel.setTextColor(-2130706433);
                buttonLeft.setEnabled(false);
            }
        }
    }
    
    /**
     * Each call flips the flag and reports the new state to onSortOrderChanged.
     */
    protected final void toggleSortOrder()
    {
        if (isSortAscending)
        {
            isSortAscending = false;
            onSortOrderChanged(1);
        }
        else
        {
            isSortAscending = true;
            onSortOrderChanged(0);
        }
    }
    
    protected void onBeforeSortRefresh()
    {
    }
    
    @Override
    protected void onConfigurationChanged(Configuration config)
    {
        Log.v(TAG, "main page, onConfigurationChanged");
        // Only portrait and landscape trigger rotation handling and relayout; orientation and
        // screenLayout are refreshed from resources in every case.
        if (config.orientation == 1)
        {
            handleRotation(config);
            rootComponent.requestLayout();
        }
        else if (config.orientation == 2)
        {
            handleRotation(config);
            rootComponent.requestLayout();
        }
        
        orientation = activity.getResources().getConfiguration().orientation;
        screenLayout = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
    
    protected void onRotationHandled()
    {
    }
    
    /**
     * isRotating is true only when the new orientation differs from the stored one; other values
     * leave both fields unchanged.
     */
    private void handleRotation(Configuration config)
    {
        Log.d(TAG, "main page, onRotate,PhotoPage.sDeviceOrientation=" + orientation);
        
        Log.d(TAG, "main page, onRotate,config.orientation=" + config.orientation);
        if (config.orientation == 1)
        {
            isRotating = orientation != 1;
            orientation = 1;
        }
        else if (config.orientation == 2)
        {
            isRotating = orientation != 2;
            orientation = 2;
        }
        
        Log.e(TAG, "main page, onRotate,isRotation=" + isRotating);
    }
    
    public final boolean isLandscape()
    {
        return orientation == 2;
    }
    
    public final boolean isReverseLandscape()
    {
        // Rotations of 180 and 270 degrees count as reversed.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        return (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270);
    }
    
    public final boolean isXLargeScreen()
    {
        if (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
            return true;
        }
        return false;
    }
    
    /**
     * The four listed device types get 270, and so does any screen that is not extra large.
     * Example: another type on an extra-large screen gets 0.
     */
    public final int getRotationBase() {
        int base = 0;
        switch (Utility.getDeviceType()) {
            case D_Z300CL :
            case D_Z300C :
            case D_Z580C :
            case D_ZT581KL :
                base = 270;
                break;
        }
        if (!isXLargeScreen()) {
            base = 270;
        }
        return base;
    }

    /**
     * Only device types outside the list on extra-large screens get 90. Together with
     * getRotationBase: listed types 270 plus 0, other extra-large screens 0 plus 90, all others
     * 270 plus 0.
     */
    public final int getRotationDelta() {
        int delta = 0;
        switch (Utility.getDeviceType()) {
            case D_Z300CL :
            case D_Z300C :
            case D_Z580C :
            case D_ZT581KL :
                break;
            default :
                if (isXLargeScreen()) {
                    delta = 90;
                }
                break;
        }
        return delta;
    }

    protected void showDiscardDialog() {
        new AlertDialog.Builder(this.activity, dialogTheme)
                .setTitle(R.string.error_title)
                .setMessage(R.string.asus_burst_picture_mode_gesture_info)
                .setPositiveButton(17039370, new ApplyPhotoClickListener(this))
                .setNegativeButton(R.string.premiss_cancel, new CountDownButtonListener(this))
                .setOnCancelListener(new CountDownCancelListener(this)).show();
    }

    /**
     * The preference is read on each call and defaults to true. When it is set, the dialog with
     * its checkbox is shown; otherwise saveRunnable goes to the worker, at most once per page.
     */
    protected final void showSaveDialog() {
        View burstCheckView = View.inflate(this.activity, R.layout.burst_check_layout, null);
        ((CheckBox) burstCheckView.findViewById(R.id.burst_checkbox)).setOnCheckedChangeListener(new SaveDialogCheckListener(this));
        if (Boolean.valueOf(this.activity.getSharedPreferences("com.teltario.camera.burst.checkbox_setting", Context.MODE_PRIVATE)
                .getBoolean("SHOW_SAVE_DIALOG", true)).booleanValue()) {
            new AlertDialog.Builder(this.activity, dialogTheme).setTitle(R.string.action_confirm)
                    .setMessage(R.string.save_message).setView(burstCheckView)
                    .setPositiveButton(17039370, new PositiveClickListener(this))
                    .setNegativeButton(17039360, new NegativeClickListener(this))
                    .setOnCancelListener(new DismissCancelListener(this)).show();
        } else if (this.showSaveDialog) {
            this.showSaveDialog = false;
            this.startWorkerThread(this.saveRunnable);
        }
    }

    @Override
    public void onPause() {
        Log.v(TAG, "main page, onPause");
        super.onPause();
        this.isActive = false;
        this.selectedIndex = 0;
        // Pending what-1 messages are dropped so none is handled while the page is paused.
        this.burstView.pause();
        this.burstController.pause();
        this.mHandler.removeMessages(1);
    }

    @Override
    protected void onResume()
    {
        Log.v(TAG, "main page, onResume");
        super.onResume();
        // The capture button starts disabled on every resume.
        updateCaptureButton(false);
        
        isActive = true;
        // The content pane is set again on each resume, before the controller and view resume.
        setContentPane(rootComponent);
        burstController.resume();
        burstView.resume();
        if(burstButtonBar != null && !buttonBarAttached)
        {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            activity.addContentView(burstButtonBar, params);
            buttonBarAttached = true;
        }
        // The frames of a normal burst are chosen on the circle bar; the time-shift pages build their own.
        if (controlBar == null && mUtils.isNormalCapture())
        {
            controlBar = new CircleBarController(activity, this, imageGroup);
            controlBar.setSelectionListener(this);
        }
        // Runs last so the labels reflect the state restored above.
        updateButtonBar();
    }
   
    @Override
    protected void onDestroy()
    {
        Log.v(TAG, "main page, onDestroy");
        onPreDestroy();
        super.onDestroy();
        
        Log.v(TAG, "main page,  isRegularDestory=" + isRegularDestroy);

        // A page closed without finishAndNotify or saveAllFiles, and not on the isDdsScreen case,
        // runs saveAllThread and blocks until it ends.
        if(!isRegularDestroy && !BurstHelper.isDdsScreen(activity))
        {
            try
            {
                saveAllThread.start();
                if(saveAllThread.isAlive())
                {
                    saveAllThread.join();
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            if(workerThread != null)
            {
                if(workerThread.isAlive())
                {
                    Log.v(TAG, "waitForWorkerThread enter wait");
                    // Waits at most two seconds for the worker, then goes on tearing down.
                    workerThread.join(2000);
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "waitForWorkerThread error", e);
        }
        dismissDialog(waitDialog);
        
        // The lists are cleared before the view and controller are released; sharpnessValues is
        // left as it is.
        imagePaths.clear();
        sortedIndexes.clear();
        topIndexes.clear();

        burstView.onDispatch();
        burstView = null;
        
        imageGroup = null;
        if(burstController != null)
            burstController.onDispatch();
        burstController = null;
        
        unregisterCacheReceiver();
        try
        {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; any such exception is ignored here.
            activity.unregisterReceiver(storageReceiver);
        }
        catch (Exception e)
        {
        }
        
        // Empties the shared bitmap pool after the view and controller are gone.
        BurstBitmapPool.getInstance().clear();
    }
    
    public final void refreshAfterSortChange()
    {
        onBeforeSortRefresh();
        updateButtonBar();
    }
    
    /** The left button switches the album between the timeline and the best shots. */
    final void onShutterRelease()
    {
        // Each call flips between the timeline and best-shot album views.
        mUtils.setAlbumView(mUtils.isTimelineView() ? BurstUtils.AlbumView.BESTSHOT : BurstUtils.AlbumView.TIMELINE);
        updateButtonBar();
    }
    
    public final void toggleSortAndRefresh()
    {
        toggleSortOrder();
        updateButtonBar();
    }

    public void showQuitDialog() {
        new AlertDialog.Builder(this.activity, dialogTheme).setTitle(R.string.app_name)
                .setMessage(R.string.burst_exit_message)
                .setPositiveButton(17039370, new SaveClickListener(this))
                .setNegativeButton(17039360, new DismissClickListener(this))
                .setOnCancelListener(new DismissOnCancelListener(this)).show();
    }
    
    /**
     * Also reached from checkStorage when the burst folder is missing.
     */
    protected void cancelAndFinish()
    {
        cancelled = true;
        dismissDialog(waitDialog);
        activity.finish();
    }
    
    /**
     * Always shows process_message whatever resId is, and asks createWaitDialog to pause the
     * controller.
     */
    public final AlertDialog showWaitDialog(Context context, int resId)
    {
        return createWaitDialog(context, R.string.process_message, true);
    }
    
    /**
     * Returns null for a null context. It uses the custom progress layout when it inflates, and a
     * ProgressDialog otherwise. Neither can be dismissed by the user, and the controller is paused
     * when pause is true.
     */
    public final AlertDialog createWaitDialog(Context context, int resId, boolean pause)
    {
        AlertDialog dialog = null;
        if (context != null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.progress_dialog, null);
            if (view != null)
            {
                TextView text = (TextView) view.findViewById(R.id.progress_message);
                if (text != null)
                {
                    text.setText(context.getString(resId));
                }
                ProgressBar ProgressBar = (ProgressBar) view.findViewById(R.id.progress_movingbar);
                if (ProgressBar != null)
                {
                    ProgressBar.setIndeterminate(true);
                }
                dialog = new AlertDialog.Builder(context, R.style.dialog).create();
                dialog.setCancelable(false);
                dialog.show();
                dialog.addContentView(view, new ViewGroup.LayoutParams(-2, -2));
            }
            else
            {
                dialog = new ProgressDialog(context);
                dialog.setMessage(context.getString(resId));
                ((ProgressDialog) dialog).setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.show();
            }
            Log.d(TAG, "main page, showWaitAlertDialog");
            if (burstController != null && pause)
            {
                Log.d(TAG, "main page, showWaitAlertDialog pause model");
                burstController.pause();
            }
        }
        return dialog;
    }
    
    static void dismissDialog(AlertDialog dialog)
    {
        if(dialog != null)
        {
            dialog.dismiss();
        }
    }
    
    /**
     * Polls every 500 ms until the file of the last path exists, which is taken as a sign that all
     * frames are written. It allows 30 tries (about 15 s) off the UI thread and 6 (about 3 s) on
     * it. It returns false when the limit is reached; it returns true when the file appears, on
     * cancel, and when storage is missing, in which case checkStorage has already closed the page.
     */
    boolean waitForImageAllReady()
    {
        boolean ready = false;
        boolean inUIThread = Looper.myLooper() == Looper.getMainLooper();
        int count = 0;
        int ms = 500;
        int limit = 30;
        
        if(inUIThread)
        {
            limit = 6;
        }
        
        while(!ready && !cancelled)
        {
            if(imagePaths != null)
            {
                int size = imagePaths.size();
                if(size > 0)
                {
                    ready = new File(imagePaths.get(size - 1).toString()).exists();
                    Log.d(TAG, "main page, waitForImageAllReady, path=" + imagePaths.get(size - 1).toString() + " ready=" + ready);

                    if(!ready)
                    {
                        try
                        {
                            Thread.sleep(ms);
                        }
                        catch (Exception e)
                        {
                        }
                    }

                    count += 1;
                    if(count >= limit)
                    {
                        Log.d(TAG, "main page, waitForImageAllReady, folder not found reach limit=" + mUtils.getImagePrefixPath());
                        return false;
                    }
                    
                    if(!checkStorage())
                    {
                        Log.d(TAG, "main page, waitForImageAllReady, folder not found=" + mUtils.getImagePrefixPath());
                        return true;
                    }
                }
                else
                {
                    // An empty list sleeps and counts toward the same limit.
                    try
                    {
                        Thread.sleep(ms);
                    }
                    catch (Exception e)
                    {
                    }
                    count += 1;
                    if(count >= limit)
                    {
                        return false;
                    }
                }
            }
        }
        
        return true;
    }
    
    /**
     * True only when the burst folder exists and is a directory; any exception counts as
     * unavailable.
     */
    private boolean isStorageAvailable()
    {
        try
        {
            File file = new File(mUtils.getBurstFolder());
            if(file.exists())
            {
                boolean isDirectory = file.isDirectory();
                return isDirectory;
            }     
        }
        catch (Exception e)
        {
            return false;
        }
        
        return false;
    }
    
    /**
     * On failure it also closes the page, so a false result means callers should stop.
     */
    final boolean checkStorage()
    {
        // check storage
        if (!isStorageAvailable())
        {
            Log.v(TAG, "main page, checkStorage storage not found=" + mUtils.getBurstFolder());
            cancelAndFinish();
            return false;
        }
        return true;
    }
    
    /**
     * A null path or a missing file is a no-op; the result of delete is not checked.
     */
    protected static void deleteFile(String path)
    {
        if(path != null)
        {
            File file = new File(path);
            if(file.exists())
            {
                file.delete();
            }
        }
    }
    
    protected void finishAndNotify()
    {
        // Set before posting so onDestroy skips saveAllThread.
        isRegularDestroy = true;

        Message msg = new Message();
        msg.what = 100;
        uiHandler.sendMessage(msg);
    }
    
    /**
     * Returns null for a missing file. Date, MIME type, location and orientation come from mUtils,
     * so every file of a burst gets the same values; _size is in bytes.
     */
    protected final ContentValues createMediaValues(File file)
    {
        if(!file.exists())
        {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("title", file.getName());
        values.put("_display_name", file.getName());
        values.put("datetaken", Long.valueOf(mUtils.getDateTaken()));
        values.put("mime_type", mUtils.getMimeType());
        values.put("latitude", Double.valueOf(mUtils.getLatitude()));
        values.put("longitude", Double.valueOf(mUtils.getLongitude()));
        values.put("orientation", Integer.valueOf(mUtils.getImageOrientation()));
        values.put("_data", file.getPath());
        values.put("_size", Long.valueOf(file.length()));
        return values;
    }

    /**
     * Registers every existing picture file of the burst, not just the checked ones, with one
     * bulkInsert. After a wait timeout the page is finished but control still reaches the storage
     * check, which returns early when the folder is gone.
     */
    protected final void saveAllFiles(boolean closePageWhenFinished) {
        if(!waitForImageAllReady())
        {
            dismissDialog(waitDialog);
            activity.finish();
        }
        
        if(!checkStorage())
        {
            Log.w(TAG, "main page, mSaveAllFileTask run storage not exist=" + mUtils.getBurstFolder());
            return;
        }
        
        try
        {
            // Set before inserting so onDestroy will not start saveAllThread as well.
            isRegularDestroy = true;
            ArrayList<ContentValues> valueList = new ArrayList<ContentValues>(imagePaths.size());
            for (int i = 0; i < imagePaths.size(); i++)
            {
                ContentValues values = createMediaValues(new File(imagePaths.get(i).toString()));
                
                if(values != null)
                {
                    valueList.add(values);
                }
            }
            
            ContentValues[] valueArray = new ContentValues[valueList.size()];
            valueList.toArray(valueArray);
            
            long time = System.currentTimeMillis();
            Log.w(TAG, "main page, registerBurstImage bulkInsert start");
            int count = activity.getContentResolver().bulkInsert(mediaUri, valueArray);
            long diff = System.currentTimeMillis() - time;
            Log.w(TAG, "main page, registerBurstImage bulkInsert result=" + count + ", time consumed=" + diff);

            // Posts what 101 to uiHandler only when the caller asked to close the page.
            if (closePageWhenFinished)
            {
                Log.w(TAG, "main page, registerBurstImage bulkInsert nofity finished");
                Message message = new Message();
                message.what = 101;
                uiHandler.sendMessage(message);
            }
            
            dismissDialog(waitDialog);
        }
        catch (Exception e)
        {
            Log.v(TAG, "main page, mSaveAllFileTask run bulkInsert failed", e);
            dismissDialog(waitDialog);
            // A failed insert still closes the page when closing was requested.
            if (closePageWhenFinished)
            {
                activity.finish();
            }
        }
    }
}
