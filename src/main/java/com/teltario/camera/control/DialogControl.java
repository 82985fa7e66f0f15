/*
 * Shows one reusable in-app dialog through a static single instance; the dialog is a view inflated
 * into the activity's main layout rather than a system window. obtain or getInstance hands out
 * that instance. show inflates the views on first use, resets them, fills in the title, message
 * and the buttons that the DialogStyle selects, and then fades the root in. onClick maps the
 * clicked view and the current style to a DialogButton and passes it, with the dialog id, to the
 * listener. dismissDialog hides the root and resets id and style, while onDispatch removes the
 * views so the next show inflates again.
 */
package com.teltario.camera.control;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.MainLayout;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.util.Utility;

public final class DialogControl implements View.OnClickListener, ComponentCallback {

    boolean pending = false;
    /**
     * Root of the inflated dialog. It is null before the first show and again after onDispatch,
     * which is how show knows to inflate and how dismissDialog and isVisible treat the dialog as
     * hidden.
     */
    private View dialogRoot = null;
    private Activity mActivity = null;
    /**
     * Caller's dialog id from the latest show, returned by getDialogId and passed with every
     * listener call; dismissDialog resets it to 0.
     */
    private int mId = 0;
    private int layoutResId = 0;
    private TextView titleText;
    private ProgressBar progressBar;
    private TextView messageText;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView neutralButton;
    private RotateLayout rotateContainer;
    private View checkboxContainer;
    private CheckBox checkBox;
    private LinearLayout rateLaterLayout;
    private DialogButtonListener listener = null;
    private View titleArea;
    private View contentArea;
    private View buttonBar;
    /**
     * Style from the latest show; onClick switches on it to choose which DialogButton a click
     * reports, and dismissDialog resets it to ID_OK.
     */
    private DialogStyle style;
    private Animation mFadeInAnim;
    private Animation mFadeOutAnim;
    /**
     * Positive button colors, typeface and content padding as inflated, captured once so that
     * non-rating styles can undo the colored bold button and tighter padding that the rating
     * styles apply.
     */
    private ColorStateList defaultPositiveColors;
    private Typeface defaultPositiveTypeface;
    private int[] defaultContentPadding;
    private DialogControl(Activity active, int layout) {
        mActivity = active;
        layoutResId = R.layout.generic_dialog;
    }

    /**
     * Single shared instance; it keeps the Activity it was created with until release, or obtain
     * with cleanup, replaces it.
     */
    private static DialogControl instance = null;

    public static DialogControl getInstance(Activity active) {
        return obtain(active, false);
    }

    /**
     * With cleanup true, an existing dialog is hidden (its root stays in its layout) and dropped,
     * so the new instance binds to the given activity. Otherwise an existing instance is returned
     * as is and the activity argument is not used.
     */
    public static DialogControl obtain(Activity activity, boolean cleanup) {
        if (null != instance && cleanup) {
            instance.dismissDialog();
            instance = null;
        }
        if (null == instance) {
            instance = new DialogControl(activity, R.layout.generic_dialog);
        }
        return instance;
    }

    /**
     * Removes the dialog views from the main layout and clears the listener before dropping the
     * instance, so the next obtain builds a fresh one.
     */
    public static void release() {
        if (null != instance) {
            instance.onDispatch();
        }
        instance = null;
    }

    public final void dismissDialog() {
        // A dialog that was never inflated counts as GONE, so the call does nothing both before
        // the first show and when the dialog is already hidden.
        int visibility = dialogRoot != null ? dialogRoot.getVisibility() : View.GONE;
        if (null != dialogRoot && visibility != View.GONE) {
            mId = 0;
            style = DialogStyle.ID_OK;
            // Id and style are reset here while the listener stays set; the fade-out is started
            // before the view turns GONE.
            dialogRoot.startAnimation(mFadeOutAnim);
            dialogRoot.setVisibility(View.GONE);
        }
    }

    public final boolean isVisible() {
        int visibility = dialogRoot != null ? dialogRoot.getVisibility() : View.GONE;
        // Only VISIBLE counts; INVISIBLE and a never-inflated dialog both return false.
        return visibility == View.VISIBLE ? true : false;
    }

    public final boolean isRateLaterStyle() {
        return style == DialogStyle.ID_RATELATER;
    }

    public final boolean isYesNoCtaStyle() {
        return style == DialogStyle.ID_YESNOCTA;
    }

    /**
     * Views are reused on later calls, so each optional piece is first set back to GONE and only
     * the parts the style needs are shown again. The listener replaces any previous one, and a
     * null title falls back to the default title string.
     */
    public final void show(int dialogId, String title, String message, DialogStyle style, DialogButtonListener listener) {
        if (dialogRoot == null) {
            // With a non-null root, LayoutInflater.inflate attaches the layout to the main layout
            // and returns that root, so the lookups below search the whole main layout.
            MainLayout mainLayout = Utility.findMainLayoutSafe(mActivity);
            // The inflater is cloned with a themed context so the dialog views take
            // R.style.DialogStyle instead of the activity theme.
            ContextThemeWrapper wrapper = new ContextThemeWrapper(mActivity, R.style.DialogStyle);
            LayoutInflater inflater = mActivity.getLayoutInflater();
            inflater = inflater.cloneInContext(wrapper);
            View containerView = inflater.inflate(layoutResId, mainLayout);
            dialogRoot = containerView.findViewById(R.id.dialog_root);
            rotateContainer = (RotateLayout) containerView.findViewById(R.id.dialog_content_root);
            titleArea = containerView.findViewById(R.id.dialog_title_area);
            contentArea = containerView.findViewById(R.id.dialog_content_area);
            buttonBar = containerView.findViewById(R.id.dialog_button_bar);
            titleText = (TextView) containerView.findViewById(R.id.dialog_title);
            progressBar = (ProgressBar) containerView.findViewById(R.id.dialog_process_bar);
            rateLaterLayout = (LinearLayout)containerView.findViewById(R.id.layout_rate_us_ok);
            messageText = (TextView) containerView.findViewById(R.id.dialog_message);
            positiveButton = (Button) containerView.findViewById(R.id.dialog_btn_positive);
            negativeButton = (Button) containerView.findViewById(R.id.dialog_btn_negative);
            neutralButton = (Button) containerView.findViewById(R.id.dialog_btn_neutral);
            checkboxContainer = containerView.findViewById(R.id.dialog_checkbox_container);
            checkBox = (CheckBox) containerView.findViewById(R.id.dialog_checkbox);
            mFadeInAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);
            mFadeOutAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
            mFadeInAnim.setDuration(150L);
            mFadeOutAnim.setDuration(150L);
            // Taken right after inflation, before any rating style has changed them.
            defaultPositiveColors = positiveButton.getTextColors();
            defaultPositiveTypeface = positiveButton.getTypeface();
            defaultContentPadding = new int[] {contentArea.getPaddingLeft(), contentArea.getPaddingTop(),
                    contentArea.getPaddingRight(), contentArea.getPaddingBottom()};
            // initial rotation of the dialog content
            final int orientation =
                    Utility.isTabletLayout(mActivity) ?
                            (CameraAppController.isReversedPortrait() ? 180 : 0) :
                            (CameraAppController.isReversedPortrait() ? 270 : 90);
            // The value computed above is 0 or 180 on tablet layouts and 90 or 270 otherwise, the
            // larger one in reversed portrait; a phone held in reversed portrait starts at 270.
            rotateContainer.setInitialOrientation(orientation);
        }
        // Anything a previous style showed is hidden here first, since the views persist between
        // calls.
        titleArea.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        neutralButton.setVisibility(View.GONE);
        buttonBar.setVisibility(View.GONE);
        checkboxContainer.setVisibility(View.GONE);
        this.listener = listener;
        this.style = style;
        this.mId = dialogId;
        String message1;
        if (title == null) {
            message1 = mActivity.getString(R.string.dialog_msg_title);
            title = message1;
        }
        titleText.setText(title);
        titleArea.setVisibility(View.VISIBLE);
        messageText.setText(message);
        // The rate row is hidden for every style and shown again only by ID_RATELATER and
        // ID_RATECANCEL.
        rateLaterLayout.setVisibility(View.GONE);
        String positiveText = null;
        String negativeText = null;
        String neutralText = null;
        // Each style sets up to three labels. A label left null keeps its button hidden, and the
        // default case shows no buttons and no button bar.
        switch (style) {
            case ID_OK:
                positiveText = mActivity.getString(R.string.dialog_btn_ok);
                break;
            case ID_OKCANCEL:
                positiveText = mActivity.getString(R.string.dialog_btn_ok);
                negativeText = mActivity.getString(R.string.dialog_btn_cancel);
                break;
            case ID_YESNO:
                positiveText = mActivity.getString(R.string.dialog_btn_yes);
                negativeText = mActivity.getString(R.string.dialog_btn_no);
                break;
            case ID_YESNOTHANKYOU:
                positiveText = mActivity.getString(R.string.dialog_btn_yes);
                negativeText = mActivity.getString(R.string.dialog_btn_nothankyou);
                // For this style the positive label becomes the update text only when the device
                // check passes and the dialog id equals that string resource id.
                if (Utility.isZt581klDevice() && (mId == R.string.dialog_msg_upgrade_alert)) {
                    positiveText = mActivity.getString(R.string.dialog_btn_update);
                }
                break;
            case ID_YESNOCTA:
                positiveText = mActivity.getString(R.string.dialog_btn_yes);
                negativeText = mActivity.getString(R.string.dialog_btn_no);
                checkboxContainer.setVisibility(View.VISIBLE);
                // A new checkbox listener is attached on each show; the checkbox is not cleared
                // here, so its checked state carries over between shows.
                checkBox.setOnCheckedChangeListener(new DialogCheckChangeListener(this));
                break;
            case ID_RATELATER:
                positiveText = mActivity.getString(R.string.dialog_btn_rate);
                negativeText = mActivity.getString(R.string.dialog_btn_later);
                rateLaterLayout.setVisibility(View.VISIBLE);
                // Clicks on the rate row also reach onClick, which reports BTN_YES for it.
                rateLaterLayout.setOnClickListener(this);
                checkboxContainer.setVisibility(View.VISIBLE);
                checkBox.setOnCheckedChangeListener(new DialogCheckChangeSecondListener(this));
                break;
            case ID_RATECANCEL:
                positiveText = mActivity.getString(R.string.dialog_btn_rate_now);
                negativeText = mActivity.getString(R.string.dialog_btn_cancel);
                rateLaterLayout.setVisibility(View.VISIBLE);
                rateLaterLayout.setOnClickListener(this);
                break;
            case ID_COPY_DONE:
                positiveText = mActivity.getString(R.string.dialog_btn_copy);
                negativeText = mActivity.getString(R.string.dialog_btn_done);
                break;
            case ID_OK_COPY_CANCEL:
                // Here the negative slot carries the copy label and the neutral slot the cancel
                // label, which onClick maps back to BTN_COPY and BTN_CANCEL.
                negativeText = mActivity.getString(R.string.dialog_btn_copy);
                positiveText = mActivity.getString(R.string.dialog_btn_ok);
                neutralText = mActivity.getString(R.string.dialog_btn_cancel);
                break;
            default:
                break;
        }
        // The button bar appears when at least one label is set; click listeners are bound again
        // on each show.
        if (positiveText != null) {
            positiveButton.setText(positiveText);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(this);
            buttonBar.setVisibility(View.VISIBLE);
        }
        if (negativeText != null) {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(this);
            buttonBar.setVisibility(View.VISIBLE);
        }
        if (neutralText != null) {
            neutralButton.setText(neutralText);
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.setOnClickListener(this);
            buttonBar.setVisibility(View.VISIBLE);
        }
        // The app orientation current at show time is applied on every show, so a reused dialog
        // starts matching the screen.
        rotateContainer.onOrientationChange(CameraAppController.getAppOrientation());
        dialogRoot.startAnimation(mFadeInAnim);
        dialogRoot.setVisibility(View.VISIBLE);
        // Rating styles get a colored bold positive button and vertical-only padding of 10dp top
        // and 12dp bottom, rounded to pixels. At density 1.5 that is (int)(15.5)=15 and
        // (int)(18.5)=18 px. Every other style restores the values captured at inflation.
        if ((style == DialogStyle.ID_RATELATER) || (style == DialogStyle.ID_RATECANCEL)) {
            final int rate_now_txt_color = mActivity.getResources().getColor(R.color.option_menu_background_color_2);
            positiveButton.setTextColor(rate_now_txt_color);
            positiveButton.setTypeface(null, Typeface.BOLD);
            int top = (int)(mActivity.getResources().getDisplayMetrics().density * 10 + 0.5f);
            int bot = (int)(mActivity.getResources().getDisplayMetrics().density * 12 + 0.5f);
            contentArea.setPadding(0, top, 0, bot);
        } else {
            positiveButton.setTextColor(defaultPositiveColors);
            positiveButton.setTypeface(defaultPositiveTypeface);
            contentArea.setPadding(defaultContentPadding[0], defaultContentPadding[1],
                    defaultContentPadding[2], defaultContentPadding[3]);
        }
    }

    public final int getDialogId() {
        return mId;
    }

    /**
     * Clears the listener and detaches the root from the main layout; the child view fields keep
     * their old references until the next show inflates and reassigns them.
     */
    @Override
    public final void onDispatch() {
        listener = null;
        if (dialogRoot != null) {
            ViewGroup mainLayout = Utility.findMainLayoutSafe(mActivity);
            if (mainLayout != null) {
                mainLayout.removeView(dialogRoot);
            }
        }
        dialogRoot = null;
    }

    @Override
    public void onOrientationChange(int orientation) {
        // rotateContainer is set on first inflation and is not cleared by onDispatch.
        if (rotateContainer != null) {
            rotateContainer.onOrientationChange(orientation);
        }
    }

    @Override
    public void onScreenSizeChange(int width, int height) {
    }

    /**
     * Maps the clicked view and the current style to a DialogButton; in most styles any view other
     * than the negative button counts as the positive choice. Clicks do not hide the dialog here,
     * and nothing is reported when no listener is set.
     */
    @Override
    public final void onClick(View v) {
        switch (style) {
            // ID_OK breaks instead of returning, so it falls through to the BTN_OK report after
            // the switch; every other case returns.
            case ID_OK:
                break;
            case ID_OKCANCEL:
                if (listener != null) {
                    if (v == negativeButton) {
                        listener.onDialogButtonClick(this, mId, DialogButton.BTN_CANCEL);
                    } else {
                        listener.onDialogButtonClick(this, mId, DialogButton.BTN_OK);
                    }
                }
                return;
            case ID_YESNO:
                if (listener != null) {
                    if (v == negativeButton) {
                        listener.onDialogButtonClick(this, mId, DialogButton.BTN_NO);
                    } else {
                        listener.onDialogButtonClick(this, mId, DialogButton.BTN_YES);
                    }
                }
                return;
            case ID_YESNOTHANKYOU:
                if (listener != null) {
                    if (v == negativeButton) {
                        listener.onDialogButtonClick(this, mId, DialogButton.BTN_NOTHANKYOU);
                    } else {
                        listener.onDialogButtonClick(this, mId, DialogButton.BTN_YES);
                    }
                }
                return;
            case ID_YESNOCTA:
                if (listener != null) {
                    if (v == negativeButton) {
                        listener.onDialogButtonClick(this, mId, DialogButton.BTN_NO);
                    } else {
                        listener.onDialogButtonClick(this, mId, DialogButton.BTN_YES);
                    }
                }
                return;
            // Only this style checks each view explicitly, so a click on any other view reports
            // nothing.
            case ID_RATELATER:
                if (listener != null) {
                    if (v == negativeButton) {
                        listener.onDialogButtonClick(this, mId, DialogButton.BTN_CANCEL);
                    } else if (v == positiveButton) {
                        listener.onDialogButtonClick(this, mId, DialogButton.BTN_YES);
                    } else if (v == rateLaterLayout) {
                        listener.onDialogButtonClick(this, mId, DialogButton.BTN_YES);
                    }
                }
                return;
            case ID_RATECANCEL:
                if (listener != null) {
                    if (v == negativeButton) {
                        listener.onDialogButtonClick(this, mId, DialogButton.BTN_CANCEL);
                    } else {
                        listener.onDialogButtonClick(this, mId, DialogButton.BTN_YES);
                    }
                }
                return;
            case ID_COPY_DONE:
                if (listener != null) {
                    if (v == negativeButton) {
                        listener.onDialogButtonClick(this, mId, DialogButton.BTN_CANCEL);
                    } else {
                        listener.onDialogButtonClick(this, mId, DialogButton.BTN_COPY);
                    }
                }
                return;
            case ID_OK_COPY_CANCEL:
                if (listener != null) {
                    // With three buttons the neutral one is checked first: neutral means cancel,
                    // negative means copy, and anything else means OK.
                    if (v == neutralButton) {
                        listener.onDialogButtonClick(this, mId, DialogButton.BTN_CANCEL);
                    } else if (v == negativeButton) {
                        listener.onDialogButtonClick(this, mId, DialogButton.BTN_COPY);
                    } else {
                        listener.onDialogButtonClick(this, mId, DialogButton.BTN_OK);
                    }
                }
                return;
            default:
                return;
        }

        if (listener != null) {
            listener.onDialogButtonClick(this, mId, DialogButton.BTN_OK);
        }
    }

    /**
     * pending is package-visible, so other classes in this package can set it; this class only
     * reads it.
     */
    public final boolean isPending() {
        return pending;
    }

    /**
     * Results passed to DialogButtonListener. Several styles share a value, such as BTN_CANCEL for
     * the negative button of ID_OKCANCEL, ID_RATELATER, ID_RATECANCEL and ID_COPY_DONE.
     */
    public enum DialogButton {
        BTN_OK, BTN_YES, BTN_CANCEL, BTN_NO, BTN_NOTHANKYOU, BTN_COPY,
    }

    /**
     * Chooses the button labels and extra rows in show, and the click mapping in onClick.
     */
    public enum DialogStyle {
        ID_OK, ID_OKCANCEL, ID_YESNO, ID_YESNOTHANKYOU, ID_YESNOCTA, ID_RATELATER, ID_RATECANCEL, ID_OK_COPY_CANCEL, ID_COPY_DONE
    }
}
