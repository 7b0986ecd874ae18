package core;

import com.pribenix.FashionIllustrations.R;

/**
 * Option menus; b is GridActivity's.
 */
public final class MenuIds {
    public static final int home_menu = R.menu.home_menu;
    public static final int fullscreen_menu = R.menu.fullscreen_menu;
    public static final int b = R.menu.grid_menu;
    public static final int guideDetailsMenu = R.menu.guide_details_menu;

    private MenuIds() {
    }
}
