/*
 * Clear-cache button handler: it logs a click to Analytics, then shows Settings dialog 1, which
 * the two dialog button listeners remove again.
 */
package com.brinodor.masakapa;

import android.view.View;

import com.brinodor.util.Analytics;

class SettingsClearCacheClick implements View.OnClickListener {
    final Settings settings;

    SettingsClearCacheClick(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        Analytics analytics = Analytics.getInstance();
        analytics.trackEvent(this.settings, "Settings", "Hapus_image_cache", "clicked", 0L);
        this.settings.showDialog(1);
    }
}
