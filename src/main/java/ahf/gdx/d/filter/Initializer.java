package ahf.gdx.d.filter;

import ahf.gdx.shape.Figure;
import ahf.gdx.shape.visitor.FigureVisitor;

/** Classifies figures that do not have a valid type yet. */
final strictfp class Initializer implements FigureVisitor{
	@Override
	public final void visit(final Figure figure){
		// Figures that already have a valid type are left as they are.
		if(!figure.hasValidType())
			figure.classify();
	}
}
