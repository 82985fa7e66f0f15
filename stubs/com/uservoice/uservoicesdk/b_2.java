// Stand-in for an obfuscated type of the UserVoice Android SDK (com.uservoice.uservoicesdk.b_2, not
// served by any registry): the callback that the app hands to the SDK with n.a(b_2, Context)
// (FeedbackLauncher's VideoCallback implements it). The SDK calls nothing on it here.
package com.uservoice.uservoicesdk;

public interface b_2 {
}
