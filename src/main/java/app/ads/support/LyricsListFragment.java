/*
 * Shows the lyrics of one category in a ListView, lets the user narrow them by name, and passes a
 * tapped row into the download flow. onCreateView restores the category index, resets both lists
 * and calls loadLyrics. The response callback of loadLyrics parses items into filteredLyrics,
 * copies them into allLyrics and binds the adapter. allLyrics is the full loaded set, while
 * filteredLyrics is what rows and click positions index; filter rebuilds the second from the
 * first. Each row's icon depends on whether the song's mp3 already exists under
 * MediaPaths.storagePath.
 */
package app.ads.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.taltaza.magicActivity.MagicSelectSongsActivity;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicFragment.MagicHomeFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists lyrics for one category. currentIndex picks the entry in
 * MagicSelectSongsActivity.categories that is used to build the request URL.
 */
@SuppressLint("ValidFragment")
public class LyricsListFragment extends Fragment {

    /**
     * Set in onCreateView from the activity's layout inflater service; getView inflates every new
     * row with it.
     */
    public LayoutInflater inflater;

    public ListView listView;

    /**
     * Created in onCreateView but attached to listView only when a response arrives, so the list
     * shows nothing until then.
     */
    public LyricsAdapter adapter;

    /**
     * Shown while a request runs; while it is null, loadLyrics sends nothing.
     */
    public LoadingDialog loadingDialog;

    public int currentIndex = 0;
    /** Failed loads since the last answer; a failing server is asked again at most twice. */
    public int failedLoads = 0;

    /**
     * The no-argument constructor leaves currentIndex at 0; a fragment the system re-creates with
     * it takes its index back from the arguments in onCreateView.
     */
    public  LyricsListFragment() {

    }

    /**
     * Writes the index both to the field and to the arguments under "Currentindex". A copy
     * re-created through the no-argument constructor therefore gets the index back in
     * onCreateView.
     */
    @SuppressLint("ValidFragment")
    public LyricsListFragment(final int currentIndex) {
        this.currentIndex = currentIndex;
        Bundle args = new Bundle();
        args.putInt("Currentindex", currentIndex);
        setArguments(args);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.magic_fragment_tab, container, false);
        // The argument value overrides the constructor's; a Bundle without the key yields 0.
        if (getArguments() != null)
            currentIndex = getArguments().getInt("Currentindex");
        listView = root.findViewById(R.id.listview);

        this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        filteredLyrics.clear();
        filteredLyrics = new ArrayList<>();

        allLyrics.clear();
        allLyrics = new ArrayList<>();
        loadingDialog = new LoadingDialog();

        loadingDialog.setCancelable(false);

        adapter = new LyricsAdapter(getContext());


        loadLyrics();

        return root;
    }

    /**
     * The adapter counts and indexes filteredLyrics, and row click positions refer to it;
     * allLyrics keeps every loaded item as the source that filter searches.
     */
    public ArrayList<LyricItem> filteredLyrics = new ArrayList<LyricItem>();
    public ArrayList<LyricItem> allLyrics = new ArrayList<LyricItem>();

    /**
     * One entry from the response: display name, lyrics text, audio reference, and the int read
     * from "audio_size".
     */
    public class LyricItem {
        public String name;
        public String lyrics;
        public String audio;
        public int audioSize;

        public LyricItem(int position, String name, String lyrics, String audio, int audioSize) {
            this.name = name;
            this.lyrics = lyrics;
            this.audio = audio;
            this.audioSize = audioSize;
        }
    }

    /**
     * Starts an asynchronous request for the current category and fills the lists from the
     * response. Nothing is requested when loadingDialog or MagicHomeFragment.mainUrl is null.
     */
    public void loadLyrics() {
        // Replaces the list rather than clearing it. allLyrics is not reset here, so each
        // successful response appends its items to whatever earlier loads left there.
        filteredLyrics = new ArrayList<LyricItem>();

        try {

            if (loadingDialog != null) {
                String lyricsUrl = "";
                if (MagicHomeFragment.mainUrl != null) {
                    lyricsUrl += MagicHomeFragment.mainUrl;
                    lyricsUrl += "/Get_Data.php";
                    // For example, base "X", language "en" and categoryId 3 give
                    // "X/Get_Data.php/en/3". An index outside categories throws before the
                    // dialog is shown, and the outer catch ends the load.
                    lyricsUrl += "/" + MagicHomeFragment.language + "/"+ MagicSelectSongsActivity.categories.get(currentIndex).categoryId;
                    // If getActivity() returns null this line throws, and the outer catch ends the
                    // load with no request sent and no dialog on screen.
                    loadingDialog.show(getActivity().getFragmentManager(),"");

                    NetworkRequest.NetworkRequestBuilder builder = new NetworkRequest.NetworkRequestBuilder<>(lyricsUrl);
                    builder.setTag("test");
                    builder.setPriority(Priority.LOW);

                    NetworkRequest request = new NetworkRequest<>(builder);

                    // Both callbacks use the fragment's fields through the enclosing instance, so
                    // they act on the lists, dialog and counter the fragment holds when the answer
                    // arrives.
                    request.getAsJSONObject(new JsonRequestListener() {

                        // Closes the dialog, then repeats the whole load, at most twice in a row,
                        // while a network is reported; otherwise it shows a toast.
                        @Override
                        public void onError(NetworkError error) {

                            try {
                                // isAdded keeps dismiss from running on a dialog that is not
                                // attached. The nested catches let the retry step below run even
                                // if closing fails.
                                if (loadingDialog != null) {
                                    try {
                                        if (loadingDialog.isAdded())
                                            loadingDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (isNetworkAvailable(getActivity())) {
                                    // The count is compared before it grows, so errors at counts 0
                                    // and 1 each start another load and the third error in a row
                                    // stops. That means one request plus two retries at most.
                                    // Later errors just close the dialog; an offline error shows
                                    // the toast without counting.
                                    if (failedLoads++ < 2)
                                        loadLyrics();
                                } else {
                                    Toast.makeText(getContext(), "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            // Any answer, even one with no usable "data", restores the full retry
                            // budget.
                            failedLoads = 0;

                            // only proceed when "data" holds an array

                            try {
                                // optJSONObject is null for any non-object value, so a string or
                                // number under "data" also passes. getJSONArray then throws the
                                // JSONException caught below, and nothing is bound.
                                if (response.has("data") && response.optJSONObject("data") == null) {
                                    JSONArray array = response.getJSONArray("data");

                                    for (int i = 0; i < array.length(); i++) {

                                        // Entries are parsed one by one, and one with a missing or
                                        // mistyped field is skipped while the rest load. A row's
                                        // position can therefore differ from its index in the
                                        // response array.
                                        try {
                                            LyricItem item = new LyricItem(i,
                                                    array.getJSONObject(i).getString("name"),
                                                    array.getJSONObject(i).getString("lyrics"),
                                                    array.getJSONObject(i).getString("audio"),
                                                    array.getJSONObject(i).getInt("audio_size"));


                                            filteredLyrics.add(item);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Data Set to View

                                    try {
                                        // allLyrics receives the same item objects, so filtering
                                        // selects from everything loaded. The adapter is set on
                                        // the list only now that the data is in place.
                                        allLyrics.addAll(filteredLyrics);
                                        listView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("Volly", "" + e);
                            }


                            // Runs after parsing whether or not the data was usable, so an
                            // attached dialog closes on every response.
                            try {
                                if (loadingDialog != null) {

                                    try {
                                        if (loadingDialog.isAdded())
                                            loadingDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }





    }


    /**
     * Reads the enclosing fragment's filteredLyrics and allLyrics fields directly instead of
     * holding copies. When the fragment replaces a list, the adapter shows the new one on its next
     * refresh.
     */
    public class LyricsAdapter extends BaseAdapter {

        public class ViewHolder {
            public TextView title;

            public ImageView icon;

        }

        /**
         * Same object as LyricsListFragment.this; ItemClickListener and the dialog listeners reach
         * the fragment's list and fragment manager through it.
         */
        final LyricsListFragment fragment ;
        public LyricsAdapter(Context context) {

            fragment = LyricsListFragment.this;

        }

        /**
         * Rebuilds filteredLyrics in place from allLyrics by case-insensitive substring match on
         * name in the default locale; an empty query restores all items. For example, query "Lo"
         * keeps "Hello" and "LOVE". A null query throws before the clear and leaves the rows
         * unchanged. An item with a null name stops the scan but keeps the matches found before
         * it.
         */
        public void filter(String query) {
            try {
                String lowerQuery = query.toLowerCase(Locale.getDefault());
                filteredLyrics.clear();
                if (lowerQuery.length() == 0) {
                    try {
                        filteredLyrics.addAll(allLyrics);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        for (LyricItem item : allLyrics) {
                            if (item.name.toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                                try {
                                    filteredLyrics.add(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return filteredLyrics.size();
        }

        /**
         * Returns the boxed position, not the LyricItem; the shown code looks items up in
         * filteredLyrics by position instead.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }



        /**
         * Reuses a recycled row through the ViewHolder stored in its tag, so findViewById runs
         * only when a row is first inflated. Every bind still sets the title, click listener and
         * icon for the new position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // check if the view already exists if so, no need to inflate and findViewbyId
            if (convertView == null) {
                //inflate the layout
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.magic_adepter_lyrics, parent, false);

                // well set up the ViewHolder
                holder.title = convertView.findViewById(R.id.tv_lyrics_name);
                holder.icon = convertView.findViewById(R.id.arrow);


                //store the holder with the view.
                convertView.setTag(holder);

            } else {
                // avoid findViewById() on resource everytime
                holder = (ViewHolder) convertView.getTag();
            }


            holder.title.setText(filteredLyrics.get(position).name);


            // A fresh listener on every bind replaces the one from the row's previous position, so
            // a recycled row never opens another song.
            convertView.setOnClickListener(new ItemClickListener(this, position));

            /****************  check for audio is exists or not *********/

            String filePath = "/mp3/";
            // Only the last name segment of name + ".mp3" is kept. With storage path S and name
            // "Song" the check looks for S/mp3/Song.mp3, and a name "a/b" looks for S/mp3/b.mp3.
            File songFile = new File(filteredLyrics.get(position).name + ".mp3");
            String sdcard = MediaPaths.storagePath;
            boolean exists = new File(sdcard + filePath + songFile.getName()).exists();

            if (exists) {
                //file is found, show the downloaded icon
                holder.icon.setImageResource(R.drawable.song_donw);
            } else {
                //file was not found, show default icon
                holder.icon.setImageResource(R.drawable.ic_download_2);
            }



            return convertView;
        }


    }

    /**
     * Refreshes the rows, which checks each song file on disk again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    /**
     * Returns true at once when the active network is connected or connecting. Otherwise that
     * network cannot be connected either, so every network is scanned for one of type WIFI or
     * MOBILE that is connected and available. Each type name is printed during the scan, and
     * finding none gives false.
     */
    public Boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected() || !connectivityManager.getActiveNetworkInfo().isAvailable()) {
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                    NetworkInfo[] nwInfo = connectivityManager.getAllNetworkInfo();
                    for (NetworkInfo nInfo : nwInfo) {
                        System.out.println("get network type :::" + nInfo.getTypeName());
                        if ((nInfo.getTypeName().equalsIgnoreCase("WIFI") ||
                                nInfo.getTypeName().equalsIgnoreCase("MOBILE")) && nInfo.isConnected()
                                && nInfo.isAvailable()) {
                            return true;
                        }
                    }
                } else {
                    try {
                        HttpURLConnection con = (HttpURLConnection) new URL("http://www.google.com").openConnection();
                        con.setConnectTimeout(3000);
                        con.connect();
                        return con.getResponseCode() == HttpURLConnection.HTTP_OK;
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                isAvailable = true;
            }
        } else {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Search entry point. Before onCreateView the adapter is null; the resulting exception is
     * caught and printed, so the search does nothing.
     */
    public void filterLyrics(String query) {
        try {
            adapter.filter(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
