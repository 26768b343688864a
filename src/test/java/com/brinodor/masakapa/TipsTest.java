/*
 * Robolectric tests that walk the app's tips screens from launch. openTips starts MainMenu, waits
 * until its pendingRequests queue is empty and then clicks through More to ListTips; readTip opens
 * one gallery entry and waits for the detail's downloaded flag. The tests read screen state
 * through public fields (tips, page, totalPages, items) and check storage by querying the TIPS
 * table of Splash.database directly, so rows written by one screen are seen by the next. Toast
 * text read through ShadowToast is the main signal for failures, and the offline test stops
 * StubServer and restarts it in a finally block so later tests can still reach it.
 */
package com.brinodor.masakapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.brinodor.model.TipsItem;
import com.brinodor.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Daily tips: browse, page, read, save, share and search them, from the start (More -> Tips). */
@RunWith(RobolectricTestRunner.class)
public class TipsTest {
	/**
	 * Only the ACTION_DOWN half of the back key is delivered, straight to onKeyDown. The tests
	 * then look for the screen that follows with Screens.next.
	 */
	private static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	// Splash -> MainMenu (its start chain, which also caches tips page 1) -> More -> Tips
	private static ListTips openTips() throws Exception {
		MainMenu menu = Screens.start();
		// The menu's start requests must finish first, so the tips list opens with page 1 already
		// there.
		Screens.await(() -> menu.pendingRequests.isEmpty());
		menu.findViewById(R.id.layout_more).performClick();
		MoreActivity more = Screens.next(menu, MoreActivity.class);
		more.findViewById(R.id.layout_tips).performClick();
		return Screens.next(more, ListTips.class);
	}

	/**
	 * i indexes the page currently held in list.tips, not the whole catalogue.
	 */
	private static String title(ListTips list, int i) {
		return ((TipsItem) list.tips.get(i)).title;
	}

	// taps the tip in the gallery and waits for its full text
	private static DetailTips readTip(ListTips list, int i) throws Exception {
		list.gallery.performItemClick(null, i, i);
		DetailTips detail = Screens.next(list, DetailTips.class);
		Screens.await(() -> detail.tips.downloaded);
		return detail;
	}

	private static int downloaded(String title) {
		// Only rows whose mode is '13' count. -1 means no such row at all, which the refresh test
		// uses to prove a row was deleted; 0 means the row exists but its full text was not
		// stored.
		Cursor c = Splash.database.getReadableDatabase().rawQuery("select downloaded from TIPS where mode='13' and title=?", new String[] {title});
		int d = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		return d;
	}

	@Test
	public void browseTips() throws Exception {
		ListTips list = openTips();
		// Page 1 holds 10 tips and page 2 holds 2, so totalPages is 2 for 12 tips.
		assertEquals(10, list.gallery.getAdapter().getCount());
		assertEquals("Tips Menyimpan Cabai", title(list, 0));
		assertEquals(2, list.totalPages);
		assertTrue(Screens.texts(list).contains("Memilih Daging Sapi Segar"));
		// The empty-list message stays hidden because the page has items.
		assertEquals(View.GONE, list.findViewById(R.id.txt_empty).getVisibility());
		back(list);
		Screens.next(list, MoreActivity.class);
	}

	@Test
	public void pageAndRefreshTips() throws Exception {
		ListTips list = openTips();
		list.nextButton.performClick();
		// Page 2 arrives asynchronously, so the test waits for its 2 tips before reading them.
		Screens.await(() -> list.tips.size() == 2);
		assertEquals("Memilih Telur yang Baik", title(list, 0));
		list.prevButton.performClick();
		// No wait here: page 1 is back at once on prev.
		assertEquals(10, list.tips.size());
		// Menu item 4 is the refresh: the list empties immediately, then refills to 10 tips with
		// page reset to 1.
		shadowOf(list).clickMenuItem(4);
		assertEquals(0, list.tips.size());
		Screens.await(() -> list.tips.size() == 10);
		assertEquals(1, list.page);
		// the menu's next from the first tip lands on page 2's first tip, which offers prev
		shadowOf(list).clickMenuItem(1);
		Screens.await(() -> list.tips.size() == 2);
		assertEquals(View.VISIBLE, list.prevButton.getVisibility());
	}

	@Test
	public void readTipStoresItsText() throws Exception {
		ListTips list = openTips();
		list.gallery.performItemClick(null, 1, 1);
		DetailTips detail = Screens.next(list, DetailTips.class);
		assertTrue(Screens.texts(detail).contains("Memilih Daging Sapi Segar"));
		// The detail keeps the tip's image URL as the view's tag.
		assertEquals("http://recipes.example/img/tips/pilih-daging.png", detail.findViewById(R.id.tips_img).getTag());
		Screens.await(() -> Screens.texts(detail).contains("Daging segar berwarna merah cerah"));
		// Once the full text has arrived, the stored row is marked with downloaded = 1.
		assertEquals(1, downloaded("Memilih Daging Sapi Segar"));
		back(detail);
		ListTips again = Screens.next(detail, ListTips.class);
		again.gallery.performItemClick(null, 1, 1);
		DetailTips second = Screens.next(again, DetailTips.class);
		// On the second visit pd stays null and the text is already shown, so the stored text is
		// used without a new load.
		assertNull(second.pd);
		assertTrue(Screens.texts(second).contains("Daging segar berwarna merah cerah"));
	}

	@Test
	public void saveTipToCollection() throws Exception {
		DetailTips detail = readTip(openTips(), 0);
		View save = detail.findViewById(R.id.recipes_favorite);
		// The first click saves the tip, shows "Tips disimpan" and makes the button unclickable.
		save.performClick();
		assertEquals("Tips disimpan", ShadowToast.getTextOfLatestToast());
		assertFalse(save.isClickable());
		// performClick still runs the click listener on an unclickable view, so this second save
		// attempt reaches the code and must answer "Tips sudah tersimpan".
		save.performClick();
		assertEquals("Tips sudah tersimpan", ShadowToast.getTextOfLatestToast());
		Cursor c = Splash.database.getReadableDatabase().rawQuery("select description from TIPS where mode='15'", null);
		// Two save clicks leave exactly one mode '15' row, holding the full description.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertTrue(c.getString(0).startsWith("Buang tangkai cabai"));
		c.close();
	}

	@Test
	public void shareAndEmailTip() throws Exception {
		DetailTips detail = readTip(openTips(), 0);
		Intent share = Screens.chosen(detail, R.id.share);
		assertEquals("[Tips Masak Apa] Tips Menyimpan Cabai", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text ends with the tip's web URL, and the e-mail body starts with the tip's
		// text.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://recipes.example/tips/simpan-cabai"));
		Intent mail = Screens.chosen(detail, R.id.email);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Buang tangkai cabai"));
	}

	private static ListSearchTips search(ListTips list, String keyword) throws Exception {
		list.findViewById(R.id.recipes_search).performClick();
		ListSearchTips search = Screens.next(list, ListSearchTips.class);
		search.keywordInput.setText(keyword);
		search.keywordInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The wait passes either when no dialog was ever shown, as for an empty keyword, or when
		// the search's dialog has closed.
		Screens.await(() -> search.progressDialog == null || !search.progressDialog.isShowing());
		return search;
	}

	@Test
	public void searchTipsOnline() throws Exception {
		ListSearchTips search = search(openTips(), "");
		// An empty keyword only raises a toast and starts no search.
		assertEquals("Masukkan kata kunci pencarian", ShadowToast.getTextOfLatestToast());
		search.keywordInput.setText("a");
		search.keywordInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// "a" matches every tip: 10 results plus a null at index 10, which stands for the
		// load-more row.
		Screens.await(() -> search.items.size() == 11);
		assertNull(search.items.get(10));
		ListView rows = search.getListView();
		shadowOf(rows).populateItems();
		View loadRow = rows.getAdapter().getView(10, null, rows);
		// Tapping the load-more row fetches page 2. The list becomes 10 + 2 = 12 real items with
		// no trailing null, because there is no third page.
		rows.performItemClick(null, 10, 10);
		Screens.await(() -> search.items.size() == 12 && search.items.get(11) != null);
		// the list hands the load-more row's view on to the first row of the new page
		assertEquals(View.VISIBLE, rows.getAdapter().getView(10, loadRow, rows).findViewById(R.id.layout_item).getVisibility());
		// Menu item 1 goes back to the first page: 11 items again. The static searchResults holds
		// only that page's 10 results.
		shadowOf(search).clickMenuItem(1);
		Screens.await(() -> search.items.size() == 11);
		assertEquals(10, ListSearchTips.searchResults.size());
	}

	@Test
	public void openSearchHitAndGoBack() throws Exception {
		ListSearchTips search = search(openTips(), "nasi");
		// "nasi" gives a single hit, so no load-more row is added.
		assertEquals(1, search.items.size());
		search.getListView().performItemClick(null, 0, 0);
		DetailTips detail = Screens.next(search, DetailTips.class);
		Screens.await(() -> Screens.texts(detail).contains("Nasi yang sudah dingin"));
		// Unlike a tip opened from the gallery, a tip opened from search leaves downloaded at 0.
		// Its row exists, since -1 would mean it does not.
		assertEquals(0, downloaded("Nasi Goreng Tidak Lembek"));
		back(detail);
		ListSearchTips again = Screens.next(detail, ListSearchTips.class);
		// Returning from the detail restores both the keyword and the hit list.
		assertEquals("nasi", again.keywordInput.getText().toString());
		assertEquals(1, again.items.size());
		back(again);
		Screens.next(again, ListTips.class);
	}

	// ArticleParser: an unchanged page 1 is left as stored; a changed one replaces every cached page
	@Test
	public void refreshKeepsUnchangedPageOne() throws Exception {
		// Reading tip 0 sets its downloaded flag to 1, and visiting page 2 caches its rows too.
		DetailTips detail = readTip(openTips(), 0);
		back(detail);
		ListTips again = Screens.next(detail, ListTips.class);
		again.nextButton.performClick();
		Screens.await(() -> again.tips.size() == 2);
		again.prevButton.performClick();
		shadowOf(again).clickMenuItem(4);
		Screens.await(() -> again.tips.size() == 10);
		// A refresh with page 1 unchanged keeps the stored rows, so the flag stays 1.
		assertEquals(1, downloaded("Tips Menyimpan Cabai"));
		// Renaming one stored row makes the cached page 1 differ from the server's page 1.
		Splash.database.getWritableDatabase().execSQL("update TIPS set title='Lama' where title='Memilih Daging Sapi Segar'");
		shadowOf(again).clickMenuItem(4);
		Screens.await(() -> again.tips.size() == 10);
		// This time every cached page is replaced: both page-1 flags drop to 0, the renamed row is
		// gone, and page 2's row is gone as well (-1).
		assertEquals(0, downloaded("Tips Menyimpan Cabai"));
		assertEquals(0, downloaded("Memilih Daging Sapi Segar"));
		assertEquals(-1, downloaded("Lama"));
		assertEquals(-1, downloaded("Memilih Telur yang Baik"));
	}

	@Test
	public void offlineTipsToastNotConnected() throws Exception {
		ListTips list = openTips();
		StubServer.stop();
		try {
			list.nextButton.performClick();
			Screens.await(() -> "Tidak ada koneksi internet".equals(ShadowToast.getTextOfLatestToast()));
			// The toast is cleared so the next wait cannot pass on the toast already shown.
			ShadowToast.reset();
			list.prevButton.performClick();
			list.gallery.performItemClick(null, 0, 0);
			DetailTips detail = Screens.next(list, DetailTips.class);
			Screens.await(() -> "Tidak ada koneksi internet".equals(ShadowToast.getTextOfLatestToast()));
			// Page 1 comes back from storage without the server, and the detail still shows the
			// stored text while its own load fails.
			assertTrue(Screens.texts(detail).contains("Agar cabai tahan lama di kulkas."));
		} finally {
			// start() makes a new server here, because stop() cleared the running one.
			StubServer.start();
		}
	}

	@Test
	public void searchWithoutHitsSaysNotFound() throws Exception {
		ListSearchTips search = search(openTips(), "durian");
		assertEquals(0, search.items.size());
		assertTrue(Screens.texts(search).contains("Pencarian tidak ditemukan"));
	}
}
