package ahf.gdx.d.filter;

import ahf.gdx.shape.Figure;
import ahf.gdx.shape.visitor.FigureVisitor;

import java.util.List;

/** Filters shapes by allowing all shapes with more than two points which have an area greater than the configured threshold; a negative threshold allows any area. */
strictfp class ThresholdCollector implements FigureVisitor{
	private List<Figure> output;
	private double threshold;
	/** Sets the output list and the area threshold. */
	public final void configure(final List<Figure> output,final double threshold){
		this.output=output;
		this.threshold=threshold;
	}
	@Override
	public final void visit(final Figure figure){
		// Figures of two points or fewer are dropped even when a negative threshold lets any area
		// through.
		if((this.threshold<0||figure.getArea()>this.threshold)&&figure.getPointCount()>2)
			this.accept(figure);
	}
	/** Invoked for every figure passing the filter. */
	protected void accept(final Figure figure){
		// Output must be set by configure before the first visit.
		this.output.add(figure);
	}
}
