/*
 * Handles the broadcast that carries a video-list HTTP response: it parses the bytes, merges the
 * results into the list and refreshes the UI, or shows an error toast. It relies on the static
 * paging state in VideoList, so pageNumber must already name the page that was requested. The
 * loading dialog is dismissed on every path.
 */
package com.brinodor.masakapa.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinodor.masakapa.R;
import com.brinodor.parser.VideoListParser;

import java.util.ArrayList;

class ResponseReceiver extends BroadcastReceiver {
    final VideoList videoList;

    ResponseReceiver(VideoList videoList) {
        this.videoList = videoList;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        byte[] responseData = intent.getByteArrayExtra("HTTP_RESPONSE");
        // Loading state is cleared and this receiver is unregistered before any parsing, so each
        // registration handles exactly one broadcast, even a failed one.
        VideoList.loadingMore = false;
        videoList.unregisterResponseReceiver();
        if (responseData != null && responseData.length > 0) {
            try {
                VideoListParser parser = new VideoListParser(responseData);
                VideoList.pageCount = parser.parseTotalPage();
                // Page 1 means a fresh load, so both the full list and the shown list are emptied
                // before appending.
                if (VideoList.pageNumber==1) {
                    VideoList.allVideos.clear();
                    videoList.videos.clear();
                }
                ArrayList items = parser.parseVideos();
                // The footer is removed and re-added around the append, so it stays the last
                // entry.
                videoList.removeLoadingFooter();
                videoList.appendVideos(items, true);
                videoList.addLoadingFooter();
                videoList.runOnUiThread(new RefreshRunnable(this));
            } catch (Exception e) {
                // Rolls the page back so the failed page is not counted: 3 becomes 2, but 1 stays
                // 1.
                if (VideoList.pageNumber > 1) --VideoList.pageNumber;
                videoList.messageResId = R.string.parse_error;
                videoList.runOnUiThread(videoList.showToastRunnable);
            }
        } else {
            if (VideoList.pageNumber > 1) --VideoList.pageNumber;
            videoList.messageResId = R.string.not_connected;
            videoList.runOnUiThread(videoList.showToastRunnable);
        }

        if (videoList.loadingDialog != null && videoList.loadingDialog.isShowing()) {
            videoList.loadingDialog.dismiss();
        }
    }
}
