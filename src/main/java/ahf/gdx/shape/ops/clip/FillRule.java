package ahf.gdx.shape.ops.clip;

/** Which points the shapes of one role cover. */
public enum FillRule {
	/** Points covered by at least one shape of the role: overlapping shapes merge. */
	POSITIVE
}
