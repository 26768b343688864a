package com.brinodor.masakapa;

import android.widget.Toast;

class SearchToastRunnable implements Runnable {
    final DetailRecipesSearch search;

    SearchToastRunnable(DetailRecipesSearch search) {
        this.search = search;
    }

    @Override
    public void run() {
        // Shows saveMessage as a short toast, since 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.search, this.search.saveMessage, 0).show();
    }
}
