/*
 * Final step of a book download. On the confirmation reply it closes the loading dialog and
 * reloads the book list whatever the result. It shows download completed only when the body is
 * exactly OK.
 */
package com.brinodor.masakapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadCompleteReceiver extends BroadcastReceiver {
    final MainMenu menu;

    DownloadCompleteReceiver(MainMenu menu) {
        this.menu = menu;
    }

    public void onReceive(Context context, Intent intent) {
        byte[] response = intent.getByteArrayExtra("HTTP_RESPONSE");

        menu.unregisterDownloadConfirmReceiver();

        if (menu.loadingDialog != null) {
            if (menu.loadingDialog.isShowing()) {
                menu.loadingDialog.dismiss();
            }
        }

        // Reloaded before the body is checked, so the list reflects stored books even when
        // confirmation fails.
        menu.loadBooks();
        menu.adapter.notifyDataSetChanged();

        if (response != null && response.length > 0) {
            // Decoded with the platform default charset; any other text, including OK with extra
            // whitespace, counts as not connected.
            String resp = new String(response);

            if (resp.equals("OK")) {
                menu.toastMessage = menu.getString(R.string.download_completed);
            } else {
                menu.toastMessage = menu.getString(R.string.not_connected);
            }
        } else {
            menu.toastMessage = menu.getString(R.string.not_connected);
        }

        menu.runOnUiThread(menu.refreshTask);
    }
}
