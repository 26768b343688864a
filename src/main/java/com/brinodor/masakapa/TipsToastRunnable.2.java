package com.brinodor.masakapa;

import android.widget.Toast;

class TipsToastRunnable implements Runnable {
    final DetailTips tips;

    TipsToastRunnable(DetailTips tips) {
        this.tips = tips;
    }

    @Override
    public void run() {
        // Shows toastMessage as a short toast, since 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.tips, this.tips.toastMessage, 0).show();
    }
}
