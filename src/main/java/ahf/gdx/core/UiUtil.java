package ahf.gdx.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.badlogic.gdx.utils.Pools;
import com.kotcrab.vis.ui.widget.VisTextField;
import it.unimi.dsi.fastutil.floats.FloatConsumer;

import ahf.gdx.math.FastMath;
import ahf.gdx.math.Rng;
import ahf.gdx.render.StackedFrameBuffer;

import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.zip.Deflater;

public final strictfp class UiUtil {
  public static Scaler scaler = new DensityScaler();

  public static int digitCount(double value) {
    // Values between -1 and 1 count as one digit; for example, 999 gives floor(2.9996) + 1 = 3 and
    // 1000 gives 4.
    if (value < 1D && value > -1D) return 1;
    return (int) (Math.floor(Math.log10(Math.abs(value))) + 1);
  }

  public static int dp(float dp) {
    return scaler.scale(dp);
  }

  public static double roundTo(double value, int decimals) {
    // For example, roundTo(3.14159, 2) scales to 314.159, rounds to 314 and divides back to 3.14.
    double scale = Math.pow(10, decimals);
    return Math.round(value * scale) / scale;
  }

  public static double wrapYear(double year) {
    return FastMath.pow(year + 1, 365) - 1;
  }


  /**
   * The result never exceeds 1.
   */
  public static float minClamp3(float a, float b, float c) {
    float min = 1f;
    if (a < min) min = a;
    if (b < min) min = b;
    if (c < min) min = c;
    return min;
  }

  public static float min4(float w, float x, float y, float z) {
    float min = w;
    if (x < min) min = x;
    if (y < min) min = y;
    if (z < min) min = z;
    return min;
  }

  /**
   * The products overflow int once the larger id passes about 46340.
   */
  public static int pairHash(int childId, int parentId) {
    // Szudzik's pairing function for int pairs
    return childId < parentId ? parentId * parentId + childId : childId * childId + childId + parentId;
  }

  public static int unsigned(byte b) {
    return b & 0xff;
  }

  public static float unsignedFraction(byte b) {
    // Maps a byte onto 0..1, so (byte) -1 gives 255 / 255 = 1.0.
    return unsigned(b) / 255.0f;
  }

  public static void swap(float[] values, int a, int b) {
    float tmp = values[b];
    values[b] = values[a];
    values[a] = tmp;
  }

  public static String truncateWords(String s, int max) {
    if (s == null)
      return null;
    int length = s.length();
    if (length <= max)
      return s;
    String[] split = s.split(" ");
    String res = split[0];
    if (res.length() > max) {
      return res.substring(0, max);
    }
    for (int i = 1, n = split.length; i < n; ++i) {
      // Words after the first add only their initial, so "International Space Station" becomes
      // "International S S".
      if (split[i].isEmpty()) continue;
      String next = res + " " + split[i].substring(0, 1);
      if (next.length() > max) return res;
      res = next;
    }
    return res;
  }

  public static Vector2 randomOffset(Vector2 center, float jitter, Vector2 out) {
    // Both angle and radius are uniform, so offsets bunch toward the centre rather than spreading
    // evenly over the disc.
    float angle = Rng.nextFloatUpTo(MathUtils.PI2);
    float amount = Rng.nextFloatUpTo(jitter);

    float dx = MathUtils.cos(angle) * amount;
    float dy = MathUtils.sin(angle) * amount;
    return out.set(center.x + dx, center.y + dy);
  }

  public static void tint(Pixmap map, Color color) {
    // Color.mul scales all four channels, so alpha is tinted as well.
    Color pixel = new Color();
    for (int x = 0; x < map.getWidth(); x++) {
      for (int y = 0; y < map.getHeight(); y++) {
        Color.rgba8888ToColor(pixel, map.getPixel(x, y));
        pixel.mul(color);
        map.drawPixel(x, y, Color.rgba8888(pixel));
      }
    }
  }

  public static void screenshot(FileHandle dir) {
    try {
      FileHandle handle;
      // Retries while the name exists, so two shots in the same millisecond don't overwrite each
      // other.
      do {
        handle = dir.child(System.currentTimeMillis() + ".png");
      } while (handle.exists());
      Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getWidth(),
        Gdx.graphics.getHeight());
      ByteBuffer pixels = pixmap.getPixels();
      // Writes 255 into the alpha byte, offset 3 of each 4-byte RGBA pixel, so the PNG comes out
      // opaque.
      for (int i = 4; i <= pixels.limit(); i += 4) {
        pixels.put(i - 1, (byte) 255);
      }
      // The true argument flips rows, because the GL framebuffer origin is bottom-left.
      try {
        PixmapIO.writePNG(handle, pixmap, Deflater.DEFAULT_COMPRESSION, true);
      } finally {
        pixmap.dispose();
      }
    } catch (Throwable ignored) {
    }
  }

  public static void screenshotWith(FileHandle dir, Renderable setup) {
    try {
      FileHandle handle;
      do {
        handle = dir.child(System.currentTimeMillis() + ".png");
      } while (handle.exists());
      int width = Gdx.graphics.getWidth();
      int height = Gdx.graphics.getHeight();
      // Renders into an offscreen buffer and reads the pixels back while that buffer is still
      // bound.
      StackedFrameBuffer buffer = new StackedFrameBuffer(Pixmap.Format.RGBA8888, width, height);
      Pixmap screenshot = null;
      try {
        buffer.begin();
        try {
          setup.render();
          screenshot = Pixmap.createFromFrameBuffer(0, 0, width, height);
        } finally {
          buffer.end();
        }
        PixmapIO.writePNG(handle, screenshot, Deflater.DEFAULT_COMPRESSION, true);
      } finally {
        buffer.dispose();
        if (screenshot != null) screenshot.dispose();
      }
    } catch (Throwable ignored) {
    }
  }

  public static float maxWidth(BitmapFont font, Object[] labels) {
    float max = 0;
    // Borrowed from the pool and returned after measuring; an empty labels array gives 0.
    GlyphLayout w = Pools.obtain(GlyphLayout.class);
    for (Object label : labels) {
      w.setText(font, label.toString());
      max = Math.max(max, w.width);
    }
    Pools.free(w);
    return max;
  }

  public static String rootMessage(Throwable e) {
    Objects.requireNonNull(e);
    Throwable root = e;
    // Stops at a cause that points to itself, which would otherwise loop forever.
    while (root.getCause() != null && root.getCause() != root)
      root = root.getCause();

    String message = root.getLocalizedMessage();
    // Falls back to toString, which includes the class name, when the message is null or empty.
    if (message == null || message.isEmpty()) {
      message = root.toString();
    }
    return message;
  }

  public static boolean hasCause(Throwable e, Class<? extends Throwable> type) {
    Throwable cur = e;

    // A null e gives false; e itself is checked before its causes.
    while (cur != null) {
      if (type.isInstance(cur)) {
        return true;
      }

      cur = cur.getCause();
    }

    return false;
  }

  /**
   * Runs action on every click of the button, by the pointer or by {@link #click(Button)}. A
   * disabled button skips it; a checked one still runs it.
   */
  public static <T extends Button> T onClick(final T button, final Consumer<? super T> action) {
    button.addListener(new ClickListener() {
      @Override public void clicked(InputEvent event, float x, float y) {
        if (!button.isDisabled()) action.accept(button);
      }
    });
    return button;
  }

  public static <T extends Button> T onClick(T button, Runnable action) {
    return onClick(button, b -> action.run());
  }

  /**
   * Clicks the button as the pointer does: each of its click listeners gets the click, so it
   * toggles its checked state and runs its onClick actions, all of which skip a disabled button.
   */
  public static void click(Button button) {
    InputEvent event = new InputEvent();
    event.setType(InputEvent.Type.touchUp);
    event.setStage(button.getStage());
    event.setTarget(button);
    event.setListenerActor(button);
    DelayedRemovalArray<EventListener> listeners = button.getListeners();
    listeners.begin();
    for (int i = 0, n = listeners.size; i < n; i++) {
      if (listeners.get(i) instanceof ClickListener)
        ((ClickListener) listeners.get(i)).clicked(event, button.getWidth() / 2, button.getHeight() / 2);
    }
    listeners.end();
  }

  /**
   * Runs action on every change event of the actor: a new checked state, value, selection or
   * text.
   */
  public static void onChange(Actor actor, Runnable action) {
    actor.addListener(new ChangeListener() {
      @Override public void changed(ChangeEvent event, Actor changed) {
        action.run();
      }
    });
  }

  /** Passes the new checked state. */
  public static void onChange(Button button, Consumer<Boolean> action) {
    onChange(button, () -> action.accept(button.isChecked()));
  }

  /** Passes the new value of a slider or progress bar. */
  public static void onChange(ProgressBar bar, FloatConsumer action) {
    onChange(bar, () -> action.accept(bar.getValue()));
  }

  /** Passes the newly selected item, null when none is. */
  public static <T> void onChange(SelectBox<T> box, Consumer<? super T> action) {
    onChange(box, () -> action.accept(box.getSelected()));
  }

  /** Passes the new text. */
  public static void onChange(VisTextField field, Consumer<String> action) {
    onChange(field, () -> action.accept(field.getText()));
  }

  /** Passes the first selected node, null when the selection is emptied. */
  public static <N extends Tree.Node> void onSelection(Tree<N, ?> tree, Consumer<? super N> action) {
    onChange(tree, () -> action.accept(tree.getSelection().first()));
  }

  /**
   * Sets the value at the given fraction of the range; for example, 0.3 on a 1..11 slider sets 4.
   */
  public static void setPercent(ProgressBar bar, float percent) {
    bar.setValue(bar.getMinValue() + percent * (bar.getMaxValue() - bar.getMinValue()));
  }

  /**
   * Stops touches on the actor from reaching its parents' listeners, so dragging a slider's knob
   * does not also move the window or scroll pane around it.
   */
  public static void captureEvents(Actor actor) {
    actor.addListener(new InputListener() {
      @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        event.stop();
        return false;
      }
    });
  }

  /**
   * The deepest touchable actor under the mouse pointer, as the stage itself finds it for enter
   * and exit events; null when there is none.
   */
  public static Actor mouseOverActor(Stage stage) {
    Vector2 pos = stage.screenToStageCoordinates(new Vector2(Gdx.input.getX(), Gdx.input.getY()));
    return stage.hit(pos.x, pos.y, true);
  }
}
