/*
 * Caches the views of one book item for TipsAdapter, kept in the view's tag.
 */
package com.brinodor.masakapa;

import android.widget.ImageView;

import com.brinodor.custom.Museo;

class TipsViewHolder {
    Museo title;
    ImageView cover;
    ImageView sponsor;
    ImageView download;
}
