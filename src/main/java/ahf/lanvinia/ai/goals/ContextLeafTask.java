/*
 * Leaf task base whose visitor hook stores the given debug text node for subclasses to write into.
 */
package ahf.lanvinia.ai.goals;

import ahf.gdx.core.TextNode;
import ahf.gdx.core.Visitor;

import com.badlogic.gdx.ai.btree.LeafTask;

public abstract class ContextLeafTask<E> extends LeafTask<E> implements Visitor {

	protected TextNode context;

	@Override
	public final void visit(final TextNode context) {
		this.context = context;
	}
}
