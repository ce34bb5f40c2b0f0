/*
 * Shows the player's display name centered between two mirrored rows of pulsing flags. The content
 * is built once, on the first validate after a player exists, and until then the preferred sizes
 * are zero. The flag count uses the size at that moment, so later resizes neither add nor remove
 * flags.
 */
package lanvinia.graphics.ui;

import static ahf.lanvinia.country.Country.player;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;
import ahf.gdx.action.CyclicAlphaAction;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;

final class TickerBackdrop extends Table {

	private boolean initialized;
	private Label label;

	TickerBackdrop (NewsTicker parent) {
	}

	/** libGDX's Table has no prevalidate hook, so validate runs it before the layout check. */
	@Override
	public strictfp void validate () {
		prevalidate();
		super.validate();
	}

	private strictfp void prevalidate () {
		if (initialized || player == null) return;
		initialized = true;
		defaults().expand();

		label = new Label(player.getDisplayName(),
			GameAssets.getSkin(),
			"medium-big");
		label.setAlignment(Align.center);
		label.layout();

		float extraWidth = Math.max(0, getWidth() - label.getGlyphLayout().width);
		// Flags per side are the spare width divided by six times the height; e.g., width 800,
		// text 200 and height 50 give 600 / 50 / 6 = 2.
		int n = MathUtils.floor(extraWidth / getHeight() / 6);
		addRow(player, n, false);
		add(label);
		addRow(player, n, true);
	}

	private strictfp void addRow (Country player, int n, boolean reverse) {
		CultureFlag flag;
		for (int i = 0; i < n; ++i) {
			flag = new CultureFlag();
			flag.select(player);
			flag.deselect(player);
			// Reversing the right row gives the outermost flags on both sides offset 0 and the
			// flags beside the label offset n - 1.
			float offset = reverse ? n - 1 - i : i;
			// Each flag's alpha range and starting progress step with its offset; with n = 3 the
			// ranges are 0 to 0.2, 0.1 to 0.3 and 0.2 to 0.4, and the progress values are 0, 0.25
			// and 0.5. Math.max avoids dividing by zero when n is 1.
			flag.addAction(new CyclicAlphaAction(8)
				.setRange(0.2f / Math.max(1, n - 1) * offset, 0.2f / Math.max(1, n - 1) * offset + 0.2f)
				.setProgress(offset / Math.max(1, n - 1) / 2)
				.loop());
			// Each flag's size follows the label's height.
			flag.bindSize(Value.percentHeight(1f, label));
			add(flag);
		}
	}

	@Override
	public strictfp float getPrefHeight () {
		if (label == null) return 0;
		return label.getPrefHeight();
	}

	@Override
	public strictfp float getPrefWidth () {
		if (label == null) return 0;
		return label.getPrefWidth();
	}

}
