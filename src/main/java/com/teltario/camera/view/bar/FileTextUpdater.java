/*
 * Pushes a file counter or file text onto the status bar's file label on the UI thread. StatusBar
 * writes fileText, showFileName and the counts into one shared instance, then posts it with
 * runOnUiThread. run reads those fields and, when asked, puts the label of the current picture
 * size in front. It then sets the label text and asks the bar layout to lay out again. reset
 * clears the fields and empties the label.
 */
package com.teltario.camera.view.bar;

import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.config.Size;

public final class FileTextUpdater
  implements Runnable
{
  String fileText = null;
  StatusBar barView = null;
  int totalCount = 0;
  int mCount = 0;
  boolean showFileName = false;
  
  FileTextUpdater(StatusBar view)
  {
  	barView = view;
 	}
  
  public final synchronized void reset()
  {
    this.fileText = null;
    this.totalCount = 0;
    this.mCount = 0;
    this.showFileName = false;
    if ((this.barView != null) && (this.barView.fileTextButton != null))
    {
      this.barView.fileTextButton.setText("");
      this.barView.fileTextButton.setImageDrawable(null);
    }
  }
  
  @Override
  public final void run()
  {
  	// Nothing is shown until some text has been set, so a run that is still pending after reset
  	// does nothing.
  	if(fileText == null || barView == null || barView.fileTextButton == null){
  		return;
  	}

  	if(this.barView.barLayout == null ){
   	return;
  	}

	try{
      String fileLabel=null;

      // The size label is looked up only on request; when it is missing, the plain text is shown
      // alone.
      if (this.showFileName){
        fileLabel = getFileLabel();
      }
		if(fileLabel != null){
			this.barView.fileTextButton.setText(fileLabel + " / " + fileText);
        }else{
			this.barView.fileTextButton.setText(fileText);
        }
		this.barView.barLayout.requestLayout();
  	}
	catch(Exception e){
   		Log.e("CameraApp", "topbar, update file text error", e);
	}
	  
	  }
  
  private String getFileLabel()
  {
    try
    {
      Size size = this.barView.cameraView.getModel().getCurrentSize();
		
      // Each row is read with id[1] as a string resource and id[2] as the enum position to match.
      // The first matching row wins. No match, or any exception, yields null.
      int [][]m_sizeList = CameraParam.getResourceListByMenuType(CameraModel.getParam(), size);
      int id[];
	  if(m_sizeList != null && size != null){
      	for (int i = 0, count = m_sizeList.length; i < count; i++) {
	        id = m_sizeList[i];
	        if (id[2] != size.enumPos){
	           	continue;
	        }
	     		return this.barView.activity.getResources().getString(id[1]);
		     }
	      }
    }
    catch (Exception exception)
    {
    }
    
    return null;
  }
  
}
