/*
 * Gathers polylines that have multiple segments from a shape tree. collectLeaves recurses through
 * collections and takes a figure's outline and holes. The shape-visitor path adds only polylines
 * to an internal list. As a figure visitor, it reorients the outline and holes through the
 * factory's prune step.
 */
package ahf.gdx.d.filter;

import ahf.gdx.shape.Figure;
import ahf.gdx.shape.Polyline;
import ahf.gdx.shape.Shape;
import ahf.gdx.shape.ShapeCollection;
import ahf.gdx.shape.visitor.FigureVisitor;
import ahf.gdx.shape.visitor.ShapeVisitor;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Collects the polylines with multiple segments of a shape structure.
 * As a figure visitor it prunes the visited figures.
 */
public strictfp class LeafCollector implements ShapeVisitor,FigureVisitor{
	private Collection<? super Polyline> collected=new ArrayList<Polyline>();
	LeafCollector(){
	}

	@Override
	public final void visit(Figure input){
		CollectorFactory.prune(input);
	}
	
	/**
	 * Recursion depth follows the nesting of collections, shapes of other types add nothing, and
	 * out is returned for chaining.
	 */
	public static Collection<? super Polyline> collectLeaves(Shape shape,Collection<? super Polyline> out){
		if(shape instanceof Polyline){
			if(shape.hasMultipleSegments())
				out.add((Polyline)shape);
		}else if(shape instanceof ShapeCollection){
			for(int i=0;i<shape.getChildCount();++i){
				collectLeaves(shape.getChild(i),out);
			}
		}else if(shape instanceof Figure){
			final Figure input=(Figure)shape;
			if(input.outline.hasMultipleSegments())
				out.add(input.outline);
			for(int i=0;i<input.holes.length;++i){
				if(input.holes[i].hasMultipleSegments())
					out.add(input.holes[i]);
			}
		}
		return out;
	}
	@Override
	public void visit(Shape input){
		if(input instanceof Polyline&&input.hasMultipleSegments())
			this.collected.add((Polyline)input);
	}
}
