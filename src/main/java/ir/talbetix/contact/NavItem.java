/*
 * Holds one navigation entry's title, icon and optional counter text, which NavigationAdapter
 * reads when binding rows.
 */
package ir.talbetix.contact;

import android.graphics.drawable.Drawable;

/**
 * Data of a navigation menu item.
 */
public class NavItem {

    private String title;
    private Drawable icon;
    private String counter = "0";
    /**
     * Starts false, so NavigationAdapter hides the counter view for this item.
     */
    private boolean counterVisible = false;

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getCounter() {
        return counter;
    }

    public boolean isCounterVisible() {
        return counterVisible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

}
