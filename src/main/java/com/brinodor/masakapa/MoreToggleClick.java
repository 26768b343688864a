package com.brinodor.masakapa;

import android.view.View;

class MoreToggleClick implements View.OnClickListener {
    final Settings settings;

    MoreToggleClick(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        // 0 is View.VISIBLE and 8 is View.GONE. Each tap flips the quality panel and swaps its
        // arrow icon to match.
        if (this.settings.qualityTabLayout.getVisibility() == 0) {
            this.settings.qualityImage.setImageResource(R.drawable.more);
            this.settings.qualityTabLayout.setVisibility(8);
        } else {
            this.settings.qualityImage.setImageResource(R.drawable.more_open);
            this.settings.qualityTabLayout.setVisibility(0);
        }
    }
}
