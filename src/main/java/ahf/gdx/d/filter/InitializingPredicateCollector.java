/*
 * Classifies each predicate-matching figure that lacks a valid type before the base acceptance
 * step.
 */
package ahf.gdx.d.filter;

import ahf.gdx.shape.Figure;

final strictfp class InitializingPredicateCollector extends PredicateCollector{
	@Override
	protected final void accept(final Figure figure){
		if(!figure.hasValidType())
			figure.classify();
		super.accept(figure);
	}
}
