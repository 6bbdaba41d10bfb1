/*
 * Loads the user's saved videos from MediaStore when the screen opens and shows them in two tabs,
 * using the lists built at that time. onCreate first sends a media-mounted broadcast for the
 * output directory, then sets fonts, the banner and both two-column grids. Two queries of the same
 * shape, newest first, turn rows into VideoItem objects and drop missing files and ".Crop" paths.
 * A non-empty list gets its adapter, while an empty one shows its no-data layout. onClick later
 * switches tabs with those stored lists and does not query again.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import app.ads.support.AdManager;
import app.ads.support.AppStorage;
import app.ads.support.LyricalAdapter;
import app.ads.support.MagicalAdapter;
import app.ads.support.MediaPaths;
import app.ads.support.SpacingDecoration;
import app.ads.support.VideoItem;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import mv.mvbit.mvmaster.videostatusmaker.R;

/**
 * Shows the user's saved videos from MediaStore in two two-column grids. The magical grid holds
 * videos under AppStorage.outputDirectory. The lyrical grid holds paths containing
 * MediaPaths.folderName.
 */
public class MagicMyCreationActivity extends Activity {
    public RecyclerView magicalRecycler, lyricalRecycler;
    public Activity activity;
    public ArrayList magicalItems = new ArrayList();
    public ArrayList lyricalItems = new ArrayList();
    public TextView categoryTitle, magicalTitle, lyricalTitle;
    public View magicalView, lyricalView;
    public LinearLayout noDataMagical, noDataLyrical;
    public MagicalAdapter magicalAdapter;
    public LyricalAdapter lyricalAdapter;

    @Override
    public void onCreate(Bundle bundle) {
        // The broadcast runs before super.onCreate. Any exception it throws is only printed, so
        // the screen still opens.
        try {
            // Ask the media scanner to pick up newly saved videos
            sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(AppStorage.outputDirectory)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(bundle);
        setContentView(R.layout.magic_activity_mycreation);
        // The fullscreen flag hides the status bar while this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.activity = this;

        LinearLayout bannerLayout = findViewById(R.id.llBanner);
        AdManager.loadNativeBanner(activity, bannerLayout);
        categoryTitle = findViewById(R.id.txtCatName);
        magicalTitle = findViewById(R.id.txtMagical);
        lyricalTitle = findViewById(R.id.txtLyrical);
        magicalView = findViewById(R.id.viewMagical);
        lyricalView = findViewById(R.id.viewLyrical);
        // All three font calls share one try block, so if the first throws, the other two titles
        // keep their default font.
        try {
            AppStorage.applyTitleFont(this, categoryTitle);
            AppStorage.applyBodyFont(this, magicalTitle);
            AppStorage.applyBodyFont(this, lyricalTitle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        noDataMagical = findViewById(R.id.llNoDataMagical);
        noDataLyrical = findViewById(R.id.llNoDataLyrical);
        magicalRecycler = findViewById(R.id.recyleViewMagical);
        lyricalRecycler = findViewById(R.id.recyleViewLyrical);
        magicalRecycler.setLayoutManager(new GridLayoutManager(this.activity, 2));
        magicalRecycler.setHasFixedSize(true);
        // getDimension returns a float and the cast truncates it. For example, 10.5px becomes 10px
        // of spacing.
        magicalRecycler.addItemDecoration(new SpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));
        lyricalRecycler.setLayoutManager(new GridLayoutManager(this.activity, 2));
        lyricalRecycler.setHasFixedSize(true);
        lyricalRecycler.addItemDecoration(new SpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));

        // Both the back arrow and the create-now button just close this screen, returning to
        // whatever started it.
        findViewById(R.id.imgBack).setOnClickListener((View v) -> finish());
        findViewById(R.id.txtCreateNowMagical).setOnClickListener(v -> finish());

        this.magicalItems = new ArrayList();
        // The selection wraps the output path in % wildcards, so it matches any path containing
        // it. For a directory /a/b, the clause is _data like '%/a/b%', which matches /a/b/v.mp4
        // and /a/b/sub/v.mp4, and also /a/bc/v.mp4. Sorting by datetaken DESC puts the newest
        // videos first.
        Cursor magicalCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", "bucket_display_name", "duration", "title", "datetaken", "_display_name"}, "_data like '%" + AppStorage.outputDirectory.getAbsolutePath() + "%'", null, "datetaken DESC");
        // moveToFirst is false for an empty result, which skips the loop. The cursor is still
        // closed afterwards.
        if (magicalCursor.moveToFirst()) {
            // Column indexes are looked up once, before the loop, and reused for every row.
            int durationIndex = magicalCursor.getColumnIndex("duration");
            int pathIndex = magicalCursor.getColumnIndex("_data");
            int titleIndex = magicalCursor.getColumnIndex("title");
            int dateIndex = magicalCursor.getColumnIndex("datetaken");
            // The loop reads the current row first and only then advances, stopping when
            // moveToNext reports no further row.
            while (true) {
                VideoItem videoItem = new VideoItem();
                videoItem.duration = magicalCursor.getLong(durationIndex);
                videoItem.path = magicalCursor.getString(pathIndex);
                videoItem.title = magicalCursor.getString(titleIndex);
                videoItem.dateTaken = magicalCursor.getLong(dateIndex);
                File file = new File(videoItem.path);
                // Keep only existing files that are not under a ".Crop" path
                if (file.exists() && !videoItem.path.contains(".Crop")) {
                    this.magicalItems.add(videoItem);
                }
                if (!magicalCursor.moveToNext()) {
                    break;
                }
            }
        }
        magicalCursor.close();
        // Visibility is set both ways here, so exactly one of the grid and its no-data layout is
        // shown.
        if (this.magicalItems.size() > 0) {
            noDataMagical.setVisibility(View.GONE);
            magicalRecycler.setVisibility(View.VISIBLE);
            magicalAdapter = new MagicalAdapter(this, this.magicalItems);
            magicalRecycler.setAdapter(magicalAdapter);
        } else {
            magicalRecycler.setVisibility(View.GONE);
            noDataMagical.setVisibility(View.VISIBLE);
        }

        this.lyricalItems = new ArrayList();
        // This query has the same shape but matches MediaPaths.folderName anywhere in the file
        // path, not only as a directory prefix.
        Cursor lyricalCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", "bucket_display_name", "duration", "title", "datetaken", "_display_name"}, "_data like '%" + MediaPaths.folderName + "%'", null, "datetaken DESC");
        if (lyricalCursor.moveToFirst()) {
            int durationIndex = lyricalCursor.getColumnIndex("duration");
            int pathIndex = lyricalCursor.getColumnIndex("_data");
            int titleIndex = lyricalCursor.getColumnIndex("title");
            int dateIndex = lyricalCursor.getColumnIndex("datetaken");
            while (true) {
                VideoItem videoItem = new VideoItem();
                videoItem.duration = lyricalCursor.getLong(durationIndex);
                videoItem.path = lyricalCursor.getString(pathIndex);
                videoItem.title = lyricalCursor.getString(titleIndex);
                videoItem.dateTaken = lyricalCursor.getLong(dateIndex);
                // This applies the same keep rule as the magical list: the file must exist and its
                // path must not contain ".Crop".
                if (new File(videoItem.path).exists() && !videoItem.path.contains(".Crop")) {
                    this.lyricalItems.add(videoItem);
                }
                if (!lyricalCursor.moveToNext()) {
                    break;
                }
            }
        }
        lyricalCursor.close();
        // This applies the same empty-or-not switch as the magical grid, for the lyrical list.
        if (this.lyricalItems.size() > 0) {
            noDataLyrical.setVisibility(View.GONE);
            lyricalRecycler.setVisibility(View.VISIBLE);
            lyricalAdapter = new LyricalAdapter(this, this.lyricalItems);
            lyricalRecycler.setAdapter(lyricalAdapter);
        } else {
            lyricalRecycler.setVisibility(View.GONE);
            noDataLyrical.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches tabs using the lists filled in onCreate, so videos saved while this screen stays
     * open do not appear until it is recreated.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtLyrical:
                // The tab underline views switch between INVISIBLE and VISIBLE rather than GONE,
                // so they keep their space and the tab row does not shift.
                magicalView.setVisibility(View.INVISIBLE);
                lyricalView.setVisibility(View.VISIBLE);
                magicalRecycler.setVisibility(View.GONE);
                noDataMagical.setVisibility(View.GONE);
                lyricalRecycler.setVisibility(View.VISIBLE);
                if (lyricalItems.size() > 0) {
                    noDataLyrical.setVisibility(View.GONE);
                    lyricalRecycler.setVisibility(View.VISIBLE);
                    // Each tap builds a new adapter over the same stored list instead of reusing
                    // the existing one.
                    lyricalAdapter = new LyricalAdapter(this, this.lyricalItems);
                    lyricalRecycler.setAdapter(lyricalAdapter);
                } else {
                    lyricalRecycler.setVisibility(View.GONE);
                    noDataLyrical.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.txtMagical:
                magicalView.setVisibility(View.VISIBLE);
                lyricalView.setVisibility(View.INVISIBLE);
                magicalRecycler.setVisibility(View.VISIBLE);
                lyricalRecycler.setVisibility(View.GONE);
                noDataLyrical.setVisibility(View.GONE);
                if (magicalItems.size() > 0) {
                    noDataMagical.setVisibility(View.GONE);
                    magicalRecycler.setVisibility(View.VISIBLE);
                    // This mirrors the lyrical case: the adapter is rebuilt from magicalItems, or
                    // the no-data layout is shown when that list is empty.
                    magicalAdapter = new MagicalAdapter(this, this.magicalItems);
                    magicalRecycler.setAdapter(magicalAdapter);
                } else {
                    magicalRecycler.setVisibility(View.GONE);
                    noDataMagical.setVisibility(View.VISIBLE);
                }
                break;
            // Views with any other id are ignored.
            default:
                break;
        }
    }
}
