/*
 * Robolectric tests that drive the app through its screens. Each test starts at MainMenu and saves
 * favourites, editions and tips through the same paths the app uses. It then checks the
 * collection's three tabs, delete mode, keyboard search and the search hit detail screen. Screens
 * supplies the start, await, next-activity, text dump, row count and share helpers. Assertions
 * read the visible texts as one newline-joined string and count database rows per mode, so both
 * row order and mode values are part of what each test checks.
 */
package com.brinodor.masakapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brinodor.model.TipsItem;
import com.brinodor.parser.RecipeParser;

import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The collection (ListCollection) and its offline search, with DetailRecipesSearch. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
	/**
	 * Idles the main looper first so that posted UI work has run before the screen's texts are
	 * read.
	 */
	private static String texts(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		return Screens.texts(a);
	}

	/** Waits until MainMenu has its replies (its newest list, kept as mode-10 rows). */
	private static MainMenu ready(MainMenu menu) throws Exception {
		// Polls until nothing is pending and books is filled, so gallery clicks land on loaded
		// items.
		Screens.await(() -> menu.pendingRequests.isEmpty() && !menu.books.isEmpty());
		return menu;
	}

	/** Opens the newest recipe at the position from MainMenu, taps its favourite button, goes back. */
	private static MainMenu saveFavorite(MainMenu menu, int position) throws Exception {
		// position is the gallery position. The two arguments after null are the position and the
		// id.
		ready(menu).gallery.performItemClick(null, position, position);
		DetailRecipes detail = Screens.next(menu, DetailRecipes.class);
		detail.favoriteButton.performClick();
		// Going back from DetailRecipes starts a fresh MainMenu, which is awaited again before it
		// is returned.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		return ready(Screens.next(detail, MainMenu.class));
	}

	/** More -> daily tips -> the first tip, fetched, then saved with its favourite button. */
	private static DetailTips saveTip(MainMenu menu) throws Exception {
		ready(menu).findViewById(R.id.layout_more).performClick();
		MoreActivity more = Screens.next(menu, MoreActivity.class);
		more.findViewById(R.id.layout_tips).performClick();
		ListTips list = Screens.next(more, ListTips.class);
		Screens.await(() -> list.tips != null && !list.tips.isEmpty());
		list.gallery.performItemClick(null, 0, 0);
		DetailTips tip = Screens.next(list, DetailTips.class);
		// Waits for the tip body to arrive so that the favourite button saves the full text.
		Screens.await(() -> tip.tips.downloaded);
		tip.findViewById(R.id.recipes_favorite).performClick();
		return tip;
	}

	/** Saves an edition as its download does: the stub's ZIP body through RecipeParser. */
	private static void saveEdition(String id) throws Exception {
		// The book request answers with a ZIP whose first entry holds the data that RecipeParser
		// saves.
		try (InputStream in = new URL("http://api.recipes.example/api/book.php?id=" + id).openStream();
				ZipInputStream zip = new ZipInputStream(in)) {
			zip.getNextEntry();
			// Mode "1" and table RECIPES_SAVED match what the editions tab and the delete tests
			// query.
			new RecipeParser(zip.readAllBytes(), "1").saveBookAndRecipes(Splash.database.getWritableDatabase(), "RECIPES_SAVED");
		}
	}

	/**
	 * Opens ListCollection from any screen that has the favourite menu item and returns the
	 * activity it started.
	 */
	private static ListCollection collection(Activity from) {
		from.findViewById(R.id.menu_favorite).performClick();
		return Screens.next(from, ListCollection.class);
	}

	/**
	 * Uses the search button and the keyboard's search action, then waits until the progress
	 * dialog is gone or was never created.
	 */
	private static void search(ListCollection c, String keyword) throws Exception {
		c.findViewById(R.id.recipes_search).performClick();
		EditText input = (EditText) c.findViewById(R.id.txt_keyword);
		input.setText(keyword);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Screens.await(() -> c.progressDialog == null || !c.progressDialog.isShowing());
	}

	/** Searches from the keyboard and checks the hits shown under the header. */
	private static void assertHits(ListCollection c, String keyword, String hits) throws Exception {
		search(c, keyword);
		// The screen shows the keyword in the input, then the header line, then one line per hit.
		assertEquals(keyword + "\nHasil pencarian : " + keyword + "\n" + hits, texts(c));
	}

	/** A second saved tip, with a quote in its title, through DetailTips' own save. */
	private static ListCollection saveQuotedTip(DetailTips tip) {
		// The apostrophe in the title checks that saving and searching handle a quote inside SQL
		// text.
		TipsItem quoted = new TipsItem();
		quoted.title = "Sambal Bu Tini's";
		quoted.description = "Ulek cabai dengan garam.";
		tip.saveTips("15", Splash.database.getWritableDatabase(), quoted);
		return collection(tip);
	}

	/** In delete mode, taps the row and answers dialog 3; returns the dialog's question. */
	private static String answerDelete(ListCollection c, int position, int button) {
		// In delete mode a row click opens dialog 3 instead of the detail screen.
		c.getListView().performItemClick(null, position, position);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String question = Screens.texts(dialog.getWindow().getDecorView());
		dialog.getButton(button).performClick();
		// Idling after the click lets the list reload before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return question.substring(0, question.indexOf('\n'));
	}

	/**
	 * Returns the EXTRA_TEXT of the intent the chooser received after the given share button was
	 * pressed.
	 */
	private static String shared(Activity a, int button) {
		return Screens.chosen(a, button).getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * An empty collection shows the no-favourites line, and two favourites saved from positions 0
	 * and then 1 are listed newest first. Opening row 1 shows 2/2 in mode "7" with the favourite
	 * button hidden, and going back restores the same row.
	 */
	@Test
	public void savedRecipesNewestFirstOpenInDetailAndBackKeepsPosition() throws Exception {
		MainMenu menu = Screens.start();
		ListCollection empty = collection(menu);
		assertEquals("Belum ada resep favorit\n", texts(empty));
		empty.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// saveFavorite returns the new MainMenu, so the calls nest: position 0 is saved first,
		// then position 1.
		menu = saveFavorite(saveFavorite(Screens.next(empty, MainMenu.class), 0), 1);
		ListCollection c = collection(menu);
		assertEquals("Soto Ayam Lamongan\nNasi Goreng Kampung\n", texts(c));
		c.getListView().performItemClick(null, 1, 1);
		DetailRecipes detail = Screens.next(c, DetailRecipes.class);
		assertEquals("7", detail.mode);
		assertEquals(View.GONE, detail.favoriteButton.getVisibility());
		assertTrue(texts(detail).startsWith("2/2\nNasi Goreng Kampung\n"));
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		ListCollection back = Screens.next(detail, ListCollection.class);
		assertEquals("7", back.mode);
		assertEquals(1, back.selectedPosition);
		assertEquals("Soto Ayam Lamongan\nNasi Goreng Kampung\n", texts(back));
	}

	/**
	 * An edition saved directly shows on the editions tab only after switching tabs. Tapping its
	 * row starts GridRecipes with the edition's mode, id, name and banner image.
	 */
	@Test
	public void savedEditionsOpenTheirGrid() throws Exception {
		ListCollection c = collection(Screens.start());
		c.findViewById(R.id.menu_edition).performClick();
		assertEquals("Belum ada edisi tersimpan\n", texts(c));
		saveEdition("b101");
		// Switching to recipes and back forces the reload, since the editions tab ignores a tap
		// while it is active.
		c.findViewById(R.id.menu_recepis).performClick();
		c.findViewById(R.id.menu_edition).performClick();
		assertEquals("Edisi Sambal Nusantara\n", texts(c));
		c.getListView().performItemClick(null, 0, 0);
		Intent grid = shadowOf(c).getNextStartedActivity();
		assertEquals(GridRecipes.class.getName(), grid.getComponent().getClassName());
		assertEquals("1", grid.getStringExtra("mode"));
		assertEquals("b101", grid.getStringExtra("id_book"));
		assertEquals("Edisi Sambal Nusantara", grid.getStringExtra("name"));
		assertTrue(grid.getStringExtra("image").endsWith("/banner/b101.png"));
	}

	/**
	 * A tip saved from DetailTips appears on the tips tab and reopens in DetailTips in mode "15"
	 * with its text.
	 */
	@Test
	public void savedTipsOpenInDetailTips() throws Exception {
		ListCollection c = collection(Screens.start());
		c.findViewById(R.id.menu_tips).performClick();
		assertEquals("Belum ada tips tersimpan\n", texts(c));
		c.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		c = collection(saveTip(Screens.next(c, MainMenu.class)));
		c.findViewById(R.id.menu_tips).performClick();
		assertEquals("Tips Menyimpan Cabai\n", texts(c));
		c.getListView().performItemClick(null, 0, 0);
		DetailTips tip = Screens.next(c, DetailTips.class);
		assertEquals("15", tip.mode);
		assertTrue(texts(tip).contains("Tips Menyimpan Cabai\nBuang tangkai cabai"));
	}

	/**
	 * Edit shows a delete icon on each row. Cancelling keeps the recipe, and confirming removes
	 * it. Only mode "7" rows are removed: the newest list's directions for the same recipe id stay
	 * in mode "10".
	 */
	@Test
	public void deleteModeAsksThenRemovesTheRecipeWithItsRows() throws Exception {
		ListCollection c = collection(saveFavorite(Screens.start(), 1));
		// Counting toasts before the cancel proves that the negative button shows none.
		int toasts = ShadowToast.shownToastCount();
		c.findViewById(R.id.edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, c.getListView().getChildAt(0).findViewById(R.id.delete).getVisibility());
		assertEquals("Hapus resep ini?", answerDelete(c, 0, DialogInterface.BUTTON_NEGATIVE));
		assertEquals("Soto Ayam Lamongan\n", texts(c));
		assertEquals(toasts, ShadowToast.shownToastCount());
		answerDelete(c, 0, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Berhasil dihapus", ShadowToast.getTextOfLatestToast());
		assertEquals("Belum ada resep favorit\n", texts(c));
		assertEquals(0, Screens.rows("RECIPES_SAVED", "mode='7'") + Screens.rows("RECIPES_INGREDIENTS", "mode='7'") + Screens.rows("DIRECTION", "mode='7'"));
		assertEquals(3, Screens.rows("DIRECTION", "mode='10' and id_recipes='r502'"));
	}

	/**
	 * An empty keyword gives a toast. A hit lists saved edition recipes before tips, with tips
	 * tagged, and a miss shows the not-found line.
	 */
	@Test
	public void searchListsSavedRecipesAndTipsHoldingTheKeyword() throws Exception {
		ListCollection c = collection(saveTip(Screens.start()));
		saveEdition("b101");
		search(c, "");
		assertEquals("Masukkan kata kunci pencarian", ShadowToast.getTextOfLatestToast());
		assertHits(c, "cabai", "Sambal Matah\nSambal Terasi\nSambal Goreng Kentang\n[Tips] Tips Menyimpan Cabai\n");
		assertHits(c, "kangkung", "Pencarian tidak ditemukan\n");
	}

	/**
	 * The back view leaves search and restores the favourites list with its menu visible. The back
	 * key also leaves search first, and a second back key finishes the collection and returns to
	 * MainMenu in mode "10".
	 */
	@Test
	public void backButtonAndBackLeaveSearchThenBackOpensNewest() throws Exception {
		ListCollection c = collection(saveFavorite(Screens.start(), 1));
		search(c, "ayam");
		assertEquals("search", c.mode);
		c.findViewById(R.id.back).performClick();
		assertEquals("Soto Ayam Lamongan\n", texts(c));
		assertEquals(View.VISIBLE, c.menuLayout.getVisibility());
		search(c, "ayam");
		c.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("7", c.mode);
		assertFalse(c.isFinishing());
		c.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(c.isFinishing());
		assertEquals("10", Screens.next(c, MainMenu.class).mode);
	}

	/**
	 * A search hit opens DetailRecipesSearch over all four hits. It covers paging, the ingredient
	 * and process tabs, the sponsor link, adding to the shopping list in mode "8" only once,
	 * sharing, and wrap-around paging where prev from the first hit shows the tip at 4/4.
	 */
	@Test
	public void searchHitReadsPagesShopsSharesAndOpensSponsorLink() throws Exception {
		ListCollection c = collection(saveTip(Screens.start()));
		saveEdition("b101");
		search(c, "cabai");
		c.getListView().performItemClick(null, 0, 0);
		assertFalse(c.isFinishing());
		DetailRecipesSearch hit = Screens.next(c, DetailRecipesSearch.class);
		assertTrue(texts(hit).startsWith("1/4\nSambal Matah\nJumlah porsi : 4\n10 menit\nSambal mentah khas Bali"));
		hit.findViewById(R.id.btn_recipes_ingredients).performClick();
		assertTrue(texts(hit).endsWith("7 buah cabai rawit, iris\n2 batang serai, iris halus\n3 sdm minyak kelapa panas\n"));
		ViewGroup ingredients = (ViewGroup) hit.findViewById(R.id.tab_ingredients);
		// Child 3 is the fourth ingredient row, the sponsored oil with an ad image.
		ingredients.getChildAt(3).findViewById(R.id.img_ads).performClick();
		assertEquals("http://recipes.example/promo/minyak", shadowOf(hit).getNextStartedActivity().getDataString());
		hit.findViewById(R.id.btn_recipes_process).performClick();
		assertTrue(texts(hit).contains("3. \nSiram dengan minyak panas, aduk rata.\n"));
		hit.findViewById(R.id.recipes_shop_list).performClick();
		assertEquals("Resep disimpan ke daftar belanja", ShadowToast.getTextOfLatestToast());
		assertEquals(4, Screens.rows("RECIPES_INGREDIENTS", "mode='8' and id_recipes='r601'"));
		// A second add shows the already-listed toast instead.
		hit.findViewById(R.id.recipes_shop_list).performClick();
		assertEquals("Resep sudah ada di daftar belanja", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, hit.findViewById(R.id.share).getVisibility());
		assertEquals("Sambal Matah via @recipeapp http://apps.publisher.example/masak-apa", shared(hit, R.id.share));
		assertTrue(shared(hit, R.id.email).contains("* 3 sdm minyak kelapa panas\n\nLangkah :\n1. Campur"));
		hit.findViewById(R.id.prev).performClick();
		assertTrue(texts(hit).startsWith("4/4\nTips Menyimpan Cabai\nBuang tangkai cabai"));
		assertEquals(View.GONE, hit.findViewById(R.id.tab_menu_detail).getVisibility());
		assertTrue(shared(hit, R.id.email).endsWith("dua minggu.\n\nhttp://recipes.example/tips/simpan-cabai\n\nInstall aplikasi resep 'Masak Apa' untuk smartphone & tablet Anda di http://apps.publisher.example."));
		hit.findViewById(R.id.next).performClick();
		assertTrue(texts(hit).startsWith("1/4\nSambal Matah\n"));
		hit.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(hit.isFinishing());
		// the hit screen made anew after the app's process restarted finds the hit list empty and closes
		ListCollection.items = null;
		assertTrue(Robolectric.buildActivity(DetailRecipesSearch.class, hit.getIntent()).setup().get().isFinishing());
	}

	/**
	 * Search matches without regard to case across saved recipe names, ingredient texts and tip
	 * texts, and it finds a tip whose title holds a quote.
	 */
	@Test
	public void searchLikeMatchesSavedNamesIngredientsAndTipTexts() throws Exception {
		ListCollection c = saveQuotedTip(saveTip(saveFavorite(Screens.start(), 1)));
		saveEdition("b101");
		assertHits(c, "AYAM lamongan", "Soto Ayam Lamongan\n");
		// kunyit does not appear in the recipe name, so this hit comes from another saved text.
		assertHits(c, "kunyit", "Soto Ayam Lamongan\n");
		assertHits(c, "terasi", "Sambal Terasi\n");
		assertHits(c, "kedap udara", "[Tips] Tips Menyimpan Cabai\n");
		assertHits(c, "Tini's", "[Tips] Sambal Bu Tini's\n");
	}

	/**
	 * With two editions and two tips saved, deleting edition row 1 removes only that book's
	 * recipe, ingredient and direction rows. Deleting tip row 0 then leaves one mode "15" tip.
	 */
	@Test
	public void deletingAnEditionOrATipRemovesOnlyItsRows() throws Exception {
		ListCollection c = saveQuotedTip(saveTip(Screens.start()));
		saveEdition("b101");
		saveEdition("b102");
		c.findViewById(R.id.menu_edition).performClick();
		c.findViewById(R.id.edit).performClick();
		// Row 1 is the older edition, since the list shows the newest save first.
		assertEquals("Hapus edisi ini dari koleksi?", answerDelete(c, 1, DialogInterface.BUTTON_POSITIVE));
		assertEquals("Edisi Kue Lebaran\n", texts(c));
		assertEquals(0, Screens.rows("RECIPES_SAVED", "id_book='b101'") + Screens.rows("RECIPES_INGREDIENTS", "id_book='b101'") + Screens.rows("DIRECTION", "id_book='b101'"));
		assertEquals(3, Screens.rows("RECIPES_SAVED", "id_book='b102'"));
		c.findViewById(R.id.menu_tips).performClick();
		// Row 0 is the quoted tip, which was saved last.
		assertEquals("Hapus tips ini?", answerDelete(c, 0, DialogInterface.BUTTON_POSITIVE));
		assertEquals("Tips Menyimpan Cabai\n", texts(c));
		assertEquals(1, Screens.rows("TIPS", "mode='15'"));
	}
}
