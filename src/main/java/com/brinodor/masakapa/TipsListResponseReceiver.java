/*
 * Handles the tips list reply for ListTips and unregisters itself through the activity before
 * reading the reply. A body without HTTP_ERROR_CODE saves the update time and reloads the current
 * page with loadTips. A flagged body, an empty load or a missing body puts a string resource into
 * notConnectedString and posts toastRunnable on the UI thread. The progress dialog is closed on
 * every path.
 */
package com.brinodor.masakapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

class TipsListResponseReceiver extends BroadcastReceiver {
    final ListTips tips;
    
    TipsListResponseReceiver(final ListTips tips) {
        this.tips = tips;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        byte[] response = intent.getByteArrayExtra("HTTP_RESPONSE");
        boolean isError = intent.getBooleanExtra("HTTP_ERROR_CODE", false);
        tips.unregisterNetworkReceiver();
        if (response != null && response.length > 0) {
            if (isError) {
                tips.notConnectedString = R.string.parse_error;
                tips.runOnUiThread(tips.toastRunnable);
            } else {
                Calendar now = Calendar.getInstance();
                tips.saveUpdateTime(now.getTimeInMillis());
                // tips.page picks which page is reloaded, and a false result only adds a toast;
                // the gallery is still reset below.
                if (!tips.loadTips(tips.page)) {
                    tips.notConnectedString = R.string.not_found;
                    tips.runOnUiThread(tips.toastRunnable);
                }
                tips.gallery.setSelection(0, true);
                tips.adapter.notifyDataSetChanged();
            }
        } else {
            tips.notConnectedString = R.string.not_connected;
            tips.runOnUiThread(tips.toastRunnable);
        }
        if (tips.progressDialog != null && tips.progressDialog.isShowing()) {
            tips.progressDialog.dismiss();
        }
    }
}
