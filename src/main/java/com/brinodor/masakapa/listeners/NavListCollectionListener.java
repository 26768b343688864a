/*
 * Click handler that leaves the given activity for ListCollection. It finishes the current screen,
 * starts ListCollection with the string extra "mode" set to "7", and then calls clearResults on
 * ListSearchOnline and ListSearchTips.
 */
package com.brinodor.masakapa.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brinodor.masakapa.ListCollection;
import com.brinodor.masakapa.ListSearchOnline;
import com.brinodor.masakapa.ListSearchTips;

public class NavListCollectionListener implements View.OnClickListener {

	private Activity activity;

	public NavListCollectionListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.finish();

		Intent i = new Intent(activity, ListCollection.class);
		i.putExtra("mode", "7");
		activity.startActivity(i);

		ListSearchOnline.clearResults();
		ListSearchTips.clearResults();
	}

}
