/*
 * Shows the content of a single DialogInfo in child views looked up after inflation. show first
 * calls hide, which blanks every text, removes any custom view and sets every part to GONE. It
 * then turns on only the title, main content and buttons that the info asks for. onFinishInflate
 * must have run before show or hide, because both use the looked-up child views.
 */
package com.teltario.camera2.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.camera.core.util.ErrorLogger;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseLinearLayout;

public class DialogLayout extends BaseLinearLayout {

    private LinearLayout contentLayout;
	private TextView contentText;
	private FrameLayout customContentLayout;
	private View progressLayout;
	private View progressBar;
	private TextView progressText;
	private TextView titleText;
	private Button leftButton;
	private Button rightButton;
    private View buttonLayout;
    private View divider;
	
	public DialogLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * A resource id above zero means the button is wanted. Zero or a negative id leaves that
	 * button hidden, as hide set it. Each shown button gets the click listener from the info as it
	 * is.
	 */
	private void setupButtonLayout(DialogInfo info) {
		int leftId = 0;
		if((leftId = info.getLeftTextResId()) > 0) {
			leftButton.setText(leftId);
			leftButton.setOnClickListener(info.getLeftClickListener());
			leftButton.setVisibility(View.VISIBLE);
		}

		int rightId = 0;
		if((rightId = info.getRightTextResId()) > 0) {
			rightButton.setText(rightId);
			rightButton.setOnClickListener(info.getRightClickListener());
			rightButton.setVisibility(View.VISIBLE);
		}

		// The button row and divider are shown when at least one button was set.
		if (leftId > 0 || rightId > 0) {
            buttonLayout.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
        } else {
            buttonLayout.setVisibility(GONE);
            divider.setVisibility(GONE);
        }
	}
	
	private void setupMainContentLayout(DialogInfo info) {
        View customView = info.getCustomView();
        // Only one kind of content is shown: progress wins over a custom view, and a custom view
        // wins over the plain message, so an info that has both progress and a custom view never
        // attaches the view.
        if (info.isProgress()) {
            progressLayout.setVisibility(VISIBLE);
			progressBar.setVisibility(VISIBLE);
            progressText.setVisibility(VISIBLE);
            progressText.setText(info.getMessage());
        } else if (customView != null) {
            // The view added here is removed by removeAllViews in hide, so each show starts with
            // an empty container.
            customContentLayout.addView(customView);
            customContentLayout.setVisibility(VISIBLE);
        } else {
            contentText.setText(info.getMessage());
            contentText.setVisibility(VISIBLE);
            contentLayout.setVisibility(VISIBLE);
        }
	}
	
	private void setupTitleLayout(DialogInfo info) {
		int titleId = info.getTitleResId();
		// A title comes only from a resource id; zero or below means no title.
		if(titleId > 0){
            titleText.setText(titleId);
            titleText.setVisibility(VISIBLE);
		}else{
            titleText.setVisibility(GONE);
		}
	}
	
	public void show(DialogInfo info) {
		// Clearing first means nothing from the previous dialog stays visible, even when setup
		// fails below.
		hide();
		try {
			if(info.getDialogId() == DialogInfo.DialogId.UNDEFINED)
            	throw new IllegalArgumentException("fail to show dialog: UNDEFINED dialog id");

            setupTitleLayout(info);
            setupMainContentLayout(info);
            setupButtonLayout(info);
        } catch(Exception exception) {
			// Any failure, including an UNDEFINED id, is reported and not rethrown, so the caller
			// sees no exception and the dialog may be left partly or fully blank.
			ErrorLogger.report(exception);
		}
	}
	
	public void hide() {
		contentText.setText("");
		contentText.setVisibility(GONE);
		contentLayout.setVisibility(GONE);
		customContentLayout.removeAllViews();
        customContentLayout.setVisibility(GONE);
		progressLayout.setVisibility(GONE);
		progressBar.setVisibility(GONE);
		progressText.setVisibility(GONE);
		progressText.setText("");
		titleText.setVisibility(GONE);
		titleText.setText("");
		leftButton.setVisibility(GONE);
		rightButton.setVisibility(GONE);
		buttonLayout.setVisibility(GONE);
		divider.setVisibility(GONE);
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
}
