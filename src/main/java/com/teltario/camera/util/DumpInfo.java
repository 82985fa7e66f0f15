/*
 * Debug helpers that write camera size lists, camcorder-profile flags, preview frames and JPEG
 * bytes to storage for inspection. Each method returns at once when DEBUG is false. The frame and
 * picture dumps also need DUMP_JPG to be true. The three list dumps each append one text line to
 * the same file, so repeated calls accumulate, while the frame and picture dumps overwrite their
 * targets. I/O failures are caught and printed, not thrown. Both flags are public mutable statics
 * read on every call.
 */
package com.teltario.camera.util;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class DumpInfo {
    /**
     * True for any build type other than "user", for example "userdebug" or "eng".
     */
    public static boolean DEBUG = !Build.TYPE.equals("user");
    public static boolean DUMP_JPG = false;

    /**
     * Logs each size at verbose level, then appends the same list as one line to the shared data
     * file.
     */
    public static void dumpCameraListToFile(int id, List<Camera.Size> list) {
        if (!DEBUG) {
            return;
        }

        Log.e("CameraApp", "dumpCameraList");
        if (list != null) {
            for (android.hardware.Camera.Size s : list) {
                Log.v("CameraApp", s.width + ", " + s.height);
            }
        }

        Log.e("CameraApp", "dumpCameraListToFile");
        if (list != null) {
            File f = new File("/mnt/sdcard/DCIM/Camera/cameraList.data");
            if (f != null) {
                try {
                    // The second argument opens the file in append mode, so earlier dumps from all
                    // three list methods are kept.
                    FileOutputStream fOut = new FileOutputStream(f, true);
                    // For id 0 with sizes 640x480 and 320x240 the line becomes
                    // "dumpCameraListToFile0: 640x480,320x240," followed by a newline, trailing
                    // comma included.
                    StringBuffer sb = new StringBuffer("dumpCameraListToFile" + id + ": ");
                    for (android.hardware.Camera.Size s : list) {
                        sb.append(s.width);
                        sb.append("x");
                        sb.append(s.height);
                        sb.append(",");
                    }
                    sb.append("\n");

                    if (fOut != null) {
                        try {
                            // getBytes uses the platform default charset, and close runs even if
                            // the write fails.
                            fOut.write(sb.toString().getBytes());
                        } finally {
                            fOut.close();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Same format as the camera list dump, but with its own prefix so the two kinds of line can be
     * told apart in the shared file.
     */
    public static void dumpPreviewListToFile(int id, List<Camera.Size> list) {
        if (!DEBUG) {
            return;
        }

        Log.e("CameraApp", "dumpPreviewList");
        if (list != null) {
            for (android.hardware.Camera.Size s : list) {
                Log.v("CameraApp", s.width + ", " + s.height);
            }
        }

        Log.e("CameraApp", "dumpPreviewListToFile");
        if (list != null) {
            File f = new File("/mnt/sdcard/DCIM/Camera/cameraList.data");
            if (f != null) {
                try {
                    FileOutputStream fOut = new FileOutputStream(f, true);
                    StringBuffer sb = new StringBuffer("dumpPreviewListToFile" + id + ": ");
                    for (android.hardware.Camera.Size s : list) {
                        sb.append(s.width);
                        sb.append("x");
                        sb.append(s.height);
                        sb.append(",");
                    }
                    sb.append("\n");

                    if (fOut != null) {
                        try {
                            fOut.write(sb.toString().getBytes());
                        } finally {
                            fOut.close();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Each flag is written as "true" or "false" in array order, so a line's positions line up with
     * the caller's profile indices.
     */
    public static void dumpCamcorderProfileListToFile(int id, boolean[] list) {
        if (!DEBUG) {
            return;
        }

        Log.e("CameraApp", "dumpCamcorderProfileListToFile");
        if (list != null) {
            File f = new File("/mnt/sdcard/DCIM/Camera/cameraList.data");
            if (f != null) {
                try {
                    FileOutputStream fOut = new FileOutputStream(f, true);
                    StringBuffer sb = new StringBuffer("dumpCamcorderProfileListToFile" + id
                            + ": ");
                    for (boolean b : list) {
                        sb.append(b);
                        sb.append(",");
                    }
                    sb.append("\n");

                    if (fOut != null) {
                        try {
                            fOut.write(sb.toString().getBytes());
                        } finally {
                            fOut.close();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * buf is read as width times height ARGB pixels, row by row; the array is only logged and
     * encoded when both flags are set.
     */
    public static void dumpPreviewBitmap(int[] buf, int width, int height) {
        if (!DEBUG) {
            return;
        }

        int[] bitmapBuffer = buf;
        if (!DUMP_JPG) {
            return;
        }

        if (bitmapBuffer == null) {
            return;
        }

        if (bitmapBuffer != null) {
            Log.v("CameraApp", "dumpPreviewBitmap buf length=" + bitmapBuffer.length);
            FileOutputStream out = null;
            try {
                String filename = Environment.getExternalStorageDirectory()
                        + "/getFrameBufferPixel_bmp.jpg";
                File myFile = new File(filename);
                // The output file is opened before the bitmap is built, so if BitmapCreater
                // returns null an empty file is left behind.
                out = new FileOutputStream(myFile);
                if (out != null) {
                    Bitmap bmp = BitmapCreater.createBitmap(bitmapBuffer, width, height,
                            Bitmap.Config.ARGB_8888);
                    if (bmp != null) {
                        // JPEG quality 80 on a 0 to 100 scale.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        Log.v("CameraApp", "dumpPreviewBitmap array width=" + bmp.getWidth());
                        Log.v("CameraApp", "dumpPreviewBitmap array height=" + bmp.getHeight());
                    }
                }
            } catch (Exception e) {
                Log.e("CameraApp", "alex, dumpPreviewBitmap error", e);
            } finally {
                // Errors while closing are ignored so that they do not hide the earlier result.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Writes the raw bytes unchanged to fileName; a null name or null data returns before any file
     * is touched.
     */
    public static void dumpPictureData(byte[] jpegData, String fileName) {
        if (!DEBUG) {
            return;
        }

        byte[] mjpegData = jpegData;
        String filename = fileName;
        if (!DUMP_JPG) {
            return;
        }

        if (filename == null) {
            return;
        }

        if (mjpegData == null) {
            return;
        }

        File f = new File(filename);
        if (f != null) {
            try {
                // Without an append flag the stream truncates any existing file, so each call
                // replaces the previous picture.
                FileOutputStream fOut = new FileOutputStream(f);
                if (fOut != null) {
                    try {
                        fOut.write(mjpegData);
                    } finally {
                        fOut.close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
