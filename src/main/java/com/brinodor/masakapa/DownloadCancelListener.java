package com.brinodor.masakapa;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener {
    final BookDownloadClickListener downloadClick;

    DownloadCancelListener(BookDownloadClickListener downloadClick) {
        this.downloadClick = downloadClick;
    }

    /**
     * Cancelling the loading dialog makes the same three unregister calls as the download click.
     */
    public void onCancel(DialogInterface dialog) {
        downloadClick.adapter.menu.unregisterVersionReceiver();
        downloadClick.adapter.menu.unregisterCategoryReceiver();
        downloadClick.adapter.menu.unregisterBookReceiver();
    }
}
