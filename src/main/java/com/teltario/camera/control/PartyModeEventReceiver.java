/*
 * Turns the grouping service's broadcasts into controller messages. A join with a group name posts
 * 2003, a join without one posts 2002, and a member change posts 2003. For a received file, its
 * name and path are copied into a Bundle under the same keys and posted as message 2004. Other
 * actions are ignored.
 */
package com.teltario.camera.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.ControllerMessages;
import com.teltario.camera.util.Utility;

//
// . broadcast receiver
// .onReceive
//
final class PartyModeEventReceiver extends BroadcastReceiver {

    final PartyModeControl partyControl;

    PartyModeEventReceiver(PartyModeControl control) {
        partyControl = control;
    }

    /**
     * A receiver registered through Context.registerReceiver without a handler runs on the main
     * thread, so the messages are posted from there.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Log.v("CameraApp", "party mode PartyModeEventReceiver : " + action);

        // participant joined
        if (action.compareTo("com.teltario.wifip2p.networkgrouping.group.joined") == 0) {
            // Only whether the party.mode.group.name extra is present matters here.
            String groupName = intent
                    .getStringExtra("party.mode.group.name");

            Log.v("CameraApp", "party mode PARTY_MODE_GROUP_JOINED, groupName = "
                    + groupName);

            // A join without a group name counts as no group: 2002 makes handleMessage switch the
            // party UI off.
            if (groupName == null) {
                ControllerMessages.sendEmptyMessage(partyControl.mController,
                        2002);
            } else
                ControllerMessages.sendEmptyMessage(partyControl.mController,
                        2003);

        } else if (action
                .compareTo("com.teltario.wifip2p.networkgrouping.group.member.changed") == 0) {
            // group member changed
            ControllerMessages.sendEmptyMessage(partyControl.mController,
                    2003);
        } else if (action
                .compareTo("com.teltario.wifip2p.networkgrouping.file.received") == 0) {
            // notify new file received
            // file name
            String fileName = intent
                    .getStringExtra("party.mode.file.name");

            // file path
            String filePath = intent
                    .getStringExtra("party.mode.file.path");

            // create extra data
            Bundle data = new Bundle();

            // file name
            data.putString("party.mode.file.name", fileName);

            // file path
            data.putString("party.mode.file.path", filePath);

            // create message
            Message msg2 = Utility
                    .obtainMessage(
                            data,
                            0,
                            0,
                            2004);

            // send message
            ControllerMessages.sendMessage(partyControl.mController, msg2);
        }
    }
}
