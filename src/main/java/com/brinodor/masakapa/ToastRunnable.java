/*
 * Shows gridRecipes.message as a short toast. The message is read only when this runs, so it shows
 * whatever the field holds at that moment.
 */
package com.brinodor.masakapa;

import android.widget.Toast;

class ToastRunnable implements Runnable {

	ToastRunnable(GridRecipes g) {
		gridRecipes = g;
	}

	@Override
	public void run() {
		Toast.makeText(gridRecipes, gridRecipes.message, Toast.LENGTH_SHORT).show();
	}

	final GridRecipes gridRecipes;
}
