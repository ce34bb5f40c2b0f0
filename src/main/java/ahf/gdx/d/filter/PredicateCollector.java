/*
 * Routes each visited figure by one predicate. Matches go to accept, which subclasses extend and
 * which adds the figure to the accepted list; other figures go to the rejected list. configure
 * must run before visiting, and a null list simply drops those figures.
 */
package ahf.gdx.d.filter;

import ahf.gdx.shape.Figure;
import ahf.gdx.shape.visitor.FigureVisitor;

import com.badlogic.gdx.utils.Predicate;

import java.util.List;

/** Filters shapes using a single predicate. */
strictfp class PredicateCollector implements FigureVisitor{
	private Predicate<Figure> predicate; 
	private List<Figure> accepted,rejected;
	
	public final void configure(final Predicate<Figure> predicate,final List<Figure> accepted,final List<Figure> rejected){
		this.predicate=predicate;
		this.accepted=accepted;
		this.rejected=rejected;
	}
	
	@Override
	public final void visit(final Figure figure){
		if(this.predicate.evaluate(figure))
			this.accept(figure);
		else if(this.rejected!=null)
			this.rejected.add(figure);
	}
	/** Invoked for every figure matching the predicate. */
	protected void accept(final Figure figure){
		if(this.accepted!=null)
			this.accepted.add(figure);
	}
}
