package ahf.gdx.collect;

import com.badlogic.gdx.math.GridPoint2;

import java.util.Iterator;

/** Returns the 2D co-ordinates of a square spiral travelling outward from the start point. The spiral first steps right,
 * then keeps turning the same way, lengthening its leg after every second turn. */
public final strictfp class SpiralIterator implements Generator<GridPoint2>, Iterable<GridPoint2>, Iterator<GridPoint2> {
	// region [[Instance fields]]

	private int x, y, total, produced;
	private int dx = 1;
	private int dy = 0;
	private int legLength = 1;
	private int stepCount = 0;
	/**
	 * Reused for every result. Each call overwrites the point returned before, so copy it to keep
	 * it.
	 */
	private final GridPoint2 point = new GridPoint2();

	// endregion

	// region [[Properties]]

	/** The number of elements that have already been returned. */
	public final int getCount () {
		return this.produced;
	}

	// endregion

	// region [[Construction and associated methods]]

	/** Creates a new SpiralIterator starting at the specified x and y coordinates, and limiting itself to the given count.
	 *
	 * @param x Initial x-coordinate.
	 * @param y Initial y-coordinate.
	 * @param count Total elements to generate. */
	public SpiralIterator (final int x, final int y, final int count) {
		this.x = x;
		this.y = y;
		this.total = count;
		this.produced = 0;
		this.dx = 1;
		this.dy = 0;
		this.legLength = 1;
		this.stepCount = 0;
	}

	// endregion

	@Override
	public final boolean hasNext () {
		return this.produced < this.total;
	}

	private GridPoint2 advance () {
		// Returns the current position, then moves. Starting at (0,0) the sequence is (0,0),
		// (1,0), (1,1), (0,1), (-1,1), (-1,0), (-1,-1).
		this.point.set(this.x, this.y);
		this.x += this.dx;
		this.y += this.dy;
		++this.stepCount;
		++this.produced;

		if (this.stepCount == this.legLength) {
			this.stepCount = 0;
			final int tmp = this.dx;
			// Quarter turn: (1,0) to (0,1) to (-1,0) to (0,-1).
			this.dx = -this.dy;
			this.dy = tmp;
			// The leg grows after turning back to horizontal, that is every second turn.
			if (this.dy == 0) {
				++this.legLength;
			}
		}
		return this.point;
	}

	@Override
	public final Iterator<GridPoint2> iterator () {
		return this;
	}

	@Override
	public final GridPoint2 produce () {
		// Neither produce nor next checks total. Only hasNext does.
		return advance();
	}

	@Override
	public final GridPoint2 next () {
		return advance();
	}
}
