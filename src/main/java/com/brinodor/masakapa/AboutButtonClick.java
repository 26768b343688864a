/*
 * Handles the About button on the Settings screen: it logs a click event to Analytics under the
 * Settings category, then asks Settings to switch to its about tab.
 */
package com.brinodor.masakapa;

import android.view.View;

import com.brinodor.util.Analytics;

class AboutButtonClick implements View.OnClickListener {
    final Settings settings;

    AboutButtonClick(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        Analytics.getInstance().trackEvent(this.settings, "Settings", "Tombol_about", "clicked", 0L);
        this.settings.showAboutTab();
    }
}
