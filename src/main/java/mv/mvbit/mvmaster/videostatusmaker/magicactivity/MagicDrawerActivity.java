/*
 * Acts as the app's main screen and hosts the home fragment in flContent. onCreate records the
 * screen size, starts a background check of the store page's version and saves the first launch
 * date. It also requests storage permission and writes the bundled watermark to a PNG file. The
 * home fragment is added at once when the permission is already held, or later from
 * onRequestPermissionsResult with request code 200. When the store version text differs from the
 * installed versionName, an update dialog scales in, and it scales out before being dismissed.
 * Leaving needs two back presses within 2 seconds.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import app.ads.support.AdManager;
import app.ads.support.MediaPaths;
import androidx.appcompat.app.AppCompatActivity;
import app.ads.support.ScheduleUtils;
import androidx.core.content.ContextCompat;
import app.ads.support.AppStorage;
import androidx.fragment.app.FragmentTransaction;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import androidx.core.app.ActivityCompat;
import app.ads.support.ActivityTransition;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;
import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicFragment.MagicHomeFragment;

import org.json.JSONObject;

public class MagicDrawerActivity extends AppCompatActivity {

    /**
     * Set to this at the start of onCreate. It is the context for the permission checks, the
     * version task and the click feedback, so it must be assigned before those run.
     */
    public Activity activity;
    public String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Stays true for 2 seconds after a first back press. A second press within that time exits.
     */
    public boolean backPressedOnce = false;
    /**
     * The dialog most recently made by showUpdateDialog. dismissWithAnimation closes it once its
     * scale-out ends.
     */
    public AlertDialog updateDialog;
    public MagicMyApplication application;

    /**
     * Reads the version published on the store page and offers an update when it differs.
     */
    public class VersionCheckTask extends AsyncTask {
        /**
         * Written on the background thread and read in onPostExecute on the main thread. It stays
         * null if the fetch fails or the element is not found.
         */
        public String storeVersion;
        public String currentVersion;
        public Context context;

        public VersionCheckTask(String currentVersion, Context context) {
            this.currentVersion = currentVersion;
            this.context = context;
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                Connection connection = Jsoup.connect(AppStorage.serverUrl() + "/store/apps/details?id=" + context.getPackageName() + "&hl=en");
                connection.timeout(30000);
                connection.userAgent(
                        "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                connection.referrer("http://www.google.com");

                Element version = connection.get().select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)").first();
                // A page without that element leaves storeVersion null.
                storeVersion = version == null ? null : version.text();

            } catch (IOException e) {
                e.printStackTrace();
            }

            return new JSONObject();
        }

        @Override
        public void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            try {
                // Any difference other than letter case shows the dialog, whichever version is
                // newer. For example, "1.2" against "1.3" shows it, while "1.2" against "1.2" does
                // not.
                if (storeVersion != null && !currentVersion.equalsIgnoreCase(storeVersion)) {
                    showUpdateDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales the view down to nothing from its centre over 500 ms. The dialog is dismissed only in
     * onAnimationEnd. fillAfter keeps the view at scale 0 until then, so it does not spring back
     * to full size before closing. Any running animation is cleared first, so the new one starts
     * cleanly.
     */
    public final void dismissWithAnimation(final View view) {
        if (view.getAnimation() != null) {
            view.clearAnimation();
        }
        // Scale 1 to 0 on both axes. With Animation.RELATIVE_TO_SELF, 0.5 means the view's centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);
        view.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (updateDialog != null) {
                    updateDialog.dismiss();
                }
            }
        });
    }

    /**
     * The dialog window gets a transparent background, so only the inflated layout shows.
     * The view then scales in from its centre over 500 ms and stays at full size.
     */
    public final void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.magic_dialog_update, null);
        builder.setView(dialogView);
        final TextView txtUpdate = dialogView.findViewById(R.id.txtUpdate);
        final TextView txtNoThanks = dialogView.findViewById(R.id.txtNoThanks);
        updateDialog = builder.create();
        updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updateDialog.show();
        txtNoThanks.setOnClickListener(view -> {
            AppStorage.playClickFeedback(activity, view);
            // The close begins 50 ms after the click feedback starts.
            new Handler().postDelayed(() -> {
                dismissWithAnimation(dialogView);

            }, 50);
        });
        txtUpdate.setOnClickListener(view -> {
            AppStorage.playClickFeedback(activity, view);
            new Handler().postDelayed(() -> {
                // The market: URI opens the store listing for this package, and the dialog then
                // scales out behind it.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
                dismissWithAnimation(dialogView);

            }, 50);
        });
        if (dialogView.getAnimation() != null) {
            dialogView.clearAnimation();
        }
        // Scale from 0 to 1 around the view's centre. fillAfter keeps it at full size once the
        // animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);
        dialogView.startAnimation(scaleAnimation);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.magic_activity_drawer);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // One try wraps every step. An exception in any step skips all the later ones, including
        // writing the watermark, and is only logged.
        try {
            activity = this;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The screen size in pixels is kept in static fields of ActivityTransition for other
            // code to read.
            ActivityTransition.screenWidth = displayMetrics.widthPixels;
            ActivityTransition.screenHeight = displayMetrics.heightPixels;
            checkLatestVersion();
            saveFirstLaunchDate();
            application = MagicMyApplication.instance;
            // When permission is already held the home fragment is added here, unless a saved
            // state has brought it back. Otherwise onRequestPermissionsResult adds it once the user
            // grants it.
            if (requestStoragePermissions() && getSupportFragmentManager().findFragmentById(R.id.flContent) == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.flContent, new MagicHomeFragment());
                transaction.commitAllowingStateLoss();
            }
            // store the bundled watermark as a file for later use
            Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
            File file = new File(AppStorage.baseDir + "/watermark.png");
            // The path is published before the write, so it is set even when writing fails.
            AppStorage.watermarkPath = file.getAbsolutePath();
            try {
                file.getParentFile().mkdirs();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect. Any write failure is
                // rethrown and caught by the outer catch.
                watermark.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] grantResults) {
        // An empty grantResults (a cancelled request) does nothing. application.reset runs for any
        // answer, while directories and the home fragment need PackageManager.PERMISSION_GRANTED.
        if (requestCode == 200) {
            try {
                if (grantResults.length > 0) {
                    application.reset();
                    // Only the first result is checked, because the permissions array holds a
                    // single entry.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // The app's directories are created only after the permission is granted.
                        MediaPaths.createDirectories();
                        try {
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.add(R.id.flContent, new MagicHomeFragment());
                            transaction.commitAllowingStateLoss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
            // On the second press within the window, finishAffinity closes the whole task, not
            // just this screen.
            finishAffinity();
            return;
        }
        backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // Clears the flag after 2000 ms. For example, a press at 0 s shows the toast, a press at
        // 1.5 s exits, and a press at 2.5 s would show the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Log.d("Tag", "onSaveInstanceState Called");
    }

    @Override
    public void onResume() {
        // Memory logging, storage refresh and ad reload run on every return to this screen, before
        // super.onResume.
        MagicMyApplication.logMemoryUsage();
        AppStorage.refresh();
        AdManager.reloadAds(this);
        super.onResume();
    }

    public void checkLatestVersion() {
        PackageInfo packageInfo;
        PackageManager packageManager = getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        // The installed versionName goes to the task to compare against. The String array given to
        // execute is never read by doInBackground.
        new VersionCheckTask(packageInfo.versionName, activity).execute(new String[0]);
    }

    /**
     * Returns true only when every entry in permissions is already granted. Otherwise it asks for
     * the missing ones with request code 200, which onRequestPermissionsResult matches, and
     * returns false. An exception also returns false, so onCreate does not add the fragment.
     */
    public final boolean requestStoragePermissions() {
        try {
            ArrayList<String> missingPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }
            if (!missingPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 200);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs its body only while the "firstnew" flag is true, which is also its value when unset. It
     * stores today's date through ScheduleUtils and then clears the flag, so later launches skip
     * it.
     */
    public void saveFirstLaunchDate() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (defaultSharedPreferences.getBoolean("firstnew", true)) {
            try {
                Calendar now = Calendar.getInstance();
                // An offset of 0 days leaves the current moment unchanged.
                now.add(Calendar.DATE, 0);

                // Formatting and then parsing drops whatever the date format does not hold, which
                // gives a value comparable with the saved date. The date is saved only when their
                // toString forms differ.
                if (!ScheduleUtils.getSavedDate(this).toString().equals(ScheduleUtils.dateFormat.parse(ScheduleUtils.dateFormat.format(now.getTime())).toString())) {
                    ScheduleUtils.saveDate(this, ScheduleUtils.dateFormat.parse(ScheduleUtils.dateFormat.format(now.getTime())));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The flag is cleared even after a ParseException, so this step is tried only on the
            // first launch.
            SharedPreferences.Editor edit = defaultSharedPreferences.edit();
            edit.putBoolean("firstnew", false);
            edit.apply();
        }
    }
}
