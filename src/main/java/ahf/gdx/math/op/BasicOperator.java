package ahf.gdx.math.op;

/**
 * The operator gets the current value first and the operand second; SET keeps only the operand.
 */
public strictfp enum BasicOperator implements DoubleBinaryOp, FloatBinaryOp {
	ADD {
		@Override
		public double calculate(double left, double right) {
			return left + right;
		}
	},
	SUB {
		@Override
		public double calculate(double left, double right) {
			return left - right;
		}
	},
	MUL {
		@Override
		public double calculate(double left, double right) {
			return left * right;
		}
	},
	SET {
		@Override
		public double calculate(double left, double right) {
			return right;
		}
	};

	/**
	 * A double holds more than twice a float's precision, so computing in double and rounding once
	 * gives the same result as float arithmetic.
	 */
	@Override
	public float apply(float left, float right) {
		return (float) calculate(left, right);
	}
}
