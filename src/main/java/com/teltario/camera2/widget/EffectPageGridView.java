/*
 * Shows effect previews in a grid and reports taps on them. setEffects stores the effects, creates
 * the adapter and registers this view as its own item-click listener. Taps are ignored while
 * CaptureState reports a capture; otherwise the effect becomes active and is passed to the
 * listener. Orientation changes and setActiveEffect refresh the rows through notifyDataSetChanged.
 * getView reuses recycled rows, replaces a row's texture when its effect changes, and moves the
 * name label to a corner that depends on orientation. release detaches the adapter and empties the
 * list.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.camera.R;
import com.teltario.camera2.widget.EffectTextureView.EffectTextureAvailableListener;

import app.camera.core.CameraAppController;
import app.camera.core.effect.Effects.EffectType;
import app.camera.core.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;

public class EffectPageGridView extends BaseGridView implements OrientationListener, AdapterView.OnItemClickListener {

    private EffectGridAdapter adapter = null;

    /**
     * A raw list holding EffectType values. setEffects appends to it and only release clears it.
     */
    private ArrayList effects = new ArrayList();

    /**
     * getView compares this effect's ordinal to the cell position. The checked cell is right only
     * when the list follows enum order from index 0.
     */
    private EffectType activeEffect = EffectType.EFFECT_NONE;

    private CameraAppController cameraAppController;

    private EffectTextureAvailableListener textureAvailableListener = null;

    private OnEffectItemClickListener itemClickListener = null;

    /**
     * Degrees. bindView handles 0, 90 and 180 and treats any other value like 270.
     */
    private int orientation = 0;

    public EffectPageGridView(Context context) {
        super(context);
    }

    public EffectPageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectPageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long mills) {
        final EffectType effect = (EffectType) this.effects.get(position);
        // While capturing, the tap is dropped. The active effect stays unchanged and the listener
        // is not called.
        if (CaptureState.isCapturing(cameraAppController)) {
            DebugLog.d("EffectPageGridView", "Capturing, skip onItemClick, Effect=" + effect);
            return;
        }
        activeEffect = effect;
        if (this.itemClickListener != null) itemClickListener.onEffectItemClick(this.activeEffect);
    }

    public void release() {
        // The adapter is detached before its inflater is cleared, so the grid asks it for no more
        // rows.
        this.setAdapter(null);
        if (this.adapter != null) {
            adapter.release();
        }
        this.effects.clear();
        this.textureAvailableListener = null;
        this.adapter = null;
    }

    public void setActiveEffect(EffectType effect) {
        this.activeEffect = effect;
        if (this.adapter != null) this.adapter.notifyDataSetChanged();
    }

    public void setCameraAppController(CameraAppController controller) {
        if (controller != this.cameraAppController) this.cameraAppController = controller;
    }

    public void setOnEffectItemClickListener(OnEffectItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setEffects(EffectType [] effects, EffectTextureAvailableListener effectTextureAvailableListener) {
        this.textureAvailableListener = effectTextureAvailableListener;
        // Appends to the existing list. Calling it twice with five effects without release leaves
        // ten cells.
        Collections.addAll(this.effects, effects);
        adapter = new EffectGridAdapter();
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    @Override
    public void onOrientationChanged(int orientation, boolean isRecording) {
        this.orientation = orientation;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public interface OnEffectItemClickListener {
        public void onEffectItemClick(EffectType effect);
    }

    private class EffectGridAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        EffectGridAdapter() {
            mInflater = (LayoutInflater) EffectPageGridView.this.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (effects == null) return 0;
            else return effects.size();
        }

        @Override
        public Object getItem(int position) {
            if (effects == null) return null;
            else return effects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, since the adapter has no other stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (effects == null) {
                return null;
            }

            final EffectType effect = (EffectType) effects.get(position);

            ViewHolder view;
            // A newly inflated row gets a texture view; a recycled row reuses the holder stored
            // in its tag and gets a new texture view when its effect differs.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.effect_grid_item_layout, null);
                view = new ViewHolder();
                view.titleText = convertView
                        .findViewById(R.id.effect_page_item_text);
                view.rotateLayout = convertView.findViewById(R.id.effect_name_container);

                view.effectView = new EffectTextureView(getContext(), effect);
                view.effect = effect;
                view.effectView.setEffectTextureAvailableListener(textureAvailableListener);
                view.effectView.setVisibility(View.VISIBLE);
                final FrameLayout rootView = convertView.findViewById(R.id.effect_texture_view_target);

                convertView.setTag(view);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);

                rootView.addView(view.effectView, layoutParams);
            } else {
                view = (ViewHolder) convertView.getTag();
                // The holder's effect records what the row's texture shows. Reference comparison
                // is enough for enum values.
                if (view.effect != effect) {
                    final FrameLayout rootView = convertView.findViewById(R.id.effect_texture_view_target);
                    // The old texture is removed before a new one is added, so a row holds one
                    // texture view at a time.
                    rootView.removeView(view.effectView);
                    view.effectView = new EffectTextureView(getContext(), effect);
                    view.effect = effect;
                    view.effectView.setEffectTextureAvailableListener(textureAvailableListener);
                    view.effectView.setVisibility(View.VISIBLE);
                    rootView.addView(view.effectView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
            }
            // Checks the cell whose position equals the active effect's ordinal. An ordinal of 2
            // checks the third cell.
            setItemChecked(position, activeEffect.ordinal() == position);
            bindView(view, effect);
            return convertView;
        }

        /**
         * Sets the label text, rotates the label container and anchors it to a corner of the
         * texture target. 0 uses bottom-right, 90 top-right, 180 top-left, and anything else
         * bottom-left.
         */
        private void bindView(ViewHolder v, EffectType effect) {
            if (v != null) {
                v.titleText.setText(effect.getDisplayName(getContext()));
                v.rotateLayout.onOrientationChanged(orientation, false);

                if (v.rotateLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.rotateLayout.getLayoutParams();
                    // Recycled rows keep their previous alignment rules, so all four are removed
                    // before the new pair is added.
                    params.removeRule(RelativeLayout.ALIGN_LEFT);
                    params.removeRule(RelativeLayout.ALIGN_TOP);
                    params.removeRule(RelativeLayout.ALIGN_RIGHT);
                    params.removeRule(RelativeLayout.ALIGN_BOTTOM);

                    if (orientation == 0) {
                        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.effect_texture_view_target);
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.effect_texture_view_target);
                    } else if (orientation == 90) {
                        params.addRule(RelativeLayout.ALIGN_TOP, R.id.effect_texture_view_target);
                        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.effect_texture_view_target);
                    } else if (orientation == 180) {
                        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.effect_texture_view_target);
                        params.addRule(RelativeLayout.ALIGN_TOP, R.id.effect_texture_view_target);
                    } else {
                        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.effect_texture_view_target);
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.effect_texture_view_target);
                    }
                    // Setting the params again makes the changed rules take effect.
                    v.rotateLayout.setLayoutParams(params);
                }
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public void release() {
            // getView then cannot inflate new rows. This is why release detaches the adapter from
            // the grid first.
            mInflater = null;
        }

        class ViewHolder {
            TextView titleText;
            EffectTextureView effectView;
            /**
             * The effect the current texture view was made for. getView compares it to decide
             * whether to replace the texture.
             */
            EffectType effect;
            RotateLayout rotateLayout;
        }
    }
}
