/*
 * Handles the broadcast that carries MainMenu's refreshed recipe list. It unregisters itself
 * through MainMenu first, then reads the HTTP_RESPONSE body and the HTTP_ERROR_CODE flag. A body
 * without the flag stores the update time, reloads the saved recipes and resets the gallery. Every
 * failure sets toastMessage and posts refreshTask on the UI thread.
 */
package com.brinodor.masakapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Handles the saved-recipes refresh reply, then moves the gallery to the first item.
 */
class NewRecipesReceiver extends BroadcastReceiver {
    final MainMenu menu;

    NewRecipesReceiver(MainMenu menu) {
        this.menu = menu;
    }

    public void onReceive(Context context, Intent intent) {
        byte[] response = intent.getByteArrayExtra("HTTP_RESPONSE");
        // Defaults to false, so a missing extra is treated as success.
        boolean error = intent.getBooleanExtra("HTTP_ERROR_CODE", false);

        // Called before any branch, so it runs even when the body is missing.
        menu.unregisterNewRecipes();

        // The error flag matters only when a body arrived. An empty body is always reported as not
        // connected.
        if (response != null && response.length > 0) {
            if (error) {
                menu.toastMessage = menu.getString(R.string.parse_error);
                menu.runOnUiThread(menu.refreshTask);
            } else {
                Calendar cal = Calendar.getInstance();
                // The update time is saved before loading, even if loadSavedRecipes then finds
                // nothing.
                menu.saveLastUpdate(cal.getTimeInMillis());

                if (!menu.loadSavedRecipes()) {
                    menu.toastMessage = menu.getString(R.string.not_found);
                    menu.runOnUiThread(menu.refreshTask);
                }

                // The gallery is reset and the adapter notified even when loadSavedRecipes
                // returned false.
                menu.gallery.setSelection(0, true);
                menu.adapter.notifyDataSetChanged();
            }
        } else {
            menu.toastMessage = menu.getString(R.string.not_connected);
            menu.runOnUiThread(menu.refreshTask);
        }

        // Closed on every path, after any toast is queued.
        if (menu.loadingDialog != null) {
            if (menu.loadingDialog.isShowing()) {
                menu.loadingDialog.dismiss();
            }
        }
    }
}
