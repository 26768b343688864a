/*
 * Shows ListSearchTips.toastMessage as a short toast, reading the message at run time rather than
 * construction time.
 */
package com.brinodor.masakapa;

import android.widget.Toast;

class ListSearchTipsToastRunnable implements Runnable {
    final ListSearchTips tips;
    
    ListSearchTipsToastRunnable(final ListSearchTips tips) {
        this.tips = tips;
    }
    
    @Override
    public void run() {
        Toast.makeText(tips, tips.toastMessage, Toast.LENGTH_SHORT).show();
    }
}
