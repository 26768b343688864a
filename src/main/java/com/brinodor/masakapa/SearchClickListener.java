/*
 * Opens ListSearchOnline carrying the menu's current mode, then finishes the menu so it leaves the
 * back stack.
 */
package com.brinodor.masakapa;

import android.content.Intent;
import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final MainMenu menu;

    SearchClickListener(MainMenu menu) {
        this.menu = menu;
    }

    public void onClick(View v) {
        Intent intent = new Intent(menu, ListSearchOnline.class);
        intent.putExtra("mode", menu.mode);
        menu.
                startActivity(intent);
        menu.finish();
    }
}
