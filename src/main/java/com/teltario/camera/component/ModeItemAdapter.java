/*
 * Holds per-mode data a ModeItem reads: text, icon resource and param.
 */
package com.teltario.camera.component;

public class ModeItemAdapter {
    
    public static class Holder {
        public int textId;
        public int mainIconResId;
        public long param;
        public boolean plugged;
    }
}
