/*
 * Click handler for the detail screen's image. It plays the video only when the stream already has
 * a non-empty URL; otherwise it shows the video_link_empty toast.
 */
package com.brinodor.masakapa.video;

import android.view.View;

import com.brinodor.masakapa.R;

class DetailPlayClickListener implements View.OnClickListener {

	final VideoDetail detail;

	DetailPlayClickListener(VideoDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {

		if (detail.stream.streamUrl == null || detail.stream.streamUrl.equals("")) {
			// The message id must be set before the runnable is posted, because showToastRunnable
			// reads messageResId when it runs.
			detail.messageResId = R.string.video_link_empty;
			detail.runOnUiThread(detail.showToastRunnable);
		} else {
			detail.playVideo();
		}
	}

}
