package com.teltario.camera.wear;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;

/**
 *  Use this class(listener)to catch class(message)sent from the peer,
 *  then send by broadcast to register activity
 */
public final class RemoteListener{
    private Activity mActivity = null;
    private LocalBroadcastManager localBroadcastManager;
    private GoogleApiClient googleApiClient;

    public RemoteListener(Activity activity) {
        this.mActivity = activity;
    }

    public final void attach(GoogleApiClient apiClient, LocalBroadcastManager broadcastManager) {
        this.googleApiClient = apiClient;
        this.localBroadcastManager = broadcastManager;
        // Marks the manager in use until a non-blocking data push succeeds.
        RemoteManager.inUse = true;
    }

    /**
     * The "action_for_wear&fone" path becomes a broadcast. An id of 0 still broadcasts, but
     * without a key_id extra. A key that carries data (a review, a state sync) comes as a DataMap
     * holding key_id and the extras the screen reads; a plain key as its decimal id. A preview
     * frame of the peer (a JPEG on "/data-previewframe" and its count, as PreviewHandleThread
     * sends it) becomes key 34 with its Bitmap.
     */
    public final void onMessageReceived(MessageEvent messageEvent) {
        Intent intent = null;
        Log.d("Phone-RemoteListener", "onMessageReceived: " + messageEvent.getRequestId()
                + " getData: " + messageEvent.getData() + " " + messageEvent.getPath());
        if ("action_for_wear&fone".equals(messageEvent.getPath())) {
            intent = new Intent("action_for_wear&fone");
            byte[] data = messageEvent.getData();
            Bundle extras = data.length > 0 && !Character.isDigit(data[0]) ? DataMap.fromByteArray(data).toBundle() : null;
            if (extras != null) {
                intent.putExtras(extras);
            }
            // A payload that is neither a DataMap nor a decimal integer throws out of this method.
            int id = extras != null ? extras.getInt("key_id") : RemoteListener.parseKeyId(data);
            if (id != 0) {
                if (id == 14) {
                    messageEvent.getData();
                    intent.putExtra("key_id", id);
                } else {
                    intent.putExtra("key_id", id);
                }
            }
        } else if (messageEvent.getPath().startsWith(RemoteCommands.PATH_DATA_PREVIEWFRAME)) {
            byte[] jpeg = messageEvent.getData();
            intent = new Intent("action_for_wear&fone").putExtra("key_id", 34)
                    .putExtra("key_preview_bitmap", BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        } else {
            Log.e("Phone-RemoteListener", "onMessageReceived: id=" + messageEvent.getRequestId()
                    + " path=" + messageEvent.getPath() + " is not handled.");
        }

        if (intent != null) {
            // Uses the manager given to attach, so attach must run before any message arrives.
            this.localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Decodes the bytes with the platform default charset; the bytes of "14" give 14.
     */
    public static int parseKeyId(byte[] data) {
        return Integer.parseInt(new String(data));
    }
}
