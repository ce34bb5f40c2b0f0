/*
 * Four axis-aligned unit steps in counterclockwise order starting at RIGHT, each exposing its x
 * and y offset.
 */
package ahf.gdx.d.direction;

import com.badlogic.gdx.math.Vector2;

public strictfp enum Direction4
{
	RIGHT(+1,  0),
	UP( 0, +1),
	LEFT(-1,  0),
	DOWN( 0, -1)
	;
	
	public static Direction4[] VALUES = values();
	
	private int dx;
	private int dy;
	
	Direction4(int dx, int dy)
	{
		this.dx = dx;
		this.dy = dy;

		final Vector2 v = new Vector2(dx, dy);
		v.rotate90(0); // the rotated vector is not kept
		
		ordinal();
	}
	
	public final int getDx() { return dx; }
	public final int getDy() { return dy; }
}
