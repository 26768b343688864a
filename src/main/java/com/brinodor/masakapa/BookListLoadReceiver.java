/*
 * Handles the reply to the editions request. A good body records the update time, reloads books
 * and resets the gallery to its first item. An error flag, an empty body or a failed load leads to
 * a message, and the loading dialog is closed in every case.
 */
package com.brinodor.masakapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Same flow as NewRecipesReceiver, but it reloads the book list through loadBooks.
 */
class BookListLoadReceiver extends BroadcastReceiver {
    final MainMenu menu;

    BookListLoadReceiver(MainMenu menu) {
        this.menu = menu;
    }

    public void onReceive(Context context, Intent intent) {
        byte[] response = intent.getByteArrayExtra("HTTP_RESPONSE");
        boolean error = intent.getBooleanExtra("HTTP_ERROR_CODE", false);

        // Unregistered at once so each registration handles a single reply.
        menu.unregisterEditions();

        if (response != null && response.length > 0) {
            // The error flag is checked only when a body arrived; an empty body counts as no
            // connection even if the flag is set.
            if (error)   {
                menu.toastMessage = menu.getString(R.string.parse_error);
                menu.runOnUiThread(menu.refreshTask);
            } else {
                Calendar cal = Calendar.getInstance();
                menu.saveLastUpdate(cal.getTimeInMillis());

                if (!menu.loadBooks()) {
                    menu.toastMessage = menu.getString(R.string.not_found);
                    menu.runOnUiThread(menu.refreshTask);
                }

                // Runs even when loadBooks reports nothing found.
                menu.gallery.setSelection(0, true);
                menu.adapter.notifyDataSetChanged();
            }
        } else {
            menu.toastMessage = menu.getString(R.string.not_connected);
            menu.runOnUiThread(menu.refreshTask);
        }

        if (menu.loadingDialog != null) {
            if (menu.loadingDialog.isShowing()) {
                menu.loadingDialog.dismiss();
            }
        }
    }
}
