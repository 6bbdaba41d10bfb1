package app.ads.support;

/**
 * One app of the more-apps list: its name, the address of its logo and its package name.
 */
public class AppItem {
    private final String name;
    private final String logoUrl;
    private final String packageName;

    public AppItem(String name, String logoUrl, String packageName) {
        this.name = name;
        this.logoUrl = logoUrl;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
