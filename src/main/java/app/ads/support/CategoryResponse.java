package app.ads.support;

import java.util.List;

/**
 * Gson model of the magical category list: {"categories": [Category, ...]}.
 */
public class CategoryResponse {
    public List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
