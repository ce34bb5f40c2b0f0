package ahf.gdx.shape.ops.clip;

import org.locationtech.jts.operation.overlayng.OverlayNG;

/** What a clip operation keeps of the subject and clip areas. */
public enum ClipOperation {
	/** The area covered by both. */
	INTERSECTION(OverlayNG.INTERSECTION),
	/** The subject area outside the clip area. */
	DIFFERENCE(OverlayNG.DIFFERENCE),
	/** The area covered by either. */
	UNION(OverlayNG.UNION);
	
	final int overlayCode;
	
	ClipOperation(int overlayCode) {
		this.overlayCode = overlayCode;
	}
}
