/*
 * Pairs a boolean with a value whose toString is exposed; the shared TRUE and FALSE instances
 * carry an empty string.
 */
package ahf.gdx.core;

public strictfp class Flag {
	public static final Flag TRUE = new Flag(true);
	public static final Flag FALSE = new Flag(false);
	private Object value;
	private boolean flag;

	public Flag(Object value, boolean flag) {
		this.value = value;
		this.flag = flag;
	}

	public Flag(boolean flag) {
		this.value = "";
		this.flag = flag;
	}

	/**
	 * Throws NullPointerException when the flag was built with a null value.
	 */
	public final String asString() {
		return value.toString();
	}

	public final boolean isFlag() {
		return flag;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
