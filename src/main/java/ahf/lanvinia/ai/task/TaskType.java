/*
 * Kinds of unit task. Each keeps its lowercase name as a label used to fetch an icon for a
 * country, and NONE has no icon.
 */
package ahf.lanvinia.ai.task;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.Locale;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.app.GameAssets;

public strictfp
enum TaskType {
	ATTACK, DEFEND, RETREAT, PATROL, GOTO, NONE;

	private String label;

	TaskType() {
		label = name().toLowerCase(Locale.ROOT);
	}

	public final
	Drawable getDrawable(Country country) {
		if (this == NONE) return null;
		else return GameAssets.getOrCreateDrawable(label, country);
	}
}
