// Stand-in for the gallery3d GL library's UserInteractionListener.
package com.android.gallery3d.ui;

public interface UserInteractionListener {
    void onUserInteractionBegin();

    void onUserInteractionEnd();

    void onUserInteraction();
}
