/*
 * Shows one alert message at a time in a single shared TextToast, keeping a TextHolder for each
 * AlertItem in a static list that is indexed by the item's ordinal. A holder with null text has
 * nothing to show, a holder with text and pending false is the one on screen, and a holder with
 * text and pending true is hidden but can be shown again. showItem hides the others and then picks
 * the text for its item from resources, while hideItem clears one item and lets showNextPending
 * bring back the first remaining item with text. Each constructor adds a full set of holders to
 * the shared list, and onDispatch clears the text and removes one set.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.content.Context;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.R;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.TextToast;
import com.teltario.camera.view.CameraBaseView;

import java.util.ArrayList;

/**
 * The <code>AlertTextView</code> is the class to show alert text on screen.
 * 
 */
public final class AlertTextView implements ComponentCallback {
    /**
     * Declaration order sets each item's index in alertItems and is also the order showNextPending
     * scans, so reordering changes which waiting item is shown first.
     */
    public static enum AlertItem {
        AT_3ALock, AT_2ALock, AT_VoiceCommand, AT_NightMode, AT_GIFMode, AT_PicClearMode, AT_BestPicMode, AT_BurstCount, AT_DefocusMode, AT_SelfShotsMode, AT_PicZoomState, AT_PanoSelfieMode, AT_XFlash, AT_BarcodeReslut, AT_ManualMode
    }

    /**
     * Starts with no text and not pending.
     */
    private static class TextHolder {
        public boolean pending;
        public String mText;

        private TextHolder() {
            mText = null;
            pending = false;
        }

    }

    BaseBarView listener = null;
    CameraBaseView cameraView = null;
    protected TextToast alertView = null;
    protected boolean suppressed = false;

    /**
     * Static, so every instance shares these holders; the capacity is only the starting size, and
     * each constructor appends to the list.
     */
    private static ArrayList<TextHolder> alertItems = new ArrayList<TextHolder>(AlertItem.values().length);;

    public AlertTextView(CameraBaseView view, BaseBarView listener) {
        this.cameraView = view;
        this.listener = listener;
        // Appends one holder per AlertItem on each construction, so the list grows by the item
        // count for every instance.
        for (int i=0; i<AlertItem.values().length; i++) {
            alertItems.add(new TextHolder());
        }
        alertView = new TextToast(cameraView.getController().getActivity(),
                                  -1,
                                  CameraAppController.getAppOrientation());
    }

    /**
     * Replaces the item's text and shows it on the shared toast without hiding or marking the
     * other items.
     */
    public void showText(AlertItem item, String text) {
        if (alertItems.size() <= 0 || cameraView == null || item == null || text == null) {
            return;
        }

        // check if the current item have the text scheduled
        TextHolder holder = alertItems.get(item.ordinal());
        if (holder != null) { // item is non-empty
            holder.mText = text; // update text
        } else if (holder == null || holder.pending) { // no holder for the item
            return;
        }

        holder.pending = false; // ready to be shown
        alertView.setMessage(holder.mText);
        alertView.show();
    }

    // show certain item
    public void showItem(AlertItem item, String text) {
        // Returns early with the toast hidden if the item or the view is missing.
        if (alertItems.size() <= 0 || cameraView == null || item == null) {
            if (alertView != null) {
                alertView.hide();
            }
            return;
        }

        Activity activity = cameraView.getController().getActivity();
        TextHolder holder = alertItems.get(item.ordinal());
        if (holder != null) {
            // always exclusive
            hideAll();
            // prepare display location
            if( cameraView != null && cameraView.getModel() != null)
            {
                // DISPLAY_NONE and DISPLAY_GRID set both flags false and any other type sets both
                // true; the model's thin-logo setting can still force isThinLogoOn on, so
                // DISPLAY_GRID with thin logo gives logo true and grid false.
                boolean isGridOn = true;
                boolean isThinLogoOn = true;
                switch(CameraModel.getDisplayType()) {
                    case DISPLAY_NONE:
                    case DISPLAY_GRID:
                        isGridOn = false;
                        isThinLogoOn = false;
                        break;
                    default:
                        isGridOn = true;
                        isThinLogoOn = true;
                        break;
                }
                isThinLogoOn = isThinLogoOn | cameraView.getModel().IsThinLogo();
                alertView.setAlignment(activity, isThinLogoOn, isGridOn);
            } else
            {
                alertView.setMessageResId(activity, R.string.txt_video_mode); // Default value
            }

            float mTextSize = 0;
            // The text argument is overwritten for every item; AT_BurstCount, AT_BarcodeReslut and
            // the default case leave it null.
            switch (item) {
                case AT_3ALock: text = String.format(activity.getString(R.string.txt_scene_mode_auto_lock), "AF, AWB, AE"); break;
                case AT_2ALock: text = String.format(activity.getString(R.string.txt_scene_mode_auto_lock), "AWB, AE"); break;
                case AT_VoiceCommand: text = (activity.getString(2131231185)); break;
                case AT_NightMode: text = (activity.getString(R.string.txt_assistant_mode_night_mode_title)); break;
                case AT_GIFMode: text = (activity.getString(R.string.txt_assistant_mode_gif_mode_title)); break;
                case AT_PicClearMode: text = (activity.getString(R.string.txt_assistant_mode_clear_mode_title)); break;
                case AT_BestPicMode: text = (activity.getString(R.string.txt_assistant_mode_best_photo_title)); break;
                case AT_BurstCount: text = null; mTextSize = activity.getResources().getInteger(R.integer.burst_shot_alert_text_size); break;
                case AT_DefocusMode: text = (activity.getString(R.string.txt_assistant_mode_defocus_title)); break;
                // The face count is inserted as "(0/N)", so a count of 3 gives "(0/3)".
                case AT_SelfShotsMode: text = String.format((activity.getString(R.string.txt_assistant_selfshot_safe)), "(0/" + cameraView.getModel().getSelfShotsFaceCount() + ")"); break;
                case AT_PicZoomState: text = (activity.getString(R.string.txt_assistant_mode_night_mode_title)); break;
                case AT_PanoSelfieMode: text = (activity.getString(R.string.txt_assitant_mode_panoramic_selfie_title)); alertView.setMessageResId(activity, R.string.txt_panoselfie_alert); break;
                case AT_XFlash: text= (activity.getString(R.string.txt_assistant_xflash)); break;
                case AT_BarcodeReslut: text = null; break;
                case AT_ManualMode: text = (activity.getString(R.string.txt_assistant_mode_manual_mode_title)); break;
                default: text = null; break;
            }

            holder.mText = text;
            holder.pending = false; // ready to be shown

            // The size is changed only when a case set it, which here means only AT_BurstCount;
            // otherwise the last size set on the toast is kept.
            if (mTextSize > 0) {
                alertView.setTextSize(mTextSize);
            }
            alertView.setMessage(holder.mText);
            alertView.show();
        }
    }

    /**
     * Returns true whenever the holder is not pending, which includes a holder that has never had
     * text.
     */
    public boolean isVisible(AlertItem item) {
        if (alertItems.size() <= 0 || cameraView == null || item == null) {
            return false;
        }

        TextHolder holder = alertItems.get(item.ordinal());
        if (holder == null || holder.pending) return false;
        return true;
    }

    public boolean hasText(AlertItem item) {
        if (alertItems.size() <= 0 || cameraView == null || item == null) {
            return false;
        }

        TextHolder holder = alertItems.get(item.ordinal());
        if (holder == null || holder.mText == null) return false;
        return true;
    }

    // hide certain item
    public void hideItem(AlertItem item, boolean ignoreOriginal) {
        if (alertItems.size() <= 0 || cameraView == null || item == null) {
            return;
        }

        // remove the text(s) need to be removed
        if (!clearItem(item)) {
            return;
        }

        // check if other item is need to be shown
        if (!showNextPending()) {
            if(alertView != null) {
                alertView.hide();
            }
        }
    }

    /**
     * Moves an item with text to null text and pending true; an item without text keeps its flag,
     * and an empty list also counts as success.
     */
    private static boolean clearItem(AlertItem item) {
        if (alertItems.size() <= 0) {
            return true;
        }

        TextHolder holder = alertItems.get(item.ordinal());
        if (holder == null) return false; // not your business, move on

        if (holder.mText != null) {
            holder.mText = null; // clear
            holder.pending = true;
        } // if the item doesn't have any text, don't touch the flag
        return true;
    }

    /**
     * Marks every item that has text as pending but keeps the text, so showNextPending can bring
     * it back; if the list is shorter than the item count it returns before hiding the toast.
     */
    public void hideAll() {
        int size = AlertItem.values().length;
        TextHolder holder;
        for (int i=0; i<size; i++) {
            if (alertItems.size() < size) {
                return;
            }
            holder = alertItems.get(i);
            if (holder == null) continue;
            if (holder.mText != null) { // text will be hidden
                holder.pending = true;
            }	// if no text, keep the flag alone
        }
        if(alertView != null) {
            alertView.hide();
        }
    }

    /**
     * The first holder in ordinal order that has text is shown, and all others, including those
     * without text, become pending. If both AT_NightMode and AT_XFlash have text, AT_NightMode
     * wins. Returns false when no holder has text or when alertView is null.
     */
    public boolean showNextPending() {
        int size = AlertItem.values().length;
        TextHolder holder;
        boolean hasNext = false;

        for (int i=0; i<size; i++) {
            if (alertItems.size() < size) {
                break;
            }
            holder = alertItems.get(i);
            if (holder == null) continue;

            if (!hasNext && holder.mText != null) {
                holder.pending = false; // ready to be shown
                if (alertView != null) {
                    alertView.setMessage(holder.mText);
                    alertView.show();
                    hasNext = true;
                }
            } else {
                holder.pending = true;
            }
        }
        return hasNext;
    }

    /**
     * Clears every item's text through clearItem and then hides the toast.
     */
    public void clearAll() {
        int size = AlertItem.values().length;
        for (int i=0; i<size; i++) {
            clearItem(AlertItem.values()[i]);
        }
        if(alertView != null) {
            alertView.hide();
        }
    }

    @Override
    public void onDispatch() {
        // destroy
        clearAll();
        // Only this instance's share of holders is removed, so an instance created earlier or
        // later keeps working; once the list is empty, later calls become no-ops through their
        // size guards.
        alertItems.subList(Math.max(0, alertItems.size() - AlertItem.values().length), alertItems.size()).clear();

        // After this, cameraView is null, so every method guarded on it returns early.
        if (alertView != null) {
            alertView.onDispatch();
        }
        alertView = null;
        listener = null;
        cameraView = null;
    }

    @Override
    public void onScreenSizeChange(int width, int height) {
    }

    @Override
    public void onOrientationChange(int orientation) {
        if (alertView != null) {
            alertView.onOrientationChange(orientation);
        }
    }

    /**
     * The item is only checked for null; the size is applied to the one shared toast whatever the
     * item.
     */
    public void setItemValue(AlertItem item, float textSize) {
        if (alertItems.size() <= 0 || cameraView == null || item == null || alertView == null || textSize <= 0) {
            return;
        }
        alertView.setTextSize(textSize);
    }

    /**
     * The span is applied only if 0 <= beginIndex <= lastIndex <= the length of the item's current
     * text and resId is positive; for a text of 10 characters, 2..10 is accepted and 2..11 is
     * rejected.
     */
    public void showSpan(Context context, AlertItem item, int resId, int beginIndex, int lastIndex, String text) {
        if (alertItems.size() <= 0 || cameraView == null || item == null) {
            return;
        }
        String current = alertItems.get(item.ordinal()).mText;
        if (current == null) {
            return;
        }
        int length = current.length();

        if (lastIndex > length || beginIndex < 0 || beginIndex > lastIndex || alertView == null || resId <= 0) {
            return;
        }
        alertView.styleSpan(resId, beginIndex, lastIndex, text);
        alertView.setMessageResId(context, R.string.txt_gif_generating);
        alertView.show();
    }

}
