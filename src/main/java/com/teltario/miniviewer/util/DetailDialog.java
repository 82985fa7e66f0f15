/*
 * Builds a slide-up panel inside a host activity's root layout that lists a photo or video file's
 * metadata, and animates it in and out. The constructor inflates the panel once and wires its
 * touch and close listeners. showFile and updateDetails then inflate a new phone or tablet content
 * layout into the scroll view and fill it from EXIF tags. When the custom reader throws
 * IOException, the platform ExifInterface is used instead. Rows go into a details container, where
 * tablets put two values per row, and coordinates start background tasks for a place name and a
 * map image. Block visibility is settled only after every row is known, and hide plays the slide
 * in reverse.
 */
package com.teltario.miniviewer.util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.miniviewer.PhotoViewActivity;
import com.teltario.miniviewer.R;
import com.teltario.miniviewer.exif.ExifReader;
import com.teltario.miniviewer.exif.Rational;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;

/**
 * Instances share the static window-manager and display-metrics fields with isTablet and the
 * screen-size helpers, so a dialog must have been constructed before any of those static checks
 * can run.
 */
public final class DetailDialog {

    /**
     * Replaced by every constructor call and read by the static size helpers, so the most recently
     * built dialog's window manager is the one they use.
     */
    private static WindowManager mWindowManager;
    /**
     * Buffer that getScreenWidth and getScreenHeight refill before each read; isTablet also takes
     * its density from here.
     */
    private static DisplayMetrics displayMetrics;

    /**
     * Host activity: it supplies system services, strings and the content resolver, and showFile
     * also installs it as the visibility listener.
     */
    PhotoViewActivity activity;
    private final LayoutInflater mInflater;
    /**
     * Tablet row waiting for its second cell: addDetailRow sets it on even indexes and fills it on
     * odd ones, and setDetails resets it to null before the numbered rows start.
     */
    View currentRow;
    LinearLayout dialogLayout;
    ScrollView scrollView;
    /**
     * The current phone or tablet content layout; each inflateDetailContent call replaces it, and
     * it is null if inflation threw.
     */
    private ViewGroup contentView;
    /**
     * The details block inside contentView that receives every numbered row, the tablet time row
     * and the path row.
     */
    ViewGroup detailsContainer;
    TextView timeView;
    TextView dateView;
    TextView placeNameView;
    TextView latLngView;
    ImageView mapImageView;
    TextView mapLoadingView;
    /**
     * Set to the activity in showFile; the touch, animation and close helpers that receive this
     * dialog may read it.
     */
    DetailVisibilityListener detailListener;
    private final Locale locale = Locale.getDefault();
    private RelativeLayout rootLayout = null;
    private TextView titleView;
    private Button closeButton;
    /**
     * Used as the title source, for the EXIF reads, for the MediaStore _data lookups, for the file
     * size and for the path row; showFile and updateDetails overwrite it.
     */
    private String filePath;
    /**
     * Half the display height in pixels, computed in showFile and used both as the scroll view
     * height and as the slide distance.
     */
    int mMaxHeight;

    /**
     * Built at field initialisation, before the constructor body runs, and attached to the scroll
     * view once in the constructor.
     */
    View.OnTouchListener scrollTouchListener = new ScrollTouchListener(this);

    /**
     * Inflates the panel straight into rootLayout, so its ids are found through rootLayout, and
     * titles it with the last path segment. For example, "/sdcard/DCIM/a.jpg" gives "a.jpg". A
     * path with no segments leaves the list empty, and get(-1) then throws.
     */
    public DetailDialog(PhotoViewActivity activity, RelativeLayout rootLayout, String filepath) {
        filePath = filepath;
        this.activity = activity;
        // The static fields are rebound here, which is what later lets isTablet and the
        // screen-size helpers work.
        displayMetrics = new DisplayMetrics();
        mWindowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        mInflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Passing rootLayout as the parent attaches the inflated panel to it at once, which is why
        // the lookups below search rootLayout.
        mInflater.inflate(R.layout.asus_detail_layout, rootLayout);
        this.rootLayout = rootLayout;
        dialogLayout = (LinearLayout) this.rootLayout.findViewById(R.id.detail_dialog);
        scrollView = (ScrollView)this.rootLayout.findViewById(R.id.detail_dragLayout);
        scrollView.setOnTouchListener(scrollTouchListener);

        // INVISIBLE rather than GONE, so the panel keeps its place in the layout until showFile
        // makes it visible.
        dialogLayout.setVisibility(View.INVISIBLE);
        dialogLayout.setOnTouchListener(new DialogTouchListener(this));

        Uri uri = Uri.parse(filePath);
        List<String> segmentsList = uri.getPathSegments();
        titleView = (TextView) this.rootLayout.findViewById(R.id.detail_title_tv);
        titleView.setText(segmentsList.get(segmentsList.size() - 1));
        closeButton = (Button)this.rootLayout.findViewById(R.id.detail_close_btn);
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Replaces the scroll view's child with a new content layout chosen by screen size and labels
     * each block's divider. If inflation throws, it returns false, sets contentView to null and
     * leaves the old child in place.
     */
    private boolean inflateDetailContent() {
        try{
            if(!isTablet()) {
                contentView = (ViewGroup)mInflater.inflate(R.layout.asus_detail_content_phone, null);
            } else {
                contentView = (ViewGroup)mInflater.inflate(R.layout.asus_detail_content_pad, null);
            }
        } catch(Exception e) {
            contentView = null;
            return false;
        }

        // Removes the earlier content first, so opening another file never stacks its rows on top
        // of the previous file's rows.
        scrollView.removeAllViews();

        scrollView.addView(contentView);
        // Each new fill starts scrolled to the top.
        scrollView.setScrollY(0);
        // Every block holds a divider TextView with the same id, so each lookup is scoped to its
        // own block to reach the right divider.
        ViewGroup liningLayout = (ViewGroup) contentView
                .findViewById(R.id.weather_block);
        ViewGroup locationLayout = (ViewGroup) contentView
                .findViewById(R.id.location_block);
        ViewGroup detailsLayout = (ViewGroup) contentView
                .findViewById(R.id.details_block);
        TextView liningDivideTextView = (TextView) liningLayout
                .findViewById(R.id.detail_divider_textview);
        TextView locationDivideTextView = (TextView) locationLayout
                .findViewById(R.id.detail_divider_textview);
        TextView detailsDivideTextView = (TextView) detailsLayout
                .findViewById(R.id.detail_divider_textview);

        liningDivideTextView.setText(R.string.weather);
        locationDivideTextView
                .setText(R.string.location);
        detailsDivideTextView.setText(activity.getString(R.string.details));

        // Only the phone layout has a separate time block with its own divider; on tablets the
        // time appears as a row inside the details block.
        if (!isTablet()) {
            // phone
            ViewGroup timeBlock = (ViewGroup) contentView
                    .findViewById(R.id.time_block);
            TextView timeDivideTextView = (TextView) timeBlock
                    .findViewById(R.id.detail_divider_textview);
            timeDivideTextView.setText(activity.getString(R.string.time));
        }
        return true;
    }

    /**
     * Refills the panel for filePath and slides it up from below; mimiType picks the video or
     * image MediaStore table when EXIF gives no size. If inflation fails, the panel is still shown
     * with the new title over the previous content.
     */
    public final void showFile(String filePath, String mimiType) {

        this.filePath = filePath;

        Uri uri = Uri.parse(filePath);
        List<String> segmentsList = uri.getPathSegments();
        titleView.setText(segmentsList.get(segmentsList.size() - 1));

        if (inflateDetailContent() == true) {
            setDetails(contentView, mimiType);
        }

        // The activity must implement the visibility listener interface for this assignment to
        // compile.
        detailListener = activity;
        if (dialogLayout != null) {
            dialogLayout.setVisibility(View.VISIBLE);
            // Resets any margin left from an earlier layout before the new height is set.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            params.bottomMargin = 0;

            WindowManager windowManager =  this.activity.getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // For example, a display 1920 pixels tall gives a panel height of 960.
            mMaxHeight = (int)(metrics.heightPixels * 0.50f);

            params.height = mMaxHeight;
            scrollView.setLayoutParams(params);
            // Starts the full panel height below its final place and moves to offset 0, so the
            // panel rises into view over 250 ms, speeding up as it goes.
            Animation anim = new TranslateAnimation(0, 0, params.height, 0);
            anim.setDuration(250);
            anim.setInterpolator(AnimationUtils.loadInterpolator(activity,
                    android.R.anim.accelerate_interpolator));
            ShowAnimationListener listener = new ShowAnimationListener(
                    this);
            anim.setAnimationListener(listener);
            scrollView.startAnimation(anim);
        }
    }

    /**
     * Plays the reverse slide, from offset 0 down by the scroll view's current height, slowing
     * down as it goes; anything that happens after the slide is left to the listener. The height
     * is the value showFile last set.
     */
    public final void hide() {
        if (dialogLayout != null) {
            dialogLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            Animation anim = new TranslateAnimation(0, 0, 0,
                    params.height);
            anim.setDuration(250);
            anim.setInterpolator(AnimationUtils.loadInterpolator(activity,
                    android.R.anim.decelerate_interpolator));
            HideAnimationListener listener = new HideAnimationListener(this);
            anim.setAnimationListener(listener);
            scrollView.startAnimation(anim);
        }
    }

    /**
     * Does the same refill as showFile but leaves visibility and animation alone, for switching
     * files while the panel is already open.
     */
    public final void updateDetails(String filePath, String mimiType) {
        this.filePath = filePath;

        Uri uri = Uri.parse(filePath);
        List<String> segmentsList = uri.getPathSegments();
        titleView.setText(segmentsList.get(segmentsList.size() - 1));

        if (inflateDetailContent() == true) {
            setDetails(contentView, mimiType);
        }
    }

    /**
     * Fills the content in a fixed order: time, location, then numbered rows, then the path row
     * and the block visibility. The numbered rows are resolution, size, device, flash, focal
     * length, white balance, aperture, exposure and ISO. The running index handed to addDetailRow
     * decides tablet pairing, so a missing tag shifts every later row by one cell. If the
     * IOException catch runs, rows added before the throw stay in the container and the fallback
     * branch adds its own rows after them.
     */
    private void setDetails(ViewGroup detailViewLayout, String mimiType) {
        Log.v("MiniViewer", "setDetails enter");
        // Looked up on the contentView field, which both callers also pass in as detailViewLayout.
        detailsContainer = (ViewGroup) contentView
                .findViewById(R.id.details_block);

        boolean hasTime = false;
        boolean hasLining = false;
        boolean hasLocation = false;

        try {
            ExifReader related = new ExifReader();

            related.readExif(filePath);

            // time
            PhotoTime ptime = null;
            try {
                // The time comes from the activity's static date-taken value, not from EXIF. Any
                // parse or construction failure leaves ptime null, so hasTime stays false and no
                // time is shown.
                long time = Long.valueOf(PhotoViewActivity.getDateTaken());
                ptime = new PhotoTime(activity, time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ptime != null) {
                hasTime = true;
                if (isTablet()) {
                    // tablet
                    int layoutId = R.layout.asus_detail_list_one_item_pad;

                    View firstRow = mInflater.inflate(layoutId, null);
                    detailsContainer.addView(firstRow);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstRow
                            .getLayoutParams();
                    // Changed after addView because a view inflated without a root gets its
                    // LinearLayout params from the container only when it is added. The change
                    // takes effect at the next layout pass.
                    params.topMargin = 20;

                    TextView mTitleTv = (TextView) firstRow
                            .findViewById(R.id.first_title_tv);
                    TextView mContentTv = (TextView) firstRow
                            .findViewById(R.id.first_content_tv);

                    mTitleTv.setText(activity.getString(R.string.time));

                    mContentTv.setText(ptime.getTime() + " " + ptime.getDate());
                } else {
                    // Phones write into the dedicated time and date views of the time block
                    // instead of adding a row.
                    timeView = (TextView) detailViewLayout
                            .findViewById(R.id.time_tv);
                    dateView = (TextView) detailViewLayout
                            .findViewById(R.id.date_tv);
                    timeView.setText(ptime.getTime());
                    dateView.setText(ptime.getDate());
                }
            }

            // lat/lng
            double[] latLong;
            placeNameView = (TextView) detailViewLayout
                    .findViewById(R.id.place_name_tv);
            latLngView = (TextView) detailViewLayout
                    .findViewById(R.id.lat_lng_tv);
            mapImageView = (ImageView) detailViewLayout
                    .findViewById(R.id.map_imageview);
            mapLoadingView = (TextView) detailViewLayout
                    .findViewById(R.id.map_loading_tv);
            // Cleared so that the first tablet row with an even index always starts a new pair.
            currentRow = null;
            // Null when the file has no GPS tags; the whole location section is then skipped and
            // hasLocation stays false.
            latLong = related.getLatLong();

            if (latLong != null) {
                // Locale.ENGLISH keeps a period as the decimal mark in every locale; for example,
                // 25.033 and 121.565 print as "25.033000, 121.565000".
                latLngView.setText(String.format(
                        Locale.ENGLISH,
                        "%f, %f", latLong[0],
                        latLong[1]));
                placeNameView.setVisibility(View.GONE);
                // The place-name task receives this dialog and the coordinates; the place view
                // stays hidden here.
                PlaceNameTask task = new PlaceNameTask(this);
                task.execute(new Double[] {
                        latLong[0], latLong[1]
                });

                ConnectivityManager mgr = (ConnectivityManager) activity
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo aNetwork = mgr.getActiveNetworkInfo();
                // The map image is loaded only when a network is connected, neither region check
                // matches, and the coordinates are not exactly 0,0.
                boolean mapLocationRegionFilter = isChinaSku() || isCtaRegion();
                hasLocation = hasLocation(latLong[0], latLong[1]);
                if (aNetwork != null && aNetwork.isConnected() && !mapLocationRegionFilter && hasLocation) {
                    MapImageTask mapTask = new MapImageTask(this);
                    mapTask.execute(new Double[] {
                            latLong[0], latLong[1]
                    });
                } else {
                    // Without a map, the map's whole container is hidden and the coordinate line
                    // loses its bottom margin, so no empty space is left below it.
                    ViewGroup parentOfMapImageView = (ViewGroup) mapImageView
                            .getParent();
                    parentOfMapImageView.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) latLngView
                            .getLayoutParams();
                    params.bottomMargin = 0;
                    latLngView.setLayoutParams(params);
                }
            }

            // Resolution
            int index = 0;
            // Both size tags must be present. A reported size of "0" triggers a MediaStore lookup
            // by the _data path column, in the video or image table depending on the mimiType
            // prefix.
            if (related.getTagIntValue(ExifReader.TAG_IMAGE_WIDTH) != null
                    && related.getTagIntValue(ExifReader.TAG_IMAGE_LENGTH) != null) {

                String imgWidth = activity
                        .getString(R.string.width);
                String imgHeight = activity
                        .getString(R.string.height);
                String name = imgWidth + " x " + imgHeight;
                String widthStrValue = String.format("%s",
                        related.getTagIntValue(ExifReader.TAG_IMAGE_WIDTH));
                String heightStrValue = String.format("%s",
                        related.getTagIntValue(ExifReader.TAG_IMAGE_LENGTH));
                if (widthStrValue.equals("0") || heightStrValue.equals("0")) {
                    // can not read from exifreader ,try using MediaStore
                    String value = null;
                    int first = 0;
                    int second = 0;

                    ContentResolver resolver = activity.getContentResolver();
                    // mimiType must not be null here, because startsWith is called on it.
                    if (mimiType.startsWith("video")) {
                        Cursor cursor = resolver.query(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                null, "_data=?", new String[] { filePath },
                                null);

                        try {
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    value = cursor.getString(cursor
                                            .getColumnIndexOrThrow("resolution"));
                                    // 120 is the char code of 'x', so "1920x1080" gives first=4, a
                                    // width of "1920" and a height of "1080". A value without 'x'
                                    // makes first -1, substring throws, and the catch below logs
                                    // it.
                                    first = value.indexOf(120);
                                    second = first + 1;
                                    widthStrValue = value.substring(0, first);
                                    heightStrValue = value.substring(second);
                                }
                            }
                        } catch (Exception e1) {
                            Log.d("DetailDialog", "Chenchou width height Cursor eroor: "
                                    + e1.getLocalizedMessage());
                        } finally {
                            // The cursor is closed in finally, so it is released even when a
                            // column lookup throws.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                    } else {
                        Cursor cursor = resolver.query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                null, "_data=?", new String[] { filePath },
                                null);

                        try {
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    int columnWidth = cursor
                                            .getColumnIndexOrThrow("width");
                                    int columnHeight = cursor
                                        .getColumnIndexOrThrow("height");

                                    // The stored values are read as strings so they feed the same
                                    // string check below.
                                    widthStrValue = cursor.getString(columnWidth);
                                    heightStrValue = cursor.getString(columnHeight);
                                }
                            }
                        } catch (Exception e2) {
                            Log.d("DetailDialog", "Chenchou width height Cursor eroor: "
                                    + e2.getLocalizedMessage());
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }

                // Integer.valueOf throws NumberFormatException on a non-numeric value. Only
                // IOException is caught further down, so that exception would leave setDetails.
                String value = widthStrValue + " x " + heightStrValue;
                if (widthStrValue != null && heightStrValue != null
                        && Integer.valueOf(widthStrValue) > 0
                        && Integer.valueOf(heightStrValue) > 0) {
                    // Passes 0 directly; index is still 0 at this point, so resolution is always
                    // the first row.
                    addDetailRow(name, value, 0);
                    index++;
                }
            }

            // File size
            if (filePath != null) {
                String name = activity.getString(R.string.file_size);
                // File.length returns 0 for a file that can't be found, so this row is still added
                // and shows a zero size.
                long secondSize = new File(filePath).length();
                String value = Formatter.formatFileSize(
                        activity, secondSize);
                addDetailRow(name, value, index);
                index++;
            }

            // Device
            if (related.getAttribute(ExifReader.TAG_MAKE) != null) {
                String name = activity
                        .getString(R.string.device);
                String manufacturer = related
                        .getAttribute(ExifReader.TAG_MAKE).toUpperCase();
                String value = manufacturer;
                if (related.getAttribute(ExifReader.TAG_MODEL) != null) {
                    // what will happened when
                    // manufacturer is Apple(APPLE), MOTOROLA or WINMAX
                    // maybe we can add some conditions like manufacturer +
                    // "-" + model description, not just use model.strValue
                    value = related.getAttribute(ExifReader.TAG_MODEL);
                    if (!value.startsWith(manufacturer.substring(0, Math.min(2, manufacturer.length())))) {
                        value = manufacturer + " " + value;
                    }
                }
                addDetailRow(name, value, index);
                index++;
            }

            // Flash
            if (related.getTagIntValue(ExifReader.TAG_FLASH) != null) {
                // The flash row is added only for paths that contain ".jpg" in lower case.
                if (filePath.contains(".jpg")) {
                    String name = activity.getString(R.string.flash);
                    int iValue = Integer.valueOf(
                            related.getTagIntValue(ExifReader.TAG_FLASH)
                                    .intValue());
                    String value = "";
                    // Bit 0 of the EXIF Flash value tells whether the flash fired; for example,
                    // 0x19 shows on and 0x10 shows off.
                    if ((iValue & 1) != 0) {
                        value = activity.getString(R.string.flash_on);
                    } else {
                        value = activity.getString(R.string.flash_off);
                    }
                    value = String.format("%s", value);
                    addDetailRow(name, value, index);
                    index++;
                }
            }

            // Focal Length
            if (related.getTagRationalValue(ExifReader.TAG_FOCAL_LENGTH) != null) {
                Rational rt = related
                        .getTagRationalValue(ExifReader.TAG_FOCAL_LENGTH);
                String name = activity
                        .getString(R.string.focal_length);
                // A rational of 47/10 gives "4.7" followed by the millimetre unit string.
                String value = String.valueOf(rt.toDouble()) + " "
                        + activity.getString(R.string.unit_mm);
                addDetailRow(name, value, index);
                index++;
            }

            // White Balance
            if (related.getTagIntValue(ExifReader.TAG_WHITE_BALANCE) != null) {
                if (filePath.contains(".jpg")) {
                    String name = activity
                            .getString(R.string.white_balance);
                    int iValue = related.getTagIntValue(
                            ExifReader.TAG_WHITE_BALANCE).intValue();
                    String value = "";
                    // The EXIF value 1 means manual white balance; 0, and any other value, shows
                    // auto.
                    if (1 == iValue) {
                        value = activity.getString(R.string.manual);
                    } else {
                        value = activity.getString(R.string.auto);
                    }
                    value = String.format("%s", value);
                    addDetailRow(name, value, index);
                    index++;
                }
            }

            // F-Stop (Aperture)
            if (related.getTagRationalValue(ExifReader.TAG_F_NUMBER) != null) {
                String nameStr = activity
                        .getString(R.string.aperture);
                String valueStr = String.valueOf(related
                        .getTagRationalValue(ExifReader.TAG_F_NUMBER)
                        .toDouble());
                // Cuts the value to one digit after the decimal point rather than rounding. For
                // example, "1.8999" has its '.' at 1, so substring(0, 3) gives "1.8" and the row
                // shows "f/1.8". "2.0" is unchanged.
                if (valueStr.length() > 2) {
                    valueStr = valueStr.substring(0,
                            valueStr.indexOf(".") + 2);
                    valueStr = String.format("%s", valueStr);
                }
                valueStr = "f/" + valueStr;
                addDetailRow(nameStr, valueStr, index);
                index++;
            }

            // ExposureTime
            if (related.getTagRationalValue(
                    ExifReader.TAG_EXPOSURE_TIME) != null) {
                String name = activity
                        .getString(R.string.exposure_time);
                String value;
                Rational rt = related
                        .getTagRationalValue(ExifReader.TAG_EXPOSURE_TIME);

                Log.v("MiniViewer", "setDeatil TAG_EXPOSURE_TIME" + "="
                    + rt.toString());
                // A denominator of 1 or less shows whole seconds, so 30/1 gives 30". A value above
                // one second is truncated, so 13/10 gives 1". Otherwise a numerator above 1
                // becomes a reciprocal, so 10/1250 is 0.008 and gives "1/125". Anything else falls
                // back to the Rational's own string form.
                if (rt.getDenominator() <= 1) {
                    value = String.format("%d\"", rt.getNumerator());
                } else if (rt.getNumerator() > rt.getDenominator()) {
                    value = String.format("%d\"",
                            (int) rt.toDouble());
                } else if (rt.getNumerator() > 1) {
                    value = "1/"
                            + String
                            .format("%d",
                                    (int) (1 / rt
                                            .toDouble()));
                } else {
                    value = rt.toString();
                }

                addDetailRow(name, value, index);
                index++;
            }
            // ISO Speed Ratings
            if (related.getTagIntValue(ExifReader.TAG_ISO_SPEED_RATINGS) != null) {
                String name = activity
                        .getString(R.string.iso);
                String value = String.format("%s", String
                        .valueOf(related
                                .getTagIntValue(ExifReader.TAG_ISO_SPEED_RATINGS)));
                // ISO is the last numbered row, so index is not advanced after it.
                addDetailRow(name, value, index);

            }
        } catch (IOException e) {

            // fall back to android.media.ExifInterface
            Log.e("MiniViewer", "DetailDialog Error setDetails");

            Log.v("MiniViewer", "setVideoDetails enter");
            // The flags are reset and the same sections are rebuilt from the platform
            // ExifInterface, which returns tags as strings.
            hasTime = false;
            hasLining = false;
            hasLocation = false;

            ExifInterface related;
            try {
                // Throws IOException when the file can't be read; the catch at the end of this
                // branch then shows a toast.
                related = new ExifInterface(filePath);
                PhotoTime ptime = null;

                try {
                    long time = Long.valueOf(PhotoViewActivity.getDateTaken());
                    ptime = new PhotoTime(activity, time);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                if (ptime != null) {
                    hasTime = true;
                    if (isTablet()) {
                        // tablet
                        int layoutId = R.layout.asus_detail_list_one_item_pad;

                        View firstRow = mInflater.inflate(layoutId, null);
                        detailsContainer.addView(firstRow);

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstRow.getLayoutParams();
                        params.topMargin = 20;

                        TextView mTitleTv = (TextView) firstRow
                                .findViewById(R.id.first_title_tv);
                        TextView mContentTv = (TextView) firstRow
                                .findViewById(R.id.first_content_tv);

                        mTitleTv.setText(activity.getString(R.string.time));

                        mContentTv.setText(ptime.getTime() + " " + ptime.getDate());
                    } else {
                        timeView = (TextView) detailViewLayout.findViewById(R.id.time_tv);
                        dateView = (TextView) detailViewLayout.findViewById(R.id.date_tv);

                        timeView.setText(ptime.getTime());
                        dateView.setText(ptime.getDate());
                    }
                }

                // lat/lng
                float[] latLong;
                placeNameView = (TextView) detailViewLayout
                        .findViewById(R.id.place_name_tv);
                latLngView = (TextView) detailViewLayout
                        .findViewById(R.id.lat_lng_tv);

                mapImageView = (ImageView) detailViewLayout
                        .findViewById(R.id.map_imageview);
                mapLoadingView = (TextView) detailViewLayout
                        .findViewById(R.id.map_loading_tv);

                currentRow = null;

                // ExifInterface.getLatLong fills this two-element array and returns false when the
                // GPS tags are absent.
                latLong = new float[2];

            if (related.getLatLong(latLong)) {
                latLngView.setText(String.format(Locale.ENGLISH,"%f, %f", latLong[0], latLong[1]));
                placeNameView.setVisibility(View.GONE);

                PlaceNameTask task = new PlaceNameTask(this);
                // The float coordinates are widened to double to match the task's parameter type.
                task.execute(new Double[] { (double) latLong[0],
                        (double) latLong[1] });

                ConnectivityManager mgr = (ConnectivityManager) activity
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo aNetwork = mgr.getActiveNetworkInfo();
                boolean mapLocationRegionFilter = isChinaSku() || isCtaRegion();
                hasLocation = hasLocation(latLong[0], latLong[1]);
                if (aNetwork != null && aNetwork.isConnected() && !mapLocationRegionFilter && hasLocation) {
                    MapImageTask mapTask = new MapImageTask(this);
                    mapTask.execute(new Double[] { (double)latLong[0], (double)latLong[1] });
                } else {
                    ViewGroup parentOfMapImageView = (ViewGroup) mapImageView
                            .getParent();
                    parentOfMapImageView.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) latLngView
                            .getLayoutParams();
                    params.bottomMargin = 0;
                    latLngView.setLayoutParams(params);
                }
            }

            // Resolution
            int index = 0;
            // The same resolution logic as above, but the raw tag strings are checked for "0"
            // before the MediaStore fallback.
            if (related
                    .getAttribute("ImageWidth") != null
                    && related
                            .getAttribute("ImageLength") != null) {

                String imgWidth = activity
                        .getString(R.string.width);
                String imgHeight = activity
                        .getString(R.string.height);
                String name = imgWidth + " x " + imgHeight;
                String widthStrValue = String.format("%s",
                        related.getAttribute("ImageWidth"));
                String heightStrValue = String.format("%s",
                        related.getAttribute("ImageLength"));
                if (widthStrValue.equals("0") || heightStrValue.equals("0")) {
                    // can not read from exifreader ,try using MediaStore
                    String value = null;
                    int first = 0;
                    int second = 0;

                    ContentResolver resolver = activity.getContentResolver();
                    if (mimiType.startsWith("video")) {
                        Cursor cursor = resolver.query(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                null, "_data=?", new String[] { filePath },
                                null);

                        try {
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    value = cursor.getString(cursor
                                            .getColumnIndexOrThrow("resolution"));
                                    first = value.indexOf(120);
                                    second = first + 1;
                                    widthStrValue = value.substring(0, first);
                                    heightStrValue = value.substring(second);
                                }
                            }
                        } catch (Exception e1) {
                            Log.d("DetailDialog", "Chenchou width height Cursor eroor: "
                                    + e1.getLocalizedMessage());
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                    } else {
                        Cursor cursor = resolver.query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                null, "_data=?", new String[] { filePath },
                                null);

                        try {
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    int columnWidth = cursor
                                            .getColumnIndexOrThrow("width");
                                    int columnHeight = cursor
                                        .getColumnIndexOrThrow("height");

                                    widthStrValue = cursor.getString(columnWidth);
                                    heightStrValue = cursor.getString(columnHeight);
                                }
                            }
                        } catch (Exception e2) {
                            Log.d("DetailDialog", "Chenchou width height Cursor eroor: "
                                    + e2.getLocalizedMessage());
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }

                String value = widthStrValue + " x " + heightStrValue;
                if (widthStrValue != null && heightStrValue != null
                        && Integer.valueOf(widthStrValue) > 0
                        && Integer.valueOf(heightStrValue) > 0) {
                    addDetailRow(name, value, 0);
                    index++;
                }
            }

            // File size
            if (filePath != null) {
                String name = activity.getString(R.string.file_size);
                long secondSize = new File(filePath).length();
                String value = Formatter.formatFileSize(
                        activity, secondSize);
                addDetailRow(name, value, index);
                index++;
            }

            // Device
            if (related
                    .getAttribute("Make") != null) {
                String name = activity
                        .getString(R.string.device);
                String manufacturer = related
                        .getAttribute("Make").toUpperCase();
                String value = manufacturer;
                if (related
                        .getAttribute("Model") != null) {
                    // what will happened when
                    // manufacturer is Apple(APPLE), MOTOROLA or WINMAX
                    // maybe we can add some conditions like manufacturer +
                    // "-" + model description, not just use model.strValue
                    value = related
                            .getAttribute("Model");
                    if (!value.startsWith(manufacturer.substring(0, Math.min(2, manufacturer.length())))) {
                        value = manufacturer + " " + value;
                    }
                }
                addDetailRow(name, value, index);
                index++;
            }

            // Flash
            if (related
                    .getAttribute("Flash") != null) {
                if (filePath.contains(".jpg")) {
                    String name = activity.getString(R.string.flash);
                    // Parses the raw Flash string and applies the same bit-0 test as the main
                    // branch.
                    int iValue = Integer.valueOf(related
                            .getAttribute("Flash"));
                    String value = "";
                    if ((iValue & 1) != 0) {
                        value = activity.getString(R.string.flash_on);
                    } else {
                        value = activity.getString(R.string.flash_off);
                    }
                    value = String.format("%s", value);
                    addDetailRow(name, value, index);
                    index++;
                }
            }

            // Focal Length
            if (related
                    .getAttribute("FocalLength") != null) {
                // ExifInterface converts the stored rational to a double; a zero value, or the 0.0
                // default for an unparsable tag, adds no row.
                if (related
                        .getAttributeDouble("FocalLength", 0.0) != 0.0) {
                    String name = activity
                            .getString(R.string.focal_length);
                    String value = String.valueOf(related
                            .getAttributeDouble("FocalLength",
                                    (double) 0.0))
                            + " "
                            + activity.getString(R.string.unit_mm);
                    addDetailRow(name, value, index);
                    index++;
                }
            }

            // White Balance
            if (related
                    .getAttribute("WhiteBalance") != null) {
                if (filePath.contains(".jpg")) {
                    String name = activity
                            .getString(R.string.white_balance);
                    String periodicalStr = related
                            .getAttribute("WhiteBalance");
                    String value = "";
                    // Compared as a string, because this reader returns the raw tag text.
                    if ("1".equals(periodicalStr)) {
                        value = activity.getString(R.string.manual);
                    } else {
                        value = activity.getString(R.string.auto);
                    }
                    value = String.format("%s", value);
                    addDetailRow(name, value, index);
                    index++;
                }
            }

            // F-Stop (Aperture)
            if (related
                    .getAttribute("FNumber") != null) {
                String nameStr = activity
                        .getString(R.string.aperture);
                // Shows the raw FNumber string without truncation. This branch adds no exposure or
                // ISO rows, so the aperture is its last numbered row.
                String valueStr = String.format("%s",
                        related.getAttribute("FNumber"));
                valueStr = "f/" + valueStr;
                addDetailRow(nameStr, valueStr, index);
            }
            } catch (IOException e3) {
                // When the fallback reader also fails, only the toast, the path row and the block
                // visibility remain.
                Toast.makeText(activity, "Error setVideoDetails!",
                        Toast.LENGTH_LONG).show();
            }

            // File path
            if (filePath != null) {
                // The path row is a full-width one-item row on both device types, with a larger
                // top margin than the numbered rows.
                String value = String.format("%s", filePath);
                int layoutId = isTablet() ? R.layout.asus_detail_list_one_item_pad : R.layout.asus_detail_list_one_item_phone;
                View firstRow = mInflater.inflate(layoutId, null);
                detailsContainer.addView(firstRow);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstRow
                        .getLayoutParams();
                params.topMargin = 10;

                TextView mTitleTv = (TextView) firstRow.findViewById(R.id.first_title_tv);
                TextView mContentTv = (TextView) firstRow.findViewById(R.id.first_content_tv);

                mTitleTv.setText(activity.getString(R.string.path));
                mContentTv.setText(value);
            }
            updateBlockVisibility(hasTime, hasLining, hasLocation);
            // Returning here keeps the path row and the visibility update below from running a
            // second time.
            return;
        }

        // File path
        if (filePath != null) {
            String value = String.format("%s", filePath);
            int layoutId = isTablet() ? R.layout.asus_detail_list_one_item_pad : R.layout.asus_detail_list_one_item_phone;
            View firstRow = mInflater.inflate(layoutId, null);
            detailsContainer.addView(firstRow);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstRow
                    .getLayoutParams();
            params.topMargin = 10;

            TextView mTitleTv = (TextView) firstRow.findViewById(R.id.first_title_tv);
            TextView mContentTv = (TextView) firstRow.findViewById(R.id.first_content_tv);

            mTitleTv.setText(activity.getString(R.string.path));
            mContentTv.setText(value);
        }
        updateBlockVisibility(hasTime, hasLining, hasLocation);
    }

    /**
     * Skips null values, although callers still advance their index. On tablets, an even index
     * starts a two-cell row and an odd index fills the second cell of currentRow; indexes 0, 1 and
     * 2 give row A first cell, row A second cell, then row B first cell. An odd index relies on an
     * earlier even index having set currentRow in the same fill. On phones every value gets its
     * own row, with a 10-pixel top margin for index 0 and 5 pixels after that.
     */
    private void addDetailRow(String name, String value, int index) {
        if (null != value) {
            if (isTablet()) {
                // tablet
                if (index % 2 == 0) {
                    int layoutId = R.layout.asus_detail_list_two_item_pad;
                    currentRow = mInflater.inflate(layoutId, null);
                    detailsContainer.addView(currentRow);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) currentRow
                            .getLayoutParams();
                    params.topMargin = 5;

                    TextView mFirstTitleTv = (TextView) currentRow
                            .findViewById(R.id.first_title_tv);
                    TextView mFirstContentTv = (TextView) currentRow
                            .findViewById(R.id.first_content_tv);
                    mFirstTitleTv.setText(name);
                    mFirstContentTv.setText(value);
                } else {
                    TextView mSecondTitleTv = (TextView) currentRow
                            .findViewById(R.id.second_title_tv);
                    TextView mSecondContentTv = (TextView) currentRow
                            .findViewById(R.id.second_content_tv);
                    mSecondTitleTv.setText(name);
                    mSecondContentTv.setText(value);
                }
            } else {
                // phone
                int layoutId = R.layout.asus_detail_list_one_item_phone;
                View firstRow = mInflater.inflate(layoutId, null);
                detailsContainer.addView(firstRow);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstRow
                        .getLayoutParams();
                params.topMargin = index == 0 ? 10 : 5;

                TextView mFirstTitleTv = (TextView) firstRow
                        .findViewById(R.id.first_title_tv);
                TextView mFirstContentTv = (TextView) firstRow
                        .findViewById(R.id.first_content_tv);
                mFirstTitleTv.setText(name);
                mFirstContentTv.setText(value);
            }

        }
    }

    /**
     * Runs after all rows are in, so the flags are final. The weights are added to the current
     * values, and this is kept from stacking only because every fill inflates new blocks first. On
     * tablets in landscape without location, the details block takes the weather and location
     * weights; with weights 1, 1 and 2 it becomes 4. With location, only the weather weight moves
     * to the location block.
     */
    private void updateBlockVisibility(boolean hasTime, boolean hasLining, boolean hasLocation) {
        // Used only in the phone branch below, where time has its own block.
        ViewGroup timeBlock = (ViewGroup) contentView.findViewById(R.id.time_block);
        ViewGroup windBlock = (ViewGroup) contentView.findViewById(R.id.weather_block);
        ViewGroup locationBlock = (ViewGroup) contentView.findViewById(R.id.location_block);
        ViewGroup detailsBlock = (ViewGroup) contentView.findViewById(R.id.details_block);

        LinearLayout.LayoutParams windParams = (LinearLayout.LayoutParams) windBlock.getLayoutParams();
        LinearLayout.LayoutParams locationParams = (LinearLayout.LayoutParams) locationBlock.getLayoutParams();
        LinearLayout.LayoutParams detailsParams = (LinearLayout.LayoutParams) detailsBlock.getLayoutParams();

        final boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // the weather block is always hidden; hasLining is not used
        windBlock.setVisibility(View.GONE);
        locationBlock.setVisibility(hasLocation ? View.VISIBLE : View.GONE);
        if (isTablet()) {
            if (isLandscape) {
                if (!hasLocation) {
                    detailsParams.leftMargin = 0;
                    detailsParams.weight += windParams.weight + locationParams.weight;
                    detailsBlock.setLayoutParams(detailsParams);
                } else if (hasLocation) {
                    locationParams.leftMargin = 0;
                    locationParams.weight += windParams.weight;
                    locationBlock.setLayoutParams(locationParams);
                }
            } else {
                if (!hasLocation) {
                    detailsParams.topMargin = 0;
                    detailsBlock.setLayoutParams(detailsParams);
                } else if (hasLocation) {
                    locationParams.leftMargin = 0;
                    locationParams.weight += windParams.weight;
                    locationBlock.setLayoutParams(locationParams);
                }
            }
        } else {
            // On phones, whichever block becomes the top visible one loses its top margin or, in
            // landscape, its left margin, and an alone details block is stretched to match the
            // parent's width.
            timeBlock.setVisibility(hasTime ? View.VISIBLE : View.GONE);
            if (isLandscape) {
                if (!hasTime && !hasLocation) {
                    detailsParams.leftMargin = 0;
                    detailsParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    detailsBlock.setLayoutParams(detailsParams);
                } else if (!hasTime && hasLocation) {
                    locationParams.topMargin = 0;
                    locationBlock.setLayoutParams(locationParams);
                }
            } else {
                if (!hasTime && !hasLocation) {
                    detailsParams.topMargin = 0;
                    detailsBlock.setLayoutParams(detailsParams);
                } else if (!hasTime && hasLocation) {
                    locationParams.topMargin = 0;
                    locationBlock.setLayoutParams(locationParams);
                }
            }
        }
    }

    /**
     * Smallest-width test: the shorter pixel side divided by density must reach 600 dp. For
     * example, 1200x1920 at density 2.0 gives 600 and counts as a tablet, while 1080x1920 at
     * density 3.0 gives 360 and counts as a phone.
     */
    private static boolean isTablet() {
        final int w = getScreenWidth();
        final int h = getScreenHeight();

        final int shortestWidth = h > w ? w : h;

        final float smallestWidthDp = shortestWidth / displayMetrics.density;
        return smallestWidthDp >= 600.0;
    }

    /**
     * Refreshes the shared metrics on every call, so the density that isTablet reads afterwards is
     * current.
     */
    private static int getScreenWidth() {
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    private static int getScreenHeight() {
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Matches when the build SKU property or the product name property starts with either of two
     * lower-case prefixes.
     */
    static boolean isChinaSku() {
        final String sku = SystemProperties.get("ro.build.asus.sku")
                .toLowerCase();
        String productName = SystemProperties.get("ro.product.name")
                .toLowerCase();

        return sku != null
                && productName != null
                && (sku.startsWith("cn") || sku.startsWith("cucc")
                        || productName.startsWith("cn") || productName
                            .startsWith("cucc"));
    }

    /**
     * True when either of two system flags equals "1"; TextUtils.equals returns false for a null
     * value instead of throwing.
     */
    static boolean isCtaRegion() {
        String ctaRegion = SystemProperties.get("ro.asus.cta");
        String ctaSecurity = SystemProperties.get("persist.sys.cta.security");
        return (TextUtils.equals(ctaRegion, "1") || TextUtils.equals(ctaSecurity, "1"));
    }

    /**
     * If either region check matches, parses an intent URI for a region-specific map app and
     * starts it. Otherwise it opens the Google Maps activity with an http query. If that activity
     * is missing, the non-region path retries with a plain geo: URI that any map handler can take,
     * while the region path does nothing more. A malformed intent URI is only logged.
     */
    public final void openMap(double latitude, double longitude) {
        try{
            if (isChinaSku() || isCtaRegion()) {
                String uriString = String.format(Locale.ENGLISH,
                        "intent://map/marker?location=%f,%f&title=%s&content=(%f,%f)&src=asus|gallery#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                        latitude, longitude, "My location", latitude, longitude);
                Intent intent = Intent.getIntent(uriString);
                activity.startActivity(intent);
            } else {
                // For example, 25.0 and 121.5 give the query "(25.000000,121.500000)".
                String uriString = String.format(Locale.ENGLISH, "http://maps.google.com/maps?f=q&q=(%f,%f)", latitude, longitude);
                ComponentName componentName = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                Uri uri = Uri.parse(uriString);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri)
                        .setComponent(componentName);
                activity.startActivity(intent);
            }
        }catch(android.content.ActivityNotFoundException anf){
            // The region checks run again here, so only the non-region path falls back to the
            // generic geo: intent.
            if (!isChinaSku() && !isCtaRegion()) {
                String uriString1 = String.format(Locale.ENGLISH, "geo:%f,%f", latitude, longitude);
                String uriString = String.format(Locale.ENGLISH, "geo:%f,%f", latitude, longitude);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                activity.startActivity(intent);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats exactly 0,0 as having no location; any other pair counts, so (0, 10) returns true.
     */
    private static boolean hasLocation(double latitude, double longtitude) {
        return !(latitude == 0 && longtitude == 0);
    }
}
