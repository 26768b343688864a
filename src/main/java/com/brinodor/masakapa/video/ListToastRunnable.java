/*
 * Shows a short toast on the list screen with the string resource held in list.messageResId when
 * it runs.
 */
package com.brinodor.masakapa.video;

import android.widget.Toast;

class ListToastRunnable implements Runnable {

	final VideoList list;

	ListToastRunnable(VideoList list) {
		this.list = list;
	}

	@Override
	public void run() {
		Toast.makeText(list, list.messageResId, Toast.LENGTH_SHORT).show();
	}
}
