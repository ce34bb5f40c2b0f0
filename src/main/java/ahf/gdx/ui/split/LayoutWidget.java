/*
 * Hosts a tree of layout items in a scene2d widget. layout() stretches the top item over the
 * widget's size and hands it to a split strategy, while act, draw and hit forward to that item;
 * the root that items are added to is that same item.
 */
package ahf.gdx.ui.split;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

/** A root widget that lays out a tree of {@linkplain LayoutItem}s with a {@linkplain RatioLayout}.
 * Add items with {@link #addItem(LayoutItem)}. */
public final strictfp class LayoutWidget extends Widget {
	private LayoutItem layoutItem = null;
	private LayoutItem root = null;
	private SplitLayout layoutStrategy = null;

	public LayoutWidget() {
		this(new LayoutItem(), new RatioLayout());
	}

	private LayoutWidget(LayoutItem root, SplitLayout strategy) {
		this.root         = root;
		this.layoutItem   = root;
		invalidate();

		invalidate();
		this.layoutStrategy = strategy;
	}

	public final void addItem(LayoutItem item) {
		root.addChild(item);
		invalidate();
	}

	@Override
	public final void layout() {
		// This guard also covers a layout pass before the constructor has assigned the strategy.
		if(layoutStrategy == null || layoutItem == null)
			return;
		// Bounds are local at (0,0); draw passes the widget's position as an offset instead.
		layoutItem.setBounds(0, 0, getWidth(), getHeight());
		layoutStrategy.layout(layoutItem);
	}

	@Override
	public final void act(float delta) {
		super.act(delta);
		if(layoutItem != null) {
			layoutItem.act(delta);
		}
	}

	@Override
	public final void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		float alpha = parentAlpha * getColor().a;
		if(layoutItem != null) {
			// An item flagged as needing layout is laid out again before drawing, so the frame
			// uses current bounds.
			if(layoutItem.needsLayout) {
				layout();
			}
			layoutItem.draw(getX(), getY(), batch, alpha);
			layoutItem.drawChildren(getX(), getY(), batch, alpha);
		}
	}

	@Override
	public final Actor hit(float x, float y, boolean touchable) {
		// Points outside this widget's own bounds are rejected before the item tree is searched.
		if(super.hit(x, y, touchable) == null) {
			return null;
		}
		if(layoutItem != null) {
			return layoutItem.hit(x, y, touchable);
		}
		return null;
	}

	@Override
	public final void clear() {
		super.clear();
		root.setActor(null);
		root.clearChildren();
		invalidate();
	}

	public final void removeItem(LayoutItem item) {
		if(item.equals(root)) {
			root.setActor(null);
			root.clearChildren();
			invalidate();
		} else {
			root.removeChild(item);
		}
	}
}
