package app.ads.support;

/**
 * One magical category of the content server's category list (Gson model of
 * {"name", "imageUrl", "suffix"}); the suffix is appended to the themes URL.
 */
public class Category {
    public String name;
    public String imageUrl;
    public String suffix;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSuffix() {
        return suffix;
    }
}
