/*
 * Classifies figures that pass the positive-area predicate and lack a valid type, then accepts
 * them.
 */
package ahf.gdx.d.filter;

import ahf.gdx.shape.Figure;

final strictfp class InitializingPositiveCollector extends PositiveFilterCollector{
	@Override
	protected final void accept(final Figure figure){
		if(!figure.hasValidType())
			figure.classify();
		super.accept(figure);
	}
}
