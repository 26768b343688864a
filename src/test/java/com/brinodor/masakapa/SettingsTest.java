/*
 * Exercises the tab bar, the More screen and Settings against the stub server. A tab tap finishes
 * the current screen, starts the next with an optional mode extra and empties both static
 * search-result lists, while Settings opens on top and leaves those lists alone. Settings is
 * checked through the SharedPreferences keys it writes, which a later Screens.start() reads. The
 * tests also cover its tabs and quality panel, cache clearing under two dialogs, and the share,
 * feedback and follow intents, two of which are hidden offline.
 */
package com.brinodor.masakapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodor.masakapa.video.VideoDetail;
import com.brinodor.masakapa.video.VideoList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The tab bar, More and Settings jobs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private static Settings openSettings(Activity from) {
		from.findViewById(R.id.settings).performClick();
		return Screens.next(from, Settings.class);
	}

	private static int shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	private static int image(Activity activity, int id) {
		// Returns the resource id the ImageView's drawable was loaded from, to compare with
		// R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tabBarOpensEachScreenClearingSearchCachesAndSettingsOpensOnTop() throws Exception {
		Activity at = Screens.start();
		// Each step holds the view to tap on the current screen, the class it must start, and the
		// mode extra expected, null where none is sent.
		Object[][] walk = { { R.id.layout_catalog, MainMenu.class, "2" }, { R.id.layout_more, MoreActivity.class, null },
				{ R.id.menu_favorite, ListCollection.class, "7" }, { R.id.menu_video, VideoList.class, null },
				{ R.id.layout_new, MainMenu.class, "10" } };
		for (Object[] step : walk) {
			// Seeded before every tap, so the size check below proves that tap emptied both lists.
			ListSearchOnline.searchResults = new ArrayList(Arrays.asList("hit"));
			ListSearchTips.searchResults = new ArrayList(Arrays.asList("hit"));
			at.findViewById((Integer) step[0]).performClick();
			assertTrue(at.isFinishing());
			// The cast is unchecked because the table holds the classes as Object.
			at = Screens.next(at, (Class<? extends Activity>) step[1]);
			assertEquals(step[2], at.getIntent().getStringExtra("mode"));
			assertEquals(0, ListSearchOnline.searchResults.size() + ListSearchTips.searchResults.size());
		}
		// The walk ends on the MainMenu of mode "10"; a hit added now must survive opening
		// Settings.
		ListSearchOnline.searchResults.add("hit");
		Settings settings = openSettings(at);
		assertFalse(at.isFinishing());
		assertEquals(1, ListSearchOnline.searchResults.size());
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(settings.isFinishing());
		// Back only finishes Settings and starts nothing; the screen below was never finished.
		assertEquals(null, shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void moreOpensShoppingAndTipsWithTheTipsBadgeAndBackOpensNewest() throws Exception {
		MainMenu menu = Screens.start();
		// Waits until the menu has no request pending, so More opens after the start requests have
		// been answered.
		Screens.await(() -> menu.pendingRequests.isEmpty());
		menu.findViewById(R.id.layout_more).performClick();
		MoreActivity more = Screens.next(menu, MoreActivity.class);
		assertEquals(View.VISIBLE, shown(more, R.id.notify_tips));
		assertEquals(View.VISIBLE, shown(more, R.id.notify_more));
		more.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		MainMenu newest = Screens.next(more, MainMenu.class);
		assertEquals("10", newest.mode);
		newest.findViewById(R.id.layout_more).performClick();
		more = Screens.next(newest, MoreActivity.class);
		more.findViewById(R.id.layout_tips).performClick();
		ListTips tips = Screens.next(more, ListTips.class);
		tips.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		more = Screens.next(tips, MoreActivity.class);
		// One visit to Tips hides both badges, and a newly built More still shows them hidden.
		assertEquals(View.GONE, shown(more, R.id.notify_tips));
		assertEquals(View.GONE, shown(more, R.id.notify_more));
		more.findViewById(R.id.layout_belanja).performClick();
		Screens.next(more, ListShopping.class);
	}

	@Test
	public void notificationBoxesStoreTheirKeysAndGateTheStartChain() throws Exception {
		MainMenu menu = Screens.start();
		Screens.await(() -> menu.pendingRequests.isEmpty());
		Settings settings = openSettings(menu);
		// On a new install all three boxes start ticked.
		for (int id : new int[] { R.id.check_daily, R.id.check_edition, R.id.check_recipes }) {
			assertTrue(((CheckBox) settings.findViewById(id)).isChecked());
		}
		settings.findViewById(R.id.check_edition).performClick();
		settings.findViewById(R.id.check_recipes).performClick();
		// The default of true makes these checks fail unless false was actually written.
		assertFalse(settings.preferences.getBoolean("book_online", true));
		assertFalse(settings.preferences.getBoolean("recipes_online", true));
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// An hour later the app starts again.
		settings.preferences.edit().putLong("update", 0).commit();
		// The commit above is synchronous, so this start already sees update as 0.
		MainMenu again = Screens.start();
		// Read before any wait, since the set empties as replies come in. With daily on and
		// edition off, "13" is asked for and "9" is not.
		assertTrue(again.pendingRequests.contains("13"));
		assertFalse(again.pendingRequests.contains("9"));
		Screens.await(() -> again.pendingRequests.isEmpty());
		settings = openSettings(again);
		assertFalse(((CheckBox) settings.findViewById(R.id.check_edition)).isChecked());
		settings.findViewById(R.id.check_edition).performClick();
		settings.findViewById(R.id.check_daily).performClick();
		assertFalse(settings.preferences.getBoolean("tips", true));
		settings.preferences.edit().putLong("update", 0).commit();
		MainMenu third = Screens.start();
		// With daily off and edition on, "9" is asked for and "13" is not, the reverse of the run
		// before.
		assertTrue(third.pendingRequests.contains("9"));
		assertFalse(third.pendingRequests.contains("13"));
	}

	@Test
	public void qualityPanelStoresLowOrHighAndTheVideoPlaysThatStream() throws Exception {
		MainMenu menu = Screens.start();
		Settings settings = openSettings(menu);
		// "Rendah" is the label shown before any quality is stored.
		assertEquals("Rendah", Screens.text(settings, R.id.txt_quality));
		assertEquals(View.GONE, shown(settings, R.id.setting_tab_quality));
		settings.findViewById(R.id.setting_quality).performClick();
		assertEquals(View.VISIBLE, shown(settings, R.id.setting_tab_quality));
		settings.findViewById(R.id.quality_low).performClick();
		// getInt's default of 0 differs from both stored values, so a missing write fails the
		// check.
		assertEquals(1, settings.preferences.getInt("quality", 0));
		settings.findViewById(R.id.quality_high).performClick();
		assertEquals(2, settings.preferences.getInt("quality", 0));
		assertEquals("Tinggi", Screens.text(settings, R.id.txt_quality));
		assertEquals(R.drawable.btn_radio_on_holo_light, image(settings, R.id.quality_high));
		// The two images act as radio buttons: the stored choice shows the on drawable and the
		// other shows the off one.
		assertEquals(R.drawable.btn_radio_off_holo_light, image(settings, R.id.quality_low));
		settings.findViewById(R.id.setting_quality).performClick();
		assertEquals(View.GONE, shown(settings, R.id.setting_tab_quality));
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		menu.findViewById(R.id.menu_video).performClick();
		VideoList videos = Screens.next(menu, VideoList.class);
		// Waits for the reply to fill the list beyond one row before tapping the first.
		Screens.await(() -> videos.getListView().getCount() > 1);
		shadowOf(videos.getListView()).performItemClick(0);
		VideoDetail detail = Screens.next(videos, VideoDetail.class);
		// Waits until the newest dialog is closed before tapping the video image.
		Screens.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		detail.findViewById(R.id.layout_img_video).performClick();
		// With high quality stored, the player intent carries the stub's high-quality stream
		// address.
		assertEquals("http://videos.example/hls/v1/800.m3u8", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void clearCacheAsksThenDeletesTheImageFilesUnderAProgressDialog() throws Exception {
		MainMenu menu = Screens.start();
		// Uses the external folder when storage is mounted and the cache dir otherwise, where the
		// images are written.
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? new File(Environment.getExternalStorageDirectory(), "masakapa") : menu.getCacheDir();
		// Every shown recipe image is on disk (or being written) before the cache is cleared.
		Screens.await(() -> menu.pendingRequests.isEmpty() && dir.list().length >= Math.max(1, menu.gallery.getChildCount()));
		Settings settings = openSettings(menu);
		for (int which : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			// On the second pass this proves the negative button deleted nothing.
			assertTrue(dir.list().length > 0);
			settings.findViewById(R.id.empty_cache).performClick();
			AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
			// The text is read from the dialog's own tv_dialog view, so the dialog uses a custom
			// layout.
			assertEquals(settings.getString(R.string.empty_cache_comfirm), ((TextView) confirm.findViewById(R.id.tv_dialog)).getText().toString());
			confirm.getButton(which).performClick();
			// Runs what the button click posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After the positive button, the newest dialog is the progress dialog that the deletion
		// runs under.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Menghapus file gambar", shadowOf(progress).getMessage().toString());
		Screens.await(() -> !progress.isShowing());
		assertEquals(0, dir.list().length);
	}

	@Test
	public void aboutTabShowsTheTextAndTabsSwitch() throws Exception {
		Settings settings = openSettings(Screens.start());
		// The notification tab is the one shown when Settings opens.
		assertEquals(View.VISIBLE, shown(settings, R.id.layout_notification));
		assertEquals(View.GONE, shown(settings, R.id.layout_about));
		settings.findViewById(R.id.btn_about).performClick();
		assertEquals(View.GONE, shown(settings, R.id.layout_notification));
		assertEquals(View.VISIBLE, shown(settings, R.id.layout_about));
		assertTrue(Screens.text(settings, R.id.txt_desc).startsWith("'Masak Apa' kini menyediakan"));
		assertTrue(Screens.text(settings, R.id.app_develop).contains("2012 © Masak Apa"));
		settings.findViewById(R.id.btn_notification).performClick();
		assertEquals(View.VISIBLE, shown(settings, R.id.layout_notification));
		assertEquals(View.GONE, shown(settings, R.id.layout_about));
	}

	@Test
	public void shareFeedbackAndTwitterAndOfflineHidesShareAndFeedback() throws Exception {
		MainMenu menu = Screens.start();
		Settings settings = openSettings(menu);
		String version = settings.getString(R.string.app_version_name);
		assertTrue(Screens.chosen(settings, R.id.share).getStringExtra(Intent.EXTRA_TEXT).endsWith("versi " + version + "."));
		Intent mail = Screens.chosen(settings, R.id.feedback);
		assertEquals("appsupport@publisher.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The feedback body is only a signature with the Android release and the app's version
		// name.
		assertEquals("\nSignature :\nAndroid " + Build.VERSION.RELEASE + "\nMasak Apa " + version, mail.getStringExtra(Intent.EXTRA_TEXT));
		settings.findViewById(R.id.follow).performClick();
		Intent twitter = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertEquals("https://twitter.com/#!/recipeapp", twitter.getDataString());
		ConnectivityManager net = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's default active network is the mobile one, so marking it disconnected makes
		// the device look offline to screens built after this.
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		// Reopened from the same menu, which opening Settings did not finish; a new Settings reads
		// the offline state.
		settings = openSettings(menu);
		assertEquals(View.GONE, shown(settings, R.id.share));
		assertEquals(View.GONE, shown(settings, R.id.feedback));
		assertEquals(View.VISIBLE, shown(settings, R.id.follow));
	}
}
