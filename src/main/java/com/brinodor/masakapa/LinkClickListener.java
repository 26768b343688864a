/*
 * On click, opens the current banner's URL with an ACTION_VIEW intent. Nothing happens when no
 * banner info has loaded, and any failure parsing the URL or starting the activity is swallowed.
 */
package com.brinodor.masakapa;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class LinkClickListener implements View.OnClickListener{
	final GridRecipes activity;
	LinkClickListener(GridRecipes activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.content != null){
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.content.getUrl()));
				activity.startActivity(intent);
			} catch (Exception e) {
				
			}
		}
	}

}
