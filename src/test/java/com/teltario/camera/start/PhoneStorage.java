package com.teltario.camera.start;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The phone's shared storage (the start's phone; registered in robolectric.properties): one path while the app's
 * classes live, as a device's never moves under a running app, which keeps it in static fields (the mini viewer's
 * provider, SampleProvider); behind that path, each played phone's own fresh storage (Robolectric's folder of the test).
 */
@Implements(Environment.class)
public class PhoneStorage extends ShadowEnvironment {
    private static final Path PATH;
    private static boolean linked;

    static {
        try {
            PATH = Files.createTempDirectory("phone").resolve("storage");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static File getExternalStorageDirectory() {
        if (!linked) {
            try {
                Path fresh = RuntimeEnvironment.getTempDirectory().createIfNotExists("external-cache");
                Files.deleteIfExists(PATH);
                Files.createSymbolicLink(PATH, fresh);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            setExternalStorageDirectory(PATH);
            linked = true;
        }
        return PATH.toFile();
    }

    @Resetter
    public static void reset() {
        ShadowEnvironment.reset();
        linked = false;
    }
}
