/*
 * Binds TipsItem objects to book views shown in a Gallery for ListTips. Each view is inflated
 * through the activity's inflater and sized with the static ListTips.itemWidth and itemHeight, so
 * those values must be set before the first getView. The sponsor and download icons are always
 * hidden for tips.
 */
package com.brinodor.masakapa;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.brinodor.model.TipsItem;
import com.brinodor.custom.Museo;
import com.brinodor.util.Utils;

import java.util.ArrayList;

public class TipsAdapter extends ArrayAdapter {
    final ListTips tips;
    private ArrayList items;
    
    public TipsAdapter(ListTips tips, Context context, int textViewResourceId, ArrayList objects) {
        super(context, textViewResourceId, objects);
        this.tips = tips;
        this.items = objects;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final TipsViewHolder holder;
        if(vi == null){
            holder = new TipsViewHolder();
            // Only newly inflated views get layout params; recycled views keep the size they were
            // given when first created.
            vi = tips.inflater.inflate(R.layout.book, null);
            holder.title = (Museo) vi.findViewById(R.id.book_name);
            holder.cover = (ImageView) vi.findViewById(R.id.book_img);
            holder.sponsor = (ImageView) vi.findViewById(R.id.book_sponsor);
            holder.download = (ImageView) vi.findViewById(R.id.book_download);
            vi.setLayoutParams(new Gallery.LayoutParams(ListTips.itemWidth, ListTips.itemHeight));
            vi.setTag(holder);
        } else {
            holder = (TipsViewHolder) vi.getTag();
        }
        // Any exception while binding is swallowed, so that row keeps whatever it displayed
        // before.
        try {
            TipsItem item = (TipsItem) items.get(position);
            if(item.title != null){
                holder.title.setText(Utils.unescapeHtml(item.title));
            }else{
                holder.title.setText("");
            }
            holder.cover.setTag(item.image);
            // The cover is tagged with the image URL before display, tying the view to the image
            // it currently shows.
            Splash.imageLoader.display(item.image, holder.cover, false);
            holder.sponsor.setVisibility(View.INVISIBLE);
            holder.download.setVisibility(View.INVISIBLE);
        } catch (Exception e) {}
        return vi;
    }

}
