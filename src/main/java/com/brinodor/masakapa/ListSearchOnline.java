/*
 * Shows one keyword's online recipe search results as a paged list and fetches further pages on
 * demand. Results sit in the static searchResults list, which setupViews copies into items, the
 * list the adapter draws, and a trailing null entry acts as a load-more row. Tapping that row, or
 * the refresh menu item, registers searchReceiver for the "search_online" action and asks
 * ApiRequester for a page, while currentPage and the static loadingMore flag track the request.
 * Pausing, destroying or leaving unregisters the receiver, and leaving by Back or into a recipe
 * finishes this activity, passing its state on as intent extras.
 */
package com.brinodor.masakapa;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.brinodor.model.AdInfo;
import com.brinodor.model.Recipe;
import com.brinodor.custom.Museo;
import com.brinodor.masakapa.listeners.NavListCollectionListener;
import com.brinodor.masakapa.listeners.NavMainMenuListener;
import com.brinodor.masakapa.listeners.NavMainMenuTenListener;
import com.brinodor.masakapa.listeners.NavMoreListener;
import com.brinodor.masakapa.listeners.NavSettingsListener;
import com.brinodor.masakapa.listeners.NavVideoListListener;
import com.brinodor.util.Analytics;

import java.util.ArrayList;

public class ListSearchOnline extends ListActivity {
   private RelativeLayout newLayout;
   private RelativeLayout headerLayout;
   private AdInfo bannerAd;
   private TableLayout bannerContainer;
   private ListView listView;
   private LinearLayout mainLayout;
   int totalPages;
   ArrayList items;
   EditText keywordInput;
   private Intent intent;
   Museo searchLabel;
   private ImageView settingsButton;
   private ImageView favoriteButton;
   private ImageView videoButton;
   private ImageView newButton;
   private ImageView catalogButton;
   private ImageView catalogBadge;
   private ImageView moreBadge;
   private ImageView newBadge;
   private Museo emptyText;
   SearchOnlineAdapter resultsAdapter;
   ProgressDialog progressDialog;
   private RelativeLayout catalogLayout;
   private RelativeLayout moreLayout;
   /**
    * Page a refresh starts from; pages are counted from 1.
    */
   private final int startPage = 1;
   /**
    * Page last requested. It moves ahead before a load-more request and back in onPause if that
    * request is still outstanding, and together with totalPages it decides whether the load-more
    * row is shown.
    */
   int currentPage = 1;
   private int lastPosition = 0;
   /**
    * Tab mode handed on to the main menu and to recipe details; "10" selects the home tab, any
    * other value the catalog tab.
    */
   private String mode = "10";
   String keyword;
   int toastMessage;
   /**
    * Static, so results outlive a single instance; setupViews copies its entries into items, and
    * clearResults or the refresh item empties it.
    */
   public static ArrayList searchResults;
   Runnable updateTask;
   private BroadcastReceiver searchReceiver;
   /**
    * Static guard so further taps on the load-more row do nothing while a page is pending; onPause
    * and onDestroy reset it.
    */
   static boolean loadingMore = false;
   static ProgressBar loadingProgress;


   /**
    * The receiver is created once per instance, so the object startSearch registers is the same
    * one unregisterSearchReceiver removes.
    */
   public ListSearchOnline() {
      this.keyword = "";
      this.toastMessage = R.string.not_connected;
      this.updateTask = new ShowSearchToastRunnable(this);
      this.searchReceiver = new OnlineSearchResponseReceiver(this);
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The no-title feature has to be requested before setContentView, or the window throws.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // Clears keep-screen-on so the screen may sleep on this list.
      this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      this.setContentView(R.layout.list_search);
      MainMenu.bannerShown = false;
      this.setupViews();
      Analytics.getInstance().trackScreen(this, "Daftar_search_resep_online");
      this.updateBackground(this.getResources().getConfiguration().orientation);
      // Restores the scroll position passed as last_position; it is skipped for an empty list, and
      // any failure from setSelection is ignored.
      if(this.items.size() > 0) {
         try {
            this.listView.setSelection(this.lastPosition);
         } catch (Exception ignored) {
            ;
         }
      }

   }

   private void updateBackground(int orientation) {
      // Every orientation but landscape gets the portrait backgrounds.
      if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
         this.headerLayout.setBackgroundResource(R.drawable.bg_header_land);
         this.mainLayout.setBackgroundResource(R.drawable.background_land);
      } else {
         this.headerLayout.setBackgroundResource(R.drawable.bg_header_port);
         this.mainLayout.setBackgroundResource(R.drawable.background_port);
      }

   }

   /**
    * Creates the shared list when it is still null, so this static call needs no prior setup and
    * Back can clear it at any time.
    */
   public static void clearResults() {
      if(searchResults == null) {
         searchResults = new ArrayList();
      }

      searchResults.clear();
   }

   protected void onDestroy() {
      this.unregisterSearchReceiver();
      loadingMore = false;
      super.onDestroy();
   }

   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      this.updateBackground(newConfig.orientation);
   }

   protected void onPause() {
      super.onPause();
      this.unregisterSearchReceiver();
      // The next page's reply is dropped with the receiver, so the next tap asks for it again.
      if(loadingMore) {
         --this.currentPage;
      }
      loadingMore = false;
   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean result = true;
      switch(keyCode) {
      // Back discards the shared results and passes mode so the main menu opens
      // on the same tab.
      case KeyEvent.KEYCODE_BACK:
         this.returnToMenu();
         break;
      default:
         result = super.onKeyDown(keyCode, event);
      }

      return result;
   }

   private void returnToMenu() {
      clearResults();
      this.unregisterSearchReceiver();
      Intent intent = new Intent(this, MainMenu.class);
      intent.putExtra("mode", this.mode);
      this.startActivity(intent);
      this.finish();
   }

   private void copyResults() {
      for(int i = 0; i < searchResults.size(); ++i) {
         this.items.add(searchResults.get(i));
      }

   }

   /**
    * Reads paging state and keyword from the launching intent, where page and total_page default
    * to 1, rebuilds items from searchResults, then binds the adapter and the navigation listeners.
    */
   private void setupViews() {
      Splash.initImageLoader(this);
      Splash.imageLoader.clearQueue();
      Splash.imageLoader.startLoading();
      this.bannerContainer = (TableLayout)this.findViewById(R.id.banner_1);
      this.bannerAd = new AdInfo(this);
      this.intent = this.getIntent();
      this.mode = this.intent.getStringExtra("mode");
      this.currentPage = this.intent.getIntExtra("page", 1);
      this.totalPages = this.intent.getIntExtra("total_page", 1);
      this.keyword = this.intent.getStringExtra("keyword");
      this.lastPosition = this.intent.getIntExtra("last_position", 0);
      this.listView = this.getListView();
      if(searchResults == null) {
         searchResults = new ArrayList();
      }

      if(this.items == null) {
         this.items = new ArrayList();
      }

      // Copying happens before the adapter is built; items is the adapter's backing list, so later
      // changes to it appear after notifyDataSetChanged.
      this.copyResults();
      this.resultsAdapter = new SearchOnlineAdapter(this, this, R.layout.recommendation_item, this.items);
      this.settingsButton = (ImageView)this.findViewById(R.id.settings);
      this.favoriteButton = (ImageView)this.findViewById(R.id.menu_favorite);
      this.videoButton = (ImageView)this.findViewById(R.id.menu_video);
      this.newButton = (ImageView)this.findViewById(R.id.menu_new);
      this.catalogButton = (ImageView)this.findViewById(R.id.menu_catalog);
      this.catalogBadge = (ImageView)this.findViewById(R.id.notify_catalog);
      this.moreBadge = (ImageView)this.findViewById(R.id.notify_more);
      this.newBadge = (ImageView)this.findViewById(R.id.notify_new);
      this.emptyText = (Museo)this.findViewById(R.id.txt_empty);
      this.catalogLayout = (RelativeLayout)this.findViewById(R.id.layout_catalog);
      this.moreLayout = (RelativeLayout)this.findViewById(R.id.layout_more);
      this.newLayout = (RelativeLayout)this.findViewById(R.id.layout_new);
      this.headerLayout = (RelativeLayout)this.findViewById(R.id.layout_header);
      this.mainLayout = (LinearLayout)this.findViewById(R.id.layout_main);
      this.keywordInput = (EditText)this.findViewById(R.id.txt_keyword);
      this.searchLabel = (Museo)this.findViewById(R.id.txt_search);
      if(this.keyword != null) {
         this.searchLabel.setText("Hasil pencarian : " + this.keyword);
         this.keywordInput.setText(this.keyword);
         this.searchLabel.setVisibility(View.VISIBLE);
      } else {
         this.searchLabel.setVisibility(View.GONE);
      }

      // a null entry at the end stands for the "load more" row
      if(this.currentPage < this.totalPages) {
         // For example, page 2 of 3 adds the null row, while page 3 of 3, or an intent without
         // paging extras (1 of 1), adds none.
         this.items.add(null);
      }

      this.setListAdapter(this.resultsAdapter);
      this.newLayout.setOnClickListener(new NavMainMenuTenListener(this));
      this.catalogLayout.setOnClickListener(new NavMainMenuListener(this));
      this.favoriteButton.setOnClickListener(new NavListCollectionListener(this));
      this.videoButton.setOnClickListener(new NavVideoListListener(this));
      this.moreLayout.setOnClickListener(new NavMoreListener(this));
      this.settingsButton.setOnClickListener(new NavSettingsListener(this));
      this.getListView().setDivider(null);
      MainMenu.updateNotifyBadges(this.catalogBadge, this.moreBadge, this.newBadge);
      this.keywordInput.setOnEditorActionListener(new OnlineSearchEditorActionListener(this));
      // Mode "10" highlights the home tab and makes it unclickable because it is the current tab;
      // other modes do the same for the catalog tab.
      if(this.mode.equals("10")) {
         this.highlightHomeTab();
      } else {
         this.highlightCatalogTab();
      }

      this.bannerAd.load("list_resep/bottombanner");
      this.bannerContainer.addView(this.bannerAd.getView());
   }

   private void highlightCatalogTab() {
      this.catalogLayout.setFocusable(false);
      this.catalogLayout.setClickable(false);
      this.catalogButton.setImageResource(R.drawable.menu_katalog_on);
      this.newLayout.setFocusable(true);
      this.newLayout.setClickable(true);
      this.newButton.setImageResource(R.drawable.home_selector);
   }

   private void highlightHomeTab() {
      this.catalogLayout.setFocusable(true);
      this.catalogLayout.setClickable(true);
      this.catalogButton.setImageResource(R.drawable.catalog_selector);
      this.newLayout.setFocusable(false);
      this.newLayout.setClickable(false);
      this.newButton.setImageResource(R.drawable.menu_home_on);
   }

   /**
    * A null at the last position is the load-more row; every other position is a recipe, opened in
    * DetailRecipes.
    */
   protected void onListItemClick(ListView listView, View view, int position, long id) {
      Recipe recipe = (Recipe)this.items.get(position);
      if(recipe == null && position == this.items.size() - 1) {
         if(!loadingMore) {
            // Unregistering first means startSearch registers the receiver only once. currentPage
            // is raised before the request, so after page 1 the request asks for page 2.
            this.unregisterSearchReceiver();
            loadingProgress.setVisibility(View.VISIBLE);
            loadingMore = true;
            ++this.currentPage;
            this.startSearch();
         }
      } else {
         Intent intent = new Intent(this, DetailRecipes.class);
         intent.putExtra("mode", "search_online");
         intent.putExtra("mode_prev", this.mode);
         intent.putExtra("position", position);
         intent.putExtra("prev_page", this.currentPage);
         intent.putExtra("total_page", this.totalPages);
         intent.putExtra("keyword", this.keyword);
         intent.putExtra("name", "");
         intent.putExtra("reverse", false);
         this.startActivity(intent);
         // This activity finishes, so its position, page and keyword survive only through the
         // extras above.
         this.finish();
      }

   }

   /**
    * The load-more row is a null entry in items, so a list holding only that row still counts as
    * non-empty and hides the text.
    */
   final void updateEmptyView() {
      if(this.items.size() == 0) {
         this.emptyText.setVisibility(View.VISIBLE);
         this.emptyText.setText(R.string.empty_search_result);
      } else {
         this.emptyText.setVisibility(View.GONE);
      }

   }

   protected void onStart() {
      super.onStart();
   }

   public boolean onPrepareOptionsMenu(Menu menu) {
      // Clearing first keeps the refresh item from being added again each time the menu is
      // prepared.
      menu.clear();
      menu.add(0, 1, 0, R.string.menu_refresh).setIcon(android.R.drawable.ic_menu_rotate);
      return super.onPrepareOptionsMenu(menu);
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      boolean result = true;
      switch(item.getItemId()) {
      // Refresh restarts from page 1. Both lists are emptied and the adapter is told at once so
      // the old rows vanish, then a cancelable dialog covers the new request.
      case 1:
         searchResults.clear();
         this.items.clear();
         this.currentPage = this.startPage;
         this.resultsAdapter.notifyDataSetChanged();
         this.unregisterSearchReceiver();
         this.progressDialog = ProgressDialog.show(this, "", "Loading...");
         this.progressDialog.setCancelable(true);
         this.startSearch();
         break;
      default:
         result = super.onOptionsItemSelected(item);
      }

      return result;
   }

   /**
    * The receiver is registered before the request goes out, so a reply broadcast under
    * "search_online" finds it in place; the keyword is also logged as an analytics event.
    */
   final void startSearch() {
      Analytics.getInstance().trackEvent(this, "Daftar_search_resep_online", "Search", this.keyword, 0L);
      this.registerReceiver(this.searchReceiver, new IntentFilter("search_online"));
      ApiRequester apiRequester = new ApiRequester(this, "search_online");
      apiRequester.requestPage("search_online", this.currentPage, this.keyword, false);
   }

   /**
    * Android throws when the receiver is not registered; swallowing that lets pause, destroy,
    * Back, refresh and load-more call this whatever the current state.
    */
   final void unregisterSearchReceiver() {
      try {
         this.unregisterReceiver(this.searchReceiver);
      } catch (Exception ignored) {
         ;
      }

   }
}
