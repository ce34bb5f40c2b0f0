package ahf.gdx.shape.visitor;

import ahf.gdx.shape.Polyline;

/**
 * Visits the polylines of a shape structure and may change their vertices; the shapes clear their
 * caches afterwards. See {@link ahf.gdx.shape.Shape#acceptMutating(MutableShapeVisitor)}.
 */
public interface MutableShapeVisitor {
	void visit(Polyline polyline);
}
