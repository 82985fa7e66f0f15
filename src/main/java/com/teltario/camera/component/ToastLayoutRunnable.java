/*
 * Requests a new layout pass for the toast layout if it still exists. checkTextOverflow posts it
 * after changing the margins.
 */
package com.teltario.camera.component;

final class ToastLayoutRunnable
    implements Runnable
{

    final ToastView toast;

     ToastLayoutRunnable(ToastView toastview)
    {
        toast = toastview;
    }

    @Override
    public final void run()
    {
        if (toast.toastLayout != null)
            toast.toastLayout.requestLayout();
    }
}
