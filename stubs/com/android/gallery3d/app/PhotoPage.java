// Stand-in for the gallery3d library's PhotoPage (the gallery's photo page state); the app only names the
// class when it asks the StateManager to start it.
package com.android.gallery3d.app;

public class PhotoPage {
}
