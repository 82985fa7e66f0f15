package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.camera.R;
import com.teltario.camera2.util.ExceptionLogger;

/**
 * Dialog view with one title, a single content area (progress, custom view or text), and up to two
 * buttons. The layout is reused for each dialog.
 */
public class DialogLayout extends LinearLayout {

    /** Main title of the dialog. */
    private TextView titleText;

    /** Layout for the main content, including text view and any custom views. */
    private LinearLayout contentLayout;

    /** Main text of the dialog. */
    private TextView contentText;

    /** Layout for custom content. */
    private FrameLayout customContentLayout;

    private View buttonLayout;

    private View divider;

    /** Progress bar with text information. */
    private View progressLayout;
    private View progressBar;
    private TextView progressText;

    /** Two action buttons. */
    private Button leftButton;
    private Button rightButton;

    public DialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleText = findViewById(R.id.dialog_title_text);

        contentLayout = findViewById(R.id.dialog_content_layout);
        contentText = findViewById(R.id.dialog_content_text);
        customContentLayout = findViewById(R.id.dialog_custom_content_layout);

        buttonLayout = findViewById(R.id.dialog_button_layout);
        divider = findViewById(R.id.dialog_divider);

        progressLayout = findViewById(R.id.dialog_progress_layout);
        progressBar = findViewById(R.id.dialog_progress_progressbar);
        progressText = findViewById(R.id.dialog_progress_text);

        leftButton = findViewById(R.id.dialog_button_left);
        rightButton = findViewById(R.id.dialog_button_right);
    }

    /**
     * Returns every section to GONE and clears text and custom views. Button click listeners are
     * left as they are; setupButtonLayout sets them on every show.
     */
    public void hide() {

        //==========================================
        //  Reset content fields and layout
        //==========================================
        contentText.setText("");
        contentText.setVisibility(GONE);
        contentLayout.setVisibility(GONE);    // hide main content layout
        customContentLayout.removeAllViews(); // make sure there is only one custom view showed
        customContentLayout.setVisibility(GONE);

        //==========================================
        //  Reset progress fields and layout
        //==========================================
        progressLayout.setVisibility(GONE);   // hide progress layout

        progressBar.setVisibility(GONE);

        progressText.setVisibility(GONE);
        progressText.setText("");

        //=========================================
        //  Reset title field and layout
        //=========================================
        titleText.setVisibility(GONE);
        titleText.setText("");

        //=========================================
        //  Reset action button fields and layout
        //=========================================
        leftButton.setVisibility(GONE);
        rightButton.setVisibility(GONE);
        buttonLayout.setVisibility(GONE);
        divider.setVisibility(GONE);
    }

    public void show(DialogItem dialogItem) {
        // Cleared first so nothing from the previous dialog remains visible.
        hide();

        try {
            // An UNDEFINED id leaves the dialog fully hidden, since nothing has been set up yet.
            if (dialogItem.getDialogId() == DialogItem.DialogId.UNDEFINED) {
                throw new IllegalArgumentException("fail to show dialog: UNDEFINED dialog id");
            }

            setupTitleLayout(dialogItem);
            setupMainContentLayout(dialogItem);
            setupButtonLayout(dialogItem);

        } catch (Exception e) {
            // Any failure, including a null item, is only logged. Sections set up before the
            // failure stay shown, and the rest stay hidden.
            ExceptionLogger.log(e);
        }
    }

    private void setupTitleLayout(DialogItem dialogItem) {

        int titleResId = dialogItem.getTitleResId();
        // Zero or a negative id means no title.
        if(titleResId > 0) {

            titleText.setText(titleResId);
            titleText.setVisibility(VISIBLE);

        } else {
            titleText.setVisibility(GONE);
        }
    }

    private void setupMainContentLayout(DialogItem dialogItem) {

        // Show either progress layout, custom content or regular content layout
        View customView = dialogItem.getCustomView();
        // Progress takes precedence over a custom view, and a custom view takes precedence over
        // text; only one of them is shown. addView throws if the custom view already has a parent,
        // and show() catches that.
        if(dialogItem.isProgress()) {

            // progress content
            progressLayout.setVisibility(VISIBLE);

            progressBar.setVisibility(VISIBLE);

            progressText.setVisibility(VISIBLE);
            progressText.setText(dialogItem.getContentText());

        } else if(customView != null) {

            // custom content
            customContentLayout.addView(customView);
            customContentLayout.setVisibility(VISIBLE);

        } else {

            // regular
            contentText.setText(dialogItem.getContentText());
            contentText.setVisibility(VISIBLE);

            contentLayout.setVisibility(VISIBLE);
        }
    }

    private void setupButtonLayout(DialogItem dialogItem) {

        int leftButtonTextResId = dialogItem.getLeftButtonTextResId();
        // A button is shown only when it has a positive text id; otherwise it stays GONE from
        // hide().
        if (leftButtonTextResId > 0) {
            leftButton.setText(leftButtonTextResId);
            leftButton.setOnClickListener(dialogItem.getLeftClickListener());

            leftButton.setVisibility(VISIBLE);
        }

        int rightButtonTextResId = dialogItem.getRightButtonTextResId();
        if (rightButtonTextResId > 0) {
            rightButton.setText(rightButtonTextResId);
            rightButton.setOnClickListener(dialogItem.getRightClickListener());

            rightButton.setVisibility(VISIBLE);
        }

        // [left] [right] buttons are hidden -> also hide [button layout] [divider]
        if(leftButtonTextResId <= 0 && rightButtonTextResId <= 0) {
            // The divider follows the button row, so a dialog without buttons has no trailing
            // divider.
            buttonLayout.setVisibility(GONE);
            divider.setVisibility(GONE);
        } else {
            buttonLayout.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
        }
    }
}
