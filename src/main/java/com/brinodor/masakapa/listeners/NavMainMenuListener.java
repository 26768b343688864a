/*
 * Click handler that leaves the given activity for MainMenu. It finishes the current screen,
 * starts MainMenu with the string extra "mode" set to "2", and then calls clearResults on
 * ListSearchOnline and ListSearchTips.
 */
package com.brinodor.masakapa.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brinodor.masakapa.ListSearchOnline;
import com.brinodor.masakapa.ListSearchTips;
import com.brinodor.masakapa.MainMenu;

public class NavMainMenuListener implements View.OnClickListener {

	private Activity activity;

	public NavMainMenuListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.finish();

		Intent i = new Intent(activity, MainMenu.class);
		i.putExtra("mode", "2");
		activity.startActivity(i);

		ListSearchOnline.clearResults();
		ListSearchTips.clearResults();
	}

}
