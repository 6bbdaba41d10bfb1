/*
 * Runs a render in three steps. onStartCommand reads the output and audio paths from the intent
 * and posts the progress notification. One second later a runnable builds the FFmpeg command, and
 * runFfmpegEncode starts it on the AsyncTask thread pool. The result is not acted on at once: it
 * is wrapped in a Callable that waits on MagicSaveActivity.pendingCallbacks and, when run, opens
 * the share screen or deletes the output and stops the service. The static notificationManager
 * used by the teardown methods is set in showProgressNotification, so that method has to run
 * first.
 */
package com.taltaza.magicService;

import app.ads.support.ActivityTransition;
import androidx.core.content.ContextCompat;
import app.ads.support.EncodeCallback;
import app.ads.support.FfmpegEncodeTask;
import app.ads.support.MediaPaths;
import app.ads.support.TaskIdCounter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.arthenica.mobileffmpeg.Config;
import com.taltaza.magicActivity.MagicSaveActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.Callable;

import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicActivityShare;

/**
 * Turns the numbered frames in MediaPaths.lyricsVideoPath plus an audio track into one video with FFmpeg.
 * Progress shows as a notification and is reported back through static fields of
 * MagicSaveActivity.
 */
public class  MagicBackgroundService extends Service {


    /**
     * Intent that started the service; on success it is passed to stopService.
     */
    public Intent serviceIntent;
    /**
     * Static, so it is shared across instances; assigned only in showProgressNotification and used
     * by onDestroy and onTaskRemoved to cancel notification 500.
     */
    public static NotificationManager notificationManager;

    /**
     * True from API 26 on: progress is then shown with startForeground under ID 501 instead of
     * notify under ID 500.
     */
    public Boolean useForeground = false;
    public Context context;
    /**
     * Set to false by both outcomes of the encode callback.
     */
    public static boolean isRendering = false;

    public NotificationCompat.Builder notificationBuilder;
    public File outputFile;
    public String audioPath;

    public MagicBackgroundService() {
        // Kept as the context for the notification's PendingIntent.
        context = this;
    }

    /**
     * Must run before showProgressNotification, which reads useForeground to choose between
     * startForeground and notify.
     */
    public void updateOreoFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.useForeground = true;
        } else {
            this.useForeground =   false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void onDestroy() {
        super.onDestroy();

        Log.d("service", "onDestroy");
        // stopForeground(true) removes notification 501 and cancel(500) removes the plain one, so
        // neither display mode leaves a notification behind.
        stopForeground(true);
        notificationManager.cancel(500);
        stopService(new Intent(this, MagicBackgroundService.class));
    }

    public int onStartCommand(Intent intent, int flags, int startId) {

                try {
                    serviceIntent = intent;
                    updateOreoFlag();
                    MagicSaveActivity.isBackgroundRunning = true;
                    // Without extras outputFile and audioPath stay null; the delayed step then
                    // throws, and its catch clears isBackgroundRunning and stops the service.
                    if (intent != null && intent.getExtras() != null) {

                        // String.valueOf turns a missing extra into the text "null", giving a file
                        // named "null" rather than an exception.
                        this.outputFile = new File(String.valueOf(intent.getExtras().get("OutputPath")));

                        this.audioPath = String.valueOf(intent.getExtras().get("audiopath"));

                        Boolean saveAlways = (Boolean) intent.getExtras().get("setSave");

                        // Removes any earlier file at the path so the encode writes fresh output.
                        if (this.outputFile.exists()) this.outputFile.delete();
                    } else {
                        Toast.makeText(getApplicationContext(), "Cant Get Data", Toast.LENGTH_SHORT).show();
                    }
                    // At 0 percent with the step 2 label; this first call also creates the
                    // builder, the channel and notificationManager.
                    showProgressNotification(0, false);

                    // onStartCommand runs on the main thread, so this Handler posts to the main
                    // looper: listing the frames and building the command happen there 1000 ms
                    // later, while the encode itself goes to a background pool.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // %d is left for FFmpeg's image-sequence input, which substitutes
                                // each frame number in turn.
                                File filePath = new File(MediaPaths.lyricsVideoPath, "Image-%d.jpg");

                                String pathSource = filePath.getAbsolutePath();
                                String pathAudio = audioPath;

                                File pathOutput = outputFile;
                                File framesFolder = new File(MediaPaths.lyricsVideoPath);
                                // listFiles returns null when lyricsVideoPath is missing or not a
                                // directory; the resulting exception is caught below, no encode
                                // starts and the service stops.
                                File [] files = framesFolder.listFiles();
                                String frameRate = "0";
                                float frRate;
                                // Frame rate chosen so that all frames together last 30 seconds
                                frRate = (float) (files.length / 30.0);
                                // Keeps at most two decimals: 45 frames give 1.5 and "1.5", 100
                                // frames give 3.333… and "3.33", and no frames give "0". The
                                // decimal point is always a dot, which ffmpeg needs.
                                DecimalFormat twoDecimals = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                                frameRate = twoDecimals.format(frRate);
                                Log.d("framerate ===>>>", files.length + "   Framerate " + frRate + " get Value ==>>>" + frameRate + "");
                                String[] cmd = ActivityTransition.buildCommand(frameRate, pathSource, pathAudio, pathOutput.getAbsolutePath());

                                // The output path is passed again so the completion callback can
                                // scan the file on success or delete it on failure.
                                runFfmpegEncode(cmd, outputFile.getAbsolutePath());
                            }catch(Exception e){
                                e.printStackTrace();
                                MagicSaveActivity.isBackgroundRunning = false;
                                MagicBackgroundService.this.stopSelf();
                            }
                        }

                    },1000);


                    System.gc();
                }catch (Exception e){
                    e.printStackTrace();
                }
        // The base implementation returns START_STICKY, so a killed service may be restarted with
        // a null intent, which takes the toast branch above.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Starts the encode without waiting for it: it resets the statistics, builds the completion
     * callback and hands the command and callback to an FfmpegEncodeTask on the thread pool. Any
     * exception while starting is only logged, so the service keeps running.
     */
    public void runFfmpegEncode(String[] cmd, final String outputFile) {
        // The builder exists once showProgressNotification has run; the text is changed here but
        // the notification is not reposted.
        if (this.notificationBuilder != null) {
            this.notificationBuilder.setContentText("Video Rendering (2/2)");
        }

        try {

            // Cleared before starting so statistics from a previous render do not carry over into
            // this one.
            MagicSaveActivity.renderStats = null;
            Config.resetStatistics();
            EncodeCallback encodeCallback = new EncodeCallback() {
                @Override
                public void onComplete(final long executionId, final int returnCode) {
                    // Writes the FFmpeg log of the finished command at INFO level.
                    Config.printLastCommandOutput(Log.INFO);
                    MagicSaveActivity.queueNoopTask();
                    // The result is handled by MagicSaveActivity when it runs its queued callbacks
                    Callable<Object> callback = new Callable<Object>() {
                        public Object call() {
                            // The render has ended, so the next save screen captures again.
                            MagicSaveActivity.isBackgroundRunning = false;
                            // FFmpeg returns 0 on success; any other code takes the failure
                            // branch.
                            if (returnCode == 0) {
                                Log.d("BackGround FFMPEG ", "onFinish");

                                MagicSaveActivity.secondProgressBar.setProgress(10000);
                                try {
                                    // Adds the finished video to the media index so gallery apps
                                    // list it.
                                    MediaScannerConnection.scanFile(MagicBackgroundService.this.getApplicationContext(), new String[]{outputFile}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);
                                        }
                                    });
                                    System.gc();
                                    isRendering = false;

                                    try {
                                        Intent intent = new Intent(MagicBackgroundService.this.getApplicationContext(),MagicActivityShare.class);
                                        // NEW_TASK is needed to start an activity from a service
                                        // context; the two CLEAR flags leave the share screen as
                                        // the only activity in its task.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        // The extra carries the output path as a String.
                                        intent.putExtra(Intent.EXTRA_TEXT, outputFile);
                                        intent.putExtra("backFromGallery", false);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (MagicBackgroundService.this.notificationBuilder != null) {
                                        notificationManager.cancel(500);
                                    }
                                    if (MagicBackgroundService.this.serviceIntent != null) {
                                        MagicBackgroundService.this.stopService(MagicBackgroundService.this.serviceIntent);
                                    }
                                    // Removes notification 501 when the service ran in foreground
                                    // mode.
                                    MagicBackgroundService.this.stopForeground(true);
                                    MagicBackgroundService.this.stopSelf();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // On failure the partial output is removed and the service
                                // stops, which takes its notification away.
                                Log.e("BackGround FFMPEG -->>>", "onFailure " + " ==>>" + "");
                                File f = new File(outputFile);
                                if (f.exists()) {
                                    f.delete();
                                }
                                Log.d("BackGround", String.format("Encode failed with rc=%d.", returnCode));
                                isRendering = false;
                                MagicBackgroundService.this.stopForeground(true);
                                MagicBackgroundService.this.stopSelf();
                            }
                            return null;
                        }
                    };
                    // onComplete does no result handling itself; until the queue is drained,
                    // isBackgroundRunning stays true and the service keeps running.
                    MagicSaveActivity.pendingCallbacks.add(callback);
                }
            };
            // The shared counter gives each encode its own execution id.
            long executionId = TaskIdCounter.counter.incrementAndGet();
            FfmpegEncodeTask encodeTask = new FfmpegEncodeTask(executionId, cmd, encodeCallback);
            // THREAD_POOL_EXECUTOR lets the encode run alongside other AsyncTasks instead of
            // waiting behind them on the default serial executor.
            encodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (Exception e) {
            Log.e("BackGround", e.getMessage());
        }
    }
    /**
     * The first call builds the notification, creates the channel on API 26+ and assigns
     * notificationManager. Later calls only change the text and progress of the same builder and
     * post it again. percentage runs from 0 to 100, and photoProcessing chooses the step 1 or step
     * 2 label.
     */
    public void showProgressNotification(int percentage, Boolean photoProcessing) {

        try {
            // Failures in the screen's progress text are swallowed so the notification is still
            // updated.
            MagicSaveActivity.updateProgressText(photoProcessing.booleanValue(), percentage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The app name is also the channel ID, so the builder and the channel have to use this
        // same string.
        String channelID = getString(R.string.app_name);

        try {
            if (this.notificationBuilder != null) {
                if (photoProcessing.booleanValue()) {
                    this.notificationBuilder.setContentText("Photo Effects Applying (1/2) ");
                } else {
                    this.notificationBuilder.setContentText("Video Rendering (2/2)");
                }
                this.notificationBuilder.setProgress(100, percentage, false);

                MagicSaveActivity.isBackgroundRunning = true;
                if (this.useForeground) {
                    // Calling startForeground again with the same ID 501 refreshes the
                    // notification already shown.
                    startForeground(501, this.notificationBuilder.build());
                } else {
                    notificationManager.notify(500, this.notificationBuilder.build());
                }
            } else {
                try {
                    Intent notificationIntent = new Intent(getApplicationContext(), MagicSaveActivity.class);
                    notificationIntent.putExtra("mBackBoolean", false);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, notificationIntent, 0);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelID);

                        builder.setSmallIcon(R.drawable.ic_notification);
                        builder.setAutoCancel(false);

                        builder.setProgress(100, percentage, false);
                        builder.setContentIntent(pendingIntent);
                        // The accent color is set only in the API 26+ branch.
                        builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.notification_color));
                        builder.setOngoing(true);
                        builder.setPriority(NotificationCompat.PRIORITY_MAX);
                        this.notificationBuilder = builder;
                    } else {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelID);
                        builder.setSmallIcon(R.mipmap.ic_launcher);
                        builder.setAutoCancel(false);
                        builder.setProgress(100, percentage, false);
                        builder.setContentIntent(pendingIntent);
                        builder.setOngoing(true);
                        builder.setPriority(NotificationCompat.PRIORITY_MAX);

                        this.notificationBuilder = builder;
                    }
                    if (photoProcessing.booleanValue()) {
                        this.notificationBuilder.setContentText("Photo Effects Applying (1/2) ");
                    } else {
                        this.notificationBuilder.setContentText("Video Rendering (2/2)");
                    }

                    // Stored in the static field so onDestroy and onTaskRemoved can cancel
                    // notification 500 later.
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // IMPORTANCE_LOW keeps the repeated progress updates silent.
                        notificationManager.createNotificationChannel(new NotificationChannel(channelID, "name", NotificationManager.IMPORTANCE_LOW));
                    }
                    if (this.useForeground) {
                        startForeground(501, this.notificationBuilder.build());
                        // Returning here keeps the same notification from also being posted as ID
                        // 500.
                        return;
                    }
                    try {
                        notificationManager.notify(500, this.notificationBuilder.build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the app's task is removed from the recents screen. It clears notifications 501
     * and 500, stops the service and then cancels every other notification the app has posted.
     */
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
        Log.d("BackGround", "onTaskRemoved");
        stopForeground(true);
        notificationManager.cancel(500);
        stopService(new Intent(this, MagicBackgroundService.class));
        notificationManager.cancelAll();
    }

}
