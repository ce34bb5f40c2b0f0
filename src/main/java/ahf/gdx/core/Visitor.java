/*
 * Visitor of TextNode whose visit does nothing unless overridden; it also extends Named.
 */
package ahf.gdx.core;

public strictfp interface Visitor extends Named {

	default void visit(TextNode n) {

	}
}
