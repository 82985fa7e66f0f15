/*
 * Lays out mode items in a grid whose fill order follows the current orientation.
 * setLayoutInflater builds the cell order and must come before updateModeItemList, which inflates
 * blank items for unused cells. setOrientation stores the rotation, adjusts the top margin,
 * rebuilds the cell order, removes every child and re-adds the stored items. Item clicks go to the
 * event listener with the item's camera and mode ids.
 */
package com.teltario.camera2.widget.moremode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import lib.camera.core.mode.CameraModeHolder;

import com.teltario.camera.R;
import com.teltario.camera2.widget.OrientableGridLayout;
import com.teltario.camera2.widget.OrientationListener;

import java.util.ArrayList;

public class MoreModeGridLayout extends OrientableGridLayout implements OrientationListener {

    private int orientation = 0;

    private LayoutInflater mLayoutInflater;
    /**
     * Cell order for item indexes, each Point holding x as the row and y as the column.
     */
    private ArrayList gridPositions = new ArrayList<Point>();
    private ArrayList modeItems = new ArrayList<MoreModeItem>();

    private OnModeItemEventListener eventListener = OnModeItemEventListener.NULL;

    private class MyModeItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The listener is attached to the item's inner layout, so the clicked view's parent is
            // cast to the item.
            MoreModeItem modeItem = (MoreModeItem)(v.getParent());
            // Blank filler items have no ids, so their clicks are ignored.
            if (modeItem.getCameraId() != null && modeItem.getModeId() != null) {
                eventListener.onModeItemClick(modeItem.getCameraId(), modeItem.getModeId());
            }

        }
    }

    private View.OnClickListener itemClickListener = new MyModeItemClickListener();

    public MoreModeGridLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Only 0, 90, 180 and 270 fill the list; for example, 2 rows by 3 columns at 90 gives (1,0),
     * (0,0), (1,1), (0,1), so index 0 lands in row 1, column 0.
     */
    private void buildGridPositions(){
        int rowCount = getRowCount();
        int colCount = getColumnCount();

        gridPositions.clear();

        switch (orientation){
            case 90:
                for (int i = 0; i < colCount; i++) {
                    for(int j =rowCount-1; j >= 0; j--) {
                        gridPositions.add(new Point(j, i));
                    }
                }
                break;
            case 180:
                // At 180 the order is plain row-major reversed, starting from the last row and
                // last column.
                for (int i = rowCount-1; i >= 0; i--){
                    for(int j = colCount-1; j >= 0; j--){
                        gridPositions.add(new Point(i, j));
                    }
                }
                break;
            case 270:
                // At 270 columns run from last to first, each filled from the top row down.
                for (int i = colCount - 1; i >= 0 ; i--){
                    for (int j = 0; j < rowCount; j++){
                        gridPositions.add(new Point(j, i));
                    }
                }
                break;
            case 0:
                for (int i = 0; i < rowCount; i++){
                    for(int j = 0; j < colCount; j++){
                        gridPositions.add(new Point(i, j));
                    }
                }
                break;
        }
    }

    public void setLayoutInflater(LayoutInflater inflater){
        mLayoutInflater = inflater;
        buildGridPositions();
    }

    /**
     * A list larger than the grid is logged and leaves the grid unchanged; otherwise every cell is
     * filled, so 4 items in a 2 by 3 grid add 2 blank items. Existing children are not removed
     * here, and the blank items are not kept in modeItems.
     */
    public void updateModeItemList(ArrayList itemList){
        MoreModeItem item;

        if (itemList.size()>getRowCount()*getColumnCount())
            Log.w("MoreModeGridLayout", "updateModeItemList: The Size of list is too large, can't put to grid layout");
        else {
            modeItems = itemList;
            for (int i = 0; i < getRowCount() * getColumnCount(); i++) {
                if (i < itemList.size()){
                    addModeItem((MoreModeItem) itemList.get(i), i);
                }
                else{
                    item = (MoreModeItem) mLayoutInflater.inflate(R.layout.more_mode_item, this, false);
                    addModeItem(item, i);
                }
            }
        }
    }

    @Override
    public void setOrientation(int rotation, boolean animation) {
        orientation = rotation;
        // The cast requires this view's parent to supply FrameLayout layout params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        Resources resources = getResources();

        switch (rotation){
            case 90:
            case 270:
                params.topMargin = (int) resources.getDimension(R.dimen.more_mode_grid_layout_margin_top_horizontal);
                break;
            case 0:
            case 180:
                params.topMargin = (int) resources.getDimension(R.dimen.more_mode_grid_layout_margin_top_vertical);
                break;
        }
        setLayoutParams(params);
        // The cell order must be rebuilt before the items are re-added so they take the new
        // positions.
        buildGridPositions();
        removeAllViews();
        updateModeItemList(modeItems);
    }

    public void setMoreModeItemEventListener(OnModeItemEventListener listener) {
        eventListener = listener;
    }

    /**
     * Weight 1.0 spreads rows and columns evenly; in landscape the first and last columns are
     * aligned left and right, and every row after the first gets a top margin.
     */
    private GridLayout.LayoutParams applyCellSpec(GridLayout.LayoutParams params, int row, int col){
        params.rowSpec = GridLayout.spec(row, GridLayout.CENTER, 1.0f);
        GridLayout.Alignment colAlignemt = GridLayout.CENTER;
        if(orientation == 90 || orientation == 270) {
            if(col == 0)
                colAlignemt = GridLayout.LEFT;
            else if(col == getColumnCount()-1)
                colAlignemt = GridLayout.RIGHT;
        }
        params.columnSpec = GridLayout.spec(col, colAlignemt, 1.0f);
        if(row>0)
            params.topMargin = (orientation==90 || orientation==270) ? getResources().getDimensionPixelSize(R.dimen.more_mode_grid_margin_top_horizontal) : getResources().getDimensionPixelSize(R.dimen.more_mode_grid_margin_top_vertical);
        else
            params.topMargin = 0;

        return params;
    }

    public void addModeItem(MoreModeItem item, int index){
        // The index must be below the number of built positions, and the item's existing params
        // must be GridLayout params.
        Point gridPoint = (Point)gridPositions.get(index);
        GridLayout.LayoutParams params = (GridLayout.LayoutParams) item.getLayoutParams();
        params = applyCellSpec(params, gridPoint.x, gridPoint.y);
        item.setLayoutParams(params);
        item.setOrientation(orientation, false);
        item.setOnClickListener(itemClickListener);
        addView(item);
    }

    public interface OnModeItemEventListener {
        OnModeItemEventListener NULL = new NullMoreModeItemEventListener();

        void onModeItemClick(String cameraID, CameraModeHolder.ModeId modeID);
    }

}
