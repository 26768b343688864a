package com.brinodor.masakapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinodor.model.ApiResponse;
import com.brinodor.parser.ErrorResponseParser;

class SearchResponseReceiver extends BroadcastReceiver{
	final GridRecipes activity;
	
	SearchResponseReceiver(GridRecipes activity){
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		byte[] response = intent.getByteArrayExtra("HTTP_RESPONSE");
		// stopLoading runs for every response, before the body is examined.
		activity.stopLoading();
		if (response != null && response.length > 0) {
			try {
				ErrorResponseParser parser = new ErrorResponseParser(response);
				ApiResponse apiResponse = parser.parseError();
				// On code 200 the book id is stored before the recipes in the body are shown. The
				// dialog is not dismissed in this branch.
				if (apiResponse.code == 200) {
					activity.bookId = apiResponse.bookId;
					activity.startLoading();
					activity.showRecipes(apiResponse.body);
				} else {
					if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
						activity.progressDialog.dismiss();
					}
					activity.statusMessage = apiResponse.message;
					activity.runOnUiThread(activity.showMessageRunnable);
				}
			} catch (Exception e) {
				if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				activity.statusMessage = activity.getString(R.string.parse_error);
				activity.runOnUiThread(activity.showMessageRunnable);
			}
		} else {
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			activity.statusMessage = activity.getString(R.string.not_connected);
			activity.runOnUiThread(activity.showMessageRunnable);
		}
	}  
	
}
