/*
 * Shows the user's saved collection as a list in one of four modes: "7" for saved recipes, "1" for
 * saved editions, "15" for saved tips, and "search" for keyword results. Every mode fills the same
 * static items list of Book objects, which backs a CollectionAdapter, from SQLite tables reached
 * through Splash.database. onCreate reads mode and position from the launching Intent, wires views
 * and listeners in initViews, then picks a tab and its loader. In delete mode an item click
 * records selectedPosition and opens dialog 3, and the deleteXAt methods set statusMessageRes and
 * then post finishAction. The back key leaves search for the recipes tab, or otherwise opens
 * MainMenu.
 */
package com.brinodor.masakapa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brinodor.custom.Museo;
import com.brinodor.masakapa.listeners.NavMainMenuListener;
import com.brinodor.masakapa.listeners.NavMainMenuTenListener;
import com.brinodor.masakapa.listeners.NavMoreListener;
import com.brinodor.masakapa.listeners.NavSettingsListener;
import com.brinodor.masakapa.listeners.NavVideoListListener;
import com.brinodor.model.Book;
import com.brinodor.util.Analytics;

import java.util.ArrayList;

public class ListCollection extends ListActivity {
    /**
     * Read in onCreate when mode is "search" and shown as the search heading; being static, one
     * value is shared by every instance of this activity.
     */
    static String pendingSearchKeyword = "";
    /**
     * Raw static list of Book entries shared by every instance and handed to the adapter; the
     * loaders clear it, the keyword searches only append to it, and the delete methods remove by
     * index.
     */
    public static ArrayList items;
    /**
     * One of "1", "7", "15" or "search"; it picks the tab, the empty-list text, the delete dialog
     * text and where an item click leads, and loadFavoriteRecipes also uses it as the SQL mode
     * filter.
     */
    String mode;
    /**
     * Starts as the Intent's "position" extra (default 0) and is used to scroll the list in
     * onCreate; in delete mode it is overwritten with the clicked row before the dialog opens.
     */
    int selectedPosition;
    ListView listView;
    CollectionAdapter adapter;
    /**
     * When true outside search mode, item clicks open the delete dialog instead of navigating;
     * startSearch resets it to false.
     */
    boolean deleteMode;
    /**
     * String resource for the message after a delete attempt; each delete sets it to delete_failed
     * first and changes it to delete_success only when a row was removed.
     */
    int statusMessageRes;
    /**
     * Posted to the UI thread at the end of every delete attempt, whether it succeeded, failed or
     * threw.
     */
    Runnable finishAction;
    ProgressDialog progressDialog;
    ImageView editButton;
    EditText keywordInput;
    LinearLayout menuLayout;
    private Intent launchIntent;
    private LayoutInflater inflater;
    private RelativeLayout headerLayout;
    private LinearLayout mainLayout;
    private RelativeLayout newLayout, catalogLayout, moreLayout;
    private ImageView favoriteButton, videoButton, settingsButton, backButton, titleImage;
    private ImageView catalogBadge, moreBadge, newBadge;
    private ImageView searchButton, recipesTab, editionTab, tipsTab, closeSearchButton;
    private Museo emptyText, searchResultText;
    private LinearLayout searchLayout;

    /**
     * Id passed to showDialog in onListItemClick and matched in onCreateDialog.
     */
    private final int deleteDialogId = 3;

    public ListCollection() {
        deleteMode = false;
        statusMessageRes = R.string.not_connected;
        selectedPosition = 0;
        finishAction = new ShowToastRunnable(this);
    }

    /**
     * Swaps the header and main backgrounds between the landscape and portrait drawables; any
     * orientation other than landscape gets the portrait set.
     */
    private void applyOrientationBackground(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            headerLayout.setBackgroundResource(R.drawable.bg_header_land);
            mainLayout.setBackgroundResource(R.drawable.background_land);
        } else {
            headerLayout.setBackgroundResource(R.drawable.bg_header_port);
            mainLayout.setBackgroundResource(R.drawable.background_port);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the backgrounds in step with the new orientation whenever the activity receives a
        // configuration change itself.
        applyOrientationBackground(newConfig.orientation);
    }

    /**
     * Prepares the screen for a search rather than running one: it hides the keyboard using the
     * input's window token, switches mode to "search", clears delete mode and posts
     * HideMenuLayoutRunnable to hide the tab menu on the UI thread.
     */
    void startSearch(EditText keywordInput) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
        mode = "search";
        deleteMode = false;
        runOnUiThread(new HideMenuLayoutRunnable(this));
    }

    /**
     * Appends, without clearing, the recipes of mode 1 or 7 whose name or any ingredient text
     * matches the keyword; the LEFT OUTER JOIN lets a recipe with no ingredient rows still match
     * by name, and DISTINCT collapses a recipe that matches on several ingredients into one row.
     */
    final void loadRecipesByKeyword(String keyword, SQLiteDatabase db) {
        // The keyword is bound to both placeholders and used as the LIKE pattern exactly as
        // passed, so any % wildcards must already be in it.
        Cursor cursor = db.rawQuery("SELECT DISTINCT RECIPES_SAVED.id,RECIPES_SAVED.image,RECIPES_SAVED.name FROM RECIPES_SAVED LEFT OUTER JOIN RECIPES_INGREDIENTS ON RECIPES_SAVED.id = RECIPES_INGREDIENTS.id_recipes WHERE "
                + "(RECIPES_INGREDIENTS.text LIKE ?"
                + " OR RECIPES_SAVED.name LIKE ?)"
                + " AND (RECIPES_SAVED.mode='1' OR RECIPES_SAVED.mode='7')",
                new String[]{String.valueOf(keyword), String.valueOf(keyword)});
        // moveToFirst is false for an empty result, so no entries are added; otherwise the loop
        // reads getCount rows in cursor order.
        if (cursor.moveToFirst()) {
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                Book book = new Book();
                book.id = cursor.getString(cursor.getColumnIndex("id"));
                book.image = cursor.getString(cursor.getColumnIndex("image"));
                book.title = cursor.getString(cursor.getColumnIndex("name"));
                // Every recipe hit is tagged type "1", whichever saved mode it came from.
                book.type = "1";
                items.add(book);
                cursor.moveToNext();
            }
        }
        // The cursor is closed on both paths, but an exception thrown above would skip this close.
        cursor.close();
    }

    /**
     * In search mode back restores the recipe tab and reloads it; in every other mode it leaves
     * for the main menu.
     */
    final void handleBack() {
        if (mode.equals("search")) {
            menuLayout.setVisibility(View.VISIBLE);
            // Mode has to become "7" before loadFavoriteRecipes, because that query filters
            // RECIPES_SAVED by the current mode; with "search" still set it would match no saved
            // rows.
            mode = "7";
            showRecipesTab();
            loadFavoriteRecipes();
        } else {
            Intent mainMenuIntent = new Intent(this, MainMenu.class);
            mainMenuIntent.putExtra("mode", "10");
            startActivity(mainMenuIntent);
            // finish removes this screen, so the main menu is not stacked on top of it.
            finish();
        }
    }

    /**
     * Deletes the saved recipe at the given index: its RECIPES_SAVED row (mode 7) first, and only
     * if that removed something, its ingredient and direction rows, the in-memory entry and the
     * empty state.
     */
    void deleteFavoriteAt(int position) {
        statusMessageRes = R.string.delete_failed;
        try {
            Splash.initDatabase(this);
            SQLiteDatabase db = Splash.database.getWritableDatabase();
            String id = ((Book) items.get(position)).id;
            // The analytics event is sent before the delete, so it is recorded even when the
            // delete then fails.
            Analytics.getInstance().trackEvent(this, "Koleksi", "Hapus_koleksi_resep", ((Book) items.get(position)).title, 0L);
            int deleted = db.delete("RECIPES_SAVED", "mode='7' and id='" + id + "'", null);
            if (deleted > 0) {
                db.delete("RECIPES_INGREDIENTS", "mode='7' and id_recipes='" + id + "'", null);
                db.delete("DIRECTION", "mode='7' and id_recipes='" + id + "'", null);
                statusMessageRes = R.string.delete_success;
                // position is an int, so this removes by index; the index must still match the row
                // the user picked.
                items.remove(position);
                // The adapter is notified through the UI thread because this method may run
                // elsewhere.
                runOnUiThread(new NotifyAdapterOnUiRunnable(this));
                updateEmptyState();
            }
        } catch (Exception e) {
        }
        runOnUiThread(finishAction);
    }

    /**
     * Turns the header into a results view: it shows the heading with the keyword and the back
     * button, hides the edit button, makes all three tabs clickable again, switches to the active
     * search icon and opens the search bar.
     */
    void showSearchResults(String keyword) {
        Analytics.getInstance().trackScreen(this, "Search/" + keyword);
        searchResultText.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.GONE);
        editButton.setImageResource(R.drawable.edit_selector);
        searchResultText.setText("Hasil pencarian : " + keyword);
        recipesTab.setFocusable(true);
        recipesTab.setClickable(true);
        recipesTab.setImageResource(R.drawable.recipes_selector);
        editionTab.setFocusable(true);
        editionTab.setClickable(true);
        editionTab.setImageResource(R.drawable.edition_selector);
        tipsTab.setFocusable(true);
        tipsTab.setClickable(true);
        tipsTab.setImageResource(R.drawable.tips_selector);
        searchButton.setImageResource(R.drawable.btn_search_on_selector);
        showSearchBar();
    }

    /**
     * Appends tips of mode 15 whose title or description matches the keyword; each result has no
     * id and is tagged type "15".
     */
    final void loadTipsByKeyword(String keyword, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT DISTINCT title,img FROM TIPS WHERE (title LIKE ? OR description LIKE ?) AND mode='15'",
                new String[]{String.valueOf(keyword), String.valueOf(keyword)});
        if (cursor.moveToFirst()) {
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                Book book = new Book();
                book.image = cursor.getString(cursor.getColumnIndex("img"));
                book.title = cursor.getString(cursor.getColumnIndex("title"));
                book.type = "15";
                items.add(book);
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * Wires the whole screen on each creation: it clears the image loader's memory and disk
     * caches, reads mode and position from the Intent, builds the adapter over the shared list,
     * looks up views and attaches one listener object per control, each given this activity.
     */
    private void initViews() {
        Splash.initImageLoader(this);
        Splash.imageLoader.clearMemoryCache();
        Splash.imageLoader.clearDiskCache();
        listView = getListView();
        launchIntent = getIntent();
        mode = launchIntent.getStringExtra("mode");
        selectedPosition = launchIntent.getIntExtra("position", 0);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // An existing list from an earlier instance is reused, so its entries stay until a loader
        // clears them; in search mode onCreate loads nothing, so the list shows whatever it
        // already holds.
        if (items == null) {
            items = new ArrayList();
        }
        adapter = new CollectionAdapter(this, this, R.layout.list_item_collection, items);
        settingsButton = (ImageView) findViewById(R.id.settings);
        favoriteButton = (ImageView) findViewById(R.id.menu_favorite);
        videoButton = (ImageView) findViewById(R.id.menu_video);
        editButton = (ImageView) findViewById(R.id.edit);
        backButton = (ImageView) findViewById(R.id.back);
        titleImage = (ImageView) findViewById(R.id.img_title);
        catalogBadge = (ImageView) findViewById(R.id.notify_catalog);
        moreBadge = (ImageView) findViewById(R.id.notify_more);
        newBadge = (ImageView) findViewById(R.id.notify_new);
        searchButton = (ImageView) findViewById(R.id.recipes_search);
        closeSearchButton = (ImageView) findViewById(R.id.close_search);
        emptyText = (Museo) findViewById(R.id.txt_empty);
        searchResultText = (Museo) findViewById(R.id.txt_search);
        recipesTab = (ImageView) findViewById(R.id.menu_recepis);
        editionTab = (ImageView) findViewById(R.id.menu_edition);
        tipsTab = (ImageView) findViewById(R.id.menu_tips);
        catalogLayout = (RelativeLayout) findViewById(R.id.layout_catalog);
        moreLayout = (RelativeLayout) findViewById(R.id.layout_more);
        newLayout = (RelativeLayout) findViewById(R.id.layout_new);
        headerLayout = (RelativeLayout) findViewById(R.id.layout_header);
        mainLayout = (LinearLayout) findViewById(R.id.layout_main);
        searchLayout = (LinearLayout) findViewById(R.id.layout_search);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu_collection);
        keywordInput = (EditText) findViewById(R.id.txt_keyword);
        setListAdapter(adapter);
        newLayout.setOnClickListener(new NavMainMenuTenListener(this));
        catalogLayout.setOnClickListener(new NavMainMenuListener(this));
        moreLayout.setOnClickListener(new NavMoreListener(this));
        settingsButton.setOnClickListener(new NavSettingsListener(this));
        videoButton.setOnClickListener(new NavVideoListListener(this));
        listView.setDivider(null);
        // Passes the three badge views to MainMenu.updateNotifyBadges.
        MainMenu.updateNotifyBadges(catalogBadge, moreBadge, newBadge);
        backButton.setOnClickListener(new CollectionBackClickListener(this));
        editButton.setOnClickListener(new EditModeToggleListener(this));
        recipesTab.setOnClickListener(new RecipesTabClickListener(this));
        editionTab.setOnClickListener(new EditionTabClickListener(this));
        tipsTab.setOnClickListener(new TipsTabClickListener(this));
        searchButton.setOnClickListener(new SearchFocusClickListener(this));
        closeSearchButton.setOnClickListener(new RefreshClickListener(this));
        keywordInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        // Marks the favorites button as the current section and makes it not clickable.
        highlightFavoriteTab();
    }

    /**
     * Deletes a saved edition by id from BOOK_SAVED and, only if that removed a row, every mode-1
     * recipe, ingredient and direction row carrying that id as id_book.
     */
    void deleteEditionAt(int position) {
        statusMessageRes = R.string.delete_failed;
        try {
            Splash.initDatabase(this);
            SQLiteDatabase db = Splash.database.getReadableDatabase();
            String id = ((Book) items.get(position)).id;
            Analytics.getInstance().trackEvent(this, "Koleksi", "Hapus_koleksi_edisi", ((Book) items.get(position)).title, 0L);
            int deleted = db.delete("BOOK_SAVED", "id='" + id + "'", null);
            if (deleted > 0) {
                db.delete("RECIPES_SAVED", "mode='1' and id_book='" + id + "'", null);
                db.delete("RECIPES_INGREDIENTS", "mode='1' and id_book='" + id + "'", null);
                db.delete("DIRECTION", "mode='1' and id_book='" + id + "'", null);
                items.remove(position);
                runOnUiThread(new NotifyAdapterOnUiRunnable(this));
                statusMessageRes = R.string.delete_success;
                updateEmptyState();
            }
        } catch (Exception e) {
        }
        runOnUiThread(finishAction);
    }

    /**
     * Posts a SearchQueryTask carrying the message to the UI thread, then dismisses the progress
     * dialog if one is showing; a null dialog is skipped.
     */
    void showSearchMessage(final String message) {
        runOnUiThread(new SearchQueryTask(this, message));
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    final void showSearchBar() {
        searchLayout.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);
        titleImage.setVisibility(View.GONE);
        keywordInput.requestFocus();
        // The close button shows only while browsing a tab; in search mode it stays hidden and
        // back is used instead.
        if (mode.equals("search")) {
            closeSearchButton.setVisibility(View.GONE);
        } else {
            closeSearchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tips have no id, so the delete matches on title with mode 15, and every saved tip with that
     * title is removed.
     */
    final void deleteTipAt(int position) {
        statusMessageRes = R.string.delete_failed;
        try {
            Splash.initDatabase(this);
            SQLiteDatabase db = Splash.database.getWritableDatabase();
            // Single quotes are doubled for the SQL literal; for example the title it's becomes
            // it''s inside the quotes.
            String title = ((Book) items.get(position)).title.replaceAll("'", "''");
            // The analytics label uses the title without the doubled quotes.
            Analytics.getInstance().trackEvent(this, "Koleksi", "Hapus_koleksi_tips", ((Book) items.get(position)).title, 0L);
            int deleted = db.delete("TIPS", "mode='15' and title='" + title + "'", null);
            if (deleted > 0) {
                statusMessageRes = R.string.delete_success;
                items.remove(position);
                runOnUiThread(new NotifyAdapterOnUiRunnable(this));
                updateEmptyState();
            }
        } catch (Exception e) {
        }
        runOnUiThread(finishAction);
    }

    /**
     * Restores the title image and search button and hides the keyboard, using the input's window
     * token.
     */
    final void hideSearchBar() {
        searchLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        titleImage.setVisibility(View.VISIBLE);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
    }

    private void highlightFavoriteTab() {
        favoriteButton.setImageResource(R.drawable.menu_favorit_on);
        favoriteButton.setClickable(false);
        favoriteButton.setFocusable(false);
    }

    /**
     * Selects the saved-recipes tab: it is set not clickable and not focusable, the edition and
     * tips tabs are re-enabled, the search bar is hidden and the screen is tracked.
     */
    final void showRecipesTab() {
        Analytics.getInstance().trackScreen(this, "Koleksi_resep");
        searchResultText.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        titleImage.setImageResource(R.drawable.head_koleksiresep);
        recipesTab.setFocusable(false);
        recipesTab.setClickable(false);
        recipesTab.setImageResource(R.drawable.tab_resep_on);
        editionTab.setFocusable(true);
        editionTab.setClickable(true);
        editionTab.setImageResource(R.drawable.edition_selector);
        tipsTab.setFocusable(true);
        tipsTab.setClickable(true);
        tipsTab.setImageResource(R.drawable.tips_selector);
        searchButton.setImageResource(R.drawable.btn_search_selector);
        hideSearchBar();
    }

    /**
     * Same tab switch as showRecipesTab, but with the edition tab as the selected one and its own
     * screen name.
     */
    final void showEditionTab() {
        Analytics.getInstance().trackScreen(this, "Koleksi_edisi");
        searchResultText.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        titleImage.setImageResource(R.drawable.head_koleksiresep);
        recipesTab.setFocusable(true);
        recipesTab.setClickable(true);
        recipesTab.setImageResource(R.drawable.recipes_selector);
        editionTab.setFocusable(false);
        editionTab.setClickable(false);
        editionTab.setImageResource(R.drawable.tab_edisi_on);
        tipsTab.setFocusable(true);
        tipsTab.setClickable(true);
        tipsTab.setImageResource(R.drawable.tips_selector);
        searchButton.setImageResource(R.drawable.btn_search_selector);
        hideSearchBar();
    }

    /**
     * Same tab switch again, with the tips tab as the selected one.
     */
    final void showTipsTab() {
        Analytics.getInstance().trackScreen(this, "Koleksi_tips");
        searchResultText.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        titleImage.setImageResource(R.drawable.head_koleksiresep);
        recipesTab.setFocusable(true);
        recipesTab.setClickable(true);
        recipesTab.setImageResource(R.drawable.recipes_selector);
        editionTab.setFocusable(true);
        editionTab.setClickable(true);
        editionTab.setImageResource(R.drawable.edition_selector);
        tipsTab.setFocusable(false);
        tipsTab.setClickable(false);
        tipsTab.setImageResource(R.drawable.tab_tips_on);
        searchButton.setImageResource(R.drawable.btn_search_selector);
        hideSearchBar();
    }

    /**
     * Replaces the list with RECIPES_SAVED rows whose mode equals the current mode, reading
     * columns by index in projection order (id, image, name).
     */
    final void loadFavoriteRecipes() {
        items.clear();
        try {
            Splash.initDatabase(this);
            Cursor cursor = Splash.database.getReadableDatabase().query("RECIPES_SAVED", new String[]{"id", "image", "name"},
                    "mode='" + mode + "'", null, null, null, null);
            // Walk backwards so the most recently saved entries come first
            if (cursor.moveToLast()) {
                int count = cursor.getCount();
                // Rows are read from last to first, so cursor rows A, B, C become items C, B, A;
                // the detail screen opened from this mode is passed "reverse" true.
                for (int i = 0; i < count; i++) {
                    Book book = new Book();
                    book.id = cursor.getString(0);
                    book.image = cursor.getString(1);
                    book.title = cursor.getString(2);
                    items.add(book);
                    cursor.moveToPrevious();
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        // Runs even if the query threw, so the cleared list and the empty message are still shown.
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Replaces the list with every BOOK_SAVED row, newest last in the cursor and so first in the
     * list, with no mode filter; banner is kept for the grid screen opened on click.
     */
    final void loadEditions() {
        items.clear();
        try {
            Splash.initDatabase(this);
            Cursor cursor = Splash.database.getReadableDatabase().query("BOOK_SAVED",
                    new String[]{"id", "title", "cover", "sponsor", "banner"}, null, null, null, null, null);
            if (cursor.moveToLast()) {
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    Book book = new Book();
                    book.id = cursor.getString(0);
                    book.title = cursor.getString(1);
                    book.image = cursor.getString(2);
                    book.sponsor = cursor.getString(3);
                    book.banner = cursor.getString(4);
                    items.add(book);
                    cursor.moveToPrevious();
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Replaces the list with saved tips of mode 15 in reverse cursor order; only title and image
     * are set, so the tip title is the only key later used to delete or open it.
     */
    final void loadTips() {
        items.clear();
        try {
            Splash.initDatabase(this);
            Cursor cursor = Splash.database.getReadableDatabase().query("TIPS", new String[]{"title", "img"},
                    "mode='15'", null, null, null, null);
            if (cursor.moveToLast()) {
                for (int i = 0, count = cursor.getCount(); i < count; i++) {
                    Book book = new Book();
                    book.title = cursor.getString(0);
                    book.image = cursor.getString(1);
                    items.add(book);
                    cursor.moveToPrevious();
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Shows the empty text only when the list is empty, with a message chosen by mode; for any
     * other mode the empty text is made visible without its text being set.
     */
    final void updateEmptyState() {
        if (items.size() == 0) {
            if (mode.equals("1")) {
                emptyText.setText(R.string.empty_collection);
            } else if (mode.equals("7")) {
                emptyText.setText(R.string.empty_favorite);
            } else if (mode.equals("15")) {
                emptyText.setText(R.string.empty_tips);
            } else if (mode.equals("search")) {
                emptyText.setText(R.string.empty_search_result);
            }
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.list_collection);
        // initViews must run before the mode checks below, since it reads mode from the Intent.
        initViews();
        if (mode.equals("7")) {
            showRecipesTab();
            loadFavoriteRecipes();
        } else if (mode.equals("1")) {
            showEditionTab();
            loadEditions();
        } else if (mode.equals("15")) {
            showTipsTab();
            loadTips();
        } else if (mode.equals("search")) {
            // Search mode only sets up the header; results come from the shared list as it already
            // is.
            showSearchResults(pendingSearchKeyword);
        }
        // Scrolls to the passed position only when entries exist; an out-of-range selection is
        // ignored by the empty catch.
        if (items.size() > 0) {
            try {
                listView.setSelection(selectedPosition);
            } catch (Exception e) {
            }
        }
        // Applies the background for the orientation at start, since onConfigurationChanged covers
        // only later changes.
        applyOrientationBackground(getResources().getConfiguration().orientation);
    }

    /**
     * Managed dialogs are built once per id and then reused, so the message text reflects the mode
     * at the time the dialog was first created; in search mode the layout's own text is left
     * unchanged.
     */
    @Override
    protected Dialog onCreateDialog(int dialogId) {
        Dialog dialog;
        if (dialogId == deleteDialogId) {
            View dialogView = inflater.inflate(R.layout.notify_delete, null);
            Museo dialogText = (Museo) dialogView.findViewById(R.id.txt_dialog);
            if (mode.equals("1")) {
                dialogText.setText(R.string.delete_book);
            } else if (mode.equals("7")) {
                dialogText.setText(R.string.delete_recipes);
            } else if (mode.equals("15")) {
                dialogText.setText(R.string.delete_tips);
            }
            // OK is handled by CollectionConfirmDeleteListener and cancel by
            // RemoveDialogClickListener.
            dialog = new AlertDialog.Builder(this).setView(dialogView)
                    .setPositiveButton(android.R.string.ok, new CollectionConfirmDeleteListener(this))
                    .setNegativeButton(R.string.cancel, new RemoveDialogClickListener(this))
                    .create();
        } else {
            dialog = super.onCreateDialog(dialogId);
        }
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back is always consumed here, so the default finish never runs; handleBack decides where
        // to go.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Delete mode takes priority over navigation except in search mode; otherwise each mode opens
     * its own detail screen with the row position.
     */
    @Override
    protected void onListItemClick(ListView listView, View itemView, int position, long itemId) {
        if (deleteMode && !mode.equals("search")) {
            selectedPosition = position;
            showDialog(deleteDialogId);
        } else if (mode.equals("7")) {
            Intent detailIntent = new Intent(this, DetailRecipes.class);
            detailIntent.putExtra("mode", "7");
            detailIntent.putExtra("position", position);
            // Matches the reversed order in which loadFavoriteRecipes filled the list.
            detailIntent.putExtra("reverse", true);
            startActivity(detailIntent);
            finish();
        } else if (mode.equals("1")) {
            Intent gridIntent = new Intent(this, GridRecipes.class);
            Book book = (Book) items.get(position);
            gridIntent.putExtra("position", position);
            gridIntent.putExtra("id_book", book.id);
            gridIntent.putExtra("name", book.title);
            gridIntent.putExtra("mode", "1");
            // The edition's banner is sent under the key "image".
            gridIntent.putExtra("image", book.banner);
            startActivity(gridIntent);
            finish();
        } else if (mode.equals("15")) {
            Intent tipsIntent = new Intent(this, DetailTips.class);
            tipsIntent.putExtra("mode", "15");
            tipsIntent.putExtra("position", position);
            // The tip's title is sent as its "id", since tips are loaded without one.
            tipsIntent.putExtra("id", ((Book) items.get(position)).title);
            startActivity(tipsIntent);
            finish();
        } else if (mode.equals("search")) {
            // Unlike the other branches this one does not finish, so back from the search detail
            // returns to these results.
            Intent searchIntent = new Intent(this, DetailRecipesSearch.class);
            searchIntent.putExtra("position", position);
            startActivity(searchIntent);
        }
    }
}
