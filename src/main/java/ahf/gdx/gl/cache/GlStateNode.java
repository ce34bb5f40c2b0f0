/*
 * Tracks pending GL state changes as a tree. Each node's depth counts its own enabled flag plus
 * its active children, and the parent is told only when that count moves between 0 and 1, so two
 * changed children count once upward. resetNode flushes a changed subtree and zeroes its counts.
 */
package ahf.gdx.gl.cache;

import com.badlogic.gdx.utils.Array;

abstract class GlStateNode {

	private GlStateNode parent;
	private Array<GlStateNode> children = new Array<GlStateNode>(0);

	private boolean enabled;
	private int depth;

	protected GlStateNode() {
		// leave parent null
	}

	protected GlStateNode(GlStateNode parent) {
		this.parent = parent;
		parent.children.add(this);
	}

	protected final void setActive(boolean active) {
		if (enabled != active) {
			enabled = active;
			propagate(active);
		}
	}

	private void propagate(boolean active) {
		if (active) {
			depth++;
			if (depth == 1)
				onActiveChanged(true);
		} else {
			depth--;
			if (depth == 0) {
				onActiveChanged(false);
			}
		}
	}

	protected void onActiveChanged(boolean active) {
		parent.propagate(active);
	}

	protected final void toggle() {
		enabled = !enabled;
		propagate(enabled);
	}

	/**
	 * Skips untouched subtrees; children reset before onReset so a parent reads settled child
	 * values.
	 */
	protected final void resetNode() {
		if (depth > 0) {
			for (GlStateNode node : children) {
				node.resetNode();
			}
			onReset();
			depth = 0;
			enabled = false;
		}
	}

	protected void onReset() {
	}

}
