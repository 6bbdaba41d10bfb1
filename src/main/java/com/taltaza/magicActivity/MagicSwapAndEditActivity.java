/*
 * Shows the ImageItem list from the "IMAGE" bundle in a grid. A first tap marks a cell and a
 * second tap swaps the two entries. A long press opens the photo editor and remembers
 * editingPosition; onResume then applies the returned path. Next runs writeImages on a new thread
 * and starts the video editor with the resulting paths on the UI thread.
 */
package com.taltaza.magicActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.taltaza.magicExtera.MagicSquareImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import app.ads.support.ActivityTransition;
import androidx.appcompat.app.AppCompatActivity;
import app.ads.support.ImageItem;
import com.bumptech.glide.Glide;
import app.ads.support.MediaPaths;
import mv.mvbit.mvmaster.videostatusmaker.R;

/**
 * The picked images in order, to swap and edit before the lyrical video editor. The photo editor
 * hands an edited image back through savedImagePath, flagged by isImageSaved. Next writes the
 * images, in their order, as 0.jpg ... 7.jpg into MediaPaths.imagesPath for the video editor.
 */
public class MagicSwapAndEditActivity extends AppCompatActivity {
    /**
     * These fields are static, so they are shared by every instance and outlive this activity.
     * They are only read and cleared in onResume.
     */
    public static String savedImagePath;
    public static boolean isImageSaved;

    public ArrayList<ImageItem> images;
    /** The image tapped first, to swap with the next one tapped; -1 when none. */
    public int selectedPosition = -1;
    /** The image open in the photo editor; -1 when none. */
    public int editingPosition = -1;
    public ImagesAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_activity_swap_edit);
        // Requires a bundle extra "IMAGE" that holds a parcelable list under the same key. Without
        // the bundle this throws NullPointerException.
        images = getIntent().getBundleExtra("IMAGE").getParcelableArrayList("IMAGE");
        GridView grid = findViewById(R.id.gv_images);
        adapter = new ImagesAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Tapping 2 and then 5 exchanges those entries and clears the mark. Tapping one cell
            // twice swaps it with itself, which only clears the mark.
            if (selectedPosition == -1) {
                selectedPosition = position;
            } else {
                Collections.swap(images, selectedPosition, position);
                selectedPosition = -1;
            }
            // The refresh is needed in both cases so the dimming follows selectedPosition.
            adapter.notifyDataSetChanged();
        });
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            // Set before the editor starts so that onResume knows which entry gets the edited
            // path.
            editingPosition = position;
            Intent intent = new Intent(this, MagicPhotoEditorActivity.class);
            intent.putExtra("FilePath", images.get(position).path);
            intent.putExtra("position", position);
            startActivity(intent);
            ActivityTransition.applyTransition(this);
            return true;
        });
        // Decoding and compressing happen off the main thread. The toast and the start of the next
        // screen are posted back through runOnUiThread.
        findViewById(R.id.tv_next).setOnClickListener(v -> new Thread(() -> {
            ArrayList<String> paths = writeImages();
            runOnUiThread(() -> {
                if (paths == null) {
                    Toast.makeText(this, "The images could not be saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(this, MagicVideoEditActivity.class).putStringArrayListExtra("patharray", paths));
                ActivityTransition.applyTransition(this);
            });
        }).start());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isImageSaved) {
            // Clearing the flag first applies the result once. editingPosition is reset even when
            // no path came back.
            isImageSaved = false;
            if (savedImagePath != null && editingPosition != -1) {
                images.get(editingPosition).path = savedImagePath;
                adapter.notifyDataSetChanged();
            }
            editingPosition = -1;
        }
    }

    /** Writes the images as JPEGs 0.jpg ... 7.jpg (at most about 1080 px a side); null on failure. */
    public ArrayList<String> writeImages() {
        // If the directory can't be created, opening a file below throws and the method returns
        // null.
        File dir = new File(MediaPaths.imagesPath);
        dir.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode reads only the dimensions into options and loads no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(images.get(i).path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // For a 4000×3000 photo, 4000/2 = 2000 ≥ 1080 gives sample 2, then 4000/4 = 1000
            // stops, so it decodes at 2000×1500. Below 2160 px the sample stays 1. An unreadable
            // file reports width -1, so the loop never runs.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= 1080) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(images.get(i).path, options);
            // Files are named by index, so the grid order becomes file order. An existing file of
            // the same name is overwritten.
            File file = new File(dir, i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // An undecodable file (null bitmap) or a failed compress ends with null; files
                // already written stay.
                if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** The grid's cells: each image, dimmed while it waits for its swap partner. */
    public class ImagesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused when one is given; the cast assumes it came from this
            // adapter.
            ImageView view = convertView != null ? (ImageView) convertView : new MagicSquareImageView(MagicSwapAndEditActivity.this);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Half alpha marks the cell that waits for its swap partner.
            view.setAlpha(position == selectedPosition ? 0.5f : 1f);
            Glide.with(MagicSwapAndEditActivity.this).load(images.get(position).path).into(view);
            return view;
        }
    }
}
