/*
 * Shows a template's preview video in a looping ExoPlayer, collects the photos the template needs
 * and encodes them into an MP4 with FFmpeg. onCreate builds the views, player and dialogs, copies
 * a bundled tune to a temp file and starts LogLoadTask, which reads system_log.json from the
 * template folder and sizes the photo slot lists. Tapping a slot calls selectImage to open
 * MagicSelectPhotosActivity, and onResume picks up the chosen paths when that activity's
 * selectionDone flag is set. The create button leads through startEncoding and buildFfmpegCommand
 * to runFfmpeg. The encoding callbacks reach the UI only by adding Callables to pendingTasks,
 * which queueDrainer runs on the main thread every 250 ms.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import app.ads.support.AdManager;
import app.ads.support.AppStorage;
import app.ads.support.EncodeCallback;
import app.ads.support.FfmpegEncodeTask;
import app.ads.support.ImageData;
import app.ads.support.RenderStatistics;
import app.ads.support.StatisticsCallback;
import app.ads.support.TaskIdCounter;
import app.ads.support.SongItem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;
import mv.mvbit.mvmaster.videostatusmaker.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagicMakerActivity extends Activity {

    /**
     * Shared by every instance: the encode and statistics callbacks add Callables here and
     * queueDrainer polls them on the main thread. The concurrent queue lets both sides use it
     * without locking.
     */
    public static final Queue<Callable<Object>> pendingTasks = new ConcurrentLinkedQueue<>();
    /**
     * Created when the class is initialized; queueDrainer reposts itself through this handler.
     */
    public static final Handler mainHandler = new Handler();
    // Runs the queued callbacks on the main thread, then checks again every 250 ms.
    public static final Runnable queueDrainer = new Runnable() {

        @Override
        public void run() {
            Callable<Object> run;
            // Keeps polling until the queue is empty, so tasks added during the drain run in the
            // same pass. Each task's exception is swallowed so one failing task doesn't stop the
            // rest.
            do {
                run = pendingTasks.poll();

                if (run != null) {
                    try {
                        run.call();
                    } catch (Exception ignored) {
                    }
                }
            }
            while (run != null);

            // Reschedules itself, so once posted the drain repeats every 250 ms.
            mainHandler.postDelayed(this, 250);
        }
    };
    /**
     * Index of the photo slot last tapped, set by selectImage; it is static, so it can be read
     * without a reference to this instance.
     */
    public static int selectedIndex = 0;
    /**
     * Request code for MagicSelectPhotosActivity; onActivityResult doesn't check it, because the
     * chosen photos come back through the selectionDone flag.
     */
    private static final int SELECT_PHOTOS = 102;
    /**
     * Second entry of the template's "d" array, parsed as an integer by LogLoadTask; stays 0 if
     * that array is missing, empty or not numeric there.
     */
    public int encodeParam;
    /**
     * Decides whether buildFfmpegCommand adds AppStorage.audioPath as an extra input and uses the
     * "b2" arguments instead of "b". The constructor sets it true and the create button sets it
     * false before encoding.
     */
    public boolean includeAudioInput;
    public MagicMyApplication app;
    public TextView progressText;
    public AlertDialog progressDialog;
    /**
     * Latest FFmpeg statistics, stored on the main thread by the queued statistics task; null
     * before the first report and after resetEncoder.
     */
    public RenderStatistics statistics;
    public PlayerView playerView;
    public SimpleExoPlayer player;
    public RelativeLayout loaderLayout;
    public Activity activity;
    /**
     * Absolute path of the MP4 being written. startEncoding sets it before the command is built;
     * it becomes the last command argument and is passed to the share screen.
     */
    public String outputPath;
    /**
     * Parsed system_log.json of the current template, loaded by LogLoadTask; null if the file
     * can't be read or parsed, in which case command building throws and is caught.
     */
    public JSONObject systemLog;
    public String mediaUrl;
    public RecyclerView photoList;
    public PhotoAdapter photoAdapter;
    /**
     * Three slot lists with one entry per image the template needs. selectedPaths backs the
     * adapter at first and only ever holds "" placeholders. pathSlots holds the chosen path per
     * slot, with "" marking a gap. imagePaths supplies the paths buildFfmpegCommand passes to
     * FFmpeg.
     */
    public ArrayList selectedPaths;
    public ArrayList pathSlots;
    public ArrayList imagePaths;
    public Dialog createDialog, watermarkDialog;
    public TextView totalText, categoryText;
    /**
     * Index of the first empty slot seen by the create button; kept across taps until selectImage
     * clears it.
     */
    public Integer firstMissingIndex;

    public MagicMakerActivity() {
        this.includeAudioInput = true;
        this.selectedPaths = new ArrayList();
        this.pathSlots = new ArrayList();
        this.imagePaths = new ArrayList();
        this.mediaUrl = "";
    }

    /**
     * Starts an asynchronous FFmpeg run on the AsyncTask thread pool and returns at once. When the
     * run ends, the callback queues a Callable, so the media scan, the dialog and the navigation
     * happen on the main thread through queueDrainer rather than on the encoding thread.
     */
    public void runFfmpeg(String[] cmd, final String outputFile) {
        try {
            // Clears the previous run's statistics first, so progress from an earlier encode isn't
            // shown for this one.
            resetEncoder();
            EncodeCallback cb = new EncodeCallback() {
                @Override
                public void onComplete(long executionId, final int returnCode) {
                    Config.printLastCommandOutput(Log.INFO);
                    // Queues a no-op ahead of the result task; the drain loop runs both in order.
                    postEmptyTask();
                    // Runs later on the main thread through queueDrainer. Return code 0 counts as
                    // success; any other code is logged and closes the progress dialog.
                    final Callable<Object> task = new Callable<Object>() {
                        @Override
                        public Object call() {
                            String message;
                            if (returnCode == 0) {
                                try {
                                    Log.d("BackGround", "Encode completed successfully; playing video.");
                                    // Registers the new file with the media scanner so galleries
                                    // can list it; the listener only logs.
                                    MediaScannerConnection.scanFile(activity, new String[]{outputFile}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);
                                        }
                                    });
                                    System.gc();
                                    // The share screen opens only after the interstitial is
                                    // dismissed, with the output path as the text extra; finish()
                                    // then closes this screen.
                                    AdManager.showInterstitial(MagicMakerActivity.this.activity, new AdManager.DismissCallback() {
                                        @Override
                                        public void onDismissed() {
                                            Log.e("onAdClosed", "onAdClosed");
                                            Intent intent = new Intent(MagicMakerActivity.this.activity, MagicActivityShare.class);
                                            intent.putExtra("android.intent.extra.TEXT", outputPath);
                                            intent.putExtra("backFromGallery", false);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    return null;
                                } catch (Exception ex) {
                                    message = String.format(ex.getMessage());
                                }
                            } else {
                                message = String.format("Encode failed with rc=%d.", returnCode);
                            }
                            Log.d("BackGround", message);
                            // On failure the creating dialog is closed and this screen stays open.
                            createDialog.dismiss();
                            return null;
                        }
                    };
                    pendingTasks.add(task);
                }
            };
            // Each run takes the next value from the shared counter as its execution id.
            long executionId = TaskIdCounter.counter.incrementAndGet();
            FfmpegEncodeTask encodeTask = new FfmpegEncodeTask(executionId, cmd, cb);
            encodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            Log.d("BackGround", String.format("Async FFmpeg process started with executionId %d.", executionId));
        } catch (Exception ex) {
            Log.e("BackGround", ex.toString());
        }
    }

    /**
     * Replaces the global FFmpeg statistics callback. Each report is wrapped in a Callable and
     * queued, so storing it in statistics and calling updateProgress happen on the main thread
     * rather than in the callback.
     */
    public void registerStatistics() {
        Config.statisticsCallback = new StatisticsCallback() {
            @Override
            public void apply(final RenderStatistics newStatistics) {
                final Callable<Object> callable = new Callable<Object>() {
                    @Override
                    public Object call() {
                        Log.d("BackGround", "call Activated");
                        statistics = newStatistics;
                        updateProgress();
                        return null;
                    }
                };
                pendingTasks.add(callable);
                throw new AndroidRuntimeException("I am test exception thrown by test application");
            }
        };
    }

    /**
     * Adds a Callable that does nothing; runFfmpeg queues it just before the real result task.
     */
    public void postEmptyTask() {
        final Callable<Object> callable = new Callable<Object>() {
            @Override
            public Object call() {
                return null;
            }
        };
        pendingTasks.add(callable);
    }

    public void updateProgress() {
        // Does nothing until a report exists, and also while its time is 0 or less, so the text
        // keeps its last value.
        if (statistics == null) {
            Log.d("BackGround", "statistics Activated null");
            return;
        }
        if (statistics.time > 0) {
            // The text shows statistics.frameNumber / 10, truncated. For example, 455 gives 4.55 and then
            // "45%".
            float progress = statistics.frameNumber / 100.0f;
            progressText.setText((int) (progress * 10) + "%");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mediaUrl is read from the app before the player is built from it, and showCreateDialog
        // runs before any encode can start, so createDialog and progressText exist when progress
        // arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_activity_make);
        // Full screen hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;
        LinearLayout llAds = findViewById(R.id.llBanner);
        AdManager.loadNativeBanner(this, llAds);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.progress_dialog_layout, null);
        builder.setView(dialogLayout);
        TextView progressDialogText = dialogLayout.findViewById(R.id.progressDialogText);
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        CardView cardView = findViewById(R.id.videoCardViews);
        totalText = findViewById(R.id.txtTotals);
        categoryText = findViewById(R.id.txtCatName);
        loaderLayout = findViewById(R.id.rlLoader);
        app = MagicMyApplication.instance;
        app.ready = false;
        mediaUrl = app.getPath();
        playerView = findViewById(R.id.exoPlayer1);

        try {
            // A font error is printed and ignored so the screen still opens.
            AppStorage.applyTitleFont(this, categoryText);
            AppStorage.applyBodyFont(this, totalText);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Builds a player for the preview video at mediaUrl. Any setup error is swallowed; if the
        // builder itself fails, player stays null, which onPause and onDestroy check.
        try {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory());
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(defaultTrackSelector).setBandwidthMeter(bandwidthMeter).build();
            Uri mp4VideoUri = Uri.parse(mediaUrl);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "exoplayer_video");
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(mp4VideoUri));
            playerView.setPlayer(player);
            player.prepare(videoSource);
            player.setPlayWhenReady(true);
            // Starts 1 ms in rather than at 0.
            player.seekTo(1L);

            Player.EventListener stateListener = new Player.EventListener() {
                @Override
                public void onSeekProcessed() {
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int reason) {
                    Player.EventListener.super.onPlaybackSuppressionReasonChanged(reason);
                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                    Player.EventListener.super.onTimelineChanged(timeline, reason);
                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters parameters) {
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                }

                @Override
                public void onLoadingChanged(boolean loading) {
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Shows the loader while buffering and hides it when ready. At the end it
                    // seeks to 0 and plays again, so the preview loops.
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            loaderLayout.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_READY:
                            loaderLayout.setVisibility(View.GONE);
                            break;
                        // restart from the beginning
                        case Player.STATE_ENDED:
                            Log.i("EventListenerState", "Playback ended!");
                            player.seekTo(0L);
                            player.setPlayWhenReady(true);
                            break;
                    }
                }

                @Override
                public void onRepeatModeChanged(int mode) {
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean enabled) {
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                }

                @Override
                public void onIsPlayingChanged(boolean playing) {
                    Player.EventListener.super.onIsPlayingChanged(playing);
                }
            };

            // Registers the state listener on the player.
            player.addListener(stateListener);

        } catch (Exception e) {

        }
        ImageView create = findViewById(R.id.imgCreateVideo);
        AppStorage.applyTouchEffect(this, create);

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    boolean proceed = true;
                    // Scans every slot: a slot still holding "" blocks encoding, and the first
                    // such index is remembered. If pathSlots is empty, as before LogLoadTask
                    // finishes, the loop finds nothing and encoding starts.
                    for (int i = 0; i < pathSlots.size(); i++) {
                        if (pathSlots.get(i) == "") {
                            proceed = false;
                            if (firstMissingIndex == null) {
                                firstMissingIndex = i;
                            }
                        }
                    }
                    if (proceed) {
                        try {
                            // The create button always encodes without the extra audio input, so
                            // buildFfmpegCommand takes the "b" arguments.
                            includeAudioInput = false;
                            startEncodingSafely();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    Toast.makeText(getApplicationContext(), "Please Select All Image First!", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // Copies the bundled tune from raw resources to temp.mp3 in 1 KB chunks, replacing any
            // earlier copy, and hands its path to the app as a SongItem; any error is ignored.
            AppStorage.tempDirectory.mkdirs();
            File tempFile = new File(AppStorage.tempDirectory, "temp.mp3");
            if (tempFile.exists()) {
                AppStorage.deleteFile(tempFile);
            }
            InputStream in = getResources().openRawResource(R.raw.mytune);
            FileOutputStream out = new FileOutputStream(tempFile);
            byte[] buff = new byte[1024];
            while (true) {
                int read = in.read(buff);
                // read returns -1 at the end of the stream, which ends the copy.
                if (read <= 0) {
                    break;
                }
                out.write(buff, 0, read);
            }
            SongItem item = new SongItem();
            item.path = tempFile.getAbsolutePath();
            app.resetReady(item);
            in.close();
            out.close();
        } catch (Exception e) {
        }
        // createDialog is built now but shown only when an encode starts; the template log loads
        // in the background.
        showCreateDialog();
        new LogLoadTask(this).execute(new Object[0]);

        // Made full screen with a transparent window background, so only the dialog_watermark
        // layout is visible.
        watermarkDialog = new Dialog(MagicMakerActivity.this, R.style.MyCustomTheme);
        watermarkDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        watermarkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        watermarkDialog.setContentView(R.layout.dialog_watermark);

        AdManager.loadNativeBanner(this, watermarkDialog.findViewById(R.id.llBanner));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the main-thread drain that delivers FFmpeg results and progress.
        mainHandler.postDelayed(queueDrainer, 250L);
        try {
            // The flag is read and cleared here, so each time it is found set the lists are
            // rebuilt once from the app's selected items.
            if (MagicSelectPhotosActivity.selectionDone) {
                MagicSelectPhotosActivity.selectionDone = false;
                imagePaths.clear();
                pathSlots.clear();
                ArrayList<ImageData> paths = (ArrayList<ImageData>) app.getSelectedItems();
                for (ImageData path : paths) {
                    imagePaths.add(path.imagePath);
                    pathSlots.add(path.imagePath);
                }
                // From here on the adapter shares pathSlots itself, so changes to that list show
                // after the next notify.
                photoAdapter.items = pathSlots;
                photoAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Re-registers the statistics callback on every resume, so this instance receives the
        // reports.
        initStatistics();
        AdManager.reloadAds(this);
    }

    /**
     * Reads the file line by line and joins the lines with no separator, which is enough for JSON.
     * Any error is logged and yields "", which makes the JSONObject constructor in LogLoadTask
     * throw.
     */
    public static String readFileText(String fPath) {
        try {
            File file = new File(fPath);

            FileInputStream fis = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            fis.close();
            return sb.toString();
        } catch (Throwable th) {
            Log.e("FileException>>>>", Log.getStackTraceString(th));
            return "";
        }
    }

    /**
     * Turns the placeholder tokens in the template's argument arrays into FFmpeg option and filter
     * names. Every token is wrapped in braces and no replacement contains one, so the order of the
     * calls doesn't change the result. Several tokens map to the same word; for example both
     * {pythonf} and {scancode} become fade. {system} gives -filter_complex with a dash, while
     * {pythoncomplex} gives it without one.
     */
    public String replaceFilterTokens(String input) {
        return input.replace("{pythoncomplex}", "filter_complex").replace("{pythonmerge}", "alphamerge")
                .replace("{pythono}", "overlay").replace("{pythonz}", "zoom")
                .replace("{pythonf}", "fade").replace("{system}", "-filter_complex")
                .replace("{systembeta}", "alphamerge").replace("{sarlog}", "setsar")
                .replace("{alphaversion}", "zoompan").replace("{scancode}", "fade")
                .replace("{syscon}", "concat").replace("{logdash}", "overlay").replace("{dashcode}", "-map");
    }

    /**
     * Builds the FFmpeg argument list from systemLog and runs it. For each image it adds the
     * prefix, chosen path and postfix, then the same pattern for each initial input. Next come the
     * optional audio input, the a, then b or b2, c and d arrays with tokens replaced, and the
     * preset and bitrate, with outputPath last. Any JSON or index error stops it before anything
     * runs.
     */
    public void buildFfmpegCommand() {
        List<String> command = new ArrayList<String>();
        try {
            Log.d("helllooo222", "sfsfsfsfs");

            int k = 0;
            JSONArray images = systemLog.getJSONArray("images");
            for (int i = 0; i < images.length(); i++) {
                JSONObject obj = images.getJSONObject(i);
                JSONArray prefix = obj.getJSONArray("prefix");
                if (prefix.length() > 0) {
                    for (int j = 0; j < prefix.length(); j++) {
                        command.add(prefix.getString(j));
                    }
                }

                // imagePaths needs at least as many entries as images; a shorter list throws here
                // and nothing runs.
                command.add((String) imagePaths.get(i));

                JSONArray postfix = obj.getJSONArray("postfix");
                if (postfix.length() > 0) {
                    for (int j = 0; j < postfix.length(); j++) {
                        command.add(postfix.getString(j));
                    }
                }
            }

            JSONArray initialInputs = this.systemLog.getJSONArray("initial_inputs");
            while (k < initialInputs.length()) {
                JSONObject input = initialInputs.getJSONObject(k);
                JSONArray inputPrefix = input.getJSONArray("prefix");
                if (inputPrefix.length() > 0) {
                    for (int j = 0; j < inputPrefix.length(); j++) {
                        command.add(inputPrefix.getString(j));
                    }
                }

                StringBuilder sb = new StringBuilder();
                // Initial inputs are files in the template folder, so the path is that folder plus
                // the name given in the log.
                sb.append(this.app.getDescription());
                sb.append(File.separator);
                sb.append(input.getString("name"));
                System.out.println("jSONObject2= " + sb);

                command.add(sb.toString());

                JSONArray postfix = input.getJSONArray("postfix");
                if (postfix.length() > 0) {
                    for (int j = 0; j < postfix.length(); j++) {
                        command.add(postfix.getString(j));
                    }
                }

                k++;
            }
            boolean ready = this.app.ready;
            // The audio file comes after all image and template inputs.
            if (this.includeAudioInput) {
                command.add("-i");
                command.add(AppStorage.audioPath);
            }

            JSONArray a = this.systemLog.getJSONArray("a");
            int index = 0;
            if (a.length() > 0) {
                for (int i = 0; i < a.length(); i++) {
                    command.add(replaceFilterTokens(a.getString(i)));
                }
            }

            // b2 is used when the extra audio input is present, b otherwise.
            if (this.includeAudioInput) {
                JSONArray b2 = this.systemLog.getJSONArray("b2");
                if (b2.length() > 0) {
                    for (int i = 0; i < b2.length(); i++) {
                        command.add(replaceFilterTokens(b2.getString(i)));
                    }
                }
            } else {
                JSONArray b3 = this.systemLog.getJSONArray("b");
                if (b3.length() > 0) {
                    for (int i = 0; i < b3.length(); i++) {
                        command.add(replaceFilterTokens(b3.getString(i)));
                    }
                }
            }
            // The ultrafast preset favours encoding speed over file size.
            command.add("-preset");
            command.add("ultrafast");

            JSONArray c = this.systemLog.getJSONArray("c");
            if (c.length() > 0) {
                for (int i = 0; i < c.length(); i++) {
                    command.add(replaceFilterTokens(c.getString(i)));
                    // The extra increment makes the loop go from index 3 straight to 5, so c's
                    // entry at index 4 is never added; with six entries, indices 0, 1, 2, 3 and 5
                    // are used.
                    if (i == 3) {
                        i++;
                    }
                }
            }
            JSONArray d = this.systemLog.getJSONArray("d");
            if (d.length() > 0) {
                while (index < d.length()) {
                    command.add(replaceFilterTokens(d.getString(index)));
                    // The parsed value is discarded. This throws only if d's second entry is
                    // missing or not an integer, and then the catch below drops the whole command
                    // before it runs.
                    Integer.parseInt(replaceFilterTokens(d.getString(1)));
                    index++;
                }
            }
            // Fixed bitrate of 5000k, then the output path as the final argument.
            command.add("-b");
            command.add("5000k");
            command.add(this.outputPath);
            runCommand(command.toArray(new String[command.size()]));
            // The creating dialog is shown right after the run starts, since runFfmpeg returns
            // without waiting.
            showProgressDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records which slot was tapped and sets the app's target width and height from that image's w
     * and h in the log, then opens the photo picker. A JSON error is only printed, and the picker
     * still opens with whatever size was set before.
     */
    public void selectImage(int index) {
        JSONObject object;
        try {
            object = this.systemLog.getJSONArray("images").getJSONObject(index);
            this.app.setScreenWidth(Integer.parseInt(object.getString("w")));
            this.app.setScreenHeight(Integer.parseInt(object.getString("h")));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        selectedIndex = index;
        Intent intent = new Intent(this, MagicSelectPhotosActivity.class);
        startActivityForResult(intent, SELECT_PHOTOS);
        // Clears the remembered missing slot so the next create check finds it afresh.
        firstMissingIndex = null;
    }

    public void runCommand(String[] cmd) {
        // Logs the argument list and starts the run on outputPath; errors are swallowed.
        try {
            Log.e("MagicalVideoMaker", Arrays.toString(cmd));
            runFfmpeg(cmd, this.outputPath);
        } catch (Exception ignored) {
        }
    }

    public void showCreateDialog() {
        // Builds the non-cancelable full-screen dialog that shows encode progress. progressText,
        // which updateProgress writes, lives in this dialog, so this must run before any
        // statistics arrive.
        try {
            createDialog = new Dialog(this);
            createDialog.setCancelable(false);
            createDialog.setContentView(R.layout.magic_dialog_createvideo);
            createDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            createDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            progressText = createDialog.findViewById(R.id.txtProgress);
            progressText.setText("0%");
            TextView pleaseWait = createDialog.findViewById(R.id.txtWait);
            AdManager.loadNativeBanner(this, createDialog.findViewById(R.id.llBanner));
            AppStorage.applyBodyFont(this, progressText);
            AppStorage.applyBodyFont(this, pleaseWait);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startEncoding() {
        // outputPath must be set before buildFfmpegCommand, which puts it last in the command; the
        // completion task then passes it to the share screen.
        try {
            String outputName = buildOutputFileName();
            AppStorage.outputDirectory.mkdirs();
            this.outputPath = new File(AppStorage.outputDirectory, outputName).getAbsolutePath();

            buildFfmpegCommand();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void startEncodingSafely() {
        try {
            startEncoding();
        } catch (Exception ex) {
            Log.d("FFMPEG START", "EXception no controlada : " + ex);
        }
    }

    public final String buildOutputFileName() {
        // The timestamp goes down to the second and uses English month abbreviations whatever the
        // device locale; two encodes started in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH);
        return "video_" + dateFormat.format(new Date()) + ".mp4";
    }


    public void initStatistics() {
        // Called from onResume to hook this activity to FFmpeg statistics.
        Log.d("BackGround", "Video Tab Activated");
        registerStatistics();
    }

    public void setupPhotoList() {
        // Runs from LogLoadTask.onPostExecute once selectedPaths has one entry per slot, so the
        // count shown is the template's image count.
        this.photoList = findViewById(R.id.recyclePhotos);
        // The adapter starts on selectedPaths, which holds only "" placeholders until onResume
        // swaps in pathSlots.
        this.photoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.photoAdapter = new PhotoAdapter(this, this.selectedPaths);
        this.photoList.setAdapter(this.photoAdapter);
        this.totalText.setText("This requires " + this.selectedPaths.size() + " images");
    }

    /**
     * Loads the template log off the main thread and sizes the slot lists. doInBackground parses
     * system_log.json, reads encodeParam and adds one "" to imagePaths per span count.
     * onPostExecute adds the same number of "" to selectedPaths, builds the list, and then does
     * the same for pathSlots.
     */
    public class LogLoadTask extends AsyncTask {
        public final MagicMakerActivity owner;

        public LogLoadTask(MagicMakerActivity activity) {
            this.owner = activity;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object... params) {
            int i;
            try {
                // A missing or malformed file leaves systemLog null; later JSON reads then throw
                // and are caught.
                MagicMakerActivity.this.systemLog = new JSONObject(MagicMakerActivity.readFileText(owner.app.getDescription() + "/system_log.json"));
                System.out.println("jsonObject" + this.owner.systemLog);
            } catch (Throwable th) {

            }
            try {
                JSONArray d = MagicMakerActivity.this.systemLog.getJSONArray("d");
                if (d.length() > 0) {
                    this.owner.encodeParam = Integer.parseInt(this.owner.replaceFilterTokens(d.getString(1)));
                }
            } catch (Exception e) {

            }
            // The slot count comes from the app's span count, not from the images array in the
            // log.
            for (i = 0; i < MagicMakerActivity.this.app.getSpanCount(); i++) {
                MagicMakerActivity.this.imagePaths.add("");
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            int i;
            // Runs on the main thread after doInBackground, so imagePaths already has its
            // placeholders; for example, a span count of 5 gives five "" entries in each of the
            // three lists.
            for (i = 0; i < this.owner.imagePaths.size(); i++) {
                MagicMakerActivity.this.selectedPaths.add("");
            }
            MagicMakerActivity.this.setupPhotoList();
            // pathSlots is filled after setupPhotoList, while the adapter is still on
            // selectedPaths.
            for (i = 0; i < this.owner.imagePaths.size(); i++) {
                MagicMakerActivity.this.pathSlots.add("");
            }
        }
    }


    /**
     * Shows one cell per slot. An empty string hides the image and card, and any other entry is
     * decoded from file and shown. Tapping a cell resets the app's selection state and opens the
     * picker for that position.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList items = new ArrayList();

        public PhotoAdapter(Context context, ArrayList items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list counts as no cells.
            return this.items != null ? this.items.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_choose_photo_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // A "" entry means no photo yet: the image and card are hidden, but the cell still
            // takes taps.
            if (this.items.get(position).equals("")) {
                ((PhotoViewHolder) holder).imageView.setVisibility(View.GONE);
                ((PhotoViewHolder) holder).cardView.setVisibility(View.GONE);
            } else {
                ((PhotoViewHolder) holder).imageView.setImageBitmap(BitmapFactory.decodeFile((String) this.items.get(position), new BitmapFactory.Options()));
                ((PhotoViewHolder) holder).imageView.setVisibility(View.VISIBLE);
                ((PhotoViewHolder) holder).cardView.setVisibility(View.VISIBLE);
            }

            ((PhotoViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        // app.reset runs before selectImage; position is the one captured when the
                        // cell was bound.
                        app.reset();
                        selectImage(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public CardView cardView;


            public PhotoViewHolder(View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.selectImg);
                this.cardView = itemView.findViewById(R.id.cvselectImg);
                FrameLayout frameSelect = itemView.findViewById(R.id.frameSelect);
                TextView number = itemView.findViewById(R.id.txtNumber);
                ImageView imgThumb = itemView.findViewById(R.id.imgSelectThumb);

            }
        }

    }


    static {
        // Loads the native library when the class is first initialized; if it is missing,
        // System.loadLibrary throws UnsatisfiedLinkError and the class can't be used.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only defers to the superclass; the picked photos arrive through
        // MagicSelectPhotosActivity.selectionDone, which onResume reads.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onBackPressed() {
        // Back goes to MagicPreviewActivity and closes this screen rather than returning to
        // whatever was below.
        Intent intent = new Intent(this, MagicPreviewActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    public void resetEncoder() {
        // Both are cleared together, so updateProgress shows nothing until the new run reports.
        this.statistics = null;
        Config.resetStatistics();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player's resources; player is null when setup failed at the builder.
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the preview while the screen is hidden.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void showProgressDialog() {
        // Guarded so that a second call while the dialog is open doesn't show it again;
        // createDialog must already exist from showCreateDialog.
        if (!createDialog.isShowing()) {
            createDialog.show();
        }
    }
}
