package ahf.gdx.core;

import com.badlogic.gdx.utils.Array;

/**
 * One line of a debug tree: a text plus the lines logged beneath it.
 */
public strictfp class TextNode {
	private final StringBuilder text;
	private final Array<TextNode> children = new Array<>(0);

	public TextNode(CharSequence text) {
		this.text = new StringBuilder(text);
	}

	/**
	 * Returns the new child, so deeper lines can be logged beneath it.
	 */
	public final TextNode addChild(CharSequence line) {
		TextNode child = new TextNode(line);
		children.add(child);
		return child;
	}

	public final void log(CharSequence line) {
		addChild(line);
	}

	public final TextNode appendText(CharSequence more) {
		text.append(more);
		return this;
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
