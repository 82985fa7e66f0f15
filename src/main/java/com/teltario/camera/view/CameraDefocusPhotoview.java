/*
 * Reviews a defocus photo after capture. It shows a DefocusPhotoView bar with a 100-step blur
 * slider. Slider moves, edit, share, set-as and delete actions are sent to the controller as
 * numbered messages. mDone records whether the last click finished the view itself, so onDispatch
 * posts message 82 only when no such click came first.
 */
package com.teltario.camera.view;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.component.Item;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.control.ListMenuControl;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.DefocusPhotoView;
import com.teltario.commonui.R;

public class CameraDefocusPhotoview extends CameraPhotoView {
	
	/**
	 * Set by onClick for buttons that end this view and read once by onDispatch, which then clears
	 * it.
	 */
	private boolean mDone = false;
	
	//add for defocus
    private float[] mBlurRatiosDefocus;

    public CameraDefocusPhotoview(CameraAppController controller,
    		CameraModel model, Bitmap bitmap, boolean showIn) {
    	super(controller,model,bitmap,showIn);
    }

    @Override
    protected void onInitBaseView() {
        mBarView = new DefocusPhotoView(this);
    }

	@Override
    public void onDispatch(boolean skipAddView) {
        // Posts 82 only when no finishing click already did so, so the done button's 82 is not
        // sent twice.
        if(!mDone) {
            MainHandler.sendEmptyMessage(mController, 82);
        }
        mDone = false;
        super.onDispatch(skipAddView);
    }
    
	@Override
    public void onClick(View v) {
        // Set before the switch; delete, edit, zencircle and done keep it true, and the default
        // branch clears it.
        mDone = true;
        switch (v.getId()){
            case R.id.button_delete :
                // The dialog text depends on whether the view is in still mode.
                int deleteStringId = (isStillMode()) ? R.string.delete_image : R.string.delete_video;
                showDialog(R.string.delete_title, deleteStringId, deleteStringId, DialogControl.DialogStyle.ID_OKCANCEL);
                return;
            case R.id.button_edit :
                // Edit posts message 84 built from the edit button id; in party mode the temp file
                // is also sent.
                Message msg = Utility.generateMessage(null, R.id.button_edit, 0, 84);
                MainHandler.sendMessage(mController, msg);
                if(mModel.isPartyMode()) {
                    mController.getPartyModeControl().sendTempFile();
                }
                return;
                
            case R.id.button_zencircle_photo :
                // Sends message 84 with mFileUri and the button id, then returns without the base
                // handling.
                Message msg1 = Utility.generateMessage(mFileUri, R.id.button_zencircle_photo , 0, 84);
                MainHandler.sendMessage(mController, msg1);
                return;

            case R.id.button_done:
                // Posts 82 here with mDone still true, so the following onDispatch does not post
                // it again.
                MainHandler.sendEmptyMessage(mController, 82);
                break;
            default:
            	// other buttons do not finish this view
            	mDone = false;
                break;
        }
        // Only done and unmatched buttons reach the base class; delete, edit and zencircle return
        // earlier.
        super.onClick(v);
    }
    
	@Override
    protected void dialogDeleteFileOKFunction() {
		  // After the dialog is released, messages 83 and then 7 are posted in that order.
		  releaseDialog();
		  MainHandler.sendEmptyMessage(mController, 83);
          MainHandler.sendEmptyMessage(mController, 7);
    }
    
    /**
     * Fills a 100-entry table where each index holds its own value as a float, for example entry
     * 75 is 75.0.
     */
    private void initBlurRatios() {
        final int ELEMENTS = 100;
        final int MIN_VALUE = 0;
        mBlurRatiosDefocus = new float[ELEMENTS];

        for (int i = 0 ; i < ELEMENTS; i++)
        {
            mBlurRatiosDefocus[i] = (float) (MIN_VALUE + i);
        }
    }
    
    @Override
    public void onInit(boolean cached)
    {
        super.onInit(cached);
        
        // The table is rebuilt on every onInit, and only when the bar is a DefocusPhotoView.
        if (mBarView != null && mBarView instanceof DefocusPhotoView) {
        	initBlurRatios();
        	((DefocusPhotoView) mBarView).initialBlurBarDefocus(mBlurRatiosDefocus, 75, 75.0F, 100);
        }
        
    }
    @Override
    public void onMenuSlider(IMenuControl menuCtrl, int barId, int whichBar, float value)
    {
        super.onMenuSlider(menuCtrl, barId, whichBar, value);
        
        switch(barId)
        {
            case R.id.bar_blurbar_defocus:
                Log.d("CameraApp", "CameraPhotoView onMenuSlider defocus blurbar value = "+value);
                // The slider value is cast to int for the message, so 42.8 is sent as 42.
                Message msg_a = Utility.generateMessage(null, (int) value, 0, 80);
                MainHandler.sendMessage(mController, msg_a);
                break;
        }
    }
    
    @Override
    public void onMenuItemClicked(IMenuControl menuCtrl, Item item, int category, long iconid, Object object)
    {
        // List menu items carry the button id in their param; set-as and share send message 84
        // only when the extra is a ComponentName, and both return without the base handling. Other
        // ids and other menu controls go to super.
        if (menuCtrl instanceof ListMenuControl) {
            int id = (int) item.getParam();
            Object data = item.getExtraParam();
            switch (id) {
            case R.id.button_setas:
                if (data instanceof ComponentName) {
                    final Message msg = Utility.generateMessage(data, id, 0, 84);
                    MainHandler.sendMessage(mController, msg);
                    // mFunctionEnabled is set only after a set-as target was sent.
                    mFunctionEnabled=true;
                }
                return;
            case R.id.button_share:
                if (data instanceof ComponentName) {
                    final Message msg = Utility.generateMessage(data, id, 0, 84);
                    MainHandler.sendMessage(mController, msg);
                    // The chosen share target has its weight raised by addItemWeight.
                    addItemWeight((ComponentName) data);
                }
                return;
            }}
        super.onMenuItemClicked(menuCtrl, item, category, iconid, object);
    }
}
