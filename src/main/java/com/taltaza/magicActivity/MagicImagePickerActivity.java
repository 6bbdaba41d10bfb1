/*
 * Lets the user browse gallery images album by album, pick exactly eight and pass them to
 * MagicSwapAndEditActivity. onCreate shows an AlbumListFragment over the repository's images, and
 * onAlbumSelected swaps in an ImagePickerFragment for one album. Taps there reach
 * onImageSelectionToggled, which adds or removes the ImageItem in selectedImages, flips its
 * selected flag and refreshes the picker and the horizontal strip. Every change to selectedImages
 * is followed by notifyDataSetChanged on the strip adapter built from it, and removals from the
 * strip come back through onPickedImageRemoved. displayedImages and imagePickerFragment stay null
 * until the first album opens, which the back handlers account for.
 */
package com.taltaza.magicActivity;

import app.ads.support.AdManager;
import app.ads.support.AlbumListFragment;
import app.ads.support.AppStorage;
import androidx.appcompat.app.AppCompatActivity;
import app.ads.support.DialogActionHost;
import app.ads.support.ImagePickerFragment;
import app.ads.support.ImageItem;
import app.ads.support.ImageRepository;
import app.ads.support.ItemListenerHost;
import app.ads.support.PickedImagesAdapter;
import app.ads.support.SelectionWarningDialog;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mv.mvbit.mvmaster.videostatusmaker.R;

public class MagicImagePickerActivity extends AppCompatActivity implements View.OnClickListener,
        PickedImagesAdapter.Listener, ItemListenerHost.ItemListener, DialogActionHost.DialogActionListener {

    public ImageRepository imageRepository;

    /**
     * The full image list given to the album fragment; Clear and strip removal find an image here
     * with indexOf to reset its selected flag.
     */
    public ArrayList<ImageItem> galleryImages;

    /*View elements*/
    public ImageView nextImageButton, backButton, clearButton;
    public TextView titleText, selectedCountText, nextTextButton;
    public RecyclerView pickedImagesView;
    public PickedImagesAdapter pickedImagesAdapter;

    /**
     * Images picked so far, in pick order; toggling caps it at eight, and Next proceeds only when
     * it holds exactly eight.
     */
    public ArrayList<ImageItem> selectedImages;
    /**
     * The list of the album currently shown in the picker; positions from onImageSelectionToggled
     * index into it, and it stays null until an album is opened.
     */
    public ArrayList<ImageItem> displayedImages;

    public AlbumListFragment albumListFragment;
    /**
     * Null until the first album is selected; the back handlers call isAdded on it directly and
     * treat the resulting NullPointerException as "no album opened yet".
     */
    public ImagePickerFragment imagePickerFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_activity_image_picker);

        AdManager.loadNativeBanner(this, findViewById(R.id.llBanner));

        selectedCountText = findViewById(R.id.tv_count_selected_img);
        nextTextButton = findViewById(R.id.tv_next);
        titleText = findViewById(R.id.title);
        backButton = findViewById(R.id.iv_back);

        nextImageButton = findViewById(R.id.iv_next);
        nextImageButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);
        nextImageButton.setOnClickListener(this);
        nextTextButton.setOnClickListener(this);
        // The title doubles as a back control and is handled in the same branch as the back arrow.
        titleText.setOnClickListener(this);

        clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);

        pickedImagesView = findViewById(R.id.rv_picked_image);
        // The picked images are shown in a single horizontal row under the picker.
        pickedImagesView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        selectedImages = new ArrayList<>();
        pickedImagesAdapter = new PickedImagesAdapter(selectedImages, this, this);
        pickedImagesAdapter.setHasStableIds(true);

        pickedImagesView.setAdapter(pickedImagesAdapter);

        TextView textView = findViewById(R.id.title);
        textView.setText("Gallery");

        imageRepository = new ImageRepository(this);
        galleryImages = imageRepository.images;

        albumListFragment = new AlbumListFragment();
        albumListFragment.listener = this;
        // onAlbumSelected later reads this fragment's albums list by the position the user taps.
        albumListFragment.images = galleryImages;

        // The album list is the first screen placed in the picker frame; the picker fragment
        // replaces it in the same container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_image_picker, albumListFragment);
        transaction.commit();

        AppStorage.applyTouchEffect(this, nextImageButton);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_next:
            case R.id.tv_next:
                // Next has three outcomes: with none selected, or with one to seven (for example
                // five), the same warning dialog is shown; only exactly eight opens the editor.
                if (selectedImages.size() == 0) {
                    DialogFragment messageDialogFragment = new SelectionWarningDialog();
                    messageDialogFragment.setCancelable(false);
                    // SelectionWarningDialog is a platform android.app.DialogFragment, so it is
                    // shown with getFragmentManager rather than the support manager used for the
                    // picker fragments.
                    messageDialogFragment.show(getFragmentManager(), "");
                } else if (selectedImages.size() == 8) {
                    try {
                        Intent intent = new Intent(this, MagicSwapAndEditActivity.class);
                        Bundle bundle = new Bundle();
                        // The list goes inside a Bundle that is itself stored as the "IMAGE"
                        // extra, so the receiver must read the bundle first and then the list
                        // under the same key.
                        bundle.putParcelableArrayList("IMAGE", selectedImages);
                        intent.putExtra("IMAGE", bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_right, R.anim.anim_left);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    DialogFragment messageDialogFragment = new SelectionWarningDialog();
                    messageDialogFragment.setCancelable(false);
                    messageDialogFragment.show(getFragmentManager(), "");
                }
                break;

            case R.id.iv_back:
            case R.id.title:

                // Three cases: if the picker is attached, the album list is put back and titled
                // "Pick Album"; if it exists but is detached, the activity finishes; if it is
                // still null, isAdded throws and the catch below finishes.
                try {
                    if (imagePickerFragment.isAdded()){
                        if (imagePickerFragment != null) {
                            try {
                                TextView textView = findViewById(R.id.title);
                                textView.setText("Pick Album");

                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame_image_picker, albumListFragment);
                                transaction.commit();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        finish();
                        overridePendingTransition(R.anim.enter_anim_rtl, R.anim.exit_anim_rtl);
                    }
                } catch (NullPointerException npe) {
                    finish();
                    overridePendingTransition(R.anim.enter_anim_rtl, R.anim.exit_anim_rtl);
                }
                break;

            case R.id.btn_clear:
                // Each picked image is looked up in galleryImages by indexOf and its flag cleared;
                // if one is missing, indexOf gives -1, get throws, and the method returns with the
                // selection and strip left unchanged.
                for (int i = 0; i < selectedImages.size(); i++){
                    try {
                        galleryImages.get(galleryImages.indexOf(selectedImages.get(i))).selected = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // No album has been opened yet, so there is no picker list to refresh
                if (imagePickerFragment != null) {
                    imagePickerFragment.refreshImages(displayedImages);
                }
                // The list is cleared only after the loop, because the loop reads it to find which
                // flags to reset.
                selectedImages.clear();

                pickedImagesAdapter.notifyDataSetChanged();
                // This path uses a string resource for the zero count, while the toggle and
                // removal paths build "Selected Images : n" text.
                selectedCountText.setText(getString(R.string.selected_0_image_s));
                break;
        }
    }

    /**
     * Compares with == so only the very same ImageItem object counts as selected; an equal but
     * distinct object returns false. The scan is linear over at most eight entries.
     */
    public Boolean isImageSelected(ImageItem imageItem) {
        for (int i = 0; i < selectedImages.size(); i++) {
            try {
                if (selectedImages.get(i) == imageItem) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onImageSelectionToggled(int position) {
        // The count is read once before any change; at eight, only deselection is allowed. For
        // example, with seven picked, a tap on a new image adds it to make eight, and the next tap
        // on an unpicked image shows the toast.
        int selectedImagesCount = selectedImages.size();
        try {
            if (selectedImagesCount == 8) {
                if (isImageSelected(displayedImages.get(position))) {
                    try {
                        // remove(Object) uses equals and drops the first match, so the strip order
                        // of the remaining picks is kept.
                        selectedImages.remove(displayedImages.get(position));
                        displayedImages.get(position).selected = false;
                        imagePickerFragment.refreshImages(displayedImages);
                        pickedImagesAdapter.notifyDataSetChanged();
                        selectedCountText.setText("Selected Images : " + selectedImages.size());
                        // Scrolls the strip to its last entry so the newest pick stays in view.
                        pickedImagesView.scrollToPosition(selectedImages.size() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Select Only 8 Images", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isImageSelected(displayedImages.get(position))) {
                    try {
                        selectedImages.remove(displayedImages.get(position));
                        displayedImages.get(position).selected = false;
                        imagePickerFragment.refreshImages(displayedImages);
                        pickedImagesAdapter.notifyDataSetChanged();
                        selectedCountText.setText("Selected Images : " + selectedImages.size());
                        pickedImagesView.scrollToPosition(selectedImages.size() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // New picks are appended, so the strip and the list passed to the editor
                        // follow the order of tapping.
                        selectedImages.add(displayedImages.get(position));
                        displayedImages.get(position).selected = true;
                        imagePickerFragment.refreshImages(displayedImages);
                        pickedImagesAdapter.notifyDataSetChanged();
                        selectedCountText.setText("Selected Images : " + selectedImages.size());
                        pickedImagesView.scrollToPosition(selectedImages.size() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPickedImageRemoved(int position){
        try {
            // The gallery flag is cleared before the entry is removed, because the lookup reads
            // selectedImages.get(position); if the image is not in galleryImages, get(-1) throws
            // and nothing is removed.
            galleryImages.get(galleryImages.indexOf(selectedImages.get(position))).selected = false;
            imagePickerFragment.refreshImages(displayedImages);
            selectedImages.remove(selectedImages.get(position));
            pickedImagesAdapter.notifyDataSetChanged();
            selectedCountText.setText("Selected Images : " + selectedImages.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAlbumSelected(int position) {
        try {
            TextView textView = findViewById(R.id.title);
            textView.setText("Pictures");

            // displayedImages is replaced by the chosen album's list, so later toggle positions
            // refer to this album.
            displayedImages = albumListFragment.albums.get(position).albumImages;
            imagePickerFragment = new ImagePickerFragment();
            imagePickerFragment.images = displayedImages;
            imagePickerFragment.listener = MagicImagePickerActivity.this;

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_image_picker, imagePickerFragment);
            transaction.commit();

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (!imagePickerFragment.isAdded()) {
                try {
                    finish();
                    overridePendingTransition(R.anim.enter_anim_rtl, R.anim.exit_anim_rtl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        } catch (NullPointerException npe) {
            finish();
            overridePendingTransition(R.anim.enter_anim_rtl, R.anim.exit_anim_rtl);
            return;
        }
        try {
            if (imagePickerFragment != null) {
                TextView textView = findViewById(R.id.title);
                textView.setText("Gallery");
                // Skips the transaction when the album list is already attached, so repeated back
                // presses do not replace it again.
                if (!albumListFragment.isAdded()){
                    try {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_image_picker, albumListFragment);
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.reloadAds(this);
    }
}
