/*
 * Holds an int whose node is active only while the value differs from its baseline; a reset makes
 * the current value the new baseline.
 */
package ahf.gdx.gl.cache;

public strictfp class IntState extends GlStateNode {

	private int value;
	private int defaultValue;

	protected IntState(GlStateNode parent, int value) {
		super(parent);
		this.value = value;
		this.defaultValue = value;
	}

	public final void setValue(int value) {
		if (this.value != value) {
			this.value = value;
			if (value == defaultValue)
				setActive(false);
			else
				setActive(true);
		}
	}

	public final int getValue() {
		return value;
	}

	@Override
	protected void onReset() {
		defaultValue = value;
	}

}
