package ahf.gdx.shape.visitor;

import ahf.gdx.shape.Shape;

/** Visits every shape of a structure; see {@link Shape#accept(ShapeVisitor)}. */
public interface ShapeVisitor {
	void visit(Shape shape);
}
