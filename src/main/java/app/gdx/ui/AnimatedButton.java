/*
 * Button that, depending on the state of the pulse action, draws its normal background, a second
 * style drawable sliding across it, or both. setDisabled, startAnimation and stopAnimation run
 * pulse forward or backward, and the enabled flag decides whether setDisabled may do so. act
 * advances pulse and fade each frame, and fade's value sets where the sliding drawable sits.
 */
package app.gdx.ui;

import ahf.gdx.action.CyclicAlphaAction;
import ahf.gdx.action.FadeAction;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public strictfp class AnimatedButton extends Button {
  private final FadeAction pulse = new FadeAction();
  private final CyclicAlphaAction fade = new CyclicAlphaAction(1f, Interpolation.sine);

  private boolean enabled = true;

  public AnimatedButton() {
    super();
  }

  public AnimatedButton(Skin skin) {
    super(skin);
  }

  @Override public void act(float delta) {
    super.act(delta);
    fade.act(delta);
    pulse.act(delta);
  }

  @Override public void setDisabled(boolean disabled) {
    super.setDisabled(disabled);

    if (!enabled)
      return;

    if (disabled)
      pulse.forward();
    else
      pulse.backward();
  }

  /**
   * A button that is already disabled gets no further setDisabled call, so the pulse starts here.
   */
  public final void startAnimation() {
    enabled = true;

    if (isDisabled())
      pulse.forward();
  }

  public final void stopAnimation() {
    enabled = false;

    if (isDisabled())
      pulse.backward();
  }

  /**
   * Button's background is its style drawable for the current state, so this is where the sliding
   * drawable goes. x and y are where Table draws the background.
   */
  @Override protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
    ButtonStyle style = getStyle();
    float alpha = pulse.getCurrentValue();

    // Below 1 the normal background is drawn, and at exactly 0 nothing more is drawn; at 1 only
    // the sliding drawable is drawn.
    if (alpha < 1f) {
      super.drawBackground(batch, parentAlpha, x, y);

      if (alpha == 0f)
        return;
    }

    // draw additionally
    fade.playOnce();

    Drawable background = getBackground();
    // Prefers over and falls back to down; if both are null, the inset reads below throw.
    Drawable drawable = style.over != null ? style.over : style.down;

    float paddingLeft = 0, paddingRight = 0, paddingTop = 0, paddingBottom = 0;

    if (background != null) {
      paddingLeft = background.getLeftWidth();
      paddingRight = background.getRightWidth();
      paddingTop = background.getTopHeight();
      paddingBottom = background.getBottomHeight();
    }

    // E.g. width 100, background insets 4 and 4, drawable insets 2 and 2: width becomes 96 and x
    // moves right by 2, so both content areas line up.
    float width = getWidth() - paddingLeft - paddingRight + drawable.getLeftWidth() + drawable.getRightWidth();
    float height = getHeight() - paddingBottom - paddingTop + drawable.getBottomHeight() + drawable.getTopHeight();

    x = x + paddingLeft - drawable.getLeftWidth();
    y = y + paddingBottom - drawable.getBottomHeight();

    Color color = getColor();
    float prevColor = batch.getPackedColor();
    batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

    float w = drawable.getMinWidth();

    // fade's value scales the free span width - w: at 0 the drawable sits at the left edge, at 1
    // it sits flush right.
    drawable.draw(batch, x + (width - w) * fade.getValue(), y, w, height);

    batch.setPackedColor(prevColor);
  }
}
