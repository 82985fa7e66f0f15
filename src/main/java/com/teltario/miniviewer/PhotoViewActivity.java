/*
 * Shows photos and videos in a PhotoViewPager that pages through the shared, reference-counted
 * PhotoCursor held by PreloadManager, while plugins and a ViewStateController draw indicators and
 * buttons for the current item. onCreate picks the theme and layout; the rest waits for window
 * focus, where initialize builds plugins, reads intent and saved state and starts preloading once,
 * then runs a once-per-resume refresh. Cursor changes reach updateAdapterContent through
 * EventHandler; it swaps cursors and calls setViewActivated, which copies the item's details into
 * static current* fields. setFullScreen keeps bars, system UI and page listeners in step, and the
 * buttons hand work to other apps by intent.
 */
package com.teltario.miniviewer;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.miniviewer.adapter.PhotoPagerAdapter;
import com.teltario.miniviewer.data.PhotoCursor;
import com.teltario.miniviewer.fab.FloatingActionButton;
import com.teltario.miniviewer.helper.AppHelper;
import com.teltario.miniviewer.loader.PhotoBitmapLoader;
import com.teltario.miniviewer.plugin.BrightnessManager;
import com.teltario.miniviewer.plugin.FavoritePlugin;
import com.teltario.miniviewer.plugin.LaunchStateManager;
import com.teltario.miniviewer.plugin.OrientationMonitor;
import com.teltario.miniviewer.plugin.PanoramaPlugin;
import com.teltario.miniviewer.plugin.PhotoTransitionManager;
import com.teltario.miniviewer.plugin.PhotoViewZenUI40;
import com.teltario.miniviewer.plugin.PhotoViewZenUI50;
import com.teltario.miniviewer.plugin.PhotoViewZenUI60;
import com.teltario.miniviewer.plugin.RawIconPlugin;
import com.teltario.miniviewer.plugin.SlowMotionPlugin;
import com.teltario.miniviewer.plugin.ViewStateController;
import com.teltario.miniviewer.plugin.burst.BurstModePlugin;
import com.teltario.miniviewer.plugin.nightmode.NightModePlugin;
import com.teltario.miniviewer.plugin.refocus.RefocusPlugin;
import com.teltario.miniviewer.theme.ThemeColors;
import com.teltario.miniviewer.theme.ThemeUtils;
import com.teltario.miniviewer.util.BitmapCache;
import com.teltario.miniviewer.util.DeviceConfig;
import com.teltario.miniviewer.util.DisplayMetricsHandler;
import com.teltario.miniviewer.util.FileUtils;
import com.teltario.miniviewer.util.RogUtils;
import com.teltario.miniviewer.util.UriOpener;
import com.teltario.miniviewer.util.Utils;
import com.teltario.miniviewer.views.CustomImageView;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PhotoViewActivity extends android.support.v4.app.FragmentActivity
        implements PhotoViewCallbacks, PhotoViewController.ActivityInterface {
    protected static final String TAG = "MiniViewer";
    /**
     * Preference file and key that remember whether the slow-motion share warning should be
     * skipped; shouldSkipSlowMotionDialog reads the flag and saveSkipShareDialog writes it.
     */
    protected static final String SHARE_PREFERENCES_KEY = "miniviewer_sharedpreference";
    protected static final String SHARE_SLOWMOTION_SKIP_DIALOG_KEY = "slowmotion_share_skip_dialog";
    /**
     * Prefixes tested with startsWith against MIME types, so "video/mp4" counts as video and any
     * type starting with "image" counts as an image.
     */
    protected static final String TYPE_IMAGE = "image";
    protected static final String TYPE_VIDEO = "video";
    /**
     * Intent extra read in onCreate with a default of 1; in secure mode enableOrientationSensor
     * writes this value back into the system auto-rotate setting.
     */
    protected static final String AUTO_ROTATE_VALUE = "autoRotate_value";
    /**
     * Keys under which onSaveInstanceState stores pager and bar state; initialize reads all five
     * back on first entry, and onRestoreInstanceState reads the full-screen flag again.
     */
    private static final String BUNDLE_KEY_CURRENT_URI = "com.google.android.apps.plus."
            + "PhotoViewFragment.CURRENT_URI";
    private static final String BUNDLE_KEY_CURRENT_INDEX = "com.google.android.apps.plus."
            + "PhotoViewFragment.CURRENT_INDEX";
    private static final String BUNDLE_KEY_FULLSCREEN = "com.google.android.apps.plus."
            + "PhotoViewFragment.FULLSCREEN";
    private static final String BUNDLE_KEY_ACTIONBARTITLE = "com.google.android.apps.plus."
            + "PhotoViewFragment.ACTIONBARTITLE";
    private static final String BUNDLE_KEY_SCALEANIMATIONFINISHED = "com.google.android.apps.plus."
            + "PhotoViewFragment.SCALEANIMATIONFINISHED";

    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult. mRequestCode keeps
     * only the video player's code until doResumeFunction consumes it, and -1 means nothing is
     * pending.
     */
    private static final int REQUEST_CODE_EMPTY = -1;
    private static final int REQUEST_CODE_EDIT = 101;
    private static final int REQUEST_CODE_PERMISSION = 102;
    private static final int REQUEST_CODE_PERMISSION_WRITESETTING = 103;
    private static final int REQUEST_CODE_FAVORITE_MODE = 104;
    private static final int REQUEST_CODE_VIDEO_REVIEW = 105;
    private static final int REQUEST_CODE_IMAGE_INFO = 106;
    private static final int REQUEST_CODE_REFOCUS = 107;
    private static final int REQUEST_CODE_BURST_MODE = 109;

    /**
     * Message codes for EventHandler: the first makes it run updateAdapterContent, the second is
     * sent by delete() when no row was removed and dismisses the controller's dialog.
     */
    private static final int EVENT_UPDATE_PHOTO_ADAPTER = 501;
    private static final int EVENT_DELETE_FAIL = 502;

    /**
     * Per-app heap limit in megabytes from ActivityManager.getMemoryClass, set in initialize;
     * being static it keeps its last value across activity instances.
     */
    public static int memoryClassMb;
    /**
     * Details of the item on screen, filled by setViewActivated from the cursor row. They are
     * static, so every instance of this activity shares them; currentPhotoUri is also rewritten
     * from PreloadManager by updateAdapterContent and syncCurrentPhotoFromPreloadService.
     */
    static String currentPhotoUri;
    private static String currentOrientation;
    private static String currentFolderPath;
    private static String currentPath;
    private static String currentDateAdded;
    private static String currentSize;
    static String currentMimeType;
    private static String currentBucketName;
    private static String currentBucketId;
    private static String currentId;
    private static String currentHeight;
    private static String currentWidth;
    protected static String currentName;
    private static String currentStorageRoot;
    private static final String[] projectionColumns = {"_id", "_data", "_display_name", "bucket_id",
            "bucket_display_name"};
    /**
     * Set in initialize from FileUtils.isWritable on PreloadManager's file path, but only when the
     * intent carries data; being static, a launch without data keeps whatever value an earlier
     * instance left.
     */
    public static boolean isReadOnly = false;
    Animation showAnimation;
    protected String actionBarTitle;
    Animation hideAnimation;
    /**
     * Restored from saved state; together with isScaleUpAnimation it decides whether initialize
     * shows the background image at once.
     */
    private boolean isScaleAnimationFinished;
    /**
     * Set from the scale_up_animation extra together with the thumbnail's on-screen rectangle in
     * start*; the back key then shrinks the page back into that rectangle in
     * playScaleExitAnimation.
     */
    protected boolean isScaleUpAnimation;
    protected int startX;
    protected int startY;
    protected int startWidth;
    protected int startHeight;
    /**
     * True when LaunchStateManager reports a full-screen launch for the intent data; it becomes
     * the starting full-screen state when there is no saved state.
     */
    protected boolean isSecureSource;
    private long reenterFullscreenDelay;
    private MenuItem setAsItem;
    private View loadingPanel;
    ImageButton shareButton;
    ImageButton deleteButton;
    FloatingActionButton zenCircleFab;
    ImageButton editButton;
    ImageButton beautyButton;
    ImageButton infoButton;
    ImageButton burstButton;
    LinearLayout shareButtonLayout;
    LinearLayout deleteButtonLayout;
    LinearLayout editButtonLayout;
    private View processingView;
    LinearLayout beautyButtonLayout;
    LinearLayout infoButtonLayout;
    Bundle savedInstanceState;
    TextView shareTextView;
    TextView deleteTextView;
    TextView editTextView;
    TextView beautyTextView;
    TextView infoTextView;
    private View buttonBar;
    View detailRootView;
    private PhotoViewActivity mActivity;
    protected PhotoPagerAdapter mAdapter;
    private PhotoViewController mController;
    private Menu mMenu;
    private String[] mProjection;
    protected View mRootView;
    View actionBarBackground;
    /**
     * Height of the detail row as inflated, captured before updateLayoutByInsets edits its layout
     * params, so each layout pass adds the bottom inset to the base height rather than to an
     * already enlarged one.
     */
    private int detailRootHeight;
    int bottomBarColor;
    protected CustomImageView backgroundImage;
    protected PhotoViewPager mViewPager;
    protected ImageView temporaryImage;
    protected boolean fullScreen;
    Menu optionsMenu;
    private Runnable fullScreenRunnable;
    /**
     * Pager position of the current item; -1 until the intent, saved state or PreloadManager
     * supplies one, and reset to 0 wherever PreloadManager reports -1.
     */
    int currentIndex = -1;
    /**
     * Row count of the adapter's cursor, -1 until the first updateAdapterContent; it is the total
     * shown in the action bar title.
     */
    protected int totalCount = -1;
    /**
     * Page fragments' screen listeners keyed by page position (an autoboxed Integer), so each
     * position holds at most one listener; the map is raw, so every loop casts its values.
     */
    private final Map mScreenListeners = new HashMap<>();
    /**
     * Listeners told about cursor swaps and position changes; adding, removing and both notify
     * methods synchronize on the activity, so the set is not changed while it is being iterated.
     */
    private final Set mCursorListeners = new HashSet<>();
    /**
     * True from construction and from onPause until doResumeFunction runs; while it is true
     * updateAdapterContent only marks needsRefresh and returns.
     */
    protected boolean isPaused = true;
    /**
     * Set when an adapter update was skipped while paused; it forces the next updateAdapterContent
     * to rebuild even for the same cursor, and onResume uses it to clear isPaused early.
     */
    protected boolean needsRefresh = false;
    /**
     * Set when the window gains focus before the activity has resumed; refreshIfPending then runs
     * the deferred updateAdapterContent.
     */
    protected boolean pendingCursorUpdate = false;
    /**
     * Becomes true the first time a loader reports a finished load and false again in onDestroy;
     * page selection, background fading and transition handling all wait for it.
     */
    private boolean isReady = false;
    protected boolean showOnEnter = true;
    protected boolean slideEnabled = true;
    protected boolean fadeEnabled = true;
    protected boolean zoomEnabled = true;
    protected boolean rotateEnabled = true;
    protected boolean scaleEnabled = true;
    /**
     * Computed once from the two flags above when the object is built, both true, so bars animate;
     * changing slideEnabled or fadeEnabled later does not change it.
     */
    protected boolean animateBars = slideEnabled | fadeEnabled;
    protected boolean isVideo = false;
    protected boolean isSlowMotion = false;
    protected boolean isRawFile = false;
    private boolean isSlowMotionEnabled = false;
    /**
     * Root background color while in full screen (see setBackgroundByFullScreen); onCreate
     * replaces this default with Utils.getFullScreenBackgroundColor when Utils.isZenUI6() is true.
     */
    int pendingFlags = -16777216;
    /**
     * Color for the action bar, button bar and bars under Utils.isZenUI6(); onCreate replaces this
     * default with Utils.getBarColor before any view is styled.
     */
    private int lightBackgroundColor = 2631720;
    /**
     * Chosen in initialize by UI variant and shared with every plugin; it exists only after the
     * first initialize, which is why so many callers check it for null.
     */
    ViewStateController viewStateController = null;
    private PanoramaPlugin mPanoramaPlugin = null;
    private RawIconPlugin mRawIconPlugin = null;
    private SlowMotionPlugin mSlowMotionPlugin = null;
    private RefocusPlugin mRefocusPlugin = null;
    private FavoritePlugin mFavoriteIconPlugin = null;
    private NightModePlugin mNightModePlugin = null;
    private BurstModePlugin mBurstModePlugin = null;
    /**
     * Created in onResume only when Utils.isZenUI6() is true, stopped and cleared in onPause;
     * DeleteButtonListener reads its dark-mode state and uses the light dialog themes while it is
     * null.
     */
    OrientationMonitor orientationMonitor = null;
    private EventHandler mHandler = null;
    /**
     * One BackgroundColorRunnable reused by setBackgroundAnimated, so removeCallbacks cancels the
     * very instance that postDelayed queued.
     */
    private Runnable delayedRunnable = null;
    /**
     * Guards the one-time block of initialize; cleared at the end of that block.
     */
    private boolean isFirstEnter = true;
    private int loaderThreadFlags = 0;
    /**
     * Button setup thread (ZenUiButtonInitThread or ButtonInitThread) started in initialize;
     * onStop waits up to two seconds for it and then drops the reference.
     */
    private Thread loaderThread = null;
    private boolean isPageSelectedByUser = false;
    /**
     * Set by checkDeviceNeedsPermission for matching devices; the permission cases in
     * onActivityResult act only while it is true, and checkAutoRotateAfterResult clears it.
     */
    private boolean needsSettingsPermission = false;
    private String mDevice = Build.DEVICE;
    private String mModel = Build.MODEL;
    private View slowMotionDialogView = null;
    private CheckBox skipDialogCheckBox = null;
    private boolean isPendingShare = false;
    private ProgressDialog progressDialog = null;
    private Context mAppContext = null;
    /**
     * Brightness values from the launching intent, read by readIntentBrightness; -1, 0 and -1 mean
     * absent. Ratio and bound are forwarded to other apps only when both were set, that is ratio
     * not 0 and bound not -1.
     */
    private float cameraBrightness = -1;
    private float brightnessRatio = 0;
    private int minBrightnessBound = -1;
    /**
     * Screen size in pixels from Utils.getScreenSize, refreshed in onCreate, onResume and each
     * configuration change; it sizes the detail row and decides isLandscape.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Latest edit or refocus result, kept for getResultIntent until clearPendingResult drops it.
     */
    private Intent mResultIntent = null;
    /**
     * Set by checkSecureMode from the secure_mode extra; forwarded to every launched app, and it
     * hides the share menu item and the floating button.
     */
    private boolean isSecureMode = false;
    private boolean systemUiEnabled = true;
    /**
     * Holds the video player's request code between onActivityResult and the next
     * doResumeFunction; REQUEST_CODE_EMPTY otherwise.
     */
    private int mRequestCode = REQUEST_CODE_EMPTY;
    private int autoRotateValue = 1;
    /**
     * -1 means no orientation has been requested; enableOrientationSensor acts only at -1, and
     * unregisterOrientationReceiver resets it in onStop, so each start requests orientation again.
     */
    int savedOrientation = -1;
    private BroadcastReceiver orientationReceiver = null;
    /**
     * Chooses the branch of updateLayoutByInsets: true lets the stable insets enlarge and shift
     * the detail row, false only subtracts the navigation bar width in landscape.
     */
    boolean isInsetsApplied = true;
    private boolean isFirstMenuCreate = true;
    private int navigationBarWidth = 0;
    /**
     * Side margin of the detail row in pixels; 0 unless onCreate sets 6 dp for the
     * Utils.isZenUI5() layout, while Utils.isZenUI6() keeps 0.
     */
    private int horizontalMargin = 0;
    /**
     * Lets initialize adjust the menu items once, on the first call that finds optionsMenu set.
     */
    private Boolean isFirstMenuCreateFlag = true;
    /**
     * Set in onResume and cleared by doResumeFunction, so the resume work inside initialize runs
     * once per resume although window focus can change many times.
     */
    private Boolean resumeEnabled = true;
    private TypefaceSpan titleTypeface = null;
    private BroadcastReceiver mScreenOffReceiver = null;
    /**
     * Stable insets cached by updateLayoutByInsets; 0 means not yet read, so the first non-zero
     * value is kept even if later insets differ.
     */
    private int bottomInset = 0;
    private int sideInset = 0;
    private View.OnApplyWindowInsetsListener mOnApplyWindowInsetsListener = new ApplyWindowInsetsListener(this);

    /**
     * Runs the adapter update that onWindowFocusChanged deferred because the activity was still
     * paused, then clears the flag.
     */
    @Override
    public void refreshIfPending() {
        if (pendingCursorUpdate) {
            updateAdapterContent();
            pendingCursorUpdate = false;
        }
    }

    /**
     * Builds the runnable that setBackgroundAnimated posts; setBackgroundAnimated caches the
     * result in delayedRunnable.
     */
    private Runnable createDelayedRunnable() {
        return new BackgroundColorRunnable(this);
    }

    /**
     * Tells every cursor listener the new position; it holds the same monitor as add and remove.
     */
    private synchronized void notifyPositionListeners(int position) {
        for (PhotoViewCallbacks.CursorChangedListener listener
                : (Set<PhotoViewCallbacks.CursorChangedListener>) mCursorListeners) {
            listener.onPositionChanged(position);
        }
    }

    /**
     * Hands the new cursor to every registered listener, holding the same monitor as add and
     * remove.
     */
    private synchronized void notifyCursorChanged(PhotoCursor cursor) {
        Log.d(TAG, "notifyClientFragments_CursorChanged()");
        for (PhotoViewCallbacks.CursorChangedListener listener
                : (Set<PhotoViewCallbacks.CursorChangedListener>) mCursorListeners) {
            listener.onCursorChanged(cursor);
        }
    }

    /**
     * Translation that puts a view of side end, scaled by scale about its center, centered over a
     * thumbnail of side size starting at start. Example: start 300, size 300, end 2000, scale 0.2
     * gives scaledSide 400, then 300 - 800 - 50 = -550; the scaled view's edge moves from 800 to
     * 250, so its 400 pixels span 250 to 650, centered on the 300 to 600 thumbnail.
     */
    private int computeTranslation(int start, int size, int end, float scale) {
        float scaledSide = end * scale;
        int startTranslation = start - Math.round((end - scaledSide) / 2) - Math.round((scaledSide - size) / 2);
        return startTranslation;
    }

    /**
     * Factory for the pager adapter, which subclasses may override; it starts without a cursor
     * until updateAdapterContent gives one. The maximum initial scale comes from
     * DisplayMetricsHandler, which initialize sets up just before calling this.
     */
    protected PhotoPagerAdapter createAdapter(Context context, android.support.v4.app.FragmentManager manager,
            PhotoCursor cursor) {
        return new PhotoPagerAdapter(context, manager, cursor,
                DisplayMetricsHandler.getInstance().getMaxInitialScale());
    }

    /**
     * Moves the cursor that PreloadManager returns to position and hands that same object back, so
     * later reads through it see this row; null when nothing is preloaded.
     */
    public PhotoCursor getCursorAtPosition(int position) {
        PhotoCursor cursor = PreloadManager.getInstance().getCursor();
        if (cursor != null) {
            cursor.moveToPosition(position);
        }
        return cursor;
    }

    @Override
    public synchronized void addCursorListener(PhotoViewCallbacks.CursorChangedListener listener) {
        Log.d(TAG, "PhotoViewActivity, addCursorListener()");
        mCursorListeners.add(listener);
    }

    @Override
    public synchronized void removeCursorListener(PhotoViewCallbacks.CursorChangedListener listener) {
        Log.d(TAG, "PhotoViewActivity, removeCursorListener()");
        mCursorListeners.remove(listener);
    }

    /**
     * Registers the listener for a page position, replacing any earlier one at the same position.
     */
    @Override
    public void addScreenListener(int position, PhotoViewCallbacks.OnScreenListener listener) {
        Log.d(TAG, "PhotoViewActivity, addScreenListener()");
        mScreenListeners.put(position, listener);
    }

    /**
     * Removes the listener stored under the boxed position, matching the Integer key that
     * addScreenListener's autoboxing put there.
     */
    @Override
    public void removeScreenListener(int position) {
        Log.d(TAG, "PhotoViewActivity, removeScreenListener()");
        mScreenListeners.remove(Integer.valueOf(position));
    }

    /**
     * Only a finished load counts; this method never sets isReady back to false.
     */
    @Override
    public void onLoadStateChanged(PhotoBitmapLoader loader, boolean loadFinish) {
        if (loadFinish) {
            isReady = true;
        }
    }

    @Override
    public void onCursorLoaded(PhotoBitmapLoader loader, Cursor cursor) {
    }

    /**
     * Set through the PhotoViewCallbacks interface; setViewActivated resets it to false for each
     * new item, and both share paths check it to decide on the warning dialog.
     */
    @Override
    public void setSlowMotionMode(boolean enable) {
        isSlowMotion = enable;
    }

    /**
     * URI string of the photo on screen. The page loaders decode the full file only for it.
     */
    public String getCurrentUri() {
        return currentPhotoUri;
    }

    @Override
    public int getCurrentPhotoIndex() {
        return currentIndex;
    }

    /**
     * Shows the platform action bar and slides its background view down; the background is made
     * visible before its animation starts.
     */
    @Override
    public void showActionBar() {
        if (getActionBar() != null) {
            getActionBar().show();
        }
        if (actionBarBackground != null) {
            final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.actionbar_slide_down);
            actionBarBackground.setVisibility(View.VISIBLE);
            actionBarBackground.startAnimation(anim);
        }
    }

    /**
     * Hides the action bar and slides its background up; this method never changes the
     * background's visibility, and ActionBarHideAnimationListener receives the animation's end.
     */
    @Override
    public void hideActionBar() {
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        if (actionBarBackground != null) {
            final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.actionbar_slide_up);
            anim.setAnimationListener(new ActionBarHideAnimationListener(this));
            actionBarBackground.startAnimation(anim);
        }
    }

    @Override
    public void startVideoPlayer(Uri uri) {
        Intent intent = null;
        final String GALLERY_PACKAGE_NAME = "com.teltario.gallery";
        final String GALLERY_MOVIE_ACTIVITY_NAME = "com.teltario.gallery.app.MovieActivity";
        if (Utils.isActivityAvailable(this, GALLERY_PACKAGE_NAME,
                GALLERY_MOVIE_ACTIVITY_NAME)) {
            intent = new Intent();
            intent.setComponent(new ComponentName(GALLERY_PACKAGE_NAME, GALLERY_MOVIE_ACTIVITY_NAME));
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
        }
        intent.setDataAndType(uri, "video/*");
        intent.putExtra("secure_mode", isSecureMode);

        // parseId reads the trailing numeric segment of the content URI; the id is used only by
        // the secure-mode extras below.
        final long mediaId = ContentUris.parseId(uri);

        // Brightness extras go out only when both values came from the launching intent; a ratio
        // of 0 or a bound of -1 means they were absent.
        if (brightnessRatio != 0 && minBrightnessBound != -1) {
            intent.putExtra("launch-from-camera", true);
            intent.putExtra("brightnessRatio", brightnessRatio);
            intent.putExtra("minBrightnessBound", minBrightnessBound);
        }

        if (isSecureMode) {
            intent.putExtra("com.google.android.apps.photos.api.secure_mode", true);
            intent.putExtra("com.google.android.apps.photos.api.secure_mode_ids", mediaId);
        }

        // A missing player is only logged, and the viewer stays as it was.
        try {
            startActivityForResult(intent, REQUEST_CODE_VIDEO_REVIEW);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the explicit GIF player component first; any exception, not only a missing activity,
     * falls through to an action-based intent that carries the URI under a different extra key. If
     * that fails too, the failure is only logged.
     */
    @Override
    public void startGifPlayer(Uri uri) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.teltario.gallery", "com.teltario.gallery.gifplayer.MainActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("uri", uri);
            intent.putExtra("secure_mode", isSecureMode);
            if (brightnessRatio != 0 && minBrightnessBound != -1) {
                intent.putExtra("launch-from-camera", true);
                intent.putExtra("brightnessRatio", brightnessRatio);
                intent.putExtra("minBrightnessBound", minBrightnessBound);
            }
            startActivity(intent);
        } catch (Exception e) {
            // Fall back to the standalone gif player
            try {
                Log.e(TAG, "PhotoViewActivity, Gif activity not found, " + e.toString());
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setAction("asusstudio.animatedgif_player2");
                intent.putExtra("fileUri", uri);
                intent.putExtra("secure_mode", isSecureMode);
                if (brightnessRatio != 0 && minBrightnessBound != -1) {
                    intent.putExtra("launch-from-camera", true);
                    intent.putExtra("brightnessRatio", brightnessRatio);
                    intent.putExtra("minBrightnessBound", minBrightnessBound);
                }
                startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                Log.e(TAG, "No Gif Player!");
            }
        }
    }

    /**
     * Gate for the actions on the current item: false for a null or empty URI or when
     * FileUtils.exists finds no file, and the callers then return without acting.
     */
    boolean checkFileExist() {
        String uriString = currentPhotoUri;
        if ((uriString != null) && (uriString.length() != 0)) {
            Uri fileUri = Uri.parse(currentPhotoUri);
            if (FileUtils.exists(getApplicationContext(), fileUri)) {
                return true;
            }
            Log.w(TAG, "PhotoViewActivity, checkFileExist(), File not Exist!");
        }
        return false;
    }

    /**
     * Delegates to UriOpener, passing the same brightness and secure-mode values the other
     * launches send.
     */
    @Override
    public void openUri(Uri photoUri) {
        UriOpener.open(photoUri, null, this, getApplicationContext(), brightnessRatio, minBrightnessBound,
                isSecureMode);
    }

    @Override
    public boolean isReadOnlyState() {
        return isReadOnly;
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    /**
     * Decides from Build.MODEL and Build.DEVICE whether the write-settings flow runs. Each
     * countMatches call gives 0 without its required token, else 1 plus 1 for the extra name, so a
     * sum of 2 needs both required tokens found, or one string holding its required token and the
     * extra name.
     */
    public void checkDeviceNeedsPermission() {
        String mTempDevice = mDevice;
        String mTempModel = mModel;

        if (countMatches(mTempModel, "Z00UD", "ASUS") +
                countMatches(mTempDevice, "Z00U", "ASUS") >= 2) {
            needsSettingsPermission = true;
            Log.v(TAG, "PhotoViewActivity: onCreate = mFirstTimeEnter is true ");
        }
    }

    /**
     * Counts case-insensitive substring hits in text. A non-null requiredName must be found: if it
     * is absent the result is 0 whatever names match. If it is present, the count is 1 plus one for
     * each entry of names found. A null text or empty names give 0. Example: text "abc_z00ud",
     * requiredName "Z00UD" and names {"X"} give 1.
     */
    public int countMatches(String text, String requiredName, String... names) {
        int count = 0;

        if ((text == null) || (names == null) || (names.length <= 0)) {
            return 0;
        }
        text = text.toUpperCase();
        // With a null requiredName nothing is required and the count is only the names found, e.g.
        // text "ab" with names {"A", "B"} gives 2.
        if (requiredName != null) {
            if (!(text.contains(requiredName.toUpperCase()))) {
                return 0;
            } else {
                count++;
            }
        }
        for (String name : names) {
            if ((name != null) && (text.contains(name.toUpperCase())))
                count++;
        }
        return count;
    }

    /**
     * Entry point from onWindowFocusChanged; runs initialize on every focus change, gain or loss,
     * and relies on its first-time and once-per-resume guards.
     */
    public void onFocusInit() {
        initialize();
    }

    /**
     * Counterpart of enableOrientationIfNeeded for secure mode, where the focus-time path skips
     * the orientation request.
     */
    public void enableOrientationIfSecure() {
        if (isSecureMode) {
            enableOrientationSensor();
        }
    }

    /**
     * Builds the screen on the first call and runs the resume work whenever onResume has armed it;
     * later calls only refresh plugin state. Requires onCreate to have set mRootView and
     * backgroundImage. An OutOfMemoryError anywhere in it notifies, finishes the activity and
     * returns instead of crashing.
     */
    protected void initialize() {
        try {
            Context appContext = getApplicationContext();

            try {
                Log.d(TAG, "APP Version: " +
                        appContext.getPackageManager().getPackageInfo(
                                appContext.getPackageName(), 0).versionName);
                Log.d(TAG, "MiniViewer Version Code: 1540000215");
                Log.d(TAG, "MiniViewer Version Name: 4.0.0.43_201130");
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "NameNotFoundException, APP Version: Unknown");
            }
            fullScreenRunnable = new FullScreenRunnable();
            // Runs before the first-time block as well; on the very first call viewStateController
            // is still null, so it returns at once.
            updatePluginVisibility();
            // Views, plugins and listeners are set up only on the first call.
            if (isFirstEnter) {
                Log.d(TAG, "PhotoViewActivity, initialize(), firstEnter part START");
                // Register the screen off receiver if secure mode.
                if (isSecureMode) {
                    // Created and registered only in secure mode; onDestroy unregisters it only
                    // when it is non-null.
                    mScreenOffReceiver = new ScreenOffReceiver(this);
                    registerScreenOffReceiver();
                }
                // Must exist before setControllerFullScreen runs further down this block and in
                // every later setFullScreen.
                mController = new PhotoViewController(this);
                mActivity = this;
                final Context mContext = appContext;

                // Checked in order isZenUI6, isZenUI5, else the 4.0 variant; every plugin below
                // receives this controller, so it has to be built first.
                if (Utils.isZenUI6()) {
                    viewStateController = new PhotoViewZenUI60(appContext, this, optionsMenu, isSecureMode);
                } else if (Utils.isZenUI5()) {
                    viewStateController = new PhotoViewZenUI50(appContext, this, optionsMenu, isSecureMode);
                } else {
                    viewStateController = new PhotoViewZenUI40(appContext, this, optionsMenu, isSecureMode);
                }
                // Each plugin gets the view ids it manages and the shared controller; optionsMenu
                // is passed as it stands now, which is null when onCreateOptionsMenu has not run
                // yet.
                mPanoramaPlugin = new PanoramaPlugin(appContext, this, R.id.panorama_play_button,
                        R.id.panorama_play_text, R.id.panorama_play_button_layout,
                        viewStateController, optionsMenu, brightnessRatio, minBrightnessBound, isSecureMode);
                mFavoriteIconPlugin = new FavoritePlugin(appContext, this, R.id.add_to_favorite_button,
                        R.id.add_to_favorite_text, R.id.add_to_favorite_button_layout,
                        viewStateController);
                mRawIconPlugin = new RawIconPlugin(appContext, this, R.id.rawimage_indicator_view,
                        viewStateController);
                mSlowMotionPlugin = new SlowMotionPlugin(appContext, this, R.id.slowmotion_indicator_view,
                        viewStateController);
                // The refocus plugin exists only when the gallery package declares support in its
                // metadata, so mRefocusPlugin may stay null and every use checks it.
                if (isRefocusSupported()) {
                    mRefocusPlugin = new RefocusPlugin(appContext, this, optionsMenu, viewStateController);
                }

                mNightModePlugin = new NightModePlugin(appContext, this, R.id.night_mode_indicator_view,
                        viewStateController);

                mBurstModePlugin = new BurstModePlugin(appContext, this, R.id.burst_mode_indicator_view,
                        viewStateController);

                // EventHandler binds to the thread creating it, the UI thread here, so its
                // messages, including delete failures sent from a worker thread, are handled on
                // the UI thread. PreloadManager gets it before preloading starts.
                mHandler = new EventHandler();
                PreloadManager.getInstance().setActivityAlive(true);
                PreloadManager.getInstance().setHandler(mHandler);
                PreloadManager.getInstance().startPreload();
                // Check whether the current device needs the write settings permission.
                checkDeviceNeedsPermission();

                memoryClassMb = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE))
                        .getMemoryClass();

                Intent intent = getIntent();

                // Decided only when the intent carries a URI, from whether PreloadManager's
                // current file path is writable; otherwise the static value is left as it was.
                if (intent.getData() != null) {
                    if (true == FileUtils.isWritable(PreloadManager.getInstance().getCurrentFilePath())) {
                        isReadOnly = false;
                    } else {
                        isReadOnly = true;
                    }
                }

                // Thumbnail rectangle for the scale animations; any missing extra defaults to 0.
                if (intent.getBooleanExtra("scale_up_animation", false)) {
                    isScaleUpAnimation = true;
                    startX = intent.getIntExtra("start_x_extra", 0);
                    startY = intent.getIntExtra("start_y_extra", 0);
                    startWidth = intent.getIntExtra("start_width_extra", 0);
                    startHeight = intent.getIntExtra("start_height_extra", 0);
                }

                // The same full-screen launch test decides below whether the button bar starts
                // invisible.
                if (LaunchStateManager.getInstance().isFullScreenLaunch(intent.getData())) {
                    isSecureSource = true;
                } else {
                    isSecureSource = false;
                }

                // Projection from the caller when given, otherwise null.
                if (intent.hasExtra("projection")) {
                    mProjection = intent.getStringArrayExtra("projection");
                } else {
                    mProjection = null;
                }

                // Start position: cleared, then taken from the photo_index and initial_photo_uri
                // extras; saved state, when present, overrides both just below.
                currentPhotoUri = null;
                currentIndex = -1;
                if (intent.hasExtra("photo_index")) {
                    currentIndex = intent.getIntExtra("photo_index", -1);
                }
                if (intent.hasExtra("initial_photo_uri")) {
                    currentPhotoUri = intent.getStringExtra("initial_photo_uri");
                }

                // A recreated activity takes back the URI, index, full-screen state, title and
                // scale-animation flag it saved; a fresh start begins in full screen only for a
                // full-screen launch.
                if (savedInstanceState != null) {
                    currentPhotoUri = savedInstanceState.getString(BUNDLE_KEY_CURRENT_URI);
                    currentIndex = savedInstanceState.getInt(BUNDLE_KEY_CURRENT_INDEX);
                    fullScreen = savedInstanceState.getBoolean(BUNDLE_KEY_FULLSCREEN, false);
                    actionBarTitle = savedInstanceState.getString(BUNDLE_KEY_ACTIONBARTITLE);
                    isScaleAnimationFinished = savedInstanceState.getBoolean(BUNDLE_KEY_SCALEANIMATIONFINISHED, false);
                } else {
                    fullScreen = isSecureSource;
                }

                long startTime = System.currentTimeMillis();
                Log.v(TAG, "PhotoViewActivity setContentView, takes time = "
                        + (System.currentTimeMillis() - startTime) + " ms");

                // Initialize DisplayMetricsHandler.
                DisplayMetricsHandler.getInstance().init(getApplicationContext());

                // The adapter starts empty; updateAdapterContent later gives it PreloadManager's
                // cursor.
                mAdapter = createAdapter(this, getSupportFragmentManager(), null);

                Resources r = getResources();

                // The visibility listener goes on mRootView, which onCreate must already have set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mRootView.setOnSystemUiVisibilityChangeListener(
                            mController.getSystemUiVisibilityChangeListener());
                }

                temporaryImage = (ImageView) findViewById(R.id.photo_activity_temporary_image);
                mViewPager = (PhotoViewPager) findViewById(R.id.photo_view_pager);
                mViewPager.setAdapter(mAdapter);

                PageChangeListener pageChangeListener = new PageChangeListener();
                mViewPager.setOnPageChangeListener(pageChangeListener);
                InterceptTouchListener interceptTouchListener = new InterceptTouchListener();
                mViewPager.setOnInterceptTouchListener(interceptTouchListener);
                // Keeps two pages alive on each side of the current one, so neighbours are built
                // before a swipe settles.
                mViewPager.setOffscreenPageLimit(2);
                AppHelper.getInstance().init(mAppContext);

                // The background shows now unless a scale-up animation has yet to play; a finished
                // animation restored from saved state also shows it.
                if (!isScaleUpAnimation || isScaleAnimationFinished) {
                    backgroundImage.setVisibility(View.VISIBLE);
                }

                // Pressed color of the bottom bar; the boolean from b.c.c.b_2.f chooses between
                // the two color resources.
                if (b.c.c.b_2.f(mContext, false)) {
                    bottomBarColor = getResources().getColor(R.color.bottom_bar_rog_selected_color);
                } else {
                    bottomBarColor = getResources().getColor(R.color.zenui5_button_color_pressed);
                }

                // Button setup runs on its own thread by UI variant; onStop joins it.
                if (Utils.isZenUI5() || Utils.isZenUI6()) {
                    loaderThread = new ZenUiButtonInitThread(this);
                } else {
                    loaderThread = new ButtonInitThread(this);
                }
                loaderThread.start();

                reenterFullscreenDelay = r.getInteger(R.integer.reenter_fullscreen_delay_time_in_millis);

                TypefaceSpan tvfsp = null;
                actionBarBackground = findViewById(R.id.actionbar_background);
                ActionBar actionBar = getActionBar();
                // Styles the action bar: the icon becomes a transparent drawable and colors depend
                // on the UI variant.
                if (actionBar != null) {
                    int bgColor;

                    bgColor = getResources().getColor(android.R.color.transparent);
                    actionBar.setIcon(new ColorDrawable(bgColor));

                    if (!Utils.isZenUI5() && !Utils.isZenUI6()) {
                        bgColor = getResources().getColor(R.color.actionbar_background_color_light_theme);
                        actionBar.setBackgroundDrawable(new ColorDrawable(bgColor));
                        actionBar.setSplitBackgroundDrawable(new ColorDrawable(bgColor));
                    }

                    // Under isZenUI5 or isZenUI6 the indicator plugins start hidden when the
                    // activity opens in full screen, the same rule toggleSystemBars applies later.
                    if (Utils.isZenUI5() || Utils.isZenUI6()) {
                        mRawIconPlugin.setVisible(!fullScreen);
                        mSlowMotionPlugin.setVisible(!fullScreen);
                        mPanoramaPlugin.setButtonVisible(!fullScreen);
                        if (mRefocusPlugin != null) {
                            mRefocusPlugin.setVisible(!fullScreen);
                        }
                        if (mNightModePlugin != null) {
                            mNightModePlugin.setVisible(!fullScreen);
                        }
                        if (mBurstModePlugin != null) {
                            mBurstModePlugin.setVisible(!fullScreen);
                        }
                        if (Utils.isZenUI5()) {
                            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                                    R.color.zenui5_actionbar_background_color_light_theme)));
                            actionBar.setSplitBackgroundDrawable(new ColorDrawable(
                                    getResources().getColor(R.color.zenui5_actionbar_background_color_light_theme)));
                        } else if (Utils.isZenUI6()) {
                            actionBar.setBackgroundDrawable(new ColorDrawable(lightBackgroundColor));
                            actionBar.setSplitBackgroundDrawable(new ColorDrawable(lightBackgroundColor));
                            if (actionBarBackground != null) {
                                actionBarBackground.setBackgroundColor(lightBackgroundColor);
                            }
                        }
                    }
                    // No elevation and an up arrow instead of the home icon; the title typeface,
                    // medium or light sans-serif by variant, is stored in titleTypeface for every
                    // later setActionBarTitle call.
                    actionBar.setElevation(0);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setDisplayShowHomeEnabled(false);
                    actionBar.setHomeAsUpIndicator(ThemeUtils.homeAsUpIndicator);
                    actionBar.addOnMenuVisibilityListener(new MenuVisibilityListener());
                    if (Utils.isZenUI5() || Utils.isZenUI6()) {
                        tvfsp = new TypefaceSpan("sans-serif-medium");
                    } else {
                        tvfsp = new TypefaceSpan("sans-serif-light");
                    }
                    titleTypeface = tvfsp;
                    setActionBarTitle(actionBar);
                }

                // During a scale-up launch the controller starts out of full screen whatever
                // fullScreen says.
                if (!isScaleUpAnimation) {
                    setControllerFullScreen(fullScreen);
                } else {
                    setControllerFullScreen(false);
                }

                // The button bar stays invisible on a full-screen launch; toggleSystemBars makes
                // it visible on the first toggle.
                buttonBar = findViewById(R.id.button_bar);
                if (Utils.isZenUI6()) {
                    buttonBar.setBackgroundColor(lightBackgroundColor);
                }

                if (LaunchStateManager.getInstance().isFullScreenLaunch(intent.getData())) {
                    buttonBar.setVisibility(View.INVISIBLE);
                } else {
                    buttonBar.setVisibility(View.VISIBLE);
                }
                detailRootView = findViewById(R.id.photo_activity_detail_root_view);
                processingView = findViewById(R.id.processing_view);
                // Base height captured before updateLayoutByInsets first edits these layout
                // params.
                detailRootHeight = ((LinearLayout.LayoutParams) detailRootView.getLayoutParams()).height;
                // mActivity was set to this earlier in this block, so this lookup and every later
                // mActivity use need initialize to have run.
                zenCircleFab = (FloatingActionButton) mActivity.findViewById(R.id.zencircle_fab);
                zenCircleFab.setOnClickListener(new ZenCircleClickListener());
                updateFabMargin();
                loadingPanel = findViewById(R.id.loadingPanel);

                // The slow-motion share dialog's view is inflated once and reused;
                // showSlowMotionShareDialog detaches it from an earlier parent before each show.
                final LayoutInflater inflater = LayoutInflater.from(this);
                slowMotionDialogView = inflater.inflate(R.layout.asus_share_slowmotion_dialog, null);
                skipDialogCheckBox = (CheckBox) slowMotionDialogView.findViewById(R.id.slowmotion_dialog_skip);

                // Cleared only after every view is found, so later calls skip the whole block.
                isFirstEnter = false;
                Log.d(TAG, "PhotoViewActivity, initialize(), firstEnter part END");
            }
            // Called on every initialize, but it does work only when onResume has set
            // resumeEnabled.
            doResumeFunction();
            // Menu items are adjusted once, on the first call that finds optionsMenu: share hides
            // under isZenUI5, isZenUI6 or secure mode, delete under either variant, and set-as for
            // a video.
            if (isFirstMenuCreateFlag && optionsMenu != null) {
                Log.d(TAG, "PhotoViewActivity, initialize(), FirstOnCreateOptionsMenu START");
                MenuItem item = optionsMenu.findItem(R.id.action_share);
                if (item != null) {
                    if (Utils.isZenUI5() || Utils.isZenUI6() || isSecureMode) {
                        item.setVisible(false);
                    } else {
                        item.setVisible(true);
                    }
                }
                item = optionsMenu.findItem(R.id.action_delete);
                if (item != null) {
                    if (Utils.isZenUI5() || Utils.isZenUI6()) {
                        item.setVisible(false);
                    } else {
                        item.setVisible(true);
                    }
                }

                setAsItem = optionsMenu.findItem(R.id.action_setas);
                if (setAsItem != null && isVideo) {
                    setAsItem.setVisible(false);
                }
                // Under isZenUI6 a layout listener on the decor view is added as well.
                if (Utils.isZenUI6()) {
                    updateDecorLayout();
                }
                isFirstMenuCreateFlag = false;
                Log.d(TAG, "PhotoViewActivity, initialize(), FirstOnCreateOptionsMenu END");
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "Out Of Memory Error!");
            Utils.notifyLeaving(this);
            finish();
            return;
        }
    }

    /**
     * Once-per-resume work: reapplies the full-screen state, unpauses, activates the favorite
     * plugin, reports the orientation and refreshes the pager.
     */
    private void doResumeFunction() {
        if (resumeEnabled) {
            Log.d(TAG, "PhotoViewActivity, doResumeFunction(), mEnableResumeFunction START");
            // Returning from the video player toggles the bars once; the request code is then
            // cleared so the next resume does not toggle again.
            if (mRequestCode == REQUEST_CODE_VIDEO_REVIEW) {
                toggleSystemBars();
                mRequestCode = REQUEST_CODE_EMPTY;
            }

            setFullScreen(fullScreen, true);
            isPaused = false;
            mFavoriteIconPlugin.setActive(true);
            if (viewStateController != null) {
                viewStateController.onOrientationChanged(getResources().getConfiguration().orientation);
            }
            updateAdapterContent();
            // From API 30 PreloadManager requeries on every resume except the one right after
            // launch, as reported by isLaunchingMiniViewer.
            if (Build.VERSION.SDK_INT >= 30) {
                if (PreloadManager.getInstance().isLaunchingMiniViewer()) {
                    Log.v(TAG, "it is first time to launch MiniViewer, no need to requery again");
                } else {
                    Log.v(TAG, "user back to MiniViewer, force requery again");
                    PreloadManager.getInstance().requery();
                }
            }
            resumeEnabled = false;
            Log.d(TAG, "PhotoViewActivity, doResumeFunction(), mEnableResumeFunction END");
        }
    }

    /**
     * Requests an orientation once until onStop resets savedOrientation. Devices detected by
     * RogUtils lock to landscape while its display is reported connected, else follow the sensor,
     * and get a dock-event receiver; other devices follow the sensor. In secure mode it also
     * writes autoRotateValue into the system auto-rotate setting.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void enableOrientationSensor() {
        if (-1 == savedOrientation) {
            if (RogUtils.isRogDevice(this)) {
                boolean isRogDisplayConnected = RogUtils.isRogDisplayConnected(this);
                Log.d(TAG, "enableOrientationSensor isRogDisplayConnected=" + isRogDisplayConnected);
                if (isRogDisplayConnected) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    savedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    savedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                }
                orientationReceiver = new DockEventReceiver(this);
                IntentFilter filter = new IntentFilter("android.intent.action.DOCK_EVENT");
                registerReceiver(orientationReceiver, filter);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                savedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            }

            if (isSecureMode) {
                Log.v(TAG, "turn on auto rotate (restore)");
                Settings.System.putInt(getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, autoRotateValue);
            }
        }
    }

    /**
     * Focus-time orientation request, skipped in secure mode, where enableOrientationIfSecure is
     * the entry point instead.
     */
    private void enableOrientationIfNeeded() {
        if (isSecureMode) {
            return;
        }
        enableOrientationSensor();
    }

    /**
     * Undoes enableOrientationSensor in onStop; only RogUtils devices have a receiver, hence the
     * null check, and savedOrientation returns to -1 so the next focus requests again.
     */
    private void unregisterOrientationReceiver() {
        if (savedOrientation != -1) {
            if (orientationReceiver != null) {
                unregisterReceiver(orientationReceiver);
                orientationReceiver = null;
            }
            savedOrientation = -1;
        }
    }

    /**
     * Must run before setContentView, as requestWindowFeature requires; FLAG_FULLSCREEN is set
     * only below API 30.
     */
    private void requestNoTitleFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT < 30) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Takes camera brightness and the ratio and bound pair from the intent, but not when
     * BrightnessManager already has saved state.
     */
    private void readIntentBrightness() {
        if (BrightnessManager.getInstance().hasSavedState()) {
            return;
        }
        Intent intent = getIntent();
        if (intent.hasExtra("cameraBrightness")) {
            cameraBrightness = intent.getFloatExtra("cameraBrightness", -1);
        }
        // Ratio and bound are read only as a pair; one without the other leaves both at their
        // absent values.
        if (intent.hasExtra("brightnessRatio") &&
                intent.hasExtra("minBrightnessBound")) {
            brightnessRatio = intent.getFloatExtra("brightnessRatio", 0);
            minBrightnessBound = intent.getIntExtra("minBrightnessBound", -1);
        }
    }

    /**
     * True when Utils.getGalleryPackageName finds a gallery package; otherwise logs and returns
     * false.
     */
    final boolean hasGalleryApp() {
        if (Utils.getGalleryPackageName(this) == null) {
            Log.e(TAG, "not found Vendor Gallery");
            return false;
        }
        return true;
    }

    /**
     * True only when the gallery package resolves and its application metadata holds true under
     * the refocus key; a missing package or missing metadata gives false.
     */
    private boolean isRefocusSupported() {
        if (!hasGalleryApp()) {
            return false;
        }
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(Utils.getGalleryPackageName(this),
                    PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.getBoolean("com.teltario.gallery.refocus");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True only while all three hold: the current item is the one the intent opened,
     * PhotoFileChecker is checking, and it reports that URI as processing. A URI that fails to
     * parse leaves uri null, which counts as not processing.
     */
    private boolean isShowProcessingDialog() {
        // Check current photo uri equals to intent's uri
        boolean isSameUri = (currentPhotoUri != null)
                && currentPhotoUri.equals(String.valueOf(getIntent().getData()));
        boolean isChecking = PhotoFileChecker.getInstance().isChecking();
        Uri uri = null;
        try {
            uri = Uri.parse(currentPhotoUri);
        } catch (Exception e) {
            Log.d(TAG, "isShowProcessingDialog(), "
                    + "can't parse mCurrentPhotoUriString to get file Uri!");
        }
        boolean isProcessing = uri != null ? PhotoFileChecker.getInstance().isProcessing(uri) : false;
        return isSameUri && isChecking && isProcessing;
    }

    /**
     * Shares the current item through the system chooser with ACTION_SEND and the cursor's MIME
     * type; a null URI is first replaced by an empty string, so the stream extra is always set.
     */
    final void callShareChooser() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(currentMimeType);
        if (currentPhotoUri == null) {
            currentPhotoUri = "";
            Log.w(TAG, "PhotoViewActivity, callShareChooser, Warning! mCurrentPhotoUriString null!!");
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(currentPhotoUri));
        if (currentMimeType != null) {
            Log.v(TAG, "PhotoViewActivity, mCurrentIContentType=" + currentMimeType);
        }
        if (currentPhotoUri != null) {
            Log.v(TAG, "PhotoViewActivity, mCurrentPhotoUriString= " + currentPhotoUri);
        }
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
    }

    private boolean shouldSkipSlowMotionDialog() {
        final SharedPreferences sharedPref = getSharedPreferences(SHARE_PREFERENCES_KEY,
                Context.MODE_PRIVATE);
        boolean skip = sharedPref.getBoolean(SHARE_SLOWMOTION_SKIP_DIALOG_KEY, false);
        return skip;
    }

    /**
     * apply writes to disk in the background, while shouldSkipSlowMotionDialog sees the new value
     * at once.
     */
    private void saveSkipShareDialog(boolean skip) {
        SharedPreferences sharedPref = getSharedPreferences(SHARE_PREFERENCES_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(SHARE_SLOWMOTION_SKIP_DIALOG_KEY, skip);
        editor.apply();
    }

    /**
     * Passing 0 and 0 right after finish suppresses the exit animation.
     */
    final void finishWithoutAnimation() {
        finish();
        overridePendingTransition(0, 0);
    }

    private void registerScreenOffReceiver() {
        final IntentFilter filter = new IntentFilter(
                Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenOffReceiver, filter);
    }

    private void unregisterScreenOffReceiver() {
        unregisterReceiver(mScreenOffReceiver);
    }

    /**
     * Sets the action bar background view's height to the top system window inset; the cast
     * requires that view to be a TextView.
     */
    final void updateStatusBarHeight() {
        WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
        if (actionBarBackground != null) {
            ((TextView) actionBarBackground).setHeight(insets.getSystemWindowInsetTop());
        }
    }

    /**
     * Sizes and places the detail row from the window insets; it does nothing until initialize has
     * found detailRootView. In portrait, or without a side inset, the row spans the screen width
     * minus both margins; in landscape with a side inset it also loses the side inset and the
     * navigation bar width. Example: width 2340, side inset 126, navigation bar 126, margin 18
     * gives 2340 - 126 - 126 - 36 = 2052.
     */
    final void updateLayoutByInsets() {
        if (detailRootView == null) {
            return;
        }
        WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();

        if (isInsetsApplied) {
            // Insets are cached the first time they are non-zero; a zero result is read again on
            // later calls.
            if (bottomInset == 0) {
                bottomInset = insets.getStableInsetBottom();
            }
            if (sideInset == 0) {
                // The right inset wins when it is non-zero; otherwise the left one is used, which
                // may be 0 as well.
                if (insets.getStableInsetRight() != 0) {
                    sideInset = insets.getStableInsetRight();
                } else {
                    sideInset = insets.getStableInsetLeft();
                }
            }
            LinearLayout.LayoutParams detailRootParams = (LinearLayout.LayoutParams) detailRootView.getLayoutParams();
            if ((getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) || (sideInset == 0)) {
                // Under isZenUI6 the bottom inset becomes a bottom margin below the row; otherwise
                // it is added to the row's height and the existing margin stays.
                detailRootParams.height = Utils.isZenUI6() ? detailRootHeight
                        : detailRootHeight + bottomInset;
                detailRootParams.width = screenWidth - horizontalMargin * 2;
                detailRootParams.leftMargin = horizontalMargin;
                detailRootParams.rightMargin = horizontalMargin;
                detailRootParams.bottomMargin = Utils.isZenUI6() ? bottomInset
                        : detailRootParams.bottomMargin;
                if (Utils.isZenUI6()) {
                    // In portrait the navigation bar takes the constant color here, in landscape
                    // lightBackgroundColor.
                    getWindow().setNavigationBarColor(16777216);
                }
            } else {
                detailRootParams.height = detailRootHeight;
                detailRootParams.width = screenWidth - sideInset - navigationBarWidth -
                        horizontalMargin * 2;
                detailRootParams.rightMargin = horizontalMargin;
                // A left inset, such as a navigation bar on the left, pushes the row right by that
                // inset plus the margin.
                if (insets.getStableInsetLeft() != 0) {
                    detailRootParams.leftMargin = insets.getStableInsetLeft() + horizontalMargin;
                } else {
                    detailRootParams.leftMargin = horizontalMargin;
                }
                detailRootParams.bottomMargin = Utils.isZenUI6() ? 0
                        : detailRootParams.bottomMargin;
                if (Utils.isZenUI6()) {
                    getWindow().setNavigationBarColor(lightBackgroundColor);
                }
            }
            detailRootView.setLayoutParams(detailRootParams);
        } else {
            // Without inset handling only the navigation bar width is taken off in landscape, and
            // the height returns to the base value.
            LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) detailRootView.getLayoutParams();
            buttonParams.height = detailRootHeight;
            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                buttonParams.width = screenWidth - horizontalMargin * 2;
            } else {
                buttonParams.width = screenWidth - navigationBarWidth - horizontalMargin * 2;
            }
            buttonParams.rightMargin = horizontalMargin;
            buttonParams.leftMargin = horizontalMargin;
            buttonParams.bottomMargin = Utils.isZenUI6() ? 0
                    : buttonParams.bottomMargin;
            detailRootView.setLayoutParams(buttonParams);
        }
        // The processing view's margin depends on the row height set above, so it is updated last.
        updateProcessingViewMargin();
    }

    /**
     * Shrinks the visible page back into the launch thumbnail over 100 ms while fading the
     * background out. The scale is the larger of the width and height ratios: a 200 x 300
     * thumbnail over a 1000 x 2000 root gives max(0.2, 0.15) = 0.2, so the width fits exactly and
     * computeTranslation centers the height.
     */
    private void playScaleExitAnimation() {
        getIntent();
        int targetWidth = mRootView.getMeasuredWidth();
        int targetHeight = mRootView.getMeasuredHeight();
        float widthScale = (float) startWidth / targetWidth;
        float heightScale = (float) startHeight / targetHeight;
        final float scale = Math.max(widthScale, heightScale);
        int[] scaledTranslation = new int[2];
        scaledTranslation[0] = computeTranslation(startX, startWidth, targetWidth, scale);
        scaledTranslation[1] = computeTranslation(startY, startHeight, targetHeight, scale);
        int version = android.os.Build.VERSION.SDK_INT;
        if (version >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            backgroundImage.animate().alpha(0).setDuration(100).start();
            backgroundImage.setVisibility(View.VISIBLE);
            Runnable endCallback = new ScaleExitEndAction(this);
            ViewPropertyAnimator viewAnim = null;
            // The temporary image is animated while it is still shown, else the pager.
            if (temporaryImage.getVisibility() == View.VISIBLE) {
                viewAnim = temporaryImage.animate()
                        .scaleX(scale).scaleY(scale)
                        .translationX(scaledTranslation[0]).translationY(scaledTranslation[1]).setDuration(100);
            } else {
                viewAnim = mViewPager.animate()
                        .scaleX(scale).scaleY(scale)
                        .translationX(scaledTranslation[0]).translationY(scaledTranslation[1]).setDuration(100);
            }
            // withEndAction exists from API 16; older versions post the same callback after the
            // 100 ms duration.
            if (version >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                viewAnim.withEndAction(endCallback);
            } else {
                mHandler.postDelayed(endCallback, 100);
            }
            viewAnim.start();
        } else {
            // Before API 14 the same exit is played with view animations, and
            // ScaleExitAnimationListener gets the end.
            Animation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(100);
            backgroundImage.startAnimation(alphaAnimation);
            backgroundImage.setVisibility(View.VISIBLE);
            Animation anim = new ScaleAnimation(1f, 1f, scale, scale);
            anim.setDuration(100);
            anim.setAnimationListener(new ScaleExitAnimationListener(this));
            if (temporaryImage.getVisibility() == View.VISIBLE) {
                temporaryImage.startAnimation(anim);
            } else {
                mViewPager.startAnimation(anim);
            }
        }
    }

    /**
     * Flips full screen unless the processing dialog condition holds, then records in
     * LaunchStateManager whether the bars show and makes each indicator plugin follow; the
     * refocus, night-mode and burst plugins are null-checked.
     */
    @Override
    public void toggleSystemBars() {
        if (isShowProcessingDialog()) {
            return;
        }

        // A button bar left invisible by a full-screen launch becomes visible at the first toggle,
        // so the show animation has a visible view.
        if (buttonBar != null && buttonBar.getVisibility() == View.INVISIBLE) {
            buttonBar.setVisibility(View.VISIBLE);
        }

        setFullScreen(!fullScreen, true);

        LaunchStateManager.getInstance().setBarsShown(!fullScreen);
        mRawIconPlugin.setVisible(!fullScreen);
        mSlowMotionPlugin.setVisible(!fullScreen);
        mPanoramaPlugin.setButtonVisible(!fullScreen);
        if (mRefocusPlugin != null) {
            mRefocusPlugin.setVisible(!fullScreen);
        }
        if (mNightModePlugin != null) {
            mNightModePlugin.setVisible(!fullScreen);
        }
        if (mBurstModePlugin != null) {
            mBurstModePlugin.setVisible(!fullScreen);
        }
    }

    /**
     * While the processing condition holds, the controller's buttons are disabled, dimmed to half
     * alpha and the processing view shown; otherwise they are enabled at full alpha, and the
     * current item is reloaded from PreloadManager before the plugins update. Returns at once
     * until initialize has built the controller.
     */
    private void updatePluginVisibility() {
        if (viewStateController == null) {
            return;
        }
        boolean show = isShowProcessingDialog();

        if (show == true) {
            viewStateController.setButtonsEnabled(false);
            viewStateController.setButtonsAlpha(0.5f);
            viewStateController.setProcessingVisible(true);
        } else {
            viewStateController.setButtonsEnabled(true);
            viewStateController.setButtonsAlpha(1.0f);
            viewStateController.setProcessingVisible(false);
            syncCurrentPhotoFromPreloadService();
            setButtonPlugin(currentIndex);
        }
    }

    /**
     * PreloadManager is the source of the index and URI; a -1 index becomes 0 and is written back
     * so both agree.
     */
    private void syncCurrentPhotoFromPreloadService() {
        currentIndex = PreloadManager.getInstance().getCurrentIndex();
        if (-1 == currentIndex) {
            Log.e(TAG, "PhotoViewActivity, "
                    + "syncCurrentPhotoFromPreloadService(), "
                    + "-1 == mCurrentPhotoIndex and reset it with 0.");
            currentIndex = 0;
            PreloadManager.getInstance().setCurrentIndex(currentIndex);
        }
        currentPhotoUri = PreloadManager.getInstance().getCurrentUriString();
    }

    /**
     * Passes the current URI and the static details from setViewActivated to each plugin; index
     * appears only in the logs. A null plugin is logged, except refocus when unsupported and night
     * mode or burst outside isZenUI6, where nothing is logged.
     */
    public void setButtonPlugin(int index) {
        Uri mUri = Uri.parse(currentPhotoUri);
        if (mPanoramaPlugin != null) {
            mPanoramaPlugin.update(mUri, currentFolderPath);
        } else {
            Log.e(TAG, "PhotoViewActivity, setButtonPlugin(), position = " + index + ", Error!! NO mPanoramaPlugin!!");
        }

        if (mRawIconPlugin != null) {
            mRawIconPlugin.update(DisplayMetricsHandler.getInstance().isRawIndicatorEnabled(), mUri,
                    currentFolderPath);
        } else {
            Log.e(TAG, "PhotoViewActivity, setButtonPlugin(), position = " + index + ", Error!! NO mRawIconPlugin!!");
        }

        if (mRefocusPlugin != null) {
            mRefocusPlugin.update(mUri);
        } else if (isRefocusSupported()) {
            Log.e(TAG, "PhotoViewActivity, setButtonPlugin(), position = " + index + ", Error!! NO mRefocusIconPlugin!!");
        }

        if (mSlowMotionPlugin != null) {
            mSlowMotionPlugin.update(mUri, isVideo);
        } else {
            Log.e(TAG, "PhotoViewActivity, setButtonPlugin(), position = " + index + ", Error!! NO mSlowMotionIconPlugin!!");
        }

        if (mFavoriteIconPlugin != null) {
            mFavoriteIconPlugin.update(currentPath, mUri, currentId, currentName,
                    currentBucketName, currentMimeType);
        } else {
            Log.e(TAG, "PhotoViewActivity, setButtonPlugin(), position = " + index + ", Error!! NO mFavoriteIconPlugin!!");
        }
        if (mNightModePlugin != null) {
            mNightModePlugin.update(mUri);
        } else if (Utils.isZenUI6()) {
            Log.e(TAG, "PhotoViewActivity, setButtonPlugin(), position = " + index + ", Error!! NO mNightModePlugin!!");
        }
        if (mBurstModePlugin != null) {
            mBurstModePlugin.update(mUri, currentFolderPath);
        } else if (Utils.isZenUI6()) {
            Log.e(TAG, "PhotoViewActivity, setButtonPlugin(), position = " + index + ", Error!! NO mBurstModePlugin!!");
        }
    }

    /**
     * Makes position pos current: listeners hear the position first, then the static current*
     * fields are filled from the cursor row, the title and controller are refreshed, and
     * updatePluginVisibility updates the buttons.
     */
    public synchronized void setViewActivated(int pos) {
        CursorWrapper cursor = PreloadManager.getInstance().getCursor();
        // An empty cursor stops it before anything changes; a null cursor gets past this test and
        // stops only after the index and listeners have changed.
        if (cursor != null && cursor.getCount() <= 0) {
            Log.e(TAG, "Cursor points at wrong position!");
            return;
        }

        currentIndex = pos;

        notifyPositionListeners(currentIndex);

        PhotoCursor photoViewCursor = getCursorAtPosition(currentIndex);

        if (photoViewCursor == null) {
            return;
        }

        currentPhotoUri = photoViewCursor.getUriString();
        currentPath = photoViewCursor.getPath();
        currentOrientation = photoViewCursor.getOrientation();
        currentDateAdded = photoViewCursor.getDateAdded();
        currentSize = photoViewCursor.getSize();
        currentMimeType = photoViewCursor.getType();
        currentStorageRoot = PreloadManager.getInstance().getCurrentFilePath();
        currentFolderPath = photoViewCursor.getFolderPath();
        currentBucketName = photoViewCursor.getBucketName();
        currentBucketId = photoViewCursor.getBucketId();
        currentId = photoViewCursor.getID();
        currentWidth = photoViewCursor.getWidth();
        currentHeight = photoViewCursor.getHeight();
        // isVideo follows the MIME prefix, so a null type counts as not video; isSlowMotion is
        // cleared for the new item until setSlowMotionMode sets it again.
        isVideo = false;
        if (currentMimeType != null) {
            isVideo = currentMimeType.startsWith(TYPE_VIDEO);
        }
        isRawFile = Utils.isRawFile(currentFolderPath);

        isSlowMotion = false;
        updateTitleAndMetadata();
        Uri mUri = Uri.parse(currentPhotoUri);
        viewStateController.updatePhotoInfo(mUri, currentFolderPath, currentMimeType, currentSize, currentIndex);

        Log.d(TAG, " >>>> setViewActivated(), pos = " + pos
                + ", mCurrentWidth: " + currentWidth
                + ", mCurrentHeight: " + currentHeight);

        updatePluginVisibility();
    }

    /**
     * Starts each plugin that exists, none before the first initialize, then applies the
     * brightness values read from the intent.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mPanoramaPlugin != null) {
            mPanoramaPlugin.onStart();
        }

        if (mRawIconPlugin != null) {
            mRawIconPlugin.onStart();
        }

        if (mRefocusPlugin != null) {
            mRefocusPlugin.onStart();
        }
        if (mSlowMotionPlugin != null) {
            mSlowMotionPlugin.onStart();
        }

        if (mFavoriteIconPlugin != null) {
            mFavoriteIconPlugin.onStart();
        }
        if (mNightModePlugin != null) {
            mNightModePlugin.onStart();
        }

        if (mBurstModePlugin != null) {
            mBurstModePlugin.onStart();
        }
        BrightnessManager.getInstance().apply(
                this, cameraBrightness, brightnessRatio, minBrightnessBound);
    }

    /**
     * Stops the plugins, waits for the setup thread, restores brightness and drops the orientation
     * request, pairing with onStart and the focus-time request.
     */
    @Override
    public void onStop() {
        super.onStop();

        Log.v(TAG, "PhotoViewActivity, onStop()");
        if (mPanoramaPlugin != null) {
            mPanoramaPlugin.onStop();
        }

        if (mRawIconPlugin != null) {
            mRawIconPlugin.onStop();
        }

        if (mRefocusPlugin != null) {
            mRefocusPlugin.onStop();
        }
        if (mSlowMotionPlugin != null) {
            mSlowMotionPlugin.onStop();
        }
        if (mFavoriteIconPlugin != null) {
            mFavoriteIconPlugin.onStop();
        }
        if (mNightModePlugin != null) {
            mNightModePlugin.onStop();
        }
        if (mBurstModePlugin != null) {
            mBurstModePlugin.onStop();
        }
        // Waits at most two seconds for the setup thread; the reference is dropped whether or not
        // it finished.
        if (loaderThread != null && loaderThread.isAlive()) {
            try {
                loaderThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loaderThread = null;
        }
        // Restoring brightness pairs with the apply in onStart, and the orientation receiver goes
        // so the next start can request again.
        BrightnessManager.getInstance().restore();
        unregisterOrientationReceiver();
    }

    /**
     * isPaused is set before super.onPause, so any adapter update arriving from here on is
     * deferred.
     */
    @Override
    protected void onPause() {
        this.isPaused = true;
        super.onPause();
        Log.v(TAG, "PhotoViewActivity, onPause()");

        if (orientationMonitor != null) {
            orientationMonitor.stop();
            orientationMonitor = null;
        }

        // The bitmap cache is emptied on every pause.
        BitmapCache.getInstance().clear();
    }

    /**
     * Arms doResumeFunction for the next initialize call. When an update was skipped while paused,
     * isPaused is cleared here already.
     */
    @Override
    protected void onResume() {
        Log.v(TAG, "PhotoViewActivity, onResume()");
        resumeEnabled = true;

        super.onResume();
        updateScreenSize();
        if (needsRefresh) {
            isPaused = false;
        }

        if (Utils.isZenUI6()) {
            orientationMonitor = new OrientationMonitor(this);
            orientationMonitor.start();
        }
    }

    /**
     * Adds a global-layout listener to the decor view, handing it the decor and observer so it can
     * act after the next layout pass; returns quietly if either is missing.
     */
    public void updateDecorLayout() {
        final ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        if (decor == null) {
            return;
        }

        final ViewTreeObserver observer = decor.getViewTreeObserver();
        if (observer == null) {
            return;
        }

        observer.addOnGlobalLayoutListener(new DecorLayoutListener(this, decor, observer));
    }

    /**
     * With a scale-up launch the exit animation replaces the default back handling; notifyLeaving
     * runs in both cases.
     */
    @Override
    public void onBackPressed() {
        if (isScaleUpAnimation) {
            playScaleExitAnimation();
        } else {
            super.onBackPressed();
        }
        Utils.notifyLeaving(this);
        Log.i(TAG, "PhotoViewActivity, onBackPressed()  ---> end");
    }

    /**
     * Handles rotation without recreation: the screen size is read again and any running
     * transition cancelled, and before the first finished load the transition is prepared again
     * for the new size. Page listeners always hear the current full-screen state, even when
     * unchanged; the rest runs only when not paused.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Update screen size every time the configuration changes.
        updateScreenSize();
        PhotoTransitionManager.getInstance().cancelTransition();
        if (!isReady) {
            PhotoTransitionManager.getInstance().setContext(getApplicationContext());
            PhotoTransitionManager.getInstance().prepare(this, getIntent(), mRootView, backgroundImage);
        }
        super.onConfigurationChanged(newConfig);
        if (!Utils.isZenUI6()) {
            setBackgroundByFullScreen(fullScreen);
        }
        for (PhotoViewCallbacks.OnScreenListener listener
                : (Collection<PhotoViewCallbacks.OnScreenListener>) mScreenListeners.values()) {
            listener.onFullScreenChanged(fullScreen);
        }
        if (isPaused) {
            return;
        }
        if (mAdapter == null) {
            Log.w(TAG, "PhotoViewActivity, onConfigurationChanged mAdapter is null.");
        }
        updateSystemUiVisibility(systemUiEnabled, fullScreen);
        // Under isZenUI5 or isZenUI6 FLAG_FULLSCREEN follows orientation below API 30: cleared in
        // portrait, set in landscape.
        if (Utils.isZenUI5() || Utils.isZenUI6()) {
            if (newConfig.orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                if (Build.VERSION.SDK_INT < 30) {
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                if (Build.VERSION.SDK_INT < 30) {
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
            if (viewStateController != null) {
                viewStateController.onOrientationChanged(newConfig.orientation);
            }
        }
    }

    /**
     * Only for the first page: the processing view's bottom margin becomes the detail row height
     * plus 40, e.g. 168 + 40 = 208 px.
     */
    private void updateProcessingViewMargin() {
        if (detailRootView != null && processingView != null && currentIndex == 0) {
            LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) detailRootView.getLayoutParams();
            FrameLayout.LayoutParams processingParams = (FrameLayout.LayoutParams) processingView.getLayoutParams();
            processingParams.setMargins(0, 0, 0,
                    buttonParams.height + 40);
            processingView.setLayoutParams(processingParams);
        }
    }

    /**
     * Does nothing unless systemUiEnabled. Full screen hides navigation and lays out behind both
     * bars; the other branches lay out behind the bars but leave them shown, with a light status
     * bar outside isZenUI6. The insets layout is redone, and under isZenUI5 or isZenUI6 the status
     * bar becomes translucent or takes a solid color.
     */
    private void updateSystemUiVisibility(boolean systemUiEnabled,
            boolean fullscreen) {
        if (systemUiEnabled) {
            if (fullscreen) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                // make navigation bar transparent, only apply in ZenUI 5.0
                if (!Utils.isZenUI6()) {
                    getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            } else if (Utils.isZenUI6()) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            updateLayoutByInsets();
            // make status bar transparent in ZenUI 5.0 ONLY when immersive mode turn on.
            if (Utils.isZenUI5() || Utils.isZenUI6()) {
                if (fullscreen == true) {
                    if (!Utils.isZenUI6()) {
                        getWindow().addFlags(
                                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                } else {
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    if (Utils.isZenUI6()) {
                        getWindow().setStatusBarColor(lightBackgroundColor);
                    } else {
                        getWindow().setStatusBarColor(ThemeColors.backgroundColor);
                    }
                }
            }
        }
    }

    private void setBackgroundByFullScreen(boolean fullScreen) {
        // Set the activity background color depend on full screen.
        // If the rootView is null which means the initialization is not complete.
        if (mRootView == null) {
            return;
        }
        if (fullScreen == true) {
            mRootView.setBackgroundColor(pendingFlags);
        } else {
            mRootView.setBackgroundColor(ThemeColors.backgroundColor);
        }
    }

    /**
     * Each focus change may start the enter transition, which waits for the first finished load,
     * and then runs initialize. On gaining focus it requests orientation and reapplies the system
     * UI flags, and focus that arrives before resume marks a cursor update for refreshIfPending.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "PhotoViewActivity, onWindowFocusChanged(), hasFocus: " + hasFocus);
        if (!isReady && !PhotoTransitionManager.getInstance().isTransitionFinished()) {
            PhotoTransitionManager.getInstance().startTransition();
        }
        onFocusInit();
        if (hasFocus) {
            enableOrientationIfNeeded();
            updateSystemUiVisibility(systemUiEnabled, fullScreen);
            if (isPaused) {
                Log.w(TAG, "PhotoViewActivity, onWindowFocusChanged(), onWindowFocusChanged before onResume.");
                pendingCursorUpdate = true;
            }
        }
    }

    /**
     * Only the full-screen flag is restored here, false when the key is missing; initialize reads
     * the other saved values from savedInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Bundle mSavedState) {
        super.onRestoreInstanceState(mSavedState);
        fullScreen = mSavedState.getBoolean(BUNDLE_KEY_FULLSCREEN);
    }

    /**
     * A square screen counts as not landscape.
     */
    public boolean isLandscape() {
        return screenWidth > screenHeight;
    }

    /**
     * Order matters here: the UI variant extra and theme are set before super.onCreate,
     * secure-mode window flags and the window feature request before setContentView. It then picks
     * one of eight layouts by tablet size and UI variant, keeps the root and background views,
     * reads brightness and prepares the enter transition; everything else waits for initialize.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        final Intent sendIntent = getIntent();
        ThemeColors.zenUiVersion = sendIntent.getStringExtra("zenui_version");

        if (Utils.isZenUI6()) {
            setTheme(R.style.PhotoViewThemeLightZenUI6);
            pendingFlags = Utils.getFullScreenBackgroundColor(getApplicationContext());
            lightBackgroundColor = Utils.getBarColor(getApplicationContext());
        }
        super.onCreate(icicle);
        ThemeUtils.apply(this);
        if (Utils.isZenUI5() || Utils.isZenUI6()) {
            // Theme background for both variants; the 6 dp detail-row margin applies only to
            // isZenUI5.
            ThemeColors.backgroundColor = getResources().getColor(R.color.zenui5_background_color_light_theme);
            horizontalMargin = Utils.isZenUI6() ?
                    0 : Utils.dpToPx(6.0f, this);
        }
        checkSecureMode(getIntent());
        // Defaults to 1 when the extra is missing.
        autoRotateValue = sendIntent.getIntExtra(AUTO_ROTATE_VALUE, 1);

        savedInstanceState = icicle;
        mAppContext = getApplicationContext();

        DeviceConfig.getInstance().load();

        hideActionBar();
        // Layouts outside both variants drop the title and go full screen; the variants set
        // FLAG_FULLSCREEN below API 30 only when the launched file is processing or
        // Utils.shouldLaunchFullScreen agrees.
        if (!Utils.isZenUI5() && !Utils.isZenUI6()) {
            requestNoTitleFullScreen();
        } else if ((PhotoFileChecker.getInstance().isProcessing(sendIntent.getData()) ||
                Utils.shouldLaunchFullScreen(this)) && Build.VERSION.SDK_INT < 30) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        navigationBarWidth = Utils.getNavigationBarWidth(getApplicationContext());
        // System UI starts in its full-screen form; doResumeFunction applies the real state later.
        updateSystemUiVisibility(systemUiEnabled, true);

        // Tablet size decides between pad and phone layouts, and within each the newest matching
        // variant wins.
        if (isTablet()) {
            if (Utils.isZenUI8(this)) {
                setContentView(R.layout.photo_activity_view_pad_zenui8);
            } else if (Utils.isZenUI6()) {
                setContentView(R.layout.photo_activity_view_pad_zenui6);
            } else if (Utils.isZenUI5()) {
                setContentView(R.layout.photo_activity_view_pad_zenui5);
            } else {
                setContentView(R.layout.photo_activity_view_pad);
            }
        } else {
            if (Utils.isZenUI8(this)) {
                setContentView(R.layout.photo_activity_view_phone_zenui8);
            } else if (Utils.isZenUI6()) {
                setContentView(R.layout.photo_activity_view_phone_zenui6);
            } else if (Utils.isZenUI5()) {
                setContentView(R.layout.photo_activity_view_phone_zenui5);
            } else {
                setContentView(R.layout.photo_activity_view_phone);
            }
        }
        mRootView = findViewById(R.id.photo_activity_root_view);
        backgroundImage = (CustomImageView) findViewById(R.id.photo_activity_background);
        // The insets listener goes on the root view as soon as it exists.
        getRootView().setOnApplyWindowInsetsListener(mOnApplyWindowInsetsListener);

        // Brightness must be read before onStart applies it.
        readIntentBrightness();

        PhotoTransitionManager.getInstance().init(mAppContext);

        updateScreenSize();

        PhotoTransitionManager.getInstance().prepare(this, getIntent(), mRootView, backgroundImage);

        if (isScaleUpAnimation) {
            boolean finished = isScaleAnimationFinished;
        }

        invalidateOptionsMenu();
    }

    /**
     * Detaches and releases PreloadManager's handler, drops this activity's reference to the
     * adapter's cursor, releases and clears every plugin, unregisters the secure-mode receiver and
     * removes pending handler messages and callbacks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreloadManager.getInstance().setHandler(null);
        PreloadManager.getInstance().release(getApplicationContext(), true);
        if (null != mAdapter) {
            PhotoCursor cursor = mAdapter.getCursor();
            if (cursor != null) {
                // The cursor is closed only when no reference remains, so a holder elsewhere keeps
                // it open.
                cursor.removeRef();
                if (cursor.getRefCount() == 0) {
                    cursor.close();
                }
            }
            mAdapter = null;
        }
        if (mPanoramaPlugin != null) {
            mPanoramaPlugin.release();
            mPanoramaPlugin = null;
        }

        if (mRawIconPlugin != null) {
            mRawIconPlugin.release();
            mRawIconPlugin = null;
        }

        if (mRefocusPlugin != null) {
            mRefocusPlugin.release();
            mRefocusPlugin = null;
        }
        if (mSlowMotionPlugin != null) {
            mSlowMotionPlugin.release();
            mSlowMotionPlugin = null;
        }
        if (mFavoriteIconPlugin != null) {
            mFavoriteIconPlugin.release();
            mFavoriteIconPlugin = null;
        }
        if (mNightModePlugin != null) {
            mNightModePlugin.release();
            mNightModePlugin = null;
        }
        if (mBurstModePlugin != null) {
            mBurstModePlugin.release();
            mBurstModePlugin = null;
        }
        if (viewStateController != null) {
            viewStateController.dismissDialog();
        }
        if (mScreenOffReceiver != null) {
            unregisterScreenOffReceiver();
            mScreenOffReceiver = null;
        }
        PhotoTransitionManager.getInstance().release();
        LaunchStateManager.getInstance().reset();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        delayedRunnable = null;

        Log.i(TAG, "PhotoViewActivity, onDestroy()  ---> end");
        isReady = false;
        AppHelper.getInstance().release();
    }

    /**
     * Stores the keys that initialize reads back on first entry after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(BUNDLE_KEY_CURRENT_URI, currentPhotoUri);
        outState.putInt(BUNDLE_KEY_CURRENT_INDEX, currentIndex);
        outState.putBoolean(BUNDLE_KEY_FULLSCREEN, fullScreen);
        outState.putString(BUNDLE_KEY_ACTIONBARTITLE, actionBarTitle);
        outState.putBoolean(
                BUNDLE_KEY_SCALEANIMATIONFINISHED, isScaleAnimationFinished);
    }

    @Override
    public boolean isFullScreenRequested(android.support.v4.app.Fragment current) {
        if ((mViewPager != null) && (mAdapter != null)
                && (mAdapter.getCount() != 0)) {
            return fullScreen;
        }
        return fullScreen;
    }

    /**
     * Inflates the menu for the variant and keeps it in optionsMenu, which initialize uses for its
     * one-time item visibility; the controller gets the item ids only when it already exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (Utils.isZenUI6()) {
            getMenuInflater().inflate(R.menu.main_menu_zenui6, menu);
        } else {
            getMenuInflater().inflate(R.menu.main_menu, menu);
        }

        optionsMenu = menu;
        if (viewStateController != null) {
            viewStateController.setupMenu(menu, R.id.action_setas,
                    R.id.action_delete, R.id.action_share, R.id.action_setas);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Keeps the menu for later use; returning true lets it show.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        mMenu = menu;
        return true;
    }

    /**
     * Wraps the title, empty when null, in the stored typeface span and an absolute size of 20 sp
     * for the variants or 22 sp otherwise, converted to pixels by Utils.spToPx.
     */
    protected final void setActionBarTitle(ActionBar actionBar) {
        if (actionBar == null) {
            return;
        }

        final SpannableString titleWrapper = SpannableString.valueOf(nullToEmpty(actionBarTitle));
        titleWrapper.setSpan(titleTypeface, 0, titleWrapper.length(), 0);
        if (Utils.isZenUI5() || Utils.isZenUI6()) {
            final float textSize = 20.0f;
            titleWrapper.setSpan(new AbsoluteSizeSpan(
                    Utils.spToPx(textSize, this)), 0, titleWrapper.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            titleWrapper.setSpan(
                    new AbsoluteSizeSpan(Utils.spToPx(22.0f, this)), 0,
                    titleWrapper.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        actionBar.setTitle(titleWrapper);
    }

    private static final String nullToEmpty(String str) {
        return (str == null) ? "" : str;
    }

    public void setAutoRotate(ContentResolver resolver, boolean enable) {
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION,
                enable ? 1 : 0);
    }

    /**
     * When auto-rotate is on (a missing setting reads as 0) it is written off and on again,
     * rewriting the same value; either way the permission flow ends.
     */
    public void checkAutoRotateAfterResult() {
        int autoRotateValue = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        if (autoRotateValue == 1) {
            Log.i(TAG, "onActivityResult: AutoOrientationEnabled=1");
            setAutoRotate(getContentResolver(), false);
            setAutoRotate(getContentResolver(), true);
        } else {
            Log.i(TAG, "onActivityResult: AutoOrientationEnabled=0");
        }
        needsSettingsPermission = false;
    }

    /**
     * Up navigation finishes without checking the file; every other item first requires the
     * current file to exist, and a missing file consumes the click silently.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action buttons
        switch (item.getItemId()) {
            case android.R.id.home:
                Utils.notifyLeaving(this);
                finish();
                return true;
        }

        if (!checkFileExist()) {
            return true;
        }

        // Share: slow-motion items show the warning dialog unless the skip choice was saved, other
        // items go straight to the chooser, and a null URI only logs.
        if (item.getItemId() == R.id.action_share) {
            if (currentPhotoUri == null || isSlowMotion) {
                if (currentPhotoUri != null && isSlowMotion) {
                    if (shouldSkipSlowMotionDialog()) {
                        callShareChooser();
                    } else {
                        showSlowMotionShareDialog();
                    }
                } else {
                    Log.v(TAG, "PhotoViewActivity, "
                            + "onOptionsItemSelected, error photoUri invalid");
                }
            } else {
                callShareChooser();
            }
            return true;
        } else if (item.getItemId() == R.id.action_delete) {
            // Confirming runs DeleteDialogListener; the message is the plural string for a count
            // of 1.
            new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setMessage(mActivity.getResources().getQuantityString(
                            R.plurals.delete_selection, 1))
                    .setPositiveButton(mActivity.getResources().getString(
                            android.R.string.yes), new DeleteDialogListener(this))
                    .setNegativeButton(mActivity.getResources().getString(
                            android.R.string.no),
                            new NoOpDialogListener(this))
                    .setCancelable(true).create().show();
            return true;
        } else if (item.getItemId() == R.id.action_refocus) {
            try {
                Intent intent = new Intent("action_nextgen_edit")
                        .setDataAndType(Uri.parse(currentPhotoUri), currentMimeType)
                        .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                intent.putExtra("extra_iscamera", true);
                intent.putExtra("Refocus", true);
                intent.putExtra("secure_mode", isSecureMode);
                if (brightnessRatio != 0 && minBrightnessBound != -1) {
                    intent.putExtra("launch-from-camera", true);
                    intent.putExtra("brightnessRatio", brightnessRatio);
                    intent.putExtra("minBrightnessBound", minBrightnessBound);
                }

                Log.d(TAG, "onOptionItemSelected, call refocus, uri: " + currentPhotoUri);
                try {
                    startActivityForResult(intent, REQUEST_CODE_REFOCUS);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.e(TAG, "onOptionItemSelected, action_refocus, exception: " + e);
            }
            return true;
        } else if (item.getItemId() == R.id.action_setas) {
            try {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA)
                        .setDataAndType(Uri.parse(currentPhotoUri), currentMimeType)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("mimeType", intent.getType());
                startActivity(Intent.createChooser(intent, getString(R.string.set_as)));
            } catch (NullPointerException e) {
                Log.e(TAG, "NullPointerException, onOptionsItemSelected");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Lifts the floating button above the bottom bar: its bottom margin is the bar button
     * dimension plus the button margin dimension, e.g. 144 + 48 = 192 px. It uses mActivity, so
     * initialize must have set it.
     */
    public void updateFabMargin() {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int mFABMargin = 0;
        int mFABHeight = mActivity.getResources().getDrawable(R.drawable.asus_ic_gallery_zencircle)
                .getIntrinsicHeight();
        int mButtonViewHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.photopage_bottombar_btn_width);
        mFABMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.zencircle_fab_dimens);

        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) zenCircleFab.getLayoutParams();
        Log.d("FabLayout", ", mFABHeight = " + mFABHeight + ", mButtonViewHeight = " + mButtonViewHeight + ", mFABMargin = " + mFABMargin);
        param.bottomMargin = mButtonViewHeight + mFABMargin;
        zenCircleFab.setLayoutParams(param);
    }

    /**
     * Tablet means an extra-large screen layout, or at least 800 dp of width in landscape or 600
     * dp in portrait. Example: a 1200 x 1920 px portrait screen at density 2 is 600 dp wide and
     * qualifies; 1080 x 2340 at density 2.75 is about 393 dp and does not.
     */
    public boolean isTablet() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        return ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                || (width > displayMetrics.heightPixels ? width / displayMetrics.density >= 800
                        : width / displayMetrics.density >= 600);
    }

    /**
     * Edit and refocus results with data clear the background bitmap, keep the intent for
     * getResultIntent, point PreloadManager at the new URI and requery; a null intent does
     * nothing. Burst only requeries, the video player's return is remembered for the next resume,
     * and favorite mode switches URI only when one comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case REQUEST_CODE_EDIT: {
                if (intent == null) {
                    return;
                }
                if (backgroundImage != null) {
                    backgroundImage.setImageBitmap(null);
                }

                mResultIntent = intent;
                Uri newUri = intent.getData();
                Log.d(TAG, "[debug] onActivityResult(), ACTIVITY_RESULT_REQUEST_EDIT, newFileUri: " + newUri);
                PreloadManager.getInstance().setCurrentUri(newUri);

                if (!Utils.isZenUI6()) {
                    mRootView.setBackgroundColor(ThemeColors.backgroundColor);
                }
                PreloadManager.getInstance().requery();
                break;
            }
            case REQUEST_CODE_BURST_MODE:
                PreloadManager.getInstance().requery();
                break;
            case REQUEST_CODE_REFOCUS: {
                if (intent == null) {
                    return;
                }
                if (backgroundImage != null) {
                    backgroundImage.setImageBitmap(null);
                }
                mResultIntent = intent;
                Uri newUri = intent.getData();
                Log.d(TAG, "[debug] onActivityResult(), ACTIVITY_RESULT_REQUEST_REFOCUS, newFileUri: " + newUri);
                PreloadManager.getInstance().setCurrentUri(newUri);

                if (!Utils.isZenUI6()) {
                    mRootView.setBackgroundColor(ThemeColors.backgroundColor);
                }
                PreloadManager.getInstance().requery();
                break;
            }
            case REQUEST_CODE_VIDEO_REVIEW:
                mRequestCode = REQUEST_CODE_VIDEO_REVIEW;
                break;
            // Two-step permission flow: from API 23, without write-settings permission the
            // settings screen opens and its result comes back under
            // REQUEST_CODE_PERMISSION_WRITESETTING; with permission, or below API 23, the
            // auto-rotate check runs at once.
            case REQUEST_CODE_PERMISSION:
                if (needsSettingsPermission) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(this)) {
                            Log.v(TAG, "onActivityResult: Turn on WRITE_SETTING");
                            Intent intentWrite = new Intent(
                                    Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri
                                            .parse("package:" + getPackageName()));
                            startActivityForResult(intentWrite,
                                    REQUEST_CODE_PERMISSION_WRITESETTING);
                        } else {
                            checkAutoRotateAfterResult();
                        }
                    } else {
                        checkAutoRotateAfterResult();
                    }
                }
                break;
            // After the settings screen: granted leads to the auto-rotate check, refused ends the
            // flow by clearing needsSettingsPermission.
            case REQUEST_CODE_PERMISSION_WRITESETTING:
                if (needsSettingsPermission) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(this)) {
                            checkAutoRotateAfterResult();
                        } else {
                            needsSettingsPermission = false;
                        }
                    } else {
                        Log.w(TAG, "ConstantValue.ACTIVITY_RESULT_REQUEST_SETTINGS_PERMISSION is impossible.");
                    }
                }
                break;
            // A result without a new URI keeps the current one but still requeries.
            case REQUEST_CODE_FAVORITE_MODE: {
                if (intent == null) {
                    return;
                }
                Uri newUri = intent.getData();
                if (newUri != null) {
                    PreloadManager.getInstance().setCurrentUri(newUri);
                } else {
                    Log.v(TAG, "Original Photo Uri");
                }
                if (!Utils.isZenUI6()) {
                    mRootView.setBackgroundColor(ThemeColors.backgroundColor);
                }
                PreloadManager.getInstance().requery();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public Intent getResultIntent() {
        return mResultIntent;
    }

    @Override
    public void clearPendingResult() {
        if (mResultIntent != null) {
            mResultIntent = null;
        }
    }

    @Override
    public void exitFullScreen() {
        setFullScreen(false, true);
    }

    @Override
    public void clearFullScreenFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean isScaleAnimationFinished() {
        return isScaleAnimationFinished;
    }

    /**
     * Shows the detail row and, when the controller's isZenCircleEnabled() holds outside secure
     * mode, the floating button. With animation on, isZenUI6 slides the button bar up and the
     * others fade the detail row in; the animation is loaded afresh each time.
     */
    protected void showBarsAnimated() {
        if (animateBars) {
            if (Utils.isZenUI6()) {
                showAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_up);
            } else {
                showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            }
            showAnimation.setAnimationListener(new ShowBarsAnimationListener());
        }
        detailRootView.setVisibility(View.VISIBLE);
        if (viewStateController.isZenCircleEnabled() && !isSecureMode) {
            zenCircleFab.setVisibility(View.VISIBLE);
        }
        if (Utils.isZenUI6()) {
            if (animateBars) {
                buttonBar.startAnimation(showAnimation);
            }
        } else {
            if (animateBars) {
                detailRootView.startAnimation(showAnimation);
            }
        }
    }

    /**
     * With animation the chosen view starts a slide-down or fade-out and HideBarsAnimationListener
     * receives its end, so visibility is not changed here; without animation the button and row go
     * GONE at once.
     */
    protected void hideBarsAnimated() {

        if (animateBars) {
            if (Utils.isZenUI6()) {
                hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_down);
            } else {
                hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            }
            hideAnimation.setAnimationListener(new HideBarsAnimationListener(this));
        }
        if (animateBars) {
            if (Utils.isZenUI6()) {
                buttonBar.startAnimation(hideAnimation);
            } else {
                detailRootView.startAnimation(hideAnimation);
            }
        } else {
            zenCircleFab.setVisibility(View.GONE);
            detailRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Only after the first finished load: entering full screen posts the background runnable after
     * 250 ms, leaving cancels it and sets the theme background at once, so a quick toggle back
     * never lets the old runnable fire.
     */
    private void setBackgroundAnimated(boolean show) {
        if (backgroundImage != null && isReady) {
            if (delayedRunnable == null) {
                delayedRunnable = createDelayedRunnable();
            }
            if (show) {
                mHandler.postDelayed(delayedRunnable, 250L);
            } else {
                mHandler.removeCallbacks(delayedRunnable);
                backgroundImage.setBackgroundColor(ThemeColors.backgroundColor);
            }
        }
    }

    /**
     * Single place that changes the full-screen state: the controller, bars and action bar follow
     * the new value every time, outside isZenUI6 the background too, but page listeners are told
     * only when the value actually changed. System UI flags are reapplied last.
     */
    protected void setFullScreen(boolean fullScreen, boolean animate) {
        boolean stateChanged = (fullScreen != this.fullScreen);
        this.fullScreen = fullScreen;
        // The action bar (its menu) comes and goes with the other bars.
        if (this.fullScreen) {
            setControllerFullScreen(true);
            hideBarsAnimated();
            hideActionBar();
        } else {
            setControllerFullScreen(false);
            showBarsAnimated();
            showActionBar();
        }
        if (!Utils.isZenUI6()) {
            setBackgroundAnimated(this.fullScreen);
        }
        if (stateChanged) {
            /*
             * We need to notify all the fragments.
             */
            for (PhotoViewCallbacks.OnScreenListener listener
                    : (Collection<PhotoViewCallbacks.OnScreenListener>) mScreenListeners.values()) {
                listener.onFullScreenChanged(this.fullScreen);
            }
        }
        updateSystemUiVisibility(systemUiEnabled, this.fullScreen);
    }

    /**
     * Requires initialize to have created mController.
     */
    protected void setControllerFullScreen(boolean set) {
        mController.setFullScreen(set);
    }

    @Override
    public ViewStateController getViewStateController() {
        return viewStateController;
    }

    /**
     * Builds the title from the pager's position, counted from 1, and totalCount: item 4 of 12
     * gives the photo_view_count string with 5 and 12. It also refreshes currentName and
     * currentDateAdded; with no cursor the title becomes empty.
     */
    protected void updateTitleAndMetadata() {
        int position = mViewPager.getCurrentItem() + 1;
        int collectionTotalNumber = totalCount;
        PhotoCursor photoViewCursor = getCursorAtPosition(currentIndex);

        if (photoViewCursor != null) {
            actionBarTitle = getResources().getString(R.string.photo_view_count, position,
                    collectionTotalNumber);
            currentName = photoViewCursor.getName();
            currentDateAdded = photoViewCursor.getDateAdded();
        } else {
            actionBarTitle = null;
        }

        setActionBarTitle(getActionBar());
    }

    /**
     * Brings the pager in line with PreloadManager's cursor. While paused it only marks
     * needsRefresh. A missing or empty cursor finishes the activity, clearing secure data in
     * secure mode, unless the viewer is still launching. Otherwise the index and URI come from
     * PreloadManager, a new cursor is swapped in, fragments are told, and the pager jumps to the
     * index.
     */
    private void updateAdapterContent() {
        if (isPaused == true) {
            Log.d(TAG, "PhotoViewActivity, updateAdapterContent(), onPaused() return.");
            needsRefresh = true;
            return;
        }
        Log.d(TAG, "PhotoViewActivity, updateAdapterContent(), START");
        PhotoCursor photoCursor = PreloadManager.getInstance().getCursor();
        if (photoCursor == null || photoCursor.getCount() == 0) {
            if (PreloadManager.getInstance().isLaunchingMiniViewer()) {
                Log.d(TAG, "PhotoViewActivity, updateAdapterContent(), isLaunchingMiniViewer() return.");
                return;
            }
            Log.e(TAG, "PhotoViewActivity, updateAdapterContent(), Warning! I should finish this Activity.");
            Utils.notifyLeaving(this);
            if (isSecureMode) {
                PreloadManager.getInstance().clearSecureData();
            }
            finish();
            return;
        }

        // needToChangeCursor is false while mAdapter is null, so the reference counting below runs
        // only for an actual swap; with the same cursor only a pending refresh gets past the next
        // test.
        boolean needToChangeCursor = (mAdapter != null) && (mAdapter.getCursor() != photoCursor);
        if (!needToChangeCursor && !needsRefresh) {
            Log.d(TAG, "PhotoViewActivity, updateAdapterContent(), Same cursor and it's not necessary to swap cursor");
            return;
        }
        needsRefresh = false;
        if ((photoCursor != null) && needToChangeCursor) {
            // The new cursor gains this activity's reference before the swap; the old one loses it
            // afterwards and is closed only when no reference remains.
            photoCursor.addRef();
        }
        totalCount = photoCursor.getCount();
        currentIndex = PreloadManager.getInstance().getCurrentIndex();
        if (-1 == currentIndex) {
            Log.e(TAG, "PhotoViewActivity, updateAdapterContent(), -1 == mCurrentPhotoIndex and reset it with 0.");
            currentIndex = 0;
            PreloadManager.getInstance().setCurrentIndex(currentIndex);
        }

        currentPhotoUri = PreloadManager.getInstance().getCurrentUriString();

        if (needToChangeCursor) {
            PhotoCursor oldCursor = mAdapter.swapCursor(photoCursor);
            if (oldCursor != null) {
                oldCursor.removeRef();
                if (oldCursor.getRefCount() == 0) {
                    oldCursor.close();
                }
            }
        }

        if (mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(mAdapter);
        }

        // Tell the fragments that the cursor has changed
        notifyCursorChanged(photoCursor);

        // The jump has no scroll animation, and setViewActivated is called directly because
        // PageChangeListener ignores selections until isReady.
        mViewPager.setCurrentItem(currentIndex, false);
        setViewActivated(currentIndex);

        if (photoCursor != null && photoCursor.getCount() != 0) {
            updateTitleAndMetadata();
        }

        Log.d(TAG, "PhotoViewActivity, updateAdapterContent(), END");
    }

    /**
     * With the secure_mode extra the window shows over the lock screen and asks to dismiss the
     * keyguard; a missing extra or null intent leaves secure mode off.
     */
    private void checkSecureMode(Intent intent) {
        if (intent != null && true == intent.getBooleanExtra("secure_mode", false)) {
            Log.i(TAG, "It's launch from secure mode!!");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            isSecureMode = true;
        }
    }

    /**
     * Keeps PhotoTransitionManager and the local width and height in step; it reads through
     * mAppContext, which onCreate sets before the first call.
     */
    private void updateScreenSize() {
        PhotoTransitionManager.getInstance().updateScreenSize();

        int[] size = Utils.getScreenSize(mAppContext);
        screenWidth = size[0];
        screenHeight = size[1];
    }

    /**
     * OK runs ShareConfirmListener and cancel does nothing; the checkbox text is set again before
     * each show.
     */
    public void showSlowMotionShareDialog() {
        skipDialogCheckBox.setText(R.string.share_slow_motion_videos_checkbox);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setView(slowMotionDialogView)
                .setTitle(R.string.title_share)
                .setMessage(R.string.share_slow_motion_videos_alert_message)
                .setPositiveButton(R.string.ok, new ShareConfirmListener(this))
                .setNegativeButton(R.string.cancel, new NoOpDialogListener(this))
                .setCancelable(true);
        // The reused view is removed from an earlier dialog's parent first, since a view can have
        // only one parent.
        if (slowMotionDialogView.getParent() != null) {
            ((ViewGroup) slowMotionDialogView.getParent()).removeView(slowMotionDialogView);
        }
        builder.show();
    }

    /**
     * Persists the checkbox state whichever way it is set.
     */
    final void onSkipDialogCheckChanged() {
        if (skipDialogCheckBox.isChecked()) {
            saveSkipShareDialog(true);
        } else {
            saveSkipShareDialog(false);
        }
    }

    /**
     * Opens the external detail screen with the URI and MIME type in a bundle; a missing screen is
     * only logged.
     */
    private void startGalleryInfo() {
        Intent intent = new Intent("asus.gallery.action.detail");
        Bundle bundle = new Bundle();
        bundle.putString("media-item-path", currentPhotoUri);
        bundle.putString("current-content-type", currentMimeType);
        intent.putExtras(bundle);
        intent.putExtra("launch-from-camera", true);
        try {
            startActivityForResult(intent, REQUEST_CODE_IMAGE_INFO);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private class FullScreenRunnable implements Runnable {

        @Override
        public void run() {
            setFullScreen(true, true);
        }
    }

    private class ShowBarsAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    private class MenuVisibilityListener implements ActionBar.OnMenuVisibilityListener {
        @Override
        public void onMenuVisibilityChanged(boolean isVisible) {
        }
    }

    /**
     * Asks every page listener whether it wants to keep a drag toward each side; once one listener
     * says yes for a side, later listeners are not asked about that side. The answers map to BOTH,
     * LEFT, RIGHT or NONE, e.g. one listener for left and another for right gives BOTH.
     */
    private class InterceptTouchListener implements PhotoViewPager.OnInterceptTouchListener {
        @Override
        public PhotoViewPager.InterceptType onTouchIntercept(float xPercent, float offsetPercent) {
            boolean isLeft = false;
            boolean isRight = false;

            for (PhotoViewCallbacks.OnScreenListener listener
                    : (Collection<PhotoViewCallbacks.OnScreenListener>) mScreenListeners.values()) {
                if (listener == null) {
                    continue;
                }

                if (!isLeft) {
                    isLeft = listener.onInterceptMoveLeft(xPercent, offsetPercent);
                }
                if (!isRight) {
                    isRight = listener.onInterceptMoveRight(xPercent, offsetPercent);
                }
            }

            PhotoViewPager.InterceptType result = null;
            if (isLeft) {
                if (isRight) {
                    result = PhotoViewPager.InterceptType.BOTH;
                } else {
                    result = PhotoViewPager.InterceptType.LEFT;
                }
            } else {
                if (isRight) {
                    result = PhotoViewPager.InterceptType.RIGHT;
                } else {
                    result = PhotoViewPager.InterceptType.NONE;
                }
            }
            return result;
        }
    }

    private class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Page changes before isReady are ignored; afterwards the index goes to PreloadManager
         * before setViewActivated, so updatePluginVisibility, which reads it back, agrees.
         */
        @Override
        public void onPageSelected(int position) {
            if (isReady) {
                isPageSelectedByUser = true;
                currentIndex = position;
                PreloadManager.getInstance().setCurrentIndex(currentIndex);
                setViewActivated(position);
                // Resync the bars when their state disagrees with the full screen flag
                if (fullScreen == LaunchStateManager.getInstance().isBarsShown()
                        && (position != 0 || !PhotoFileChecker.getInstance().isProcessing(getIntent().getData()))) {
                    // fullScreen equal to isBarsShown means the bars disagree with the full-screen
                    // flag; they are toggled back, except on page 0 while the launched file is
                    // still processing.
                    toggleSystemBars();
                }
                // Writing the unchanged attributes back makes the window apply them again.
                getWindow().setAttributes(getWindow().getAttributes());
            }
        }

        /**
         * Any scroll state change after the first finished load stops a running enter transition.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (PhotoTransitionManager.getInstance().isTransitionRunning() && isReady) {
                PhotoTransitionManager.getInstance().setTransitionRunning(false);
                PhotoTransitionManager.getInstance().cancelTransition();
            }
        }
    }

    /**
     * Sends the current item by ACTION_SEND to one named package only; the floating button hides
     * before the launch, and a missing app is only logged.
     */
    class ZenCircleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (currentPhotoUri == null) {
                currentPhotoUri = "";
                Log.w(TAG, "PhotoViewActivity, onZenCircleClick, Warning!! mCurrentPhotoUriString null!!");
            }
            Uri mUri = Uri.parse(currentPhotoUri);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(currentMimeType);
            intent.setPackage("com.teltario.zencircle");
            intent.putExtra(Intent.EXTRA_STREAM, mUri);
            zenCircleFab.setVisibility(View.GONE);
            try {
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the burst viewer when its package is installed and enabled, with a result code that
     * requeries on return; otherwise it falls back to a plain ACTION_VIEW of the item without a
     * result.
     */
    class BurstButtonListener implements View.OnClickListener {
        private PhotoViewActivity activity;

        public BurstButtonListener(PhotoViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (!checkFileExist()) {
                return;
            }

            if (Utils.isPackageInstalled(activity.getApplicationContext(), "com.teltario.ephotoburst")
                    && Utils.isPackageEnabled(mAppContext, "com.teltario.ephotoburst")) {
                Intent intent = new Intent("com.teltario.camera.burst.action.REVIEW");
                intent.setClassName("com.teltario.ephotoburst", "com.teltario.ephotoburst.app.EPhoto");
                intent.putExtra("command", "VIEW");
                if (currentPhotoUri == null) {
                    currentPhotoUri = "";
                    Log.w(TAG, "PhotoViewActivity, BurstButtonListener, Warning!! mCurrentPhotoUriString null!!");
                }
                intent.setDataAndType(Uri.parse(currentPhotoUri), currentMimeType);
                Log.w(TAG, "PhotoViewActivity, BurstButtonListener, mCurrentPhotoUriString = " + currentPhotoUri);
                intent.putExtra("secure_mode", isSecureMode);
                if (brightnessRatio != 0 && minBrightnessBound != -1) {
                    intent.putExtra("launch-from-camera", true);
                    intent.putExtra("brightnessRatio", brightnessRatio);
                    intent.putExtra("minBrightnessBound", minBrightnessBound);
                }

                try {
                    startActivityForResult(intent, REQUEST_CODE_BURST_MODE);
                } catch (Exception e) {
                    Log.e(TAG, "PhotoViewActivity, BurstButtonListener, start ephotoburst fail: " + e);
                }
            } else {
                Log.e(TAG, "PhotoViewActivity, EPhoto burst viewer is not installed.");
                Intent viewPhotoIntent = new Intent(Intent.ACTION_VIEW);
                if (currentPhotoUri == null) {
                    currentPhotoUri = "";
                    Log.w(TAG, "PhotoViewActivity, BurstButtonListener, Warning!! mCurrentPhotoUriString null!!");
                }
                viewPhotoIntent.setDataAndType(Uri.parse(currentPhotoUri), currentMimeType);
                viewPhotoIntent.putExtra("secure_mode", isSecureMode);
                try {
                    startActivity(viewPhotoIntent);
                } catch (Exception e) {
                    Log.e(TAG, "PhotoViewActivity, BurstButtonListener, startActivity fail: " + e);
                }
            }
        }
    }

    /**
     * Confirms deletion in a dialog whose style depends on orientationMonitor's dark mode and on
     * the b.c.c.b_2.f result, giving four possible themes; with no monitor only the light themes
     * are used.
     */
    class DeleteButtonListener implements View.OnClickListener {
        private PhotoViewActivity activity;

        public DeleteButtonListener(PhotoViewActivity photoViewActivity) {
            this.activity = photoViewActivity;
        }

        @Override
        public void onClick(View v) {
            if (!checkFileExist()) {
                return;
            }
            AlertDialog.Builder builder;
            if (orientationMonitor != null && orientationMonitor.isDarkMode()) {
                if (b.c.c.b_2.f(mAppContext, false)) {
                    builder = new AlertDialog.Builder(activity,
                            R.style.Base_Theme_AsusRes_Rog_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(activity,
                            R.style.Theme_AsusRes_Dialog_Alert);
                }
            } else if (b.c.c.b_2.f(mAppContext, false)) {
                builder = new AlertDialog.Builder(activity,
                        R.style.Base_Theme_AsusRes_Rog_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(activity,
                        R.style.Theme_AsusRes_Light_Dialog_Alert);
            }
            builder.setMessage(mActivity.getResources().getQuantityString(
                    R.plurals.delete_selection, 1))
                    .setPositiveButton(mActivity.getResources().getString(
                            android.R.string.yes), new DeleteDialogListener(activity))
                    .setNegativeButton(mActivity.getResources().getString(
                            android.R.string.no), new NoOpDialogListener(activity))
                    .setCancelable(true)
                    .create()
                    .show();
        }
    }

    /**
     * Deletes the current photo off the UI thread. The preload list is then queried again, which
     * moves the pager on; a failed delete is reported with EVENT_DELETE_FAIL.
     */
    final void delete() {
        // URI and handler are copied into finals before the thread starts, so later changes to the
        // fields do not affect this delete.
        final String uriString = currentPhotoUri;
        if (uriString == null || uriString.length() == 0) {
            return;
        }
        final ContentResolver resolver = getContentResolver();
        final Handler handler = mHandler;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int deleted = 0;
                try {
                    // deleted stays 0 when delete throws, so an exception takes the failure path.
                    deleted = resolver.delete(Uri.parse(uriString), null, null);
                } catch (Exception e) {
                    Log.e(TAG, "PhotoViewActivity, delete(), " + e);
                }
                if (deleted > 0) {
                    // The requery runs on this worker thread, while the failure message is handled
                    // on the UI thread that owns the handler.
                    PreloadManager.getInstance().requery();
                } else if (handler != null) {
                    handler.sendEmptyMessage(EVENT_DELETE_FAIL);
                }
            }
        }, "MiniViewer delete").start();
    }

    class EditButtonListener implements View.OnClickListener {
        private PhotoViewActivity activity;

        public EditButtonListener(PhotoViewActivity photoViewActivity) {
            this.activity = photoViewActivity;
        }

        @Override
        public void onClick(View v) {
            if (!checkFileExist()) {
                return;
            }

            String mimeType = null;
            // The non-short-circuit | evaluates all four tests; currentName must be non-null here.
            if (currentName.endsWith(".jpg") | currentName.endsWith(".JPG")
                    | currentName.endsWith(".png") | currentName.endsWith(".PNG")) {
                mimeType = "image/*";
            } else if (currentName.endsWith(".mp4")) {
                mimeType = "video/*";
            } else {
                mimeType = "*/*";
            }

            if (!mimeType.startsWith(TYPE_IMAGE) && !mimeType.startsWith(TYPE_VIDEO)) {
                Toast.makeText(activity, "unknown mimetype!",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent;
            if (mimeType.startsWith(TYPE_IMAGE)) {
                intent = new Intent("action_nextgen_edit");
            } else {
                ComponentName componentName;
                // Uses the single-video editor when Utils.hasSingleVideoEditor finds it, otherwise
                // the other editor in the same package.
                if (Utils.hasSingleVideoEditor(activity)) {
                    componentName = new ComponentName("com.teltario.gallery",
                            "com.teltario.videoeditor.SingleVideoEditorActivity");
                } else {
                    componentName = new ComponentName("com.teltario.gallery",
                            "com.teltario.microfilm.preview.VideoEditorActivity");
                }

                intent = new Intent();
                intent.setComponent(componentName);
            }
            Log.v(TAG, "PhotoViewActivity, "
                    + "mCurrentPhotoUriString = " + currentPhotoUri);
            if (currentPhotoUri == null) {
                currentPhotoUri = "";
                Log.w(TAG, "PhotoViewActivity, EditButtonListener, Warning!! mCurrentPhotoUriString null!!");
            }
            if (mimeType.startsWith(TYPE_IMAGE)) {
                intent.setDataAndType(Uri.parse(currentPhotoUri), mimeType)
                        .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Fall back to the generic edit action when no editor handles the custom one
                if (getPackageManager().queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
                    intent.setAction(Intent.ACTION_EDIT);
                }
            } else {
                // Videos keep the explicit component, so the custom action with data alone reaches
                // it directly.
                intent.setData(Uri.parse(currentPhotoUri));
                intent.setAction("asus.gallery.action.VIDEO_EDITOR");
            }
            intent.putExtra("secure_mode", isSecureMode);
            if (brightnessRatio != 0 && minBrightnessBound != -1) {
                intent.putExtra("launch-from-camera", true);
                intent.putExtra("brightnessRatio", brightnessRatio);
                intent.putExtra("minBrightnessBound", minBrightnessBound);
            }

            try {
                if (mimeType.startsWith(TYPE_IMAGE)) {
                    startActivityForResult(intent, REQUEST_CODE_EDIT);
                } else {
                    startActivity(intent);
                }
            } catch (Exception e) {
                Log.e(TAG, "PhotoViewActivity, EditButtonListener, Cannot handle this intent: "
                        + e);
            }
        }
    }

    /**
     * Same share rules as the menu item: slow-motion items get the warning dialog unless skipped,
     * others the chooser, and a null URI only logs.
     */
    class ShareButtonListener implements View.OnClickListener {
        private PhotoViewActivity activity;

        public ShareButtonListener(PhotoViewActivity photoViewActivity) {
            this.activity = photoViewActivity;
        }

        @Override
        public void onClick(View v) {
            if (!checkFileExist()) {
                return;
            }
            if (currentPhotoUri == null || isSlowMotion) {
                if (currentPhotoUri != null && isSlowMotion) {
                    if (shouldSkipSlowMotionDialog()) {
                        callShareChooser();
                    } else {
                        showSlowMotionShareDialog();
                    }
                } else {
                    Log.v(TAG, "PhotoViewActivity, "
                            + "onOptionsItemSelected, error photoUri invalid");
                }
            } else {
                callShareChooser();
            }
        }
    }

    /**
     * Same name-based type test as EditButtonListener, but only images pass; opens the custom edit
     * action with the BeautyIcon extra under REQUEST_CODE_EDIT, so the result requeries like an
     * edit.
     */
    class BeautyButtonListener implements View.OnClickListener {
        private PhotoViewActivity activity;

        public BeautyButtonListener(PhotoViewActivity photoViewActivity) {
            this.activity = photoViewActivity;
        }

        @Override
        public void onClick(View v) {
            if (!checkFileExist()) {
                return;
            }
            String mimeType = null;
            if (currentName.endsWith(".jpg") | currentName.endsWith(".JPG")
                    | currentName.endsWith(".png") | currentName.endsWith(".PNG")) {
                mimeType = "image/*";
            } else if (currentName.endsWith(".mp4")) {
                mimeType = "video/*";
            } else {
                mimeType = "*/*";
            }

            if (!mimeType.startsWith(TYPE_IMAGE)) {
                Toast.makeText(activity, "unknown mimetype!",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                Intent intent = new Intent("action_nextgen_edit");
                intent.setDataAndType(Uri.parse(currentPhotoUri), mimeType).setFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("BeautyIcon", true);
                intent.putExtra("secure_mode", isSecureMode);
                if (brightnessRatio != 0 && minBrightnessBound != -1) {
                    intent.putExtra("launch-from-camera", true);
                    intent.putExtra("brightnessRatio", brightnessRatio);
                    intent.putExtra("minBrightnessBound", minBrightnessBound);
                }

                startActivityForResult(intent, REQUEST_CODE_EDIT);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "Gallery is not found!!!");
            }
        }
    }

    /**
     * Opens the detail screen for an existing file; any failure is only logged.
     */
    class InfoButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!checkFileExist()) {
                return;
            }
            try {
                PhotoViewActivity.this.startGalleryInfo();
            } catch (Exception e) {
                Log.e(TAG, "Gallery info page doesn't exist!");
            }
        }
    }

    /**
     * Runs on the thread that created it in initialize, the UI thread; PreloadManager holds it
     * through setHandler, and delete() sends failures to it.
     */
    class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "EventHandler, handleMessage(), msg.what: " + msg.what);

            switch (msg.what) {
                case EVENT_UPDATE_PHOTO_ADAPTER:
                    updateAdapterContent();
                    break;
                case EVENT_DELETE_FAIL:
                    Log.e(TAG, "handleMessage(), delete fail!");
                    if (viewStateController != null) {
                        viewStateController.dismissDialog();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
