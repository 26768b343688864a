/*
 * Saves the current tip under mode "15" if it is not stored yet, then rebinds the detail view. The
 * tips toast is queued in either case.
 */
package com.brinodor.masakapa;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.brinodor.util.Analytics;

class SaveTipsListener implements View.OnClickListener {

	SaveTipsListener(DetailTips d) {
		detailTips = d;
	}

	@Override
	public void onClick(View view) {
		// Makes sure the shared helper exists before a database is opened. The same handle serves
		// both the lookup and the insert.
		Splash.initDatabase(detailTips);
		final SQLiteDatabase db = Splash.database.getReadableDatabase();
		if(detailTips.isTipsSaved("15", detailTips.id, db) == false) {
			Analytics.getInstance().trackEvent(detailTips, detailTips.screenName, "Simpan_tips", detailTips.tips.title, 0L);
			detailTips.saveTips("15", db, detailTips.tips);
			detailTips.bindTips();
		} else {
			detailTips.messageId = R.string.save_tips_exist;
		}
		// The toast is queued on both paths, but messageId is assigned in this method only when
		// the tip already exists.
		detailTips.runOnUiThread(detailTips.tipsToastRunnable);
	}

	final DetailTips detailTips;
}
