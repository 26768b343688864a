/*
 * Forwards each tap to Settings.saveQuality with the fixed value 1; SettingsOptionTwoClick does
 * the same with 2.
 */
package com.brinodor.masakapa;

import android.view.View;

class SettingsOptionOneClick implements View.OnClickListener {
    final Settings settings;

    SettingsOptionOneClick(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        this.settings.saveQuality(1);
    }
}
