package com.teltario.camera.start;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.TempDirectory;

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
    /** The played phone (Robolectric's folder of the test) whose storage the path leads to. */
    private static TempDirectory linked;

    static {
        try {
            PATH = Files.createTempDirectory("phone").resolve("storage");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static synchronized File getExternalStorageDirectory() {
        if (linked != RuntimeEnvironment.getTempDirectory()) {
            linked = RuntimeEnvironment.getTempDirectory();
            try {
                Files.deleteIfExists(PATH);
                Files.createSymbolicLink(PATH, linked.createIfNotExists("external-cache"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            setExternalStorageDirectory(PATH);
        }
        return PATH.toFile();
    }
}
