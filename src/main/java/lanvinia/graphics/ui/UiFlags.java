package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Window;

/**
 * Global display switches, all off by default.
 */
public final strictfp class UiFlags extends Window {
    public static boolean showGrid = false;
    public static boolean showTooltips = false;
    public static boolean showAnimations = false;
}
