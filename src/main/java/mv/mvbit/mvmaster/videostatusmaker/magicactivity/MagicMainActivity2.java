/*
 * Shows a home screen with two lists: a sideways row of categories and a two-column grid of
 * trending items, both filled from JSON fetched at URLs returned by the native library. onCreate
 * wires up both lists and starts the category request, then starts the trending request if the
 * network check passes. The trending response replaces the shared AppData item lists and records
 * which items are new by comparing their dates with a saved start date. The grid adapter reads
 * those statuses from AppStorage to show a badge. Tapping a tile plays an animation, stores the
 * choice in shared static state and opens another screen, with an interstitial on every third
 * open.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import app.ads.support.AdManager;
import app.ads.support.AppData;
import app.ads.support.AppStorage;
import androidx.appcompat.app.AppCompatActivity;
import app.ads.support.Category;
import app.ads.support.CategoryResponse;
import app.ads.support.ImageListResponse;
import com.bumptech.glide.Glide;
import app.ads.support.ItemStatus;
import app.ads.support.JsonRequestListener;
import app.ads.support.MagicItem;
import app.ads.support.NetworkError;
import app.ads.support.NetworkRequest;
import app.ads.support.Priority;
import app.ads.support.ScheduleUtils;
import app.ads.support.SpacingDecoration;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;
import mv.mvbit.mvmaster.videostatusmaker.R;

import org.json.JSONObject;

import android.os.Environment;
import android.content.Intent;

/**
 * Most state written here is static or lives in AppData and AppStorage, which other screens share,
 * so these values stay after this activity is gone.
 */
public class MagicMainActivity2 extends AppCompatActivity {
    static {
        // Static initializers run in textual order, so the library is loaded here before the block
        // below calls GetTrendingUrl. Moving this block after that one would make the native call
        // fail with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * Set to this activity in onCreate. The dialog, the adapters and the listeners use it as their
     * Context, so it must be assigned before loadCategories can fail and open the dialog.
     */
    public Activity activity;
    /**
     * Null until the first category response arrives, which is why onResume checks it before
     * notifying.
     */
    public CategoryAdapter categoryAdapter;
    public RecyclerView categoryList;
    public View dialogView;
    public RecyclerView trendingList;

    /**
     * selectedName and selectedUrl are static, so they outlive this instance. The category click
     * writes them just before the next screen starts, and nothing in this class reads them back.
     */
    public static String selectedName;
    public static String selectedUrl;
    public TrendingAdapter trendingAdapter;
    /**
     * The first trending feed URL, built once per process when the class loads: the native base
     * URL with "1" appended. Category taps build their URLs from the same base, using the
     * category's suffix instead.
     */
    public static String trendingUrl;

    /**
     * Each call to showNetworkErrorDialog replaces this field. The retry button dismisses
     * whichever dialog the field holds at click time.
     */
    public AlertDialog networkDialog;

    /**
     * Shared by every instance for the life of the process. trendingAdCounter gates category opens
     * and previewAdCounter gates tile opens; each counts 0, 1, 2 and then resets.
     */
    public static int trendingAdCounter = 0;
    public static int previewAdCounter = 0;
    /**
     * Position of the highlighted category. Starting at 0 means the first category shows its
     * select icon before any tap.
     */
    public int selectedCategoryIndex = 0;

    /**
     * Both return URL strings from the native library loaded above. They are resolved when first
     * called, so the library must already be loaded.
     */
    public static native String GetCategoryUrl();
    public static native String GetTrendingUrl();

    static {
        trendingUrl = GetTrendingUrl() + "1";
    }

    /**
     * Fetches the trending JSON from url, replaces AppData.magicItems with its images, updates the
     * saved new-item statuses and then rebuilds the grid adapter. The loading indicator shown here
     * is hidden on every exit path: network error, null response, adapter failure, or an exception
     * while parsing or building.
     */
    public void loadTrending(String url) {
        try {
            AppStorage.showLoading(this);
            NetworkRequest.NetworkRequestBuilder builder = new NetworkRequest.NetworkRequestBuilder<>(url);
            builder.setTag("test");
            builder.setPriority(Priority.LOW);
            new NetworkRequest<>(builder).getAsJSONObject(new JsonRequestListener() {
                @Override
                public void onError(NetworkError error) {
                    Log.e("AndroidNetworking", error.getErrorDetail());
                    AppStorage.hideLoading();
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Each successful response resets these five shared lists to new empty
                        // lists, so anything other screens kept in them is dropped whenever the
                        // trending feed reloads.
                        AppData.themeItems = new ArrayList<>();
                        AppData.categoryItems = new ArrayList<>();
                        AppData.favoriteItems = new ArrayList<>();
                        AppData.recentItems = new ArrayList<>();
                        AppData.savedItems = new ArrayList<>();

                        AppData.themeItems.clear();
                        AppData.categoryItems.clear();
                        AppData.favoriteItems.clear();
                        AppData.recentItems.clear();
                        AppData.savedItems.clear();

                        if (response != null) {
                            // Gson maps the JSON text onto ImageListResponse. The grid then shows
                            // exactly the images it yields, in the order they come back.
                            ImageListResponse imageResponse = new Gson().fromJson(response.toString(), ImageListResponse.class);
                            AppData.magicItems.clear();
                            AppData.magicItems = new ArrayList<>();
                            AppData.magicItems.addAll(imageResponse.getImages());
                            Log.e("AndroidNetworking", "" + AppData.magicItems.size());

                            // Items dated within two days after the start date are marked as new.
                            try {
                                ArrayList<ItemStatus> newStatuses = new ArrayList<>();
                                // The saved date is formatted and parsed back with the same
                                // format, so any precision that format does not hold is dropped
                                // before the date is used as the inclusive lower bound.
                                Date startDate = ScheduleUtils.getSavedDate(MagicMainActivity2.this);
                                String startDateStr = ScheduleUtils.dateFormat.format(startDate);
                                // This parse overload returns null on failure instead of throwing.
                                // A null start makes setTime below throw, and the surrounding
                                // catch absorbs that.
                                ParsePosition pos = new ParsePosition(0);
                                Date start = ScheduleUtils.dateFormat.parse(startDateStr, pos);
                                Calendar endDate = Calendar.getInstance();
                                endDate.setTime(start);
                                // Adds two calendar days, and Calendar carries the change across
                                // month and year ends. A start on day 10 gives an end on day 12.
                                endDate.add(Calendar.DATE, 2);
                                Date end = new Date(endDate.getTimeInMillis());
                                // The end bound goes through the same format round trip. This
                                // parse overload throws ParseException on failure, which is also
                                // absorbed below.
                                Date finalEnd = ScheduleUtils.dateFormat.parse(ScheduleUtils.dateFormat.format(end));

                                // Collects the paths of items that already have a status. Those
                                // items are skipped below, so an item recorded on an earlier load
                                // is not added again.
                                ArrayList<String> existingPaths = new ArrayList<>();
                                ArrayList existingStatuses = ScheduleUtils.loadItemStatuses(MagicMainActivity2.this);
                                Iterator statusIterator = existingStatuses.iterator();
                                while (statusIterator.hasNext()) {
                                    ItemStatus status = (ItemStatus) statusIterator.next();
                                    existingPaths.add(status.path);
                                }

                                // The saved list is read again and copied whole. Every earlier
                                // status is therefore kept, and only new entries are appended
                                // after it.
                                ArrayList allStatuses = ScheduleUtils.loadItemStatuses(MagicMainActivity2.this);
                                newStatuses.addAll(allStatuses);

                                Iterator magicIterator = AppData.magicItems.iterator();
                                while (magicIterator.hasNext()) {
                                    MagicItem item = (MagicItem) magicIterator.next();
                                    String path = item.getPath();
                                    String dateStr = item.getDateString();

                                    // An item is checked only if no status exists for its path and
                                    // its date string is not empty. Items with an empty date are
                                    // never marked as new.
                                    if (!existingPaths.contains(path) && !dateStr.equals("")) {
                                        // Item dates are read on a 12-hour clock with an English
                                        // AM/PM marker, in day-month-year order. One unparseable date
                                        // throws ParseException, and no new statuses are stored or
                                        // saved for that response.
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.US);
                                        Date itemDate = sdf.parse(dateStr);

                                        // Both bounds are inclusive. With a start on day 10 and an
                                        // end on day 12, an item dated on day 11 is marked new and
                                        // one dated on day 13 is not.
                                        if (itemDate.compareTo(start) >= 0 && itemDate.compareTo(finalEnd) <= 0) {
                                            ItemStatus newStatus = new ItemStatus();
                                            newStatus.id = item.getId();
                                            newStatus.isNew = true;
                                            newStatus.path = item.getPath();
                                            newStatuses.add(newStatus);
                                            Log.d("MagicNewList : Add", newStatus.path);
                                        }
                                    }
                                }

                                // The shared list is cleared and refilled rather than replaced, so
                                // any code holding a reference to AppStorage.itemStatuses sees the
                                // update. The same list is then persisted.
                                AppStorage.itemStatuses.clear();
                                AppStorage.itemStatuses.addAll(newStatuses);
                                ScheduleUtils.saveItemStatuses(MagicMainActivity2.this, newStatuses);
                            } catch (Exception ignored) {
                            }

                            try {
                                // A new adapter is built over the list just filled, so the grid
                                // shows this response's items. Its badges read the statuses set
                                // above, which is why this step comes after them.
                                trendingList.setAdapter(null);
                                trendingAdapter = new TrendingAdapter(AppData.magicItems);
                                trendingList.setAdapter(trendingAdapter);
                                AppStorage.hideLoading();
                            } catch (Exception e) {
                                AppStorage.hideLoading();
                            }
                        } else {
                            AppStorage.hideLoading();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppStorage.hideLoading();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            AppStorage.hideLoading();
        }
    }

    /**
     * Shows a modal dialog that only the retry button can close. It cannot be cancelled by back or
     * by a touch outside, and retry dismisses it only when the network check passes, then requests
     * the categories again. The trending list is not reloaded from here.
     */
    public void showNetworkErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        LayoutInflater inflater = getLayoutInflater();
        this.dialogView = inflater.inflate(R.layout.magic_dialog_network, null);
        builder.setView(this.dialogView);

        TextView titleText = this.dialogView.findViewById(R.id.txtVideoName);
        TextView messageText = this.dialogView.findViewById(R.id.txtWait);
        TextView retryButton = this.dialogView.findViewById(R.id.txtRetry);

        // Font setup failures are only logged, so the dialog still shows with default fonts.
        try {
            AppStorage.applyTitleFont(this.activity, titleText);
            AppStorage.applyBodyFont(this.activity, messageText);
            AppStorage.applyBodyFont(this.activity, retryButton);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStorage.playClickFeedback(MagicMainActivity2.this.activity, v);
                // When the check fails, the tap gives only click feedback and the dialog stays
                // open.
                if (MagicMyApplication.isNetworkAvailable(MagicMainActivity2.this.activity)) {
                    MagicMainActivity2.this.networkDialog.dismiss();
                    MagicMainActivity2.this.loadCategories();
                }
            }
        });

        this.networkDialog = builder.create();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        this.networkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.networkDialog.setCancelable(false);
        this.networkDialog.setCanceledOnTouchOutside(false);
        this.networkDialog.show();
    }

    /**
     * The trending request is started only when the network check passes. Otherwise a short toast
     * is shown and nothing is loaded.
     */
    public void loadTrendingIfOnline(String url) {
        try {
            if (MagicMyApplication.isNetworkAvailable(getApplicationContext())) {
                // Installs a thread policy that permits all operations on the calling thread,
                // replacing the one in force, before the request starts.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                loadTrending(url);
            } else {
                // An offline start shows only this toast. Unlike the category request, it opens no
                // retry dialog and sets no later reload.
                Toast.makeText(getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Fetches the category JSON and installs a fresh CategoryAdapter. A network error opens the
     * retry dialog instead. A parse failure is only logged and leaves the row with whatever
     * adapter it had before, if any.
     */
    public void loadCategories() {
        String url = GetCategoryUrl();
        try {
            NetworkRequest.NetworkRequestBuilder builder = new NetworkRequest.NetworkRequestBuilder<>(url);
            builder.setTag("test");
            builder.setPriority(Priority.LOW);
            new NetworkRequest<>(builder).getAsJSONObject(new JsonRequestListener() {
                @Override
                public void onError(NetworkError error) {
                    Log.e("AndroidNetworking", error.getErrorDetail());
                    MagicMainActivity2.this.showNetworkErrorDialog();
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        CategoryResponse categoriesResponse = new Gson().fromJson(response.toString(), CategoryResponse.class);
                        List<Category> categories = categoriesResponse.getCategories();
                        MagicMainActivity2.this.categoryAdapter = new CategoryAdapter(categories);
                        MagicMainActivity2.this.categoryList.setAdapter(MagicMainActivity2.this.categoryAdapter);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every category on return so the select icon matches selectedCategoryIndex. The
        // adapter stays null until the first category response.
        if (this.categoryAdapter != null) {
            this.categoryAdapter.notifyDataSetChanged();
        }
        // Runs on each resume, including the first one after onCreate.
        AdManager.reloadAds(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_activity_main2);
        this.activity = this;

        LinearLayout adContainer = findViewById(R.id.llBanner);
        AdManager.loadNativeBanner(this, adContainer);

        categoryList = findViewById(R.id.rvCategory);
        // Categories scroll sideways in a single row.
        categoryList.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        // Fixed size tells the RecyclerView that adapter changes do not alter its own dimensions.
        categoryList.setHasFixedSize(true);
        int categoryMargin = (int) getResources().getDimension(R.dimen.item_margin);
        categoryList.addItemDecoration(new SpacingDecoration(categoryMargin));

        trendingList = findViewById(R.id.rvTrending);
        // Two columns, with a margin taken from a separate dimension than the category row's.
        trendingList.setLayoutManager(new GridLayoutManager(this.activity, 2));
        trendingList.setHasFixedSize(true);
        int trendingMargin = (int) getResources().getDimension(R.dimen.item_margin_list);
        trendingList.addItemDecoration(new SpacingDecoration(trendingMargin));

        this.activity.getResources().obtainTypedArray(R.array.colorcatbg).recycle();

        loadCategories();

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow pulses for 500 ms, and the activity goes back only in the
                // animation's end callback.
                YoYo.AnimationComposer builder = YoYo.with(Techniques.Pulse);
                builder.delay(0L);
                builder.duration(500L);
                YoYo.AnimatorCallback listener = new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animation) {
                        MagicMainActivity2.this.onBackPressed();
                    }
                };
                builder.onEnd(listener);
                builder.playOn(MagicMainActivity2.this.findViewById(R.id.imgBack));
            }
        });

        // Loads the first trending feed, after the category request has already been sent.
        loadTrendingIfOnline(trendingUrl);
    }

    /**
     * Grid adapter over the trending items. It binds the title, thumbnail, a rotating bottom image
     * and a new badge. On tap it stores the item's details on the shared application object and
     * opens the preview.
     */
    public class TrendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts at -1 so the first bind moves it to index 0.
         */
        public int colorIndex = -1;
        public List<MagicItem> items;
        public MagicMyApplication application;
        /**
         * Holds the path of AppStorage.zipFile as of the most recent bind. Clicks read this one
         * shared value, not a value saved per item.
         */
        public String folderPath;
        /**
         * Set on tap from the position captured when that tile was bound.
         */
        public int selectedPosition;

        public TrendingAdapter(List<MagicItem> items) {
            this.items = items;
            application = MagicMyApplication.instance;
        }

        @Override
        public long getItemId(int position) {
            // Each position doubles as its item id.
            return position;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) MagicMainActivity2.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.magic_item_list2, parent, false);
            return new TrendingViewHolder(view);
        }

        public class TrendingViewHolder extends RecyclerView.ViewHolder {
            public ImageView bottomImage;
            public FrameLayout mainLayout;
            public TextView nameText;
            public TextView newBadge;
            public ImageView thumb;

            public TrendingViewHolder(View itemView) {
                super(itemView);
                thumb = itemView.findViewById(R.id.imgThumb);
                bottomImage = itemView.findViewById(R.id.imgBtm);
                nameText = itemView.findViewById(R.id.txtName);
                newBadge = this.itemView.findViewById(R.id.txtNew);
                mainLayout = itemView.findViewById(R.id.flMain);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TrendingViewHolder) {
                MagicItem item = items.get(position);
                int itemId = item.getId();
                boolean isNew = false;

                // Scans every status on each bind. A tile shows the badge only if a status with
                // its id has isNew set.
                Iterator<ItemStatus> iterator = AppStorage.itemStatuses.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    ItemStatus status = iterator.next();
                    if (status.id.intValue() == itemId && status.isNew) {
                        isNew = true;
                        break;
                    }
                }

                // Visibility is set in both branches because holders are recycled. Without that, a
                // badge left visible by an earlier item would stay on.
                if (isNew) {
                    ((TrendingViewHolder) holder).newBadge.setVisibility(View.VISIBLE);
                } else {
                    ((TrendingViewHolder) holder).newBadge.setVisibility(View.GONE);
                }

                TrendingViewHolder viewHolder = (TrendingViewHolder) holder;
                viewHolder.nameText.setText(item.getTitle());

                try {
                    // Font failures are logged and binding carries on.
                    AppStorage.applyBodyFont(MagicMainActivity2.this, ((TrendingViewHolder) holder).nameText);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The placeholder shows until the thumbnail loads, and it replaces a recycled
                // tile's previous image in the meantime.
                RequestBuilder<Drawable> builder = Glide.with(MagicMainActivity2.this)
                        .load(item.getThumbUrl())
                        .placeholder(R.drawable.defaultbg);
                builder.into(viewHolder.thumb);

                // Cycles through the five bottom backgrounds.
                if (this.colorIndex >= 4) {
                    this.colorIndex = 0;
                } else {
                    this.colorIndex++;
                }

                Glide.with(MagicMainActivity2.this)
                        .load(AppStorage.bottomImages[this.colorIndex])
                        .into(viewHolder.bottomImage);

                // Reads the zip location set by the latest category tap and makes sure that
                // directory exists. mkdirs also creates missing parents, and its result is
                // ignored.
                this.folderPath = AppStorage.zipFile.getAbsolutePath();
                File folder = new File(this.folderPath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                // A new listener is made on each bind and captures this bind's position, item and
                // holder.
                viewHolder.mainLayout.setOnClickListener(new TrendingItemClickListener(this, position, item, holder));
            }
        }

        class TrendingItemClickListener implements View.OnClickListener {
            private final TrendingAdapter adapter;
            private final MagicItem item;
            private final int position;
            private final RecyclerView.ViewHolder holder;

            public TrendingItemClickListener(TrendingAdapter adapter, int position, MagicItem item, RecyclerView.ViewHolder holder) {
                this.adapter = adapter;
                this.position = position;
                this.item = item;
                this.holder = holder;
            }

            @Override
            public void onClick(View v) {
                // The tile zooms in for 500 ms, and the selection is acted on in the end callback.
                // Each tap starts its own animation with its own callback.
                YoYo.AnimationComposer builder = YoYo.with(Techniques.ZoomIn);
                builder.delay(0L);
                builder.duration(500L);
                TrendingItemAnimationEndListener listener = new TrendingItemAnimationEndListener(this);
                builder.onEnd(listener);
                builder.playOn(((TrendingViewHolder) this.holder).mainLayout);
            }

            class TrendingItemAnimationEndListener implements YoYo.AnimatorCallback {
                final TrendingItemClickListener clickListener;

                public TrendingItemAnimationEndListener(TrendingItemClickListener listener) {
                    this.clickListener = listener;
                }

                @Override
                public void call(Animator animation) {
                    // The Intent below carries no extras. The chosen item's details are copied
                    // onto the shared application object instead, and the current title is set to
                    // the adapter's folder path rather than to the item's title.
                    this.clickListener.adapter.selectedPosition = this.clickListener.position;
                    MagicMyApplication.currentTitle = this.clickListener.adapter.folderPath;
                    // Passes along the category name that the last category tap stored.
                    this.clickListener.adapter.application.setUrl(AppStorage.selectedCategory);
                    this.clickListener.adapter.application.setPath(this.clickListener.item.getPath());
                    this.clickListener.adapter.application.setName(this.clickListener.item.getName());
                    this.clickListener.adapter.application.setSpanCount(this.clickListener.item.getSpanCount().intValue());
                    this.clickListener.adapter.application.setSortOrder(this.clickListener.item.getId());
                    this.clickListener.adapter.application.setPosition(this.clickListener.item.getPosition().intValue());
                    this.clickListener.adapter.application.setOffset(this.clickListener.item.getOffset().intValue());
                    this.clickListener.adapter.application.setTitle(this.clickListener.item.getTitle());

                    // Every third open shows an interstitial first.
                    if (MagicMainActivity2.previewAdCounter == 2) {
                        MagicMainActivity2.previewAdCounter = 0;
                        AdManager.showInterstitial(MagicMainActivity2.this.activity, new TrendingPreviewAdClosedListener(this));
                    } else {
                        MagicMainActivity2.previewAdCounter++;
                        MagicMainActivity2.this.startActivity(new Intent(MagicMainActivity2.this.activity, MagicPreviewActivity.class));
                    }
                }

                /**
                 * Keeps a reference to the animation listener but uses only the enclosing
                 * activity.
                 */
                class TrendingPreviewAdClosedListener implements AdManager.DismissCallback {
                    final TrendingItemAnimationEndListener animationListener;

                    public TrendingPreviewAdClosedListener(TrendingItemAnimationEndListener listener) {
                        this.animationListener = listener;
                    }

                    @Override
                    public void onDismissed() {
                        Log.e("onAdClosed", "onAdClosed");
                        // Opening the preview here makes navigation wait until the interstitial
                        // closes.
                        MagicMainActivity2.this.startActivity(new Intent(MagicMainActivity2.this.activity, MagicPreviewActivity.class));
                    }
                }
            }
        }
    }

    /**
     * Adapter for the category row. It loads each category's image and shows the select icon on
     * the selected position. On tap it records the category, prepares its temp directory and opens
     * the theme screen with the category's feed URL.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<Category> categories;

        public CategoryAdapter(List<Category> categories) {
            this.categories = categories;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) MagicMainActivity2.this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.magic_item_cateogry_main, parent, false);
            return new CategoryViewHolder(view);
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public ImageView categoryImage;
            public ImageView selectIcon;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                this.categoryImage = itemView.findViewById(R.id.imgCategory);
                this.selectIcon = itemView.findViewById(R.id.imgSelect);
                TextView textView = this.itemView.findViewById(R.id.txtNew);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CategoryViewHolder) {
                Category item = this.categories.get(position);
                // The category image has no placeholder, so a recycled item can show the previous
                // image until the new one loads.
                RequestBuilder<Drawable> builder = Glide.with(MagicMainActivity2.this.activity)
                        .load(item.getImageUrl());
                CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
                builder.into(viewHolder.categoryImage);

                ImageView icon;
                int visibility;
                // Only the position equal to selectedCategoryIndex shows the select icon.
                if (MagicMainActivity2.this.selectedCategoryIndex == position) {
                    icon = viewHolder.selectIcon;
                    visibility = View.VISIBLE;
                } else {
                    icon = viewHolder.selectIcon;
                    // INVISIBLE, so the icon keeps its space and the row size does not change with
                    // selection.
                    visibility = View.INVISIBLE;
                }
                icon.setVisibility(visibility);

                // A new listener is made on each bind and captures that bind's position and
                // category.
                viewHolder.itemView.setOnClickListener(new CategoryItemClickListener(this, position, item, holder));
            }
        }

        class CategoryItemClickListener implements View.OnClickListener {
            private final CategoryAdapter adapter;
            private final Category item;
            private final int position;
            private final RecyclerView.ViewHolder holder;

            public CategoryItemClickListener(CategoryAdapter adapter, int position, Category item, RecyclerView.ViewHolder holder) {
                this.adapter = adapter;
                this.position = position;
                this.item = item;
                this.holder = holder;
            }

            @Override
            public void onClick(View v) {
                // The tapped item pulses for 500 ms, and all selection work happens in the end
                // callback.
                YoYo.AnimationComposer builder = YoYo.with(Techniques.Pulse);
                builder.delay(0L);
                builder.duration(500L);
                CategoryAnimationEndListener listener = new CategoryAnimationEndListener(this);
                builder.onEnd(listener);
                builder.playOn(((CategoryViewHolder) this.holder).itemView);
            }

            class CategoryAnimationEndListener implements YoYo.AnimatorCallback {
                final CategoryItemClickListener clickListener;

                public CategoryAnimationEndListener(CategoryItemClickListener listener) {
                    this.clickListener = listener;
                }

                @Override
                public void call(Animator animation) {
                    // The index is set before notifyDataSetChanged so the rebind moves the select
                    // icon to this category. AppStorage.selectedCategory is also what trending
                    // tiles later pass to setUrl.
                    MagicMainActivity2.this.selectedCategoryIndex = this.clickListener.position;
                    this.clickListener.adapter.notifyDataSetChanged();
                    AppStorage.selectedCategory = this.clickListener.item.getName();

                    // Builds MagiclyParticleVideo/.tempZIP under the external storage root,
                    // creating any missing level. The results of the mkdir calls are not checked.
                    File publicDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                    File mainDir = new File(publicDir, "MagiclyParticleVideo");
                    if (!mainDir.exists()) {
                        mainDir.mkdir();
                        mainDir.mkdirs();
                    }

                    File tempDir = new File(mainDir, ".tempZIP");
                    if (!tempDir.exists()) {
                        tempDir.mkdir();
                        tempDir.mkdirs();
                    }

                    String name = this.clickListener.item.getName();
                    // The zip file is named after the category and sits inside the temp directory.
                    // The trending adapter reads this path on its next bind.
                    AppStorage.zipFile = new File(tempDir, name);

                    MagicMainActivity2.selectedName = this.clickListener.item.getName();
                    String trendUrl = MagicMainActivity2.GetTrendingUrl();
                    String suffix = this.clickListener.item.getSuffix();
                    // The category's feed URL is the native base URL plus the category's suffix.
                    // It is stored in a static field rather than passed in the Intent.
                    MagicMainActivity2.selectedUrl = trendUrl + suffix;

                    // Every third open shows an interstitial first.
                    if (MagicMainActivity2.trendingAdCounter == 2) {
                        MagicMainActivity2.trendingAdCounter = 0;
                        AdManager.showInterstitial(MagicMainActivity2.this.activity, new CategoryTrendingAdClosedListener(this));
                    } else {
                        MagicMainActivity2.trendingAdCounter++;
                        MagicMainActivity2.this.startActivity(new Intent(MagicMainActivity2.this.activity, MagicTheme2Activity.class));
                    }
                }

                class CategoryTrendingAdClosedListener implements AdManager.DismissCallback {
                    final CategoryAnimationEndListener animationListener;

                    public CategoryTrendingAdClosedListener(CategoryAnimationEndListener listener) {
                        this.animationListener = listener;
                    }

                    @Override
                    public void onDismissed() {
                        Log.e("onAdClosed", "onAdClosed");
                        // Opens the theme screen only after the interstitial closes, matching the
                        // direct path in the else branch above.
                        MagicMainActivity2.this.startActivity(new Intent(MagicMainActivity2.this.activity, MagicTheme2Activity.class));
                    }
                }
            }
        }
    }
}
