/*
 * Receives ClingManager's notices: a cling shown, a page hidden, the whole cling closed.
 */
package com.teltario.camera.component;

import com.teltario.camera.config.ClingPage;

public interface ClingListener {
   void onClingShown(Cling cling);

   void onClingClosed(ClingPage page);

   void onDismissCling(ClingPage page);
}
