/*
 * Binds the video list to rows built from one layout that holds both a video row and a load-more
 * footer, showing one part and hiding the other. Rows are recycled through a ViewHolder stored in
 * the view's tag. Each video row's image view is tagged with its banner URL and handed to the
 * shared image loader, which checks that tag before filling it.
 */
package com.brinodor.masakapa.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brinodor.model.Video;
import com.brinodor.custom.Museo;
import com.brinodor.masakapa.R;
import com.brinodor.masakapa.Splash;

import java.util.ArrayList;

class VideoAdapter extends ArrayAdapter {
    final VideoList videoList;
    /**
     * This is the same list given to the superclass, and getView reads it directly, so the
     * footer's null entry must be in it.
     */
    private ArrayList items;

    public VideoAdapter(VideoList videoList, Context context, int textViewResourceId, ArrayList items) {
        super(context, textViewResourceId, items);
        this.videoList = videoList;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Video video = (Video) items.get(position);

        // A null entry at the end of the list is the "load more" footer
        int type;
        // Only a null at the last index counts as the footer. For example, with 5 entries, a null
        // at position 4 is the footer.
        if (video==null && position == items.size()-1) {
            type = 1;
        } else {
            type  = 2;
        }

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout is not attached here; the list attaches the
            // returned view.
            convertView = videoList.inflater.inflate(R.layout.list_item_video, null);

            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.layout_item);
            holder.loadLayout = (LinearLayout) convertView.findViewById(R.id.layout_load);
            holder.nameView = (Museo) convertView.findViewById(R.id.name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_url);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.loader);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bound row overwrites this static field, so it ends up pointing at the bar of the
        // most recently bound row, footer or not.
        VideoList.footerProgress = holder.progressBar;

        if (type==1) {
            holder.progressBar.setVisibility(View.VISIBLE);
            if (!VideoList.loadingMore) {
                // INVISIBLE rather than GONE keeps the footer's height while nothing is loading.
                holder.progressBar.setVisibility(View.INVISIBLE);
            }
            holder.itemLayout.setVisibility(View.GONE);
            holder.loadLayout.setVisibility(View.VISIBLE);
        } else {
            // Setting all values in listview
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.loadLayout.setVisibility(View.GONE);

            // Backgrounds alternate: position 0 gets color_2, position 1 gets color_1 and position
            // 2 gets color_2.
            if (position%2==1) {
                holder.itemLayout.setBackgroundResource(R.drawable.bg_list_color_1);
            } else {
                holder.itemLayout.setBackgroundResource(R.drawable.bg_list_color_2);
            }
            if (video.title != null) {
                holder.nameView.setText(video.title);
            } else {
                // Clears any title left over from a recycled row.
                holder.nameView.setText("");
            }
            // The tag lets the loader thread skip this view if it has been recycled for another
            // URL before its download finishes.
            holder.imageView.setTag(video.banner);
            Splash.imageLoader.display(video.banner, holder.imageView, true);
        }
        return convertView;
    }
}
