package app.ads.support;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One gallery image of the photo pickers: its media store id, album (bucket) name and file path,
 * and whether the user has selected it. Parcelable, so a list of them travels in a Bundle.
 */
public class ImageItem implements Parcelable {
    public long id;
    public String albumName;
    public String path;
    public boolean selected;

    public ImageItem(long id, String albumName, String path) {
        this.id = id;
        this.albumName = albumName;
        this.path = path;
    }

    protected ImageItem(Parcel in) {
        id = in.readLong();
        albumName = in.readString();
        path = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(albumName);
        dest.writeString(path);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
