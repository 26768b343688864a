/*
 * Dialog button handler for MainMenu. It builds an ACTION_VIEW intent from menu.updateUrl, so that
 * field must be set before the button is pressed; Uri.parse throws on null.
 */
package com.brinodor.masakapa;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateClickListener implements DialogInterface.OnClickListener {
    final MainMenu menu;

    UpdateClickListener(MainMenu menu) {
        this.menu = menu;
    }

    /**
     * Opens the update URL that VersionCheckReceiver stored, then drops dialog 5.
     */
    public void onClick(DialogInterface dialog, int id) {
        menu.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(menu.updateUrl)));
        menu.removeDialog(5);
    }
}
