/*
 * Constants copied from R.layout, so inflation code names layouts through one class. item_home and
 * item_gallery both point to the item_image file, so an edit to it changes both screens' cells,
 * while ImageAdapter inflates item_grid. A constant's name need not match its file name:
 * activitySplash is activity_splash.
 */
package core;

import com.pribenix.FashionIllustrations.R;

/**
 * Layouts inflated by the screens and adapters.
 */
public final class LayoutIds {
    public static final int activitySplash = R.layout.activity_splash;
    public static final int activity_home = R.layout.activity_home;
    public static final int activity_gallery = R.layout.activity_gallery;
    public static final int activity_grid = R.layout.activity_grid;
    public static final int activity_favorites = R.layout.activity_favorites;
    public static final int activity_fullscreen_image = R.layout.activity_fullscreen_image;
    public static final int dialog_wallpaper_preview = R.layout.dialog_wallpaper_preview;
    public static final int activitySettings = R.layout.activity_settings;
    public static final int activityBookmark = R.layout.activity_bookmark;
    public static final int activityGuideDetails = R.layout.activity_guide_details;
    public static final int dialogFontSize = R.layout.dialog_font_size;
    /**
     * Two names for one layout.
     */
    public static final int item_home = R.layout.item_image;
    public static final int item_gallery = R.layout.item_image;
    public static final int item_favorite = R.layout.item_favorite;
    public static final int item_favorite_toggle = R.layout.item_favorite_toggle;
    public static final int item_grid = R.layout.item_grid;
    public static final int item_illustration = R.layout.item_illustration;

    private LayoutIds() {
    }
}
