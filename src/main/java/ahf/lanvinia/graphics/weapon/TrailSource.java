/*
 * Supplies PathRenderer with a line's path, colour, start index, position and cyclic flag.
 */
package ahf.lanvinia.graphics.weapon;

import ahf.lanvinia.ai.pathing.PathCursor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

public interface TrailSource {

	PathCursor getPath();

	Color getColor();

	Vector2 getPosition();

	int getIndex();

	boolean isCyclic();
}
