/*
 * Plays ticker messages one at a time from a queue of at most four. act drives the sequence. When
 * idle with messages waiting, it switches the owning ticker to this view and plays a lead-in
 * message. Each message then either scrolls right to left, when wider than the inner area, or
 * zooms in, holds, and zooms out. Once the queue is empty the owner switches back to its backdrop,
 * and draw clips the label to the background's inner padding.
 */
package lanvinia.graphics.ui;

import static ahf.gdx.action.TransitionActions.zoomIn;
import static ahf.gdx.action.BitGrid.zoomOut;

import ahf.lanvinia.app.GameAssets;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Queue;

strictfp class NewsMessageView extends Container<Actor> {

	private Queue<TickerMessage> queue = new Queue<>();
	private Label label;
	/**
	 * True while a message plays or fades out; cleared only when advance finds the queue empty.
	 */
	private boolean busy;
	private boolean scrolling;
	/**
	 * Scroll distance in pixels while scrolling, otherwise the seconds left to show a static
	 * message.
	 */
	private float scrollOffset;
	/** Pixels per second */
	private float scrollSpeed;
	private Container<Label> labelHolder;
	private NewsTicker owner;
	private NinePatch backgroundPatch = GameAssets.getSkin().getPatch("label");

	public NewsMessageView (NewsTicker owner) {
		super();
		this.owner = owner;
		setBackground(GameAssets.getSkin().getDrawable("label"));
		
		label = new ZeroWidthLabel("", GameAssets.getSkin(), "bold", owner);
		label.setAlignment(Align.center);

		labelHolder = new Container<>(label);
		labelHolder.fill();
		setActor(labelHolder);
		fill();
	}

	public void enqueue (TickerMessage message) {
		// When four are queued, the new message is dropped.
		if (queue.size >= 4) return;
		queue.addLast(message);
	}

	public void enqueueFirst (TickerMessage message) {
		// When full, the last queued message is evicted to make room at the front.
		if (queue.size >= 4) queue.removeLast();
		queue.addFirst(message);
	}

	public void showNow (TickerMessage message) {
		busy = true;
		owner.switchTo(owner.messageView);
		scrollOffset = Float.MAX_VALUE;
		startMessage(message);
	}

	protected void advance () {
		if (queue.isEmpty()) {
			busy = false;
			owner.switchTo(owner.backdrop);
			return;
		}

		startMessage(queue.removeFirst());
	}

	private void startMessage (TickerMessage message) {
		// Expired messages are skipped by moving on; the recursion through advance stops at a live
		// message or an empty queue.
		if (message.isExpired()) {
			advance();
			return;
		}
		label.setText(String.valueOf(message.text));
		setColor(message.color);
		// Lays out first so getWidth and the glyph width compared below are current.
		layout();
		scrolling = label.getGlyphLayout().width >
			getWidth() - backgroundPatch.getPadLeft() - backgroundPatch.getPadRight();

		labelHolder.clearActions();
		if (scrolling) {
			scrollOffset = 0;
			// Speed is tickerHeight pixels per second, raised 4% per message still queued; e.g.,
			// three queued gives 1.12 times tickerHeight.
			scrollSpeed = NewsTicker.tickerHeight * (1 + queue.size * 0.04f);
			labelHolder.addAction(zoomIn(0, Interpolation.swingOut));
		} else {
			// Hold time is 0.1 seconds per character, shortened by the same queue factor; e.g., 50
			// characters with four queued gives 5 / 1.16, about 4.3 seconds.
			scrollOffset = label.getText().length * 0.1f / (1 + queue.size * 0.04f);
			labelHolder.addAction(zoomIn(0.2f, Interpolation.elasticOut));
		}
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		if (scrolling) {
			// Starts the label at the right edge and moves it left as the offset grows.
			label.setX(getWidth() - scrollOffset);
		} else {
			label.setX(0);
		}
		super.drawBackground(batch, parentAlpha, getX(), getY());
		// This flush sends the background before the clip starts; the flush after drawing sends
		// the clipped label before clipEnd.
		batch.flush();
		if (clipBegin(getX() + backgroundPatch.getPadLeft(), getY() + backgroundPatch.getPadBottom(),
			getWidth() - backgroundPatch.getPadRight() - backgroundPatch.getPadLeft(),
			getHeight() - backgroundPatch.getPadTop() - backgroundPatch.getPadBottom())) {
			super.draw(batch, parentAlpha);
			batch.flush();
			clipEnd();
		}
	}

	@Override
	protected void drawBackground (Batch batch, float parentAlpha, float x, float y) {
		//already drawn
	}

	@Override
	public void act (float delta) {
		super.act(delta);
		if (!busy) {
			if (queue.isEmpty()) return;
			busy = true;
			owner.switchTo(owner.messageView);
			// The lead-in plays before any queued message; it is one shared instance, so once its
			// creation turn is more than 100 turns back it counts as expired and is skipped.
			queue.addFirst(TickerMessage.blankMessage);
			advance();
			return;
		}

		if (scrolling) {
			//slide message from right to left
			scrollOffset += scrollSpeed * delta;
			// Ends once the whole text has passed the left edge.
			if (getWidth() + label.getGlyphLayout().width < scrollOffset) {
				advance();
			}
		} else {
			//slide message in and out
			scrollOffset -= delta;
			if (scrollOffset <= 0) {
				//message slides out when time is up
				scrollOffset = Float.MAX_VALUE;
				labelHolder.addAction(Actions.sequence(
					zoomOut(0.2f, Interpolation.elasticIn),
					Actions.run(this::advance)));
			}
		}
	}
}
