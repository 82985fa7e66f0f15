// Stand-in for the gallery3d GL library's UserInteractionListener.
package com.android.gallery3d.ui;

public interface UserInteractionListener {
    void onUserInteractionBegin();

    /** Some listeners only care about the begin; the end is optional. */
    default void onUserInteractionEnd() {
    }

    void onUserInteraction();
}
