/*
 * NodeVisitor that forwards each visit to the visitor returned by getDelegate, fetched again on
 * every call.
 */
package ahf.gdx.visit;

import ahf.gdx.core.TextNode;

public interface DelegatingVisitor extends NodeVisitor {

	NodeVisitor getDelegate();

	@Override
	default void visit(TextNode n) {
		getDelegate().visit(n);
	}

}
