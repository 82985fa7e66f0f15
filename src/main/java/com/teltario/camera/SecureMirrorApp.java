/*
 * Subclass of MirrorApp whose isSecureMirror override always returns true.
 */
package com.teltario.camera;

public class SecureMirrorApp extends MirrorApp {

    @Override
    protected boolean isSecureMirror() {
        return true;
    }

}
