/*
 * Shows a short toast for either ListTips or DetailTips. Each constructor sets exactly one of the
 * two fields and nulls the other, and run uses detailTips being non-null to choose the message.
 */
package com.brinodor.masakapa;

import android.widget.Toast;

class TipsToastRunnable implements Runnable {
    final ListTips tips;
    final DetailTips detailTips;
    
    TipsToastRunnable(final ListTips tips) {
        this.tips = tips;
        this.detailTips = null;
    }

    TipsToastRunnable(DetailTips tips) {
        this.tips = null;
        this.detailTips = tips;
    }
    
    @Override
    public void run() {
        if (detailTips != null) {
            // Shows messageId as a short toast.
            Toast.makeText(this.detailTips, this.detailTips.messageId, Toast.LENGTH_SHORT).show();
            return;
        }
        // The ListTips case always shows notConnectedString.
        Toast.makeText(tips, tips.notConnectedString, Toast.LENGTH_SHORT).show();
    }
}
