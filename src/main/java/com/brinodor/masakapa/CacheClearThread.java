/*
 * Runs off the UI thread to clear the shared image loader's queue, memory cache and disk cache. It
 * then deletes the files inside the app cache directory and finally dismisses the Settings
 * progress dialog.
 */
package com.brinodor.masakapa;

import java.io.File;

class CacheClearThread extends Thread {
    final Settings settings;

    CacheClearThread(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        Splash.initImageLoader(this.settings);
        Splash.imageLoader.clearQueue();
        Splash.imageLoader.clearMemoryCache();
        Splash.imageLoader.clearDiskCache();
        File path = settings.getCacheDir();
        if (path != null && path.isDirectory()) {
            try {
                // Only the files inside each direct child of the cache directory are deleted, and
                // the children themselves stay. Any exception here, including a null listing, is
                // caught, so the dialog below is still dismissed.
                File[] children = path.listFiles();
                int size = children.length;
                if (size > 0) {
                    for (int a = 0; a < size; a++) {
                        File subchild = children[a];
                        File[] subfiles = subchild.listFiles();
                        // A plain file lists as null and has nothing inside to delete.
                        for (int b = 0; subfiles != null && b < subfiles.length; b++) {
                            subfiles[b].delete();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        this.settings.progressDialog.dismiss();
    }
}
