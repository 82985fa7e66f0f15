/*
 * Connects the camera to an external network-grouping service through a bound interface, and keeps
 * the party mode UI and listeners in step with it. handleMessage is the hub: messages 2005 and
 * 2006 bind the service. The connection callback then sets partyService and serviceBound and runs
 * connectPartyMode, which posts 2001 or 2002 back to switch the UI on or off and notifies
 * listeners. A receiver registered on bind posts 2003 on group changes, and message 72 flushes a
 * file queued by setPendingFile. Accessors return null or 0 when the service is absent or no group
 * name can be read.
 */
package com.teltario.camera.control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaScannerConnection;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.R;
import com.teltario.camera.component.PartyModeButtonController;
import com.teltario.camera.component.PartyModeListener;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.BaseBarView;
import com.teltario.networkgrouping.NetworkGrouping;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//
// . public class PartyModeControl
//
public final class PartyModeControl implements PartyModeListener,
        DialogButtonListener {

    // party mode service
    NetworkGrouping partyService = null;
    /**
     * Set true only by the connection callback, not by bindPartyService, so it stays false between
     * a bind request and the connection.
     */
    boolean serviceBound = false;
    /**
     * The connection callback passes this to connectPartyMode and then clears it.
     */
    boolean pendingSwitchMode = false;

    // .partyModeUi
    protected PartyModeButtonController partyUi = null;

    // .listeners
    protected ArrayList<PartyModeListener> listeners = new ArrayList<PartyModeListener>();

    // controller link
    CameraAppController mController;

    // pending file to send on flush
    private String pendingFilePath = "";

    // callbacks
    private ServiceConnection serviceConnection = new PartyServiceConnection(
            this);
    /**
     * Receiver for group and file broadcasts; it is registered in bindPartyService and
     * unregistered in unbindPartyService.
     */
    private BroadcastReceiver eventReceiver = new PartyModeEventReceiver(this);

    public PartyModeControl(CameraAppController controller) {
        mController = controller;
    }

    //
    // .onDispatch
    //
    public final void onDispatch() {
        // listeners
        listeners.clear();

        // ui
        if (partyUi != null)
            partyUi.onDispatch();

        // From here on mController is null, so handleMessage returns at once.
        partyUi = null;

        mController = null;
        partyService = null;
    }

    //
    // bindPartyService
    //
    public final boolean bindPartyService() {
        boolean flagServiceBind = true;
        // Reads mController without a null check, so this has to run before onDispatch.
        Context ctx = mController.getActivity();

        Log.v("CameraApp", "party mode bindService, before mBindService = "
                + serviceBound);

        // bind party mode services
        if (serviceBound == false) {
            Intent fileTransferServiceIntent = new Intent(
                    "com.teltario.wifip2p.groupingservice");
            fileTransferServiceIntent
                    .setPackage("com.teltario.wifip2p.networkgrouping");
            // bindService returns false when the service cannot be found or bound; the connection
            // itself arrives later through PartyServiceConnection.
            flagServiceBind = ctx.bindService(fileTransferServiceIntent,
                    serviceConnection, Context.BIND_AUTO_CREATE);
        }

        if (flagServiceBind == true) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.teltario.wifip2p.networkgrouping.group.joined");
            filter.addAction("com.teltario.wifip2p.networkgrouping.group.member.changed");
            filter.addAction("com.teltario.wifip2p.networkgrouping.file.received");

            mController.getActivity().registerReceiver(eventReceiver, filter);
        } else {
            // bind failed, turn off party UI
            ControllerMessages.sendEmptyMessage(mController, 2002);

            String toastMessage = null;
            int resId = R.string.toast_party_mode_jjwifi_uninstall;

            Message uiMessage = Utility.obtainMessage(toastMessage, resId, 0,
                    60);

            ControllerMessages.sendMessage(mController, uiMessage);
            return false;
        }

        return true;
    }

    //
    // .unbindPartyService
    //
    public final void unbindPartyService(boolean bRemoveGroup) {
        Context ctx = mController.getActivity();

        Log.v("CameraApp", "party mode unbindService, before mBindService = "
                + serviceBound + "; bRemoveGroup = " + bRemoveGroup);

        // Only a bound service is unbound, and the flag is cleared first.
        if (serviceBound == true) {
            serviceBound = false;

            // The group call is made only when requested and when a group name can be read.
            if (bRemoveGroup && partyService != null
                    && getGroupName() != null) {
                try {
                    partyService.createGroup();
                } catch (RemoteException e) {
                    Log.d("CameraApp", "party mode removeGroup failed " + e);
                }
            }

            // unbind service
            ctx.unbindService(serviceConnection);
        }

        // remove receiver
        try {
            // The catch swallows the exception Android throws when the receiver is not registered,
            // for example on a second unbind.
            mController.getActivity().unregisterReceiver(eventReceiver);
        } catch (Exception e) {
        }
    }

    //
    // .releaseInterface: lets the party service go, keeping the group
    //
    public final void releaseInterface() {
        // Passing false skips the group call in unbindPartyService.
        unbindPartyService(false);
    }

    //
    // attachView
    //
    public final void attachView(BaseBarView bar, Activity activity) {
        // party ui
        if (partyUi == null)
            partyUi = new PartyModeButtonController(bar, activity, this);
        else
            partyUi.setBar(bar);

        // The controller is set as the UI's party mode listener on both a new and a reused UI
        // controller.
        partyUi.setListener(this);
    }

    //
    // addPartyModeListener
    //
    public final void addListener(PartyModeListener listener) {
        // Duplicates are ignored, so each listener is notified once per event.
        if (listeners.contains(listener) == false)
            listeners.add(listener);
    }

    //
    // removePartyModeListener
    //
    public final void removeListener(PartyModeListener listener) {
        listeners.remove(listener);
    }

    //
    // getPartyUi
    //
    public final PartyModeButtonController getPartyUi() {
        return partyUi;
    }

    public final void clearPartyUi() {
        partyUi = null;
    }

    //
    // .getGroupName
    //
    private String getGroupName() {
        if (partyService != null) {
            try {
                return partyService.getNetworkName();
            } catch (RemoteException e) {
                Log.d("CameraApp",
                        "party mode getGroupName failed " + e);
            }
        }

        // Null both when no service is bound and when the remote call fails.
        return null;
    }

    // .getGroupMemberList
    public final List<String[]> getGroupMembers() {
        if (partyService != null) {
            try {
                // Members are fetched only while a group name is available.
                if (getGroupName() != null)
                    return partyService.getClientList();
            } catch (RemoteException e) {
                Log.d("CameraApp",
                        "party mode getGroupMemberList failed " + e);
            }
        }

        return null;
    }

    //
    // .clearNotSeenPicNumber
    //
    public final void clearNotSeenPicNumber() {
        if (partyService != null && getGroupName() != null) {
            try {
                partyService.removeGroup();
            } catch (RemoteException e) {
                Log.d("CameraApp",
                        "party mode clearNotSeenPicNumber failed " + e);
            }
        }
    }

    //
    // .getNotSeenPicNumber
    //
    public final int getNotSeenPicNumber() {
        if (partyService != null && getGroupName() != null) {
            try {
                // Returns 0 without a service, without a group name, or on a remote failure.
                return partyService.getClientCount();
            } catch (RemoteException e) {
                Log.d("CameraApp",
                        "party mode getNotSeenPicNumber failed " + e);
            }
        }

        return 0;
    }

    //
    // .sendFile
    //
    public final void sendFile(String filePath) {
        // Null or empty paths are ignored.
        if (filePath == null || filePath.equalsIgnoreCase("")) {
            return;
        }

        String fileName = "";
        File file = new File(filePath);

        // A missing file leaves fileName empty, and the service call still goes ahead.
        if (file.exists()) {
            fileName = file.getName();
        }

        // The service is taken from the controller's camera interface instance, not from this
        // object's field.
        PartyModeControl ctl = mController.getCameraInterface();

        if (ctl.partyService != null && filePath != null && fileName != null) {
            try {
                Log.v("CameraApp", "party mode sendFile, filePath = "
                        + filePath + "; fileName = " + fileName);
                ctl.partyService.addClient(filePath, fileName);
            } catch (RemoteException e) {
                Log.d("CameraApp", "party mode sendFile failed " + e);
            }
        }
    }

    //
    // .flushPendingFile
    //
    public final void flushPendingFile() {
        // The path is cleared after sending, so a second flush sends nothing.
        if (pendingFilePath != null && pendingFilePath.equalsIgnoreCase("") == false) {
            sendFile(pendingFilePath);
            pendingFilePath = "";
        }
    }

    //
    // .setDownloadLocation
    //
    public final void setDownloadLocation(String location) {
        if (partyService != null) {
            try {
                // Only runs with a bound service; otherwise the location is dropped, and
                // PartyServiceConnection sets it again once connected.
                partyService.joinGroup(location);
                Log.v("CameraApp",
                        "party mode setDownloadLocation = " + location);
            } catch (RemoteException e) {
                Log.d("CameraApp",
                        "party mode setDownloadLocation failed " + e);
            }
        }
    }

    //
    // .setPendingSwitchMode
    //
    public final void setPendingSwitchMode(boolean enable) {
        pendingSwitchMode = enable;
    }

    //
    // .setPendingFile
    //
    public final void setPendingFile(String filePath) {
        pendingFilePath = filePath;
    }

    //
    // connectPartyModeFinishCallback
    //
    public final void connectPartyMode(boolean bswitchMode) {
        boolean flagPartyOn = true;

        Log.v("CameraApp",
                "party mode connectPartyModeFinishCallback, bswitchMode = "
                        + bswitchMode);

        // If a switch is requested and there is no group yet, party mode is stored in the model
        // and the grouping activity is started; if a group exists, 2001 switches the UI on.
        // Without a switch request, the group name alone picks 2001 or 2002.
        if (bswitchMode) {
            if (getGroupName() == null && mController != null
                    && mController.getModel() != null) {
                mController.getModel().setPartyMode(true);

                // trigger party main screen
                if (mController != null) {
                    Intent partyModeIntent = new Intent(
                            "com.teltario.wifip2p.groupingactivity");
                    mController.getActivity().startActivity(partyModeIntent);
                }
            } else {
                flagPartyOn = true;
                ControllerMessages.sendEmptyMessage(mController, 2001);
            }
        } else {
            if (getGroupName() == null) {
                flagPartyOn = false;
                ControllerMessages.sendEmptyMessage(mController, 2002);
            } else {
                flagPartyOn = true;
                ControllerMessages.sendEmptyMessage(mController, 2001);
            }
        }

        // notify listeners of the party mode state
        onPartyModeEnabled(flagPartyOn);
    }

    //
    // .scanFile
    //
    public final void scanFile(String file) {
        // The scan result reaches PartyScanCompletedListener, which posts message 18 with the
        // file's uri.
        if (mController != null)
            MediaScannerConnection.scanFile(mController.getActivity(),
                    new String[] { file }, null,
                    new PartyScanCompletedListener(this));
    }

    //
    // .onPartyModeEnabled
    //
    @Override
    public final void onPartyModeEnabled(boolean enabled) {
        // notify listeners
        for (PartyModeListener listener : listeners) {
            if (listener != null) {
                // Each listener's exceptions are swallowed, so one failing listener does not stop
                // the rest.
                try {
                    listener.onPartyModeEnabled(enabled);
                } catch (Exception e) {
                }
            }
        }
    }

    //
    // .onDialogButtonClick
    //
    @Override
    public final void onDialogButtonClick(DialogControl control, int resId,
            DialogControl.DialogButton button) {
        // For this dialog the activity finishes on any button; declining first switches the party
        // UI off.
        if (resId == R.string.dialog_app_not_install_party_mode) {
            if (button == DialogControl.DialogButton.BTN_NOTHANKYOU) {
                final CameraModel model = mController.getModel();

                if (partyUi != null)
                    partyUi.switchPartyMode(false, model, false);
            }
            mController.getActivity().finish();
        }
    }

    //
    // .handleMessage
    //
    public final void handleMessage(Message msg) {
        final int what = msg.what;
        // Messages are ignored after onDispatch, before a model exists, and while no party UI is
        // attached.
        if (mController == null || mController.getModel() == null) {
            return;
        }

        if (partyUi == null)
            return;

        final CameraModel model = mController.getModel();

        switch (what) {
        case 2001:
            partyUi.switchPartyMode(true, model, true);
            break;

        // Turning off also refreshes the badge.
        case 2002:
            partyUi.switchPartyMode(false, model, true);
            partyUi.updateBadge();
            break;

        case 2003:
            // party mode not seen picture update
            if (model != null && model.isPartyMode())
                partyUi.updateCount();
            break;

        case 2005:
            // switch party mode on/off
            if (model == null || !model.isPartyMode()) {
                // ask for bind service before turn on party mode
                boolean bindWifiService = bindPartyService();

                // pendingSwitchMode makes the later connection callback call
                // connectPartyMode(true).
                if (bindWifiService) {
                    // switch party UI after party mode service connected
                    pendingSwitchMode = true;
                    partyUi.switchPartyMode(true, model, true);
                } else {
                    Log.e("CameraApp",
                            "party mode, can't connect to pary services");
                }
            } else {
                partyUi.switchPartyMode(true, model, true);
            }

            break;

        case 2006:
            // Only when the setting flag is set: a bound service with no group switches the UI
            // off, and an unbound one starts binding.
            if (model != null && model.getSettingFlag()) {
                model.isPartyMode();

                if (serviceBound) {
                    if (getGroupName() == null)
                        ControllerMessages.sendEmptyMessage(mController, 2002);
                } else {
                    bindPartyService();
                }
            }

            break;

        case 2007:
            // package installed state changed
            boolean flagInstalled = Utility.isApplicationEnabled(
                    mController.getActivity(),
                    "com.teltario.wifip2p.networkgrouping");

            // Stores whether the grouping package is enabled as the model's setting flag, which
            // case 2006 checks.
            if (model != null)
                model.setSettingFlag(flagInstalled);

            break;

        case 72:
            // the new shot's thumbnail shows in party mode: send the shot
            flushPendingFile();
            break;

        default:
            break;
        }
    }
}
