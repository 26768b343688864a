/*
 * Toggles the Settings quality panel between shown and gone, using the panel's current visibility
 * as the only state. Anything other than VISIBLE, including INVISIBLE, counts as closed, so a tap
 * on it shows the panel with the open arrow.
 */
package com.brinodor.masakapa;

import android.view.View;

class MoreToggleClick implements View.OnClickListener {
    final Settings settings;

    MoreToggleClick(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        // Each tap flips the quality panel and swaps its arrow icon to match.
        if (this.settings.qualityTabLayout.getVisibility() == View.VISIBLE) {
            this.settings.qualityImage.setImageResource(R.drawable.more);
            this.settings.qualityTabLayout.setVisibility(View.GONE);
        } else {
            this.settings.qualityImage.setImageResource(R.drawable.more_open);
            this.settings.qualityTabLayout.setVisibility(View.VISIBLE);
        }
    }
}
