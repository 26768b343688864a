/*
 * Tests DetailRecipes as reached from the newest recipes: open taps a gallery item, takes the
 * intent MainMenu started (which must carry mode "10" while the menu finishes) and builds
 * DetailRecipes from it. The tests then check the page text and tabs, wrap-around paging, Back to
 * the selected item, copies into favourites (mode "7") and the shopping list (mode "8"), the share
 * and email intents with and without a network, and a sponsored ingredient's link.
 */
package com.brinodor.masakapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

/** The recipe screen (DetailRecipes) opened from the newest recipes, mode "10". */
@RunWith(RobolectricTestRunner.class)
public class RecipeTest {
	private static DetailRecipes open(int position) throws Exception {
		final MainMenu menu = Screens.start();
		Screens.await(() -> menu.pendingRequests.isEmpty());
		menu.gallery.performItemClick(null, position, position);
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals("10", next.getStringExtra("mode"));
		assertTrue(menu.isFinishing());
		// Building the activity from the captured intent runs DetailRecipes with exactly the
		// extras MainMenu passed.
		return Robolectric.buildActivity(DetailRecipes.class, next).setup().get();
	}

	private static String texts(DetailRecipes detail, int id) {
		return Screens.texts(detail.findViewById(id));
	}

	@Test
	public void readARecipeItsTabsAndPageThroughTheList() throws Exception {
		DetailRecipes detail = open(1);
		// Position 1 reads "2/5". The "Iklan" label is removed so the comparison holds only recipe
		// content.
		assertEquals("2/5\nSoto Ayam Lamongan\nJumlah porsi : 6\n70 menit\nSoto kuning dengan taburan koya yang gurih.\n",
				texts(detail, R.id.layout_main).replace("Iklan\n", ""));
		assertEquals("http://recipes.example/img/resep/r502.png", detail.findViewById(R.id.recipes_img).getTag());

		// The ingredients tab hides the summary layout, and the directions tab numbers each step
		// on its own line.
		detail.findViewById(R.id.btn_recipes_ingredients).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.layout_recipes_detail).getVisibility());
		assertEquals("1 ekor ayam kampung\n3 cm kunyit\n2 sdm minyak goreng\n", texts(detail, R.id.tab_ingredients));
		detail.findViewById(R.id.btn_recipes_process).performClick();
		assertEquals("1. \nRebus ayam hingga empuk.\n2. \nTumis bumbu, masukkan ke kuah.\n3. \nSajikan dengan koya dan sambal.\n",
				texts(detail, R.id.tab_directions));

		// Four taps from 2/5 pass 3, 4 and 5, then wrap to 1/5. Prev from 1/5 wraps to 5/5.
		for (int i = 0; i < 4; i++)
			detail.findViewById(R.id.next).performClick();
		assertEquals("1/5\nNasi Goreng Kampung\n", texts(detail, R.id.page) + texts(detail, R.id.recipes_title));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_recipes_detail).getVisibility());
		detail.findViewById(R.id.prev).performClick();
		assertEquals("5/5\nEs Teler\n", texts(detail, R.id.page) + texts(detail, R.id.recipes_title));

		detail.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		MainMenu menu = Screens.next(detail, MainMenu.class);
		assertEquals("10", menu.mode);
		// Back reselects the recipe last shown, index 4 for 5/5.
		assertEquals(4, menu.gallery.getSelectedItemPosition());
	}

	@Test
	public void saveToFavouritesAndShoppingListWithIngredientsAndSteps() throws Exception {
		DetailRecipes detail = open(0);
		detail.findViewById(R.id.recipes_favorite).performClick();
		assertEquals("Resep disimpan ke favorit", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.recipes_shop_list).performClick();
		assertEquals("Resep disimpan ke daftar belanja", ShadowToast.getTextOfLatestToast());
		// Each copy holds the recipe row plus its three ingredients and three directions under its
		// own mode.
		for (String mode : new String[] { "7", "8" }) {
			String of = "mode='" + mode + "' and id";
			assertEquals(1, Screens.rows("RECIPES_SAVED", of + "='r501' and name='Nasi Goreng Kampung'"));
			assertEquals(3, Screens.rows("RECIPES_INGREDIENTS", of + "_recipes='r501'"));
			assertEquals(3, Screens.rows("DIRECTION", of + "_recipes='r501'"));
		}
		assertFalse(detail.findViewById(R.id.recipes_favorite).isClickable());

		// Reopening finds both copies, so both buttons start unclickable. performClick still runs
		// the listener, which reports the copy as already present and adds no second mode '8' row.
		detail = open(0);
		assertFalse(detail.findViewById(R.id.recipes_favorite).isClickable());
		assertFalse(detail.findViewById(R.id.recipes_shop_list).isClickable());
		detail.findViewById(R.id.recipes_shop_list).performClick();
		assertEquals("Resep sudah ada di daftar belanja", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Screens.rows("RECIPES_SAVED", "mode='8'"));
	}

	@Test
	public void shareTheShortTextAndEmailTheWholeRecipeButNotShareOffline() throws Exception {
		DetailRecipes detail = open(0);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.share).getVisibility());
		Intent share = Screens.chosen(detail, R.id.share);
		assertEquals("Nasi Goreng Kampung via @recipeapp http://apps.publisher.example/masak-apa", share.getStringExtra(Intent.EXTRA_TEXT));
		Intent mail = Screens.chosen(detail, R.id.email);
		assertEquals("text/plain", mail.getType());
		assertEquals("[Masak Apa] Nasi Goreng Kampung", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Ringkasan :\nNasi goreng sederhana ala rumahan.\n\nBahan :\n"
				+ "* 2 piring nasi putih\n* 2 sdm kecap manis\n* 1 butir telur\n\nLangkah :\n1. Tumis bawang putih hingga harum.\n"));

		// With both networks set to null, a reopened recipe hides share but keeps email.
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE));
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		detail = open(0);
		assertEquals(View.GONE, detail.findViewById(R.id.share).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.email).getVisibility());
	}

	@Test
	public void aSponsoredIngredientsLogoOpensItsLink() throws Exception {
		DetailRecipes detail = open(0);
		ViewGroup rows = (ViewGroup) detail.findViewById(R.id.tab_ingredients);
		// Only the second ingredient has a sponsor. Its logo keeps the image URL as its tag and
		// opens the sponsor's link when tapped.
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.img_ads).getVisibility());
		View logo = rows.getChildAt(1).findViewById(R.id.img_ads);
		assertEquals("http://recipes.example/img/sponsor/kecap.png", logo.getTag());
		logo.performClick();
		Intent link = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://recipes.example/promo/kecap", link.getDataString());
	}
}
