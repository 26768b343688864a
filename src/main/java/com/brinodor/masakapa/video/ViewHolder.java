/*
 * Holds one row's child views so a recycled row skips the lookups; video rows and the footer share
 * it.
 */
package com.brinodor.masakapa.video;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brinodor.custom.Museo;

class ViewHolder {
    LinearLayout itemLayout;
    LinearLayout loadLayout;
    Museo nameView;
    ImageView imageView;
    ProgressBar progressBar;
}
