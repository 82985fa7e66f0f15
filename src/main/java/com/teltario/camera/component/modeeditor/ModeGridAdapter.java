package com.teltario.camera.component.modeeditor;

import android.content.Context;

import com.teltario.camera.CameraModel;

import java.util.ArrayList;

/**
 * The mode adapter under the name the mode grid menu uses.
 */
public class ModeGridAdapter extends ModeAdapter {

    public ModeGridAdapter(Context context, CameraModel model, int initSelectedPosition, ArrayList<int[]> modeItemList) {
        super(context, model, initSelectedPosition, modeItemList);
    }
}
