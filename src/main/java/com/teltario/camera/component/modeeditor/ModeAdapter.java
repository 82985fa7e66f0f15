/*
 * Supplies the views of a mode picker list, where each item shows a mode's image and name, and the
 * selected item also shows a check mark. Views are recycled through an ItemViewHolder kept in the
 * view's tag. The first view built gets an ImageSizeListener, which writes the measured image size
 * back into itemHeight and itemWidth and notifies sizeListener. Later views size their check mark
 * from those fields.
 */
package com.teltario.camera.component.modeeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.camera.CameraModel;
import com.teltario.camera.R;
import com.teltario.camera.config.Mode;

import java.util.ArrayList;

public class ModeAdapter extends ModeBaseAdapter {
    CameraModel mModel = null;

    private int selectedPosition = 0;
    /**
     * Each entry holds the image resource at [0] and the Mode ordinal at [2].
     */
    private ArrayList<int[]> modeItems;

    private ImageSizeListener layoutListener = null;
    ViewTreeObserver.OnGlobalLayoutListener sizeListener = null;

    /**
     * Stays -10 until ImageSizeListener stores the first measured image size.
     */
    int itemHeight = -10;
    int itemWidth = -10;

    public ModeAdapter(Context context, CameraModel model, int initSelectedPosition, ArrayList<int[]> modeItemList) {
        super(context, 4);
        mModel = model;
        modeItems = modeItemList;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;
        ItemViewHolder holder = null;
        if (result == null) {
            result = LayoutInflater.from(getContext()).inflate(R.layout.modeeditor_mapping_item, null);
            holder = new ItemViewHolder(this);
            holder.imageView = (ImageView) result.findViewById(R.id.map_index_image_main);
            holder.label = (TextView) result.findViewById(R.id.label);
            holder.checkMark = (ImageView) result.findViewById(R.id.map_index_image_check_mark);
            result.setTag(holder);
        } else {
            holder = (ItemViewHolder) result.getTag();
        }

        // The adapter item is an index into modeItems, and that index, not position, is what gets
        // compared with selectedPosition below.
        Integer index = (Integer) getItem(position);
        int modeType = modeItems.get(index)[2];
        holder.imageView.setImageResource(modeItems.get(index)[0]);
        Mode mode = Mode.values()[modeType];
        holder.label.setText(mModel.getModeString(mode));

        if (selectedPosition == index) {
            holder.checkMark.setVisibility(View.VISIBLE);
            holder.checkMark.getLayoutParams().height = itemHeight;
            holder.checkMark.getLayoutParams().width = itemWidth;
            holder.checkMark.requestLayout();
        } else {
            holder.checkMark.setVisibility(View.INVISIBLE);
        }

        // layoutListener is never reset, so only the first view this adapter returns is ever
        // measured.
        if (layoutListener == null) {
            layoutListener = new ImageSizeListener(this, result);
            ViewTreeObserver observer = result.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(layoutListener);
        }

        return result;
    }

    public final void setSizeListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        sizeListener = listener;
    }

    public final int getItemHeight() {
        return itemHeight;
    }

    public final int getItemWidth() {
        return itemWidth;
    }

    /**
     * Takes effect on the next getView call; nothing is refreshed here.
     */
    public final void setSelectedPosition(int newSelectedPosition) {
        selectedPosition = newSelectedPosition;
    }

}
