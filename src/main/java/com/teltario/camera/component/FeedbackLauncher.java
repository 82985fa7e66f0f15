/*
 * Opens the UserVoice feedback screen. Both constructors build a VideoCallback around this
 * launcher, pass it and the context to n.a, and call n.dT(true). The one-argument constructor then
 * starts PortalActivity. The byte overload calls n.ac with the context instead.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.Intent;

import com.uservoice.uservoicesdk.activity.PortalActivity;

public final class FeedbackLauncher
{
    com.uservoice.uservoicesdk.b_2 feedbackCallback;

    public FeedbackLauncher(Context context)
    {
        feedbackCallback = new VideoCallback(this);
        com.uservoice.uservoicesdk.n.a(feedbackCallback, context);
        com.uservoice.uservoicesdk.n.dT(true);
        context.startActivity(new Intent(context, PortalActivity.class));

    }

    public FeedbackLauncher(Context context, byte b)
    {
        feedbackCallback = new VideoCallback(this);
        com.uservoice.uservoicesdk.n.a(feedbackCallback, context);
        com.uservoice.uservoicesdk.n.dT(true);
        com.uservoice.uservoicesdk.n.ac(context);
    }
}
