package lanvinia.graphics.ui;

/**
 * Z-order of the stage's top-level actors (higher is drawn on top) and input priorities of the
 * processors in the stage's multiplexer (higher gets events first).
 */
public final class Layers {

	/** Input priority of the stage: widgets get events before the HUD's map listener. */
	public static final int STAGE= 0;
	public static final int HUD_INPUT= -1;

	public static final int HUD= 1;
	public static final int WINDOW= 2;
	public static final int OVERLAY= 3;
	public static final int DIALOG= 4;
	public static final int ERROR= 5;

	private Layers() {}
}
