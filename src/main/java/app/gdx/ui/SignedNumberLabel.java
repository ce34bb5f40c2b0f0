package app.gdx.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * An extension of {@link NumericLabel} designed for displaying a signed numeric value (positive or negative)
 * in a user interface. This class inherits all functionality from {@code NumericLabel} but prefixes
 * positive values with a "+" sign.
 *
 * <p>The {@code SignedNumberLabel} can be used to represent values where the sign is semantically important,
 * such as deltas, adjustments, or score changes.
 *
 * @see NumericLabel
 */
public final class SignedNumberLabel extends NumericLabel {
	/**
	 * Creates a new instance of {@code SignedNumberLabel} with a default label style and a default text prototype.
	 *
	 * @param icon The drawable to be displayed as the icon associated with this label.
	 * @param skin The skin used for styling the label.
	 */
	public SignedNumberLabel(Skin skin, Drawable icon) {
		this(skin, "default", icon);
	}

	/**
	 * Creates a new instance of {@code SignedNumberLabel} with a custom text prototype and a default label style.
	 *
	 * @param textPrototype The prototype string used to define the maximum width that the label is expected to display.
	 *                      It helps in maintaining consistent layout when the value changes.
	 * @param icon          The drawable icon displayed alongside the label.
	 * @param skin          The skin used for styling the label.
	 */
	public SignedNumberLabel(Skin skin, Drawable icon, String textPrototype) {
		this(skin, "default", icon, textPrototype);
	}

	/**
	 * Creates a {@code SignedNumberLabel} with a custom label style and the default text prototype.
	 *
	 * @param skin        The skin used for styling the label.
	 * @param labelStyle  The name of the label style to be used.
	 * @param icon        The drawable icon displayed alongside the label.
	 */
	public SignedNumberLabel(Skin skin, String labelStyle, Drawable icon) {
		this(skin, labelStyle, icon, "###,##@");
	}

	/**
	 * Internal constructor used to build a {@code SignedNumberLabel} with specified label style and a text prototype.
	 *
	 * @param labelStyle    The name of the label style to be used.
	 * @param icon          The drawable icon displayed alongside the label.
	 * @param textPrototype A prototype string denoting the maximum width the label can have.
	 *                      A "+" sign is prepended to it.
	 * @param skin          The skin used for styling the label.
	 */
	private SignedNumberLabel(Skin skin, String labelStyle, Drawable icon, String textPrototype) {
		// A char plus a String concatenates, so the prototype is measured with a leading '+' and
		// the sign's width is reserved.
		super(skin, labelStyle, icon, '+' + textPrototype);
	}

	/**
	 * Creates a {@code SignedNumberLabel} with a given label style and text prototype.
	 * <p>
	 *    A "+" is prepended to the text prototype; see {@link NumericLabel#measure} for its placeholders.
	 *
	 * @param labelStyle    the label text style
	 * @param icon          The drawable icon displayed alongside the label.
	 * @param textPrototype A prototype string denoting the maximum width the label can have.
	 *                      A "+" sign is prepended to it.
	 */
	public SignedNumberLabel(LabelStyle labelStyle, Drawable icon, String textPrototype) {
		super(labelStyle, icon, '+' + textPrototype);
	}

	/**
	 * Sets the displayed value for the label. Positive values are prefixed with a "+" sign,
	 * while negative values are displayed with their standard representation.
	 *
	 * @param value The numeric value to be displayed.
	 * @return The current instance of {@code SignedNumberLabel}, allowing for method chaining.
	 */
	public final strictfp SignedNumberLabel setSignedValue(double value) {
		// Zero, including -0.0, shows "0" with no sign. NaN fails every comparison, reaches the
		// last branch and shows "-".
		if(value == 0) {
			valueLabel.setText(0);
		} else if(value > 0) {
			// Positive infinity shows as "+Infinity".
			valueLabel.setText('+' + NumericLabel.formatNumber(value));
		} else {
			valueLabel.setText(NumericLabel.formatNumber(value));
		}
		return this;
	}

	/**
	 * Sets the displayed value for the label. This method overrides the parent class's `setValue` method to ensure
	 * that positive values are properly formatted with a "+" sign.
	 * <p>
	 * This method utilizes `setSignedValue` for handling the formatting.
	 * </p>
	 *
	 * @param value The numeric value to be displayed.
	 * @return The current instance of {@code SignedNumberLabel}, allowing for method chaining.
	 */
	@Override
	public final NumericLabel setValue(double value) {
		// This replaces the parent's duplicate check: lastValue is never updated here, and every
		// call resets the text. animateTo reaches this method too, since its run action calls
		// setValue.
		return setSignedValue(value);
	}
}
