/*
 * Binds tip search results (TipsItem objects) to list_item_search rows, drawing a trailing null
 * entry as a loading row. It shares state with ListSearchTips through statics, reading loadingMore
 * and writing loadingProgress, and it works with the receiver that appends or removes that null
 * entry.
 */
package com.brinodor.masakapa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brinodor.model.TipsItem;
import com.brinodor.custom.Museo;
import com.brinodor.util.Utils;

import java.util.ArrayList;

class SearchTipsAdapter extends ArrayAdapter {
    final ListSearchTips tips;
    private ArrayList items;
    private LayoutInflater inflater = null;
    private Context context;
    
    public SearchTipsAdapter(ListSearchTips tips, Context context, int textViewResourceId, ArrayList objects) {
        super(context, textViewResourceId, objects);
        this.tips = tips;
        this.items = objects;
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view may have shown either row kind, so both visibility branches below reset
        // itemLayout and loadBar together.
        View vi = convertView;
        int type = 2;
        TipsItem item = (TipsItem) items.get(position);
        // a trailing null entry is the "load more" row
        if(item == null && position == items.size() - 1){
            type = 1;
        }
        final SearchTipsViewHolder holder;
        if(convertView == null){
            holder = new SearchTipsViewHolder();
            vi = inflater.inflate(R.layout.list_item_search, null);
            holder.progress = (ProgressBar)vi.findViewById(R.id.ProgressBar);
            // loadingProgress is static and is reassigned on every bind, so it holds the progress
            // bar of the last row bound, not necessarily the loading row.
            ListSearchTips.loadingProgress = holder.progress;
            holder.itemLayout = (LinearLayout)vi.findViewById(R.id.layout_item);
            holder.title = (Museo)vi.findViewById(R.id.title);
            holder.cover = (ImageView)vi.findViewById(R.id.img_url);
            holder.deleteButton = (ImageView)vi.findViewById(R.id.delete);
            holder.loadBar = (LinearLayout) vi.findViewById(R.id.load_bar);
            vi.setTag(holder);
        } else {
            holder = (SearchTipsViewHolder)vi.getTag();
            ListSearchTips.loadingProgress = holder.progress;
        }
        if(type == 1){
            holder.progress.setVisibility(View.VISIBLE);
            // The spinner shows only while ListSearchTips.loadingMore is true;
            // SearchTipsResponseReceiver clears that flag when a response arrives.
            if(!ListSearchTips.loadingMore){
                holder.progress.setVisibility(View.INVISIBLE);
            }
            holder.itemLayout.setVisibility(View.GONE);
            holder.loadBar.setVisibility(View.VISIBLE);
        } else {
            holder.loadBar.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            // Backgrounds alternate by parity: odd positions get bg_list_color_1 and even
            // positions get bg_list_color_2.
            if(position % 2 == 1){
                holder.itemLayout.setBackgroundResource(R.drawable.bg_list_color_1);
            } else {
                holder.itemLayout.setBackgroundResource(R.drawable.bg_list_color_2);
            }
            if(item.title != null){
                holder.title.setText(Utils.unescapeHtml(item.title));
            }else{
                holder.title.setText("");
            }
            // Tagging the cover with its image URL before display links the view to the image
            // currently bound to it.
            holder.cover.setTag(item.image);
            Splash.imageLoader.display(item.image, holder.cover, true);
        }
        return vi;
    }

}
