/*
 * Shows a three-column grid of other apps, loaded from an address that the native library
 * supplies, and opens an app's store page when its tile is tapped. onCreate loads the native
 * banner and shows a toast if there is no active network. It then sets up the grid and starts an
 * asynchronous JSON-array request whose result goes to an AppListListener built with this
 * activity. MoreAppAdapter binds each AppItem's name and logo, and loads the logo through Glide
 * with an AppLogoListener that holds both the adapter and the tile's holder. SpacingItemDecoration
 * pads every tile equally on all four sides.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import app.ads.support.AppItem;
import app.ads.support.AppListListener;
import app.ads.support.AppLogoListener;
import app.ads.support.AdManager;
import app.ads.support.AppStorage;
import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import app.ads.support.NetworkRequest;
import app.ads.support.Priority;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import mv.mvbit.mvmaster.videostatusmaker.R;

public class MagicMoreAppActivity extends AppCompatActivity {
    public Activity activity;
    public RecyclerView recyclerView;
    public MoreAppAdapter adapter;
    public List<AppItem> apps = new ArrayList<>();

    static {
        System.loadLibrary("native-lib");
    }
    // Supplied by the native library: the address of the app list to show.
    public native static String GetMoreAppUrl();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_activity_more_app);
        activity = this;

        LinearLayout bannerLayout = findViewById(R.id.llBanner);
        AdManager.loadNativeBanner(activity, bannerLayout);

        // getActiveNetworkInfo returns null when no network is active, so the null check below
        // counts that case as disconnected.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        // The offline case only shows a toast; execution goes on and the request below is still
        // sent.
        if (!isConnected) {
            Toast.makeText(activity, "Please Connect to Internet and try again.!", Toast.LENGTH_LONG).show();
        }

        recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each tile is padded by the full spacing on every side, so neighbouring tiles are two
        // spacings apart. For example, an 8px dimension gives 16px between tiles and 8px at the
        // grid's outer edges.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(activity, R.dimen.item_margin_list);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));

        // Any exception from creating folders or building the request is only printed. The grid
        // then stays empty, with no message.
        try {
            AppStorage.createFolders(activity);

            NetworkRequest.NetworkRequestBuilder builder = new NetworkRequest.NetworkRequestBuilder<>(GetMoreAppUrl());
            builder.setTag("test");
            builder.setPriority(Priority.LOW);
            NetworkRequest request = new NetworkRequest<>(builder);
            // The response arrives later, off this call, in AppListListener, which receives this
            // activity. onCreate itself never sets an adapter on the grid.
            AppListListener listener = new AppListListener(this);
            request.getAsJSONArray(listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingItemDecoration(Context context, int dimenRes) {
            // getDimensionPixelSize converts the dimension resource to a whole number of pixels
            // for the current screen density.
            spacing = context.getResources().getDimensionPixelSize(dimenRes);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    /**
     * The adapter is declared raw, so onBindViewHolder must cast the holder. The cast always holds
     * because getItemViewType returns a single type and onCreateViewHolder only builds
     * AppViewHolder.
     */
    public class MoreAppAdapter extends RecyclerView.Adapter {
        public Context context;
        public List<AppItem> apps;

        /**
         * The adapter keeps the caller's list object itself, not a copy, so changes to that list
         * show up here after a notify call.
         */
        public MoreAppAdapter(Context context, List apps) {
            this.context = context;
            this.apps = apps;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent with attachToRoot false gives the tile its grid layout
            // params, and leaves adding the view to the RecyclerView itself.
            View view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.magic_item_more_app, parent, false);
            return new AppViewHolder(view);

        }

        public class AppViewHolder extends RecyclerView.ViewHolder {
            public ImageView logoImage;
            public ProgressBar progressBar;
            public TextView nameText;

            public AppViewHolder(View view) {
                super(view);
                logoImage = view.findViewById(R.id.imgLogo);
                nameText = view.findViewById(R.id.txtName);
                progressBar = view.findViewById(R.id.progressBarLogo);

            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            // Setting the name view selected is what lets a marquee-ellipsized TextView scroll
            // long names.
            appViewHolder.nameText.setSelected(true);
            appViewHolder.nameText.setText(apps.get(position).getName());

            RequestBuilder<Drawable> builder = Glide.with(context).load(apps.get(position).getLogoUrl());
            // AppLogoListener is given this adapter and the holder, so it can act on the tile once
            // Glide's load succeeds or fails.
            builder.addListener(new AppLogoListener(this, appViewHolder));
            builder.into(appViewHolder.logoImage);

            // The position is captured at bind time, so the click relies on the list not changing
            // until the next rebind.
            appViewHolder.itemView.setOnClickListener(v -> {
                try {
                    Uri marketUri = Uri.parse("market://details?id=" + apps.get(position).getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    // No store app installed: open the listing in a browser instead; with no
                    // browser either, a toast says so.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + apps.get(position).getPackageName())));
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(context, "No app can open the store page", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every tile uses the same layout, so every position reports view type 0.
            return 0;
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the item id, so ids follow list order rather than the app
            // itself.
            return position;
        }
    }
}
