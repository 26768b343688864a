/*
 * Handles the tips HTTP response for DetailTips. A non-empty body without the error flag is parsed
 * by CatalogParser, either into the in-memory tip in search-detail mode or through saveCatalog
 * into TIPS, and the view is then rebound. Any other case queues an error toast and does not
 * rebind.
 */
package com.brinodor.masakapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.brinodor.parser.CatalogParser;

class TipsResponseReceiver extends BroadcastReceiver {

	TipsResponseReceiver(DetailTips tips) {
		super();
		detailTips = tips;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final byte[] response = intent.getByteArrayExtra("HTTP_RESPONSE");
		// Defaults to false when the sender leaves the flag out. It is only checked when a body
		// has arrived.
		final boolean errorCode = intent.getBooleanExtra("HTTP_ERROR_CODE", false);
		detailTips.unregisterTipsReceiver();
		if (response != null && response.length > 0) {
			if (errorCode == true) {
				detailTips.messageId = R.string.parse_error;
				detailTips.runOnUiThread(detailTips.tipsToastRunnable);
			} else {
				try {
					Splash.initDatabase(detailTips);
					// A writable handle is opened even in search mode, where this method itself
					// saves nothing.
					SQLiteDatabase db = Splash.database.getWritableDatabase();
					CatalogParser parser = new CatalogParser(response, detailTips.mode);
					// Mode "detail_search_tips" only fills detailTips.tips. Every other mode
					// passes the database, the table name "TIPS" and the tip to saveCatalog.
					if(detailTips.mode.equals("detail_search_tips") == true) {
						parser.parseCatalog(detailTips.tips);
					} else {
						parser.saveCatalog(db, "TIPS", detailTips.tips);
					}
				} catch (Exception e) {
					detailTips.messageId = R.string.parse_error;
					detailTips.runOnUiThread(detailTips.tipsToastRunnable);
				}
				// Runs even when parsing threw, after its message is queued above.
				detailTips.bindTips();
			}
		} else {
			detailTips.messageId = R.string.not_connected;
			detailTips.runOnUiThread(detailTips.tipsToastRunnable);
		}
		// The progress dialog is dismissed on every path, if it is still showing.
		if (detailTips.pd != null && detailTips.pd.isShowing()) {
			detailTips.pd.dismiss();
		}
	}

	final DetailTips detailTips;
}
