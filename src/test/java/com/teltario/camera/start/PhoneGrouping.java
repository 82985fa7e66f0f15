package com.teltario.camera.start;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.teltario.networkgrouping.NetworkGroupingStub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's Wi-Fi P2P grouping app (the start's phone; another app, so a plain stand-in), installed: its grouping
 * service, which party mode binds, is in no group until the user forms one of two (formGroup), keeps the files handed
 * to it for the group (sent) and counts the pictures received from it that the user has not seen (receive).
 */
public final class PhoneGrouping extends NetworkGroupingStub {

    private static final String APP = "com.teltario.wifip2p.networkgrouping";

    /** The paths of the files handed to the group, in order. */
    public static final List<String> sent = new ArrayList<>();

    /** The group's name, null while the phone is in none. */
    private static String group;

    /** The pictures received from the group and not seen yet. */
    private static int unseen;

    /** The folder where the app keeps the pictures received (the camera names it). */
    private static String folder;

    /** Installs the app and its service where party mode binds it, in no group, with nothing sent yet. */
    static void prepare(Application app) {
        sent.clear();
        group = null;
        unseen = 0;
        PackageInfo grouping = new PackageInfo();
        grouping.packageName = APP;
        grouping.applicationInfo = new android.content.pm.ApplicationInfo();
        grouping.applicationInfo.packageName = APP;
        shadowOf(app.getPackageManager()).installPackage(grouping);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.teltario.wifip2p.groupingservice").setPackage(APP),
                new ComponentName(APP, APP + ".GroupingService"), new PhoneGrouping());
    }

    /** The user uninstalls the app: its package and its service are gone. */
    public static void remove(Application app) {
        shadowOf(app.getPackageManager()).deletePackage(APP);
        shadowOf(app).declareActionUnbindable("com.teltario.wifip2p.groupingservice");
    }

    /** The user forms a group of two in the app, which tells the camera that the phone joined it. */
    public static void formGroup(Context app) {
        group = "party";
        app.sendBroadcast(new Intent(APP + ".group.joined").putExtra("party.mode.group.name", group));
    }

    /** A member sends a picture: the app keeps it, unseen, in the folder that the camera named, and tells the camera; returns it. */
    public static java.io.File receive(Context app) throws java.io.IOException {
        java.io.File picture = new java.io.File(folder, "PARTY_" + ++unseen + ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
            image.eraseColor(0xFF2D8BB7);
            image.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        app.sendBroadcast(new Intent(APP + ".file.received").putExtra("party.mode.file.path", picture.getPath())
                .putExtra("party.mode.file.name", picture.getName()));
        return picture;
    }

    public IBinder asBinder() { return this; }
    public void createGroup() { }
    public void addClient(String path, String name) { sent.add(path); }
    public List getClientList() { return group == null ? new ArrayList<>() : Arrays.asList(new String[] {"Anna"}, new String[] {"Ben"}); }
    public int getClientCount() { return unseen; }
    public String getNetworkName() { return group; }
    public void joinGroup(String folder) { PhoneGrouping.folder = folder; }
    public boolean isGroupOwner() { return true; }
    public void removeGroup() { unseen = 0; }
}
