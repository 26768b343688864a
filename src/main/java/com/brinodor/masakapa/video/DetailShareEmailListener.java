/*
 * Shares the current video through any app that accepts text/plain. It logs an analytics event,
 * builds an HTML body made of the synopsis, a link titled with the video name that points to
 * stream.siteUrl, and a closing line, then offers a chooser.
 */
package com.brinodor.masakapa.video;

import android.content.Intent;
import android.text.Html;
import android.view.View;

import com.brinodor.util.Analytics;

class DetailShareEmailListener implements View.OnClickListener {

	final VideoDetail detail;

	DetailShareEmailListener(VideoDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {

		// Any exception raised while tracking or sharing is caught and ignored, leaving the screen
		// unchanged.
		try {
			Analytics.getInstance().trackEvent(detail, "VOD_Detail", "Share_email_tips", detail.video.title, 0L);

			String emailContent = detail.video.synopsis + "<br /><a href=\"" + detail.stream.siteUrl + "\">" + detail.video.title
					+ "</a><br />Install aplikasi resep 'Masak Apa' untuk smartphone & tablet Anda di http://apps.example.";

			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[video] " + detail.video.title);
			// Html.fromHtml turns the markup into styled text, so the line breaks and the link are
			// sent as spans rather than as raw tags.
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(emailContent));
			detail.startActivity(Intent.createChooser(emailIntent, "Share via"));

		} catch (Exception e) {
		}
	}

}
