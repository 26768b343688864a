/*
 * Opens the current ad's link in a viewer activity when the banner inside the loading dialog is
 * tapped; nothing happens before ad data has loaded.
 */
package com.brinodor.masakapa;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class BannerClickListener implements View.OnClickListener {
    final BookDownloadClickListener downloadClick;

    BannerClickListener(BookDownloadClickListener downloadClick) {
        this.downloadClick = downloadClick;
    }

    public void onClick(View v) {
        if (downloadClick.adapter.menu.dataHelper != null) {
            try {
                // A bad or missing link makes parsing or starting the activity throw, and that
                // error is ignored.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadClick.adapter.menu.dataHelper.getUrl()));
                downloadClick.adapter.menu.startActivity(intent);
            } catch (Exception e) {}
        }
    }
}
