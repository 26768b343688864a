/*
 * Runs on the UI thread after new videos are appended, making the adapter redraw and refreshing
 * the empty view.
 */
package com.brinodor.masakapa.video;

class RefreshRunnable implements Runnable {
    final ResponseReceiver receiver;

    RefreshRunnable(ResponseReceiver responseReceiver) {
        this.receiver = responseReceiver;
    }

    @Override
    public void run() {
        receiver.videoList.adapter.notifyDataSetChanged();
        receiver.videoList.updateEmptyView();
    }
}
