/*
 * Runnable that reads saveMessage only when it runs, so the value set just before it is scheduled
 * is the one shown.
 */
package com.brinodor.masakapa;

import android.widget.Toast;

class SearchToastRunnable implements Runnable {
    final DetailRecipesSearch search;

    SearchToastRunnable(DetailRecipesSearch search) {
        this.search = search;
    }

    @Override
    public void run() {
        // Shows saveMessage as a short toast.
        Toast.makeText(this.search, this.search.saveMessage, Toast.LENGTH_SHORT).show();
    }
}
