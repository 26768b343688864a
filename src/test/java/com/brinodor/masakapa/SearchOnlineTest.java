/*
 * Drives the online recipe search against the stub server, from MainMenu's button through
 * ListSearchOnline's search, paging, refresh and errors to DetailRecipes and back, and checks
 * RecipeListParser on raw JSON. Each test opens the list with open(), which waits out the menu's
 * loads and clears the static result list, then runs search(), which waits out the progress
 * dialog. The assertions only hold after both have run. Next-page loads are awaited on the static
 * ListSearchOnline.loadingMore flag, not on the list instance.
 */
package com.brinodor.masakapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.TableLayout;

import com.brinodor.model.Recipe;
import com.brinodor.parser.RecipeListParser;
import com.brinodor.stub.StubServer;
import com.brinodor.util.http.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Online recipe search: MainMenu's search button, ListSearchOnline and DetailRecipes "search_online". */
@RunWith(RobolectricTestRunner.class)
public class SearchOnlineTest {
	/** Lets the menu's own requests finish, so none answers into a later test. */
	private static MainMenu settled(MainMenu menu) throws Exception {
		// A null dialog also counts as settled, covering a menu that opened none.
		Screens.await(() -> menu.loadingDialog == null || !menu.loadingDialog.isShowing());
		return menu;
	}

	/** Taps the menu's search button; drops an earlier test's hits as the tab bar does. */
	private static ListSearchOnline open(MainMenu menu) throws Exception {
		settled(menu);
		// searchResults is static, so an earlier test's hits would otherwise fill the new list.
		ListSearchOnline.clearResults();
		menu.findViewById(R.id.recipes_search).performClick();
		return Screens.next(menu, ListSearchOnline.class);
	}

	/** Types the keyword and sends it from the keyboard; waits for the reply when a search starts. */
	private static void search(ListSearchOnline list, String keyword) throws Exception {
		// Cleared so the wait below only follows a dialog this search opens; if the keyword starts
		// none, the field stays null and the wait ends at once.
		list.progressDialog = null;
		list.keywordInput.setText(keyword);
		// Sends IME_ACTION_SEARCH through the field's editor-action handling, the same path the
		// keyboard's search key takes.
		list.keywordInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Screens.await(() -> list.progressDialog == null || !list.progressDialog.isShowing());
	}

	private static String name(ListAdapter adapter, int i) {
		// Only for hit rows: the load-more row holds a null item, and reading its name would
		// throw.
		return ((Recipe) adapter.getItem(i)).name;
	}

	@Test
	public void searchButtonOpensListInMenuModeWithBannerAndBackReturnsToIt() throws Exception {
		MainMenu home = settled(Screens.start());
		home.findViewById(R.id.layout_catalog).performClick();
		MainMenu catalog = Screens.next(home, MainMenu.class);
		ListSearchOnline list = open(catalog);
		// The catalog menu finishes itself on opening the list, so Back has to start a new
		// MainMenu instead of returning to it.
		assertTrue(catalog.isFinishing());
		assertEquals(0, list.getListAdapter().getCount());
		TableLayout banner = (TableLayout) list.findViewById(R.id.banner_1);
		assertEquals(1, banner.getChildCount());
		assertTrue(Screens.texts(banner).contains("Iklan"));
		list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Intent back = shadowOf(list).getNextStartedActivity();
		assertEquals(MainMenu.class.getName(), back.getComponent().getClassName());
		assertEquals("2", back.getStringExtra("mode"));
		assertTrue(list.isFinishing());
	}

	@Test
	public void keywordListsHitsLastRowLoadsNextPageAndRefreshSearchesAgain() throws Exception {
		ListSearchOnline list = open(Screens.start());
		search(list, "sdm");
		ListAdapter adapter = list.getListAdapter();
		assertTrue(Screens.texts(list).contains("Hasil pencarian : sdm\nSambal Matah\nSambal Terasi\n"));
		// Worked count: five hits plus the null load-more row at index 5.
		assertEquals(6, adapter.getCount());
		assertNull(adapter.getItem(5));
		// Kept so it can be handed back as convertView below, once a hit has taken that index.
		View loadRow = adapter.getView(5, null, list.getListView());
		shadowOf(list.getListView()).performItemClick(5);
		Screens.await(() -> !ListSearchOnline.loadingMore);
		// After the next page there are 5 + 4 hits = 9 and no load row, since item 8 is a hit, so
		// that page was the last.
		assertEquals(9, adapter.getCount());
		assertEquals("Nasi Goreng Kampung", name(adapter, 5));
		// Reusing the load row's view for a hit must show the item layout again, so the adapter
		// has to reset visibility on reuse.
		assertEquals(View.VISIBLE, adapter.getView(5, loadRow, list.getListView()).findViewById(R.id.layout_item).getVisibility());
		assertEquals("Pisang Goreng Madu", name(adapter, 8));
		// Menu item 1 is the refresh here; it drops the extra page and searches again from page
		// one.
		shadowOf(list).clickMenuItem(1);
		Screens.await(() -> !list.progressDialog.isShowing());
		assertEquals(6, adapter.getCount());
		assertEquals("Sambal Matah", name(adapter, 0));
		assertNull(adapter.getItem(5));
	}

	/** A next page whose reply the paused screen dropped is asked for again by the next tap, not skipped. */
	@Test
	public void loadMoreCutOffByPauseAsksForThatPageAgain() throws Exception {
		ListSearchOnline list = open(Screens.start());
		search(list, "sdm");
		shadowOf(list.getListView()).performItemClick(5);
		// Called directly while the next-page request may still be out, so its reply arrives after
		// the pause.
		list.onPause();
		RequestQueue queue = RequestQueue.getInstance();
		// Waiting on the queue rather than on loadingMore ensures the reply arrived and was
		// dropped, not just delayed.
		Screens.await(() -> queue.getSize() == 0 && queue.getActiveCount() == 0);
		assertEquals(6, list.getListAdapter().getCount());
		// The second tap on the same load row must ask for page two again, as its first hit
		// landing at index 5 shows.
		shadowOf(list.getListView()).performItemClick(5);
		Screens.await(() -> !ListSearchOnline.loadingMore);
		assertEquals("Nasi Goreng Kampung", name(list.getListAdapter(), 5));
	}

	@Test
	public void emptyKeywordNoHitAndNoConnectionAreShown() throws Exception {
		ListSearchOnline list = open(Screens.start());
		// A keyword of whitespace only counts as empty and gives a toast.
		search(list, "  ");
		assertTrue(ShadowToast.showedToast(list.getString(R.string.empty_search)));
		search(list, "tidakada");
		View empty = list.findViewById(R.id.txt_empty);
		assertTrue(empty.isShown());
		assertEquals(list.getString(R.string.empty_search_result), Screens.texts(empty).trim());
		StubServer.stop();
		// Cleared so the check below only sees toasts from the offline search.
		ShadowToast.reset();
		try {
			search(list, "sdm");
		} finally {
			// Restarted in finally, so a failing search can't leave later tests without a server.
			StubServer.start();
		}
		assertTrue(ShadowToast.showedToast(list.getString(R.string.not_connected)));
	}

	@Test
	public void hitOpensDetailThatPagesHitsAndBackKeepsKeywordPageAndPosition() throws Exception {
		ListSearchOnline list = open(Screens.start());
		search(list, "sdm");
		shadowOf(list.getListView()).performItemClick(5);
		Screens.await(() -> !ListSearchOnline.loadingMore);
		// Index 6 is the second hit of the second page, the seventh overall.
		shadowOf(list.getListView()).performItemClick(6);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals("search_online", open.getStringExtra("mode"));
		// The list finishes itself, so DetailRecipes has to start a new one on Back.
		assertTrue(list.isFinishing());
		DetailRecipes detail = Robolectric.buildActivity(DetailRecipes.class, open).setup().get();
		View screen = detail.getWindow().getDecorView();
		// The counter is the row index plus one over all loaded hits: 6 + 1 = 7, out of 9.
		assertTrue(Screens.texts(screen).contains("7/9\nSoto Ayam Lamongan\n"));
		detail.findViewById(R.id.btn_recipes_ingredients).performClick();
		assertTrue(Screens.texts(screen).contains("1 ekor ayam kampung\n"));
		detail.findViewById(R.id.btn_recipes_process).performClick();
		// The step number and the step text are separate TextViews, hence the line break after "1.
		// ".
		assertTrue(Screens.texts(screen).contains("1. \nRebus ayam hingga empuk.\n"));
		detail.findViewById(R.id.next).performClick();
		assertTrue(Screens.texts(screen).contains("8/9\nTumis Kangkung Terasi\n"));
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// A new instance, yet it shows the keyword, both pages and the recipe last viewed.
		ListSearchOnline back = Screens.next(detail, ListSearchOnline.class);
		assertEquals("sdm", back.keywordInput.getText().toString());
		assertEquals(9, back.getListAdapter().getCount());
		assertTrue(Screens.texts(back.getListView()).contains("Tumis Kangkung Terasi\n"));
		back.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// The list was first opened from the starting menu, whose mode is "10", and Back still
		// leads there after the trip through DetailRecipes.
		assertEquals("10", shadowOf(back).getNextStartedActivity().getStringExtra("mode"));
	}

	@Test
	public void parserReadsPagingAndSkipsMissingKeys() throws Exception {
		// Holds one full entry and one with only a null id; total_page is a number here.
		RecipeListParser full = new RecipeListParser(("{\"result\":[{\"name\":\"Es Teler\",\"ingredients\":[{\"text\":\"santan\"}],"
				+ "\"direction\":[\"Aduk.\"]},{\"id\":null}],\"metadata\":{\"total_page\":3}}").getBytes());
		Recipe recipe = (Recipe) full.parseRecipes().get(0);
		assertEquals(3, full.parseTotalPage());
		// The first entry has no id and no book id keys: the id comes back null, the book id as an
		// empty string.
		assertNull(recipe.id);
		assertEquals("", recipe.bookId);
		assertEquals("Aduk.", recipe.directions.get(0));
		// Asked again, the parser still returns both entries, the id-only one included.
		assertEquals(2, full.parseRecipes().size());
		RecipeListParser bare = new RecipeListParser("{\"metadata\":{\"total_page\":\"dua\"}}".getBytes());
		assertEquals(0, bare.parseRecipes().size());
		// With no result key the list is empty, and a total_page that isn't a number reads as 0.
		assertEquals(0, bare.parseTotalPage());
	}
}
