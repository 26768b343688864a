/*
 * When the dialog this listens to is cancelled, it ends a download flow by unregistering the
 * download-request, zip and download-confirm receivers on GridRecipes.
 */
package com.brinodor.masakapa;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
	final GridRecipes activity;
	CancelDialogListener(GridRecipes activity){
		super();
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.unregisterDownloadRequestReceiver();
		activity.unregisterZipReceiver();
		activity.unregisterDownloadConfirmReceiver();
	} 

}
