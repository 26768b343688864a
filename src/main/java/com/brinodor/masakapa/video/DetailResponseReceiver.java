/*
 * Handles the reply to the detail screen's stream request. It parses the response bytes into the
 * stream chosen for the saved quality, or shows a parse or connection toast, then closes the
 * loading dialog and unregisters itself, so each registration handles a single reply.
 */
package com.brinodor.masakapa.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinodor.masakapa.R;
import com.brinodor.parser.VideoStreamParser;

class DetailResponseReceiver extends BroadcastReceiver {

	final VideoDetail detail;

	DetailResponseReceiver(VideoDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		byte[] bytes = intent.getByteArrayExtra("HTTP_RESPONSE");
		// streamAwaited is cleared on every reply, including failed ones, so that a later onPause
		// does not mark the stream as lost and request it again.
		detail.streamAwaited = false;

		if (bytes != null && bytes.length > 0) {
			try {
				VideoStreamParser streamParser = new VideoStreamParser(bytes);
				// The quality setting falls back to 1 when it was never saved, and only the "hls"
				// format is asked for. If parsing throws, the previous stream is kept.
				detail.stream = streamParser.selectStream(detail.preferences.getInt("quality", 1), "hls");
			} catch (Exception e) {
				detail.messageResId = R.string.parse_error;
				detail.runOnUiThread(detail.showToastRunnable);
			}
		} else {
			detail.messageResId = R.string.not_connected;
			detail.runOnUiThread(detail.showToastRunnable);
		}

		if (detail.loadingDialog != null && detail.loadingDialog.isShowing()) {
			detail.loadingDialog.dismiss();
		}

		detail.unregisterResponseReceiver();
	}
}
