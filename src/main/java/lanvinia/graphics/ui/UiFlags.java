/*
 * Mutable global UI switches for grid, tooltips and animations, all initially off.
 */
package lanvinia.graphics.ui;

public final strictfp class UiFlags {
    public static boolean showGrid = false;
    public static boolean showTooltips = false;
    public static boolean showAnimations = false;
}
