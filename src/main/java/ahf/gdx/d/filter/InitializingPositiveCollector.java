package ahf.gdx.d.filter;

import ahf.gdx.shape.Figure;

final strictfp class InitializingPositiveCollector extends PositiveFilterCollector{
	@Override
	protected final void accept(final Figure arg0){
		// Classified before adding, so the output only receives typed figures.
		if(!arg0.hasValidType())
			arg0.classify();
		super.accept(arg0);
	}
}
