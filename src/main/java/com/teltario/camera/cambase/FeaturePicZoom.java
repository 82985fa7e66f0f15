/*
 * Java binding for a native picture-zoom library, which the static initializer loads from
 * "PicZoom" when the class loads. Images are added from a file, a folder, JPEG bytes, raw bytes or
 * a raw file, each with an index or size arguments. makePicZoom then writes the result to destpath
 * starting at initScale.
 */
package com.teltario.camera.cambase;

public class FeaturePicZoom {

    public enum RawImageFormat
    {
        NV12,
        NV21
    }

    static {
        System.loadLibrary("PicZoom");
    }
    
    public native int addPicFromFile(String srcpath, int idx, int directon);
    
    public native int addPicFromFolder(String folder, int VisibleDSize, int AllDslrSize);
    
    public native int addPicFromJpegBuffer(byte[] buffer, int idx, int directon);
    
    public native int addPicFromRawBuffer(byte[] buffer, int width, int height, int orientation, int idx);
    
    public native int addPicFromRawFile(String path, int width, int height, int rawFormat, int idx);
    
    public native void makePicZoom(String destpath, float initScale);
    
}
