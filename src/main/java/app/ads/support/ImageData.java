package app.ads.support;

/**
 * A gallery image: its file path, its folder (MediaStore bucket) name, and how many times it is
 * in the current selection.
 */
public class ImageData {
    public String imagePath;
    public String folderName;
    public int selectedCount;
}
