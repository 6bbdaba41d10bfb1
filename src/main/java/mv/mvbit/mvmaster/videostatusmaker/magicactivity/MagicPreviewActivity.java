/*
 * Plays a remote video preview in a looping ExoPlayer and can download either that video or a
 * zipped template, showing progress in a dialog. onCreate reads the video URL, the expected byte
 * sizes and an item id from the shared application object, marks that item as no longer new,
 * builds the player, and wires buttons that run an action once a short zoom animation ends.
 * showDownloadDialog uses shareRequested and toastOnDone to choose a task. DownloadVideoTask saves
 * the video to the public Downloads/MagicalVideo folder and then shares it or shows a toast.
 * DownloadZipTask saves the zip to a temporary path, unzips it into app storage and opens
 * MagicMakerActivity. Both tasks write percentages into progressText and progressBar, which exist
 * only after showDownloadDialog has inflated the dialog, so the dialog is always built before a
 * task starts.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import app.ads.support.AdManager;
import app.ads.support.ScheduleUtils;
import app.ads.support.AppStorage;
import app.ads.support.ShareClickAction;
import app.ads.support.DownloadClickAction;
import app.ads.support.CreateVideoClickAction;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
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
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;
import mv.mvbit.mvmaster.videostatusmaker.R;

public class MagicPreviewActivity extends Activity {

    public PlayerView playerView;
    public MagicMyApplication app;
    /**
     * Created by showDownloadDialog; both tasks dismiss it when they finish, and the Cancel button
     * dismisses it because back and outside touches are disabled.
     */
    public AlertDialog downloadDialog;
    public String videoUrl = "";
    public SimpleExoPlayer player;
    public RelativeLayout loaderLayout;
    public View dialogView;
    /**
     * Together with toastOnDone, this selects the video download over the zip download in
     * showDownloadDialog and its Cancel handler. Both flags start false and this class never
     * changes them, so they must be set before showDownloadDialog is called.
     */
    public boolean shareRequested = false;
    /**
     * Expected byte length of the video, taken from app.getPosition(). DownloadVideoTask divides
     * by it to get a percentage.
     */
    public int videoSize;
    /**
     * Expected byte length of the template zip, taken from app.getOffset(). DownloadZipTask uses
     * it as the divisor for progress.
     */
    public int zipSize;
    /**
     * When true and shareRequested is false, a finished video download shows a success toast
     * instead of sharing.
     */
    public boolean toastOnDone = false;
    /**
     * Set on the background thread by DownloadVideoTask. The Cancel handler and onPostExecute then
     * rebuild the saved file's path from it and videoFileName.
     */
    public File downloadDir;
    public String videoFileName = "";
    public TextView statusText, progressText;
    public ProgressBar progressBar;
    public DownloadZipTask zipTask;
    /**
     * Path of the zip being written by DownloadZipTask, kept so that Cancel can delete the partial
     * file.
     */
    public File tempFile = null;
    public DownloadVideoTask videoTask;

    /**
     * Stops at the first status whose id matches. It clears its isNew flag, then persists the
     * statuses through ScheduleUtils. If no id matches, nothing is changed or saved.
     */
    public void clearNewFlag(int id) {
        try {
            for (int i = 0; i < AppStorage.itemStatuses.size(); i++) {
                if (AppStorage.itemStatuses.get(i).id.intValue() == id) {
                    AppStorage.itemStatuses.get(i).isNew = false;
                    // The date two days back is passed through dateFormat.format and then parse,
                    // so it keeps only what that format holds. It is saved only when its toString
                    // differs from the stored date.
                    Calendar twoDaysAgo = Calendar.getInstance();
                    twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
                    if (!ScheduleUtils.getSavedDate(this).toString().equals(ScheduleUtils.dateFormat.parse(ScheduleUtils.dateFormat.format(twoDaysAgo.getTime())).toString())) {
                        ScheduleUtils.saveDate(this, ScheduleUtils.dateFormat.parse(ScheduleUtils.dateFormat.format(twoDaysAgo.getTime())));
                    }
                    ScheduleUtils.saveItemStatuses(this, AppStorage.itemStatuses);
                    Log.d("NewList: ", "" + AppStorage.itemStatuses.size());
                    return;
                }
            }
        } catch (ParseException e) {
            // A date that cannot be parsed is only logged, so the statuses are not saved on that
            // call.
            e.printStackTrace();
        }
    }


    /**
     * Two separate try blocks swallow every exception. A failure while reading the application
     * values still lets the player be built, though possibly with an empty URL.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.UNKNOWN);

        try {
            AdManager.loadNativeBanner(this, findViewById(R.id.llBanner));
            loaderLayout = findViewById(R.id.rlLoader);
            app = MagicMyApplication.instance;
            // The application object supplies four values: the streamed video URL, the two byte
            // sizes used for progress, and the id passed to clearNewFlag.
            videoUrl = app.getPath();


            playerView = findViewById(R.id.exoPlayer1);
            videoSize = app.getPosition();
            zipSize = app.getOffset();
            clearNewFlag(app.getSortOrder());

        } catch (Exception e) {

        }


        try {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory());

            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();


            Uri videoURI = Uri.parse(videoUrl);


            // The video is fetched over HTTP with this fixed user agent and extracted as a
            // progressive (non-adaptive) stream.
            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent("exoplayer_video");
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(videoURI));


            playerView.setPlayer(player);
            player.prepare(videoSource);
            player.setPlayWhenReady(true);
            // Playback starts 1 ms into the clip rather than at zero.
            player.seekTo(1L);

            Player.Listener listener =
                    new Player.Listener() {
                        @Override
                        public void onPlaybackParametersChanged(PlaybackParameters settings) {

                        }

                        @Override
                        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                        }

                        @Override
                        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                        }

                        @Override
                        public void onPlayerError(ExoPlaybackException error) {

                        }

                        @Override
                        public void onPlaybackSuppressionReasonChanged(int reason) {
                            Player.Listener.super.onPlaybackSuppressionReasonChanged(reason);
                        }

                        @Override
                        public void onSeekProcessed() {


                        }

                        @Override
                        public void onShuffleModeEnabledChanged(boolean enabled) {

                        }

                        @Override
                        public void onIsPlayingChanged(boolean isPlaying) {
                            Player.Listener.super.onIsPlayingChanged(isPlaying);
                        }

                        @Override
                        public void onRepeatModeChanged(int repeatMode) {

                        }

                        // The loader overlay shows while buffering and hides once ready. On
                        // STATE_ENDED the player seeks to 0 and keeps playing, so the preview
                        // loops until the activity pauses.
                        @Override
                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                            switch (playbackState) {

                                case Player.STATE_READY: {
                                    loaderLayout.setVisibility(View.GONE);
                                    break;
                                }
                                case Player.STATE_BUFFERING: {
                                    loaderLayout.setVisibility(View.VISIBLE);
                                    break;
                                }
                                case Player.STATE_ENDED: {
                                    Log.i("EventListenerState", "Playback ended!");
                                    player.seekTo(0L);
                                    player.setPlayWhenReady(true);
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onLoadingChanged(boolean isLoading) {

                        }

                        @Override
                        public void onPositionDiscontinuity(int reason) {

                        }

                        @Override
                        public void onTimelineChanged(Timeline timeline, int reason) {
                            Player.Listener.super.onTimelineChanged(timeline, reason);
                        }
                    };
            player.addListener(listener);
        } catch (Exception e) {

        }

        // The three action buttons below share one pattern. The tapped view plays a 500 ms ZoomIn
        // animation, and the click action object runs only when that animation ends.
        findViewById(R.id.imgBack).setOnClickListener(view -> finish());

        findViewById(R.id.imgSharemagic).setOnClickListener(view -> {
            YoYo.AnimationComposer composer = YoYo.with(Techniques.ZoomIn);
            composer.delay(0);
            composer.duration(500);
            composer.onEnd(new ShareClickAction(this));
            composer.playOn(findViewById(R.id.imgSharemagic));

        });

        findViewById(R.id.ivDownload).setOnClickListener(view -> {
            YoYo.AnimationComposer composer = YoYo.with(Techniques.ZoomIn);
            composer.delay(0);
            composer.duration(500);
            composer.onEnd(new DownloadClickAction(this));
            composer.playOn(findViewById(R.id.ivDownload));

        });
        findViewById(R.id.btnCreateVideo).setOnClickListener(view -> {
            YoYo.AnimationComposer composer = YoYo.with(Techniques.ZoomIn);
            composer.delay(0);
            composer.duration(500);
            composer.onEnd(new CreateVideoClickAction(this));
            composer.playOn(findViewById(R.id.btnCreateVideo));


        });
    }

    /**
     * Returns the part of the URL path after the last slash; the query string is left out. For
     * example, "/t/pack.zip?x=1" gives "pack.zip". A path with no slash is returned whole, and a
     * trailing slash gives an empty name.
     */
    public static String getFileNameFromUrl(URL url) {
        String urlString = url.getPath();
        return urlString.substring(urlString.lastIndexOf('/') + 1);
    }


    /**
     * Extracts every entry of zipFile into location. The location is joined to entry names with no
     * separator, so it must end with one, as DownloadZipTask's caller ensures. Any error is only
     * logged, so the caller cannot tell whether extraction succeeded.
     */
    public static void unzip(String zipFile, String location) {
        try {
            File f = new File(location);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
            // The canonical target path plus a trailing separator is the prefix that each entry's
            // resolved path must start with.
            String targetDir = f.getCanonicalPath() + File.separator;
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
            byte[] buffer = new byte[1024];
            while (true) {
                ZipEntry ze = zin.getNextEntry();
                if (ze == null) {
                    break;
                }
                String path = location + ze.getName();
                // entries that would land outside the target folder are skipped
                if (!new File(path).getCanonicalPath().startsWith(targetDir)) {
                    continue;
                }
                // File entries do not create their parent folders. The archive therefore needs
                // directory entries before the files inside them, or opening the output stream
                // throws and extraction stops.
                if (ze.isDirectory()) {
                    File unzipFile = new File(path);
                    if (!unzipFile.isDirectory()) {
                        unzipFile.mkdirs();
                    }
                } else {
                    // The second argument false truncates any existing file, so a repeated
                    // extraction overwrites earlier content.
                    FileOutputStream fout = new FileOutputStream(path, false);
                    int size;
                    while (true) {
                        size = zin.read(buffer);
                        if (size == -1) {
                            break;
                        }
                        fout.write(buffer, 0, size);
                    }
                    zin.closeEntry();
                    fout.close();
                }
            }
            zin.close();
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("UnZipException", Log.getStackTraceString(e));
        }
    }

    /**
     * Static bridge that lets the inner download task reach shareFile on the owning activity.
     */
    public static void shareVideoWith(MagicPreviewActivity activity, File videoFile) {
        activity.shareFile(videoFile);
    }

    public final void showDownloadDialog() {

        try {
            // Each call inflates a fresh layout and rebinds progressText, statusText and
            // progressBar. A task started here therefore always updates the dialog on screen.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyCustomTheme);
            dialogView = getLayoutInflater().inflate(R.layout.magic_dialog_video_download, null);
            dialog.setView(dialogView);

            TextView title = dialogView.findViewById(R.id.txtVideoName);
            TextView cancel = dialogView.findViewById(R.id.txtCancel);
            AdManager.loadNativeBanner(this, dialogView.findViewById(R.id.llBanner));
            title.setText(app.getTitle());
            progressText = dialogView.findViewById(R.id.txtProgress);
            TextView textWait = statusText = dialogView.findViewById(R.id.txtWait);
            progressBar = dialogView.findViewById(R.id.progressBarDownload);

            // The bar uses 10000 steps, so animateProgress can map each whole percent to 100
            // steps. For example, 42 percent becomes 4200.
            progressBar.setMax(10000);
            progressBar.setProgress(0);

            AppStorage.applyBodyFont(this, title);
            AppStorage.applyBodyFont(this, progressText);
            AppStorage.applyBodyFont(this, textWait);
            AppStorage.applyBodyFont(this, cancel);

            downloadDialog = dialog.create();
            downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            downloadDialog.setCancelable(false);
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.show();
            // Either flag starts the video download of videoUrl. Otherwise the zip download
            // starts, with app.getName() as the zip URL.
            if (shareRequested || toastOnDone) {
                videoTask = new DownloadVideoTask();
                videoTask.execute(videoUrl);
            } else {
                zipTask = new DownloadZipTask(this);
                zipTask.execute(app.getName());
            }

            // Cancel stops whichever task was started. It deletes the partially written file,
            // passes its path to AppStorage.removeFromGallery, and resets the progress display
            // before closing the dialog.
            cancel.setOnClickListener(view -> {
                File videoFile;
                if (shareRequested || toastOnDone) {
                    if (videoTask != null && !videoTask.isCancelled()) {
                        videoTask.cancel(true);
                    }
                    // downloadDir and videoFileName are set only once the background download has
                    // begun. Before that, this path points to no existing file and nothing is
                    // deleted.
                    videoFile = new File(downloadDir, videoFileName);
                    if (videoFile.exists()) {
                        videoFile.delete();
                        AppStorage.removeFromGallery(this, videoFile.getAbsolutePath());
                    }
                } else {
                    if (zipTask != null && !zipTask.isCancelled()) {
                        zipTask.cancel(true);
                    }
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                        AppStorage.removeFromGallery(this, tempFile.getAbsolutePath());
                    }
                }
                progressText.setText("0");
                progressBar.setProgress(0);
                downloadDialog.dismiss();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates from the bar's current value to percent times 100 over 500 ms, slowing near the
     * end. For example, moving from 1500 to 37 percent slides the bar from 1500 to 3700.
     */
    public final void animateProgress(ProgressBar progressBar, int percent) {
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), percent * 100);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * Downloads the preview video to Downloads/MagicalVideo. An empty result string means success;
     * any other result is the message to show.
     */
    public class DownloadVideoTask extends AsyncTask<String, String, String> {
        public void onProgressUpdate(String... progress) {
            Log.v("DownloadVideo", "Progress: " + progress[0]);
            runOnUiThread(() -> {
                progressText.setText(progress[0] + " %");
                // The progress text is parsed back to an int. doInBackground only publishes
                // whole-number strings, so parsing cannot fail here.
                animateProgress(progressBar, Integer.parseInt(progress[0]));
            });
        }

        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Connects once to check that the URL is reachable, then opens a new stream for the actual
         * read. The file name comes from videoUrl, the same value showDownloadDialog passes as
         * urls[0].
         */
        public String doInBackground(String... urls) {
            int count;
            try {
                URL url = new URL(urls[0]);
                url.openConnection().connect();
                int fileLength = videoSize;
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                videoFileName = AppStorage.getFileName(videoUrl);
                String file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "MagicalVideo";
                downloadDir = new File(file);
                if (!downloadDir.exists()) {

                    // mkdir creates only the last folder level, so the Downloads directory must
                    // already exist.
                    downloadDir.mkdir();

                }
                OutputStream output = new FileOutputStream(new File(downloadDir, videoFileName));
                byte[] data = new byte[1024];
                long total = 0;
                while (true) {
                    count = input.read(data);
                    if (count == -1) {
                        break;
                    }
                    total += count;
                    // The percent is computed after each 1024-byte chunk from bytes so far and
                    // videoSize. For example, 512000 of 2048000 gives 25. A stream longer than
                    // videoSize pushes the value past 100. A videoSize of zero throws
                    // ArithmeticException, which the catch below turns into the error message.
                    publishProgress("" + ((int) ((100 * total) / fileLength)));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // An empty message means success; onPostExecute shows any other message instead
                // of sharing or confirming.
                return "";
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                return "Something went wrong";
            }
        }

        public void onPostExecute(String message) {
            Log.v("DownloadVideo", "onPostExecute");
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
            File videoFile = new File(downloadDir, videoFileName);
            // A failed download removes its partial file, so it is neither shared now nor taken as
            // already downloaded later.
            if (!message.isEmpty()) {
                videoFile.delete();
                Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
                return;
            }
            // Sharing takes precedence: when both flags are set, the file is shared and no toast
            // is shown.
            if (shareRequested) {
                shareVideoWith(MagicPreviewActivity.this, videoFile);
                return;
            }

            if (toastOnDone) {
                Toast.makeText(app, "Download sucessfully", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Resets the shared progress views so that a later download starts from zero.
         */
        public void onCancelled() {
            super.onCancelled();
            progressText.setText("0");
            progressBar.setProgress(0);
            this.cancel(true);
        }

    }

    /**
     * Downloads the template zip named by urls[0], then unpacks it and hands over to
     * MagicMakerActivity. A null result means success; a non-null result is an error message.
     */
    public class DownloadZipTask extends AsyncTask<String, String, String> {

        /**
         * This holds the same activity as the enclosing instance. It is used for resources, the
         * base directory and the final navigation.
         */
        public final MagicPreviewActivity activity;
        public URL url;

        public DownloadZipTask(MagicPreviewActivity activity) {
            this.activity = activity;
        }


        public void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            Log.v("DownloadZip", "Progress: " + progress[0]);
            runOnUiThread(() -> {
                progressText.setText(progress[0] + " %");
                animateProgress(progressBar, Integer.parseInt(progress[0]));
            });
        }

        /**
         * Changes the dialog's wait text to the str8 string before downloading. Any failure to do
         * so is ignored.
         */
        public void onPreExecute() {
            super.onPreExecute();
            try {
                this.activity.statusText.setText(this.activity.getResources().getString(R.string.str8));
            } catch (Exception e) {
            }
        }

        public String doInBackground(String... urls) {
            int count;
            try {
                url = new URL(urls[0]);
                url.openConnection().connect();
                int fileLength = zipSize;
                InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
                // The zip is written under MagicMyApplication.currentTitle using the URL's last
                // path segment. Any old file at that path is deleted first.
                File file = tempFile = new File(MagicMyApplication.currentTitle + "/" + getFileNameFromUrl(url));
                if (file.isFile()) {
                    file.delete();
                }
                // replace removes every occurrence of ".zip", so "abc.zip" becomes "abc".
                File directory = new File(MagicMyApplication.currentTitle + "/" + getFileNameFromUrl(url).replace(".zip", ""));
                // File.delete removes a directory only when it is empty, so an old extracted
                // folder that still has content stays in place.
                if (directory.isDirectory()) {
                    directory.delete();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                byte[] data = new byte[1024];

                long total = 0;
                while (true) {
                    count = inputStream.read(data);
                    if (count == -1) {
                        break;
                    }
                    total += count;
                    // Progress is computed as for the video: bytes read times 100 divided by
                    // zipSize. A zero zipSize likewise falls into the catch and returns the error
                    // message.
                    publishProgress("" + ((int) ((100 * total) / fileLength)));
                    fileOutputStream.write(data, 0, count);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();

                return null;
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            return "Something went wrong";
        }

        /**
         * Rebuilds the zip path the same way doInBackground did from url. It then extracts into
         * AppStorage.getBaseDir plus app.getUrl() plus the zip name without ".zip". For example,
         * ".../pack.zip" is unpacked into "<base><url>/pack/".
         */
        public void onPostExecute(String message) {
            try {
                Log.v("DownloadZip", "onPostExecute");
                // A failed download shows its message and stays on this screen.
                if (message != null) {
                    downloadDialog.dismiss();
                    Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
                    return;
                }
                String file = MagicMyApplication.currentTitle + "/" + getFileNameFromUrl(url);
                String dir = AppStorage.getBaseDir(activity) + app.getUrl() + File.separator + getFileNameFromUrl(url).replace(".zip", "");
                File directory = new File(dir);
                if (!directory.exists()) {
                    directory.mkdirs();

                }
                // The trailing separator is needed because unzip appends entry names directly to
                // this string.
                dir = dir + File.separator;
                unzip(file, dir);
                // MagicMakerActivity reads the template (system_log.json and its inputs) from here.
                app.setDescription(directory.getAbsolutePath());
                // The downloaded zip is deleted after extraction, and the result of delete is only
                // logged.
                Log.d("DELETED ", " " + new File(file).delete());
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
                // This runs only after a download that succeeded (doInBackground returned null).
                this.activity.startActivity(new Intent(this.activity, MagicMakerActivity.class));
                // Finishing here removes the preview from the back stack, so returning from
                // MagicMakerActivity does not come back to this screen.
                this.activity.finish();
            } catch (Throwable th) {
            }
        }


        public void onCancelled() {
            super.onCancelled();
            progressText.setText("0");
            progressBar.setProgress(0);
            this.cancel(true);
        }

    }


    /**
     * From Android N, a content URI from FileProvider is shared. Its authority, the package name
     * plus ".fileprovider", must match the provider the app declares. Older versions share a plain
     * file URI. The chooser offers the video as an MP4 stream together with a text line that links
     * to the app's store listing.
     */
    public final void shareFile(File file) {

        Uri videoURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            videoURI = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } else {
            videoURI = Uri.fromFile(file);
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/mp4");
        share.putExtra(Intent.EXTRA_STREAM, videoURI);
        share.putExtra(Intent.EXTRA_TEXT, "Magic video status : " + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Share Video"));
    }

    /**
     * Looks in the same Downloads/MagicalVideo folder that DownloadVideoTask writes to, and
     * matches file names exactly. It returns false when the folder is absent.
     */
    public boolean isAlreadyDownloaded(String name) {
        boolean status = false;
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "MagicalVideo";
        File downloadDir = new File(path);
        if (downloadDir.exists() && downloadDir.isDirectory()) {
            for (File f : downloadDir.listFiles()) {
                if (f.getName().equals(name)) {
                    status = true;
                    break;
                }
            }
        }
        return status;
    }

    @SuppressLint({"NewApi"})
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Releasing the player here frees its decoder and network resources once the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {

            player.release();
        }
    }

    /**
     * Only pauses playback, keeping the loaded media and position. onResume then continues from
     * the same point.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {

            player.setPlayWhenReady(false);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        player.setPlayWhenReady(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
