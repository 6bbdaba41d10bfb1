/*
 * Shows song categories as swipeable pages, each tab named after a category, with a horizontal
 * strip of languages above them. Both lists come from the server at MagicHomeFragment.mainUrl.
 * loadCategories fills the static categories list, then builds one LyricsListFragment per entry,
 * the pager, its tabs and the coloured tab indicator from it. The page listener and setupTabs read
 * that list by position, so page i, tab i, categoryFragments i and categories i stay aligned. Text
 * typed in the search view is passed to the fragment of the current page. onResume calls
 * loadCategories again when the static needsReload flag has been set.
 */
package com.taltaza.magicActivity;

import app.ads.support.CategoryItem;
import app.ads.support.AdManager;
import app.ads.support.JsonRequestListener;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import app.ads.support.LoadingDialog;
import app.ads.support.NetworkRequest;
import com.daimajia.androidanimations.library.YoYo;
import app.ads.support.Priority;
import com.daimajia.androidanimations.library.Techniques;
import app.ads.support.LyricsListFragment;
import androidx.fragment.app.Fragment;
import app.ads.support.ActivityTransition;
import app.ads.support.SpacingDecoration;
import androidx.fragment.app.FragmentManager;
import app.ads.support.NetworkError;
import app.ads.support.LanguageClickHandler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taltaza.magicExtera.MagicTabView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicFragment.MagicHomeFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class's own onClose hides the search view in the same way as the anonymous close listeners
 * that onCreate registers on searchView.
 */
public class MagicSelectSongsActivity extends AppCompatActivity implements SearchView.OnCloseListener {
    /**
     * Static, so it outlives this activity and is shared by every instance. loadCategories empties
     * it before each request and refills it from the response. Pages, tabs, the category label and
     * the indicator colour all read it by index.
     */
    public static ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();
    /**
     * Read and cleared in onResume. While true, the next resume discards the category fragments
     * and loads the categories again.
     */
    public static Boolean needsReload = false;
    public ImageView ivBack;
    public ImageView ivLanguage;
    public ImageView ivSearch;
    public LanguageAdapter languageAdapter;
    public LinearLayoutManager layoutManager;
    public LoadingDialog loadingDialog;
    public CategoryPagerAdapter pagerAdapter;
    public SearchView searchView;
    public TextView titleText;
    public MagicTabView tabView;
    public TextView categoryText;
    public ViewPager viewPager;
    /**
     * Index of the page last reported by onPageSelected. The query listener uses it to choose
     * which fragment in categoryFragments to filter.
     */
    public int currentPage = 0;
    public RecyclerView recyclerView;
    /**
     * Rebuilt by populatePager in the same order as categories. The query listener checks its size
     * before indexing with currentPage.
     */
    public ArrayList<LyricsListFragment> categoryFragments = new ArrayList<LyricsListFragment>();
    public ArrayList<LanguageItem> languages = new ArrayList();
    /**
     * -1 means no row of the strip is picked. onBindViewHolder compares it with the row position
     * when it decides whether to show the check mark.
     */
    public int selectedLanguage = -1;
    /** The pager's page listener, so a reload replaces it instead of adding one more. */
    public ViewPager.OnPageChangeListener pageListener;
    /** Failed category loads since the last answer; a failing server is asked again at most twice. */
    public int failedLoads = 0;

    /**
     * Adapter class for hosting category fragments in view pager
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        /**
         * Appended together with titles in one loop in populatePager, so entry i in both lists
         * belongs to the same page.
         */
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public CategoryPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // Reads the title at the same index as getItem, so tab text comes from
            // categories.get(i).name.
            return titles.get(position);
        }

        @Override
        public Fragment getItem(final int position) {
            return fragments.get(position);
        }

        /**
         * Each page fragment's own id, so the pager of a reload shows the new fragments (those the
         * search filters), not the detached pages of the categories before.
         */
        @Override
        public long getItemId(final int position) {
            return System.identityHashCode(fragments.get(position));
        }
    }

    /**
     * Method for populating pager adapter with category fragments
     *
     * @param viewPager pointer to viewpager object
     */
    public void populatePager(ViewPager viewPager) {
        // Each call builds a new adapter and a new categoryFragments list rather than changing the
        // old ones. This lets a reload swap the whole page set in a single setAdapter call.
        try {
            categoryFragments = new ArrayList<>();
            pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
            for (int i = 0; i < categories.size(); i++) {
                // Each page is added in its own try. An exception while building one page is
                // printed and the loop moves on to the next category.
                try {
                    // The fragment receives its index into categories, not the CategoryItem
                    // itself.
                    LyricsListFragment fragment = new LyricsListFragment(i);
                    categoryFragments.add(fragment);
                    String name = categories.get(i).name;
                    pagerAdapter.fragments.add(fragment);
                    pagerAdapter.titles.add(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Attaching the new adapter replaces the pages shown before. The items of the new
            // fragments are told apart by the identity-based getItemId.
            viewPager.setAdapter(pagerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load categories from server and initialize viewpager
     */
    public void loadCategories() {
        // The language goes into the path after a slash. For example, a language value of 3
        // requests mainUrl + "/Get_Category_Magical.php/3".
        String url = MagicHomeFragment.mainUrl + "/Get_Category_Magical.php/" + MagicHomeFragment.language;
        viewPager = findViewById(R.id.viewPager);
        tabView = findViewById(R.id.tabs);

        // From here until the response arrives, categories is empty. An onPageSelected call in
        // that window throws IndexOutOfBoundsException inside its own try, so the label and colour
        // stay as they were.
        MagicSelectSongsActivity.categories.clear();
        MagicSelectSongsActivity.categories = new ArrayList<>();

        try {
            NetworkRequest.NetworkRequestBuilder requestBuilder = new NetworkRequest.NetworkRequestBuilder<>(url);
            requestBuilder.setTag("test");
            requestBuilder.setPriority(Priority.LOW);
            // The listener methods run when the request completes. The page listener registration
            // below runs in this same call, so it is already in place before onResponse fills
            // categories.
            new NetworkRequest<>(requestBuilder).getAsJSONObject(new JsonRequestListener() {
                @Override
                public void onError(NetworkError anError) {
                    Log.e("AndroidNetworking", anError.getMessage());
                    try {
                        // Retries, at most twice in a row, only while a network is still reported.
                        // When offline it shows a toast once and stops.
                        if (isNetworkAvailable(getApplicationContext())) {
                            // The post-increment compares the old value. With 0 or 1 it retries,
                            // and failedLoads becomes 1 or 2. With 2 it stops and leaves 3. Only
                            // onResponse sets it back to 0, so after giving up, a later reload
                            // that fails also stops without retrying.
                            if (failedLoads++ < 2)
                                loadCategories();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(JSONObject jsonObject) {
                    // A successful answer restarts the retry count, even if the body has no "data"
                    // key.
                    failedLoads = 0;
                    JSONArray array;
                    try {
                        // With no "data" key, nothing below runs. categories stays empty as
                        // cleared by loadCategories, and the pager keeps its earlier adapter.
                        if (jsonObject.has("data")) {
                            array = null;
                            try {
                                // If "data" is not an array, array stays null. array.length() then
                                // throws NullPointerException, which the outer catch prints, so
                                // the pager and tabs are not rebuilt.
                                array = jsonObject.getJSONArray("data");
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            // The list is reset again at this point, so the response alone defines
                            // the categories, whatever the list held when the answer arrived.
                            MagicSelectSongsActivity.categories.clear();
                            MagicSelectSongsActivity.categories = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                // Every entry must have id, name, icon and color_code. An entry
                                // with a missing key throws JSONException and is left out; the
                                // others still get their pages and tabs.
                                try {
                                    MagicSelectSongsActivity.categories.add(new CategoryItem(array.getJSONObject(i).getInt("id"), array.getJSONObject(i).getString("name"), array.getJSONObject(i).getString("icon"), array.getJSONObject(i).getString("color_code")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The order matters. The pager gets its adapter first, then tabView is
                            // tied to it, then setupTabs looks up each tab with getTabAt(i).
                            populatePager(viewPager);
                            tabView.setupWithViewPager(viewPager);
                            // setupTabs walks the just-filled categories list, so the custom tab
                            // views match the new pages.
                            setupTabs();
                            // Page 0 is the one showing after setAdapter, so the label and
                            // indicator are set from entry 0 rather than waiting for
                            // onPageSelected.
                            if (MagicSelectSongsActivity.categories.size() != 0) {
                                categoryText.setText(MagicSelectSongsActivity.categories.get(0).name);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // color_code should be a string Color.parseColor accepts, for
                                    // example "#FF5722"; another is caught below, after the pager,
                                    // tabs and label are set, and the indicator keeps its colour.
                                    tabView.setSelectedTabIndicatorColor(Color.parseColor(MagicSelectSongsActivity.categories.get(0).colorCode));
                                }
                            } else {
                                // Shown in the category label when the response held no usable
                                // entry, either because "data" was empty or because every entry
                                // was missing a key.
                                categoryText.setText("Empty UpdateModel !");
                            }
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Each call to loadCategories, including each reload from onResume, replaces the listener
        // of the call before.
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener = new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Reads categories at the moment a page is selected, so after a reload it uses the new
            // list. A position past its end throws IndexOutOfBoundsException, which the outer
            // catch prints.
            public void onPageSelected(int position) {
                try {
                    currentPage = position;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            // The colour is parsed in its own try, so a bad color_code still lets
                            // the label below show the category name.
                            tabView.setSelectedTabIndicatorColor(Color.parseColor(categories.get(position).colorCode));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    categoryText.setText(categories.get(position).name);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Loads all the languages in an array list
     */
    public void loadLanguages() {
        // A new list on each call, so the strip never shows entries from an earlier load twice.
        this.languages = new ArrayList();
        StringBuilder apiUrl = new StringBuilder();
        apiUrl.append(MagicHomeFragment.mainUrl);
        // The languages URL has no language segment, unlike the categories URL. It returns the
        // full list to choose from.
        apiUrl.append("/Get_Main_Category.php");
        try {
            // isNetworkAvailable runs on the calling thread here. When it reports no network, no
            // request is made, a toast is shown and the loading dialog is dismissed if it is
            // attached.
            if (!isNetworkAvailable(MagicSelectSongsActivity.this)) {
                Toast.makeText(MagicSelectSongsActivity.this, "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
                if (loadingDialog != null && loadingDialog.isAdded()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            String url = apiUrl.toString();
            NetworkRequest.NetworkRequestBuilder requestBuilder = new NetworkRequest.NetworkRequestBuilder<>(url);
            requestBuilder.setTag("test");
            requestBuilder.setPriority(Priority.LOW);
            new NetworkRequest<>(requestBuilder).getAsJSONObject(new JsonRequestListener() {
                // On failure the adapter is left as it was, so the strip keeps whatever it showed
                // before. The toast appears only if the network check now fails.
                public void onError(NetworkError anError) {
                    Log.e("AndroidNetworking", anError.getMessage());
                    try {
                        if (loadingDialog != null && loadingDialog.isAdded()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        if (!isNetworkAvailable(getApplicationContext())) {
                            Toast.makeText(getApplicationContext(), "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }

                public void onResponse(JSONObject jsonObject) {
                    try {
                        // A missing "data" key or an entry without "id" or "name" throws
                        // JSONException. That skips setting the adapter, but entries added before
                        // the failure stay in languages.
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            MagicSelectSongsActivity.this.languages.add(new LanguageItem(array.getJSONObject(i).getInt("id"), array.getJSONObject(i).getString("name")));
                        }
                        // The adapter holds this same languages list object. A later loadLanguages
                        // assigns a new list, so this adapter keeps the old one until it is
                        // replaced here again.
                        MagicSelectSongsActivity.this.languageAdapter = new LanguageAdapter(MagicSelectSongsActivity.this.languages);
                        MagicSelectSongsActivity.this.recyclerView.setAdapter(MagicSelectSongsActivity.this.languageAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The dialog is dismissed after both a good and a bad parse, because this
                    // check sits outside the try.
                    if (loadingDialog != null && loadingDialog.isAdded()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Needs tabView to have one tab per category already. A missing tab makes getTabAt(i) return
     * null, and the resulting exception is printed while the loop continues with the next index.
     */
    public void setupTabs() {
        for (int i = 0; i < MagicSelectSongsActivity.categories.size(); i++) {
            try {
                // Replaces the default tab view with magic_custom_tab. Its txtTab text is then set
                // to the category name, matching the page title.
                tabView.getTabAt(i).setCustomView(R.layout.magic_custom_tab);
                TextView textView = tabView.getTabAt(i).getCustomView().findViewById(R.id.txtTab);
                textView.setText(MagicSelectSongsActivity.categories.get(i).name);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_activity_selectsongs);
        // Runs after setContentView and makes the window cover the status bar area.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getResources().obtainTypedArray(R.array.colorcatbg).recycle();
        LinearLayout llBanner = findViewById(R.id.llBanner);

        // Fills llBanner with a native banner ad before the rest of the screen is wired up.
        AdManager.loadNativeBanner(this, llBanner);

        titleText = findViewById(R.id.title);
        ivLanguage = findViewById(R.id.iv_language);
        ivSearch = findViewById(R.id.iv_search);
        ivBack = findViewById(R.id.iv_back);
        searchView = findViewById(R.id.searchView);
        categoryText = findViewById(R.id.tv_category);

        recyclerView = findViewById(R.id.rvLanguages);

        loadingDialog = new LoadingDialog();
        // With setCancelable(false), the dialog cannot be dismissed by the user. It is closed only
        // by the dismiss calls in loadLanguages.
        loadingDialog.setCancelable(false);

        this.categoryFragments.clear();
        this.categoryFragments = new ArrayList();
        // The strip scrolls horizontally on its own without passing scroll to parents.
        // SpacingDecoration adds the item_margin dimension between rows.
        ViewCompat.setNestedScrollingEnabled(this.recyclerView, false);
        this.recyclerView.setHasFixedSize(false);
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addItemDecoration(new SpacingDecoration((int) getResources().getDimension(R.dimen.item_margin)));
        // The languages request is started before the categories request, and the two answer
        // independently.
        loadLanguages();

        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            // Screens taller than 1800 px and wider than 1000 px take this branch, for example
            // 1080 × 1920. A 720 × 1280 screen uses the setup below instead. Both set up the same
            // listeners. Here an exception anywhere ends onCreate in the catch and skips the rest.
            if (height > 1800 && width > 1000) {
                EditText editText = searchView.findViewById(R.id.search_src_text);
                editText.setTextColor(Color.BLACK);
                editText.setHint("search song ");
                editText.setHintTextColor(Color.BLACK);
                // The categories are requested before the search listeners are set. The query
                // listener's size check covers typing before any fragment exists.
                loadCategories();
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    public boolean onQueryTextChange(String s) {
                        try {
                            // Before the pages are built, categoryFragments has size 0 and
                            // currentPage is 0. The check returns early instead of indexing an
                            // empty list.
                            if (categoryFragments.size() <= currentPage) {
                                return false;
                            }
                            try {
                                // Only the fragment of the visible page is filtered. Swiping to
                                // another page leaves the earlier page's filter as it was.
                                categoryFragments.get(currentPage).filterLyrics(s);
                                return false;
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                    return false;
                                } catch (IndexOutOfBoundsException e2) {
                                    e2.printStackTrace();
                                    return false;
                                }
                            }
                        } catch (IndexOutOfBoundsException e3) {
                            e3.printStackTrace();
                            return false;
                        }
                    }

                    // Returning false leaves a submitted query to the SearchView's own handling,
                    // so only text changes filter the list.
                    public boolean onQueryTextSubmit(String s) {
                        return false;
                    }
                });
                searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        try {
                            toggleSearchBar(false);
                            // Returning true tells the SearchView the close is handled, so it
                            // skips its own default close behaviour and toggleSearchBar hides it
                            // instead.
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                    }
                });
                this.ivLanguage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(MagicSelectSongsActivity.this, MagicLanguageActivity.class);
                            // The "Changed" extra is set to true on every open from this screen.
                            // This activity stays on the back stack beneath the language screen.
                            intent.putExtra("Changed", true);
                            startActivity(intent);
                            ActivityTransition.applyTransition(MagicSelectSongsActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                ivSearch.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            toggleSearchBar(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                ivBack.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Ends onCreate so the setup that follows, meant for smaller screens, does not
                // register the listeners a second time.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // On smaller screens each step has its own try, so a failure in one still lets the later
        // listeners be set.
        try {
            EditText editText = searchView.findViewById(R.id.search_src_text);
            editText.setTextColor(Color.BLACK);
            editText.setHint("search song ");
            editText.setHintTextColor(Color.BLACK);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        }
        try {
            loadCategories();
            try {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    public boolean onQueryTextChange(String s) {
                        try {
                            if (categoryFragments.size() <= currentPage) {
                                return false;
                            }
                            try {
                                categoryFragments.get(currentPage).filterLyrics(s);
                                return false;
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                    return false;
                                } catch (IndexOutOfBoundsException e2) {
                                    e2.printStackTrace();
                                    return false;
                                }
                            }
                        } catch (IndexOutOfBoundsException e3) {
                            e3.printStackTrace();
                            return false;
                        }
                    }

                    public boolean onQueryTextSubmit(String s) {
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        try {
                            toggleSearchBar(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.ivLanguage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(MagicSelectSongsActivity.this, MagicLanguageActivity.class);
                            intent.putExtra("Changed", true);
                            startActivity(intent);
                            ActivityTransition.applyTransition(MagicSelectSongsActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.ivSearch.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            toggleSearchBar(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.ivBack.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            MagicSelectSongsActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        super.onResume();
        try {
            // The flag is cleared before reloading, so one request to reload triggers one load
            // even if onResume runs again soon after.
            if (needsReload) {
                needsReload = false;
                try {
                    // The old fragments are dropped before loadCategories runs. The query listener
                    // then skips filtering until populatePager fills the list again.
                    this.categoryFragments.clear();
                    this.categoryFragments = new ArrayList();
                    loadCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // Ads are reloaded on every resume, whether or not the categories were reloaded.
        AdManager.reloadAds(this);
    }

    /**
     * Checks if network is available
     *
     * @param context of the system
     * @return true if network is available
     */
    public Boolean isNetworkAvailable(Context context) {
        // Returns true straight away when there is an active network that is connected or
        // connecting. The network scan and the HTTP probe run only when that first test fails.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean available = true;
        // The outer test holds when there is no active network, or when it is neither connected
        // nor connecting and also not both connected and available.
        if ((activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) && (activeNetworkInfo == null
                || !activeNetworkInfo.isConnected() || !connectivityManager.getActiveNetworkInfo().isAvailable())) {
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                // Fall back to scanning all networks for a connected Wi-Fi or mobile link
                for (NetworkInfo info : connectivityManager.getAllNetworkInfo()) {
                    System.out.println("get network type :::" + info.getTypeName());
                    if ((info.getTypeName().equalsIgnoreCase("WIFI") || info.getTypeName().equalsIgnoreCase("MOBILE"))
                            && info.isConnected() && info.isAvailable()) {
                        return available;
                    }
                }
                available = false;
            } else {
                // Probe a public host to confirm the connection actually works
                try {
                    // This branch is reached only when the active network reports isConnected but
                    // not isConnectedOrConnecting. Its result rests on a real HTTP request that
                    // blocks the calling thread for up to the 3000 ms connect timeout.
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL("http://www.google.com").openConnection();
                    httpURLConnection.setConnectTimeout(3000);
                    httpURLConnection.connect();
                    // Only a 200 response counts as available. Redirects, other status codes and
                    // any IOException give false.
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        available = true;
                    } else {
                        available = false;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    available = false;
                } catch (IOException e2) {
                    e2.printStackTrace();
                    available = false;
                }
            }
        }
        return available;
    }

    /**
     * The title, search icon and back arrow are hidden while the search view is shown, and the
     * reverse when it is hidden.
     */
    public void toggleSearchBar(Boolean show) {
        try {
            if (show) {
                this.titleText.setVisibility(View.GONE);
                this.ivSearch.setVisibility(View.GONE);
                this.ivBack.setVisibility(View.GONE);
                this.searchView.setVisibility(View.VISIBLE);
                // Expanding the SearchView, as it would expand as an action view, happens after it
                // is made visible. The collapse below is paired with hiding it again.
                this.searchView.onActionViewExpanded();
                return;
            }
            this.searchView.setVisibility(View.GONE);
            this.searchView.onActionViewCollapsed();
            this.titleText.setVisibility(View.VISIBLE);
            this.ivSearch.setVisibility(View.VISIBLE);
            this.ivBack.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onClose() {
        try {
            toggleSearchBar(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void onBackPressed() {
        // Back first closes an open search bar. The activity finishes only when the search view is
        // missing or not visible.
        if (this.searchView == null || this.searchView.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
            return;
        }
        try {

            toggleSearchBar(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One language from the "data" array. Its id is compared with MagicHomeFragment.language, and
     * its name selects the flag drawable.
     */
    public class LanguageItem {
        public int id;
        public String languageName;

        public LanguageItem(int id, String languageName) {
            this.id = id;
            this.languageName = languageName;
        }
    }

    public class LanguageAdapter extends RecyclerView.Adapter {
        public ArrayList<LanguageItem> languageList;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LanguageViewHolder viewHolder = (LanguageViewHolder) holder;
            // Looks up the drawable by name, for example "Hindi" becomes lan_hindi. getIdentifier
            // returns 0 when the package has no drawable of that name.
            viewHolder.flagImage.setImageResource(MagicSelectSongsActivity.this.getResources().getIdentifier("lan_" + languageList.get(position).languageName.toLowerCase(), "drawable", MagicSelectSongsActivity.this.getPackageName()));

            // The check mark shows for the row at selectedLanguage and for the row whose id equals
            // the current language. When these are different rows, both are marked.
            viewHolder.selectedMark.setVisibility((MagicSelectSongsActivity.this.selectedLanguage == position || MagicHomeFragment.language == languageList.get(position).id) ? View.VISIBLE : View.INVISIBLE);

            // A tap plays a 500 ms pulse with no delay. LanguageClickHandler receives this adapter
            // and the position captured at bind time, and is run as the animation's end callback.
            viewHolder.itemView.setOnClickListener(view -> {
                YoYo.AnimationComposer animator = YoYo.with(Techniques.Pulse);
                animator.delay(0L);
                animator.duration(500L);
                LanguageClickHandler handler = new LanguageClickHandler(this, position);
                animator.onEnd(handler);
                animator.playOn(viewHolder.itemView);
            });
        }

        @Override
        public int getItemCount() {
            return languageList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LanguageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_item_language, parent, false));
        }

        /** The screen this strip belongs to. */
        public MagicSelectSongsActivity getActivity() {
            return MagicSelectSongsActivity.this;
        }

        /**
         * Stores the passed list itself, so getItemCount and binding read from the list that
         * loadLanguages filled.
         */
        public LanguageAdapter(ArrayList<LanguageItem> list) {
            this.languageList = list;
        }

        public class LanguageViewHolder extends RecyclerView.ViewHolder {
            public ImageView flagImage;
            public ImageView selectedMark;

            public LanguageViewHolder(View itemView) {
                super(itemView);
                // Both views come from magic_item_language, found once per holder and reused on
                // each bind.
                this.flagImage = itemView.findViewById(R.id.iv_lan);
                this.selectedMark = itemView.findViewById(R.id.imgSelect);
            }
        }
    }
}
