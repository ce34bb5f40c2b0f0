package ahf.gdx.shape.ops.clip;

/** Which side of a clip operation a shape is added to. */
public enum ClipRole {
	SUBJECT, CLIP
}
