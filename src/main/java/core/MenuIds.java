/*
 * HomeActivityPRIBENIX inflates home_menu; the ids of its items are in IdRes.
 */
package core;

import com.pribenix.FashionIllustrations.R;

/**
 * Option menus.
 */
public final class MenuIds {
    public static final int home_menu = R.menu.home_menu;
    public static final int fullscreen_menu = R.menu.fullscreen_menu;
    public static final int grid_menu = R.menu.grid_menu;
    public static final int guideDetailsMenu = R.menu.guide_details_menu;

    private MenuIds() {
    }
}
