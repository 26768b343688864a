/*
 * Handles one reply from a queue of update checks in menu.pendingRequests. When the reply reports
 * changes, the head entry decides which notice badge to show. The head is then removed and the
 * next request starts. Once the queue is empty, the dialog closes and mode "10" reloads saved
 * recipes.
 */
package com.brinodor.masakapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.Calendar;

class UpdateNotifyReceiver extends BroadcastReceiver {
    final MainMenu menu;

    UpdateNotifyReceiver(MainMenu menu) {
        this.menu = menu;
    }

    public void onReceive(Context context, Intent intent) {
        byte[] response = intent.getByteArrayExtra("HTTP_RESPONSE");
        boolean error = intent.getBooleanExtra("HTTP_ERROR_CODE", false);
        // When the modified extra is true no badge or notice is shown; only false, or a missing
        // extra, triggers one.
        boolean alreadyCached = intent.getBooleanExtra("modified", false);

        menu.unregisterDetail();

        if (response != null && response.length > 0) {
            if (error) {
                menu.toastMessage = menu.getString(R.string.parse_error);
                menu.runOnUiThread(menu.refreshTask);
            } else {
                Calendar cal = Calendar.getInstance();
                menu.saveLastUpdate(cal.getTimeInMillis());

                if (!alreadyCached) {
                    // Head value "9" picks the catalog badge, "10" the new-recipes badge, and
                    // anything else the more badge; the static flags record the choice beyond this
                    // menu instance.
                    if (((String) menu.pendingRequests.get(0)).equals("9")) {
                        MainMenu.notifyCatalogVisible = true;
                        menu.notifyCatalog.setVisibility(View.VISIBLE);
                        menu.toastMessage = menu.getString(R.string.notify_new_edition);
                    } else if (((String) menu.pendingRequests.get(0)).equals("10")) {
                        MainMenu.notifyNewVisible = true;
                        menu.notifyNew.setVisibility(View.VISIBLE);
                        menu.toastMessage = menu.getString(R.string.notify_new_recipes);
                    } else {
                        MainMenu.notifyMoreVisible = true;
                        menu.notifyMore.setVisibility(View.VISIBLE);
                        menu.toastMessage = menu.getString(R.string.notify_new_tips);
                    }

                    menu.runOnUiThread(menu.refreshTask);
                }
            }
        } else {
            menu.toastMessage = menu.getString(R.string.not_connected);
            menu.runOnUiThread(menu.refreshTask);
        }

        // Removed on every path, including errors and empty bodies, so each reply advances the
        // queue by one.
        menu.pendingRequests.remove(0);

        if (menu.pendingRequests.size() > 0) {
            menu.loadPendingRequest();
        } else {
            if (menu.loadingDialog != null) {
                if (menu.loadingDialog.isShowing()) {
                    menu.loadingDialog.dismiss();
                }
            }

            if (menu.mode.equals("10")) {
                menu.loadSavedRecipes();
                menu.adapter.notifyDataSetChanged();
            }
        }
    }
}
