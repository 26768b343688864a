/*
 * Click handler that finishes the given activity and opens VideoList with no extras. Because there
 * is no last_position extra, the list restores at row 0. It then clears the results of
 * ListSearchOnline and ListSearchTips.
 */
package com.brinodor.masakapa.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brinodor.masakapa.ListSearchOnline;
import com.brinodor.masakapa.ListSearchTips;
import com.brinodor.masakapa.video.VideoList;

public class NavVideoListListener implements View.OnClickListener {

	private Activity activity;

	public NavVideoListListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();

		Intent intent = new Intent(activity, VideoList.class);
		activity.startActivity(intent);

		ListSearchOnline.clearResults();
		ListSearchTips.clearResults();
	}
}
