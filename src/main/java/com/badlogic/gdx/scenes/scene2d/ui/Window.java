/*
 * A scene2d table that works as a draggable, resizable and optionally modal window. The window's
 * own table holds a root table with three rows: a header, a scroll pane wrapping the content
 * table, and a footer with a button bar that is created on first use. The public add, row and
 * defaults calls go to the content table, while addWindow, rowWindow and windowsDefaults reach the
 * outer table. A capture listener raises the window and takes keyboard focus, and a second
 * listener turns presses near the padded edges or on the header into resize or move drags and
 * consumes events while modal. show adds the window to a stage with an optional action and saves
 * the previous focus; hide plays an optional action, removes the window, restores focus and
 * notifies the registered WindowListeners.
 */
package com.badlogic.gdx.scenes.scene2d.ui;

import ahf.gdx.action.BitGrid;
import ahf.gdx.action.TransitionActions;
import ahf.gdx.collect.LockableOrderedSet;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.FittedButton;
import app.gdx.ui.HeaderLabel;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.utils.Align;

import java.util.function.Supplier;

/**
 * A table that can be dragged, resized and act as a modal window. Actors
 * added with {@link #add(Actor)} go into a scrollable content table below the
 * window's header.
 * @see WindowStyle
 */
public strictfp class Window extends Table {

	private static final Vector2 tmpPosition= new Vector2(), tmpSize= new Vector2();
	/**
	 * Bit stored in edge for a header drag. 1 << 5 is 32, above libGDX's Align bits (center 1, top
	 * 2, bottom 4, left 8, right 16), so it can be tested in the same mask as the resize edges
	 * without collision.
	 */
	private static final int MOVE= 1 << 5;

	public static float FADE_TIME= 0.5f;
	/**
	 * Read by the Header when it creates its title label, so a change affects only labels built
	 * afterwards.
	 */
	public static int defaultTitleAlign= Align.left;

	/**
	 * Set by centerWindow or setCenterOnAdd while the window has no parent; setStage clears it and
	 * centers the window once it reaches a stage.
	 */
	private boolean centerOnAdd;
	/**
	 * When true, draw clamps the window inside its parent's bounds on every frame.
	 */
	private boolean keepWithinParent= false;
	/**
	 * Keeps hide from starting twice. hit returns null while it is set, and clearActions resets
	 * it.
	 */
	boolean hideActionRunning;
	WindowStyle style;
	boolean isMovable= true, isModal;
	boolean isResizable;
	/**
	 * Total width of the resize grab zone around each padded edge; updateEdge uses half of it on
	 * either side of the edge.
	 */
	int resizeBorder= 8;
	/**
	 * Also caps the size that getWidth and getHeight report at the stage's size.
	 */
	boolean keepWithinStage= true;
	boolean hideOnTouchOutside;
	/**
	 * Mask of Align.left, Align.right, Align.bottom or MOVE, chosen by updateEdge on a press and
	 * read by touchDragged.
	 */
	protected int edge;
	protected boolean dragging;
	/**
	 * When set, close runs this instead of hide.
	 */
	private Runnable closeAction;
	/**
	 * When true, a press gives the window keyboard focus, and show saves the stage's previous
	 * keyboard and scroll focus for hide to restore.
	 */
	protected boolean focus;
	/**
	 * Focus owners outside the window as captured by show; hide restores them only if they are
	 * still on a stage.
	 */
	Actor previousKeyboardFocus, previousScrollFocus;
	private FocusListener focusListener;

	/**
	 * onShow and onHide iterate this between startDirect and endDirect, because the once-listeners
	 * call removeListener from inside that loop.
	 */
	private final LockableOrderedSet<WindowListener> listeners= new LockableOrderedSet<>(0);

	/**
	 * Called on each show() and hide() to build a fresh action; a null supplier means the window
	 * appears or disappears at once.
	 */
	protected Supplier<Action> showAction= TransitionActions::expandX;
	protected Supplier<Action> hideAction= BitGrid::zoomOut;

	/**
	 * Cell holding the scroll pane inside rootTable; rootCell holds rootTable inside the window's
	 * own table.
	 */
	private Cell<?> contentCell;
	private Cell<?> rootCell;

	/**
	 * Wraps contentTable; the constructor turns its overscroll off.
	 */
	ScrollPane scroll;

	Table rootTable;
	Table contentTable;

	Header header;
	Table footer;
	GridTable buttonBar;

	/** Swallows touches while the hide action is running. */
	protected InputListener ignoreTouchDown= new InputListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// Cancelling stops the event, so no child reacts while the window animates out. hide
			// attaches this as a capture listener, and either the hide sequence or a later show
			// removes it.
			event.cancel();
			return false;
		}
	};

	/**
	 * Uses the skin's default WindowStyle.
	 */
	public Window(Object title, Skin skin) {
		this(title, skin, skin.get(WindowStyle.class));
	}

	public Window(Object title, Skin skin, String styleName) {
		this(title, skin, skin.get(styleName, WindowStyle.class));
	}

	/** The form VisUI's VisWindow (and so its ColorPicker) calls. */
	public Window(String title, Skin skin, String styleName) {
		this((Object) title, skin, styleName);
	}

	/** The form VisUI's VisWindow calls with a style of its own; the window has no skin then. */
	public Window(String title, WindowStyle style) {
		this(title, null, style);
	}

	/**
	 * Creates a window whose header shows the title and, if the style has one,
	 * an exit button.
	 *
	 * @param title 窗标题
	 * @param skin  资源库
	 * @param style the window style
	 */
	public Window(Object title, Skin skin, WindowStyle style) {
		// The skin is stored before any child table is built, because the footer and the button
		// bar later create their tables from getSkin().
		setSkin(skin);
		// Only children receive hits, so empty parts of the window let touches through, unless hit
		// returns the window itself for a modal one.
		setTouchable(Touchable.childrenOnly);
		setClip(true);

		rootTable= new Table();
		// rootTable fills the window's own table, and everything visible is laid out inside it.
		rootCell= addWindow(rootTable).grow();

		contentTable= new Table();

		// The header and the scroll pane must exist before setStyle below, which restyles both.
		header= new Header(title, style);

		rootTable.add(header).growX().minWidth(0);
		rootTable.row();

		scroll= new ScrollPane(contentTable, style.scrollPaneStyle);
		scroll.setOverscroll(false, false);

		// The content row takes the remaining space, while the header row only grows horizontally.
		contentCell= rootTable.add(scroll).grow();

		setStyle(style);

		// A capture listener runs before any child sees the press, so touching anywhere raises the
		// window. Returning false lets the touch go on to its target.
		addCaptureListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				toFront();
				if (focus) {
					Stage stage= event.getStage();
					if (stage == null) stage= getStage();
					if (stage == null) return false;
					stage.setKeyboardFocus(Window.this);
				}
				return false;
			}
		});

		addListener(new InputListener() {
			// startX and startY hold the local press point. lastX and lastY hold that point minus
			// the size at the press, which lets right-edge resizes compute the new size from the
			// current pointer.
			float startX, startY, lastX, lastY;

			/** Works out which edges are grabbed for resizing, or MOVE when the header area is grabbed. */
			private void updateEdge(float x, float y) {
				// Half the border lies on each side of the padded edge. With padding 10 and
				// resizeBorder 8, a press at x 6 to 14 grabs the left edge.
				float border= resizeBorder / 2f;
				float width= getWidth(), height= getHeight();
				getPadTop();
				float left= getPadLeft(), bottom= getPadBottom(), right= width - getPadRight();
				edge= 0;
				if (isResizable && x >= left - border && x <= right + border && y >= bottom - border) {
					if (x < left + border) edge|= Align.left;
					if (x > right - border) edge|= Align.right;
					if (y < bottom + border) edge|= Align.bottom;
					// Once one edge is grabbed, the zone widens by 25 so that a nearby second edge
					// is also picked up, which makes corners easier to grab. Example: with left
					// and bottom padding 10, a press at (12, 30) first sets left only (12 < 14);
					// with border 29 it also sets bottom (30 < 39).
					if (edge != 0) border+= 25;
					if (x < left + border) edge|= Align.left;
					if (x > right - border) edge|= Align.right;
					if (y < bottom + border) edge|= Align.bottom;
				}
				// A move starts only when no resize edge was chosen and the press lies between the
				// header's y and the window top, inside the horizontal padding.
				if (isMovable && edge == 0 && y <= height && y >= header.getY() && x >= left && x <= right) edge= MOVE;
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the primary button picks a new edge; other buttons leave edge and dragging
				// as they were.
				if (button == 0) {
					updateEdge(x, y);
					dragging= edge != 0;
					startX= x;
					startY= y;
					lastX= x - getWidth();
					lastY= y - getHeight();
				}
				// Because hit returns a modal window even when no child is under the point,
				// presses beyond its bounds can reach this listener. A press outside 0..width by
				// 0..height hides the window and is not claimed.
				if (hideOnTouchOutside && (x < 0 || x > getWidth() || y < 0 || y > getHeight())) {
					hide();
					return false;
				}
				// Returning true makes this listener the touch focus, so touchDragged and touchUp
				// follow the press.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				dragging= false;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (!dragging) return;
				float width= getWidth(), height= getHeight();
				float windowX= getX(), windowY= getY();

				float minWidth= getMinWidth();
				getMaxWidth();
				float minHeight= getMinHeight();
				getMaxHeight();
				Stage stage= getStage();
				// Clamping to the stage applies only when the window sits directly on the stage
				// root, where its position is in stage coordinates.
				boolean clampPosition= keepWithinStage && getParent() == stage.getRoot();

				// During a move the window follows the pointer, so the local x stays near startX,
				// and the offset from it is the displacement for each event.
				if ((edge & MOVE) != 0) {
					float amountX= x - startX, amountY= y - startY;
					windowX+= amountX;
					windowY+= amountY;
				}
				if ((edge & Align.left) != 0) {
					float amountX= x - startX;
					// The left edge moves the origin by the same amount the width shrinks, so the
					// right edge stays put. Example: width 150, minWidth 100 and a drag of +70
					// would leave 80, so amountX becomes 50 and the width stops at 100.
					if (width - amountX < minWidth) amountX= -(minWidth - width);
					if (clampPosition && windowX + amountX < 0) amountX= -windowX;
					width-= amountX;
					windowX+= amountX;
				}
				if ((edge & Align.bottom) != 0) {
					float amountY= y - startY;
					if (height - amountY < minHeight) amountY= -(minHeight - height);
					if (clampPosition && windowY + amountY < 0) amountY= -windowY;
					height-= amountY;
					windowY+= amountY;
				}
				if ((edge & Align.right) != 0) {
					// The origin does not move for this edge, so the local x tracks the pointer
					// directly. Example: a press at x 195 on a window 200 wide gives lastX -5;
					// dragging to x 215 while the width is still 200 gives amountX 20 and a width
					// of 220.
					float amountX= x - lastX - width;
					if (width + amountX < minWidth) amountX= minWidth - width;
					if (clampPosition && windowX + width + amountX > stage.getWidth()) amountX= stage.getWidth() - windowX - width;
					width+= amountX;
				}
				if ((edge & Align.top) != 0) {
					float amountY= y - lastY - height;
					if (height + amountY < minHeight) amountY= minHeight - height;
					if (clampPosition && windowY + height + amountY > stage.getHeight()) amountY= stage.getHeight() - windowY - height;
					height+= amountY;
				}
				// Rounded so the window stays on whole pixels.
				setBounds(Math.round(windowX), Math.round(windowY), Math.round(width), Math.round(height));
			}

			@Override
			public boolean mouseMoved(InputEvent event, float x, float y) {
				// While modal, these handlers return true and mark the events handled, so pointer
				// moves, scrolling and key events stop at the window.
				return isModal;
			}

			@Override
			public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
				return isModal;
			}

			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				return isModal;
			}

			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				return isModal;
			}

			@Override
			public boolean keyTyped(InputEvent event, char character) {
				return isModal;
			}
		});

		// Created here but attached only through setStage, and removed in hide.
		this.focusListener= new FocusListener() {
			public void keyboardFocusChanged(FocusListener.FocusEvent event, Actor actor, boolean focused) {
				if (!focused) focusChanged(event);
			}

			public void scrollFocusChanged(FocusListener.FocusEvent event, Actor actor, boolean focused) {
				if (!focused) focusChanged(event);
			}

			private void focusChanged(FocusListener.FocusEvent event) {
				Stage stage= getStage();
				// Acts only while this window is the topmost child of the stage root.
				if (stage != null && stage.getRoot().getChildren().size > 0 && stage.getRoot().getChildren().peek() == Window.this) {
					Actor newFocusedActor= event.getRelatedActor();
					// Cancelling keeps focus inside the window. Focus may still move to the
					// window's descendants or back to the focus owners saved by show.
					if (newFocusedActor != null && !newFocusedActor.isDescendantOf(Window.this) && !event.getRelatedActor().equals(previousKeyboardFocus) && !newFocusedActor.equals(previousScrollFocus)) event.cancel();
				}
			}
		};
	}

	/*
	************************************************************************************************************************************************
	************************************************************************************************************************************************
	**                                                                                                                                            **
	**                Table用户区域
	**                                                                                                                                            **
	************************************************************************************************************************************************
	************************************************************************************************************************************************
	 */
	/**     内部替换    */
	public strictfp <T extends Actor> Cell<T> add(T actor) {
		// Redirected so that content built with the usual Table calls lands inside the scroll pane
		// rather than beside the header.
		return this.contentTable.add(actor);
	}

	/**     替换    */
	public strictfp Cell row() {
		return this.contentTable.row();
	}

	/**     替换    */
	public strictfp Cell defaults() {
		return this.contentTable.defaults();
	}

	/**     Adds an actor to the window's own table instead of the content table.    */
	public strictfp <T extends Actor> Cell<T> addWindow(T actor) {
		// super bypasses the redirect; the constructor uses this to place rootTable.
		return super.add(actor);
	}

	/**     Starts a new row in the window's own table.    */
	public strictfp Cell rowWindow() {
		return super.row();
	}

	/**     Cell defaults of the window's own table.    */
	public strictfp Cell windowsDefaults() {
		return super.defaults();
	}

	/*
	************************************************************************************************************************************************
	************************************************************************************************************************************************
	**                                                                                                                                            **
	**                Table系统函数
	**                                                                                                                                            **
	************************************************************************************************************************************************
	 */

	/**
	 * Sets the style and background drawable for the window, header, and content
	 * table.
	 */
	public strictfp void setStyle(WindowStyle style) {
		if (style == null) throw new IllegalArgumentException("style cannot be null.");
		this.style= style;

		// The window background is drawn by rootTable, not by the window's own table.
		rootTable.setBackground(style.background);

		header.SetStyle(style);
		contentTable.setBackground(style.content);
		scroll.setStyle(style.scrollPaneStyle);

		// The footer and button bar exist only after getFooter or getButtonBar has created them,
		// so they are restyled only from then on.
		if (footer != null) {
			footer.setBackground(style.footer);
			if (buttonBar != null) buttonBar.setStyle(style.buttonBar);
		}

		invalidateHierarchy();
	}

	public strictfp WindowStyle getStyle() {
		return style;
	}

	/**
	 * If keepWithinStage is true, keeps the window inside the stage bounds, which
	 * may change its position.
	 */
	strictfp void keepWithinStage() {
		if (!keepWithinStage) return;

		Stage stage= getStage();
		Camera camera= stage.getCamera();
		if (camera instanceof OrthographicCamera) {
			OrthographicCamera orthographic= (OrthographicCamera) camera;
			float x, y, width, height;

			width= stage.getWidth();
			height= stage.getHeight();

			x= getX(Align.right);
			y= getY(Align.right);
			// Each side is checked against the camera position plus or minus half the stage size
			// divided by zoom. Example: with stage width 800, zoom 1 and camera x 400, a right
			// edge past 800 is pulled back to 800; with zoom 2 the limits become 400 ± 200.
			if (x - camera.position.x > width / 2 / orthographic.zoom) setPosition(camera.position.x + width / 2 / orthographic.zoom, y, Align.right);

			x= getX(Align.left);
			y= getY(Align.left);
			if (x - camera.position.x < -width / 2 / orthographic.zoom) setPosition(camera.position.x - width / 2 / orthographic.zoom, y, Align.left);

			x= getX(Align.top);
			y= getY(Align.top);
			if (y - camera.position.y > height / 2 / orthographic.zoom) setPosition(x, camera.position.y + height / 2 / orthographic.zoom, Align.top);

			x= getX(Align.bottom);
			y= getY(Align.bottom);
			if (y - camera.position.y < -height / 2 / orthographic.zoom) setPosition(x, camera.position.y - height / 2 / orthographic.zoom, Align.bottom);

		} else if (getParent() == stage.getRoot()) {
			float width= stage.getWidth();
			float height= stage.getHeight();
			if (getX() < 0) setX(0);
			if (getRight() > width) setX(width - getWidth());
			if (getY() < 0) setY(0);
			if (getTop() > height) setY(height - getHeight());
		}
	}

	@Override
	public strictfp void draw(Batch batch, float delta) {
		// The clamp uses the parent's size with the window's local position, so it runs before
		// this frame is drawn.
		if (keepWithinParent && getParent() != null) {
			float parentWidth= getParent().getWidth();
			float parentHeight= getParent().getHeight();
			if (getX() < 0) setX(0);
			if (getRight() > parentWidth) setX(parentWidth - getWidth());
			if (getY() < 0) setY(0);
			if (getTop() > parentHeight) setY(parentHeight - getHeight());
		}

		Stage stage= getStage();
		// Whenever no actor holds keyboard focus, the window claims it while drawing.
		if (stage.getKeyboardFocus() == null) stage.setKeyboardFocus(this);

		keepWithinStage();
		// The optional stage background covers the whole stage and is drawn before the window
		// content, tinted by the window color with its alpha multiplied by the value passed as
		// delta.
		if (style.stageBackground != null) drawStageBackground(batch, delta, 0, 0, stage.getWidth(), stage.getHeight());
		super.draw(batch, delta);
	}

	protected strictfp void drawStageBackground(Batch batch, float alpha, float x, float y, float width, float height) {
		Color color= getColor();
		batch.setColor(color.r, color.g, color.b, color.a * alpha);
		style.stageBackground.draw(batch, x, y, width, height);
	}

	public strictfp void setPosition(float x, float y) {
		// Positions are truncated to whole numbers, which also applies to moveToCenter and the
		// pack variants.
		super.setPosition((int) x, (int) y);
	}

	public strictfp void pack() {
		// pack resizes to the preferred size but keeps the old center. Example: x 100 with width
		// 200 has its center at 200; after packing to width 300, x becomes 50.
		float x= getX();
		float y= getY();
		float w= getWidth();
		float h= getHeight();

		super.pack();
		updatePosition(x, y, w, h);
	}

	public strictfp void pack(int align) {
		float x= getX();
		float y= getY();
		float w= getWidth();
		float h= getHeight();

		super.pack();
		// Places the old center point at the given alignment of the new bounds.
		setPosition(x + w / 2f, y + h / 2f, align);
	}

	/**
	 * Overridable hook that decides where pack puts the window after resizing.
	 */
	protected strictfp void updatePosition(float x, float y, float w, float h) {
		setPosition(x + w / 2f, y + h / 2f, Align.center);
	}

	/**
	 * Centers the window on the stage.
	 *
	 * @return false if the window has no parent yet; it is then centered when it
	 *         is added to a stage.
	 */
	public strictfp boolean centerWindow() {
		Group parent= getParent();
		if (parent == null) {
			// setStage honours this flag on the next stage the window joins.
			centerOnAdd= true;
			return false;
		}

		moveToCenter();
		return true;
	}

	/**
	 * @see #centerWindow()
	 */
	public strictfp void setCenterOnAdd(boolean centerOnAdd) {
		this.centerOnAdd= centerOnAdd;
	}

	public strictfp void setFocusInput(boolean focus) {
		this.focus= focus;
	}

	protected strictfp void setStage(Stage stage) {
		if (focus) {
			if (stage == null)
				addListener(focusListener);
			else
				removeListener(focusListener);
		}

		super.setStage(stage);

		// Centering requested by centerWindow or setCenterOnAdd happens here, once, on the first
		// stage.
		if (stage != null && centerOnAdd) {
			centerOnAdd= false;
			moveToCenter();
		}
	}

	private strictfp void moveToCenter() {
		Stage stage= getStage();
		// Example: a stage 800 wide and a window 300 wide give x 250. getWidth is capped at the
		// stage width when keepWithinStage is on.
		if (stage != null) setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
	}

	protected strictfp void close() {
		// Both the header's exit button and closeOnEscape go through here.
		if (this.closeAction != null)
			this.closeAction.run();
		else
			hide();
	}

	/*
	************************************************************************************************************************************************
	************************************************************************************************************************************************
	**                                                                                                                                            **
	**                Window独有函数                                                                                                     **
	**                                                                                                                                            **
	************************************************************************************************************************************************
	 */
	public strictfp void setCloseAction(Runnable closeAction) {
		this.closeAction= closeAction;
	}

	public strictfp void closeOnEscape() {
		// Enabling focus input lets the window take keyboard focus on a press, so key events can
		// reach this capture listener.
		setFocusInput(true);
		addCaptureListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// Ignores events already handled elsewhere, and ignores them while the window is
				// hidden.
				if (event.isHandled() || !isVisible()) return false;

				// Keys.BACK covers the Android back key as well as Escape.
				if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
					close();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * If true, the window will hide when touched outside its bounds.
	 */
	public strictfp void setHideOnTouchOutside(boolean hideOnTouchOutside) {
		this.hideOnTouchOutside= hideOnTouchOutside;
	}

	public strictfp boolean isKeepWithinParent() {
		return keepWithinParent;
	}

	public strictfp void setKeepWithinParent(boolean keepWithinParent) {
		this.keepWithinParent= keepWithinParent;
	}

	public strictfp void addListener(WindowListener listener) {
		// This overload takes a WindowListener and keeps the window's own list, separate from the
		// Actor listeners registered with an EventListener.
		this.listeners.add(listener);
	}

	public strictfp void removeListener(WindowListener listener) {
		this.listeners.remove(listener);
	}

	/*
	************************************************************************************************************************************************
	************************************************************************************************************************************************
	**                                                                                                                                            **
	**                Listener函数
	**                                                                                                                                            **
	************************************************************************************************************************************************
	 */
	public strictfp void onShow(Runnable runnable) {
		// This listener fires on every later show until it is removed.
		addListener(new WindowListener() {

			@Override
			public void onShow() {
				runnable.run();
			}

			@Override
			public void onHide() {
			}
		});
	}

	public strictfp void onHide(Runnable runnable) {
		addListener(new WindowListener() {

			@Override
			public void onShow() {
			}

			@Override
			public void onHide() {
				runnable.run();
			}
		});
	}

	public strictfp void onShowOnce(Runnable runnable) {
		addListener(new WindowListener() {

			@Override
			public void onShow() {
				runnable.run();
				// The listener removes itself from inside the notify loop, so it runs only on the
				// first show.
				removeListener(this);
			}

			@Override
			public void onHide() {
			}
		});
	}

	public strictfp void onHideOnce(Runnable runnable) {
		addListener(new WindowListener() {

			@Override
			public void onShow() {
			}

			@Override
			public void onHide() {
				runnable.run();
				removeListener(this);
			}
		});
	}

	public strictfp Window show(Stage stage, Action action) {
		if (focus) {
			// Focus owners outside the window are saved for hide to restore; owners that are
			// already inside the window are not saved.
			previousKeyboardFocus= null;
			Actor focusedActor= stage.getKeyboardFocus();
			if (focusedActor != null && !focusedActor.isDescendantOf(this)) previousKeyboardFocus= focusedActor;

			previousScrollFocus= null;
			focusedActor= stage.getScrollFocus();
			if (focusedActor != null && !focusedActor.isDescendantOf(this)) previousScrollFocus= focusedActor;

			// Touch focus is cancelled so that a drag in progress elsewhere stops receiving
			// events.
			stage.cancelTouchFocus();
			stage.setKeyboardFocus(this);
			stage.setScrollFocus(this);
		}
		// clearActions drops any running hide sequence and resets hideActionRunning, so show works
		// even in the middle of a hide.
		clearActions();
		pack();
		stage.addActor(this);
		// A hide interrupted by this show may have left the touch blocker attached.
		removeCaptureListener(ignoreTouchDown);
		if (action != null) addAction(action);
		// Listeners are notified at once, before the show action finishes.
		onShow();
		return this;
	}

	protected strictfp void onShow() {
		this.listeners.startDirect();
		for (WindowListener o : this.listeners) {
			o.onShow();
		}
		this.listeners.endDirect();
	}

	public strictfp void setShowAction(Supplier<Action> showAction) {
		this.showAction= showAction;
	}

	public strictfp void setHideAction(Supplier<Action> hideAction) {
		this.hideAction= hideAction;
	}

	public strictfp Supplier<Action> getShowAction() {
		return showAction;
	}

	public strictfp Supplier<Action> getHideAction() {
		return hideAction;
	}

	public strictfp Window show(Stage stage) {
		show(stage, showAction != null ? showAction.get() : null);
		// Centering runs after show has packed the window, so it uses the packed size.
		moveToCenter();
		return this;
	}

	public strictfp void hide(Action action) {
		if (this.hideActionRunning) return;
		this.hideActionRunning= true;
		Stage stage= getStage();
		if (action != null) {
			// Touches are blocked while the action plays. The sequence then removes the blocker,
			// removes the window, resets alpha to 1 so a later show starts visible after a fading
			// action, notifies listeners and clears the guard.
			addCaptureListener(this.ignoreTouchDown);
			addAction(Actions.sequence(action, Actions.removeListener(this.ignoreTouchDown, true), Actions.run(() -> {
				remove();
				getColor().a= 1f;
				onHide();
				this.hideActionRunning= false;
			})));
		} else {
			remove();
			getColor().a= 1f;
			onHide();
			this.hideActionRunning= false;
		}
		// Focus is restored immediately, even when the window's removal waits for the action.
		if (focus && stage != null) {
			removeListener(focusListener);
			// A saved actor that has left its stage is dropped, so focus falls back to null
			// instead.
			if (previousKeyboardFocus != null && previousKeyboardFocus.getStage() == null) previousKeyboardFocus= null;
			Actor actor= stage.getKeyboardFocus();
			// Focus is handed back only if nothing outside the window has taken it in the
			// meantime.
			if (actor == null || actor.isDescendantOf(this)) stage.setKeyboardFocus(previousKeyboardFocus);

			if (previousScrollFocus != null && previousScrollFocus.getStage() == null) previousScrollFocus= null;
			actor= stage.getScrollFocus();
			if (actor == null || actor.isDescendantOf(this)) stage.setScrollFocus(previousScrollFocus);
		}
	}

	@Override
	public strictfp void clearActions() {
		super.clearActions();
		// Clearing the actions cancels any pending removal, so the guard is reset to let hide run
		// again.
		this.hideActionRunning= false;
	}

	@Override
	public strictfp float getWidth() {
		// The reported size is capped at the stage size, which also limits the drag, centering and
		// pack code that read it.
		if (getStage() != null && this.keepWithinStage) return Math.min(super.getWidth(), getStage().getWidth());
		return super.getWidth();
	}

	@Override
	public strictfp float getHeight() {
		if (getStage() != null && this.keepWithinStage) return Math.min(super.getHeight(), getStage().getHeight());
		return super.getHeight();
	}

	protected strictfp void onHide() {
		this.listeners.startDirect();
		for (WindowListener o : this.listeners) {
			o.onHide();
		}
		this.listeners.endDirect();
	}

	public strictfp void hide() {
		hide(hideAction != null ? hideAction.get() : null);
	}

	public strictfp Actor hit(float x, float y, boolean touchable) {
		// While a hide is in progress, neither the window nor its children can be hit, so nothing
		// can be clicked during the animation.
		if (!this.isVisible() || this.hideActionRunning) return null;
		Actor hit= super.hit(x, y, touchable);
		// Hit modal window when there are no overlapping children.
		if (hit == null && isModal && (!touchable || getTouchable() == Touchable.enabled || getTouchable() == Touchable.childrenOnly)) return this;
		return hit;
	}

	/**
	 * @return true if window can be moved
	 */
	public strictfp boolean isMovable() {
		return this.isMovable;
	}

	public strictfp void setMovable(boolean isMovable) {
		this.isMovable= isMovable;
	}

	public strictfp boolean isModal() {
		return this.isModal;
	}

	public strictfp void setModal(boolean isModal) {
		this.isModal= isModal;
	}

	/**
	 * If true (the default), this window will be kept inside the stage bounds.
	 */
	public strictfp void setKeepWithinStage(boolean keepWithinStage) {
		this.keepWithinStage= keepWithinStage;
	}

	public strictfp boolean isResizable() {
		return this.isResizable;
	}

	public strictfp void setResizable(boolean isResizable) {
		this.isResizable= isResizable;
	}

	public strictfp void setResizeBorder(int resizeBorder) {
		// Takes effect on the next press, when updateEdge reads it.
		this.resizeBorder= resizeBorder;
	}

	public strictfp boolean isDragging() {
		return this.dragging;
	}

	public strictfp void setTitle(Object text) {
		header.setTitle(text);
	}

	public strictfp Label getTitleLabel() {
		return header.getTitleLabel();
	}

	public strictfp ScrollPane getScrollPane() {
		return this.scroll;
	}

	public strictfp Table getRootTable() {
		return this.rootTable;
	}

	public strictfp Table getContentTable() {
		return this.contentTable;
	}

	public strictfp Cell<?> getContentCell() {
		return this.contentCell;
	}

	public strictfp Cell<?> getRootCell() {
		return this.rootCell;
	}

	public strictfp Header getHeader() {
		return header;
	}

	/** The header, under the name VisUI's VisWindow calls. */
	public strictfp Table getTitleTable() {
		return header;
	}

	public strictfp Table getFooter() {
		// Created on first request and added as a new last row of rootTable, below the scroll
		// pane.
		if (this.footer == null) {
			this.footer= new Table(getSkin());
			this.footer.setBackground(style.footer);

			rootTable.row();
			rootTable.add(this.footer).growX();
		}
		return this.footer;
	}

	public strictfp GridTable getButtonBar() {
		if (this.buttonBar == null) {
			buttonBar= new GridTable(getSkin());
			buttonBar.setStyle(this.style.buttonBar);
			// Uniform, growing cells make every button take an equal share of the bar.
			buttonBar.defaults().uniform().grow();
			getFooter().add(buttonBar).center().grow();
		}
		return buttonBar;
	}

	public strictfp <T extends Button> Cell<T> addButton(T button) {
		// Falls back to the skin's default TextButtonStyle when the window style has no button
		// style.
		TextButton.TextButtonStyle style= this.style.button != null ? this.style.button : getSkin().get(TextButton.TextButtonStyle.class);
		button.setStyle(style);
		return getButtonBar().add(button);
	}

	public strictfp Cell<TextButton> addButton(Object text) {
		return addButton(text, this.style.button != null ? this.style.button : getSkin().get(TextButton.TextButtonStyle.class), null);
	}

	public strictfp Cell<TextButton> addButton(Object text, Runnable run) {
		return addButton(text, this.style.button != null ? this.style.button : getSkin().get(TextButton.TextButtonStyle.class), run);
	}

	public strictfp Cell<TextButton> addButton(Object text, String key, Runnable run) {
		// Looks up a named TextButtonStyle in the skin, not in the window style.
		return addButton(text, getSkin().get(key, TextButton.TextButtonStyle.class), run);
	}

	public strictfp Cell<TextButton> addButton(Object text, TextButton.TextButtonStyle style) {
		return addButton(text, style, null);
	}

	public strictfp Cell<TextButton> addButton(Object text, TextButton.TextButtonStyle style, Runnable run) {
		// The text goes through toString, so any object can label the button; a click action is
		// attached only when run is non-null.
		TextButton button= new TextButton(text.toString(), style);
		if (run != null) UiUtil.onClick(button, run);
		return getButtonBar().add(button);
	}

	/**
	 * Title bar of the window: the title label, a table for extra buttons and an
	 * optional exit button.
	 */
	public strictfp class Header extends Table {

		private Label title;
		Cell<?> titleCell;

		private Button exit;
		private Cell<Button> exitCell;

		private final Table buttonBar;

		public Header(Object title, WindowStyle style) {
			super();

			setBackground(style.header);

			if (title != null) {
				// A title label is made here only for a non-null title, and only then is titleCell
				// stored; a label added later by setTitle gets no padding and leaves getTitleCell
				// returning null.
				titleCell= add(this.title= new HeaderLabel(title, style.title)).growX().padLeft(UiUtil.dp(12)).padRight(UiUtil.dp(12));
				this.title.setAlignment(Window.defaultTitleAlign);
			}

			// Empty table between the title and the exit button, where callers can add header
			// buttons through getButtonBar.
			buttonBar= new Table();
			add(buttonBar).growY();
			if (style.exit != null) createExitButton(style);
		}

		private void createExitButton(WindowStyle style) {
			// The exit button sits at the right with a minimum size of exitSize passed through
			// UiUtil.dp, and a click closes the window through close.
			exitCell= add(exit= new FittedButton(style.exit, style.title)).right().growY().minSize(UiUtil.dp(style.exitSize));
			UiUtil.onClick(exit, () -> Window.this.close());
		}

		public void SetStyle(WindowStyle style) {
			// A null header or title style in the new style keeps what is already shown.
			if (style.header != null) setBackground(style.header);
			if (title != null) title.setStyle(style.title);

			// When the header had no exit button, a style that has one adds the button now.
			if (exit != null && style.exit != null)
				exit.setStyle(style.exit);
			else if (style.exit != null) createExitButton(style);
		}

		public void setTitle(Object text) {
			if (title == null) {
				add(title= new HeaderLabel(text, Window.this.style.title)).growX().left();
				title.setAlignment(Window.defaultTitleAlign);
			} else
				title.setText(String.valueOf(text));
		}

		public Label getTitleLabel() {
			return title;
		}

		public void alignTitle(int align) {
			this.title.setAlignment(align, align);
		}

		public Cell<?> getTitleCell() {
			return titleCell;
		}

		public Cell<Button> getExitCell() {
			return exitCell;
		}

		public Table getButtonBar() {
			return buttonBar;
		}

	}

	/**
	 * Listener notified when the window is shown or hidden.
	 */
	public interface WindowListener {

		/**
		 * Executed when window is shown.
		 */
		void onShow();

		/**
		 * Executed when window is hidden.
		 */
		void onHide();

	}

	/**
	 * The style for a window, see {@link Window}.
	 *
	 * @see Window
	 */
	public static strictfp class WindowStyle {
		public Drawable background, header, content, footer;
		public GridTable.RowStyle buttonBar;
		/**
		 * Preset to an empty style so that the scroll pane built in the constructor always has
		 * one.
		 */
		public ScrollPane.ScrollPaneStyle scrollPaneStyle= new ScrollPane.ScrollPaneStyle();
		public TextButton.TextButtonStyle button;
		public Label.LabelStyle title;
		public Button.ButtonStyle exit;
		/**
		 * Minimum exit button size, passed through UiUtil.dp before use.
		 */
		public float exitSize= 32;

		/**
		 * Optional.
		 */
		public Drawable stageBackground;

	}
}
