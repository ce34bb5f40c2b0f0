package lanvinia.graphics.ui;

import ahf.gdx.collect.OrderedSet;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.kotcrab.vis.ui.widget.ListView;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Lets the player choose one of several countries, for example the target of an order: a click on
 * an item hides the popup and passes the item on.
 */
public final strictfp class SelectionPopup<T extends Supplier<Country>> extends Dialog {

	@SuppressWarnings("unchecked")
	public SelectionPopup(Object title, OrderedSet<T> items, Consumer<? super T> action) {
		super(title, GameAssets.getSkin(), "dialog");
		closeOnEscape();
		final ListView<T> list= new ListView<T>(new CountryListAdapter<T>(items));
		list.setItemClickListener(item -> {
			hide();
			action.accept(item);
		});
		add(list.getMainTable()).grow();
	}
}
