package com.brinodor.masakapa;

import android.view.View;

class TipsNextPageListener implements View.OnClickListener {
    final ListTips tips;
    
    TipsNextPageListener(final ListTips tips) {
        this.tips = tips;
    }
    
    @Override
    public void onClick(View arg0) {
        if (tips.page < tips.totalPages) {
            tips.showNextPage();
        }
    }
}
