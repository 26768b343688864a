package com.brinodor.util;

import android.widget.ImageView;

/**
 * Pairs a URL with its target view. The view is matched by identity when requests are removed.
 */
class LoadRequest {
    final ImageLoader loader;
    public String url;
    public ImageView view;

    public LoadRequest(ImageLoader imageLoader, String url, ImageView imageView){
        this.loader = imageLoader;
        this.url = url;
        this.view = imageView;
    }
}
