/*
 * Starts a book download from the list's download button: logs the event, clears old receivers,
 * shows a cancelable loading dialog holding an ad banner, and runs AdFetchTask on a new thread,
 * which continues the request chain.
 */
package com.brinodor.masakapa;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;

import com.brinodor.model.Book;
import com.brinodor.util.Analytics;

class BookDownloadClickListener implements View.OnClickListener {
    final BookListAdapter adapter;
    final Book book;

    BookDownloadClickListener(BookListAdapter adapter, Book book) {
        this.adapter = adapter;
        this.book = book;
    }

    public void onClick(View v) {
        Analytics.getInstance().trackEvent(adapter.menu, "Edisi_Terbaru", "Download_edisi", book.title, 0L);

        // All three receivers are dropped so replies from an earlier, abandoned download cannot
        // act on this one.
        adapter.menu.unregisterDownloadRequestReceiver();
        adapter.menu.unregisterZipReceiver();
        adapter.menu.unregisterDownloadConfirmReceiver();

        adapter.menu.loadingDialog = new ProgressDialog(adapter.menu);

        View loaderView = adapter.menu.inflater.inflate(R.layout.loader, null);
        ImageView imgAd = (ImageView) loaderView.findViewById(R.id.img_banner);
        imgAd.setOnClickListener(new BannerClickListener(this));

        adapter.menu.loadingDialog.setOnCancelListener(new DownloadCancelListener(this));
        adapter.menu.loadingDialog.setCancelable(true);
        adapter.menu.loadingDialog.show();
        // The loader layout is set after show and replaces the dialog's default progress content.
        adapter.menu.loadingDialog.setContentView(loaderView);

        Thread t = new Thread(new AdFetchTask(this, imgAd));
        t.start();
    }
}
