package ahf.gdx.d.direction;

import com.badlogic.gdx.math.Vector2;

/**
 * Eight neighbour steps in counterclockwise order at 45 degree spacing, starting at RIGHT, each
 * with a one-bit mask for building direction sets.
 */
public strictfp enum Direction8
{
	RIGHT(+1,  0),
	UP_RIGHT(+1, +1),
	UP( 0, +1),
	UP_LEFT(-1, +1),
	LEFT(-1,  0),
	DOWN_LEFT(-1, -1),
	DOWN( 0, -1),
	DOWN_RIGHT(+1, -1)
	;
	
	public static Direction8[] VALUES = values();
	
	private int dx;
	private int dy;
	private int bit;
	
	Direction8(int dx, int dy)
	{
		this.dx = dx;
		this.dy = dy;

		final Vector2 v = new Vector2(dx, dy);
		v.rotate90(0); // the rotated vector is not kept
		
		// The bit comes from the ordinal: UP, ordinal 2, gets 4, and the eight bits fit in the low
		// byte.
		bit = 1 << ordinal();
	}
	
	public final int getDx() { return dx; }
	public final int getDy() { return dy; }
	
	public final int withBit(int field)
	{
		return field | bit;
	}
	
	public final Direction8 opposite()
	{
		// Four steps round the ring is the reverse direction: DOWN_LEFT, ordinal 5, maps to (5 +
		// 4) % 8 = 1, UP_RIGHT.
		return VALUES[(ordinal() + 4) % 8];
	}
}
