/*
 * Lets callers retarget a photo loader's request, then reload.
 */
package com.teltario.miniviewer.loader;

public interface PhotoRequestSink {

	public void setUri(String uri);

	public void setImageId(String id);

	public void setFilePath(String filePath);

	public void forceLoad();
}
