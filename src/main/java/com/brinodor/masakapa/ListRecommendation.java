/*
 * Shows recommended recipes stored locally with mode '3', downloading a fresh set when none are
 * stored or when the stored day of the month differs from today's. onStart runs settings() to
 * rebuild the views and the banner, then loadRecipes(). When a download is needed, doDownload()
 * registers downloadReciver for action "3" and starts a Loader. The receiver unregisters itself,
 * reloads from the database, records the day on success, toasts any problem and closes the
 * progress dialog. didDownload() unregisters the receiver. It runs before each new registration,
 * on pause, on back and inside the receiver, so only one download is listened for at a time.
 */
package com.brinodor.masakapa;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinodor.masakapa.listeners.NavListCollectionListener;
import com.brinodor.masakapa.listeners.NavMainMenuListener;
import com.brinodor.masakapa.listeners.NavMainMenuTenListener;
import com.brinodor.masakapa.listeners.NavShoppingListener;
import com.brinodor.model.AdInfo;
import com.brinodor.model.Recipe;

import java.util.ArrayList;
import java.util.Calendar;

public class ListRecommendation extends ListActivity {

    /**
     * Item id of the single options-menu entry, Refresh.
     */
    private final int MENU_REFRESH = Menu.FIRST;

    /**
     * String resource id that the mError toast shows.
     */
    private int mIntError = R.string.not_connected;

    private SharedPreferences mPref;
    /**
     * Created in settings(). Its day of the month is compared with the stored "update_daily" value
     * and saved after a good download.
     */
    private Calendar mCalendar;
    private OrderAdapter mAdapter;
    private ArrayList<Recipe> mListRecipes;
    /**
     * Created by this instance's first onStart and reused by its later ones.
     */
    public AdInfo mBanner;

    private ImageView mIVPref, mIVCollection, mIVRecommendation, mIVEdit;
    private ImageView mIVNotifyCatalog, mIVNotifyRecommed;
    private ImageView mIVFavorite, mIVShopping, mIVTitle;
    private RelativeLayout mLayoutCatalog, mLayoutRecommendation;

    private TextView mTVEmptyMessage;
    /**
     * Container that holds the banner view.
     */
    private TableLayout mTabBanner;

    /**
     * Progress dialog of the running download, dismissed by the receiver.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_menu);

        // Opening this screen clears MainMenu's new-recipes notification flag.
        MainMenu.notifyNewVisible = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        settings();
        // A missing value reads as 0, which never equals a real day (1–31), so the first start
        // always downloads. Only the day of the month is compared: a stored 14 with today being
        // the 15th downloads, while the 14th of any later month matches.
        int dTimeDaily = mPref.getInt("update_daily", 0);
        // download again when nothing is stored or the last update was on another day
        if (!loadRecipes() || (dTimeDaily != mCalendar.get(Calendar.DAY_OF_MONTH))) {
            // loadRecipes is evaluated first in every case, so stored rows stay visible behind the
            // progress dialog; the receiver is unregistered before doDownload registers it again.
            didDownload();
            // A dialog left by a download that onPause cut off is closed before the new one.
            if (mProgressDialog != null) mProgressDialog.dismiss();
            mProgressDialog = ProgressDialog.show(ListRecommendation.this, "", "Loading...");
            // Cancelling only closes the dialog: the receiver stays registered and still handles
            // the result.
            mProgressDialog.setCancelable(true);
            doDownload();
        }

        // The banner is asked to load this slot on every start.
        mBanner.load("list_resep/bottombanner");
    }

    @Override
    protected void onPause() {
        super.onPause();
        didDownload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dBoolReturn = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dBoolReturn = true;
            back();
        } else {
            dBoolReturn = super.onKeyDown(keyCode, event);
        }
        return dBoolReturn;
    }

    private void back() {
        // The receiver is released before leaving, so no result is delivered after finish().
        didDownload();
        Intent Menu = new Intent(ListRecommendation.this, MainMenu.class);
        Menu.putExtra("mode", "1");
        startActivity(Menu);
        finish();
    }

    private void settings() {
        Splash.initImageLoader(ListRecommendation.this);
        Splash.imageLoader.clearMemoryCache();
        Splash.imageLoader.clearQueue();

        if(mBanner == null) {
            mBanner = new AdInfo(ListRecommendation.this);
        }

        mCalendar = Calendar.getInstance();
        mPref = getSharedPreferences("settings", MODE_PRIVATE);
        mListRecipes = new ArrayList<Recipe>();
        mAdapter = new OrderAdapter(this, R.layout.recommendation_item, mListRecipes);

        mIVPref = (ImageView) findViewById(R.id.settings);
        mIVCollection = (ImageView) findViewById(R.id.menu_collection);
        mIVRecommendation = (ImageView) findViewById(R.id.menu_recommendation);
        mIVFavorite = (ImageView) findViewById(R.id.menu_favorite);
        mIVShopping = (ImageView) findViewById(R.id.menu_shopping);
        mIVEdit = (ImageView) findViewById(R.id.edit);
        mIVTitle = (ImageView) findViewById(R.id.img_title);
        mIVNotifyCatalog = (ImageView) findViewById(R.id.notify_catalog);
        mIVNotifyRecommed = (ImageView) findViewById(R.id.notify_recommend);
        mTVEmptyMessage = (TextView) findViewById(R.id.txt_empty);
        mTabBanner = (TableLayout) findViewById(R.id.banner);
        mLayoutCatalog = (RelativeLayout) findViewById(R.id.layout_catalog);
        mLayoutRecommendation = (RelativeLayout) findViewById(R.id.layout_recommendation);

        // The reused banner view is removed with the old children before being added again, since
        // Android throws when adding a view that still has a parent.
        mTabBanner.removeAllViews();
        mTabBanner.addView(mBanner.getView());

        // This list has no delete mode, so the edit button is hidden.
        mIVEdit.setVisibility(View.GONE);

        setListAdapter(mAdapter);

        mIVRecommendation.setImageResource(R.drawable.menu_rekomen_on);
        // This is the current tab, so it is made unclickable.
        mLayoutRecommendation.setClickable(false);
        mLayoutRecommendation.setFocusable(false);
        mIVTitle.setImageResource(R.drawable.head_rekomendasi);

        mIVCollection.setOnClickListener(new NavMainMenuTenListener(ListRecommendation.this));
        mLayoutCatalog.setOnClickListener(new NavMainMenuListener(ListRecommendation.this));
        mIVFavorite.setOnClickListener(new NavListCollectionListener(ListRecommendation.this));
        mIVShopping.setOnClickListener(new NavShoppingListener(ListRecommendation.this));
        mIVPref.setOnClickListener(new onClickSettings(ListRecommendation.this));

        getListView().setDivider(null);

        mIVNotifyCatalog.setVisibility(MainMenu.notifyCatalogVisible ? View.VISIBLE : View.GONE);
        mIVNotifyRecommed.setVisibility(MainMenu.notifyNewVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(ListRecommendation.this, DetailRecipes.class);
        intent.putExtra("mode", "3");
        intent.putExtra("position", position);
        intent.putExtra("name", "");
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        menu.add(0, MENU_REFRESH, 0, R.string.menu_refresh).setIcon(android.R.drawable.ic_menu_rotate);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean dBoolReturn = false;
        switch (item.getItemId()) {
            case MENU_REFRESH:
                // The list is emptied and redrawn before the download, so old rows vanish while
                // the new set loads.
                dBoolReturn = true;
                mListRecipes.clear();
                mAdapter.notifyDataSetChanged();
                didDownload();
                mProgressDialog = ProgressDialog.show(ListRecommendation.this, "", "Loading...");
                mProgressDialog.setCancelable(true);
                doDownload();
                break;
            default:
                dBoolReturn = super.onOptionsItemSelected(item);
                break;
        }
        return dBoolReturn;
    }

    private void showEmpty() {
        if (mListRecipes.size() == 0) {
            mTVEmptyMessage.setVisibility(View.VISIBLE);
            mTVEmptyMessage.setText(R.string.empty_recommendation);
        } else {
            mTVEmptyMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when at least one row with mode '3' was read. A query with no rows or a
     * thrown exception returns false, and callers treat that as needing a download or as an empty
     * result.
     */
    private boolean loadRecipes() {
        boolean dBoolSuccess = false;

        Splash.imageLoader.clearMemoryCache();
        Splash.imageLoader.clearQueue();

        try {
            mListRecipes.clear();
            Splash.initDatabase(this);
            SQLiteDatabase dDB = Splash.database.getReadableDatabase();
            String[] col = {"id_book", "id", "image", "name"};
            Cursor row = dDB.query("RECIPES_SAVED", col, "mode='3'", null, null, null, null);
            if (row.moveToFirst()) {
                for (int i = 0; i < row.getCount(); i++) {
                    Recipe item = new Recipe();
                    // Unlike the favorites list, column 0 is read too, because rows show bookId as
                    // their header.
                    item.bookId = row.getString(0);
                    item.id = row.getString(1);
                    item.image = row.getString(2);
                    item.name = row.getString(3);
                    mListRecipes.add(item);
                    row.moveToNext();
                }
                dBoolSuccess = true;
            }
            mAdapter.notifyDataSetChanged();
            row.close();
        } catch (Exception e) {
        }
        showEmpty();
        return dBoolSuccess;
    }

    private void updateTime(int dIntDate) {
        SharedPreferences.Editor dPrefEdit = mPref.edit();
        dPrefEdit.putInt("update_daily", dIntDate);
        // commit writes synchronously, so the day is stored before the receiver continues.
        dPrefEdit.commit();
    }

    private void doDownload() {
        // The receiver listens for the action "3", the same string handed to Loader as its mode.
        registerReceiver(downloadReciver, new IntentFilter("3"));
        Loader mLoader = new Loader(ListRecommendation.this, "3", 0);
        mLoader.load("3", 0, null, true);
    }

    private void didDownload() {
        // unregisterReceiver throws when the receiver is not registered; catching it lets this run
        // any number of times.
        try {
            unregisterReceiver(downloadReciver);
        } catch (Exception ex1) {
        }
    }

    private BroadcastReceiver downloadReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The response bytes decide between a network failure and a reply, the error flag
            // marks a reply that could not be used, and "modified" triggers the empty-load toast
            // even after rows were loaded.
            byte[] b = intent.getByteArrayExtra("HTTP_RESPONSE");
            boolean error = intent.getBooleanExtra("HTTP_ERROR_CODE", false);
            boolean dBoolEmpty = intent.getBooleanExtra("modified", false);

            // Unregistering at once means one download is answered by one broadcast.
            didDownload();

            if (b != null && b.length > 0) {
                if (error) {
                    mIntError = R.string.parse_error;
                    runOnUiThread(mError);
                } else if (!loadRecipes()) {
                    mIntError = R.string.empty_load_recommendation;
                    runOnUiThread(mError);
                } else {
                    if (dBoolEmpty) {
                        mIntError = R.string.empty_load_recommendation;
                        runOnUiThread(mError);
                    }
                    updateTime(mCalendar.get(Calendar.DAY_OF_MONTH));
                }
                mAdapter.notifyDataSetChanged();
            } else {
                mIntError = R.string.not_connected;
                runOnUiThread(mError);
            }

            // Checked because the user may already have cancelled the dialog.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    };
    private Runnable mError = new Runnable() {

        @Override
        public void run() {
            Toast dToast = Toast.makeText(ListRecommendation.this, mIntError, Toast.LENGTH_SHORT);
            dToast.show();
        }
    };

    /**
     * Binds each Recipe to a recommendation_item row, using the same holder reuse as the favorites
     * list, plus a header text.
     */
    private class OrderAdapter extends ArrayAdapter<Recipe> {

        private ArrayList<Recipe> items;
        private LayoutInflater inflater = null;
        private Context mContext;

        public OrderAdapter(Context context, int textViewResourceId, ArrayList<Recipe> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewBig holderBig;
            Recipe daftar = items.get(position);

            if (convertView == null) {
                holderBig = new ViewBig();
                convertView = inflater.inflate(R.layout.recommendation_item, null);
                holderBig.dLayout = (LinearLayout) convertView.findViewById(R.id.layout_item);
                holderBig.dTitle = (TextView) convertView.findViewById(R.id.title);
                holderBig.dHeadTitle = (TextView) convertView.findViewById(R.id.head_type);
                holderBig.dImgUrl = (ImageView) convertView.findViewById(R.id.img_url);
                convertView.setTag(holderBig);
            } else {
                holderBig = (ViewBig) convertView.getTag();
            }

            // Odd positions use bg_list_color_1 and even ones bg_list_color_2.
            if((position%2) == 1) {
                holderBig.dLayout.setBackgroundResource(R.drawable.bg_list_color_1);
            } else {
                holderBig.dLayout.setBackgroundResource(R.drawable.bg_list_color_2);
            }

            // The header shows the recipe's bookId, blank when null.
            if (daftar.bookId != null) {
                holderBig.dHeadTitle.setText(daftar.bookId);
            } else {
                holderBig.dHeadTitle.setText("");
            }

            if (daftar.name != null) {
                holderBig.dTitle.setText(daftar.name);
            } else {
                holderBig.dTitle.setText("");
            }
            holderBig.dImgUrl.setTag(daftar.image);
            Splash.imageLoader.display(daftar.image, holderBig.dImgUrl, true);
            return convertView;
        }
    }

    /**
     * Holder for one row's child views, stored in the row's tag.
     */
    static class ViewBig {

        LinearLayout dLayout;
        TextView dHeadTitle;
        TextView dTitle;
        ImageView dImgUrl;
    }
}
