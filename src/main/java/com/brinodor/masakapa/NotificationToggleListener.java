/*
 * Keeps one boolean preference in step with a toggle. Each change is logged to Analytics, then
 * written into Settings.preferences under the key given at construction.
 */
package com.brinodor.masakapa;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.brinodor.util.Analytics;

class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final Settings settings;

    /**
     * The same key names the preference and forms the event label; for example, key "k" checked
     * gives the label "k/on".
     */
    private String preferenceKey;

    public NotificationToggleListener(Settings settings, String key) {
        this.settings = settings;
        this.preferenceKey = key;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Analytics analytics = Analytics.getInstance();
        analytics.trackEvent(this.settings, "Settings", "Notifikasi",

                this.preferenceKey+"/"+(isChecked ? "on" : "off"), 0L);
        SharedPreferences.Editor editor = this.settings.preferences.edit();
        editor.putBoolean(this.preferenceKey, isChecked);
        editor.commit();
    }
}
