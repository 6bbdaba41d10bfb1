/*
 * Lets the user pick a song, either from the device's mp3 files or from an online list, view its
 * waveform, set start and end markers, and save the range between them as a clip. onCreate builds
 * the views and starts a background task that queries the media store. When a network is
 * available, initViews also starts a task that reads the online list as JSON from a URL returned
 * by a native method. loadSong starts two helper threads behind a progress dialog, and
 * setupWaveform binds the loaded sound file and puts the markers at its two ends. refreshWaveform
 * is called from touch, fling and marker callbacks, and a runnable is posted through the Handler.
 * It moves the scroll offset, playback cursor and marker views using shared fields such as
 * scrollOffset, startMarkerPos and endMarkerPos. saveClip hands the marker range to a cutting
 * thread, and addToMediaStore registers the result and finishes the activity.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import app.ads.support.SoundFileLoader;
import app.ads.support.ProgressTracker;
import app.ads.support.AdManager;
import app.ads.support.MagicSongsAdapter;
import app.ads.support.MediaPaths;
import app.ads.support.PlayClickListener;
import app.ads.support.SoundFile;
import app.ads.support.RewindClickListener;
import app.ads.support.WaveformTouchHandler;
import app.ads.support.LoadProgressListener;
import app.ads.support.AppStorage;
import app.ads.support.MarkerDragHelper;
import app.ads.support.RefreshRunnable;
import app.ads.support.ZoomHelper;
import app.ads.support.TimeFormatHelper;
import app.ads.support.WaveformLoadThread;
import app.ads.support.ExitClickListener;
import app.ads.support.SelectMusicClickListener;
import app.ads.support.SongItem;
import app.ads.support.OfflineMusicClickListener;
import app.ads.support.ForwardClickListener;
import app.ads.support.DismissListener;
import app.ads.support.JsonFetcher;
import app.ads.support.TimeTextWatcher;
import app.ads.support.ShowMarkersRunnable;
import app.ads.support.SongInfo;
import app.ads.support.AudioCutThread;
import app.ads.support.WaveformListener;
import app.ads.support.MarkerRefreshRunnable;
import app.ads.support.LoadCancelListener;
import app.ads.support.MarkerListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;
import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicview.MagicMarkerView;
import mv.mvbit.mvmaster.videostatusmaker.magicview.MagicWaveformView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagicSongsListActivity extends Activity implements WaveformListener, MarkerListener {
    /**
     * Shows the online song names as checkboxes with at most one checked. Labels are read from the
     * shared MediaPaths.songNames list, while the row count comes from the list passed in;
     * setupOnlineList passes that same list.
     */
    public class OnlineSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final MagicSongsListActivity activity;
        public ArrayList songNames;
        /**
         * Checked positions. onClick clears the array before putting one entry, so it holds at
         * most one true value.
         */
        public SparseBooleanArray checkedStates = new SparseBooleanArray();

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public CheckBox checkBox;

            public SongViewHolder(View itemView) {
                super(itemView);
                this.checkBox = itemView.findViewById(R.id.appChkBox);
            }
        }

        public OnlineSongAdapter(MagicSongsListActivity activity, ArrayList songNames) {
            this.activity = activity;
            this.songNames = songNames;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches item views itself.
            return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_music_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final SongViewHolder songHolder = (SongViewHolder) holder;
            // Underscores are shown as spaces, so "my_song" is labelled "my song".
            songHolder.checkBox.setText(MediaPaths.songNames.get(position).replace("_", " "));
            // Holders are recycled, so each bind restores the state from checkedStates, defaulting
            // to unchecked.
            songHolder.checkBox.setChecked(this.checkedStates.get(position, false));
            songHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Clearing first and then rebinding every row unchecks the previous
                        // choice, giving single selection.
                        OnlineSongAdapter.this.checkedStates.clear();
                        OnlineSongAdapter.this.checkedStates.put(position, true);
                        OnlineSongAdapter.this.notifyDataSetChanged();
                        // Stops the current song before another file is loaded.
                        OnlineSongAdapter.this.activity.stopPlayback();
                        String url = MediaPaths.songUrls.get(position);
                        // The local file name is taken from the URL after its last '/'.
                        // The song only loads when that file already exists in musicDir, for
                        // example "tune.mp3" from ".../songs/tune.mp3".
                        File file = new File(AppStorage.musicDir + "/" + url.substring(url.lastIndexOf('/') + 1));
                        if (file.isFile()) {
                            selectedPath = file.getAbsolutePath();
                            loadSong();
                            // With -1, playFrom only stops a song that is playing and otherwise
                            // returns before starting anything. useSelectedSong, set below, is
                            // what makes setupWaveform start playback from the start marker once
                            // the waveform is ready.
                            playFrom(-1);
                        }
                        OnlineSongAdapter.this.activity.useSelectedSong = true;
                        // Clears dragging and pins scrollTarget to the current offset. It only
                        // plays, seeks or stops when the last onScrollStart was under 300 ms ago.
                        OnlineSongAdapter.this.activity.onWaveformTap();
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.songNames.size();
        }
    }

    /**
     * Fetches the online song list in the background, fills MediaPaths.songNames and songUrls,
     * then builds the online list on the UI thread.
     */
    public class OnlineMusicTask extends AsyncTask {
        /**
         * A field initializer, so the native call runs when the task is constructed, on the
         * constructing thread.
         */
        public String musicUrl = GetMusicUrl();
        public JSONArray songsJson = null;

        public OnlineMusicTask(MagicSongsListActivity activity) {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                JsonFetcher requestHandler = new JsonFetcher();
                JSONObject songsList = requestHandler.getJson(this.musicUrl);
                // Both lists are replaced before the response is checked, so a null response
                // leaves them empty and the online list shows no rows.
                MediaPaths.songNames = new ArrayList<>();
                MediaPaths.songUrls = new ArrayList<>();
                if (songsList != null) {
                    // Expects an object with a "data" array. Each entry's "name" and "imageUrl"
                    // are added at the same index, keeping names and URLs paired by position,
                    // which the adapter's onClick relies on. A JSONException ends the loop and
                    // keeps the entries read so far.
                    this.songsJson = songsList.getJSONArray("data");
                    for (int i = 0; i < this.songsJson.length(); i++) {
                        JSONObject obj = this.songsJson.getJSONObject(i);
                        MediaPaths.songNames.add(obj.getString("name"));
                        MediaPaths.songUrls.add(obj.getString("imageUrl"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // onPostExecute runs on the UI thread, so the RecyclerView adapter can be set
                // here.
                setupOnlineList();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows a non-cancelable dialog, reads local songs off the UI thread, preselects the first
     * one, then builds the local list and loads that song on the UI thread.
     */
    public class MusicLoadTask extends AsyncTask {
        public final MagicSongsListActivity activity;
        public ProgressDialog loadingDialog;

        public MusicLoadTask(MagicSongsListActivity targetActivity) {
            this.activity = targetActivity;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.loadingDialog = new ProgressDialog(this.activity);
            this.loadingDialog.setTitle("Please wait");
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.setMessage("Loading music...");
            this.loadingDialog.show();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // These activity fields are written on the background thread; onPostExecute reads them
            // only after doInBackground returns.
            MagicSongsListActivity.this.localSongs = MagicSongsListActivity.this.loadLocalSongs();
            if (MagicSongsListActivity.this.localSongs != null && MagicSongsListActivity.this.localSongs.size() > 0) {
                // The query sorts by title, so the first song alphabetically becomes currentSong
                // and selectedPath.
                MagicSongsListActivity.this.currentSong = (SongItem) MagicSongsListActivity.this.localSongs.get(0);
                MagicSongsListActivity.this.selectedPath = MagicSongsListActivity.this.currentSong.path;
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            this.loadingDialog.dismiss();
            // With no local mp3 files, the activity closes after a long toast.
            if (this.activity.localSongs == null || this.activity.localSongs.size() <= 0) {
                Toast.makeText(this.activity, "No Music Found!", Toast.LENGTH_LONG).show();
                this.activity.finish();
                return;
            }
            this.activity.setupLocalList();
            // selectedPath keeps the constructor value "record" unless the background step
            // replaced it, and loadSong is skipped for that value.
            if (!this.activity.selectedPath.equals("record")) {
                this.activity.loadSong();
            }
        }
    }

    /**
     * Time of the last onScrollStart, used by onWaveformTap to tell a tap (under 300 ms) from a
     * drag.
     */
    public long touchDownTime;
    public MagicSongsAdapter localAdapter;
    public OnlineSongAdapter onlineAdapter;
    public SongItem currentSong;
    /**
     * SongItem list from loadLocalSongs, also handed to the local adapter.
     */
    public ArrayList localSongs;
    public RecyclerView onlineRecycler;
    public RecyclerView localRecycler;
    public Handler handler;
    public boolean isPlaying;
    /**
     * When true, setupWaveform starts playback from the start marker as soon as a song is set up.
     */
    public boolean useSelectedSong;
    /**
     * Path of the song to load. It starts as "record", which MusicLoadTask treats as "nothing to
     * load".
     */
    public String selectedPath;
    public File audioFile;
    public String fileExtension;
    public String songTitle;
    public String artistName;
    /**
     * Milliseconds added to the player's position to get song time. It is nonzero only when the
     * player was given a byte subset starting at playStart.
     */
    public int playOffset;
    /**
     * playStart and playEnd bound the current playback range in song milliseconds; refreshWaveform
     * stops playback once song time reaches playEnd.
     */
    public int playStart;
    public int playEnd;
    /**
     * True during a scroll or marker drag. While set, refreshWaveform skips fling and easing, and
     * setScrollPosition ignores requests.
     */
    public boolean isDragging;
    public float dragStartX;
    public MediaPlayer mediaPlayer;
    public ProgressDialog progressDialog;
    public SoundFile soundFile;
    public MagicMarkerView startMarker;
    public MagicMarkerView endMarker;
    public ImageButton playButton;
    public ImageButton rewindButton;
    /**
     * Cleared by loadSong. While false, playFrom does not give the player a new data source.
     */
    public boolean isPlayerReady;
    /**
     * The visibility flags mirror the alpha set on the marker views, so refreshWaveform changes
     * alpha only when visibility flips.
     */
    public boolean startMarkerVisible;
    public boolean endMarkerVisible;
    /**
     * Set by the marker step callbacks and cleared on release or click. While set,
     * onWaveformLayout does not refresh just for easing.
     */
    public boolean markerMoving;
    public MagicWaveformView waveformView;
    public TextView startTimeText;
    public TextView endTimeText;
    /**
     * Largest waveform pixel position; clampFrame and the scroll limits keep positions within
     * 0..maxFrame.
     */
    public int maxFrame;
    public int lastEndPos;
    public int lastStartPos;
    /**
     * Marker positions in waveform pixels, not screen pixels; subtracting scrollOffset gives the
     * on-screen x.
     */
    public int startMarkerPos;
    public int endMarkerPos;
    /**
     * Marker positions captured at onMarkerDragStart; onMarkerDrag adds the finger's offset to
     * these.
     */
    public int startMarkerAtDrag;
    public int endMarkerAtDrag;
    public Uri audioUri;
    public String tempFilePath;
    public boolean releaseOnBack = false;
    public boolean isLoading;
    public long loadStartTime;
    static {
        // Loads the native library that provides GetMusicUrl, before any instance can call it.
        System.loadLibrary("native-lib");
    }

    public MagicSongsListActivity() {
        new WaveformTouchHandler(this);
        new ZoomHelper(this);
        new TimeFormatHelper(this);
        this.useSelectedSong = false;
        // "record" means no song is selected yet; see the check in MusicLoadTask.onPostExecute.
        this.selectedPath = "record";
        this.initialFlag = true;
        new ProgressTracker(this);
        new MarkerDragHelper(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears player and loading state so a recreated activity starts without a song.
        this.tempFilePath = null;
        this.audioUri = null;
        this.mediaPlayer = null;
        this.isPlaying = false;
        this.soundFile = null;
        this.markerMoving = false;
        this.handler = new Handler();
        // Views must exist before the load task runs, because its onPostExecute calls
        // setupLocalList on localRecycler.
        initViews();
        new MusicLoadTask(this).execute(new Object[0]);
        // First post of refreshRunnable, 100 ms after creation.
        this.handler.postDelayed(this.refreshRunnable, 100);
    }

    // Formats the time at a waveform position as seconds with two decimals.
    public String formatTime(int pixels) {
        // Returns "" until the waveform is initialized. Hundredths are rounded, and a rounding to
        // 100 carries into the seconds: 3.996 s gives 3 and 100, which becomes 4 and 0 and is
        // shown as "4.00". 2.05 s gives "2.05", and 2.5 s gives "2.50".
        if (this.waveformView != null && this.waveformView.isInitialized()) {
            double seconds = this.waveformView.pixelsToSeconds(pixels);
            int wholeSeconds = (int) seconds;
            int hundredths = (int) (((seconds - wholeSeconds) * 100.0d) + 0.5d);
            if (hundredths >= 100) {
                wholeSeconds++;
                hundredths -= 100;
                if (hundredths < 10) {
                    hundredths *= 10;
                }
            }
            if (hundredths < 10) {
                return wholeSeconds + ".0" + hundredths;
            }
            return wholeSeconds + "." + hundredths;
        }
        return "";
    }

    /**
     * Queries the media store for music rows sorted by title and keeps only rows whose path ends
     * in ".mp3". The check is case-sensitive, so ".MP3" is skipped. Only path and displayName go
     * into each SongItem.
     */
    public ArrayList loadLocalSongs() {
        ArrayList combinedList = new ArrayList<>();
        String[] projection = new String[]{"_id", "title", "_data", "_display_name", "duration"};
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "is_music != 0", null, "title ASC");
        int idColumn = cursor.getColumnIndex("_id");
        int titleColumn = cursor.getColumnIndex("title");
        int fileNameColumn = cursor.getColumnIndex("_display_name");
        int pathColumn = cursor.getColumnIndex("_data");
        int durationColumn = cursor.getColumnIndex("duration");
        while (cursor.moveToNext()) {
            String filePath = cursor.getString(pathColumn);
            if (!TextUtils.isEmpty(filePath) && filePath.endsWith(".mp3")) {
                SongItem songItem = new SongItem();
                cursor.getLong(idColumn);
                cursor.getString(titleColumn);
                songItem.path = filePath;
                cursor.getLong(durationColumn);
                songItem.displayName = cursor.getString(fileNameColumn);
                combinedList.add(songItem);
            }
        }
        // The cursor is closed only after the whole result has been read.
        cursor.close();
        return combinedList;
    }

    /**
     * Sets up the file and title for selectedPath, shows a progress dialog, and starts two loader
     * threads in parallel. The path must contain a '.', or substring(-1) throws.
     */
    public void loadSong() {
        this.audioFile = new File(this.selectedPath);
        // The extension keeps its dot, so "/music/a.mp3" gives ".mp3", which saveClip reuses for
        // its output name.
        this.fileExtension = this.selectedPath.substring(this.selectedPath.lastIndexOf('.'));
        SongInfo songInfo = new SongInfo(this, this.selectedPath);
        this.songTitle = songInfo.title;
        this.artistName = songInfo.artist;
        CharSequence finalTitle = this.songTitle;
        // The artist is appended only when present, giving a title such as "Song - Band".
        if (this.artistName != null && this.artistName.length() > 0) {
            finalTitle = finalTitle + " - " + this.artistName;
        }
        setTitle(finalTitle);
        // Load start time and flag are kept on the activity for the loader helpers.
        this.loadStartTime = System.currentTimeMillis();
        this.isLoading = true;
        this.progressDialog = new ProgressDialog(this);
        // A horizontal bar, so load progress can be shown.
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setTitle(R.string.loading);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setOnCancelListener(new LoadCancelListener(this));
        this.progressDialog.show();
        LoadProgressListener loadListener = new LoadProgressListener(this);
        // Cleared before the threads start, so playFrom cannot use a half-loaded file.
        this.isPlayerReady = false;
        new SoundFileLoader(this).start();
        new WaveformLoadThread(this, loadListener).start();
    }

    /**
     * Binds the loaded sound file to the waveform, resets scrolling and fling, and selects the
     * whole song.
     */
    public void setupWaveform() {
        this.waveformView.setSoundFile(this.soundFile);
        this.waveformView.setDensity(this.density);
        this.maxFrame = this.waveformView.maxPos();
        this.lastEndPos = -1;
        this.lastStartPos = -1;
        this.isDragging = false;
        this.scrollOffset = 0;
        this.scrollTarget = 0;
        this.flingVelocity = 0;
        this.startMarkerPos = this.waveformView.secondsToPixels(0.0d);
        // The end marker is capped at maxFrame, so the initial selection never goes past the
        // waveform's end.
        this.endMarkerPos = this.waveformView.secondsToPixels((double) this.maxFrame);
        if (this.endMarkerPos > this.maxFrame) {
            this.endMarkerPos = this.maxFrame;
        }
        refreshWaveform();
        // Songs picked from the online list start playing as soon as the waveform is ready.
        if (this.useSelectedSong) {
            playFrom(this.startMarkerPos);
        }
    }

    /**
     * Inflates the layout, wires the buttons, starts the online fetch when a network is available,
     * computes density-scaled marker offsets and binds the waveform and marker views.
     */
    public final void initViews() {
        setContentView(R.layout.magic_activity_songlist);
        findViewById(R.id.imgExitBack).setOnClickListener(new ExitClickListener(this));
        findViewById(R.id.textSelectMusic).setOnClickListener(new SelectMusicClickListener(this));
        findViewById(R.id.txtOfflineMusic).setOnClickListener(new OfflineMusicClickListener(this));
        findViewById(R.id.imgDoneMusic).setOnClickListener(
                view -> {
            // Saves the marked range, then resets the application's ready state with currentSong.
            saveClip();
            MagicMyApplication.instance.resetReady(currentSong);
        });

        try {
            if (MagicMyApplication.isNetworkAvailable(getApplicationContext())) {
                // Relaxes the thread policy to permit all operations before the online task
                // starts.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                new OnlineMusicTask(this).execute();
            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
        this.onlineRecycler = findViewById(R.id.recyleMusicListOnline);
        this.localRecycler = findViewById(R.id.recycleMusicLocal);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Offsets are in dp scaled to pixels; at density 2.0 they become 92, 96, 20 and 20.
        this.density = metrics.density;
        this.startMarkerOffset = (int) (46.0f * this.density);
        this.endMarkerOffset = (int) (48.0f * this.density);
        this.markerTopPadding = (int) (10.0f * this.density);
        this.endMarkerTopPadding = (int) (10.0f * this.density);
        this.startTimeText = findViewById(R.id.editTextStartMusic);
        this.startTimeText.addTextChangedListener(this.timeWatcher);
        this.endTimeText = findViewById(R.id.editTextEndMusic);
        this.endTimeText.addTextChangedListener(this.timeWatcher);
        this.playButton = findViewById(R.id.ibPlay);
        this.playButton.setOnClickListener(this.playClickListener);
        this.rewindButton = findViewById(R.id.ibRewind);
        this.rewindButton.setOnClickListener(this.rewindClickListener);
        this.forwardButton = findViewById(R.id.inForward);
        this.forwardButton.setOnClickListener(new ForwardClickListener(this));
        // Needs playButton assigned just above, since it sets that button's icon.
        updatePlayButton();
        this.waveformView = findViewById(R.id.startWave1);
        this.waveformView.setListener(this);
        this.maxFrame = 0;
        this.lastEndPos = -1;
        this.lastStartPos = -1;
        // When called from onCreate, soundFile was just cleared, so this is skipped and maxFrame
        // stays 0 until setupWaveform runs.
        if (this.soundFile != null) {
            this.waveformView.setSoundFile(this.soundFile);
            this.waveformView.setDensity(this.density);
            this.maxFrame = this.waveformView.maxPos();
        }
        this.startMarker = findViewById(R.id.startMark1);
        this.startMarker.setListener(this);
        this.startMarker.setAlpha(255);
        this.startMarker.setFocusable(true);
        this.startMarker.setFocusableInTouchMode(true);
        this.startMarkerVisible = true;
        this.endMarker = findViewById(R.id.endMark1);
        this.endMarker.setListener(this);
        this.endMarker.setAlpha(255);
        this.endMarker.setFocusable(true);
        this.endMarker.setFocusableInTouchMode(true);
        this.endMarkerVisible = true;
        // Runs last because it positions both marker views, which are assigned just above.
        refreshWaveform();
    }

    public void onSoundReady() {
    }

    public void setupLocalList() {
        // Local songs are shown in a vertical list backed by localSongs.
        this.localAdapter = new MagicSongsAdapter(this, this.localSongs);
        this.localRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        this.localRecycler.setAdapter(this.localAdapter);
    }

    public void setupOnlineList() {
        // Uses the list filled by OnlineMusicTask, which is also where the adapter reads its
        // labels.
        this.onlineAdapter = new OnlineSongAdapter(this, MediaPaths.songNames);
        this.onlineRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        this.onlineRecycler.setAdapter(this.onlineAdapter);
    }

    /**
     * Posted from onCreate after 100 ms.
     */
    public Runnable refreshRunnable = new RefreshRunnable(this);
    /**
     * scrollOffset is the waveform pixel at the left edge of the view. scrollTarget is where
     * easing heads. scrollAtDrag is the offset when a drag began. flingVelocity is the decaying
     * fling speed.
     */
    public int scrollOffset;
    public int scrollTarget;
    public int scrollAtDrag;
    public int flingVelocity;
    /**
     * Measured width of the waveform view from onWaveformLayout; half of it is subtracted to
     * centre a position.
     */
    public int waveformWidth;
    public TextWatcher timeWatcher = new TimeTextWatcher(this);
    public float density;
    /**
     * Pixel offsets set in initViews that line the marker images up with their waveform positions.
     */
    public int startMarkerOffset;
    public int endMarkerOffset;
    public int markerTopPadding;
    public int endMarkerTopPadding;
    public View.OnClickListener playClickListener = new PlayClickListener(this);
    public View.OnClickListener rewindClickListener = new RewindClickListener(this);
    public ImageButton undoButton;
    public ImageButton redoButton;
    public ImageButton forwardButton;
    public Boolean initialFlag;

    /**
     * Advances one animation step. The playback cursor follows the player. If not dragging, the
     * view either applies fling or eases toward scrollTarget. Then the markers and offset go to
     * the waveform view and the marker views are repositioned.
     */
    public void refreshWaveform() {
        // Locks the activity's monitor, which playFrom and stopPlayback also lock. Java monitors
        // are reentrant, so the inner block and the stopPlayback call do not block.
        synchronized (this) {
            synchronized (this) {
                if (this.isPlaying) {
                    // Player position plus playOffset gives song time in milliseconds.
                    int now = this.mediaPlayer.getCurrentPosition() + this.playOffset;
                    int playbackFrame = this.waveformView.millisecsToPixels(now);
                    this.waveformView.setPlayback(playbackFrame);
                    // Keeps the playback cursor centred.
                    setScrollPosition(playbackFrame - (this.waveformWidth / 2));
                    if (now >= this.playEnd) {
                        stopPlayback();
                    }
                }
                if (!this.isDragging) {
                    if (this.flingVelocity != 0) {
                        // The step uses the velocity before it decays. At 500 this tick moves 16
                        // pixels and the velocity drops to 420. Between -80 and 80 the velocity is
                        // set to 0 after this step.
                        int slowDown = this.flingVelocity / 30;
                        if (this.flingVelocity > 80) {
                            this.flingVelocity -= 80;
                        } else {
                            if (this.flingVelocity < -80) {
                                this.flingVelocity += 80;
                            } else {
                                this.flingVelocity = 0;
                            }
                        }
                        this.scrollOffset += slowDown;
                        // Clamps so the view's centre stays within the waveform, and stops the
                        // fling at either bound.
                        if (this.scrollOffset + (this.waveformWidth / 2) > this.maxFrame) {
                            this.scrollOffset = this.maxFrame - (this.waveformWidth / 2);
                            this.flingVelocity = 0;
                        }
                        if (this.scrollOffset < 0) {
                            this.scrollOffset = 0;
                            this.flingVelocity = 0;
                        }
                        // The target follows the offset, so easing does not pull the view back
                        // after a fling.
                        this.scrollTarget = this.scrollOffset;
                    } else {
                        // Moves a tenth of the gap, but at least one pixel. A gap of 250 steps 25,
                        // 7 steps 1, -50 steps -5, and -3 steps -1.
                        int step = this.scrollTarget - this.scrollOffset;
                        if (step > 10) {
                            step /= 10;
                        } else {
                            if (step > 0) {
                                step = 1;
                            } else {
                                if (step < -10) {
                                    step /= 10;
                                } else {
                                    if (step < 0) {
                                        step = -1;
                                    } else {
                                        step = 0;
                                    }
                                }
                            }
                        }
                        this.scrollOffset += step;
                    }
                }
                this.waveformView.setParameters(this.startMarkerPos, this.endMarkerPos, this.scrollOffset);
                this.waveformView.invalidate();
                // Accessibility descriptions include each marker's time in seconds.
                this.startMarker.setContentDescription(getResources().getText(R.string.str12) + " " + formatTime(this.startMarkerPos));
                this.endMarker.setContentDescription(getResources().getText(R.string.str13) + " " + formatTime(this.endMarkerPos));
                // Screen x of the start marker. When it is fully off the left edge it is hidden
                // and pinned to 0; when it comes back, ShowMarkersRunnable is posted to show it
                // again.
                int startX = (this.startMarkerPos - this.scrollOffset) - this.startMarkerOffset;
                if (this.startMarker.getWidth() + startX < 0) {
                    if (this.startMarkerVisible) {
                        this.startMarker.setAlpha(0);
                        this.startMarkerVisible = false;
                    }
                    startX = 0;
                } else {
                    if (!this.startMarkerVisible) {
                        this.handler.postDelayed(new ShowMarkersRunnable(this), 0);
                    }
                }
                // Screen x of the end marker, shifted left by its width and right by
                // endMarkerOffset, then hidden or shown in the same way.
                int endX = ((this.endMarkerPos - this.scrollOffset) - this.endMarker.getWidth()) + this.endMarkerOffset;
                if (this.endMarker.getWidth() + endX >= 0) {
                    if (!this.endMarkerVisible) {
                        this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MagicSongsListActivity.this.endMarkerVisible = true;
                                MagicSongsListActivity.this.endMarker.setAlpha(255);
                            }
                        }, 0);
                    }
                } else {
                    if (this.endMarkerVisible) {
                        this.endMarker.setAlpha(0);
                        this.endMarkerVisible = false;
                    }
                    endX = 0;
                }
                AbsoluteLayout.LayoutParams startParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, startX, this.markerTopPadding);
                // The end marker sits at the bottom of the waveform, its own height plus padding
                // above the bottom edge.
                AbsoluteLayout.LayoutParams endParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, endX, (this.waveformView.getMeasuredHeight() - this.endMarker.getHeight()) - this.endMarkerTopPadding);
                this.startMarker.setLayoutParams(startParams);
                this.endMarker.setLayoutParams(endParams);
            }
        }
    }

    /**
     * Switches between pause and play icons and descriptions according to isPlaying.
     */
    public final void updatePlayButton() {
        if (this.isPlaying) {
            this.playButton.setImageResource(R.drawable.ic_pausebutton);
            this.playButton.setContentDescription(getResources().getText(R.string.str16));
            return;
        }
        this.playButton.setImageResource(R.drawable.btn_play);
        this.playButton.setContentDescription(getResources().getText(R.string.str15));
    }

    /**
     * Toggles playback: when playing it only stops. Otherwise it plays from startPx, or does
     * nothing if the player is null or startPx is -1. The end depends on where playback starts:
     * with markers at 100 and 400, a start of 50 plays to 100, 200 plays to 400, and 450 plays to
     * maxFrame.
     */
    public synchronized void playFrom(int startPx) {
        if (this.isPlaying) {
            stopPlayback();
            return;
        }
        if (this.mediaPlayer != null) {
            if (startPx == -1) {
                return;
            }
            try {
                this.playStart = this.waveformView.pixelsToMillisecs(startPx);
                if (startPx < this.startMarkerPos) {
                    this.playEnd = this.waveformView.pixelsToMillisecs(this.startMarkerPos);
                } else {
                    if (startPx > this.endMarkerPos) {
                        this.playEnd = this.waveformView.pixelsToMillisecs(this.maxFrame);
                    } else {
                        this.playEnd = this.waveformView.pixelsToMillisecs(this.endMarkerPos);
                    }
                }
                this.playOffset = 0;
                // Milliseconds are converted to seconds, then to frames, then to byte offsets in
                // the file.
                int startFrame = this.waveformView.secondsToFrames(((double) this.playStart) * 0.001d);
                int endFrame = this.waveformView.secondsToFrames(((double) this.playEnd) * 0.001d);
                int startByte = this.soundFile.frameToByteOffset(startFrame);
                int endByte = this.soundFile.frameToByteOffset(endFrame);
                // A new data source is set only when the player is ready and both byte offsets are
                // non-negative. Otherwise the current source is kept and playOffset stays 0.
                if (this.isPlayerReady) {
                    if (startByte >= 0) {
                        if (endByte >= 0) {
                            try {
                                this.mediaPlayer.reset();
                                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                // The player is given only the bytes between the two frames, so
                                // its position counts from playStart; playOffset records that
                                // shift so refreshWaveform and onWaveformTap can add it back. For
                                // example, a range starting at 4000 ms reports 1500 after 1.5 s,
                                // and the real time is 5500.
                                // The player keeps its own copy of the descriptor, so the stream
                                // is closed once it is handed over.
                                FileInputStream subset = new FileInputStream(this.audioFile.getAbsolutePath());
                                this.mediaPlayer.setDataSource(subset.getFD(), startByte, endByte - startByte);
                                subset.close();
                                this.mediaPlayer.prepare();
                                this.playOffset = this.playStart;
                            } catch (Exception e) {
                                System.out.println("Exception trying to play file subset");
                                this.mediaPlayer.reset();
                                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                this.mediaPlayer.setDataSource(this.audioFile.getAbsolutePath());
                                this.mediaPlayer.prepare();
                                this.playOffset = 0;
                            }
                        }
                    }
                }
                // Playback that reaches the end of the source resets the cursor and button.
                this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        MagicSongsListActivity.this.stopPlayback();
                    }
                });
                this.isPlaying = true;
                // With the whole file, the player must seek to playStart. With a subset it already
                // starts there.
                if (this.playOffset == 0) {
                    this.mediaPlayer.seekTo(this.playStart);
                }
                this.mediaPlayer.start();
                refreshWaveform();
                updatePlayButton();
            } catch (Exception e) {
                // Any failure while preparing or starting shows the str22 message.
                showError(e, R.string.str22);
            }
        }
    }

    /**
     * Pauses rather than stopping, so the player stays prepared. Clears the waveform cursor with
     * -1.
     */
    public synchronized void stopPlayback() {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
            }
        }
        this.waveformView.setPlayback(-1);
        this.isPlaying = false;
        updatePlayButton();
    }

    /**
     * Stops playback, replaces any earlier "temp" file that has the song's extension, and starts
     * AudioCutThread on the frames between the markers behind a non-cancelable spinner.
     */
    public void saveClip() {
        if (this.isPlaying) {
            stopPlayback();
        }
        AppStorage.tempDirectory.mkdirs();
        File outFile = new File(AppStorage.tempDirectory, "temp" + this.fileExtension);
        if (outFile.exists()) {
            AppStorage.deleteFile(outFile);
        }
        String path = outFile.getAbsolutePath();
        if (path == null) {
            showError(new Exception(), R.string.str23);
        } else {
            // Marker pixels become seconds, then frames. The duration is rounded to whole seconds,
            // so 12.4 s gives 12 and 12.6 s gives 13.
            double startSeconds = this.waveformView.pixelsToSeconds(this.startMarkerPos);
            double endSeconds = this.waveformView.pixelsToSeconds(this.endMarkerPos);
            int startFrame = this.waveformView.secondsToFrames(startSeconds);
            int endFrame = this.waveformView.secondsToFrames(endSeconds);
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setTitle(R.string.str11);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            new AudioCutThread(this, path, startFrame, endFrame, (int) ((endSeconds - startSeconds) + 0.5d), "temp").start();
        }
    }

    /**
     * A cut file of 512 bytes or less is deleted and an alert is shown. Otherwise the file is
     * inserted into the media store and the new row's URI is returned as RESULT_OK. currentSong is
     * updated and the activity finishes.
     */
    public void addToMediaStore(CharSequence title, String path, File file, int duration) {
        if (file.length() <= 512) {
            file.delete();
            new AlertDialog.Builder(this).setTitle(R.string.str20).setMessage(R.string.str25).setPositiveButton(R.string.str21, null).setCancelable(false).show();
            return;
        }
        long fileSize = file.length();
        // The artist stored for the clip is the str18 string resource.
        String artist = (String) getResources().getText(R.string.str18);
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("title", title.toString());
        values.put("_size", fileSize);
        values.put("mime_type", "audio/mpeg");
        values.put("artist", artist);
        values.put("duration", duration);
        values.put("is_music", true);
        // The caller receives the content URI of the new media store row.
        setResult(RESULT_OK, new Intent().setData(getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(path), values)));
        this.currentSong.path = path;
        // duration is in seconds here, while currentSong keeps milliseconds, so 13 becomes 13000.
        this.currentSong.duration = duration * 1000;
        MagicMyApplication.instance.resetReady(this.currentSong);
        finish();
    }

    /**
     * With an exception the title is str20 and the result is set to RESULT_CANCELED; with null the
     * title is str19. The dialog cannot be cancelled, so it closes only through its button.
     */
    public final void showError(Exception exception, int messageId) {
        CharSequence message = getResources().getText(messageId);
        CharSequence title;
        if (exception != null) {
            title = getResources().getText(R.string.str20);
            setResult(RESULT_CANCELED, new Intent());
        } else {
            title = getResources().getText(R.string.str19);
        }
        new AlertDialog.Builder(this, 2131493225).setTitle(title).setMessage(message).setPositiveButton(R.string.str21, new DismissListener(this)).setCancelable(false).show();
    }

    /**
     * Keeps a pixel position within 0..maxFrame. With maxFrame 1000, -5 gives 0, 1200 gives 1000,
     * and 300 stays 300.
     */
    public final int clampFrame(int frame) {
        if (frame < 0) {
            return 0;
        }
        return frame > this.maxFrame ? this.maxFrame : frame;
    }

    @Override
    public void onWaveformLayout() {
        // Records the width that centring uses. It refreshes only while something moves: easing
        // when no marker is stepping, playback, or a fling.
        this.waveformWidth = this.waveformView.getMeasuredWidth();
        if ((this.scrollTarget != this.scrollOffset && !this.markerMoving) || this.isPlaying || this.flingVelocity != 0) {
            refreshWaveform();
        }
    }

    /**
     * Starts a drag: records the finger x, the current offset and the touch time, and cancels any
     * fling.
     */
    @Override
    public void onScrollStart(float posX) {
        this.isDragging = true;
        this.dragStartX = posX;
        this.scrollAtDrag = this.scrollOffset;
        this.flingVelocity = 0;
        this.touchDownTime = System.currentTimeMillis();
    }

    @Override
    public void onScrollMove(float newPosX) {
        // The offset moves against the finger. With scrollAtDrag 200, start x 100 and current x
        // 160, the offset becomes 140.
        this.scrollOffset = clampFrame((int) (((float) this.scrollAtDrag) + (this.dragStartX - newPosX)));
        refreshWaveform();
    }

    /**
     * Ends a drag and stops easing. A touch shorter than 300 ms counts as a tap on waveform pixel
     * dragStartX + scrollOffset.
     */
    @Override
    public void onWaveformTap() {
        this.isDragging = false;
        this.scrollTarget = this.scrollOffset;
        if (System.currentTimeMillis() - this.touchDownTime < 300) {
            if (this.isPlaying) {
                // While playing, a tap inside playStart..playEnd seeks there, minus playOffset
                // because a subset player counts from playStart. A tap outside the range stops
                // playback.
                int tappedMs = this.waveformView.pixelsToMillisecs((int) (this.dragStartX + ((float) this.scrollOffset)));
                if (tappedMs >= this.playStart) {
                    if (tappedMs < this.playEnd) {
                        this.mediaPlayer.seekTo(tappedMs - this.playOffset);
                        return;
                    }
                }
                stopPlayback();
                return;
            }
            // When not playing, the tap starts playback from the tapped pixel.
            playFrom((int) (this.dragStartX + ((float) this.scrollOffset)));
        }
    }

    @Override
    public void onWaveformRelease() {
        this.markerMoving = false;
        refreshWaveform();
    }

    @Override
    public void onWaveformIdle() {
    }

    @Override
    public void onFling(float velocity) {
        this.isDragging = false;
        this.scrollTarget = this.scrollOffset;
        // The velocity is negated so the fling moves the offset opposite to the swipe;
        // refreshWaveform then decays it.
        this.flingVelocity = (int) (-velocity);
        refreshWaveform();
    }

    /**
     * Ignored while dragging. Otherwise it sets the easing target, clamped so the view's centre
     * stays within 0..maxFrame. With maxFrame 1000 and width 400, 900 becomes 800 and -30 becomes
     * 0.
     */
    public final void setScrollPosition(int position) {
        if (!this.isDragging) {
            this.scrollTarget = position;
            if (this.scrollTarget + (this.waveformWidth / 2) > this.maxFrame) {
                this.scrollTarget = this.maxFrame - (this.waveformWidth / 2);
            }
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }
        }
    }

    @Override
    public void onMarkerPress(MagicMarkerView marker) {
    }

    @Override
    public void onMarkerRelease(MagicMarkerView marker) {
        // Ends the drag and eases the view to centre on the released marker.
        this.isDragging = false;
        if (marker == this.startMarker) {
            scrollToStartMarker();
        } else {
            scrollToEndMarker();
        }
    }

    public final void scrollToStartMarker() {
        // Centres the view on the start marker and refreshes.
        setScrollPosition(this.startMarkerPos - (this.waveformWidth / 2));
        refreshWaveform();
    }

    public final void scrollToEndMarker() {
        // Centres the view on the end marker and refreshes.
        setScrollPosition(this.endMarkerPos - (this.waveformWidth / 2));
        refreshWaveform();
    }

    @Override
    public void onMarkerStepBack(MagicMarkerView marker, int backSteps) {
        this.markerMoving = true;
        if (marker == this.startMarker) {
            int originalPos = this.startMarkerPos;
            this.startMarkerPos = clampFrame(this.startMarkerPos - backSteps);
            this.endMarkerPos = clampFrame(this.endMarkerPos - (originalPos - this.startMarkerPos));
            scrollToStartMarker();
        }
        if (marker == this.endMarker) {
            if (this.endMarkerPos == this.startMarkerPos) {
                this.startMarkerPos = clampFrame(this.startMarkerPos - backSteps);
                this.endMarkerPos = this.startMarkerPos;
            } else {
                this.endMarkerPos = clampFrame(this.endMarkerPos - backSteps);
            }
            scrollToEndMarker();
        }
        refreshWaveform();
    }

    @Override
    public void onMarkerStepForward(MagicMarkerView marker, int forwardSteps) {
        this.markerMoving = true;
        if (marker == this.startMarker) {
            int originalPos = this.startMarkerPos;
            this.startMarkerPos += forwardSteps;
            if (this.startMarkerPos > this.maxFrame) {
                this.startMarkerPos = this.maxFrame;
            }
            this.endMarkerPos = (this.endMarkerPos + this.startMarkerPos) - originalPos;
            if (this.endMarkerPos > this.maxFrame) {
                this.endMarkerPos = this.maxFrame;
            }
            scrollToStartMarker();
        }
        if (marker == this.endMarker) {
            this.endMarkerPos += forwardSteps;
            if (this.endMarkerPos > this.maxFrame) {
                this.endMarkerPos = this.maxFrame;
            }
            scrollToEndMarker();
        }
        refreshWaveform();
    }

    @Override
    public void onMarkerClick(MagicMarkerView marker) {
        this.markerMoving = false;
        if (marker == this.startMarker) {
            setScrollPosition(this.startMarkerPos - (this.waveformWidth / 2));
        } else {
            setScrollPosition(this.endMarkerPos - (this.waveformWidth / 2));
        }
        this.handler.postDelayed(new MarkerRefreshRunnable(this), 100);
    }

    @Override
    public void onMarkerDragStart(MagicMarkerView marker, float x) {
        this.isDragging = true;
        this.dragStartX = x;
        this.startMarkerAtDrag = this.startMarkerPos;
        this.endMarkerAtDrag = this.endMarkerPos;
    }

    @Override
    public void onMarkerDrag(MagicMarkerView marker, float x) {
        float delta = x - this.dragStartX;
        if (marker == this.startMarker) {
            this.startMarkerPos = clampFrame((int) (this.startMarkerAtDrag + delta));
            this.endMarkerPos = clampFrame((int) (delta + this.endMarkerAtDrag));
        } else {
            this.endMarkerPos = clampFrame((int) (delta + this.endMarkerAtDrag));
            if (this.endMarkerPos < this.startMarkerPos) {
                this.endMarkerPos = this.startMarkerPos;
            }
        }
        refreshWaveform();
    }

    @Override
    public void onBackPressed() {
        // The cancelled result is set before super.onBackPressed finishes the activity. The player
        // is released here only when releaseOnBack is set.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        if (this.releaseOnBack) {
            this.mediaPlayer.release();
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onDestroy() {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
        }
        this.mediaPlayer = null;
        if (this.tempFilePath != null) {
            try {
                if (!new File(this.tempFilePath).delete()) {
                    showError(new Exception(), R.string.str24);
                }
                getContentResolver().delete(this.audioUri, null, null);
            } catch (Exception e) {
                showError(e, R.string.str24);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Space plays from the start marker. All other keys go to the default handling.
        if (keyCode != KeyEvent.KEYCODE_SPACE) {
            return super.onKeyDown(keyCode, event);
        }
        // playFrom toggles, so a second Space press stops playback.
        playFrom(this.startMarkerPos);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.reloadAds(this);
    }

    /**
     * Enables undo and redo from the waveform's canUndo and canRedo.
     */
    public void updateHistoryButtons() {
        this.undoButton.setEnabled(this.waveformView.canUndo());
        this.redoButton.setEnabled(this.waveformView.canRedo());
    }

    /**
     * Implemented in the library loaded by the static block; OnlineMusicTask reads it for its
     * request URL.
     */
    public static native String GetMusicUrl();
}
