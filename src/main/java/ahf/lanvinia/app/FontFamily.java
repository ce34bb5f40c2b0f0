/*
 * Describes a font family with its available weights and scripts, and picks the weight for body
 * text and for titles from fixed preference orders.
 */
package ahf.lanvinia.app;

public class FontFamily {

    public String name;
    public FontWeight[] styles;
    public Script[] scripts;

    private static FontWeight[] textPriority;
    private static FontWeight[] titlePriority;

    public final FontWeight getTextStyle() {
        return pickStyle(textPriority);
    }

    public final FontWeight getTitleStyle() {
        return pickStyle(titlePriority);
    }

    /**
     * Returns the first priority the family offers, e.g. a family with only Light and Bold yields
     * Light for text and Bold for titles. Throws if none match.
     */
    private FontWeight pickStyle(FontWeight[] priorities) {
        for (var priority : priorities)
            for (var style : styles)
                if (style == priority) return priority;
        throw new RuntimeException("Default style not found in " + styles.toString());
    }

    public String toString() {
        return name;
    }

    static {
        textPriority = new FontWeight[] { FontWeight.Regular, FontWeight.Light, FontWeight.Medium, FontWeight.SemiBold,
            FontWeight.Bold };
        titlePriority = new FontWeight[] { FontWeight.Bold, FontWeight.SemiBold, FontWeight.Medium, FontWeight.Regular,
            FontWeight.Light };
    }
}
