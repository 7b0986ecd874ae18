/*
 * Constants copied from R.string, so code names its texts through one class. Several constants
 * share a resource: remove_favorite_cancel and cancel both read R.string.cancel, and
 * dialogPositiveLabel reads R.string.ok, so editing either string changes every place that uses
 * it.
 */
package core;

import com.pribenix.FashionIllustrations.R;

/**
 * Strings read by the screens and adapters; gallery_title is the title of the gallery and grid
 * screens.
 */
public final class StringIds {
    /**
     * app_name titles the home screen and favorites_title titles the favorites screen.
     */
    public static final int app_name = R.string.app_name;
    public static final int gallery_title = R.string.gallery_title;
    public static final int favorites_title = R.string.favorites_title;
    public static final int fullscreen_title = R.string.fullscreen_title;
    public static final int settingsTitle = R.string.settings_title;
    public static final int bookmarksTitle = R.string.bookmarks_title;
    public static final int image_load_failed = R.string.image_load_failed;
    public static final int no_internet = R.string.no_internet;
    public static final int share_failed = R.string.share_failed;
    public static final int share_chooser_title = R.string.share_chooser_title;
    public static final int share_subject = R.string.share_subject;
    public static final int remove_favorite_title = R.string.remove_favorite_title;
    public static final int remove_favorite_message = R.string.remove_favorite_message;
    public static final int remove_favorite_confirm = R.string.remove_favorite_confirm;
    public static final int remove_favorite_cancel = R.string.cancel;
    public static final int remove_bookmark_title = R.string.remove_bookmark_title;
    public static final int remove_bookmark_message = R.string.remove_bookmark_message;
    public static final int remove = R.string.remove;
    public static final int bookmark_removed = R.string.bookmark_removed;
    public static final int cancel = R.string.cancel;
    public static final int slideshow_label = R.string.slideshow_label;
    public static final int slideshow_needs_images = R.string.slideshow_needs_images;
    public static final int start_slideshow = R.string.start_slideshow;
    public static final int stop_slideshow = R.string.stop_slideshow;
    public static final int slideshow_started = R.string.slideshow_started;
    public static final int slideshow_stopped = R.string.slideshow_stopped;
    public static final int wallpaper_set = R.string.wallpaper_set;
    public static final int wallpaper_failed = R.string.wallpaper_failed;
    public static final int fontSizeFormat = R.string.font_size_format;
    public static final int dialogPositiveLabel = R.string.ok;

    private StringIds() {
    }
}
