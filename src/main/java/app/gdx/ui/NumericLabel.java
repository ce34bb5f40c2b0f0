package app.gdx.ui;

import ahf.gdx.action.FadeAction;
import ahf.gdx.collect.MutableEntry;
import ahf.gdx.collect.SuppliedThreadLocal;
import ahf.gdx.core.Scaler;
import ahf.gdx.core.UiUtil;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import ahf.gdx.collect.AsyncObjectMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;

import java.text.DecimalFormat;
import java.util.function.Function;

/**
 *    NumericLabel is a table that shows a formatted numeric value next to an icon. Its preferred size is measured
 * from a text prototype, so the widget does not resize when the value changes.
 * <p>
 *    Use {@link #setValue(double)} to change the value immediately, or {@link #animateTo(double)} to change it
 * with a fade animation.
 */
public strictfp class NumericLabel extends Table {
	/**
	 * Measured sizes of text prototypes per bitmap font. Cleared by the callback registered with
	 * {@link Scaler#DEFAULT}.
	 */
	private static final ObjectMap<MutableEntry<BitmapFont, String>, Vector2> cache;
	/**
	 * Per-thread reusable lookup key and glyph layout.
	 */
	private static final SuppliedThreadLocal<MutableEntry<BitmapFont, String>> keyPool;
	private static final SuppliedThreadLocal<GlyphLayout> layoutPool;
	/**
	 * The letters which represent thousands, millions, etc.
	 */
	private static final char[] UNIT_SUFFIXES;
	/**
	 * Shared by formatNumber and formatPercent. It shows at most two fraction digits with no
	 * trailing zeros, using the default locale's grouping and decimal signs; the examples below
	 * assume comma grouping.
	 */
	public static final DecimalFormat DECIMAL;
	static {
		cache = new AsyncObjectMap<>();
		keyPool = new SuppliedThreadLocal<>(MutableEntry::new);
		layoutPool = new SuppliedThreadLocal<>(GlyphLayout::new);
		// Index n stands for 1000^n. Index 0 is a placeholder that formatNumber never appends,
		// since it adds a suffix only when the exponent is above zero.
		UNIT_SUFFIXES = new char[] {0, 'k', 'M', 'G', 'T', 'P', 'E', 'Z', 'Y'};
		DECIMAL = new DecimalFormat();
		DECIMAL.setMaximumFractionDigits(2);
		DECIMAL.setMinimumFractionDigits(0);

		// When Scaler.DEFAULT runs this, every cached prototype size is dropped and is remeasured
		// on the next call to measure.
		Scaler.DEFAULT.subscribeDirect((Runnable) () -> {
			cache.clear();
			keyPool.reset();
			layoutPool.reset();
		});
	}
	/**
	 * Used only for magnitudes below 1; for example, 0.123456 formats as "0.1235".
	 */
	private static DecimalFormat fractionFormat = new DecimalFormat();
	static {
		fractionFormat.setMaximumFractionDigits(4);
		fractionFormat.setMinimumFractionDigits(0);
	}

	/**
	 * The actual label which displays all text.
	 */
	protected Label valueLabel;
	/**
	 * The icons added to this label.
	 */
	private final Array<Image> icons = new Array<>(1);
	/**
	 * Cell of the first icon; setIcon reuses it only while it holds no actor.
	 */
	private Cell<Image> iconCell;
	/**
	 * The cell holding the value label.
	 */
	private Cell<Label> labelCell;
	/**
	 * If false, requests to invalidate the hierarchy of this component are ignored.
	 */
	public boolean invalidateEnabled;
	/**
	 * Last value set to this label. Used to avoid unnecessarily replacing identical values.
	 */
	private double lastValue = Double.NaN;
	/**
	 * Horizontal padding between the icon and the value label.
	 */
	private float padding;
	/**
	 * The size of the longest text that can ever be set on this label.
	 * This is necessary for avoiding resize when a value needs to be adjusted. Calculated in
	 * {@link #measure(BitmapFont, String)}.
	 */
	private Vector2 textSize;

	/**
	 * Creates a new instance with the 'default' label style and the '###,##@' text prototype.
	 *
	 * @see #setIcon(Drawable)
	 */
	public NumericLabel(Skin skin, Drawable bgIcon) {
		this(skin, "default", bgIcon);
	}

	/**
	 * Creates a new instance with the specified text prototype and the 'default' label style.
	 *
	 * @param textPrototype The widest string you expect this label to display.
	 * @see #NumericLabel(Skin, String, Drawable, String)
	 */
	public NumericLabel(Skin skin, Drawable icon, String textPrototype) {
		this(skin, "default", icon, textPrototype);
	}

	/**
	 * Creates NumericLabel with label style and uses the default text prototype.
	 *
	 * @param labelStyle the label text style
	 * @param icon       the icon shown next to the value
	 * @see #NumericLabel(Skin, String, Drawable, String)
	 */
	public NumericLabel(Skin skin, String labelStyle, Drawable icon) {
		this(skin, labelStyle, icon, "###,##@");
	}

	/**
	 *
	 * @param labelStyle    the label text style
	 * @param icon          The icon shown next to the value.
	 * @param textPrototype The widest string you expect this label to display. This affects the size this
	 *                      label sees itself as.
	 */
	public NumericLabel(Skin skin, String labelStyle,
	                    Drawable icon, String textPrototype) {
		this(skin.get(labelStyle, Label.LabelStyle.class), icon, textPrototype);
	}

	public NumericLabel(Label.LabelStyle style, Drawable icon, String textPrototype) {
		textSize = NumericLabel.measure(style.font, textPrototype);
		valueLabel = new Label("-", style);
		valueLabel.setAlignment(Align.right);
		labelCell = add(valueLabel);

		iconCell = setIcon(icon);
		padding = UiUtil.dp(4);
		// The same padding is added in getPrefWidth, so the two have to stay equal or the reserved
		// width will not fit the row.
		iconCell.padLeft(padding);

		labelCell.expandX().right();
		iconCell.expand(false, false);
	}

	/** Puts the icon into the empty icon cell, or adds a new icon cell. The icon is scaled to the
	 * height of the value label. */
	public final Cell<Image> setIcon(Drawable icon) {
		if(iconCell == null || iconCell.hasActor()) {
			Image i = new ScaledIcon(this, icon, Scaling.fillY, icon);
			icons.add(i);
			return add(i).center();
		}else{
			setIconAt(0, icon);
			return iconCell;
		}
	}

	@Override
	public float getPrefWidth() {
		// textSize is null until the constructor has measured the prototype; until then Table's
		// own size is reported.
		if(textSize == null)
			return super.getPrefWidth();

		// Width is reserved for the prototype, not the current text. Example: prototype 60,
		// padding 4 and one icon 20 wide with no backgrounds gives 84.
		float width = textSize.x + padding;
		for(Image image : icons) {
			width += image.getPrefWidth();
		}

		Drawable d;
		if((d = valueLabel.getStyle().background) != null)
			width += d.getLeftWidth() + d.getRightWidth();
		if((d = getBackground()) != null)
			width += d.getLeftWidth() + d.getRightWidth();

		return width;
	}

	@Override
	public float getPrefHeight() {
		if(textSize == null)
			return super.getPrefHeight();

		// BitmapFont reports descent as a negative number, so this adds its size twice: a
		// prototype 20 high with descent -4 gives 28.
		float height = textSize.y - valueLabel.getStyle().font.getDescent()*2;

		Drawable d;
		if((d = valueLabel.getStyle().background) != null)
			height += d.getTopHeight() + d.getBottomHeight();
		if((d = getBackground()) != null)
			height += d.getTopHeight() + d.getBottomHeight();
		return height;
	}

	@Override
	public void invalidateHierarchy() {
		// The flag starts false, so text changes never relayout ancestors; the preferred width
		// comes from the prototype and not from the current text.
		if(invalidateEnabled)
			super.invalidateHierarchy();
	}

	public final Label getLabel() {
		return valueLabel;
	}

	/** Aligns the value label to the left. */
	public final void alignLeft() {
		labelCell.expand(false, false);
		iconCell.expandX().left();
	}

	/** Aligns the value label to the right. */
	public final void alignRight() {
		labelCell.expandX().right();
		iconCell.expand(false, false);
	}

	/**
	 * Immediately updates the label text to show this number.
	 * @return this instance
	 */
	public NumericLabel setValue(double value) {
		// lastValue starts as NaN, which equals nothing, so the first call always formats. A NaN
		// value is never skipped, and 0.0 and -0.0 compare equal.
		if(value == lastValue)
			return this;
		lastValue = value;
		// setText does not touch lastValue, so after a direct setText, a setValue with the
		// previous number is skipped.
		return setText(formatNumber(value));
	}

	/**
	 * Directly changes the text of the label to text.
	 * @return this instance
	 */
	public final NumericLabel setText(String text) {
		valueLabel.setText(text);
		return this;
	}

	/**
	 * Animates the value of the number label.
	 *
	 * @param newValue  the value to show
	 * @param animation {@code setValue(newValue)} will be wrapped by this function. Use a
	 *                  {@link Actions#delay(float, Action)} to add pause between phases of animation.
	 * @throws NullPointerException if {@code animation == null}.
	 */
	private NumericLabel animate(double newValue, Function<Action, Action> animation) {
		// The value is set only when the run action executes inside the sequence, not at this
		// call.
		addAction(animation.apply(Actions.run(() -> setValue(newValue))));
		return this;
	}

	/**
	 * Applies a default animation to the label value.
	 */
	public final NumericLabel animateTo(double newValue) {
		return animateSwing(newValue, .3f);
	}

	private NumericLabel animateSwing(double value, float duration) {
		float d = 0.3f;
		// Fades out over 0.3 s, swaps the text, then fades back in over 0.3 s.
		return animate(value, action -> Actions.sequence(FadeAction.fadeOut(null, d, Interpolation.swingIn),
				action, FadeAction.fadeIn(null, d, Interpolation.swingOut)));
	}

	/** Replaces the first icon and invalidates the layout hierarchy. */
	public final NumericLabel setIconNow(Drawable icon) {
		return setIconAt(0, icon);
	}

	private NumericLabel setIconAt(int index, Drawable drawable) {
		icons.get(0).setDrawable(drawable);
		// Calls Table's method directly, so the layout is invalidated even while invalidateEnabled
		// is false.
		super.invalidateHierarchy();
		return this;
	}

	/** Replaces the first icon without invalidating the layout. */
	public final NumericLabel replaceIcon(Drawable drawable) {
		icons.get(0).setDrawable(drawable);
		return this;
	}

	/**
	 * Formats displayed number values, shortening large values with unit suffixes (k, M, G, ...).
	 */
	public static String formatNumber(double value) {
		// Math.abs makes -0.0 print as "0" rather than "-0".
		if(Math.abs(value) == 0d)
			return "0";
		// Both infinities print as "Infinity", without a sign.
		if(Double.isInfinite(value))
			return "Infinity";
		// NaN has to be caught here because it fails every comparison below and would otherwise
		// reach the suffix branch.
		if(Double.isNaN(value))
			return "-";
		if(Math.abs(value) < 1) {
			return fractionFormat.format(value);
		}else if(value > 1e24) {
			// Only positive values above 1e24 use scientific notation; for example, 1.5e25 gives
			// "1.50E+25". Negative values go through the loop instead.
			return String.format("%.2E", value);
		}else {
			int exp = 0;
			// The exponent stops at 8 ('Y'), so larger magnitudes keep extra digits: -5e27 gives
			// "-5,000Y". Example: 1234567 is divided twice and prints as "1.23M".
			while(Math.abs(value) >= 1000 && exp < UNIT_SUFFIXES.length - 1) {
				value /= 1000;
				exp++;
			}
			// Rounding happens after the loop, so 999999 becomes 999.999 and prints as "1,000k".
			String formatted = DECIMAL.format(value);
			if(exp > 0)
				formatted += UNIT_SUFFIXES[exp];
			return formatted;
		}
	}

	/**
	 * @param percentFraction A value between 0 and 1
	 */
	public static String formatPercent(double percentFraction) {
		// 0.125 gives "12.5%"; values outside 0..1 are formatted the same way.
		return DECIMAL.format(percentFraction*100)+"%";
	}

	/**
	 * Measures the size of a text prototype in the given font. The '#' characters will be substituted
	 * with the widest digit in the font. The '@' character will be replaced with the widest of letters
	 * {@link #UNIT_SUFFIXES}. This method caches the layout sizes.
	 */
	public static Vector2 measure(BitmapFont font, String prototype) {
		// The lookup uses the calling thread's reusable key, so a cache hit allocates nothing.
		Vector2 layout = cache.get(keyPool.get().set(font, prototype));
		if(layout == null) {
			// The cache is keyed by the prototype before placeholder substitution, so later
			// lookups with the same prototype hit.
			String key = prototype;
			GlyphLayout glyphLayout = layoutPool.get();
			if(prototype.contains("#")) {
				prototype = prototype.replace('#', NumericLabel.widestDigit(font));
			}

			if(prototype.contains("@")) {
				prototype = prototype.replace('@', NumericLabel.widestSuffixChar(font));
			}
			glyphLayout.setText(font, prototype);
			layout = new Vector2(glyphLayout.width, glyphLayout.height);
			// A new entry is stored because the pooled key is changed by the next lookup.
			cache.put(new MutableEntry<>(font, key), layout);
		}
		return layout;
	}

	private static char widestSuffixChar(BitmapFont font) {
		float width = 0;
		char widest = '\0';
		for(char c : UNIT_SUFFIXES) {
			BitmapFont.Glyph d = font.getData().getGlyph(c);
			// The strict comparison keeps the first of equally wide glyphs.
			if(d != null && d.width > width) {
				widest = c;
				width = d.width;
			}
		}
		return widest;
	}

	/**
	 * Ties keep the lowest digit; if no digit glyph has positive width, '0' is returned.
	 */
	public static char widestDigit(BitmapFont font) {
		float width = 0;
		int digit = 0;
		for(int i = 0; i <= 9; i++) {
			BitmapFont.Glyph d = font.getData().getGlyph(Character.forDigit(i, 10));
			if(d.width > width) {
				digit = i;
				width = d.width;
			}
		}
		return Character.forDigit(digit, 10);
	}
}
