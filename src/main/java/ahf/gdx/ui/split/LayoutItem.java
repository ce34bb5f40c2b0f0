package ahf.gdx.ui.split;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the item tree a {@linkplain LayoutWidget} lays out. An item has bounds in the widget's
 * coordinates, an optional background and actor that fill those bounds, and children that a
 * {@linkplain SplitLayout} places inside its content bounds (the bounds less the background's
 * padding). A leaf weighs its fraction; any other item weighs the sum of its children.
 */
public strictfp class LayoutItem {
	private final List<LayoutItem> children= new ArrayList<>();
	private LayoutItem parent;
	private Actor actor;
	private Drawable background;
	private double fraction= 1;
	private float x, y, width, height;
	private final Rectangle contentBounds= new Rectangle();
	/** Set when the tree below changed; cleared when the item gets its bounds. */
	boolean needsLayout= true;

	public LayoutItem() {
	}

	public LayoutItem(Actor actor) {
		setActor(actor);
	}

	/** The actor drawn over the item's bounds and hit inside them. */
	public void setActor(Actor actor) {
		this.actor= actor;
		if (actor != null) actor.setSize(width, height);
	}

	public Actor getActor() {
		return actor;
	}

	public void setBackground(Drawable background) {
		this.background= background;
		invalidate();
	}

	public void addChild(LayoutItem child) {
		child.parent= this;
		children.add(child);
		invalidate();
	}

	public boolean removeChild(LayoutItem child) {
		if (!children.remove(child)) return false;
		child.parent= null;
		invalidate();
		return true;
	}

	public void clearChildren() {
		for (LayoutItem child : children)
			child.parent= null;
		children.clear();
		invalidate();
	}

	public List<LayoutItem> getChildren() {
		return children;
	}

	public int childCount() {
		return children.size();
	}

	public LayoutItem childAt(int index) {
		return children.get(index);
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public double getWeight() {
		return isLeaf() ? fraction : SplitLayout.sumWeights(children);
	}

	/** Sets the weight of a leaf; a change lays the tree out again. */
	public void setFraction(double fraction) {
		if (this.fraction == fraction) return;
		this.fraction= fraction;
		invalidate();
	}

	/** Marks this item and its ancestors, up to the root the widget checks, for layout. */
	public void invalidate() {
		for (LayoutItem item= this; item != null; item= item.parent)
			item.needsLayout= true;
	}

	public void setBounds(float x, float y, float width, float height) {
		this.x= x;
		this.y= y;
		this.width= width;
		this.height= height;
		if (actor != null) actor.setSize(width, height);
		needsLayout= false;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/** The background's minimum size; an item without background has none. */
	public float getMinWidth() {
		return background == null ? 0 : background.getMinWidth();
	}

	public float getMinHeight() {
		return background == null ? 0 : background.getMinHeight();
	}

	/** The bounds less the background's padding; the children are laid out inside. */
	public Rectangle getContentBounds() {
		if (background == null) return contentBounds.set(x, y, width, height);
		return contentBounds.set(x + background.getLeftWidth(), y + background.getBottomHeight(),
				width - background.getLeftWidth() - background.getRightWidth(),
				height - background.getBottomHeight() - background.getTopHeight());
	}

	/** Acts the actor, then {@link #update(float)}, then the children. */
	public void act(float delta) {
		if (actor != null) actor.act(delta);
		update(delta);
		for (int i= 0; i < children.size(); i++)
			children.get(i).act(delta);
	}

	/** Called on every act, for items that follow a changing value. */
	public void update(float delta) {
	}

	/** Draws the background and the actor; x and y are the widget's position. */
	public void draw(float x, float y, Batch batch, float parentAlpha) {
		if (background != null) {
			batch.setColor(1, 1, 1, parentAlpha);
			background.draw(batch, x + this.x, y + this.y, width, height);
		}
		if (actor != null && actor.isVisible()) {
			actor.setPosition(x + this.x, y + this.y);
			actor.draw(batch, parentAlpha);
		}
	}

	/** Draws the children and their subtrees above this item. */
	public void drawChildren(float x, float y, Batch batch, float parentAlpha) {
		for (int i= 0; i < children.size(); i++) {
			LayoutItem child= children.get(i);
			child.draw(x, y, batch, parentAlpha);
			child.drawChildren(x, y, batch, parentAlpha);
		}
	}

	/**
	 * Returns the actor at the point in the widget's coordinates: a child's first, since children
	 * are drawn on top, then this item's actor.
	 */
	public Actor hit(float x, float y, boolean touchable) {
		if (x < this.x || x >= this.x + width || y < this.y || y >= this.y + height) return null;
		for (int i= children.size() - 1; i >= 0; i--) {
			Actor hit= children.get(i).hit(x, y, touchable);
			if (hit != null) return hit;
		}
		return actor == null ? null : actor.hit(x - this.x, y - this.y, touchable);
	}
}
