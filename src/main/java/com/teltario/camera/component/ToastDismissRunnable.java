package com.teltario.camera.component;

import android.view.View;

/**
 * Fades the toast, detaches the inflated parent and notifies the listener. Clearing the fields
 * afterwards makes a second run do nothing.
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
        toast.fadeOut(toast.toastLayout);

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
