/*
 * Tests the editions flow under Robolectric: each test opens MainMenu through Screens.start,
 * switches to the catalog tab, then pages, refreshes, opens, downloads or imports editions, and
 * checks both the views and the rows in Splash.database. The private helpers build on each other.
 * The editions helper waits for the start screen's requests to drain before it clicks the catalog
 * tab, so later steps see a loaded page, and count turns a one-row query into an int for row
 * assertions. Download steps finish off the test thread, so tests wait on toast texts rather than
 * on return values. The last tests call ZipImportTask and BookPageParser directly, without going
 * through the screens.
 */
package com.brinodor.masakapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.brinodor.model.Book;
import com.brinodor.parser.BookPageParser;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Editions: MainMenu mode "2", GridRecipes "11"/"1", DetailRecipes "12"/"1" and the downloads. */
@RunWith(RobolectricTestRunner.class)
public class EditionsTest {
	private static GridView grid(GridRecipes g) {
		return (GridView) g.findViewById(R.id.grid_recipes);
	}

	/**
	 * Returns column 0 of the first row. Callers pass only count(*) queries, which always yield
	 * exactly one row. The cursor is closed before returning.
	 */
	private static int count(String sql, String... args) {
		Cursor c = Splash.database.getReadableDatabase().rawQuery(sql, args);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	private static String firstId(MainMenu menu) {
		// Yields null on an empty page, so the await conditions that call
		// "b103".equals(firstId(menu)) stay false instead of throwing.
		return menu.books.isEmpty() ? null : ((Book) menu.books.get(0)).id;
	}

	/**
	 * Looks only at the latest toast. If that toast already has the text, the wait passes at once,
	 * which is why a test that expects a repeated text calls ShadowToast.reset first.
	 */
	private static void awaitToast(String text) throws Exception {
		Screens.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The catalog tab from the newest recipes, once its page has shown. */
	private static MainMenu editions() throws Exception {
		// Waits for the newest recipes' start requests to empty first, so the catalog click does
		// not race the start screen's own fetches.
		final MainMenu start = Screens.start();
		Screens.await(() -> start.pendingRequests.isEmpty());
		start.findViewById(R.id.layout_catalog).performClick();
		final MainMenu menu = Screens.next(start, MainMenu.class);
		// The loading dialog may never have been created, so a null dialog counts the same as a
		// hidden one.
		Screens.await(() -> !menu.books.isEmpty() && (menu.loadingDialog == null || !menu.loadingDialog.isShowing()));
		return menu;
	}

	/** Taps the download button of the gallery item and returns the item's view. */
	private static View download(MainMenu menu, int position) {
		// A null convertView makes the adapter build a fresh item view, so the click runs that
		// view's own download listener.
		View item = menu.adapter.getView(position, null, menu.gallery);
		item.findViewById(R.id.book_download).performClick();
		return item;
	}

	/**
	 * The first page holds two editions. Item 0 carries a sponsor logo and item 1 hides its
	 * sponsor, and each image view keeps its URL as its tag.
	 */
	@Test
	public void catalogTabShowsFirstPageOfEditions() throws Exception {
		MainMenu menu = editions();
		assertEquals("2", menu.mode);
		assertEquals(2, menu.books.size());
		View item = menu.adapter.getView(0, null, menu.gallery);
		assertEquals("Edisi Sambal Nusantara", Screens.text(item, R.id.book_name));
		assertEquals("http://recipes.example/img/cover/b101.png", item.findViewById(R.id.book_img).getTag());
		assertEquals("http://recipes.example/img/sponsor/kecap.png", item.findViewById(R.id.book_sponsor).getTag());
		assertEquals(View.VISIBLE, item.findViewById(R.id.book_download).getVisibility());
		assertEquals(View.INVISIBLE, menu.adapter.getView(1, null, menu.gallery).findViewById(R.id.book_sponsor).getVisibility());
	}

	@Test
	public void pagesThroughEditionsAndRemembersThePage() throws Exception {
		final MainMenu menu = editions();
		// Selecting position 1, the last book of a two-book page, is what makes the next button
		// appear.
		menu.gallery.setSelection(1);
		Screens.await(() -> menu.nextButton.getVisibility() == View.VISIBLE);
		menu.nextButton.performClick();
		Screens.await(() -> !menu.loadingDialog.isShowing() && "b103".equals(firstId(menu)));
		assertEquals(2, menu.page);
		// page 2 was saved beside page 1, so going back reads page 1 from the database
		shadowOf(menu).clickMenuItem(2);
		assertEquals("b101", firstId(menu));
		shadowOf(menu).clickMenuItem(1);
		assertEquals("b103", firstId(menu));
		// Leaving for the newest tab and coming back to the catalog restores page 2 rather than
		// starting again at page 1.
		menu.findViewById(R.id.layout_new).performClick();
		MainMenu newest = Screens.next(menu, MainMenu.class);
		newest.findViewById(R.id.layout_catalog).performClick();
		MainMenu again = Screens.next(newest, MainMenu.class);
		assertEquals(2, again.page);
		assertEquals("b103", firstId(again));
	}

	@Test
	public void refreshFetchesPageOneAndDropsLaterPages() throws Exception {
		final MainMenu menu = editions();
		shadowOf(menu).clickMenuItem(1);
		Screens.await(() -> "b103".equals(firstId(menu)));
		// the menu's next from the first book lands on page 2's first book, which offers prev
		assertEquals(View.VISIBLE, menu.prevButton.getVisibility());
		// Two pages of two books each leave four rows. The refresh through menu item 4 below cuts
		// this back to page 1's two.
		assertEquals(4, count("select count(*) from BOOK_ONLINE"));
		shadowOf(menu).clickMenuItem(4);
		Screens.await(() -> !menu.books.isEmpty() && !menu.loadingDialog.isShowing());
		assertEquals(1, menu.page);
		assertEquals("b101", firstId(menu));
		assertEquals(2, count("select count(*) from BOOK_ONLINE"));
	}

	@Test
	public void opensAnEditionOnlineAndItsRecipes() throws Exception {
		MainMenu menu = editions();
		// Position 1 is b102, which opens GridRecipes in mode "11" with its three recipes. A
		// recipe tapped there opens DetailRecipes in mode "12".
		menu.gallery.performItemClick(null, 1, 1);
		final GridRecipes grid = Screens.next(menu, GridRecipes.class);
		assertEquals("11", grid.mode);
		Screens.await(() -> grid(grid).getCount() == 3);
		assertEquals("Edisi Kue Lebaran", Screens.text(grid, R.id.title));
		grid(grid).performItemClick(null, 1, 1);
		final DetailRecipes detail = Screens.next(grid, DetailRecipes.class);
		assertEquals("12", detail.mode);
		final ViewGroup ingredients = (ViewGroup) detail.findViewById(R.id.tab_ingredients);
		Screens.await(() -> ingredients.getChildCount() == 3);
		assertEquals("Kastengel Keju", Screens.text(detail, R.id.recipes_title));
		assertEquals("http://recipes.example/img/banner/b102.png", detail.findViewById(R.id.banner_img).getTag());
		detail.findViewById(R.id.next).performClick();
		// The ingredients are cleared as soon as next is tapped, then refilled once the next
		// recipe loads. Starting from recipe 2 of 3, one step lands on "3/3".
		assertEquals(0, ingredients.getChildCount());
		Screens.await(() -> ingredients.getChildCount() == 3);
		assertEquals("Putri Salju", Screens.text(detail, R.id.recipes_title));
		assertEquals("3/3", Screens.text(detail, R.id.page));
	}

	@Test
	public void downloadsAnEditionFromTheGallery() throws Exception {
		final MainMenu menu = editions();
		View item = download(menu, 0);
		// The dialog shows at once. Its banner gets its ad URL later, and a tap on the banner
		// opens the ad's link as an ACTION_VIEW intent.
		assertTrue(menu.loadingDialog.isShowing());
		View ad = menu.loadingDialog.findViewById(R.id.img_banner);
		Screens.await(() -> "http://ads.example/img/iklan/iklan-unduh-edisi.png".equals(ad.getTag()));
		ad.performClick();
		Intent link = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://ads.example/klik/kecap", link.getDataString());
		awaitToast("Unduhan selesai");
		assertFalse(menu.loadingDialog.isShowing());
		// A finished download saves one BOOK_SAVED row and the edition's three recipes under mode
		// '1', and marks the in-memory Book as saved.
		assertEquals(1, count("select count(*) from BOOK_SAVED where id='b101'"));
		assertEquals(3, count("select count(*) from RECIPES_SAVED where mode='1' and id_book='b101'"));
		assertTrue(((Book) menu.books.get(0)).saved);
		assertEquals(View.INVISIBLE, menu.adapter.getView(0, null, menu.gallery).findViewById(R.id.book_download).getVisibility());
		// a second tap on the item's button finds the edition saved and writes nothing again
		item.findViewById(R.id.book_download).performClick();
		awaitToast("Edisi sudah tersimpan");
		assertEquals(3, count("select count(*) from RECIPES_SAVED where mode='1' and id_book='b101'"));
	}

	/**
	 * On page 2, item 1 is refused and the toast carries the server's message. Item 0 is then
	 * cancelled once its verificationCode is set, which is after the first request and before the
	 * archive arrives.
	 */
	@Test
	public void refusedDownloadShowsTheServersMessageAndCancelStopsOne() throws Exception {
		final MainMenu menu = editions();
		shadowOf(menu).clickMenuItem(1);
		Screens.await(() -> "b103".equals(firstId(menu)));
		download(menu, 1);
		awaitToast("Edisi ini khusus pelanggan");
		assertFalse(menu.loadingDialog.isShowing());
		download(menu, 0);
		Screens.await(() -> menu.verificationCode != null);
		menu.loadingDialog.cancel();
		// Idling the main looper lets the cancel's receiver unregistration run before the
		// registered receivers are inspected.
		shadowOf(Looper.getMainLooper()).idle();
		// no download step listens any more, so the archive's reply is dropped
		for (ShadowApplication.Wrapper w : shadowOf(menu.getApplication()).getRegisteredReceivers())
			assertFalse(w.broadcastReceiver instanceof ZipReceiver || w.broadcastReceiver instanceof DownloadCompleteReceiver);
		// GridRecipes' own chain shows the refusal too, and keeps its download button
		menu.gallery.performItemClick(null, 1, 1);
		final GridRecipes grid = Screens.next(menu, GridRecipes.class);
		Screens.await(() -> grid(grid).getCount() == 2);
		// The latest toast already reads the refusal from the gallery download, so it is cleared
		// to make the next wait see a new toast.
		ShadowToast.reset();
		grid.downloadButton.performClick();
		awaitToast("Edisi ini khusus pelanggan");
		assertEquals(View.VISIBLE, grid.downloadButton.getVisibility());
	}

	/**
	 * A completed grid download hides the download button and swaps the grid's content image for
	 * the recipe-download ad.
	 */
	@Test
	public void downloadsTheWholeEditionFromItsGrid() throws Exception {
		MainMenu menu = editions();
		menu.gallery.performItemClick(null, 1, 1);
		final GridRecipes grid = Screens.next(menu, GridRecipes.class);
		Screens.await(() -> grid(grid).getCount() == 3);
		assertEquals(View.VISIBLE, grid.downloadButton.getVisibility());
		grid.downloadButton.performClick();
		awaitToast("Unduhan selesai");
		assertEquals(View.GONE, grid.downloadButton.getVisibility());
		assertEquals("http://android.recipes.example/img/iklan/iklan-unduh-resep.png", grid.content.getImage());
		assertEquals(3, count("select count(*) from RECIPES_SAVED where mode='1' and id_book='b102'"));
		// the grid keeps its edition: back from a recipe it is still the saved b102
		grid(grid).performItemClick(null, 0, 0);
		DetailRecipes detail = Screens.next(grid, DetailRecipes.class);
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		GridRecipes back = Screens.next(detail, GridRecipes.class);
		assertEquals("b102", back.bookId);
		assertEquals(View.GONE, back.downloadButton.getVisibility());
	}

	/**
	 * A downloaded edition opened from the collection uses mode "1", which reads the saved rows,
	 * so the grid is full at once and offers no download.
	 */
	@Test
	public void opensADownloadedEditionFromTheCollection() throws Exception {
		MainMenu menu = editions();
		download(menu, 1);
		awaitToast("Unduhan selesai");
		menu.findViewById(R.id.menu_favorite).performClick();
		ListCollection collection = Screens.next(menu, ListCollection.class);
		collection.findViewById(R.id.menu_edition).performClick();
		shadowOf(collection.getListView()).performItemClick(0);
		GridRecipes grid = Screens.next(collection, GridRecipes.class);
		assertEquals("1", grid.mode);
		assertEquals(3, grid(grid).getCount());
		assertEquals(View.GONE, grid.downloadButton.getVisibility());
		grid(grid).performItemClick(null, 2, 2);
		DetailRecipes detail = Screens.next(grid, DetailRecipes.class);
		assertEquals("1", detail.mode);
		View screen = detail.getWindow().getDecorView();
		assertEquals("Putri Salju", Screens.text(screen, R.id.recipes_title));
		assertEquals(3, ((ViewGroup) detail.findViewById(R.id.tab_directions)).getChildCount());
		assertEquals("http://recipes.example/img/banner/b102.png", detail.findViewById(R.id.banner_img).getTag());
	}

	@Test
	public void zipImportKeepsOnlyTheLastEntry() throws Exception {
		MainMenu menu = Screens.start();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("cover.png"));
			zip.write(new byte[] { 1, 2, 3 });
			zip.putNextEntry(new ZipEntry("b109.json"));
			zip.write("{\"id\":\"b109\",\"title\":\"Edisi Uji\",\"recipes\":[{\"id\":\"r9\",\"name\":\"Uji\"}]}".getBytes("UTF-8"));
		}
		new ZipImportTask(new ZipReceiver(menu), bytes.toByteArray()).run();
		assertEquals(1, count("select count(*) from BOOK_SAVED where id='b109' and title='Edisi Uji'"));
		assertEquals(1, count("select count(*) from RECIPES_SAVED where mode='1' and id_book='b109'"));

		// a recipe that fails to parse saves nothing of its book, so the book saves whole later
		String book = "{\"id\":\"b110\",\"recipes\":[{\"id\":\"r10\"},{\"id\":\"r11\",\"ingredients\":[%s]}]}";
		new ZipImportTask(new ZipReceiver(menu), zip(String.format(book, "\"garam\""))).run();
		assertEquals(0, count("select count(*) from BOOK_SAVED where id='b110'"));
		new ZipImportTask(new ZipReceiver(menu), zip(String.format(book, "{\"text\":\"garam\"}"))).run();
		assertEquals(2, count("select count(*) from RECIPES_SAVED where id_book='b110'"));
	}

	/**
	 * Wraps the JSON as the archive's only entry, "book.json".
	 */
	private static byte[] zip(String json) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("book.json"));
			zip.write(json.getBytes("UTF-8"));
		}
		return bytes.toByteArray();
	}

	@Test
	public void bookPageReplacesOnlyItsOwnRowsAndAnEmptyPageNone() throws Exception {
		Screens.start();
		SQLiteDatabase db = Splash.database.getWritableDatabase();
		String page = "{\"total_pages\":2,\"books\":[{\"id\":\"%s\",\"title\":\"t\",\"cover\":\"c\",\"ads\":\"\",\"keyword\":\"k\"}]}";
		new BookPageParser(String.format(page, "a").getBytes(), 1).replacePageBooks(db, "BOOK_ONLINE");
		new BookPageParser(String.format(page, "b").getBytes(), 2).replacePageBooks(db, "BOOK_ONLINE");
		new BookPageParser(String.format(page, "c").getBytes(), 2).replacePageBooks(db, "BOOK_ONLINE");
		assertEquals(1, count("select count(*) from BOOK_ONLINE where page='1' and id='a'"));
		assertEquals(1, count("select count(*) from BOOK_ONLINE where page='2' and id='c'"));
		assertEquals(2, count("select count(*) from BOOK_ONLINE"));
		new BookPageParser("{\"books\":[]}".getBytes(), 1).replacePageBooks(db, "BOOK_ONLINE");
		assertEquals(2, count("select count(*) from BOOK_ONLINE"));
	}
}
