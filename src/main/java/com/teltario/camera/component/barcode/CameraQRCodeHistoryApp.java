package com.teltario.camera.component.barcode;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.camera.R;
import com.teltario.camera.component.barcode.result.AddressBookResult;
import com.teltario.camera.config.DialogButtonType;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * History screen for saved scan results. The adapter reports per-row delete clicks back here
 * through onDeleteClick.
 */
public class CameraQRCodeHistoryApp extends Activity implements OnItemActionListener {
	ListView listView = null;
	HistoryAdapter adapter = null;
	/**
	 * Initialised at construction, so populateHistory can append to it without creating it first.
	 */
	ArrayList<HistoryItem> historyItems = new ArrayList<HistoryItem>();
	HistoryControl historyManager = null;
	MenuItem clearMenuItem = null;
    Button clearButton = null;
	
	/**
	 * Both are set by showResultDialog for the entry whose dialog is open and cleared when it is
	 * dismissed. The dialog button listeners read them.
	 */
	protected Intent resultIntent = null;
	protected ParsedResult parsedResult = null;

	private ItemClickListener itemClickListener = new ItemClickListener(this);
	
	/**
	 * Row tops keyed by adapter item ID. They are recorded before a deletion, then read and
	 * cleared by AnimateItemsPreDrawListener to slide rows from old to new places.
	 */
	HashMap<Long, Integer> itemTopPositions = new HashMap<Long, Integer>();
	
	DialogInterface.OnDismissListener dismissListener = new DialogDismissListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_qrcode_history);
		
	    // enable ActionBar app icon to behave as action to go back in activity
	    ActionBar actionBar = getActionBar();
	    if (actionBar != null) {
	        actionBar.setDisplayHomeAsUpEnabled(true);
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		        	actionBar.setHomeAsUpIndicator(R.drawable.cam_tw_btn_back);
	        }
	    }
	    
		// The title bar is sized to cover the status bar and the action bar together.
		TextView vTitleBar = (TextView) findViewById(R.id.textView_titleBar);
		if (vTitleBar != null) {
			// the status bar height only counts on the default display
			int statusBarHeight = 0;
	        Display d = getWindowManager().getDefaultDisplay();
	        // A null display is treated like the default one, so the status bar height is still
	        // added.
	        if ((d == null) || (d.getDisplayId() == Display.DEFAULT_DISPLAY)) {
	            int resourceId = getResources().getIdentifier("status_bar_height",
	                    "dimen", "android");
	            // getIdentifier returns 0 when no such resource exists, and the status bar height
	            // then stays 0.
	            if (resourceId > 0) {
	                statusBarHeight = getResources()
	                        .getDimensionPixelSize(resourceId);
	            }
	        }
	        
			// calculate the action bar height from current theme
	        TypedValue tv = new TypedValue();
	        // With resolveRefs true, tv.resourceId names the dimension resource read on the next
	        // line.
	        getBaseContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);  
	        int actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);
	        
			// Example: a 56px action bar plus a 24px status bar gives an 80px title bar.
			vTitleBar.setHeight(actionBarHeight + statusBarHeight);
		}
		
		// The history manager must exist before populateHistory, which adds nothing without it.
		historyManager = new HistoryControl(this);
		populateHistory();
		
		if (historyItems != null) {
			//show hint string if the history list is empty
			if (historyItems.size() == 0) {
				View vHintView = findViewById(R.id.textView_hint);
				vHintView.setVisibility(View.VISIBLE);
			}
			
			//update the list items
			listView = (ListView) findViewById(R.id.list_qrcode_history);
			if (listView != null) {
				listView.setOnItemClickListener(itemClickListener);
				// The activity is passed as the item action listener, so row delete clicks reach
				// onDeleteClick.
				adapter = new HistoryAdapter(this, historyItems, this);
				listView.setAdapter(adapter);
			}
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		    case android.R.id.home:
		        // The up icon acts like back, so in edit mode it leaves edit mode instead of
		        // closing.
		        onBackPressed();
		        return true;

		    default:
		        return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onBackPressed() {
		// In selection mode back only leaves edit mode. The screen closes on the next press.
		if (adapter != null && adapter.selectionMode) {
			exitEditMode();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.history_menu, menu);
		this.clearMenuItem = menu.findItem(R.id.menu_clear);
		// The clear item shows a Button action view. Its click either enters edit mode or asks to
		// clear all history.
		this.clearButton = (Button) clearMenuItem.getActionView();
		this.clearButton.setOnClickListener(new EditButtonClickListener(this));
		
        //hide edit button when there is no history
		if (historyItems == null || historyItems.size() == 0) {
			clearMenuItem.setVisible(false);
		}
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// Drops the adapter's references to the activity, the list and the listener once the
			// screen is destroyed.
			adapter.mContext = null;
			adapter.items = null;
			adapter.itemListener = null;
		}
		adapter = null;
		
		if (historyManager != null) {
			historyManager.onDispatch();
		}
		historyManager = null;
	}
	
	/**
	 * Shows a dialog for one history entry, with buttons chosen by result type. OK opens
	 * resultIntent and Copy copies the detail text. A null item, or one without a parsed result,
	 * is ignored.
	 */
	final void showResultDialog(HistoryItem tmp) {
		DialogButtonType[] buttonTypes = null;
		
		//parse result
		if (tmp == null || tmp.getParsedResult() == null) {
			return;
		}
		parsedResult = tmp.getParsedResult();
		// Cleared first so types that build no intent, such as TEXT and WIFI, never reuse the
		// previous entry's intent.
		resultIntent = null;
		
		// Each cast below relies on the result type matching the parsed result's class.
		switch (parsedResult.getType()) {
			case URI:
				URIParsedResult uriResult = (URIParsedResult) parsedResult;

				//prepare dialog elements
				buttonTypes = new DialogButtonType[] { DialogButtonType.BUTTON_OK,
						DialogButtonType.BUTTON_COPY, DialogButtonType.BUTTON_CANCEL };
				
				//create open-URI intent
				resultIntent = BarcodeResultUtils.createUriIntent(uriResult);
				break;
				
			case TEXT:
				//prepare dialog elements
				buttonTypes = new DialogButtonType[] { DialogButtonType.BUTTON_COPY,
						DialogButtonType.BUTTON_DONE };
				break;

			case EMAIL_ADDRESS:
				com.teltario.camera.component.barcode.result.EmailResult emailResult = (com.teltario.camera.component.barcode.result.EmailResult) parsedResult;
				
				//prepare dialog elements
				buttonTypes = new DialogButtonType[] { DialogButtonType.BUTTON_OK,
						DialogButtonType.BUTTON_COPY, DialogButtonType.BUTTON_CANCEL };
				
				//create send-email intent
				resultIntent = BarcodeResultUtils.createEmailIntent(emailResult);
				break;
				
			case SMS:
				com.teltario.camera.component.barcode.result.SmsResult smsResult = (com.teltario.camera.component.barcode.result.SmsResult) parsedResult;
				
				//prepare dialog elements
				buttonTypes = new DialogButtonType[] { DialogButtonType.BUTTON_OK,
						DialogButtonType.BUTTON_COPY, DialogButtonType.BUTTON_CANCEL };
				
				//create send-sms intent
				resultIntent = BarcodeResultUtils.createSmsIntent(smsResult);
				break;
				
			case ADDRESSBOOK:
				AddressBookResult contactResult = (AddressBookResult) parsedResult;
				
				//prepare dialog elements
				buttonTypes = new DialogButtonType[] { DialogButtonType.BUTTON_OK,
						DialogButtonType.BUTTON_COPY, DialogButtonType.BUTTON_CANCEL };
				
				//create add-contact intent
				resultIntent = BarcodeResultUtils.createContactIntent(contactResult);
				break;
				
			case TEL:
				TelParsedResult telResult = (TelParsedResult) parsedResult;
				
				//prepare dialog elements
				buttonTypes = new DialogButtonType[] { DialogButtonType.BUTTON_OK,
						DialogButtonType.BUTTON_COPY, DialogButtonType.BUTTON_CANCEL };
				
				//create send-call intent
				resultIntent = BarcodeResultUtils.createTelIntent(telResult);
				break;
				
			case WIFI:
				//prepare dialog elements
				buttonTypes = new DialogButtonType[] { DialogButtonType.BUTTON_COPY,
						DialogButtonType.BUTTON_DONE };
				break;
				
			case GEO:
				com.teltario.camera.component.barcode.result.GeoResult geoResult = (com.teltario.camera.component.barcode.result.GeoResult) parsedResult;
				
				//prepare dialog elements
				buttonTypes = new DialogButtonType[] { DialogButtonType.BUTTON_OK,
						DialogButtonType.BUTTON_COPY, DialogButtonType.BUTTON_CANCEL };
				
				//create open-map intent
				resultIntent = BarcodeResultUtils.createGeoIntent(geoResult);
				break;
				
			default:
				//prepare dialog elements
				buttonTypes = new DialogButtonType[] { DialogButtonType.BUTTON_COPY,
						DialogButtonType.BUTTON_DONE };
				break;
		}
		
		//retrieve the dialog elements
		int actionRes = BarcodeResultUtils.getTypeActionRes(parsedResult.getType());
		String contents = BarcodeResultUtils.getDetailText(this, parsedResult);
		
		// Build the dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(actionRes);
		builder.setMessage(contents);
		
		//add the dialog buttons
		int len = buttonTypes.length;
		// Buttons of the same role replace each other: BUTTON_CANCEL and BUTTON_DONE both set the
		// negative button.
		for (int i = 0; i < len; i++) {
			DialogButtonType buttonType = buttonTypes[i];
			
			switch (buttonType) {
			case BUTTON_OK:
				// positive button
				builder.setPositiveButton(R.string.button_ok,
						new OpenResultClickListener(this));
				break;
			case BUTTON_CANCEL:
				// negative button for canceling
				builder.setNegativeButton(R.string.button_cancel,
						new CancelClickListener(this));
				break;
			case BUTTON_DONE:
				// negative button for exiting
				builder.setNegativeButton(R.string.button_done,
						new DoneClickListener(this));
				break;
			case BUTTON_COPY:
				// add neutral button
				builder.setNeutralButton(R.string.button_copy_to_clipboard,
						new CopyClickListener(this));
				break;
			default:
				break;
			}
		}
		
		//add dismiss listener
		builder.setOnDismissListener(dismissListener);
		
		//show the dialog
		builder.show();
		
		//temporarily disable the item click listener
		if (listView != null) {
			// Re-enabled in onResultDialogDismissed, so only one result dialog can be opened at a
			// time.
			listView.setEnabled(false);
		}
	}
	
	/**
	 * OK clears both the list and the stored history. Cancel leaves both as they are.
	 */
	final void showClearHistoryDialog() {
		//ask user first
		new AlertDialog.Builder(this)
				.setTitle(R.string.clear_history_title)
				.setMessage(R.string.clear_history_alert)
				.setPositiveButton(R.string.button_ok,
						new ClearHistoryClickListener(this))
				.setNegativeButton(R.string.button_cancel,
						new KeepHistoryClickListener(this)).show();
	}
	
	/**
	 * Relabels the action button as clear-all, so its next press asks to clear the whole history.
	 */
	final void enterEditMode() {
		if (adapter != null) {
			adapter.setSelectionMode(true);
		}
		if (clearButton != null) {
            clearButton.setText(R.string.clear_history);
		}
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.delete_qr_history);
        }
	}
	
	/**
	 * Restores the Edit label, so the action button enters edit mode again.
	 */
	final void exitEditMode() {
		if (adapter != null) {
			adapter.setSelectionMode(false);
		}
		if (clearButton != null) {
			clearButton.setText(R.string.edit_history);
		}
        if (getActionBar() != null) {
			getActionBar().setTitle(R.string.detail_history);
        }
	}
	
	/**
	 * Adds one HistoryItem per stored entry, in the order getHistory returns them. Existing items
	 * are not cleared first.
	 */
	private void populateHistory() {
		if (historyManager != null) {
			for (String entry : historyManager.getHistory()) {
				HistoryItem newItem = new HistoryItem(entry);
				historyItems.add(newItem);
			}
		}
	}
	
	/**
	 * Runs on every dismissal of a result dialog, whether from a button or from back.
	 */
	final void onResultDialogDismissed() {
		resultIntent = null;
		parsedResult = null;
		
		//restore the ListView
		if (listView != null) {
			listView.setEnabled(true);
		}
	}

	@Override
	public final void onDeleteClick(int position) {
		//ignore if the item list, the adapter or the history manager is missing
		if (historyItems == null || adapter == null || historyManager == null) {
			return;
		}
		
        //ignore if the item position to be removed is negative or exceeds size of list
        if (position < 0 || position >= historyItems.size()) {
            return;
        }
        
        //remember the original positions and IDs of the visible items
        ListView vHistoryList = listView;
        int firstVisible = vHistoryList.getFirstVisiblePosition();
        for (int i = 0; i < vHistoryList.getChildCount(); i++) {
            // test against adjusted position
            int adjPosition = firstVisible + i;
            
            // exclude the position that about to be deleted
            if (adjPosition == position) {
            		continue;
            }
            
            // remember its starting location
            View child = vHistoryList.getChildAt(i);
            // Keyed by item ID rather than position, because positions shift once the item is
            // removed.
            long itemId = adapter.getItemId(adjPosition);
            itemTopPositions.put(itemId, child.getTop());
        }
        
		//remove the item from local list
		historyItems.remove(position);
		
		//update the item list
		adapter.notifyDataSetChanged();
		
		//disable ListView temporarily while animating the removal change
		//will be re-enabled when the animation of AnimateItemsPreDrawListener ends
		listView.setEnabled(false);
		// The pre-draw listener runs after the new layout, when final tops are known, and before
		// the first frame is drawn.
		ViewTreeObserver observer = vHistoryList.getViewTreeObserver();
		observer.addOnPreDrawListener(new AnimateItemsPreDrawListener(this, observer, vHistoryList));
		
        //if current items become empty, update action button and hint TextView
        if (historyItems.size() == 0) {
	        	//hide the edit button in action bar
	        	clearMenuItem.setVisible(false);
	        	
			View vHintView = findViewById(R.id.textView_hint);
			vHintView.setVisibility(View.VISIBLE);
			
        	//exit edit mode
			exitEditMode();
        }
        
        //remove the data from history manager as well
        historyManager.removeData(position);
        historyManager.saveHistory();
	}
}
