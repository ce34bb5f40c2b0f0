/*
 * Contract for timed visuals: update returns true when finished, and getDepth orders drawing.
 */
package ahf.lanvinia.graphics.weapon;

import com.badlogic.gdx.graphics.g2d.Batch;

public interface Effect {

	boolean update(float deltaTime);

	void draw(Batch batch, float parentAlpha);

	float getDepth();
}
