package app.ads.support;

import java.util.List;

/**
 * Gson model of a magical themes list: {"images": [MagicItem, ...]}.
 */
public class ImageListResponse {
    public List<MagicItem> images;

    public List<MagicItem> getImages() {
        return images;
    }
}
