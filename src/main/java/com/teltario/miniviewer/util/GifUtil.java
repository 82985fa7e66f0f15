/*
 * Decides whether an image is an animated GIF by scanning its leading bytes for frame markers, and
 * remembers the answer per file path. isAnimatedGif first resolves the uri to a path for the cache
 * key, through getRealPathFromURI or the uri's own path. It reads from the content resolver only
 * when that key is not yet in the shared static map.
 */
package com.teltario.miniviewer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;

public class GifUtil {
    /**
     * The cache stores both positive and negative answers for the life of the process and is never
     * cleared.
     */
    private static final HashMap<String, Boolean> animatedGifCheck = new HashMap<>();

    /**
     * This returns the DATA column of the first row. If there is no row or the query throws, it
     * returns the uri's own string. A row whose DATA is null yields null.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String p = contentUri.toString();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                p = cursor.getString(idx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return p;
    }

    public static boolean isAnimatedGif(Context context, String strUri) {
        boolean result = false;

        if (strUri == null)
            return false;

        Uri uri = Uri.parse(strUri);
        String p = getRealPathFromURI(context, uri) ;
        // The cache key is the resolved path when there is one, the raw uri string when there is
        // not, and always the path for a file: uri.
        if (p == null) {
            p = strUri;
        }

        if ((uri.getScheme().equals("file"))){
            p = uri.getPath();
        }

        try {
            if (animatedGifCheck.containsKey(p)) {
                Log.d("MiniViewer", "gif, checked uri = " + uri + ", " + animatedGifCheck.get(p));
                result = animatedGifCheck.get(p);
            } else {
                InputStream fis = context.getContentResolver().openInputStream(uri);
                // At most 4,200,000 bytes are checked, and only as many as this one read fills;
                // the rest stay zero and cannot match.
                byte[] bytes = new byte[4200000];
                try {
                    fis.read(bytes, 0, 4200000);
                } finally {
                    fis.close();
                }
                int i = -1, cnt = 0;
                // Count graphic control extensions (21 F9 04); more than one means several frames
                for (byte b : bytes) {
                    i++;
                    if (b == (byte) 0xf9 && i + 1 < bytes.length && bytes[i - 1] == 0x21 && bytes[i + 1] == 0x04) {
                        Log.d("MiniViewer", "gif, find 21 F9 04 on image, index = " + (i - 1));
                        cnt++;
                        // Example: a marker run found at index 100 counts once, and a second run
                        // anywhere returns true at once without scanning further.
                        if (cnt > 1) {
                            animatedGifCheck.put(p, true);
                            result = true;
                            Log.d("MiniViewer", "gif, not checked uri = " + uri + ", " + result);
                            return result;
                        }
                    }
                }
                animatedGifCheck.put(p, false);
                Log.d("MiniViewer", "gif, not checked uri = " + uri + ", " + result);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is cached as not animated, so the same path is not checked again.
            animatedGifCheck.put(p, false);
        }

        return result;
    }

}
