/*
 * Handles the notification button on Settings: it logs a click under the Settings category to
 * Analytics, then switches Settings to its notification tab.
 */
package com.brinodor.masakapa;

import android.view.View;

import com.brinodor.util.Analytics;

class NotificationButtonClick implements View.OnClickListener {
    final Settings settings;

    NotificationButtonClick(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        Analytics analytics = Analytics.getInstance();
        analytics.trackEvent(this.settings, "Settings", "Tombol_notifikasi", "clicked", 0L);
        this.settings.showNotificationTab();
    }
}
