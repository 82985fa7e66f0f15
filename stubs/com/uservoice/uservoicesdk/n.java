// Stand-in for the UserVoice Android SDK's obfuscated static facade com.uservoice.uservoicesdk.n
// (not served by any registry): registers the app's callback and context, sets a flag and opens
// the SDK's feedback portal. Plain stand-in: it keeps what it is given and shows nothing.
package com.uservoice.uservoicesdk;

import android.content.Context;

public final class n {
    private static b_2 callback;
    private static Context context;
    private static boolean flag;

    private n() {
    }

    public static void a(b_2 callback, Context context) {
        n.callback = callback;
        n.context = context.getApplicationContext();
    }

    public static void dT(boolean flag) {
        n.flag = flag;
    }

    /** Would open the SDK's portal; shows nothing here. */
    public static void ac(Context context) {
    }
}
