package ahf.gdx.shape.visitor;

import ahf.gdx.shape.Figure;

/** Visits the figures of a shape structure; see {@link ahf.gdx.shape.Shape#visit(FigureVisitor)}. */
public interface FigureVisitor {
	void visit(Figure figure);
}
