/*
 * Forwards each tap to Settings.saveQuality with the fixed value 2; SettingsOptionOneClick does
 * the same with 1.
 */
package com.brinodor.masakapa;

import android.view.View;

class SettingsOptionTwoClick implements View.OnClickListener {
    final Settings settings;

    SettingsOptionTwoClick(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        this.settings.saveQuality(2);
    }
}
