/*
 * Final teardown of a ToastView: it hides the toast layout, removes that layout's parent view from
 * the container, notifies the dismiss listener and clears the three references. When the layout is
 * already null it does nothing, so running it a second time has no effect.
 */
package com.teltario.camera.component;

import android.view.View;

final class ToastHideRunnable
    implements Runnable
{

    final ToastView toast;


    ToastHideRunnable(ToastView toastview)
    {
        toast = toastview;
    }

    @Override
    public final void run()
    {
        if (toast.toastLayout != null)
        {
            toast.toastLayout.setVisibility(View.GONE);
            toast.container.removeView((View)toast.toastLayout.getParent());
            if (toast.dismissListener != null)
            {
                toast.dismissListener.onDismiss();
            }
            toast.toastLayout = null;
            toast.messageView = null;
            toast.dismissListener = null;
        }
    }
}
