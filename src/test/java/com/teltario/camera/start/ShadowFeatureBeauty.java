package com.teltario.camera.start;

import android.hardware.Camera;

import com.teltario.camera.cambase.FeatureBeauty;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the vendor beauty engine (FeatureBase's libraries), worked out from FeatureBeauty and
 * SelfShotsDataAdapter: registering an image keeps its source and destination paths; applying the beauty (full
 * size or thumbnail) writes the source image unchanged to the destination; it finds no faces. Calls answer
 * success (0).
 */
@Implements(FeatureBeauty.class)
public class ShadowFeatureBeauty {
    private String source, destination;

    @Implementation
    protected int registerImage(String srcpath, String dstpath, int width, int height, int displayWidth, int displayHeight) {
        source = srcpath;
        destination = dstpath;
        return 0;
    }

    @Implementation
    protected int applyBeauty(int skinColor, int whiteSkinColor, int slimFace, int enlargeEye, int skinColorStrength,
            int whiteSkinColorStrength, int slimFaceRatio, int enlargeEyeRatio) {
        try {
            Files.copy(Paths.get(source), Paths.get(destination), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    @Implementation
    protected int applyBeautyThumbnail(int skinColor, int whiteSkinColor, int slimFace, int enlargeEye,
            int skinColorStrength, int whiteSkinColorStrength, int slimFaceRatio, int enlargeEyeRatio) {
        return applyBeauty(skinColor, whiteSkinColor, slimFace, enlargeEye, skinColorStrength, whiteSkinColorStrength,
                slimFaceRatio, enlargeEyeRatio);
    }

    @Implementation
    protected Object[] getBeautyFaceInfo() {
        return new Camera.Face[0];
    }
}
