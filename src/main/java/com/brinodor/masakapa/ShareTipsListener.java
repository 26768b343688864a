/*
 * Shares the current tip as plain text through the system chooser, with the tip's title as the
 * subject and the title plus its URL as the body.
 */
package com.brinodor.masakapa;

import android.content.Intent;
import android.view.View;

import com.brinodor.util.Analytics;

class ShareTipsListener implements View.OnClickListener {

	ShareTipsListener(DetailTips d) {
		detailTips = d;
	}

	@Override
	public void onClick(View view) {
		try {
			// Any exception thrown here, from the analytics call or a null tip through to starting
			// the chooser, is caught and ignored, so a share that fails gives the user no
			// feedback.
			Analytics.getInstance().trackEvent(detailTips, detailTips.screenName, "Share_tips", detailTips.tips.title, 0L);
			String message = "[Tips Masak Apa] " + detailTips.tips.title + " via @sampleapp " + detailTips.tips.url;
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[Tips Masak Apa] " + detailTips.tips.title);
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
			detailTips.startActivity(Intent.createChooser(sharingIntent, "Share via"));
		} catch (Exception ex) {
		}
	}

	final DetailTips detailTips;
}
