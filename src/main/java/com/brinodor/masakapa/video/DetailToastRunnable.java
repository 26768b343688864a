/*
 * Shows a short toast on the detail screen with whatever string resource messageResId holds at the
 * moment the runnable runs.
 */
package com.brinodor.masakapa.video;

import android.widget.Toast;

class DetailToastRunnable implements Runnable {

	final VideoDetail detail;

	DetailToastRunnable(VideoDetail detail) {
		this.detail = detail;
	}

	@Override
	public void run() {
		Toast.makeText(detail, detail.messageResId, Toast.LENGTH_SHORT).show();
	}
}
