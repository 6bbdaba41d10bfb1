/*
 * Photo-picking screen. On creation it deletes leftover files in the .Crop folder under the base
 * directory, empties the shared selection held by the application object, and wires three lists to
 * their adapters, whose listeners are each built with this activity. The Done button finishes only
 * when the selected count equals the span count stored on the application, and then sets the
 * static selectionDone flag, which stays readable after this activity is gone. Sliding-panel state
 * changes show or hide the select-image header and set the chosen-images adapter's expanded flag.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import app.ads.support.AdManager;
import app.ads.support.AppStorage;
import app.common.shared.support.ClearClickListener;
import app.common.shared.support.FolderLeftAdapter;
import app.common.shared.support.FolderLeftListener;
import app.common.shared.support.FolderRightAdapter;
import app.common.shared.support.FolderRightListener;
import app.common.shared.support.SelectedImagesAdapter;
import app.common.shared.support.SelectedImagesListener;
import app.ads.support.SpacingDecoration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;

import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;
import mv.mvbit.mvmaster.videostatusmaker.R;

public class MagicSelectPhotosActivity extends Activity implements SlidingUpPanelLayout.PanelSlideListener {

    public MagicMyApplication app;
    public Button clearButton;
    /**
     * Static, and set again on every creation from whether the launching intent carries the
     * extra_from_preview key.
     */
    public static boolean fromPreview = false;
    public FolderLeftAdapter folderLeftAdapter;
    public FolderRightAdapter folderRightAdapter;
    public RecyclerView folderLeftList;
    public RecyclerView folderRightList;
    public RecyclerView chooseList;
    public SelectedImagesAdapter selectedAdapter;
    public TextView catNameText;
    public TextView totalText;
    public ImageView doneImage;
    /**
     * Reset to false in onCreate and set true only when Done succeeds.
     */
    public static boolean selectionDone = false;
    /**
     * Lets onResume refresh the total only when coming back from a pause, not on the first resume.
     */
    public boolean paused = false;
    public View selectImageLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content view is set, so these two steps
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_activity_select_photo);
        app = MagicMyApplication.instance;
        fromPreview = getIntent().hasExtra("extra_from_preview");

        AdManager.loadNativeBanner(this, findViewById(R.id.llBanner));
        // Cleared so a value left by an earlier visit cannot be taken as a finished selection.
        selectionDone = false;

        // Only the files are deleted; the .Crop folder itself stays.
        File directory = new File(AppStorage.baseDir, ".Crop");
        if (directory.isDirectory()) {
            for (File file : directory.listFiles()) {
                file.delete();
                AppStorage.removeFromGallery(this, file.getAbsolutePath());
                // The deleted path is rescanned so the media scanner can update its record for it;
                // the callback only logs.
                MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, (path, uri) -> Log.e("onScanCompleted", "onScanCompleted"));
            }
        }
        app.getSelectedItems().clear();

        catNameText = findViewById(R.id.txtCatName);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());

        // Font failures are logged and ignored, leaving the default typeface; the same pattern is
        // used for the other fonts below.
        try {
            AppStorage.applyTitleFont(this, catNameText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        doneImage = findViewById(R.id.imgDone);
        AppStorage.applyTouchEffect(this, doneImage);
        doneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done needs an exact match: with a span count of 3, two or four selected images
                // both show the toast and keep the screen open.
                if (app.getSpanCount() == app.getSelectedItems().size()) {
                    selectionDone = true;
                    finish();
                } else {
                    Toast toast = Toast.makeText(MagicSelectPhotosActivity.this, "Please Select " + app.getSpanCount() + " Images", Toast.LENGTH_SHORT);
                    // Shown centred, 200 px above the bottom edge.
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 200);
                    toast.show();
                }
            }
        });
        totalText = findViewById(R.id.txtTotal);
        folderLeftList = findViewById(R.id.recycleFolderLeft);
        folderRightList = findViewById(R.id.recycleFolderRight);
        chooseList = findViewById(R.id.recycleChoose);
        try {
            AppStorage.applyBodyFont(this, totalText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        selectImageLayout = findViewById(R.id.linSelectImage);
        clearButton = findViewById(R.id.btnClear);

        try {
            // The font is read from the app's assets; a missing file ends in the catch and the
            // button keeps its default font.
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/fontsub.ttf");
            clearButton.setTypeface(font, Typeface.BOLD);
        } catch (Exception e) {
            e.printStackTrace();
        }

        folderLeftAdapter = new FolderLeftAdapter(this);
        folderRightAdapter = new FolderRightAdapter(this);
        selectedAdapter = new SelectedImagesAdapter(this);

        folderLeftList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        folderLeftList.addItemDecoration(new SpacingDecoration((int) getResources().getDimension(R.dimen.ucrop_default_crop_grid_stoke_width)));

        folderLeftList.setAdapter(folderLeftAdapter);
        // The right-hand list is a four-column grid, while the left list and the chosen list
        // scroll horizontally.
        folderRightList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        folderRightList.addItemDecoration(new SpacingDecoration((int) getResources().getDimension(R.dimen.ucrop_default_crop_grid_stoke_width)));

        folderRightList.setAdapter(folderRightAdapter);
        chooseList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        chooseList.addItemDecoration(new SpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));

        chooseList.setAdapter(selectedAdapter);
        // Both the getter's list and the selectedItems field are emptied, and the field is then
        // pointed at a new list before the chosen-images adapter reloads, so the total shown
        // starts from the emptied selection.
        app.getSelectedItems().clear();
        app.selectedItems.clear();
        app.selectedItems = new ArrayList<>();
        selectedAdapter.selection.reload();
        totalText.setText(String.valueOf(app.getSelectedItems().size()));
        clearButton.setOnClickListener(new ClearClickListener(this));

        // Listeners are attached last, after every adapter is on its list and the selection has
        // been reset.
        folderLeftAdapter.listener = new FolderLeftListener(this);
        folderRightAdapter.listener = new FolderRightListener(this);
        selectedAdapter.listener = new SelectedImagesListener(this);
    }

    /**
     * Walks indexes from last down to 0, calling removeSelectedItem for each; going downward means
     * entries shifting after a removal never move into an index still to be visited. The counter
     * is then set straight to "0".
     */
    public void clearSelection() {
        for (int i = app.getSelectedItems().size() - 1; i >= 0; i--) {
            app.removeSelectedItem(i);
        }
        totalText.setText("0");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the right-hand adapter; no request code is checked here.
        this.folderRightAdapter.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onPanelSlide(View panel, float slideOffset) {
    }

    /** A panel's new state reaches the callbacks below. */
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        // Any state other than COLLAPSED, EXPANDED or ANCHORED does nothing here.
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            onPanelCollapsed(panel);
        } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            onPanelExpanded(panel);
        } else if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
            onPanelAnchored(panel);
        }
    }

    public void onPanelAnchored(View panel) {
    }

    /**
     * With the panel collapsed the select-image header shows again and the adapter is told it is
     * no longer expanded; the null check covers a layout without that view.
     */
    public void onPanelCollapsed(View panel) {
        if (selectImageLayout != null) {
            selectImageLayout.setVisibility(View.VISIBLE);
        }
        selectedAdapter.expanded = false;
    }

    public void onPanelShown(View panel) {
    }

    /**
     * Mirror of onPanelCollapsed: the header is hidden while the panel is fully expanded.
     */
    public void onPanelExpanded(View panel) {
        if (selectImageLayout != null) {
            selectImageLayout.setVisibility(View.GONE);
        }
        selectedAdapter.expanded = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from another screen, the total is refreshed from the current selection size.
        if (paused) {
            paused = false;
            totalText.setText(String.valueOf(app.getSelectedItems().size()));
        }
        // Ads are reloaded on every resume, the first one included.
        AdManager.reloadAds(this);
    }
}
