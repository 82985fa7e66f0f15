/*
 * Handler tied to the GL root: message 1 hides the page's button bar, while 2 and every other code
 * throw AssertionError, so only 1 may be sent.
 */
package com.teltario.camera.burst;

import android.os.Message;

final class UiHandler extends com.android.gallery3d.ui.SynchronizedHandler
{
	final BurstMainPage owner;
	
	UiHandler(BurstMainPage owner, com.android.gallery3d.ui.GLRoot root)
	{
		super(root);
		this.owner = owner;
	}
	
	public final void handleMessage(Message messge)
	{
		switch (messge.what)
		{
			case 1:
				owner.hideButtonBar();
				return;
				
			case 2:
			default:
				throw new AssertionError(messge.what);
		}
	}
}
