/*
 * Click handler that starts the Settings screen from the given Context. Unlike the other
 * navigation listeners, it finishes nothing and clears no search results, so the current screen
 * stays underneath.
 */
package com.brinodor.masakapa.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brinodor.masakapa.Settings;

public class NavSettingsListener implements View.OnClickListener {

	private Context context;

	public NavSettingsListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, Settings.class);
		context.startActivity(intent);
	}

}
