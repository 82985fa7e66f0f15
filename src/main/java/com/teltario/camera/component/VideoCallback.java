package com.teltario.camera.component;

/**
 * The callback a FeedbackLauncher registers with the UserVoice SDK; it keeps the launcher that
 * registered it. The SDK calls nothing on it.
 */
final class VideoCallback implements com.uservoice.uservoicesdk.b_2 {
    final FeedbackLauncher launcher;

    VideoCallback(FeedbackLauncher launcher) {
        this.launcher = launcher;
    }
}
