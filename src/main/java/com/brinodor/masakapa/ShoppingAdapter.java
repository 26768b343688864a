/*
 * Binds saved recipes to list_item rows for ListShopping. There are no placeholder rows, so every
 * entry must be a non-null Recipe. The delete icon follows the activity's inEditMode flag, which
 * is read on every bind. Calling notifyDataSetChanged after toggling that flag therefore updates
 * every visible row.
 */
package com.brinodor.masakapa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinodor.model.Recipe;
import com.brinodor.custom.Museo;
import com.brinodor.util.Utils;

import java.util.ArrayList;

class ShoppingAdapter extends ArrayAdapter {
    final ListShopping shopping;
    private ArrayList items;
    private LayoutInflater inflater = null;
    private Context context;
    
    public ShoppingAdapter(ListShopping shopping, Context context, int textViewResourceId,
                                         ArrayList objects) {
        super(context, textViewResourceId, objects);
        this.shopping = shopping;
        this.items = objects;
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        Recipe item = (Recipe) items.get(position);
        final ShoppingViewHolder holder;
        // Only a new view runs findViewById; recycled views get their cached holder back from the
        // tag.
        if(convertView == null){
            holder = new ShoppingViewHolder();
            vi = inflater.inflate(R.layout.list_item, null);
            holder.itemLayout = (LinearLayout)vi.findViewById(R.id.layout_item);
            holder.title = (Museo)vi.findViewById(R.id.title);
            holder.cover = (ImageView)vi.findViewById(R.id.img_url);
            holder.deleteButton = (ImageView)vi.findViewById(R.id.delete);
            vi.setTag(holder);
        } else {
            holder = (ShoppingViewHolder)vi.getTag();
        }
        
        // Odd positions get bg_list_color_1 and even positions get bg_list_color_2, e.g. rows 0,
        // 1, 2 alternate 2, 1, 2.
        if(position % 2 == 1){
            holder.itemLayout.setBackgroundResource(R.drawable.bg_list_color_1);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.bg_list_color_2);
        }
        
        // Visibility is set in both branches because a recycled row may still show the state from
        // an earlier bind.
        if(this.shopping.inEditMode){
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        
        if(item.name != null){
            holder.title.setText(Utils.unescapeHtml(item.name));
        } else {
            holder.title.setText("");
        }
        // Tagging the cover with the image URL before display ties the view to its current image.
        holder.cover.setTag(item.image);
        Splash.imageLoader.display(item.image, holder.cover, true);
        return vi;
    }

}
