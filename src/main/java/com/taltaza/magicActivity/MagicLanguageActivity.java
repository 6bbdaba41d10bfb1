/*
 * Shows a grid of languages fetched as JSON from the server and stores the one the user taps.
 * onCreate calls loadLanguages, which shows a loading dialog and sends the request, then creates
 * the adapter. The response handler fills the languages list and notifies that adapter, which
 * reads the list field on every call. A tap saves the language id both in a static field and in
 * SharedPreferences. It then either finishes back to the caller, flagging songs for reload when
 * opened from settings, or opens MagicSelectSongsActivity.
 */
package com.taltaza.magicActivity;

import androidx.appcompat.app.AppCompatActivity;
import app.ads.support.JsonRequestListener;
import app.ads.support.NetworkError;
import app.ads.support.NetworkRequest;
import app.ads.support.Priority;

import app.ads.support.ActivityTransition;
import app.ads.support.AdManager;
import app.ads.support.LoadingDialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicFragment.MagicHomeFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagicLanguageActivity extends AppCompatActivity {

    public GridView languageGrid;
    public LoadingDialog progressDialog;
    public ImageView backButton;
    /**
     * Set from the boolean "Changed" intent extra, false if absent; it decides whether a pick
     * returns to the caller or starts the songs screen.
     */
    public Boolean changedFromSettings = false;
    /**
     * loadLanguages replaces this list; the inner adapter reads the field directly, so it sees the
     * new list without being rebuilt.
     */
    public ArrayList<Language> languages = new ArrayList<>();
    public LanguageAdapter languageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_activity_language);

        languageGrid = findViewById(R.id.gridview);

        backButton = findViewById(R.id.iv_back);

        changedFromSettings = getIntent().getBooleanExtra("Changed", false);

        progressDialog = new LoadingDialog();
        // The loading dialog cannot be dismissed by the user and is closed only by the load
        // handlers.
        progressDialog.setCancelable(false);

        // The request starts before the adapter exists; the response handler uses languageAdapter,
        // which is assigned on the next line.
        loadLanguages();

        languageAdapter = new LanguageAdapter(getApplicationContext());
        languageGrid.setAdapter(languageAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.reloadAds(this);
    }

    public void loadLanguages() {
        languages = new ArrayList<>();
        // isAdded guards against showing the same dialog instance twice.
        if (progressDialog != null && !progressDialog.isAdded()) {
            progressDialog.show(getFragmentManager(), "");
        }

        StringBuilder apiUrl = new StringBuilder();
        // The endpoint is built from the shared base URL in MagicHomeFragment.
        apiUrl.append(MagicHomeFragment.mainUrl).append("/Get_Main_Category.php");
        try {
            // When offline, the user is told, the dialog is closed and no request is sent, leaving
            // the grid empty.
            if (!isNetworkAvailable(this)) {
                Toast.makeText(this, "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isAdded()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
        	String url = apiUrl.toString();
			// The request is tagged "test" and given low priority before it is built from the
			// builder.
			NetworkRequest.NetworkRequestBuilder builder = new NetworkRequest.NetworkRequestBuilder<>(url);
			builder.setTag("test");
			builder.setPriority(Priority.LOW);

			NetworkRequest request = new NetworkRequest<>(builder);

			request.getAsJSONObject(new JsonRequestListener() {

				@Override
				public void onResponse(JSONObject response) {
						JSONArray result = null;
				    	try {

				    		// Expects a "data" array of objects, each with an int "id" and a
				    		// string "name". A JSONException stops at the bad item: if the third
				    		// item lacks "name", the first two stay in the list but
				    		// notifyDataSetChanged is skipped.
				    		result = response.getJSONArray("data");

				            for (int i = 0; i < result.length(); i++) {
				                languages.add(new Language(result.getJSONObject(i).getInt("id"), result.getJSONObject(i).getString("name")));
				            }

				            languageAdapter.notifyDataSetChanged();
				        } catch (JSONException e) {
				            e.printStackTrace();
				        }

				        // The dialog is dismissed whether or not parsing succeeded, because this
				        // check sits outside the JSON try block.
				        if (progressDialog != null && progressDialog.isAdded()) {
				            try {
				                progressDialog.dismiss();
				            } catch (Exception e) {
				                e.printStackTrace();
				            }
				        }
				}

				@Override
				public void onError(NetworkError error) {
					Log.e("AndroidNetworking", error.getErrorDetail());
					try {
		                if (progressDialog != null && progressDialog.isAdded()) {
		                    try {
		                        progressDialog.dismiss();
		                    } catch (Exception e) {
		                        e.printStackTrace();
		                    }
		                }
		            } catch (Exception e) {
		                e.printStackTrace();
		            }

		            try {
		                // On a failed request, the connectivity message is shown only if the
		                // device is found offline; other errors are only logged.
		                if (!isNetworkAvailable(getApplicationContext())){
		                    Toast.makeText(getApplicationContext(), "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
		                }
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
				}
			});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter over the outer languages list; getItem returns null and the item id is simply
     * the position.
     */
    public class LanguageAdapter extends BaseAdapter {
        public Context context;

        public class LanguageViewHolder {
            public ImageView languageFlag;
        }

        public LanguageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return languages.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View grid;
            LanguageViewHolder holder;
            // A recycled view is reused only if it carries a holder tag; otherwise a new cell is
            // inflated.
            if (convertView == null || convertView.getTag() == null) {
                grid = ((LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.magic_adepter_language, null);
                holder = new LanguageViewHolder();
                holder.languageFlag = grid.findViewById(R.id.iv_lan);
                grid.setTag(holder);
            } else {
                grid = convertView;
                holder = (LanguageViewHolder) grid.getTag();
            }
            // The flag drawable name is "lan_" plus the lower-cased language name, so "Hindi"
            // looks up lan_hindi. getIdentifier returns 0 when no such drawable exists.
            StringBuilder sb = new StringBuilder();
            sb.append("lan_");
            sb.append(languages.get(position).name.toLowerCase());
            holder.languageFlag.setImageResource(getResources().getIdentifier(sb.toString(), "drawable", getPackageName()));
            // A new listener is set on every bind so the captured position matches the cell
            // currently shown.
            grid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A choice is accepted only while online; otherwise just the toast appears and
                    // nothing is saved.
                    if (isNetworkAvailable(getApplicationContext())) {
                        MagicHomeFragment.language = languages.get(position).id;
                        int lang = languages.get(position).id;

                        // The id is kept both in the static MagicHomeFragment.language and in the
                        // "LanguageL" preferences under the setlanguage string key.
                        SharedPreferences prefs = getSharedPreferences("LanguageL", Context.MODE_PRIVATE);
                        prefs.edit().putInt(getString(R.string.setlanguage), lang).apply();

                        // When opened from settings, the songs screen is flagged to reload and
                        // this screen simply closes. Otherwise the songs screen is started and
                        // this one is finished, so back does not return here.
                        if (changedFromSettings) {
                            try {
                                MagicSelectSongsActivity.needsReload = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        } else {
                            startActivity(new Intent(MagicLanguageActivity.this, MagicSelectSongsActivity.class));
                            ActivityTransition.applyTransition(MagicLanguageActivity.this);
                            finish();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return grid;
        }
    }

    @SuppressWarnings("deprecation")
    public Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is only connecting already counts as available here.
        if ((networkInfo != null && networkInfo.isConnectedOrConnecting())
                || (networkInfo != null && networkInfo.isConnected()
                && connectivityManager.getActiveNetworkInfo().isAvailable())) {
            return true;
        }
        if (networkInfo == null || !networkInfo.isConnected()) {
            // Each network type is printed, and only "WIFI" or "MOBILE" (case-insensitive) that is
            // both connected and available counts; any other type is ignored.
            for (NetworkInfo info : connectivityManager.getAllNetworkInfo()) {
                StringBuilder sb = new StringBuilder();
                sb.append("get network type :::");
                sb.append(info.getTypeName());
                System.out.println(sb.toString());
                if ((info.getTypeName().equalsIgnoreCase("WIFI") || info.getTypeName().equalsIgnoreCase("MOBILE"))
                        && info.isConnected() && info.isAvailable()) {
                    return true;
                }
            }
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://www.google.com")
                    .openConnection();
            connection.setConnectTimeout(3000);
            connection.connect();
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * A language row from the server: id is what gets saved on selection, and name drives the flag
     * drawable lookup.
     */
    public class Language {
        public int id;
        public String name;

        public Language(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
