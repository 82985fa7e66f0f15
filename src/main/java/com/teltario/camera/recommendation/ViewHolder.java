/*
 * Caches one list row's icon, title and button views so recycled rows skip lookups.
 */
package com.teltario.camera.recommendation;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder{
    final RecommendAdapter adapter;
    ImageView icon;

    TextView title;
    Button button;

    ViewHolder(RecommendAdapter owner){
        adapter = owner;
    }
}
