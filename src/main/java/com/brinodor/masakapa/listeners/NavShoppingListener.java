/*
 * Click handler that finishes the given activity and starts ListShopping with no extras. Once the
 * new screen has been started, it calls clearResults on ListSearchOnline and ListSearchTips.
 */
package com.brinodor.masakapa.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brinodor.masakapa.ListSearchOnline;
import com.brinodor.masakapa.ListSearchTips;
import com.brinodor.masakapa.ListShopping;

public class NavShoppingListener implements View.OnClickListener {

	private Activity activity;

	public NavShoppingListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.finish();

		Intent i = new Intent(activity, ListShopping.class);
		activity.startActivity(i);

		ListSearchOnline.clearResults();
		ListSearchTips.clearResults();
	}

}
