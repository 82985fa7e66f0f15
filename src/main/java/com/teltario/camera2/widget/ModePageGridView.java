/*
 * Shows the camera's supported capture modes as a grid, one icon-and-label cell per mode, and
 * reports taps and long presses to a listener as CaptureMode values. Every mode is turned into a
 * fixed grid index from 0 to 12, and the item list, the active mark and the favorite mark all use
 * those indices. setSupportedModeItem builds the list and both marks, then refreshes the adapter.
 * init must run before anything is drawn, because it installs the adapter. Orientation changes
 * turn the visible cells in place and are also applied to cells created later in getView.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.camera.core.CameraAppController;
import app.camera.core.feature.FeatureKeys;
import app.camera.core.log.DebugLog;
import app.camera.core.mode.FeatureSet;
import app.camera.core.mode.ModeSupportInfo;
import app.camera.core.mode.type.CaptureMode;
import app.camera.core.util.ModeUtils;

import com.teltario.camera.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ModePageGridView extends BaseGridView
        implements OrientationListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    private CameraAppController cameraAppController;
    private ItemAdapter adapter = null;
    private boolean supportsFavorite;
    private int lastOrientation = 0;
    private int rotation = 0;
    /**
     * Grid index of the selected mode, in the same 0 to 12 range as ModeItem ids.
     */
    private int activeModeIndex;
    /**
     * Grid index of the favorite mode, or -1 when there is none or favorites are unsupported; no
     * item id is ever -1, so -1 marks nothing.
     */
    private int favoriteModeIndex = -1;
    /**
     * Holds ModeItem objects sorted by id, with at most one per id; both the adapter and the click
     * handlers index into it by position.
     */
    private List modeItems = new ArrayList();
    private OnModeItemClickListener onModeItemClickListener = null;

    public ModePageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inverse of indexOfMode for the capture variants only: index 0 gives AUTO_CAPTURE_MODE even
     * when the active mode was AUTO_VIDEO_MODE. Any index outside 0 to 12 also falls back to auto.
     */
    private CaptureMode modeForIndex(int index) {
        switch (index) {
            case 0:
                return CaptureMode.AUTO_CAPTURE_MODE;
            case 1:
                return CaptureMode.BEAUTY_CAPTURE_MODE;
            case 2:
                return CaptureMode.PRO_CAPTURE_MODE;
            case 3:
                return CaptureMode.SUPER_RESOLUTION_CAPTURE_MODE;
            case 4:
                return CaptureMode.SELFIE_PANORAMA_CAPTURE_MODE;
            case 5:
                return CaptureMode.GIF_CAPTURE_MODE;
            case 6:
                return CaptureMode.PANORAMA_CAPTURE_MODE;
            case 7:
                return CaptureMode.AUTO_PANORAMA_CAPTURE_MODE;
            case 8:
                return CaptureMode.SLOW_MOTION_VIDEO_MODE;
            case 9:
                return CaptureMode.TIME_LAPSE_VIDEO_MODE;
            case 10:
                return CaptureMode.GOOGLE_LENS_MODE;
            case 11:
                return CaptureMode.MOTION_TRACKING_CAPTURE_MODE;
            case 12:
                return CaptureMode.NIGHT_CAPTURE_MODE;
            default:
                return CaptureMode.AUTO_CAPTURE_MODE;
        }
    }
    
    /**
     * Collapses video variants onto their capture cell, so AUTO_VIDEO_MODE and AUTO_CAPTURE_MODE
     * both give 0. Any mode not listed also gives 0, the auto cell.
     */
    private int indexOfMode(CaptureMode id) {
       switch (id) {
           case AUTO_CAPTURE_MODE:
           case AUTO_VIDEO_MODE:
               return 0;
           case BEAUTY_CAPTURE_MODE:
           case BEAUTY_VIDEO_MODE:
               return 1;
           case PRO_CAPTURE_MODE:
           case PRO_VIDEO_MODE:
               return 2;
           case SUPER_RESOLUTION_CAPTURE_MODE:
               return 3;
           case SELFIE_PANORAMA_CAPTURE_MODE:
               return 4;
           case GIF_CAPTURE_MODE:
               return 5;
           case PANORAMA_CAPTURE_MODE:
               return 6;
           case AUTO_PANORAMA_CAPTURE_MODE:
               return 7;
           case SLOW_MOTION_VIDEO_MODE:
               return 8;
           case TIME_LAPSE_VIDEO_MODE:
               return 9;
           case GOOGLE_LENS_MODE:
               return 10;
           case MOTION_TRACKING_CAPTURE_MODE:
           case MOTION_TRACKING_VIDEO_MODE:
               return 11;
           case NIGHT_CAPTURE_MODE:
               return 12;
           default:
               return 0;
       }
    }

    private void startFavoriteAnimation(final View view) {
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.mode_item_favorite_ic_scale_anim));
    }

    private boolean isFavoriteItem(ModeItem modeItem) {
        return modeItem.getId() == favoriteModeIndex;
    }
    
    private boolean isActiveItem(ModeItem modeItem) {
        return modeItem.getId() == activeModeIndex;
    }
    
    private void setActiveModeItem(CaptureMode index) {
        this.activeModeIndex = indexOfMode(index);
    }

    private void setFavoriteModeItem(int index) {
        this.favoriteModeIndex = index;
    }

    private void setModeItemList(LinkedList list) {
        this.modeItems.clear();

        // The TreeMap sorts items by grid index and keeps one per index. If both AUTO_CAPTURE_MODE
        // and AUTO_VIDEO_MODE are supported, the one later in the list replaces the other, and its
        // icon and name are shown.
        Map itemsMap = new TreeMap();

        for (int i = 0; i < list.size(); i++) {
            CaptureMode modeId = ((FeatureSet) list.get(i)).getModeId();
            int modeItemId = indexOfMode(modeId);
            ModeItem modeItem = new ModeItem(modeItemId, ModeUtils.getIconResId(modeId), ModeUtils.getNameResId(modeId));
            itemsMap.put(modeItemId, modeItem);
        }

        this.modeItems.addAll(itemsMap.values());
    }

    /**
     * Update the favorite mark status and refresh the items.
     */
    public void updateFavoriteMode(CaptureMode index) {
        // With no mode given, or when the active mode lacks the favorite feature, the mark is
        // cleared to -1.
        if (index != null && supportsFavorite) {
            favoriteModeIndex = indexOfMode(index);
        } else {
            favoriteModeIndex = -1;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void init() {
        adapter = new ItemAdapter();
        setAdapter(adapter);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ModeItem modeItem = (ModeItem) modeItems.get(position);
        int modeItemId = modeItem.getId();
        // Mode switches are ignored while a capture is in progress, and the active index is left
        // untouched.
        if (CaptureState.isCapturing(cameraAppController)) {
            DebugLog.d("ModePageGridView", "Capturing, skip onItemClick, ModeItemId=" + modeItemId);
            return;
        }
        // The index is stored before the listener runs, so the listener gets the capture variant
        // of the tapped cell; the grid is not refreshed here.
        activeModeIndex = modeItemId;
        if (onModeItemClickListener != null) {
            onModeItemClickListener.onModeItemClick(modeForIndex(activeModeIndex));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        ModeItem modeItem = (ModeItem) modeItems.get(position);
        int modeItemId = modeItem.getId();
        if (CaptureState.isCapturing(cameraAppController)) {
            DebugLog.d("ModePageGridView", "Capturing, skip onItemLongClick, ModeItemId=" + modeItemId);
            return true;
        }
        // the auto mode item (index 0) cannot become the favorite
        if (modeItemId != favoriteModeIndex && modeItemId != 0) {
            if (onModeItemClickListener != null) {
                onModeItemClickListener.onModeItemLongClick(modeForIndex(modeItemId));
            }
        }
        // Returns true in every branch, so the long press counts as handled even when it was
        // ignored.
        return true;
    }

    public void setCameraAppController(CameraAppController controller) {
        if (controller != cameraAppController) {
            cameraAppController = controller;
        }
    }

    public void setOnModeItemClickListener(OnModeItemClickListener listener) {
        onModeItemClickListener = listener;
    }

    /**
     * Assumes info and its active mode info are non-null. supportsFavorite is set first because
     * the favorite mark below depends on it. Every mark is set before notifyDataSetChanged, so
     * getView sees one consistent state.
     */
    public void setSupportedModeItem(ModeSupportInfo info) {
        FeatureSet activeModeInfo = info.getActiveModeInfo();
        supportsFavorite = activeModeInfo.isFeatureSupported(FeatureKeys.FeatureId.FAVORITE_MODE_FEATURE);

        setModeItemList(info.getSupportedModeList());
        setActiveModeItem(activeModeInfo.getModeId());

        FeatureSet favoriteModeInfo = info.getFavoriteModeInfo();
        if (favoriteModeInfo != null && supportsFavorite) {
            setFavoriteModeItem(indexOfMode(favoriteModeInfo.getModeId()));
        } else {
            setFavoriteModeItem(-1);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOrientationChanged(int newOrientation, boolean animate) {
        // Rotation accumulates by the shortest turn rather than being set from the orientation
        // itself, so a move from 270 to 0 turns the cells by -90 instead of +270.
        rotation = computeRotation(newOrientation, lastOrientation, rotation);
        lastOrientation = newOrientation;
        for (int index = 0; index < getChildCount(); index++) {
            View view =  getChildAt(index);
            // Only cells that already exist are animated, each with a 300 ms linear turn; cells
            // inflated later get their angle in getView.
            view.animate().setInterpolator(new LinearInterpolator())
                    .rotation(rotation).setDuration(300L);
        }
    }

    /**
     * Returns oldRotation minus the orientation change, with the change wrapped into -180..180.
     * Example: old orientation 0, new 270: offset -270 becomes 90, so a rotation of 0 becomes 90.
     */
    private int computeRotation(int newOrientation, int oldOrientation, int oldRotation) {
        int offset = -(newOrientation - oldOrientation);
        if (offset > 180) {
            offset -= 360;
        } else if (offset < -180) {
            offset += 360;
        }
        return  oldRotation + offset;
    }

    public interface OnModeItemClickListener {
        public void onModeItemClick(CaptureMode index);
        public void onModeItemLongClick(CaptureMode index);
    }

    private class ItemAdapter extends BaseAdapter {

        public ItemAdapter() {
        }

        @Override
        public int getCount() {
            return modeItems == null ? 0 : modeItems.size();
        }

        @Override
        public Object getItem(int position) {
            return modeItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow list order, not the mode index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Uses the view-holder pattern: lookups happen only on inflation, and recycled
                // cells reuse the stored holder.
                convertView = LayoutInflater.from(ModePageGridView.this.getContext()).inflate(R.layout.mode_page_item, null);
                holder = new ViewHolder();
                holder.mIcon = (ImageView) convertView.findViewById(R.id.mode_page_item_icon);
                holder.mText = (TextView) convertView.findViewById(R.id.mode_page_item_text);
                holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.mode_page_item_favorite_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ModeItem modeItem = (ModeItem) modeItems.get(position);
            if (modeItem != null) {
                // A failed resource lookup is only printed, so a recycled cell keeps the icon and
                // text of its previous mode.
                try {
                    Resources res = getContext().getResources();
                    holder.mIcon.setImageDrawable(res.getDrawable(modeItem.getIconResId(), null));
                    holder.mText.setText(res.getString(modeItem.getNameResId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isActiveItem(modeItem)) {
                    ModePageGridView.this.setItemChecked(position, true);
                }

                if (isFavoriteItem(modeItem)) {
                    // The scale animation plays only when the mark becomes visible, so a plain
                    // refresh of an already marked cell does not replay it.
                    if (holder.favoriteIcon.getVisibility() != View.VISIBLE) {
                        holder.favoriteIcon.setVisibility(View.VISIBLE);
                        startFavoriteAnimation(holder.favoriteIcon);
                    }
                } else {
                    holder.favoriteIcon.setVisibility(View.INVISIBLE);
                }
            }

            // Same as computeRotation(lastOrientation, 0, 0), so a cell's angle comes from the
            // current orientation alone: 90 gives -90, 270 gives 90. This also overwrites the
            // shared rotation field used by onOrientationChanged.
            rotation = computeRotation(lastOrientation, 0, 0);
            convertView.setRotation(rotation);

            return convertView;
        }

        private class ViewHolder {
            ImageView mIcon;
            TextView mText;
            ImageView favoriteIcon;
        }

    }

    private class ModeItem {
        /**
         * Grid index from indexOfMode, compared against activeModeIndex and favoriteModeIndex.
         */
        private final int id;
        private int iconResId;
        private int mNameResId;

        protected int getIconResId() {
            return iconResId;
        }

        protected int getId() {
            return id;
        }

        protected int getNameResId() {
            return mNameResId;
        }

        private ModeItem(int itemId, int iconResId, int nameResId) {
            this.id = itemId;
            this.iconResId = iconResId;
            this.mNameResId = nameResId;
        }

    }

}
