/*
 * Drops a figure's holes whose area is at most minSize, reusing one buffer between visits.
 */
package ahf.gdx.d.filter;

import ahf.gdx.shape.Figure;
import ahf.gdx.shape.Polygon;
import ahf.gdx.shape.visitor.FigureVisitor;

import com.badlogic.gdx.utils.Array;

/** Removes all holes whose area does not exceed the configured minimum size. */
final strictfp class MinSizeFilter implements FigureVisitor{
	private double minSize;
	private final Array<Polygon> kept=new Array<Polygon>(false,8,Polygon.class);
	public final void setMinSize(final double minSize){
		this.minSize=minSize;
	}

	@Override
	public final void visit(final Figure input){
		boolean mod=false;
		this.kept.clear();
		for(Polygon poly:input.holes){
			if(poly.getArea()>this.minSize){
				this.kept.add(poly);
			}else
				mod=true;
		}
		// Holes are replaced only when something was dropped, so an untouched figure keeps its
		// array; toArray makes a fresh array, so the reused buffer is not shared.
		if(mod)
			input.holes=this.kept.toArray();
	}
}
