/*
 * Squad selection bindings: each main-row digit with its numpad twin, plus and minus on both
 * keyboards, and Tab for SQUAD_SELECTION_NEXT. The digits and plus or minus also drive any slider
 * registered through bindSlider, whose listener reads the bindings field on each key press.
 */
package ahf.lanvinia.graphics.input.keys;

import lanvinia.graphics.ui.GameStage;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import java.util.function.BooleanSupplier;

public strictfp enum SquadSelectionShortcut implements Shortcut {
	SQUAD_SELECTION_1(new KeyBinding(Keys.NUM_1), new KeyBinding(Keys.NUMPAD_1)),
	SQUAD_SELECTION_2(new KeyBinding(Keys.NUM_2), new KeyBinding(Keys.NUMPAD_2)),
	SQUAD_SELECTION_3(new KeyBinding(Keys.NUM_3), new KeyBinding(Keys.NUMPAD_3)),
	SQUAD_SELECTION_4(new KeyBinding(Keys.NUM_4), new KeyBinding(Keys.NUMPAD_4)),
	SQUAD_SELECTION_5(new KeyBinding(Keys.NUM_5), new KeyBinding(Keys.NUMPAD_5)),
	SQUAD_SELECTION_6(new KeyBinding(Keys.NUM_6), new KeyBinding(Keys.NUMPAD_6)),
	SQUAD_SELECTION_7(new KeyBinding(Keys.NUM_7), new KeyBinding(Keys.NUMPAD_7)),
	SQUAD_SELECTION_8(new KeyBinding(Keys.NUM_8), new KeyBinding(Keys.NUMPAD_8)),
	SQUAD_SELECTION_9(new KeyBinding(Keys.NUM_9), new KeyBinding(Keys.NUMPAD_9)),
	SQUAD_SELECTION_0(new KeyBinding(Keys.NUM_0), new KeyBinding(Keys.NUMPAD_0)),
	SQUAD_SELECTION_PLUS(new KeyBinding(Keys.PLUS), new KeyBinding(Keys.NUMPAD_ADD)),
	SQUAD_SELECTION_MINUS(new KeyBinding(Keys.MINUS), new KeyBinding(Keys.NUMPAD_SUBTRACT)),
	SQUAD_SELECTION_NEXT(12, new KeyBinding(Keys.TAB)),;
	
	private KeyBindingPair defaults;
	/**
	 * Package-private so SliderKeyListener can read the current pair directly.
	 */
	KeyBindingPair bindings;
	private String label;
	
	// the index is not used; the secondary binding stays unbound
	SquadSelectionShortcut(int index, KeyBinding defaultBinding) {
		this(defaultBinding, new KeyBinding());
	}
	
	/**
	 * The defaults keep the KeyBinding objects passed in, while bindings works on copies, so edits
	 * to bindings leave untouched the defaults that refresh restores.
	 */
	SquadSelectionShortcut(KeyBinding defaultPrimaryBinding, KeyBinding defaultSecondaryBinding) {
		this.defaults = new KeyBindingPair().setPrimary(defaultPrimaryBinding).setSecondary(defaultSecondaryBinding);
		this.refresh();
	}
	
	public final void bindTo(Runnable actor) {
		// Adds a capture listener on the stage root, built by the pair's bindTo.
		bindings.bindTo(GameStage.getInstance().getRoot(), actor);
	}
	
	public static void bindSlider(Slider slider, BooleanSupplier visibility) {
		// Added as a normal listener, so it runs after the capture listeners, including the
		// shortcut listeners that bindTo puts on the root.
		GameStage.getInstance().getRoot().addListener(new SliderKeyListener(visibility, slider));
	}
	
	@Override
	public final KeyBindingPair getBindings() {
		return bindings;
	}
	
	@Override
	public final void refresh() {
		// The first refresh makes the pair; later ones reset it in place. The slider listener reads
		// this field on every key, so it always sees the current pair.
		bindings = bindings == null ? defaults.copy() : bindings.resetTo(defaults);
	}
	
	@Override
	public final void setLabel(String label) {
		this.label = label;
	}
	
	@Override
	public final String toString() {
		return label;
	}
}
