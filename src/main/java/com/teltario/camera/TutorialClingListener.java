/*
 * Forwards tutorial cling events to the owning controller as messages. A shown cling and a closed
 * page are each posted along with their object. Closing also posts message 57, delayed 5000 ms
 * when auto-dismiss is set, and then clears auto-dismiss, so it applies to one close only.
 */
package com.teltario.camera;

import android.os.Message;

import com.teltario.camera.component.Cling;
import com.teltario.camera.component.ClingListener;
import com.teltario.camera.config.ClingPage;
import com.teltario.camera.util.Utility;

public final class TutorialClingListener
  implements ClingListener
{
  final CameraAppController owner;
  boolean autoDismiss;

  public TutorialClingListener(CameraAppController owner, boolean autoDismiss)
  {
    this.owner = owner;
    this.autoDismiss = false;
    this.autoDismiss = autoDismiss;
  }

  @Override
  public final void onClingClosed(ClingPage page)
  {
    // Message 58 goes out only with auto-dismiss set, and only when the page precedes the first
    // tutorial page or equals the model's current cling page.
    if ((page.ordinal() < ClingPage.CLING_TUTORIAL_FIRST_1.ordinal()) || (page.ordinal() == CameraModel.getClingPage().ordinal()))
    {
      if (this.autoDismiss)
        ControllerMessages.sendEmptyMessage(this.owner, 58);
    }
    Message message = Utility.obtainMessage(page, 0, 0, 75);
    ControllerMessages.sendMessage(this.owner, message);
    if (this.autoDismiss)
      ControllerMessages.sendEmptyMessageDelayed(this.owner, 57, 5000L);
    else
      ControllerMessages.sendEmptyMessage(this.owner, 57);
    // After this reset, later closes post 57 at once and never post 58.
    this.autoDismiss = false;
  }

  @Override
  public final void onClingShown(Cling cling)
  {
    Message message = Utility.obtainMessage(cling, 0, 0, 56);
    ControllerMessages.sendMessage(this.owner, message);
  }

  /**
   * Dismissal posts nothing; the body is empty.
   */
  @Override
  public final void onDismissCling(ClingPage page)
  {
  }
}
