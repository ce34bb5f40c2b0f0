package app.graph;

/**
 * The eight grid neighbours, counter-clockwise from RIGHT, plus NULL. A connection stores the code
 * of the step that led into its node; NULL marks the start of a search.
 */
public strictfp enum Direction {
	RIGHT(+1, 0),
	UP_RIGHT(+1, +1),
	UP(0, +1),
	UP_LEFT(-1, +1),
	LEFT(-1, 0),
	DOWN_LEFT(-1, -1),
	DOWN(0, -1),
	DOWN_RIGHT(+1, -1),
	NULL(0, 0);

	private static final Direction[] VALUES = values();

	private final int dx, dy;

	Direction(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}

	/** The number of real directions, NULL not counted. */
	public static int count() {
		return 8;
	}

	/** The direction with this code; codes run 0 to 7, and 8 is NULL. */
	public static Direction of(int code) {
		return VALUES[code];
	}

	public final byte code() {
		return (byte) ordinal();
	}

	public final int dx() {
		return dx;
	}

	public final int dy() {
		return dy;
	}

	/** Half a turn round: UP_RIGHT gives DOWN_LEFT. NULL stays NULL. */
	public final Direction opposite() {
		return this == NULL ? NULL : VALUES[(ordinal() + 4) % 8];
	}

	public final boolean isDiagonal() {
		return dx != 0 && dy != 0;
	}
}
