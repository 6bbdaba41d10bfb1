/*
 * Home screen fragment that prepares the app's storage folders, loads a category list from a URL
 * supplied by native code and launches the main creation screens. onCreateView wires the buttons
 * to onClick, creates the working folders and publishes their paths through MediaPaths. It then
 * fetches categories, or shows a retry dialog when offline. loadCategories and showNetworkDialog
 * call each other: a failed request opens the dialog, and its Retry button starts a new request
 * once the network is back. onResume reloads the saved language value and sets up the interstitial
 * ad each time the fragment returns.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicFragment;

import app.ads.support.AdManager;
import app.ads.support.AppStorage;
import androidx.fragment.app.Fragment;
import app.ads.support.JsonRequestListener;
import app.ads.support.MediaPaths;
import app.ads.support.NetworkError;
import app.ads.support.NetworkRequest;
import app.ads.support.Priority;
import app.ads.support.SpacingDecoration;
import app.ads.support.CategoryResponse;
import app.ads.support.CategoryAdapter;
import app.ads.support.Category;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.taltaza.magicActivity.MagicSelectSongsActivity;

import java.io.File;
import java.util.List;

import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;
import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicMainActivity2;
import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicMyCreationActivity;
import mv.mvbit.mvmaster.videostatusmaker.magicactivity.superGiftActivity;

import org.json.JSONObject;

public class MagicHomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the most recent host activity, set in onCreateView; because it is static, every
     * instance of this fragment shares it.
     */
    public static Activity hostActivity;
    public static String lastLoadedUrl;
    public static String mainUrl;
    public static String lastKey;
    /**
     * Starts at 0 from the static initializer and is replaced in each onResume by the saved value,
     * which defaults to 2.
     */
    public static int language;
    public static String lastCategory;
    public static boolean isVisible;

    static {
        // The native library has to be loaded before GetMainUrlLyrical can run, so it comes first;
        // if it cannot be loaded, the class fails to initialise.
        System.loadLibrary("native-lib");
        mainUrl = MagicHomeFragment.GetMainUrlLyrical();
        language = 0;
        lastCategory = "";
        isVisible = true;
    }


    public Activity context;
    public MagicMyApplication app;
    public ImageView creationButton;
    public ImageView magicalButton;
    public ImageView lyricalButton;
    public RelativeLayout progressLayout;
    public RecyclerView bottomList;
    public CategoryAdapter adapter;
    // Implemented in native-lib
    public native static String GetMainUrlLyrical();

    public native static String GetCategoryUrl();
    public View dialogView;
    public AlertDialog networkDialog;

    /**
     * Fetches the categories from the GetCategoryUrl address as a low-priority request tagged
     * "test". On success Gson maps the JSON onto CategoryResponse, a new adapter replaces any
     * earlier one and the spinner hides. A parsing failure is only printed and leaves the spinner
     * showing. A network error opens the retry dialog.
     */
    public void loadCategories() {

        String categoryUrl = GetCategoryUrl();

        try {
            // If building or sending the request throws, the exception is printed and neither the
            // list nor the dialog appears.
            NetworkRequest.NetworkRequestBuilder builder = new NetworkRequest.NetworkRequestBuilder<>(categoryUrl);
            builder.setTag("test");
            builder.setPriority(Priority.LOW);
            new NetworkRequest<>(builder)
                    .getAsJSONObject(new JsonRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                CategoryResponse categoryResponse = new Gson().fromJson(response.toString(), CategoryResponse.class);
                                List<Category> categories = categoryResponse.getCategories();
                                adapter = new CategoryAdapter(getActivity(), categories);
                                bottomList.setAdapter(adapter);
                                progressLayout.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(NetworkError error) {
                            Log.e("AndroidNetworking", error.getErrorDetail());

                            showNetworkDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View view) {
        // Click feedback plays for every view before the id is checked.
        AppStorage.playClickFeedback(context, view);
        int id = view.getId();

        // The lyrical and magical buttons both need a connection and show a toast without one; the
        // creation button opens its screen even when offline.
        if (id != R.id.cvLyrical) {
            if (id == R.id.cvMagical) {
                if (AdManager.isNetworkAvailable(context)) {
                    app.setAdsEnabled(false);

                    // resetReady sets the shared ready flag back to false before the main screen
                    // opens.
                    MagicMyApplication.instance.resetReady(null);
                    startActivity(new Intent(context, MagicMainActivity2.class));
                } else {
                    Toast.makeText(context, "Please Connect to internet", Toast.LENGTH_SHORT).show();

                }
            } else if (id == R.id.imgCreation) {
                startActivity(new Intent(context, MagicMyCreationActivity.class));
            }
        } else if (AdManager.isNetworkAvailable(context)) {
            startActivity(new Intent(context, MagicSelectSongsActivity.class));
            // Only the lyrical screen gets the slide animation, applied right after it is started.
            context.overridePendingTransition(R.anim.anim_right, R.anim.anim_left);
        } else {
            Toast.makeText(context, "Please Connect to internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.magic_fragment_home, container, false);
        // context and hostActivity are set first because the banner, layout manager and folder
        // setup below all use context.
        context = getActivity();
        hostActivity = getActivity();

        LinearLayout mainBannerLayout = rootView.findViewById(R.id.llBanner);
        AdManager.loadNativeBanner(context, mainBannerLayout);


        creationButton = rootView.findViewById(R.id.imgCreation);
        magicalButton = rootView.findViewById(R.id.cvMagical);
        progressLayout = rootView.findViewById(R.id.progress);

        lyricalButton = rootView.findViewById(R.id.cvLyrical);

        bottomList = rootView.findViewById(R.id.rvBottom);
        // Vertical list with a fixed size and item_margin spacing between category items.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        bottomList.setLayoutManager(layoutManager);
        bottomList.setHasFixedSize(true);
        int spacing = (int) getResources().getDimension(R.dimen.item_margin);
        bottomList.addItemDecoration(new SpacingDecoration(spacing));
        // Depends on MagicMyApplication.onCreate having set instance, which Android runs before
        // any activity starts.
        app = MagicMyApplication.instance;
        magicalButton.setOnClickListener(this);
        lyricalButton.setOnClickListener(this);
        creationButton.setOnClickListener(this);
        MediaPaths.prepare();
        // Working folders sit in a hidden directory on external storage, while output videos go to
        // a visible MagicalVideoStatus folder at the storage root.
        String storageDir = Environment.getExternalStorageDirectory() + "/.mv.mvbit.mvmaster.videostatusmaker/";
        File storageFile = new File(storageDir);
        File tempImgFolder = new File(storageDir, "tempImages");
        File selectedImgFolder = new File(storageDir, "images");
        File originalImgFolder = new File(storageDir, "orignalimages");
        File lyricsVideo = new File(storageDir, "lyricsvideo");
        File outputVideoStatusFile = new File(Environment.getExternalStorageDirectory(), "MagicalVideoStatus");
        File ffmpegFolder = new File(storageDir, "ffmpeg");
        // mkdirs also creates any missing parent directories; its boolean result is not used.
        if (!storageFile.exists()) {
            storageFile.mkdirs();
            storageFile.mkdir();
        }

        if (!tempImgFolder.exists()) {
            tempImgFolder.mkdirs();
            tempImgFolder.mkdir();
        }
        if (!selectedImgFolder.exists()) {
            selectedImgFolder.mkdirs();
            selectedImgFolder.mkdir();
        }
        if (!originalImgFolder.exists()) {
            originalImgFolder.mkdirs();
            originalImgFolder.mkdir();
        }
        if (!lyricsVideo.exists()) {
            lyricsVideo.mkdirs();
            lyricsVideo.mkdir();
        }
        if (!outputVideoStatusFile.exists()) {
            outputVideoStatusFile.mkdirs();
            outputVideoStatusFile.mkdir();
        }
        if (!ffmpegFolder.exists()) {
            ffmpegFolder.mkdirs();
            ffmpegFolder.mkdir();
        }

        // Four of the folders are published through MediaPaths, and onPathsSet is called only
        // after all four are assigned.
        MediaPaths.tempImagesPath = tempImgFolder.getAbsolutePath();
        MediaPaths.imagesPath = selectedImgFolder.getAbsolutePath();

        MediaPaths.lyricsVideoPath = lyricsVideo.getAbsolutePath();
        MediaPaths.outputPath = outputVideoStatusFile.getAbsolutePath();

        MediaPaths.onPathsSet();
         // When offline, the retry dialog is shown instead of the spinner. Retry loads categories
         // once a connection exists.
         if(!MagicMyApplication.isNetworkAvailable(context)){
             showNetworkDialog();
         }else{
             progressLayout.setVisibility(View.VISIBLE);
             loadCategories();
         }

        // The overflow button opens a popup menu; each handled item starts one activity, and the
        // listener returns true for every item.
        rootView.findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), view);

                popupMenu.getMenuInflater().inflate(R.menu.poupup_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.more_app:
                                startActivity(new Intent(getActivity(), superGiftActivity.class));
                                break;
                            case R.id.privacy:
                                // A failure to open the privacy page, such as no app able to view
                                // it, is swallowed and the menu simply closes.
                                try {

                                    String privacyUrl = getResources().getString(R.string.privacy);
                                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(privacyUrl)));
                                    break;
                                } catch (Exception ignored) {
                                    break;
                                } catch (UnsatisfiedLinkError expected) {
                                    expected.getMessage();
                                    break;
                                }
                            case R.id.rate:
                                // Tries the store app first through a market link; if no activity
                                // handles it, the same package id opens on the store's web page
                                // instead.
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getActivity().getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                try {
                                    startActivity(intent);
                                    break;
                                } catch (ActivityNotFoundException ignored) {
                                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id="
                                            + getActivity().getPackageName())));
                                    break;
                                }
                            case R.id.share:
                                Intent shareIntent = new Intent("android.intent.action.SEND");
                                shareIntent.setType("text/plain");
                                // The share text is this install line followed by the store page
                                // for this package, with an English language parameter.
                                String shareText = "Install this MV Bit Master Bit.\n";

                                shareText = shareText + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + "&hl=en";
                                shareIntent.putExtra("android.intent.extra.SUBJECT", "Subject Here");
                                shareIntent.putExtra("android.intent.extra.TEXT", shareText);
                                startActivity(Intent.createChooser(shareIntent, "Share via"));
                                break;

                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reads an int from the "LanguageL" preferences under the key held in
        // R.string.setlanguage, using 2 when nothing is saved.
        SharedPreferences sharedPreferences = context.getSharedPreferences("LanguageL", Context.MODE_PRIVATE);
        language = sharedPreferences.getInt(context.getString(R.string.setlanguage), 2);

        // Runs on every resume, so the interstitial is set up again each time the fragment
        // returns.
        AdManager.initAdmobInterstitial(getActivity());

    }
    /**
     * Builds a new dialog on each call and stores it in networkDialog. It is not cancelable, so
     * back presses and outside taps do nothing, and in this code only Retry closes it.
     */
    public void showNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialogView = getLayoutInflater().inflate(R.layout.magic_dialog_network, null);
        builder.setView(dialogView);
        TextView txtVideoName = dialogView.findViewById(R.id.txtVideoName);
        TextView txtWait = dialogView.findViewById(R.id.txtWait);
        TextView txtRetry = dialogView.findViewById(R.id.txtRetry);
        // A font failure is printed, and the dialog still shows with the default fonts.
        try {
            AppStorage.applyTitleFont(context, txtVideoName);
            AppStorage.applyBodyFont(context, txtWait);
            AppStorage.applyBodyFont(context, txtRetry);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Retry does nothing while offline; once online it dismisses the dialog and loads
        // categories. The listener reads networkDialog at tap time, which is why the field is
        // assigned before show. On the offline start path the spinner was never made visible, so
        // the list appears without it.
        txtRetry.setOnClickListener(v -> {

            AppStorage.playClickFeedback(context, v);
            if (MagicMyApplication.isNetworkAvailable(context)) {
                networkDialog.dismiss();
                loadCategories();
            }
        });
        networkDialog = builder.create();
        // Removes the default dialog background so only the inflated layout is drawn.
        networkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        networkDialog.setCancelable(false);
        networkDialog.setCanceledOnTouchOutside(false);
        networkDialog.show();
    }
}
