/*
 * Application class that holds app-wide state in one object, reachable through the static instance
 * field once onCreate has run. onCreate subscribes to Firebase messaging, starts the ad and
 * startup libraries and, if storage access is held, scans MediaStore for images. loadImages groups
 * those images by folder into bucketIds and bucketImages, which getImagesForBucket reads.
 * addSelectedItem and removeSelectedItem keep the selection list and each image's selectedCount in
 * step, and reset clears the lists and rescans.
 */
package mv.mvbit.mvmaster.videostatusmaker;

import app.ads.support.StartupServices;
import app.ads.support.StartupConfig;
import app.ads.support.NetworkSetup;
import app.ads.support.ImageData;
import app.ads.support.SongItem;
import app.ads.support.PermissionHelper;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.provider.MediaStore;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;

public class MagicMyApplication extends Application {

    public static String currentTitle = "";
    public static boolean debugMode = true;
    public static boolean adsEnabled = false;
    public String path;
    public String name;
    public String description;
    public String url;
    public String folder;
    public ArrayList selectedItems;
    public HashMap bucketImages;
    public ArrayList bucketIds;
    public Integer sortOrder;
    /**
     * Sets the defaults: a 540 by 960 screen, one span, no item limit and empty strings.
     * bucketIds, bucketImages and sortOrder stay null until loadImages or setSortOrder sets them.
     */
    public MagicMyApplication() {
        this.ready = false;
        this.pendingItems = new ArrayList();
        this.maxItems = Integer.MAX_VALUE;
        this.spanCount = 1;
        this.screenWidth = 540;
        this.screenHeight = 960;
        this.position = 0;
        this.offset = 0;
        this.title = "";
        this.path = "";
        this.name = "";
        this.description = "";
        this.url = "";
        this.folder = "";
        this.selectedItems = new ArrayList();
    }

    /**
     * Assigned in onCreate, so it is null until the Application object has been created.
     */
    public static MagicMyApplication instance;
    public boolean ready;
    public ArrayList pendingItems;

    public int maxItems;
    public int spanCount;
    public int screenWidth;
    public int screenHeight;
    public int position;
    public int offset;
    public String title;

    /**
     * Reports free memory in MiB as the heap limit minus the Java heap in use (total minus free)
     * minus the native heap allocated. For example, a 256 MiB limit, 64 MiB total, 16 MiB free and
     * 20 MiB native gives 256 - 48 - 20 = 188.
     */
    public static void logMemoryUsage() {
        Log.e("TAG", "free memory own method = " + (((double) Runtime.getRuntime().maxMemory() - ((double) Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) - Debug.getNativeHeapAllocatedSize()) / 1048576.0d);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the library setup below, so instance is non-null from this point on.
        instance = this;
        FirebaseAnalytics.getInstance(this);
        // Both listeners run when their tasks finish and only log the result; onCreate carries on
        // without waiting for them.
        FirebaseMessaging.getInstance().subscribeToTopic("MagicalVideoStatusNews").addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.w("FirebaseNotification", "Topic subscribe: MagicalVideoStatusNews");
            }
        });
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w("FBAudienceNetwork", "getInstanceId failed", task.getException());
                return;
            }
            Log.d("FirebaseNotification", task.getResult().getToken());
        });
        AudienceNetworkAds.initialize(this);
        NetworkSetup.initialize(getApplicationContext().getApplicationContext());
        StartupConfig.init();
        StartupServices.init();
        final PermissionHelper permissionHelper = new PermissionHelper(this);
        // Images are only loaded when storage access is already granted
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionHelper.context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
            this.loadImages();
        }
    }
    /**
     * Returns true for an active network that is connected or connecting, and false when there is
     * no active network at all.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    public ArrayList getSelectedItems() {
        return this.selectedItems;
    }

    /**
     * Only indexes below the list size are removed and larger ones are ignored, while a negative
     * index reaches ArrayList.remove and throws. The removed image's selectedCount drops by one,
     * matching the increment in addSelectedItem.
     */
    public void removeSelectedItem(int index) {
        if (index < selectedItems.size()) {
            ((ImageData) this.selectedItems.remove(index)).selectedCount -= 1;
        }
    }

    /**
     * The same image may be added more than once and selectedCount counts its entries, so adding
     * one image twice leaves two list entries and a count of 2.
     */
    public void addSelectedItem(ImageData image) {
        this.selectedItems.add(image);
        image.selectedCount += 1;
    }

    public void resetReady(SongItem song) {
        this.ready = false;
    }

    public void setAdsEnabled(Boolean enabled) {
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public HashMap getBucketImages() {
        return this.bucketImages;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getSortOrder() {
        return this.sortOrder;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public int getSpanCount() {
        return this.spanCount;
    }

    /**
     * Returns an empty list rather than null for a bucket with no images. bucketImages must
     * already have been built by loadImages.
     */
    public ArrayList getImagesForBucket(String bucketId) {
        ArrayList images = (ArrayList) getBucketImages().get(bucketId);
        if (images == null) {
            return new ArrayList();
        }
        return images;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public String getTitle() {
        return this.title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }


    public void setPath(String path) {
        this.path = path;
    }


    public void setOffset(int offset) {
        this.offset = offset;
    }


    public String getPath() {
        return this.path;
    }


    public void setName(String name) {
        this.name = name;
    }


    public int getPosition() {
        return this.position;
    }

    public int getOffset() {
        return this.offset;
    }


    public String getName() {
        return this.name;
    }


    public int getScreenWidth() {
        return this.screenWidth;
    }


    public int getScreenHeight() {
        return this.screenHeight;
    }

    public String getDescription() {
        return this.description;
    }


    public String getUrl() {
        return this.url;
    }


    public String getFolder() {
        return this.folder;
    }

    public void loadImages() {
        try {
            this.bucketIds = new ArrayList();
            this.bucketImages = new HashMap();
            // Rows come newest first by date taken, so each bucket's list is in newest-first order
            // and bucketIds is ordered by each bucket's most recent image.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", "bucket_display_name", "bucket_id", "datetaken"}, null, null, "datetaken DESC");
            if (cursor.moveToFirst()) {
                int bucketNameIndex = cursor.getColumnIndex("bucket_display_name");
                int bucketIdIndex = cursor.getColumnIndex("bucket_id");
                // The folder defaults to the bucket of the newest image.
                setFolder(cursor.getString(bucketIdIndex));
                do {
                    ImageData image = new ImageData();
                    image.imagePath = cursor.getString(cursor.getColumnIndex("_data"));
                    // Rows without a path are skipped. The check is case-sensitive, so only paths
                    // ending in lowercase ".gif" are skipped.
                    if (image.imagePath != null && !image.imagePath.endsWith(".gif")) {
                        String bucketName = cursor.getString(bucketNameIndex);
                        String bucketId = cursor.getString(bucketIdIndex);
                        // Example: rows A in bucket 1, B in bucket 2 and C in bucket 1 give
                        // bucketIds [1, 2] and bucketImages {1: [A, C], 2: [B]}.
                        if (!this.bucketIds.contains(bucketId)) {
                            this.bucketIds.add(bucketId);
                        }
                        ArrayList images = (ArrayList) this.bucketImages.get(bucketId);
                        if (images == null) {
                            images = new ArrayList();
                        }
                        image.folderName = bucketName;
                        images.add(image);
                        // The put matters only for a newly made list; for an existing one it
                        // stores the same object again.
                        this.bucketImages.put(bucketId, images);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the pending items and the selection, then rebuilds the buckets from a fresh scan. The
     * selection is cleared directly, so the selectedCount of its images is not decremented; the
     * rescan creates new ImageData objects. System.gc only requests a collection before the rescan
     * allocates again.
     */
    public void reset() {
        this.pendingItems.clear();
        this.bucketImages = null;
        getSelectedItems().clear();
        System.gc();
        loadImages();
    }
}
