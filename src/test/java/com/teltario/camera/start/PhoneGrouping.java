package com.teltario.camera.start;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.teltario.networkgrouping.NetworkGroupingStub;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's Wi-Fi P2P grouping app (the start's phone; another app, so a plain stand-in): its grouping service, which
 * party mode binds, is in a group that this phone owns and keeps the files handed to it for the group (sent).
 */
public final class PhoneGrouping extends NetworkGroupingStub {

    /** The paths of the files handed to the group, in order. */
    public static final List<String> sent = new ArrayList<>();

    /** Installs the service where party mode binds it, with nothing sent yet. */
    static void prepare(Application app) {
        sent.clear();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.teltario.wifip2p.groupingservice").setPackage("com.teltario.wifip2p.networkgrouping"),
                new ComponentName("com.teltario.wifip2p.networkgrouping", "com.teltario.wifip2p.networkgrouping.GroupingService"),
                new PhoneGrouping());
    }

    public IBinder asBinder() { return this; }
    public void createGroup() { }
    public void addClient(String path, String name) { sent.add(path); }
    public List getClientList() { return new ArrayList<>(); }
    public int getClientCount() { return 0; }
    public String getNetworkName() { return "party"; }
    public void joinGroup(String folder) { }
    public boolean isGroupOwner() { return true; }
    public void removeGroup() { }
}
