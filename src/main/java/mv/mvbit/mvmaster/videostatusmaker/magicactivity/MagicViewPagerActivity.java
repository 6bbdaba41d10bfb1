/*
 * Shows the chosen category's items as a horizontal, snapping carousel. onCreate builds the list,
 * creates the storage folders and calls fetchData with MagicMainActivity2.selectedUrl. fetchJson
 * then loads the JSON and replaces AppData.magicItems. It marks items dated within two days after
 * the saved schedule date as new in AppStorage.itemStatuses, saves them through ScheduleUtils and
 * binds a fresh PagerAdapter. Scroll and layout listeners shrink the side items to 0.9 scale
 * around the centred one. Tapping a thumbnail copies that item's fields into the application
 * object and opens MagicPreviewActivity, with an interstitial on every third tap counted in the
 * static clickcount.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import app.ads.support.AdManager;
import app.ads.support.AppData;
import app.ads.support.AppStorage;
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

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;
import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicother.MagicSnappingRecyclerView;

import org.json.JSONObject;

public class MagicViewPagerActivity extends Activity {
    public MagicSnappingRecyclerView rvCatWise;
    public ImageView imgBack;
    public TextView txtCatname;
    public PagerAdapter adapter;
    /**
     * Absolute path of AppStorage.themeDir, set in onCreate after the folder is created; static,
     * so it is shared with other classes.
     */
    public static String themePath;
    /**
     * Static tap counter shared by all instances; it holds 0, 1 or 2 and is reset to 0 when the
     * interstitial is shown.
     */
    public static int clickcount;

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until the first response is bound. Rebinding makes the new badges follow
        // the current AppStorage.itemStatuses.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        AdManager.reloadAds(MagicViewPagerActivity.this);
    }

    public void fetchData(String url) {
        try {
            if (MagicMyApplication.isNetworkAvailable(getApplicationContext())) {
                // Replaces this thread's policy with one that permits everything, so disk or
                // network work run on it is not flagged by StrictMode.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                fetchJson(url);
            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the progress dialog, then requests url as a JSON object at low priority. The error
     * handler only logs and hides the progress.
     */
    public void fetchJson(String url) {
        try {
            AppStorage.showLoading(MagicViewPagerActivity.this);

            NetworkRequest.NetworkRequestBuilder requestBuilder = new NetworkRequest.NetworkRequestBuilder<>(url);
            requestBuilder.setTag("test");
            requestBuilder.setPriority(Priority.LOW);
            NetworkRequest request = new NetworkRequest<>(requestBuilder);

            // return parsed response from the server
            request.getAsJSONObject(new JsonRequestListener() {


                @Override
                public void onError(NetworkError error) {
                    Log.e("AndroidNetworking", error.getErrorDetail());
                    AppStorage.hideLoading();
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The five lists are replaced and emptied before the null check, so a null
                        // response still leaves them empty.
                        AppData.categoryItems = new ArrayList();
                        AppData.trendingItems = new ArrayList();
                        AppData.latestItems = new ArrayList();
                        AppData.popularItems = new ArrayList();
                        AppData.searchItems = new ArrayList();
                        AppData.categoryItems.clear();
                        AppData.trendingItems.clear();
                        AppData.latestItems.clear();
                        AppData.popularItems.clear();
                        AppData.searchItems.clear();
                        if (response == null) {
                            AppStorage.hideLoading();
                            return;
                        }
                        ImageListResponse imageResponse = new Gson().fromJson(response.toString(), ImageListResponse.class);
                        // The old list is cleared before the new one is assigned; the current
                        // adapter still holds that old list, so its data empties until the new
                        // adapter is set below. If magicItems were null, clear would throw and the
                        // catch ends the callback.
                        AppData.magicItems.clear();
                        AppData.magicItems = new ArrayList();
                        AppData.magicItems.addAll(imageResponse.getImages());

                        Log.e("AndroidNetworking", "" + AppData.magicItems.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppStorage.hideLoading();
                        return;
                    }
                    try {
                        List<ItemStatus> statuses = new ArrayList();
                        Date itemDate;
                        // The saved date is formatted and reparsed through dateFormat, which trims
                        // it to whatever fields that format keeps, so start and finalEnd compare
                        // at the same precision as item dates.
                        String startText = ScheduleUtils.dateFormat.format(ScheduleUtils.getSavedDate(MagicViewPagerActivity.this));
                        ParsePosition parsePosition = new ParsePosition(0);
                        Date start = ScheduleUtils.dateFormat.parse(startText, parsePosition);
                        Calendar endDate = Calendar.getInstance();
                        endDate.setTime(start);
                        // The window end is the start plus two days. For example, a start on day
                        // 10 gives an end on day 12, again passed through dateFormat.
                        endDate.add(Calendar.DATE, 2);
                        Date end = new Date(endDate.getTimeInMillis());
                        // The end date goes through the same format round trip as start, so both
                        // bounds share one precision.
                        Date finalEnd = ScheduleUtils.dateFormat.parse(ScheduleUtils.dateFormat.format(end));
                        ArrayList existingPaths = new ArrayList();
                        // Paths that already have a status are collected so an item already
                        // recorded is never added a second time.
                        for (ItemStatus itemStatus : ScheduleUtils.loadItemStatuses(MagicViewPagerActivity.this)) {
                            existingPaths.add(itemStatus.path);
                        }
                        // Earlier statuses are kept as they are, and new entries are only appended
                        // after them.
                        statuses.addAll(ScheduleUtils.loadItemStatuses(MagicViewPagerActivity.this));
                        for (MagicItem magicItem : AppData.magicItems) {
                            String itemPath = magicItem.getPath();
                            String dateText = magicItem.getDateString();
                            // An item is checked only if its path is not yet recorded and its date
                            // text is not empty.
                            if (!(existingPaths.contains(itemPath) || dateText.equals(""))) {
                                // Item dates use a 12-hour clock with an English AM/PM marker. An
                                // unparsable date throws and drops the whole stage.
                                itemDate = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.US).parse(dateText);
                                // Both bounds are inclusive. With start on day 10 and end on day
                                // 12, an item dated day 11 or exactly day 12 is marked new; one
                                // dated day 13 is skipped.
                                if (itemDate.compareTo(start) >= 0 && itemDate.compareTo(finalEnd) <= 0) {
                                    ItemStatus newStatus = new ItemStatus();
                                    newStatus.id = magicItem.getId();
                                    newStatus.isNew = true;
                                    newStatus.path = magicItem.getPath();
                                    statuses.add(newStatus);
                                    Log.d("MagicNewList : Add", newStatus.path);
                                }
                            }
                        }
                        // The shared list is refilled in place rather than replaced, so code
                        // holding AppStorage.itemStatuses sees the update; the same list is then
                        // persisted.
                        AppStorage.itemStatuses.clear();
                        AppStorage.itemStatuses.addAll(statuses);
                        ScheduleUtils.saveItemStatuses(MagicViewPagerActivity.this, statuses);
                    } catch (Exception e) {
                        // getMessage does not normally throw, so a failure in the status stage
                        // falls through to binding the list with whatever statuses were already
                        // stored.
                        try {
                            e.getMessage();
                        } catch (Exception ex) {
                            AppStorage.hideLoading();
                            return;
                        }
                    }
                    try {
                        // Detaching first drops the old adapter before a new one is bound over
                        // AppData.magicItems; the new adapter starts its bottom-image cycle again
                        // from -1.
                        rvCatWise.setAdapter(null);
                        adapter = new PagerAdapter(AppData.magicItems);
                        rvCatWise.setAdapter(adapter);
                        AppStorage.hideLoading();
                    } catch (Exception e) {
                        try {
                            AppStorage.hideLoading();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            AppStorage.hideLoading();
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppStorage.hideLoading();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager_activity);


        // Loads a native banner into the llBanner container.
        AdManager.loadNativeBanner(this, findViewById(R.id.llBanner));

        imgBack = findViewById(R.id.imgBack);
        rvCatWise = findViewById(R.id.rvCatWise);
        rvCatWise.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvCatWise.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // With no item animator, the rebinding in onResume runs no change animations over the
        // scaled children.
        rvCatWise.setItemAnimator(null);
        rvCatWise.addItemDecoration(new SpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));

        txtCatname = findViewById(R.id.txtCatNamePager);
        // The title comes from the static selection made in MagicMainActivity2 before this screen
        // opens.
        txtCatname.setText(MagicMainActivity2.selectedName);
        try {
            AppStorage.applyTitleFont(this, txtCatname);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both folders are created before the fetch starts, so later code can write into them.
        File baseFolder = new File(AppStorage.baseDir.getAbsolutePath());
        if (!baseFolder.exists()) {
            baseFolder.mkdirs();
        }
        themePath = AppStorage.themeDir.getAbsolutePath();
        File themeFolder = new File(themePath);
        if (!themeFolder.exists()) {
            themeFolder.mkdirs();
        }


        // Loads the category chosen in MagicMainActivity2; without a network, only a toast is
        // shown and the list stays empty.
        fetchData(MagicMainActivity2.selectedUrl);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // scales the items next to the centred one down while scrolling
        rvCatWise.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    int itemCount = rvCatWise.getChildCount();
                    // offset is the left edge a child has when it is centred. For example, a
                    // 1080-pixel list with 800-pixel children gives (1080 - 800) / 2 = 140. With
                    // no children, getChildAt(0) is null, and the exception is caught below.
                    int offset = (rvCatWise.getWidth() - rvCatWise.getChildAt(0).getWidth()) / 2;
                    for (int i = 0; i < itemCount; i++) {
                        final View child = recyclerView.getChildAt(i);


                        // A child at or left of centre shrinks as it moves left. At left 140 the
                        // fraction is 0, giving scale 1.0. At left -660 (140 - 800) the fraction
                        // is 1, giving 0.9, and any child further left keeps 0.9.
                        if (child.getLeft() <= offset) {
                            float scale = 1.0f;
                            if (child.getLeft() >= offset - child.getWidth()) {
                                scale = (float) (offset - child.getLeft()) * 1.0f / child.getWidth();
                            }

                            float yScale = 1.0f - 0.1f * scale;
                            child.setScaleY(yScale);
                            child.setScaleX(yScale);
                        } else {
                            // A child right of centre grows as it moves toward the centre. At left
                            // 940 (1080 - 140) the fraction is 0, giving 0.9. At left 540 it is
                            // 0.5, giving 0.95. Past 940 it stays 0.9.
                            float scale = 0.0f;
                            if (child.getLeft() <= recyclerView.getWidth() - offset) {
                                scale = (float) (recyclerView.getWidth() - offset - child.getLeft()) * 1.0f / child.getWidth();
                            }

                            float yScale = 0.9f + 0.1f * scale;
                            child.setScaleY(yScale);
                            child.setScaleX(yScale);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        rvCatWise.setOnPageChangeListener(new MagicSnappingRecyclerView.OnPageChangeListener() {
        });

        rvCatWise.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // After a layout, the side children get 0.9 scale before any scroll happens. With
                // three or more children, the first and third are scaled, so the middle one is
                // taken as centred. With two, the one that is not current is scaled, and with one
                // nothing changes.
                int itemCount = rvCatWise.getChildCount();
                View sideView;
                if (itemCount >= 3) {
                    if (rvCatWise.getChildAt(0) != null) {
                        sideView = rvCatWise.getChildAt(0);
                        sideView.setScaleY(0.9f);
                        sideView.setScaleX(0.9f);
                    }
                    if (rvCatWise.getChildAt(2) != null) {
                        sideView = rvCatWise.getChildAt(2);
                        sideView.setScaleY(0.9f);
                        sideView.setScaleX(0.9f);
                    }

                } else {
                    if (rvCatWise.getChildAt(1) != null) {
                        if (rvCatWise.getCurrentPosition() == 0) {
                            sideView = rvCatWise.getChildAt(1);
                            sideView.setScaleY(0.9f);
                            sideView.setScaleX(0.9f);
                        } else {
                            sideView = rvCatWise.getChildAt(0);
                            sideView.setScaleY(0.9f);
                            sideView.setScaleX(0.9f);
                        }
                    }
                }
            }
        });

    }


    /**
     * Binds each MagicItem to a card with a thumbnail, title, new badge and a rotating bottom
     * image; a tap on the thumbnail sends the item's fields to the application object.
     */
    public class PagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts at -1, so the first bind moves it to index 0.
         */
        public int cycleCount = -1;
        public List<MagicItem> items;
        public MagicMyApplication app;

        // Cache folder of the current category.
        public String path;
        /**
         * Set on each thumbnail tap to the tapped position.
         */
        public int selectedPosition;

        public PagerAdapter(List<MagicItem> items) {
            this.items = items;
            this.app = MagicMyApplication.instance;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions, so they are stable only while the list is unchanged.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.magic_item_list_pager, parent, false);
            return new PagerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof PagerViewHolder) {
                final MagicItem item = items.get(position);
                boolean isNew = false;
                int itemId = item.getId();
                // Linear scan of itemStatuses on every bind. A badge shows only if an entry's id
                // matches and its isNew is still set. status.id is unboxed, so a null id throws.
                for (ItemStatus status : AppStorage.itemStatuses) {
                    if (status.id.intValue() == itemId && status.isNew) {
                        isNew = true;
                        break;
                    }
                }
                if (isNew) {
                    ((PagerViewHolder) holder).newText.setVisibility(View.VISIBLE);
                } else {
                    ((PagerViewHolder) holder).newText.setVisibility(View.GONE);
                }

                ((PagerViewHolder) holder).nameText.setText(item.getTitle());
                try {
                    AppStorage.applyBodyFont(MagicViewPagerActivity.this, (((PagerViewHolder) holder).nameText));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Glide.with(MagicViewPagerActivity.this)
                        .load(item.getThumbUrl())
                        .placeholder(R.drawable.defaultbg)
                        .into(((PagerViewHolder) holder).thumbImage);

                // cycles through the five bottom images
                if (cycleCount >= 4) {
                    cycleCount = 0;
                } else {
                    cycleCount++;
                }

                Glide.with(MagicViewPagerActivity.this)
                        .load(AppStorage.bottomImages[cycleCount])
                        .into(((PagerViewHolder) holder).bottomImage);

                // path is reset on every bind to the zip folder, and that folder is created if
                // missing; a tap then copies path into MagicMyApplication.currentTitle.
                path = AppStorage.zipFile.getAbsolutePath();
                final File folder = new File(path);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                ((PagerViewHolder) holder).thumbImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the value captured when this card was bound.
                        selectedPosition = position;
                        MagicMyApplication.currentTitle = PagerAdapter.this.path;
                        app.setUrl(AppStorage.selectedCategory);
                        app.setPath(item.getPath());
                        app.setName(item.getName());
                        app.setSpanCount(item.getSpanCount());
                        app.setPosition(item.getPosition());
                        app.setOffset(item.getOffset());
                        app.setTitle(item.getTitle());

                        // The item's id is passed on as the sort order.
                        app.setSortOrder(item.getId());


                        // every third click shows an interstitial first
                        int count = clickcount;
                        if (count == 2) {
                            clickcount = 0;
                            AdManager.showInterstitial(MagicViewPagerActivity.this, new AdManager.DismissCallback() {
                                @Override
                                public void onDismissed() {
                                    Log.e("onAdClosed", "onAdClosed");
                                    startActivity(new Intent(MagicViewPagerActivity.this, MagicPreviewActivity.class));

                                }
                            });
                        } else {
                            clickcount = count + 1;
                            startActivity(new Intent(MagicViewPagerActivity.this, MagicPreviewActivity.class));

                        }

                    }
                });

            }
        }


        public class PagerViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbImage;
            public ImageView bottomImage;
            public TextView nameText;
            public TextView newText;


            /**
             * Looks up the four views once per inflated card so binds don't search the layout
             * again.
             */
            public PagerViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                this.thumbImage = itemLayoutView.findViewById(R.id.imgThumb);
                this.bottomImage = itemLayoutView.findViewById(R.id.imgBtm);
                this.nameText = itemLayoutView.findViewById(R.id.txtName);
                this.newText = itemLayoutView.findViewById(R.id.txtNew);
            }
        }

    }
}
