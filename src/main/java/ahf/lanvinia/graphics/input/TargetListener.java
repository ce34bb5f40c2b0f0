/*
 * Callback that receives a chosen world position, such as the wrapped click from ClickMoveTool.
 */
package ahf.lanvinia.graphics.input;

import com.badlogic.gdx.math.Vector2;

public interface TargetListener {
	void onTarget(Vector2 target);
}
