/*
 * Builds the path of each burst image from the image prefix and a counter, records each one in the
 * page, and then asks the page to sort its burst indexes.
 */
package com.teltario.camera.burst;

final class SaveBurstFilesRunnable implements Runnable {
    final BurstMainPage page;

    SaveBurstFilesRunnable(BurstMainPage bui) {
        this.page = bui;
    }

    @Override
    public final void run() {
        String currentImagePrefix = this.page.mUtils.getImagePrefixPath();
        int i = 0;
        for (i = 0; i < this.page.mUtils.getImageCount(); i++) {
            // The counter is 1-based and zero-padded to three digits: a prefix of /a/b gives
            // /a/b_001.jpg for i = 0 and /a/b_012.jpg for i = 11.
            String currentImage = String.format("%s_%03d.jpg", currentImagePrefix, i + 1);
            this.page.currentImagePath = ImageKey.fromPath(currentImage);
            this.page.imagePaths.add(this.page.currentImagePath);
            BurstMainPage.addSharpnessValue(this.page, this.page.currentImagePath.toString());
        }
        this.page.sortBurstIndexes();
    }
}
