package com.brinodor.masakapa;

import android.widget.Toast;

class TipsToastRunnable implements Runnable {
    final ListTips tips;
    
    TipsToastRunnable(final ListTips tips) {
        this.tips = tips;
    }
    
    @Override
    public void run() {
        Toast.makeText(tips, tips.notConnectedString, Toast.LENGTH_SHORT).show();
    }
}
