/*
 * Receives the zip download response for GridRecipes and unregisters the zip receiver. Non-empty
 * bytes go to ZipExtractSaveTask on a new thread, keeping the unpacking and database writes off
 * the receiving thread. An empty or missing response only dismisses pd and shows no message.
 */
package com.brinodor.masakapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ZipResponseReceiver extends BroadcastReceiver{
	final GridRecipes activity;
	
	ZipResponseReceiver(GridRecipes activity){
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		byte[] response = intent.getByteArrayExtra("HTTP_RESPONSE");
		activity.unregisterZipReceiver();
		if (response != null && response.length > 0){
			ZipExtractSaveTask extractSave = new ZipExtractSaveTask(this, response);
			Thread thread = new Thread(extractSave);
			thread.start();
		} else {
			if (activity.pd != null && activity.pd.isShowing()) {
				activity.pd.dismiss();
			}
		}
		
	} 
	
}
