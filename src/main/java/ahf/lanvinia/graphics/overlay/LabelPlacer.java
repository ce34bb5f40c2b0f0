/*
 * Places one name label per country shape, reusing labels passed in for shapes already seen. For a
 * new shape it finds the largest inscribed circle and tries squares shrinking from 0.9 of its
 * radius. Each square is stretched to the nearest outline vertices, first horizontally and then
 * vertically. The best-scoring rectangle is kept. Labels are looked up by shape; draw and resize
 * walk every label.
 */
package ahf.lanvinia.graphics.overlay;

import ahf.lanvinia.country.Country;
import ahf.gdx.shape.Bounds;
import ahf.gdx.shape.Figure;
import ahf.gdx.shape.Point;
import ahf.gdx.shape.Polygon;
import ahf.gdx.shape.ops.inscribe.Inscriber;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.CustomObjectMap;
import com.badlogic.gdx.utils.ObjectMap;

public final strictfp class LabelPlacer {
    private final Array<ProvinceLabel> labels;

    private final CustomObjectMap<Figure, ProvinceLabel> labelsByShape;

    public LabelPlacer(Country country, Array<Figure> figures, ObjectMap<Figure, ProvinceLabel> labels) {
        ProvinceLabel current;
        this.labels = new Array<>();
        // Keys compare with epsilonEquals at tolerance 1f rather than by exact equality.
        labelsByShape = new CustomObjectMap<Figure, ProvinceLabel>((q1, q2) -> q1.epsilonEquals(q2, 1f));

        for (Figure data : figures) {
            // A null map means every shape gets a freshly placed label.
            current = labels == null ? null : labels.get(data);
            if (current != null) {
                this.labels.add(current);
                labelsByShape.put(data, current);
                continue;
            }

            Bounds bounds = data.getBounds();
            // Shapes with a bounding area under 10, or an inscribed radius squared under 5, get no
            // label.
            if (bounds.getArea() < 10f) {
                continue;
            }

            Inscriber incircle = new Inscriber(data, 1f);

            Point center = incircle.getCenter();
            float radius = incircle.getRadius();

            if (radius * radius < 5f) {
                continue;
            }

            float scale = .9f;
            // Worked: radius 10 gives a starting square 18 wide, scored 18 times 6 = 108 before
            // any fitting.
            float startRadius = radius * .9f;

            Bounds bestRect = new Bounds(center.getX() - startRadius, center.getX() + startRadius,
                    center.getY() - startRadius, center.getY() + startRadius);
            float bestScore = scoreRect(bestRect);

            Bounds currentRect = new Bounds();

            // shrink the inscribed square step by step and keep the best scoring rectangle
            while (scale > .2f) {
                // r uses the scale before it is decremented, so the first pass repeats 0.9 and
                // later passes step 0.8, 0.7 and so on while the scale stays above 0.2.
                float r = scale * radius;
                scale -= .1f;
                currentRect.set(center.getX() - r, center.getX() + r, center.getY() - r, center.getY() + r);
                // Stops once the square is under 2 units tall, that is with r below 1.
                if (Math.abs(currentRect.getMaxY() - currentRect.getMinY()) < 2) {
                    break;
                }
                fitX(currentRect, data);
                fitY(currentRect, data);
                if (currentRect.isEmpty()) {
                    continue;
                }
                float newScore = scoreRect(currentRect);
                // A tie replaces the best, so a smaller starting square wins an equal score.
                if (newScore < bestScore) {
                    continue;
                }
                bestScore = newScore;
                bestRect.set(currentRect);
            }

            // The label shows the country's map name, and checks its cells against the country's
            // index.
            current = new ProvinceLabel(country.getIndex(), country.getDisplayName(), bestRect);
            this.labels.add(current);
            labelsByShape.put(data, current);
        }
    }

    public final ObjectMap<Figure, ProvinceLabel> getLabelsByShape() {
        return labelsByShape;
    }

    private static float scoreRect(Bounds rect) {
        final float h = rect.getHeight();
        float w = rect.getWidth();

        // Width counts only up to a third of the height. Worked: 30 wide by 12 tall scores 12
        // times 4 = 48, while 10 wide by 30 tall scores 300.
        w = Math.min(w, h / 3f);
        return h * w;
    }

    // widens the rectangle horizontally up to the nearest shape edges on each side
    private static final void fitX(Bounds testRect, Figure shape) {
        // Only vertices strictly between the rectangle's top and bottom count. Those left of the
        // centre raise lowerX and the rest lower upperX. Edges between vertices are not tested.
        final float left = testRect.getCenterX();
        final float viewTop = testRect.getMinY();
        final float viewBottom = testRect.getMaxY();

        float lowerX = -1f;
        float upperX = 2048f;

        int count;
        Polygon poly;
        float px, py;
        int ringIndex;

        for (ringIndex = 0; ringIndex < shape.holes.length + 1; ringIndex++) {
            poly = ringIndex == 0 ? shape.outline : shape.holes[ringIndex - 1];
            count = poly.getPointCount();
            for (int i = 0;
                    i < count;
                    i++) {

                // Holes are read in reverse, which does not change the result since only the
                // nearest values are kept.
                int index = (ringIndex == 0 ? i : (count - 1 - i));
                px = poly.getX(index);
                py = poly.getY(index);

                if (py >= viewBottom || py <= viewTop) {
                    continue;
                }

                if (px < left) {
                    lowerX = Math.max(lowerX, px);
                } else {
                    upperX = Math.min(upperX, px);
                }
            }
        }

        // The rectangle changes only when both sides found a vertex, with lowerX above 0 and
        // upperX below 2048. The new width can be narrower as well as wider.
        if (lowerX > 0f && upperX < 2048f) {
            testRect.set(lowerX, upperX, viewTop, viewBottom);
        }
    }

    // widens the rectangle vertically up to the nearest shape edges above and below
    private static final void fitY(Bounds testRect, Figure shape) {
        // Mirrors fitX with the axes swapped. Despite their names, viewLeft is the centre Y, and
        // viewRight and top are the minimum and maximum X. The 1024 limit plays the role of 2048.
        final float viewLeft = testRect.getCenterY();
        final float viewRight = testRect.getMinX();
        final float top = testRect.getMaxX();

        float lowerY = -1f;
        float upperY = 1024f;

        float px, py;
        int ringIndex;
        int count;
        Polygon poly;

        for (ringIndex = 0; ringIndex < shape.holes.length + 1; ringIndex++) {
            poly = ringIndex == 0 ? shape.outline : shape.holes[ringIndex - 1];
            count = poly.getPointCount();
            for (int i = 0;
                    i < count;
                    i++) {

                int index = (ringIndex == 0 ? i : (count - 1 - i));
                px = poly.getX(index);
                py = poly.getY(index);

                if (px >= top || px <= viewRight) {
                    continue;
                }

                if (py < viewLeft) {
                    lowerY = Math.max(lowerY, py);
                } else {
                    upperY = Math.min(upperY, py);
                }
            }
        }

        if (lowerY > 0f && upperY < 1024f) {
            testRect.set(viewRight, top, lowerY, upperY);
        }
    }

    public final void draw(Batch batch) {
        for (int i = labels.size - 1; i >= 0; i--) {
            labels.get(i).draw(batch);
        }
    }

    public final void resize(int width, int height) {
        for (int i = labels.size - 1; i >= 0; i--) {
            labels.get(i).shrinkBoundsAt(width, height);
        }
    }
}
