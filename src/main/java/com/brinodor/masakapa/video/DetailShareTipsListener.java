package com.brinodor.masakapa.video;

import android.content.Intent;
import android.view.View;

import com.brinodor.util.Analytics;

/**
 * Shares a short plain-text message with the stream's share URL through any ACTION_SEND app. Any
 * exception is swallowed.
 */
class DetailShareTipsListener implements View.OnClickListener {
	final VideoDetail detail;

	DetailShareTipsListener(VideoDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		try {
			Analytics.getInstance().trackEvent(detail, "VOD_Detail", "Share_tips", detail.video.name, 0L);
			// shareUrl comes from the stream that DetailResponseReceiver selected.
			String tweet = "[video] " + detail.video.name + " via @example_recipes " + detail.stream.shareUrl + " #MasakApaVideo";

			Intent Email = new Intent(Intent.ACTION_SEND);
			Email.setType("text/plain");
			Email.putExtra(Intent.EXTRA_SUBJECT, "[video] " + detail.video.name);
			Email.putExtra(Intent.EXTRA_TEXT, tweet);

			detail.startActivity(Intent.createChooser(Email, "Share via"));
		} catch (Exception e) {
		}
	}
}
