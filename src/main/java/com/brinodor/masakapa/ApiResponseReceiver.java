/*
 * Handles the reply to the book download request. On code 200 it keeps the verification code and
 * starts the archive download. Otherwise it closes the loading dialog and shows the server
 * message, a parse error or a not-connected message through the menu's refreshTask.
 */
package com.brinodor.masakapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinodor.model.ApiResponse;
import com.brinodor.parser.ErrorResponseParser;

class ApiResponseReceiver extends BroadcastReceiver {
    final MainMenu menu;

    ApiResponseReceiver(MainMenu menu) {
        this.menu = menu;
    }

    public void onReceive(Context context, Intent intent) {
        byte[] response = intent.getByteArrayExtra("HTTP_RESPONSE");

        // Unregistered before any branch, so every outcome, including a parse exception, leaves
        // this receiver detached.
        menu.unregisterDownloadRequestReceiver();

        if (response != null && response.length > 0) {
            try {
                ErrorResponseParser parser = new ErrorResponseParser(response);
                ApiResponse resp = parser.parseError();

                if (resp.code == 200) {
                    // Kept until later: ZipImportTask passes it to confirmDownload once the archive
                    // is saved.
                    menu.verificationCode = resp.verificationCode;

                    // Clears any zip receiver left from an earlier attempt before downloadZip
                    // runs.
                    menu.unregisterZipReceiver();
                    menu.downloadZip(resp.url);
                } else {
                    if (menu.loadingDialog != null) {
                        if (menu.loadingDialog.isShowing()) {
                            menu.loadingDialog.dismiss();
                        }
                    }

                    menu.toastMessage = resp.message;
                    menu.runOnUiThread(menu.refreshTask);
                }
            } catch (Exception e) {
                // Covers a malformed body or a null result from parseError; the dialog is
                // dismissed only if it exists and is still showing.
                if (menu.loadingDialog != null) {
                    if (menu.loadingDialog.isShowing()) {
                        menu.loadingDialog.dismiss();
                    }
                }

                menu.toastMessage = menu.getString(R.string.parse_error);
                menu.runOnUiThread(menu.refreshTask);
            }
        } else {
            if (menu.loadingDialog != null) {
                if (menu.loadingDialog.isShowing()) {
                    menu.loadingDialog.dismiss();
                }
            }

            // A missing or empty body is treated as no connection rather than as a parse error.
            menu.toastMessage = menu.getString(R.string.not_connected);
            menu.runOnUiThread(menu.refreshTask);
        }
    }
}
