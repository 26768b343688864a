/*
 * Cancelling the loading dialog detaches the download request, zip and confirmation receivers that
 * the download chain uses.
 */
package com.brinodor.masakapa;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener {
    final BookDownloadClickListener downloadClick;

    DownloadCancelListener(BookDownloadClickListener downloadClick) {
        this.downloadClick = downloadClick;
    }

    public void onCancel(DialogInterface dialog) {
        downloadClick.adapter.menu.unregisterDownloadRequestReceiver();
        downloadClick.adapter.menu.unregisterZipReceiver();
        downloadClick.adapter.menu.unregisterDownloadConfirmReceiver();
    }
}
