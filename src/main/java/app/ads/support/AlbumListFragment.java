package app.ads.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The image picker's album list: the gallery's images grouped by album, in the order their
 * albums first appear; a tap tells the listener which album to open.
 */
public class AlbumListFragment extends Fragment {
    public DialogActionHost.DialogActionListener listener;
    public ArrayList<ImageItem> images;
    public ArrayList<Album> albums = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinkedHashMap<String, ArrayList<ImageItem>> byAlbum = new LinkedHashMap<>();
        for (ImageItem image : images) {
            if (!byAlbum.containsKey(image.albumName)) {
                byAlbum.put(image.albumName, new ArrayList<>());
            }
            byAlbum.get(image.albumName).add(image);
        }
        albums = new ArrayList<>();
        for (ArrayList<ImageItem> albumImages : byAlbum.values()) {
            albums.add(new Album(albumImages.get(0).albumName, albumImages.get(0).path, albumImages));
        }
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new GridLayoutManager(getContext(), 2));
        list.setAdapter(new DialogActionHost(albums, this));
        return list;
    }

    /** A row of the album list was tapped. */
    public void onItemClicked(int position) {
        listener.onAlbumSelected(position);
    }
}
