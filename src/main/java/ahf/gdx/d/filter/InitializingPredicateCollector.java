package ahf.gdx.d.filter;

import ahf.gdx.shape.Figure;

final strictfp class InitializingPredicateCollector extends PredicateCollector{
	@Override
	protected final void accept(final Figure arg0){
		// Classified before adding, so the accepted list only receives typed figures.
		if(!arg0.hasValidType())
			arg0.classify();
		super.accept(arg0);
	}
}
