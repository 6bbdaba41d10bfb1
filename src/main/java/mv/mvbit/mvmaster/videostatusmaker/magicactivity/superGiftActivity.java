/*
 * Lists free apps from a server's JSON array in a three-column grid, and a tap opens the app's
 * store page. onCreate builds the URL from AppStorage.serverUrl and sets up the toolbar. When a
 * network is available, it shows a progress dialog and calls loadGifts; otherwise it shows the
 * connection status text. loadGifts sends a Volley array request through a queue it builds itself.
 * Its response fills items and binds GiftAdapter, while errors cancel the dialog and show the
 * status text. progressDialog is shared by onCreate, both callbacks and onBackPressed.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import app.ads.support.AppStorage;
import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import app.ads.support.GiftApp;
import com.android.volley.toolbox.HurlStack;
import com.bumptech.glide.Glide;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import mv.mvbit.mvmaster.videostatusmaker.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class superGiftActivity extends AppCompatActivity {
    public Activity activity;
    public Timer timer;
    public String url;
    public ProgressDialog progressDialog;

    public GiftAdapter adapter;
    /**
     * The list the adapter shows; the response handler clears and refills it.
     */
    public ArrayList<GiftApp> items = new ArrayList<>();
    public RequestQueue requestQueue;
    public TextView tvConnectionStatus;

    public RecyclerView recList;


    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_gift);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;

        try {
            // If serverUrl throws UnsatisfiedLinkError, url becomes null and finish is called.
            // finish only schedules closing, so the rest of onCreate still runs.
            url = AppStorage.serverUrl() + "/PackageBook/getimages.php";
        }
        catch (UnsatisfiedLinkError e) {
            url = null;
            finish();
        }

        toolbar = findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar just installed by setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView tvTooltitle = toolbar.findViewById(R.id.tvTooltitle);
        tvTooltitle.setText("Top Free Apps");
        tvConnectionStatus = findViewById(R.id.tvConnection);
        recList = findViewById(R.id.list);
        recList.setHasFixedSize(true);

        // Three columns, scrolling vertically, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(this,3,GridLayoutManager.VERTICAL,false);
        recList.setLayoutManager(layoutManager);
        items.clear();

        if (isNetworkAvailable() ) {

            tvConnectionStatus.setVisibility(View.GONE);
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Fetching  data");
            progressDialog.setCanceledOnTouchOutside(false);
            // The dialog is created only on this path, so the callbacks that cancel it run only
            // after it exists.
            progressDialog.show();
            loadGifts();

        } else {
            tvConnectionStatus.setVisibility(View.VISIBLE);
        }

    }



    /**
     * Always returns null. The request is queued only when no queue exists yet, so only the first
     * call on an instance sends anything.
     */
    public Void loadGifts() {
        JsonArrayRequest jsonRequest = new JsonArrayRequest(this.url, new Response.Listener<JSONArray>() {
            /**
             * Called when a response is received.
             *
             * @param response
             */
            @Override
            public void onResponse(JSONArray response) {

                try {
                    // Clearing before refilling keeps a repeated response from duplicating
                    // entries. Each entry needs appName, appUrl and appImg; a missing key throws,
                    // skipping the rest: the dialog is cancelled and the status text says so.
                    items.clear();
                    for (int i = 0; i < response.length() ; i++) {
                        JSONObject entry = response.getJSONObject(i);
                        GiftApp gift = new GiftApp();
                        gift.name = entry.getString("appName");
                        gift.packageName = entry.getString("appUrl");
                        gift.iconUrl = entry.getString("appImg");

                        items.add(gift);
                        // A new adapter over the shared items list is set for each entry, so after
                        // the loop the last one shows every entry. An empty array sets none, and
                        // adapter stays null.
                        adapter = new GiftAdapter(superGiftActivity.this, items);
                        recList.setAdapter(adapter);
                    }
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                    // Reached only after the dialog was created in onCreate, so cancel has a
                    // dialog to act on.
                    progressDialog.cancel();
                    tvConnectionStatus.setText("Could not read the app list");
                    tvConnectionStatus.setVisibility(View.VISIBLE);
                }
            }
        },

                new Response.ErrorListener() {
                    /**
                     * Callback method that an error has been occurred with the
                     * provided error code and optional user-readable message.
                     *
                     * @param error
                     */
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A null message is logged as the text "null" through the string
                        // concatenation.
                        Log.e("Volleygola", "" + error.getMessage());
                        progressDialog.cancel();
                        tvConnectionStatus.setVisibility(View.VISIBLE);

                    }
                });
        if (this.requestQueue == null) {
            // builds the request queue and starts its dispatcher threads by hand
            File cacheDir = new File(getCacheDir(), "volley");
            // Responses are cached on disk in a "volley" folder under the app cache, and HTTP runs
            // through HurlStack. start launches the dispatchers before the request is added.
            this.requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            this.requestQueue.start();

            this.requestQueue.add(jsonRequest);
        }
        return null;
    }



    /**
     * Binds each GiftApp's name and icon and opens its store page on tap; the shown list is the
     * activity's items, shared by reference.
     */
    public class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public LayoutInflater inflater;
        public Context context;
        public ArrayList<GiftApp> gifts;

        public class GiftViewHolder extends RecyclerView.ViewHolder {
            public TextView appName;
            public ImageView appIcon;
            public LinearLayout llMain;

            public GiftViewHolder(View itemView) {
                super(itemView);

                this.appName = itemView.findViewById(R.id.tvname);
                this.appIcon = itemView.findViewById(R.id.ivIcon);
                this.llMain = itemView.findViewById(R.id.llMain);



            }
        }

        /**
         * context must be an Activity, because binding casts it to check isFinishing.
         */
        public GiftAdapter(Context context, ArrayList<GiftApp> gifts) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.gifts = gifts;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GiftViewHolder(this.inflater.inflate(R.layout.supergift_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            GiftViewHolder holder = (GiftViewHolder) viewHolder;

            holder.appName.setText(this.gifts.get(position).name);

            holder.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(GiftAdapter.this.context, R.anim.bounce));
                    try {
                        // Opens the store page for the package through a VIEW intent on the built
                        // URL; where nothing handles the web address, the store app's link; where
                        // nothing handles that either, a toast says so.
                        GiftAdapter.this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + GiftAdapter.this.gifts.get(position).packageName)));
                    } catch (ActivityNotFoundException e) {
                        try {
                            GiftAdapter.this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + GiftAdapter.this.gifts.get(position).packageName)));
                        } catch (ActivityNotFoundException e2) {
                            Toast.makeText(GiftAdapter.this.context, "No app can open the store page", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // Icon loads are not started once the activity is finishing, so Glide is not asked to
            // load into a closing screen.
            if (! ((Activity) this.context).isFinishing()) {
                Glide.with(this.context)
                        .load(this.gifts.get(position).iconUrl)

                        .into(holder.appIcon);
            }
        }

        @Override
        public int getItemCount() {
            return this.gifts.size();
        }
    }




    /**
     * Static accessor for the dialog; it returns null if no network was found in onCreate.
     */
    public static ProgressDialog getProgressDialog(superGiftActivity activity) {
        return activity.progressDialog;
    }

    @Override
    public void onBackPressed() {
        // Back also dismisses a dialog that is still showing, for example while the request runs.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onBackPressed();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from cancel, including one from a null timer, is ignored.
            timer.cancel();
        } catch (Exception ignored) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's back arrow goes through onBackPressed, so the dialog is dismissed too.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that is neither connected nor connecting, counts as
        // unavailable; a network that is still connecting counts as available.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }
}
