/*
 * Share button listener for VideoDetail. It logs an analytics event with the video title, then
 * builds a text/plain ACTION_SEND intent whose subject is the tagged title and whose text adds the
 * stream's site URL and a hashtag, and opens it through a chooser.
 */
package com.brinodor.masakapa.video;

import android.content.Intent;
import android.view.View;

import com.brinodor.util.Analytics;

/**
 * Shares a short plain-text message with the stream's share URL through any ACTION_SEND app. Any
 * exception is swallowed.
 */
class DetailShareListener implements View.OnClickListener {
	final VideoDetail detail;

	DetailShareListener(VideoDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		try {
			// Tracking runs first, so an exception from the tracker skips the share as well.
			Analytics.getInstance().trackEvent(detail, "VOD_Detail", "Share_tips", detail.video.title, 0L);
			// siteUrl comes from the stream that DetailResponseReceiver selected.
			String tweet = "[video] " + detail.video.title + " via @example_recipes " + detail.stream.siteUrl + " #MasakApaVideo";

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "[video] " + detail.video.title);
			shareIntent.putExtra(Intent.EXTRA_TEXT, tweet);

			detail.startActivity(Intent.createChooser(shareIntent, "Share via"));
		} catch (Exception e) {
		}
	}
}
