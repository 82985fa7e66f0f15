/*
 * Runs before the camera screen. It opens RCameraActivity at once when RemoteManager already
 * reports a connection. Otherwise it checks that Bluetooth is on with a bonded device, then asks
 * the Wearable node API for connected nodes. Success marks RemoteManager connected and hands off
 * to RCameraActivity; no pairing, a failed or suspended client, or an empty node list shows an
 * AlertDialogFragment whose OK button finishes this activity. The GoogleApiClient exists only for
 * the node query and is disconnected and cleared once its result arrives.
 */
package com.teltario.camera;

import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltario.camera.wear.RemoteManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

public class WearConnectActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "AsusWear-RCameraApp";

    protected GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        // A connection that RemoteManager already knows about skips the Bluetooth and node checks.
        if (RemoteManager.isConnected()) {
            startRCameraActivity();
        } else {
            checkConnection();
        }
    }

    /**
     * Passes on the same action and id 15 that RCameraReceiver uses, and finishes this activity so
     * Back from the camera does not return here.
     */
    private void startRCameraActivity() {
        Intent intent_activity = new Intent(this, RCameraActivity.class);
        intent_activity.putExtra(Utility.KEY_ID, 15);
        intent_activity.setAction("action_for_wear&fone");
        intent_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        this.startActivity(intent_activity);

        this.finish();
    }

    /**
     * False when there is no adapter, the adapter is off, or no device is bonded. A bonded device
     * need not be in range, so true does not prove a watch is reachable.
     */
    private boolean isBluetoothPaired() {
        BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bAdapter == null || !bAdapter.isEnabled() || bAdapter.getBondedDevices().size() == 0) {
            return false;
        }

        return true;
    }

    private void checkConnection() {
        // check if bluetooth is paired
        if (!isBluetoothPaired()) {
            showAlertDialog(R.string.alert_nobtpaired_title);
            return;
        }

        if (RemoteManager.isConnected()) {
            startRCameraActivity();
        } else {
            checkConnectionWithNodeApi();
        }
    }

    /**
     * The connection is asynchronous: the outcome arrives in onConnected, onConnectionFailed or
     * onConnectionSuspended.
     */
    private void checkConnectionWithNodeApi() {
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        mGoogleApiClient.connect();
    }

    private void showAlertDialog(int stringId) {
        FragmentManager fm = this.getFragmentManager();
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        // Only the two known title ids set text; any other id leaves both resource ids at 0.
        switch (stringId) {
            case R.string.alert_nobtpaired_title:
                alertDialogFragment.setTitle(R.string.alert_nobtpaired_title);
                alertDialogFragment.setMessage(R.string.alert_nobtpaired_message_watch);
                break;
            case R.string.alert_not_found_title:
                alertDialogFragment.setTitle(R.string.alert_not_found_title);
                alertDialogFragment.setMessage(R.string.alert_not_found_message_watch);
                break;
        }
        alertDialogFragment.show(fm, "dialog");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "GoogleApiClient : onConnectionFailed");

        showAlertDialog(R.string.alert_not_found_title);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "GoogleApiClient : onConnected");

        // The node query runs asynchronously, and its callback runs after onConnected returns.
        PendingResult<NodeApi.GetConnectedNodesResult> pendingResult = Wearable.NodeApi
                .getConnectedNodes(mGoogleApiClient);
        pendingResult.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                List<Node> nodes = getConnectedNodesResult.getNodes();
                // Any connected node counts as the watch; the list is not inspected further.
                if (nodes.size() > 0) {
                    RemoteManager.setConnected();
                    // Both branches disconnect and drop the client, so a later check builds a new
                    // one.
                    mGoogleApiClient.disconnect();
                    mGoogleApiClient = null;

                    startRCameraActivity();
                } else {
                    mGoogleApiClient.disconnect();
                    mGoogleApiClient = null;
                    showAlertDialog(R.string.alert_not_found_title);
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "GoogleApiClient : onConnectionSuspended");
        // A suspended connection is treated like no watch found.
        showAlertDialog(R.string.alert_not_found_title);
    }

    /**
     * Static, so the fragment manager can recreate it; OK finishes the activity it is shown in.
     * Title and message ids must be set before show().
     */
    public static class AlertDialogFragment extends DialogFragment {
        int mTitleStringId;
        int mMessageStringId;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // After recreation the ids come from the saved state. A re-created fragment is built
            // by its no-argument constructor, and setTitle and setMessage are not called again.
            if (savedInstanceState != null) {
                mTitleStringId = savedInstanceState.getInt("title_id", mTitleStringId);
                mMessageStringId = savedInstanceState.getInt("message_id", mMessageStringId);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View root = inflater.inflate(R.layout.dialog_alert, null);

            TextView titleTextView = (TextView) root.findViewById(R.id.text_view_title);
            TextView messageTextView = (TextView) root.findViewById(R.id.text_view_message);
            titleTextView.setText(mTitleStringId);
            messageTextView.setText(mMessageStringId);

            builder.setView(root);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // Finishing the host ends the connect flow without starting the camera.
                    getActivity().finish();
                }
            });

            return builder.create();
        }

        public void setTitle(int stringId) {
            mTitleStringId = stringId;
        }

        public void setMessage(int stringId) {
            mMessageStringId = stringId;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Saved under the same keys that onCreateDialog reads back.
            outState.putInt("title_id", mTitleStringId);
            outState.putInt("message_id", mMessageStringId);
        }
    }
}
