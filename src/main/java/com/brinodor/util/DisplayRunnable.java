/*
 * Puts a downloaded bitmap into its ImageView; it touches the view, so it must run on the UI
 * thread, and the loader thread posts it through runOnUiThread.
 */
package com.brinodor.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

class DisplayRunnable implements Runnable {
    final ImageLoader loader;
    Bitmap bitmap;
    ImageView view;

    public DisplayRunnable(ImageLoader imageLoader, Bitmap bitmap, ImageView imageView) {
        this.loader = imageLoader;
        this.bitmap = bitmap;
        this.view = imageView;
    }

    public void run() {
        // A null bitmap falls back to the loader's placeholder as it is when this runs.
        if(bitmap!=null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(loader.placeholderResId);
        }
    }
}
