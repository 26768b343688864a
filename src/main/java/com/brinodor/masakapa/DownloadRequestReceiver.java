/*
 * Receives the reply to a GridRecipes download request as a byte array and decides what happens
 * next. A success reply hands the archive URL to downloadZip on the activity and leaves the
 * progress dialog open for that download. Every other outcome (an error code, a body the parser
 * rejects, or no body at all) closes the dialog and shows a toast through the activity's shared
 * message field and toastRunnable.
 */
package com.brinodor.masakapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinodor.model.ApiResponse;
import com.brinodor.parser.ErrorResponseParser;

class DownloadRequestReceiver extends BroadcastReceiver{
	final GridRecipes activity;
	
	DownloadRequestReceiver(GridRecipes activity){
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		byte[] response = intent.getByteArrayExtra("HTTP_RESPONSE");
		// unregisterDownloadRequestReceiver runs for every response, before the body is examined.
		activity.unregisterDownloadRequestReceiver();
		if (response != null && response.length > 0) {
			try {
				ErrorResponseParser parser = new ErrorResponseParser(response);
				ApiResponse apiResponse = parser.parseError();
				// On code 200 the verification code is kept before the archive is fetched. The
				// dialog is not dismissed in this branch.
				if (apiResponse.code == 200) {
					activity.verificationCode = apiResponse.verificationCode;
					// The zip receiver is unregistered before downloadZip runs.
					activity.unregisterZipReceiver();
					activity.downloadZip(apiResponse.url);
				} else {
					if (activity.pd != null && activity.pd.isShowing()) {
						activity.pd.dismiss();
					}
					activity.message = apiResponse.message;
					activity.runOnUiThread(activity.toastRunnable);
				}
			} catch (Exception e) {
				if (activity.pd != null && activity.pd.isShowing()) {
					activity.pd.dismiss();
				}
				activity.message = activity.getString(R.string.parse_error);
				activity.runOnUiThread(activity.toastRunnable);
			}
		} else {
			if (activity.pd != null && activity.pd.isShowing()) {
				activity.pd.dismiss();
			}
			activity.message = activity.getString(R.string.not_connected);
			activity.runOnUiThread(activity.toastRunnable);
		}
	}  
	
}
