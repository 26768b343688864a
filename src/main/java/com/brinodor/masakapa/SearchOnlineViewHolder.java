/*
 * Caches the views of one list_item_search row so that getView reaches them through the row's tag
 * instead of calling findViewById again.
 */
package com.brinodor.masakapa;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brinodor.custom.Museo;

class SearchOnlineViewHolder {
    Museo title;
    ImageView cover;
    LinearLayout loadBar;
    LinearLayout itemLayout;
    ImageView deleteButton;
    ProgressBar progress;
}
