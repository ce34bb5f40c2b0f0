package ahf.gdx.d.direction;

import com.badlogic.gdx.math.Vector2;

/**
 * Offsets to the cells within two steps. The first eight match Direction8 in the same order, and
 * ordinals 8 to 19 walk the outer ring counterclockwise from RIGHT_RIGHT with straight double
 * steps and knight moves, but without the (2, 2) corners.
 */
public strictfp enum ExtendedDirection
{
	RIGHT(+1,  0),
	UP_RIGHT(+1, +1),
	UP( 0, +1),
	UP_LEFT(-1, +1),
	LEFT(-1,  0),
	DOWN_LEFT(-1, -1),
	DOWN( 0, -1),
	DOWN_RIGHT(+1, -1),

	RIGHT_RIGHT(+2,  0),
	UP_RIGHT_RIGHT(+2, +1),
	UP_UP_RIGHT(+1, +2),
	UP_UP( 0, +2),
	UP_UP_LEFT(-1, +2),
	UP_LEFT_LEFT(-2, +1),
	LEFT_LEFT(-2,  0),
	DOWN_LEFT_LEFT(-2, -1),
	DOWN_DOWN_LEFT(-1, -2),
	DOWN_DOWN( 0, -2),
	DOWN_DOWN_RIGHT(+1, -2),
	DOWN_RIGHT_RIGHT(+2, -1)
	;
	
	public static ExtendedDirection[] VALUES = values();
	
	private int dx;
	private int dy;
	
	ExtendedDirection(int dx, int dy)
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
