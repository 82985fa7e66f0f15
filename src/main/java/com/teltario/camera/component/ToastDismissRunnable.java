package com.teltario.camera.component;

import android.view.View;

/**
 * Fades a visible toast and leaves the teardown to hideRunnable after the fade; otherwise detaches
 * the inflated parent and notifies the listener. Clearing the fields afterwards makes a second run
 * do nothing.
 */
final class ToastDismissRunnable implements Runnable
{

    final ToastView toast;


     ToastDismissRunnable(ToastView toastview)
    {
        toast = toastview;
    }

    @Override
    public final void run()
    {
        if (toast.toastLayout != null && toast.toastLayout.getVisibility() == View.VISIBLE)
        {
            toast.fadeOut(toast.toastLayout);
            toast.mHandler.postDelayed(toast.hideRunnable, 400);
            return;
        }

        if (toast.toastLayout != null)
            toast.container.removeView((View) toast.toastLayout.getParent());
        if (toast.dismissListener != null)
        {
            toast.dismissListener.onDismiss();
        }

        toast.toastLayout = null;
        toast.messageView = null;
        toast.dismissListener = null;
    }
}
