package app.ads.support;

/**
 * One song category of a language (the lyrical browser's tabs): its server id, name, icon URL
 * and the colour ("#RRGGBB") of its tab indicator.
 */
public class CategoryItem {
    public int categoryId;
    public String name;
    public String icon;
    public String colorCode;

    public CategoryItem(int categoryId, String name, String icon, String colorCode) {
        this.categoryId = categoryId;
        this.name = name;
        this.icon = icon;
        this.colorCode = colorCode;
    }
}
