/*
 * Drives the self-shot burst review page and adds beauty controls on top of the time-shift burst
 * page. initBottomBar builds the bottom bar once, with a confirm button and, on devices that
 * support selfie beauty, a SettingBeautyView and a hint helper. Lifecycle, tap and orientation
 * callbacks show or hide the "enable beauty" hint based on whether the bar is visible and beauty
 * is off. finishAndCleanup either moves the current image into the camera folder and reports it as
 * the result, or, once `confirmed` is set by the discard dialog, deletes every image and returns
 * only the beauty parameters. Synchronized getters expose beauty state to callers on other
 * threads.
 */
package com.teltario.camera.burst;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltario.camera.R;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.StyleTextView;

import java.io.File;
import java.util.ArrayList;

public class BeautyBurstViewer extends TimeShiftBurstPage implements SettingListener{

    /**
     * Set by the discard dialog's OK handler. When true, finishAndCleanup deletes every burst
     * image, including the current one, and returns only the beauty parameters with
     * RESULT_CANCELED.
     */
    boolean confirmed = false;
    private int[] cachedBeautyArray = null;
    private BeautyHintHelper beautyHintHelper = null;

    @Override
    protected final void initBottomBar() {
        releaseFinished = true;
        // Runs only in self-shots mode, only while bottomBar is still null, and only when a
        // controlBar exists, so repeated calls don't rebuild the bar.
        if (mUtils.isSelfShotsMode() && this.bottomBar == null && this.controlBar != null) {
            this.bottomBar = (RelativeLayout) this.activity.findViewById(R.id.live_viewer_bottom_bar);
            ((StyleTextView) this.activity.findViewById(R.id.time_shift_text)).setVisibility(View.GONE);
            if (this.bottomBar != null) {
                this.selectButton = (OptionButton) this.bottomBar.findViewById(R.id.selection_button);
                if (this.selectButton != null) {
                    this.selectButton.setVisibility(View.GONE);
                }

                View confirmButton = this.bottomBar.findViewById(R.id.confirm_button);
                if (this.selectButton != null && confirmButton != null) {
                    confirmButton.setOnClickListener(this);
                }
                // Beauty controls are created only when the device reports selfie beauty support;
                // otherwise beautyHintHelper stays null, which is why later callbacks check it.
                if(mUtils.isSelfieSupportBeauty()){
                    beautyHintHelper = new BeautyHintHelper(this, this.activity);

                    BeautyParam updatedProp = new BeautyParam(mUtils.getSelfieBeautyParam());

                    beautyView = new SettingBeautyView(this.activity, this.bottomBar, null,
                            this, updatedProp, burstView);
                    beautyView.setSettingListener(this);
                    if(this.burstController!=null && this.burstController instanceof SelfShotsDataAdapter){
                        ((SelfShotsDataAdapter)this.burstController).updateBeautyStates();
                    }
                    // The hint prompting the user to enable beauty appears after 500 ms, and only
                    // while the bar is visible and beauty is off.
                    if(this.barVisible && !beautyView.isBeautyFeatureEnabled()){
                        beautyHintHelper.showHintDelayed(
                                this.getBeautyHintText(), this.isLandscape(), 500);
                    }
                }
                this.bottomBar.findViewById(R.id.button_container).setVisibility(View.GONE);

                this.rotateChildren(null, this.bottomBar);
            }
        }
    }

    private String getBeautyHintText(){
        return String.format(this.activity.getString(R.string.beauty_hint_format_string),
                        this.activity.getString(R.string.takepicture));
    }

    @Override
    public final void showQuitDialog() {
        // showSaveDialog is cleared before the worker starts, so a second tap on confirm does
        // nothing. The wait dialog is kept in waitDialog so cleanup can dismiss it.
        if (this.showSaveDialog) {
            this.showSaveDialog = false;
            this.waitDialog = this.showWaitDialog(this.activity, R.string.wait_dialog_saving);
            startWorkerThread(saveRunnable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_button:
                showQuitDialog();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Hides a pending or visible hint so it does not stay over the paused page.
        if(beautyHintHelper !=null){
            beautyHintHelper.hideHint();
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Same conditions as initBottomBar, but with a 1500 ms delay.
        if(beautyHintHelper!=null && beautyView!=null && this.barVisible &&
                !beautyView.isBeautyFeatureEnabled()){
            beautyHintHelper.showHintDelayed(
                    this.getBeautyHintText(), this.isLandscape(), 1500);
        }
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(beautyHintHelper!=null && beautyView!=null){
            // The old hint is removed first so it isn't left placed for the previous orientation.
            // It is then shown again using the new isLandscape value.
            beautyHintHelper.hideHint();
            if(this.barVisible && !beautyView.isBeautyFeatureEnabled()){
                beautyHintHelper.showHintDelayed(
                        this.getBeautyHintText(), this.isLandscape(), 1500);
            }
            beautyView.onOrientationChange();
        }
    }

    @Override
    protected final void finishAndCleanup() {
        isRegularDestroy = true;
        if (this.controlBar != null) {
            BurstImageGroup imageGroup = this.controlBar.getImageGroup();
            if (imageGroup != null) {
                // When images are not all ready, the wait dialog is dismissed and the activity is
                // told to finish. The method then keeps going, so the loop and the finally block
                // below still run.
                if(!this.waitForImageAllReady()){
                    this.dismissDialog(this.waitDialog);
                    this.activity.finish();
                }
                try {

                    for (int i = 0; i < imageGroup.images.size(); i++) {
                        BurstImage image = this.imageGroup.getImage(i);

                        // Unless confirmed, only the image at the controller's current index is
                        // kept; every other image is deleted.
                        if (!confirmed && i == this.burstController.getCurrentIndex()) {
                            // Save as _SF
                            String imagePath = image.getFilePath();
                            File imageFile = new File(imagePath);

                            String shortName = imageFile.getName();
                            // The last underscore is found before ".beauty" is stripped, and its
                            // position is unchanged by the strip. For example,
                            // "SELF_1234_05.beauty.jpg" becomes "SELF_1234_05.jpg", then extName
                            // "SELF_1234" plus "_SF" plus ".jpg" gives "SELF_1234_SF.jpg". A name
                            // with no underscore, or with one only at position 0, is kept as is.
                            int imageIndexIdx = shortName.lastIndexOf('_');
                            String extName;
                            String ext;
                            if(imageIndexIdx > 0){
                                shortName = shortName.replace(".beauty", "");
                                extName = shortName.substring(0, imageIndexIdx);
                                ext = shortName.substring(shortName.lastIndexOf('.'));
                                shortName = extName + "_SF" + ext;
                            }

                            String filePath = this.mUtils.getCameraFolder() + shortName;
                            File destFile = new File(filePath);

                            imageFile.renameTo(destFile);

                            // If createMediaValues returns null, the file stays moved, but nothing
                            // is inserted and no result is set.
                            ContentValues values = this.createMediaValues(destFile);

                            if (values != null) {
                                // The inserted URI is broadcast as a new picture. The caller
                                // receives the new path as FILE_PATH, plus BEAUTY_PARAM when
                                // beauty is supported.
                                Uri url = this.activity.getContentResolver()
                                        .insert(mediaUri, values);
                                BurstUtils.broadcastNewPicture(this.activity, url);
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("FILE_PATH", filePath);
                                if (mUtils.isSelfieSupportBeauty() && beautyView != null) {
                                    returnIntent.putExtra("BEAUTY_PARAM", beautyView.getBeautyProp());
                                }
                                this.activity.setResult(Activity.RESULT_OK, returnIntent);
                            }
                            removeImage(image);
                        }else{
                            removeImage(image);
                        }
                    }
                    if(confirmed){
                        // return BEAUTY_PARAM
                        Intent returnIntent = new Intent();
                        if(beautyView!=null) {
                            returnIntent.putExtra("BEAUTY_PARAM", beautyView.getBeautyProp());
                            this.activity.setResult(Activity.RESULT_CANCELED, returnIntent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // File.delete removes a directory only when it is empty, so the burst folder
                    // disappears only if every file in it was already deleted. The update message
                    // is sent even after an exception.
                    new File(this.mUtils.getBurstFolder()).delete();
                    sendUpdateMessage();
                }
            }
        }
    }

    /**
     * getFilePath is read both before and after the beauty path is cleared. If it resolves to the
     * beauty variant while one is set, both that file and the plain file are deleted.
     */
    private void removeImage(BurstImage image){
        deleteFile(image.getFilePath());
        image.setBeautyPath(null);
        deleteFile(image.getFilePath());
    }


    @Override
    protected final void showDiscardDialog() {
        // OK goes to ConfirmClickListener, which sets confirmed and starts the save worker. Cancel
        // and back only close the dialog.
        new AlertDialog.Builder(this.activity, this.dialogTheme)
                .setTitle(R.string.dailog_discard_title).setMessage(R.string.dailog_discard_message)
                .setPositiveButton(android.R.string.ok, new ConfirmClickListener(this))
                .setNegativeButton(android.R.string.cancel, new DismissOnClickListener(this))
                .setOnCancelListener(new DismissOnCancelListener2(this))
                .show();
    }

    @Override
    public final void refreshBeautyUi(){
        notifyAdapterChanged();
    }

    @Override
    public final void setAllSelected(boolean selected){
        if(this.imageGroup == null){
            return;
        }
        ArrayList<BurstImage> images = this.imageGroup.images;
        boolean changed =false;
        if(images != null){
            for(BurstImage image: images){
                // Counts as a change only if some image's flag differs from the target. For
                // example, with selected true and three images of which two are already
                // beautified, the third differs, so the adapter is refreshed once.
                changed |= image.hasBeauty() != selected;
                image.setBeautified(selected);
            }
        }
        if(changed) {
            notifyAdapterChanged();
        }
        // Runs even when nothing changed: the hint is shown after 1500 ms while the bar is visible
        // and beauty is off, and hidden otherwise.
        if(this.barVisible && !beautyView.isBeautyFeatureEnabled()){
            beautyHintHelper.showHintDelayed(this.getBeautyHintText(), this.isLandscape(), 1500);
        }else{
            beautyHintHelper.hideHint();
        }
    }

    @Override
    protected final BurstController2 createBurstController(){
        // With beauty support the controller is a SelfShotsDataAdapter, which the instanceof
        // checks in initBottomBar and notifyAdapterChanged depend on.
        if(mUtils.isSelfieSupportBeauty()){
            return new SelfShotsDataAdapter(activity, this, burstView, imageGroup, currentImagePath, pageIndex);
        }else{
            return super.createBurstController();
        }
    }

    @Override
    public final void onTapToggleBar() {
        if(beautyHintHelper!=null && beautyView!=null) {
            // barVisible is read before super.onTapToggleBar runs. The hint is therefore shown
            // immediately when the bar is currently hidden and beauty is off, and hidden in every
            // other case.
            if (!this.barVisible && !beautyView.isBeautyFeatureEnabled()) {
                beautyHintHelper.showHint(this.getBeautyHintText(), this.isLandscape());
            } else {
                beautyHintHelper.hideHint();
            }
        }
        super.onTapToggleBar();
    }

    @Override
    public final void onTouchPoint(float x, float y) {
        if (beautyView != null) {
            // Face rectangles are cleared while a pinch scale is in progress and recomputed on a
            // plain touch.
            if(burstView.mGestureListener.isScaling()){
                beautyView.clearFace();
            }else {
                beautyView.calculateFaceRect(false);
            }
        }
        super.onTouchPoint(x,y);
    }

    public final void setBeautyFaceInfo(Camera.Face[] arrayOfFace){
        if(beautyView == null || arrayOfFace == null){
            return ;
        }
        beautyView.setBeautyFaceInfo(arrayOfFace);
    }

    public final void updateFaceRect(){
        if(beautyView != null) {
            beautyView.updateFaceRect(false);
        }
    }

    public final void clearFace(){
        if(beautyView == null){
            return ;
        }
        beautyView.clearFace();
    }

    public final int adjustOrientation(int rotation) {
        if (this.mUtils != null) {
            if (this.mUtils.isPadFone2Series()) {
                if (!this.mUtils.isCalledInXLarge() && isXLargeScreen()) {
                    // Adds 270 or 90 degrees when the caller's and the current screen's XLarge
                    // states differ; for example, 90 becomes (90+270)%360 = 0. A caller
                    // orientation of 8 or 9 adds a further 180, so 270 becomes 90. With null
                    // mUtils, the input is returned unchanged.
                    rotation = (rotation + 270) % 360;
                } else if (this.mUtils.isCalledInXLarge() && !isXLargeScreen()) {
                    rotation = (rotation + 90) % 360;
                }
            }
            if (this.mUtils.getCallerOrientation() == 8
                    || this.mUtils.getCallerOrientation() == 9) {
                // adjust 180
                rotation = (rotation + 180) % 360;
            }
        }
        return rotation;
    }

    public final synchronized int[] getBeautyArray(){
        // Returns null both when there is no beauty view and when beauty is disabled, so callers
        // must handle null.
        if(beautyView!=null && beautyView.isBeautyFeatureEnabled()){
            return beautyView.getBeautyArray();
        }else{
            return null;
        }
    }

    public final synchronized boolean isBeautyEnabled(){
        return beautyView!=null && beautyView.isBeautyFeatureEnabled();
    }

    public final synchronized boolean isBeautyUpdated(boolean reset){
        // reset is passed straight to isBeautyFeatureUpdated. The result is false when there is no
        // beauty view.
        return beautyView!=null && beautyView.isBeautyFeatureUpdated(reset);
    }

    private void notifyAdapterChanged(){
        // Does nothing unless the controller is a SelfShotsDataAdapter; instanceof already rules
        // out null.
        if(this.burstController!=null && this.burstController instanceof SelfShotsDataAdapter){
            ((SelfShotsDataAdapter)this.burstController).refreshAllImages();
        }
    }
}
