/*
 * Fills and works the shopping list through the app's own screens. addNewest() opens the first
 * newest recipe from the menu gallery and taps the shopping-list button on it and on the ones
 * after it. openList() then goes More, then Shopping list. Tests read rows from the adapter, tap
 * rows and dialog buttons, and count the stored rows in RECIPES_SAVED, RECIPES_INGREDIENTS and
 * DIRECTION under mode='8'.
 */
package com.brinodor.masakapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Shopping list jobs (More, then Shopping list): view, open, remove, share. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {
	/** Opens the first `count` newest recipes in turn, taps each one's shopping-list button, then goes Back. */
	private static MainMenu addNewest(MainMenu menu, int count) throws Exception {
		// Waits for the menu to hold at least one book before tapping the gallery.
		Screens.await(() -> menu.books.size() > 0);
		// Clicks position 0 with no view and id 0, so the gallery's listener can't rely on the
		// view.
		menu.gallery.performItemClick(null, 0, 0);
		DetailRecipes detail = Screens.next(menu, DetailRecipes.class);
		for (int i = 0; i < count; i++) {
			// The opened recipe is added first and each later one is reached with next, so count n
			// adds the first n in order; 2 adds Nasi Goreng Kampung, then Soto Ayam Lamongan.
			if (i > 0) {
				detail.findViewById(R.id.next).performClick();
			}
			detail.shopListButton.performClick();
		}
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		return Screens.next(detail, MainMenu.class);
	}

	private static ListShopping openList(Activity from) {
		from.findViewById(R.id.layout_more).performClick();
		MoreActivity more = Screens.next(from, MoreActivity.class);
		more.findViewById(R.id.layout_belanja).performClick();
		return Screens.next(more, ListShopping.class);
	}

	/**
	 * Builds every row through the adapter with no convertView, so it lists all rows, laid out or
	 * not, unlike Screens.texts.
	 */
	private static String rows(ListShopping list) {
		ViewGroup parent = list.getListView();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.shoppingAdapter.getCount(); i++) {
			out.append(((TextView) list.shoppingAdapter.getView(i, null, parent).findViewById(R.id.title)).getText()).append('\n');
		}
		return out.toString();
	}

	private static void tapDialog(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// Runs what the button's click posted before the test checks the list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listShowsItsEmptyTextThenTheRecipesAddedToIt() throws Exception {
		ListShopping list = openList(Screens.start());
		View empty = list.findViewById(R.id.txt_empty);
		assertEquals(list.getString(R.string.empty_shopping), Screens.texts(empty).trim());
		list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		MoreActivity more = Screens.next(list, MoreActivity.class);
		more.findViewById(R.id.layout_new).performClick();
		// The list is reached again through a newest-recipes menu, since addNewest needs that
		// menu's gallery.
		list = openList(addNewest(Screens.next(more, MainMenu.class), 1));
		assertEquals("Nasi Goreng Kampung\n", rows(list));
		assertEquals(View.GONE, list.findViewById(R.id.txt_empty).getVisibility());
	}

	@Test
	public void openedRecipeShowsItsIngredientsAndSponsorLinkAndBackReturnsToItsRow() throws Exception {
		ListShopping list = openList(addNewest(Screens.start(), 2));
		assertEquals("Nasi Goreng Kampung\nSoto Ayam Lamongan\n", rows(list));
		shadowOf(list.getListView()).performItemClick(1);
		DetailShopping detail = Screens.next(list, DetailShopping.class);
		ViewGroup table = detail.findViewById(R.id.tab_ingredients);
		assertEquals("Soto Ayam Lamongan\n", Screens.texts(detail.findViewById(R.id.recipes_title)));
		assertEquals("1 ekor ayam kampung\n3 cm kunyit\n2 sdm minyak goreng\n", Screens.texts(table));
		// Children follow the ingredient order: child 0, the first ingredient, has no sponsor
		// logo, while child 2, the third, has one.
		assertEquals(View.GONE, table.getChildAt(0).findViewById(R.id.img_ads).getVisibility());
		View logo = table.getChildAt(2).findViewById(R.id.img_ads);
		assertEquals(View.VISIBLE, logo.getVisibility());
		logo.performClick();
		Intent link = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://recipes.example/promo/minyak", link.getDataString());
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Intent back = shadowOf(detail).getNextStartedActivity();
		assertEquals(ListShopping.class.getName(), back.getComponent().getClassName());
		// Back starts the list anew with the tapped row's position, 1, so it can return to that
		// row.
		assertEquals(1, back.getIntExtra("position", 0));
	}

	@Test
	public void removeAsksFirstThenDeletesTheTappedRecipeWithItsRows() throws Exception {
		ListShopping list = openList(addNewest(Screens.start(), 2));
		// Edit mode shows a delete mark on each row, and a row tap then asks before deleting.
		list.editButton.performClick();
		assertEquals(View.VISIBLE, list.shoppingAdapter.getView(1, null, list.getListView()).findViewById(R.id.delete).getVisibility());
		shadowOf(list.getListView()).performItemClick(1);
		tapDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, list.shoppingAdapter.getCount());
		// Two recipes are still saved under mode='8' after the negative button, so nothing was
		// deleted.
		assertEquals(2, Screens.rows("RECIPES_SAVED", "mode='8'"));
		shadowOf(list.getListView()).performItemClick(1);
		tapDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Nasi Goreng Kampung\n", rows(list));
		assertEquals(list.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		// The removed recipe is r502, and its ingredient and direction rows go with it.
		assertEquals(0, Screens.rows("RECIPES_SAVED", "mode='8' and id='r502'"));
		assertEquals(0, Screens.rows("RECIPES_INGREDIENTS", "mode='8' and id_recipes='r502'"));
		assertEquals(0, Screens.rows("DIRECTION", "mode='8' and id_recipes='r502'"));
		// The 3 left are Nasi Goreng Kampung's ingredients, the three that its email lists in the
		// last test.
		assertEquals(3, Screens.rows("RECIPES_INGREDIENTS", "mode='8'"));
		shadowOf(list.getListView()).performItemClick(0);
		tapDialog(DialogInterface.BUTTON_POSITIVE);
		// Removing the last recipe brings the empty text back.
		assertEquals(View.VISIBLE, list.findViewById(R.id.txt_empty).getVisibility());
	}

	@Test
	public void shareAndEmailSendTheListAndShareIsHiddenOffline() throws Exception {
		ListShopping list = openList(addNewest(Screens.start(), 1));
		shadowOf(list.getListView()).performItemClick(0);
		DetailShopping detail = Screens.next(list, DetailShopping.class);
		Intent share = Screens.chosen(detail, R.id.share);
		assertEquals("Nasi Goreng Kampung via @recipeapp http://apps.publisher.example/masak-apa", share.getStringExtra(Intent.EXTRA_TEXT));
		Intent mail = Screens.chosen(detail, R.id.email);
		assertEquals("[Masak Apa] Daftar Belanja Nasi Goreng Kampung", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body starts with the heading and one "* " line per ingredient, in stored order.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Bahan :\n* 2 piring nasi putih\n* 2 sdm kecap manis\n* 1 butir telur\n\n\n"));
		ConnectivityManager net = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		// Left and reopened, so the offline state is read by a newly built detail screen.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		list = Screens.next(detail, ListShopping.class);
		shadowOf(list.getListView()).performItemClick(0);
		detail = Screens.next(list, DetailShopping.class);
		assertEquals(View.GONE, detail.findViewById(R.id.share).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.email).getVisibility());
	}
}
