package com.brinodor.masakapa;

import android.widget.ImageView;

import com.brinodor.custom.Museo;

/**
 * Per-row view references, kept in a row's tag by BookListAdapter to avoid repeated lookups.
 */
class BookViewHolder {
    Museo nameView;
    ImageView imageView;
    ImageView sponsorView;
    ImageView downloadView;
}
