/*
 * Visitor subtype that adds no members, so visit still does nothing by default.
 */
package ahf.gdx.visit;

import ahf.gdx.core.Visitor;

public interface NodeVisitor extends Visitor {

}
