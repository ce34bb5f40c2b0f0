/*
 * Checks that Accumulator folds with each BasicOperator, checks the operators' direct forms, and
 * checks that Rng repeats its seeded draws on another thread and after reseeding.
 */
package ahf.gdx.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import ahf.gdx.core.Indexed;
import ahf.gdx.math.op.BasicOperator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MathRulesTest {
	private enum Input implements Indexed { A, B, C }

	private static Accumulator fold(BasicOperator op) {
		return new Accumulator(Input.class).setOperator(op)
				.setOperand(Input.A, 8).setOperand(Input.B, 2).setOperand(Input.C, 3);
	}

	/** AI weights fold their inputs left to right; the economy applies (current, offset). */
	@Test
	void operatorsFoldLeftToRight() {
		// With operands 8, 2 and 3 in index order, ADD gives 8 + 2 + 3 = 13, SUB gives 8 - 2 - 3 =
		// 3 and MUL gives 8 * 2 * 3 = 48. SET keeps the last operand, which is 3.
		assertEquals(13, fold(BasicOperator.ADD).evaluate());
		assertEquals(3, fold(BasicOperator.SUB).evaluate());
		assertEquals(48, fold(BasicOperator.MUL).evaluate());
		assertEquals(3, fold(BasicOperator.SET).evaluate());
		// evaluateTo hands back the accumulator, so its operator can be swapped after an
		// evaluation, and the SUB fold again gives 3.
		assertEquals(3, fold(BasicOperator.ADD).evaluateTo(v -> {}).setOperator(BasicOperator.SUB).evaluate());
		// The first argument is the current value, so 2.5 - 4 = -1.5.
		assertEquals(-1.5, BasicOperator.SUB.calculate(2.5, 4));
		assertEquals(0.75f, BasicOperator.MUL.apply(1.5f, 0.5f));
	}

	/** Lockstep: every thread draws the same sequence after setSeed, and a new seed restarts it. */
	@Test
	void seededSequenceIsTheSameOnEveryThread() throws InterruptedException {
		Rng.setSeed(42L);
		int[] here = draw();
		int[][] there = new int[1][];
		Thread other = new Thread(() -> there[0] = draw());
		other.start();
		other.join();
		assertArrayEquals(here, there[0]);
		Rng.setSeed(42L);
		assertArrayEquals(here, draw());
	}

	private static int[] draw() {
		int[] values = new int[8];
		for (int i = 0; i < values.length; i++) values[i] = Rng.nextIntUpTo(1000);
		return values;
	}

	@AfterEach
	void resetRng() {
		// Rng state is shared, so a seed must not carry over into the next test.
		Rng.reset();
	}
}
