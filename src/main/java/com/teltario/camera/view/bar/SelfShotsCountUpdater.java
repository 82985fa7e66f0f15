/*
 * Runnable posted by SelfShotsBar.setSelfShotsCount that writes self-shots progress into the bar's
 * alert text on the UI thread, reading the bar's current count and the model's face count when it
 * runs.
 */
package com.teltario.camera.view.bar;

final class SelfShotsCountUpdater
  implements Runnable
{
  final SelfShotsBar bar;

  SelfShotsCountUpdater(SelfShotsBar bar)
  {
    this.bar = bar;
  }

  @Override
  public final void run()
  {
    if (this.bar.alertTextView != null)
    {
      int shownCount;
      // The shown count is capped at the face count, so 5 shots with 3 faces shows (3/3).
      if (this.bar.selfShotsCount > this.bar.mModel.getSelfShotsFaceCount())
        shownCount = this.bar.mModel.getSelfShotsFaceCount();
      else
        shownCount = this.bar.selfShotsCount;
      String text = String.format(this.bar.activity.getString(2131231559), new Object[] { "(" + shownCount + "/" + this.bar.mModel.getSelfShotsFaceCount() + ")" });
      this.bar.alertTextView.showText(AlertTextView.AlertItem.AT_SelfShotsMode, text);
    }
  }
}
