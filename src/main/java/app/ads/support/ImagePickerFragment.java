/*
 * onCreateView builds a three-column RecyclerView with an ItemListenerHost over the images and
 * listener fields, which callers set before the view is created. refreshImages swaps the list on
 * both this fragment and the adapter, then redraws the grid.
 */
package app.ads.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The image picker's grid of one album's images; refreshImages shows the picks anew.
 */
public class ImagePickerFragment extends Fragment {
    public ArrayList<ImageItem> images;
    public ItemListenerHost.ItemListener listener;
    private ItemListenerHost adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(getContext());
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new ItemListenerHost(images, listener);
        grid.setAdapter(adapter);
        return grid;
    }

    public void refreshImages(ArrayList<ImageItem> images) {
        this.images = images;
        // Before onCreateView the adapter is still null, so the new list is only stored and is
        // used when the view is built.
        if (adapter != null) {
            adapter.images = images;
            adapter.notifyDataSetChanged();
        }
    }
}
