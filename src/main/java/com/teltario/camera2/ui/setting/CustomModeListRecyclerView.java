/*
 * Vertical list of custom camera modes in which each row shows an icon, a title and a selection
 * checkbox, and can be dragged by its handle to reorder it. setItems installs a fresh adapter over
 * the given list together with a new ItemTouchHelper. Touching a row's handle goes through
 * DragStarter, which starts the drag on the current helper. DragCallback then reports each move to
 * the adapter, which shifts the entry within that same list. Checkbox taps write straight into
 * each item, so getCustomModeItemList returns the edited list with both order and selection.
 */
package com.teltario.camera2.ui.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.camera.core.data.CustomModeData;
import app.camera.core.mode.CameraModeHolder;
import app.camera.core.res.ModeResources;
import app.camera.core.util.CameraStateManager;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseImageView;
import com.teltario.camera2.widget.BaseTextView;
import com.teltario.camera2.widget.modetab.ModeTabView;

import java.util.Collections;
import java.util.List;

public class CustomModeListRecyclerView extends RecyclerView {
    private Context mContext;
    private CustomModeAdapter adapter;
    private ItemTouchHelper itemTouchHelper;

    public CustomModeListRecyclerView(Context context) {
        super(context);
        mContext = context;
    }

    public CustomModeListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomModeListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * May be called repeatedly, for example on every resume. Each call replaces the layout manager
     * and the adapter, and the previous helper is detached from this view before a new one is
     * attached, so only one helper handles touches.
     */
    public void setItems(List items) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        adapter = new CustomModeAdapter(mContext, items);
        adapter.setDragStarter(new DragStarter());
        setAdapter(adapter);
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        DragCallback dragCallback = new DragCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(this);
    }

    public List getCustomModeItemList() {
        List customModeItemList = null;
        if (null != adapter) {
            customModeItemList = adapter.getCustomModeItemList();
        }
        return customModeItemList;
    }

    public interface ItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }

    /**
     * Holds no state of its own; it reads the outer itemTouchHelper at drag time, so it uses the
     * helper installed by the latest setItems.
     */
    private class DragStarter {
        private void startDrag(RecyclerView.ViewHolder viewHolder) {
            if (itemTouchHelper != null) {
                itemTouchHelper.startDrag(viewHolder);
            }
        }
    }

    public static class DragCallback extends ItemTouchHelper.Callback {
        private final ItemMoveListener mAdapter;

        public DragCallback(ItemMoveListener adapter) {
            super();
            mAdapter = adapter;
        }

        /**
         * Long press never starts a drag, so rows move only through the handle's touch listener.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Dragging is vertical only, and the swipe flags are 0, so swiping is disabled.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder source,
                              RecyclerView.ViewHolder target) {

            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            mAdapter.onItemMove(fromPosition, toPosition);
            // Returning true tells ItemTouchHelper that the move was applied, so the drag
            // continues from the new position.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    }

    public class CustomModeAdapter extends RecyclerView.Adapter implements ItemMoveListener {
        private Context mContext;
        private List items;
        private DragStarter dragStarter;

        CustomModeAdapter(Context context, List items) {
            mContext = context;
            this.items = items;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.custom_mode_list_item, parent, false);
            return new ItemViewHolder(view);
        }

        @SuppressLint("ClickableViewAccessibility")
        public void bindItem(ItemViewHolder holder, int position) {
            // touching the reorder handle starts dragging the row
            holder.bind((CustomModeData.Item) items.get(position), (View v, MotionEvent event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dispatchStartDrag(holder);
                }

                return true;
            });
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((ItemViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Moves one entry by swapping adjacent pairs, which shifts each item between the two
         * positions by one. For [A,B,C,D], moving 1 to 3 swaps (1,2) and then (2,3), giving
         * [A,C,D,B]. Moving 3 to 1 reverses that, and equal positions swap nothing.
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }

        private void dispatchStartDrag(RecyclerView.ViewHolder viewHolder) {
            if (dragStarter != null) {
                dragStarter.startDrag(viewHolder);
            }
        }

        public void setDragStarter(DragStarter dragStarter) {
            this.dragStarter = dragStarter;
        }

        /**
         * Returns the same list object that onItemMove reorders in place, not a copy.
         */
        public List getCustomModeItemList() {
            return items;
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private CheckBox checkBox;
            private BaseImageView modeImage;
            private BaseTextView titleView;
            private BaseImageView reorderHandle;
            private CustomModeData.Item item;

            ItemViewHolder(View itemView) {
                super(itemView);

                checkBox = (CheckBox) itemView.findViewById(R.id.custom_mode_list_item_checkbox);
                modeImage = (BaseImageView) itemView.findViewById(R.id.custom_mode_list_item_mode_image_view);
                titleView = (BaseTextView) itemView.findViewById(R.id.custom_mode_list_item_text_view);
                reorderHandle = (BaseImageView) itemView.findViewById(R.id.custom_mode_list_item_reorder_image_view);
                // A tap anywhere on the row acts as a checkbox tap, except on rows whose checkbox
                // bind() has disabled.
                itemView.setOnClickListener(v -> {
                    if (checkBox.isEnabled())
                        checkBox.performClick();
                });

                checkBox.setOnClickListener(v -> {
                    // When this listener runs, the checkbox has already toggled while
                    // item.isSelected() still holds the old state. Only a change from selected to
                    // unselected is reported to CameraStateManager, and the new state is then
                    // stored on the item.
                    if (item.isSelected() && !checkBox.isChecked()) {
                        CameraModeHolder.CameraMode cameraMode = ModeTabView.toCameraMode(item.getModeTab());

                        CameraStateManager.getInstance().onModeDeselected(cameraMode);
                    }

                    item.setSelected(checkBox.isChecked());
                });
            }

            @SuppressLint("ClickableViewAccessibility")
            public void bind(CustomModeData.Item item, View.OnTouchListener onReorderHandleDrag) {
                this.item = item;
                ModeTabView.ModeTab modeTab = item.getModeTab();

                modeImage.setImageResource(ModeResources.getModeIcon(modeTab));
                String title = getContext().getString(ModeResources.getModeTitle(ModeTabView.toCameraMode(modeTab)));
                // Upper-cases the first letter and lower-cases the rest, so "PORTRAIT" or
                // "portrait" is shown as "Portrait".
                title = title.substring(0, 1).toUpperCase() + title.substring(1).toLowerCase();
                titleView.setText(title);

                // Photo and video rows are shown checked and cannot be toggled, and their item's
                // selected flag is left unchanged. Other rows mirror the item's flag.
                if (modeTab == ModeTabView.ModeTab.PHOTO_MODE || modeTab == ModeTabView.ModeTab.VIDEO_MODE) {
                    checkBox.setChecked(true);
                    checkBox.setEnabled(false);
                } else {
                    checkBox.setChecked(item.isSelected());
                    checkBox.setEnabled(true);
                }

                reorderHandle.setOnTouchListener(onReorderHandleDrag);
            }
        }
    }
}
