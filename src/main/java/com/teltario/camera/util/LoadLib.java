/*
 * Loads a native library by name, preferring a copy in the app's private lib directory. If that
 * fails, it extracts one from a raw resource into that directory, and then falls back to the
 * platform's standard library search. load() is the entry point and loadSystemLib() with
 * prepareTempLib() forms the fallback path; load() throws only once every route has failed.
 */
package com.teltario.camera.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class LoadLib {

    /**
     * sysLib is a raw resource id holding the library; zero or less skips extraction. A null
     * context is rejected before any lookup.
     */
    public static void load(Context c, String libName, int sysLib) {
        boolean libLoaded = false;
        if (c == null) {
            Log.e("CameraApp", "LoadLib no context");
            throw new IllegalArgumentException();
        }

        // getDir creates the directory when absent, so the path is normally the private lib
        // directory plus /libName.so.
        File dexOpDir = c.getDir("lib", Context.MODE_PRIVATE);
        try {
            String path = "/" + libName + ".so";
            if (dexOpDir.exists()) {
                System.load(dexOpDir.getAbsolutePath() + path);
                libLoaded = true;
            } else {
                Log.e("CameraApp", "Loadlib no lib dir found=" + path);
                // Thrown only to reach the catch blocks; any failure here leaves libLoaded false,
                // so the finally block takes the fallback path.
                throw new RuntimeException();
            }
        } catch (UnsatisfiedLinkError e) {
            // fall back to the bundled or system library below
        } catch (Exception e) {
            // fall back to the bundled or system library below
        } finally {
            if (!libLoaded) {
                // Failure of the fallback reaches the caller as a RuntimeException.
                if (!loadSystemLib(c, libName, sysLib))
                    throw new RuntimeException();
            }
        }
    }

    /**
     * Copies the raw resource sysLib into the private lib directory as libName.so in 1024-byte
     * chunks, overwriting any existing file; both streams are closed in finally even on error, and
     * IOException goes to the caller.
     */
    protected static void prepareTempLib(Context c, String libName, int sysLib) throws IOException {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        if (sysLib > 0) {
            try {
                String path = "/" + libName + ".so";

                File dexOpDir = c.getDir("lib", Context.MODE_PRIVATE);
                inputStream = c.getResources().openRawResource(sysLib);
                outputStream = new FileOutputStream(dexOpDir + "" + path);
                byte[] buff = new byte[1024];
                int read = 0;
                while ((read = inputStream.read(buff)) > 0) {
                    outputStream.write(buff, 0, read);
                }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }
    }

    /**
     * Returns true once a library is loaded, first from the freshly extracted copy, then through
     * System.loadLibrary on the platform library path; errors from either step are logged, never
     * thrown.
     */
    private static boolean loadSystemLib(Context c, String libName, int sysLib) {
        boolean libLoaded = false;
        try {
            prepareTempLib(c, libName, sysLib);
            String path = "/" + libName + ".so";
            File dexOpDir = c.getDir("lib", Context.MODE_PRIVATE);
            if (dexOpDir.exists()) {
                System.load(dexOpDir.getAbsolutePath() + path);
                libLoaded = true;
            }
        } catch (UnsatisfiedLinkError e) {
            Log.e("CameraApp", "Loadlib no sys lib found=" + libName);
        } catch (Exception e) {
            Log.e("CameraApp", "Loadlib no sys lib found=" + libName);
        }
        if (!libLoaded) {
            try {
                System.loadLibrary(libName);
                libLoaded = true;
            } catch (Exception | UnsatisfiedLinkError e) {
                Log.e("CameraApp", "Loadlib no sys lib found=" + libName);
            }
        }
        return (libLoaded);
    }
}
