/*
 * Holds a list of modes and the currently active one, and hands out the active mode to callers.
 */
package com.teltario.camera.config.plugin;

import android.content.Context;

import com.teltario.camera.config.Mode;
import com.teltario.camera.config.mode.BaseMode;
import com.teltario.camera.config.plugin.template.ModeInterface;

import java.util.ArrayList;

public class ModeCollector {


    private ModePluginLoader mLoader = null;
    private ArrayList<ModeInterface> mModeList = new ArrayList<>();
    private ModeInterface mActiveMode= null;

    public ModeCollector(Context context){

    }


    public ModeInterface getActiveMode() {
        // The exception carries no message; callers either get a non-null mode or an unchecked
        // exception.
        if (mActiveMode==null) throw new RuntimeException();
        return mActiveMode;
    }

    public BaseMode getModeView(Mode mode) {
        return null;
    }
}
