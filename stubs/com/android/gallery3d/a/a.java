// Stand-in for an obfuscated flag holder of the gallery3d library (com.android.gallery3d.a.a; its real name
// and the meaning of the flag are not known from the app). CameraPhotoView reads sx to show the photo view
// right away for still captures; the library's flags of this kind tell that the device has a feature, so
// it answers true.
package com.android.gallery3d.a;

public class a {
    public static boolean sx = true;
}
