/*
 * Asks the status bar's layout to lay out again, and skips this once the layout is gone.
 */
package com.teltario.camera.view.bar;

final class LayoutRequester
  implements Runnable
{
  final StatusBar barView;
  
  LayoutRequester(StatusBar statusBar)
  {
    this.barView = statusBar;
  }
  
  @Override
  public final void run()
  {
    if (this.barView.barLayout != null) {
      this.barView.barLayout.requestLayout();
    }
  }
}
