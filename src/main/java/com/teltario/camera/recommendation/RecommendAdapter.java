/*
 * Adapts the shared list of recommended items to list rows, reusing recycled row views through a
 * ViewHolder stored as each row's tag. Every bind sets the icon and label and checks whether the
 * package is installed to pick the button's text and background.
 */
package com.teltario.camera.recommendation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.camera.R;
import com.teltario.camera.util.Utility;

import java.util.ArrayList;

public final class RecommendAdapter extends BaseAdapter {
    Context mContext = null;
    ArrayList<RecommendItem> items;
    public RecommendAdapter(Context context, ArrayList<RecommendItem> data){
        mContext = context;
        items = data;
    }

    @Override
    public final int getCount() {
        // A null list is reported as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are just positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a freshly inflated row gets a new holder, so findViewById runs once per row view.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.recommend_app_list_item, parent, false);
            
            holder = new ViewHolder(this);
            holder.icon = (ImageView)convertView.findViewById(R.id.recommend_app_icon);
            holder.title = (TextView)convertView.findViewById(R.id.recommend_app_title_view);
            holder.button = (Button)convertView.findViewById(R.id.recommend_bnt_download);
            
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // Tags are rewritten on every bind because a recycled row may have shown a different item.
        holder.icon.setTag(Integer.valueOf(position));
        holder.button.setTag(Integer.valueOf(position));
                
        holder.icon.setImageResource(items.get(position).iconRes);
        holder.title.setText(items.get(position).labelRes);

        // Checked on each bind, so an app installed meanwhile shows Try once its row is redrawn.
        boolean isInstalled = Utility.isPackageInstalled(mContext, items.get(position).mPackageName);
        if(isInstalled) {
            holder.button.setText(R.string.try_now);
            holder.button.setBackgroundResource(R.drawable.button_try);
        }else{
            holder.button.setText(R.string.download);
            holder.button.setBackgroundResource(R.drawable.button_download);
        }

        return convertView;
    }
}
