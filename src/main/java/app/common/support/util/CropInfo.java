package app.common.support.util;

/**
 * The crop asked for one photo slot of a template: the slot's width and height in pixels and the
 * file name the cropped image is saved under.
 */
public class CropInfo {
    public int width;
    public int height;
    public String path;

    public CropInfo(int height, String path, int width) {
        this.height = height;
        this.path = path;
        this.width = width;
    }
}
