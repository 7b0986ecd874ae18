/*
 * Constants copied from R.drawable, so code names its images through one class. ic_favorite and
 * ic_favorite_border are aliases of favorite_filled and favorite_outline, so both name pairs show
 * the same two images, and replacing either drawable changes both names.
 */
package core;

import com.pribenix.FashionIllustrations.R;

/**
 * Icons and fallback images set from code.
 */
public final class DrawableRes {
    public static final int favorite_filled = R.drawable.favorite_filled;
    public static final int favorite_outline = R.drawable.favorite_outline;
    public static final int ic_favorite = R.drawable.favorite_filled;
    public static final int ic_favorite_border = R.drawable.favorite_outline;
    public static final int ic_bookmark_filled = R.drawable.ic_bookmark_filled;
    public static final int ic_bookmark_border = R.drawable.ic_bookmark_border;
    public static final int ic_slideshow_start = R.drawable.ic_slideshow_start;
    public static final int ic_slideshow_stop = R.drawable.ic_slideshow_stop;
    public static final int default_image = R.drawable.default_image;
    public static final int placeholder_image = R.drawable.placeholder_image;
    public static final int error_image = R.drawable.error_image;

    private DrawableRes() {
    }
}
