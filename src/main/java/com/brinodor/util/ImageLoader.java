/*
 * Shows remote images in ImageViews using a small in-memory map, a disk cache directory and one
 * background loader thread. display() sets the placeholder, then either applies a cached bitmap or
 * queues a request. The thread pops requests, downloads them into cacheDir and stores them through
 * cacheBitmap. It posts a bitmap back only if the view's tag still equals that URL.
 */
package com.brinodor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.brinodor.masakapa.R;

import java.io.File;
import java.util.HashMap;

public class ImageLoader {
    // Shared by the UI thread and the loader thread, so it is used only in synchronized methods.
    private HashMap memoryCache = new HashMap();
    File cacheDir;
    int placeholderResId = R.drawable.default_icon;
    LoadRequestQueue queue = new LoadRequestQueue(this);
    LoaderThread loaderThread = new LoaderThread(this);
    /**
     * The loader thread reads this at download time, so every download uses the value from the
     * latest display() call.
     */
    boolean scaleToFit;

    public ImageLoader(Context context){
        // Downloads run one step below normal thread priority.
        loaderThread.setPriority(Thread.NORM_PRIORITY-1);

        // Find the dir to save cached images
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(
                    ), "masakapa");
        } else {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    synchronized void cacheBitmap(String url, Bitmap bitmap) {
        // The whole map is cleared once it holds more than 10 entries, so at most 11 bitmaps stay
        // in memory; the 12th put empties it first.
        if (memoryCache.size() > 10) {
            clearMemoryCache();
        }
        memoryCache.put(url, bitmap);
    }

    private void enqueue(String url, ImageView view) {
        queue.removeRequests(view);

        LoadRequest loadRequest = new LoadRequest(this, url, view);
        synchronized (queue.requests) {
            queue.requests.push(loadRequest);
            // notifyAll under the same lock wakes the loader thread waiting on these requests.
            queue.requests.notifyAll();
        }

        // A Thread can be started only once, so the NEW check starts it on the first request and
        // never again, even after stopLoader().
        if (loaderThread.getState() == Thread.State.NEW) {
            loaderThread.start();
        }
    }

    public void stopLoader() {
        loaderThread.interrupt();
    }

    public void startLoading() {
        if (loaderThread.getState() == Thread.State.NEW) {
            loaderThread.start();
        }
    }

    public void setPlaceholder(int resourceId) {
        placeholderResId = resourceId;
    }

    public synchronized void display(String url, ImageView view, boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
        view.setImageResource(placeholderResId);
        // A null or empty URL leaves just the placeholder and queues nothing.
        if (url==null || url.equals("")) {
            return;
        }

        if(memoryCache.containsKey(url)) {
            // Get bitmap from cache
            view.setImageBitmap((Bitmap)memoryCache.get(url));
        } else {
            enqueue(url, view);
            view.setImageResource(placeholderResId);
        }
    }

    public synchronized void clearMemoryCache() {
        memoryCache.clear();
    }

    public void clearDiskCache() {
        try {
            File[] files=cacheDir.listFiles();
            // A null from listFiles() throws inside the try and is ignored. Only files directly in
            // cacheDir are deleted.
            for(File f:files) {
                f.delete();
            }
        } catch (Exception e) {
        }
    }

    public void clearQueue() {
        queue.requests.clear();
    }
}
