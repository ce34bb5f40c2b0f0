package ahf.gdx.d.filter;

import ahf.gdx.shape.Polyline;
import ahf.gdx.geom.shape.Scale;
import ahf.gdx.shape.visitor.MutableShapeVisitor;

/** Rounds the points of every visited polyline using the configured scale. */
final strictfp class SinkForwarder implements MutableShapeVisitor{
	/** Scale used to round the points. */
	private Scale target;
	/** Sets the output target. */
	public final void setTarget(final Scale target){
		this.target=target;
	}
	@Override
	public final void visit(final Polyline polyline){
		// The target must be set before visiting; points are rounded in place.
		this.target.roundPoints(polyline);
	}
}
