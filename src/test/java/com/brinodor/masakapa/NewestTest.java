/*
 * Tests MainMenu's newest-recipes mode "10": the first start fetches and caches recipes, a restart
 * reads them back, and stale restarts, refreshes, missing connections, new-content badges, the
 * update prompt and Back are each checked. Staleness is simulated by resetting the "update"
 * setting, and the badge flags are static fields on MainMenu, so loaded clears them before every
 * start. Row checks go through Screens.rows against Splash.database, and the stub server is
 * stopped or reconfigured where a test needs it.
 */
package com.brinodor.masakapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.brinodor.stub.StubServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The newest recipes (MainMenu mode "10"): start chain, refresh, badges, update prompt, Back. */
@RunWith(RobolectricTestRunner.class)
public class NewestTest {
	private static MainMenu loaded() throws Exception {
		// These flags are static and outlive an activity, so without this reset a badge from an
		// earlier start would leak into the next assertion.
		MainMenu.notifyCatalogVisible = MainMenu.notifyMoreVisible = MainMenu.notifyNewVisible = false;
		final MainMenu menu = Screens.start();
		Screens.await(() -> menu.pendingRequests.isEmpty());
		return menu;
	}

	/** Descriptors this process holds open on files whose path ends with the name. */
	private static int openFiles(String name) {
		int n = 0;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				n += Files.readSymbolicLink(fd.toPath()).toString().endsWith(name) ? 1 : 0;
			} catch (Exception e) {
				// closed while listed
			}
		}
		return n;
	}

	/**
	 * Setting "update" to 0 makes the next MainMenu start fetch again, as the tests that call this
	 * rely on.
	 */
	private static void anHourPasses(Context context) {
		context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putLong("update", 0).commit();
	}

	@Test
	public void firstStartFetchesNewestRecipesAndARestartReadsThemFromTheDatabase() throws Exception {
		MainMenu menu = loaded();
		assertEquals(5, menu.gallery.getCount());
		assertTrue(Screens.texts(menu.gallery).startsWith("Nasi Goreng Kampung\n"));
		assertEquals("http://recipes.example/img/resep/r501.png", menu.gallery.getChildAt(0).findViewById(R.id.book_img).getTag());
		// the picture shows from its cache file, which is left closed
		final ImageView img = (ImageView) menu.gallery.getChildAt(0).findViewById(R.id.book_img);
		// A drawable not built from a resource id reports -1, so this waits until the cached
		// picture replaces the placeholder.
		Screens.await(() -> shadowOf(img.getDrawable()).getCreatedFromResId() == -1);
		assertEquals(0, openFiles("imgresepr501png"));
		assertEquals(5, Screens.rows("RECIPES_SAVED", "mode='10'"));
		assertTrue(Screens.rows("BOOK_ONLINE", null) > 0 && Screens.rows("TIPS", "mode='13'") > 0);
		// Dialog id 5 is the update prompt. It must stay absent while the server's version is not
		// higher.
		assertNull(shadowOf(menu).getDialogById(5));
		assertFalse(menu.prevButton.isShown() || menu.nextButton.isShown());

		// The second start reads the cache and creates no loading dialog, yet it still shows all
		// five recipes.
		menu = Screens.start();
		assertNull(menu.loadingDialog);
		assertEquals(5, menu.gallery.getCount());
	}

	@Test
	public void withoutConnectionTheToastSaysNotConnectedAndTheCacheStays() throws Exception {
		MainMenu menu = loaded();
		menu.gallery.performItemClick(null, 2, 2);
		DetailRecipes detail = Screens.next(menu, DetailRecipes.class);
		// The server stops while a recipe is open, and the stale setting forces the fetch when
		// Back returns to MainMenu. The fetch fails with the no-connection toast, and the cached
		// five stay shown.
		StubServer.stop();
		anHourPasses(detail);
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		final MainMenu back = Screens.next(detail, MainMenu.class);
		Screens.await(() -> back.pendingRequests.isEmpty());
		assertEquals("Tidak ada koneksi internet", ShadowToast.getTextOfLatestToast());
		assertEquals(5, back.gallery.getCount());
	}

	@Test
	public void refreshFetchesTheNewestRecipesAgain() throws Exception {
		final MainMenu menu = loaded();
		shadowOf(menu).clickMenuItem(4);
		// Menu item 4 empties the gallery at once, and it fills again from the server.
		assertEquals(0, menu.gallery.getCount());
		Screens.await(() -> menu.gallery.getCount() == 5);
		assertFalse(menu.loadingDialog.isShowing());
	}

	@Test
	public void newContentShowsItsBadgeAndToast() throws Exception {
		MainMenu menu = loaded();
		for (int id : new int[] { R.id.notify_new, R.id.notify_catalog, R.id.notify_more })
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
		for (String text : new String[] { "Ada resep baru", "Ada edisi baru", "Ada tips baru" })
			assertTrue(text, ShadowToast.showedToast(text));

		// Opening the tips list and coming back clears both the tips badge and the More badge.
		menu.findViewById(R.id.layout_more).performClick();
		MoreActivity more = Screens.next(menu, MoreActivity.class);
		assertEquals(View.VISIBLE, more.findViewById(R.id.notify_tips).getVisibility());
		more.findViewById(R.id.layout_tips).performClick();
		ListTips tips = Screens.next(more, ListTips.class);
		tips.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		more = Screens.next(tips, MoreActivity.class);
		assertEquals(View.GONE, more.findViewById(R.id.notify_tips).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.notify_more).getVisibility());
	}

	@Test
	public void aStaleRestartNotifiesOnlyWhatDiffersFromTheCache() throws Exception {
		MainMenu menu = loaded();
		anHourPasses(menu);
		int toasts = ShadowToast.shownToastCount();
		// Server data equal to the cache raises no badge and no toast, so the toast count must
		// stay unchanged.
		menu = loaded();
		assertFalse(MainMenu.notifyNewVisible || MainMenu.notifyCatalogVisible || MainMenu.notifyMoreVisible);
		assertEquals(toasts, ShadowToast.shownToastCount());

		// Removing r505 from the cache makes the newest list differ, which sets the new-recipes
		// badge alone. With the tips setting false and TIPS emptied, the start refills no tips and
		// raises no More badge.
		Splash.database.getWritableDatabase().delete("RECIPES_SAVED", "mode='10' and id='r505'", null);
		anHourPasses(menu);
		menu.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("tips", false).commit();
		Splash.database.getWritableDatabase().delete("TIPS", null, null);
		menu = loaded();
		assertTrue(MainMenu.notifyNewVisible);
		assertFalse(MainMenu.notifyCatalogVisible || MainMenu.notifyMoreVisible);
		assertEquals(0, Screens.rows("TIPS", null));
		assertEquals(5, menu.gallery.getCount());
		// The refetch leaves r501 with exactly three ingredient and three direction rows.
		assertEquals(3, Screens.rows("RECIPES_INGREDIENTS", "mode='10' and id_recipes='r501'"));
		assertEquals(3, Screens.rows("DIRECTION", "mode='10' and id_recipes='r501'"));
	}

	@Test
	public void aHigherServerVersionOffersTheUpdate() throws Exception {
		StubServer.start();
		// Version 2 is higher than the app's 1.0, so the start offers the update in dialog id 5.
		StubServer.setVersion(2, "2.0");
		try {
			final MainMenu menu = Screens.start();
			Screens.await(() -> shadowOf(menu).getDialogById(5) != null);
			AlertDialog dialog = (AlertDialog) shadowOf(menu).getDialogById(5);
			assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("versi 1.0\nSilakan update versi 2.0"));
			dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent view = shadowOf(menu).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://apps.example/masakapa.apk", view.getDataString());
			assertNull(shadowOf(menu).getDialogById(5));

			final MainMenu again = Screens.start();
			Screens.await(() -> shadowOf(again).getDialogById(5) != null);
			dialog = (AlertDialog) shadowOf(again).getDialogById(5);
			dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			assertNull(shadowOf(again).getNextStartedActivity());
		} finally {
			StubServer.stop();
		}
	}

	@Test
	public void backExitsFromNewestAndReturnsToNewestFromEditions() throws Exception {
		MainMenu menu = loaded();
		menu.findViewById(R.id.layout_catalog).performClick();
		MainMenu editions = Screens.next(menu, MainMenu.class);
		assertEquals("2", editions.mode);
		editions.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(editions.isFinishing());
		menu = Screens.next(editions, MainMenu.class);
		assertEquals("10", menu.mode);

		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(menu.isFinishing());
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertNull(Splash.imageLoader);
	}
}
