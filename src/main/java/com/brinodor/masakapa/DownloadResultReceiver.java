/*
 * Handles the broadcast carrying the download-confirmation reply for GridRecipes. It calls
 * unregisterDownloadConfirmReceiver, dismisses pd if it is showing, picks a status message and
 * posts it as a toast.
 */
package com.brinodor.masakapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class DownloadResultReceiver extends BroadcastReceiver {
	final GridRecipes activity;
	DownloadResultReceiver(GridRecipes activity){
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		byte[] response = intent.getByteArrayExtra("HTTP_RESPONSE");
		activity.unregisterDownloadConfirmReceiver();
	
		if (activity.pd != null && activity.pd.isShowing()) {
			activity.pd.dismiss();
		}
		
		// Only the exact body "OK" counts as completed, and any other non-empty body is reported
		// as not connected; both cases hide the download button. An empty or missing body leaves
		// the button visible.
		if (response != null && response.length > 0) {
			String stringResponse = new String(response);
			if (stringResponse.equals("OK")) {
				activity.message = activity.getString(R.string.download_completed);
			} else {
				activity.message = activity.getString(R.string.not_connected);
			}
			activity.downloadButton.setVisibility(View.GONE);
		} else {
			activity.message = activity.getString(R.string.not_connected);
		}
		
		activity.runOnUiThread(activity.toastRunnable);
		
	} 

}
