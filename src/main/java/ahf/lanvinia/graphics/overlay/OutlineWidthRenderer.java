package ahf.lanvinia.graphics.overlay;

import ahf.lanvinia.graphics.palette.RenderSetting;

/**
 * Controls the thickness of overlay outlines on the map.
 *
 */
public final strictfp class OutlineWidthRenderer extends BorderWidthDrawable {

	/**
	 * Creates a new renderer for all map overlay outlines.
	 *
	 * @param parent
	 *          parent renderer to which it belongs
	 */
	public OutlineWidthRenderer(OutlineChannelBuffer parent) {
		// The width is driven by the OUTLINE_WIDTH setting, which defaults to 5 within a range of
		// 0 to 10.
		super(parent, RenderSetting.OUTLINE_WIDTH, 0);
	}

}
