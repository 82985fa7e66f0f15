/*
 * Loads a native library by name, first from a .so file in the app's private "lib" directory. If
 * that fails, it copies the file out of a raw resource into that directory and loads it again. As
 * a last resort it uses the normal system library search. If every route fails, the result is a
 * RuntimeException.
 */
package com.teltario.camera.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public abstract class LibLoader {
    public static void loadLibrary(Context context, String libraryName, int libraryRawId) {
        if (context == null) {
            Log.e("CameraApp", "LoadLib no context");
            // A null context fails at once, because every route below needs it to find the private
            // directory or the resource.
            throw new IllegalArgumentException();
        }
        
        File dir = context.getDir("lib", Context.MODE_PRIVATE);
        try {
            String idStr = '/' + libraryName + ".so";
            if(!dir.exists()) {
                Log.e("CameraApp", "Loadlib no lib dir found=" + idStr);
                // Thrown inside the try, so the catch(Exception) below picks it up and moves on to
                // extraction rather than leaving the method.
                throw new RuntimeException();
            } else {
                System.load(dir.getAbsolutePath() + idStr);
            }
        }
        catch (UnsatisfiedLinkError e) {
            // A missing or unloadable file raises UnsatisfiedLinkError and goes to extraction;
            // ordinary exceptions and, below, any other Throwable get the same recovery.
            if(!extractAndLoadLib(context, libraryName, libraryRawId)) {
                throw new RuntimeException();
            }
        }
        catch (Exception e) {
            if(!extractAndLoadLib(context, libraryName, libraryRawId)) {
                throw new RuntimeException();
            }
        }
        catch (Throwable tr) {
            // Re-throw the caught exception.
            if(!extractAndLoadLib(context, libraryName, libraryRawId)) {
                throw new RuntimeException();
            }
            // Even after a successful fallback load, the original Throwable is still rethrown to
            // the caller.
            throw tr;
        }
    }
    
    /**
     * Returns true when either the extracted file or the system search loaded the library, and
     * false otherwise; load and I/O failures from these steps are logged rather than thrown.
     */
    private static boolean extractAndLoadLib(Context context, String libraryName, int libraryRawId) {
        boolean result = false;
        // falback to query from resource
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            // A raw id of 0 or less skips extraction, so only a file already present in the
            // directory can be loaded in the next step.
            if (libraryRawId > 0) {
                try {
                    String idStr = '/' + libraryName + ".so";
                    File dir = context.getDir("lib", Context.MODE_PRIVATE);
                    // re-extract library from resource
                    is = context.getResources().openRawResource(libraryRawId);
                    fos = new FileOutputStream(dir + idStr);

                    byte[] buf = new byte[1024];
                    int count;
                    // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the
                    // loop.
                    while ((count = is.read(buf)) > 0) {
                        fos.write(buf, 0, count);
                    }
                }
                finally {
                    // Streams are closed even when the copy fails; the exception still reaches the
                    // outer catch, so the method goes on to the system search.
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            }

            //try again
            String idStr = '/' + libraryName + ".so";
            File dir = context.getDir("lib", Context.MODE_PRIVATE);
            if(dir.exists()) {
                System.load(dir.getAbsolutePath() + idStr);
                result = true;
            } 
        } catch (UnsatisfiedLinkError ule) {
            Log.e("CameraApp", "Loadlib no sys lib found=" + libraryName);
        } catch (Exception e1) {
            Log.e("CameraApp", "Loadlib no sys lib found=" + libraryName);
        } 
        
        // System.loadLibrary looks the name up in the app's and the system's native library paths,
        // not in the private directory.
        if(!result) {
            try {
                System.loadLibrary(libraryName);
                result = true;
            }
            catch (Exception | UnsatisfiedLinkError e) {
                Log.e("CameraApp", "Loadlib no sys lib found=" + libraryName);
                result = false;
            }
        }
        
        return result;
    }
}
