/*
 * Groups per-cell values; EffectItem reads the text id, parameter and icon id.
 */
package com.teltario.camera.component;

public class EffectItemAdapter {
    
    public static class Holder {
        public int textId;
        public long param;
        public int mainIconResId;
        public boolean plugged;
    }
}
