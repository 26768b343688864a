/*
 * Receives the downloaded archive bytes, detaches itself, and hands a non-empty body to
 * ZipImportTask on a new thread, keeping unzipping and database writes off the main thread. An
 * empty reply only closes the loading dialog, with no message.
 */
package com.brinodor.masakapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ZipReceiver extends BroadcastReceiver {
    final MainMenu menu;

    ZipReceiver(MainMenu menu) {
        this.menu = menu;
    }

    public void onReceive(Context context, Intent intent) {
        byte[] response = intent.getByteArrayExtra("HTTP_RESPONSE");

        menu.unregisterZipReceiver();

        if (response != null && response.length > 0) {
            Thread thread = new Thread(new ZipImportTask(this, response));
            thread.start();
        } else {
            if (menu.loadingDialog != null) {
                if (menu.loadingDialog.isShowing()) {
                    menu.loadingDialog.dismiss();
                }
            }
        }
    }
}
