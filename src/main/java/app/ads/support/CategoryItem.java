package app.ads.support;

/**
 * One song category of a language (the lyrical browser's tabs): its server id, name and the
 * colour ("#RRGGBB") of its tab indicator. The icon URL is not kept: no screen shows it.
 */
public class CategoryItem {
    public int categoryId;
    public String name;
    public String colorCode;

    public CategoryItem(int categoryId, String name, String icon, String colorCode) {
        this.categoryId = categoryId;
        this.name = name;
        this.colorCode = colorCode;
    }
}
