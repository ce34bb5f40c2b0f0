/*
 * Table that passes select, deselect and refresh on to those child actors that are selection
 * listeners themselves, in the order they were added.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.country.Country;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public strictfp class ObserverTable extends Table implements NationSelectionListener {

	private final Array<NationSelectionListener> children =
			new Array<>(0);

	@Override
	public void addActor(final Actor actor) {
		// Table.add goes through addActor, so actors added through cells are tracked too.
		super.addActor(actor);
		if (actor instanceof NationSelectionListener) {
			children.add((NationSelectionListener) actor);
		}
	}

	@Override
	public boolean removeActor(final Actor actor, final boolean unfocus) {
		if (actor instanceof NationSelectionListener) {
			// Removal compares by identity, so only this exact instance leaves the list.
			children.removeValue((NationSelectionListener) actor, true);
		}
		return super.removeActor(actor, unfocus);
	}

	@Override
	public void refresh() {
		for (final NationSelectionListener child : children) {
			child.refresh();
		}
	}

	@Override
	public final void select(final Country country) {
		for (final NationSelectionListener child : children) {
			child.select(country);
		}
	}

	@Override
	public final void deselect(final Country country) {
		for (final NationSelectionListener child : children) {
			child.deselect(country);
		}
	}



	@Override
	public void draw(final Batch batch, final float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
}
