/*
 * Re-exports the generated view and menu item ids as constants, so screens, adapters and tests
 * refer to views through one class. Names follow their XML ids and mix snake_case and camelCase.
 * ad_container and adContainer are two different ids: the tests look up the viewer's banner under
 * the first and the guide screen's banner under the second.
 */
package core;

import com.pribenix.FashionIllustrations.R.id;

/**
 * View and menu item ids read by the screens and adapters.
 */
public final class IdRes {
    /**
     * Shared by every screen that has a toolbar; each findViewById resolves it within that
     * screen's own layout.
     */
    public static final int toolbar = id.toolbar;
    /**
     * Cell views; ImageAdapter sets its click listener on grid_thumbnail.
     */
    public static final int thumbnail = id.thumbnail;
    public static final int grid_thumbnail = id.grid_thumbnail;
    public static final int number_label = id.number_label;
    public static final int favorite_button = id.favorite_button;
    public static final int share_button = id.share_button;
    public static final int item_image = id.item_image;
    public static final int item_title = id.item_title;
    public static final int item_description = id.item_description;
    public static final int item_subtitle = id.item_subtitle;
    public static final int item_image_name = id.item_image_name;
    public static final int bookmark_button = id.bookmark_button;
    public static final int home_recycler = id.home_recycler;
    /**
     * Home menu items; HomeActivityPRIBENIX.onOptionsItemSelected compares the selected item's id
     * against these four.
     */
    public static final int action_gallery = id.action_gallery;
    public static final int action_grid = id.action_grid;
    public static final int action_favorites = id.action_favorites;
    public static final int action_bookmarks = id.action_bookmarks;
    /**
     * FavoritesActivity's grid, and the text shown when its list is empty.
     */
    public static final int favorites_recycler = id.favorites_recycler;
    public static final int favorites_empty = id.favorites_empty;
    /**
     * The tests expect exactly one AdView in each of the gallery and grid ad containers.
     */
    public static final int gallery_root = id.gallery_root;
    public static final int gallery_bottom = id.gallery_bottom;
    public static final int gallery_ad_container = id.gallery_ad_container;
    public static final int gallery_recycler = id.gallery_recycler;
    public static final int grid_root = id.grid_root;
    public static final int grid_ad_container = id.grid_ad_container;
    public static final int grid_recycler = id.grid_recycler;
    public static final int root_layout = id.root_layout;
    public static final int ad_container = id.ad_container;
    /**
     * The viewer's pager; the tests drive page selection through it.
     */
    public static final int view_pager = id.view_pager;
    public static final int image_title = id.image_title;
    public static final int action_favorite = id.action_favorite;
    public static final int action_slideshow = id.action_slideshow;
    public static final int action_set_wallpaper = id.action_set_wallpaper;
    public static final int action_share = id.action_share;
    public static final int action_settings = id.action_settings;
    public static final int preview_image = id.preview_image;
    public static final int preview_clock = id.preview_clock;
    public static final int preview_close = id.preview_close;
    public static final int settingsRoot = id.settingsRoot;
    public static final int versionText = id.versionText;
    public static final int shareLayout = id.shareLayout;
    public static final int moreAppsLayout = id.moreAppsLayout;
    public static final int feedbackLayout = id.feedbackLayout;
    public static final int privacyPolicyLayout = id.privacyPolicyLayout;
    public static final int gridSeekBar = id.gridSeekBar;
    public static final int gridColumnsText = id.gridColumnsText;
    public static final int slideshowSeekBar = id.slideshowSeekBar;
    public static final int slideshowDurationText = id.slideshowDurationText;
    /**
     * The tests find the bookmark list by bookmarkRecyclerView and tap its first row.
     */
    public static final int bookmarkRoot = id.bookmarkRoot;
    public static final int bookmarkRecyclerView = id.bookmarkRecyclerView;
    public static final int searchView = id.searchView;
    public static final int emptyView = id.emptyView;
    public static final int guideDetailsRoot = id.guideDetailsRoot;
    public static final int adContainer = id.adContainer;
    public static final int contentWebView = id.contentWebView;
    public static final int actionFontSize = id.actionFontSize;
    public static final int fontSizeText = id.fontSizeText;
    public static final int fontSizeSeekBar = id.fontSizeSeekBar;

    private IdRes() {
    }
}
