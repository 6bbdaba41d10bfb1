/*
 * Holds an album's image list; the constructor stores only the list and keeps neither the name nor
 * the cover path.
 */
package app.ads.support;

import java.util.ArrayList;

public class Album {

    public ArrayList<ImageItem> albumImages;

    public Album(String name, String coverPath, ArrayList<ImageItem> albumImages) {
        this.albumImages = albumImages;
    }
}
