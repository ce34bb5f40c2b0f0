package ahf.lanvinia.graphics.ui.tutorial;

import ahf.lanvinia.app.GameAssets;
import ahf.gdx.core.UiUtil;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import app.gdx.ui.HeaderLabel;

/**
 * A node in the tutorial tree.
 */
final strictfp class TutorialNode extends Tree.Node<TutorialNode, TutorialStage, Actor> {
	/** The actor width */
	private static int nodeWidth = UiUtil.dp(120f);

	/**
	 * Creates a new simple node.
	 *
	 * @param value
	 *            The value linked to this node.
	 */
	public TutorialNode(TutorialStage value) {
		// Leaves show a 1-based number within their section, e.g. index 0 is shown as "1 - ".
		super(makeCell(value, "small", value.getIndexInSection() + 1));
		setValue(value);
	}

	/**
	 * Creates a new section header in the tutorial.
	 *
	 * @param section
	 *            The linked section.
	 */
	public TutorialNode(TutorialSection section) {
		// Headers get no number and take their section's first stage as value, so the section
		// needs at least one stage.
		super(makeCell(section, "small-bold", -1));
		setValue(section.stages.first());
	}

	/**
	 * Wraps a text label into a container and returns the container.
	 *
	 * @param value
	 *            The value to use as a label text.
	 * @param style
	 *            The style to apply to the label.
	 * @param number
	 *            The tutorial ordinal to prepend to the label, or {@code -1}
	 *            to ignore it (for section headers).
	 * @return The actor to use in the tree.
	 */
	private static Actor makeCell(Object value, String style, int number) {
		Label label = new HeaderLabel(value, GameAssets.getSkin(), style);
		label.setWrap(true);

		Table root = new Table();
		// Only positive numbers are prefixed; headers pass -1.
		if (number > 0) {
			root.add(new Label(number + " - ", GameAssets.getSkin(), style)).growY();
		}
		// Fixed width plus wrapping makes long texts grow in height instead of widening the tree.
		root.add(label).width(nodeWidth).grow();

		Container<Table> container = new Container<>(root);
		container.fill().pad(UiUtil.dp(4f));
		return container;
	}
}
