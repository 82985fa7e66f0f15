package com.teltario.camera.view.bar;

import android.view.View;

/* Click listener that closes the owning bar's menus. */
final class BarClickListener implements View.OnClickListener
{
    final BaseBarView owner;

    BarClickListener(BaseBarView owner)
    {
        this.owner = owner;
    }
    @Override
    public final void onClick(View v)
    {
        // Closes the owner's menus for a click on any view it is set on.
        owner.closeMenus();
    }
}
