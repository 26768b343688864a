/*
 * Click handler that works like NavMainMenuListener but sends "10" as the "mode" extra. It
 * finishes the given activity, starts MainMenu, and then clears the results of ListSearchOnline
 * and ListSearchTips.
 */
package com.brinodor.masakapa.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brinodor.masakapa.ListSearchOnline;
import com.brinodor.masakapa.ListSearchTips;
import com.brinodor.masakapa.MainMenu;

public class NavMainMenuTenListener implements View.OnClickListener {

	private Activity activity;

	public NavMainMenuTenListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.finish();

		Intent i = new Intent(activity, MainMenu.class);
		i.putExtra("mode", "10");
		activity.startActivity(i);

		ListSearchOnline.clearResults();
		ListSearchTips.clearResults();
	}

}
