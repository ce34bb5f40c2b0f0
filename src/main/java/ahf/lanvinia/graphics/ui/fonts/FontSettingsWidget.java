/*
 * Builds a settings panel: a table of labelled rows for language, body font family and weight,
 * title font family and weight, font scale and text colour, centred between two empty growing
 * cells. Selections cascade through change listeners. Picking a language refills both family boxes
 * only when the script differs from the last one. Picking a family refills its weight box, and
 * each family listener reports TRUE to previewResult when no family is selected and FALSE
 * otherwise. The panel reads from and writes to a UiSkinSettings; the constructor seeds every
 * widget from the skin loader's stored settings.
 */
package ahf.lanvinia.graphics.ui.fonts;

import app.gdx.ui.HeaderLabel;
import ahf.lanvinia.app.FontFamily;
import ahf.lanvinia.app.FontWeight;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Language;
import ahf.lanvinia.app.Script;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.app.UiSkinSettings;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.DecimalLabeledSlider;

import app.gdx.ui.IconSelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import app.gdx.ui.ColorButton;
import com.kotcrab.vis.ui.widget.color.ColorPicker;

import java.util.function.Consumer;

/**
 * Font-/Skin-Settings {@link OptionsPanel}.
 */
public final strictfp class FontSettingsWidget extends OptionsPanel {

	/**
	 * Stored skin settings. The listeners consult them so that a refilled box keeps the saved
	 * family or weight when the new list still offers it.
	 */
	private final UiSkinSettings settings;

	/**
	 * Language chosen on the previous change event, or null before the first one. Only its script
	 * is compared, so moving between two languages of the same script leaves the font boxes
	 * untouched.
	 */
	private Language lastSelected;

	private final SelectBox<Language> typeBox;
	private final SelectBox<FontFamily> fontBox, titleFontBox;
	private final SelectBox<FontWeight> fontStyleBox, titleStyleBox;
	private final DecimalLabeledSlider fontScaleSlider;
	private final ColorButton fontColorButton;

	public FontSettingsWidget(ColorPicker picker, Consumer<Boolean> previewResult) {
		super();

		settings = GameAssets.getSkinManager().getSkinLoader();

		Table options = new Table();
		// Column 0 holds the right-aligned labels and takes the spare width. Column 1 holds the
		// widgets, with uniform sizing.
		options.columnDefaults(0).grow().right().padRight(UiUtil.dp(8f));
		options.columnDefaults(1).uniform().growX().left();
		options.defaults().pad(UiUtil.dp(4f));
		{ // Script/Fonts
			options.add(new HeaderLabel(TextKey.language, GameAssets.getSkin(), "bold").right());
			typeBox = new IconSelectBox<>(GameAssets.getSkin(), "glow", Language::getIcon);
			options.add(typeBox);
		}
		options.row();
		{ // Body Font
			options.add(new HeaderLabel(TextKey.textFont, GameAssets.getSkin(), "bold").right());
			Table table = new Table();
			options.add(table);
			table.defaults().grow();
			{
				fontBox = new SelectBox<>(GameAssets.getSkin(), "glow");
				// The minimum width is the widest family name in the box's font plus the left and
				// right insets of the background drawable, so no entry is clipped.
				table.add(fontBox).minWidth(UiUtil.maxWidth(fontBox.getStyle().font, GameAssets.getSkinManager().getFontMetadata())
						+ fontBox.getStyle().background.getLeftWidth() + fontBox.getStyle().background.getRightWidth());
				fontStyleBox = new SelectBox<>(GameAssets.getSkin(), "glow");
				// Sized like the family box above, but against the widest FontWeight name, so
				// every weight fits.
				table.add(fontStyleBox).minWidth(UiUtil.maxWidth(fontStyleBox.getStyle().font, FontWeight.values())
						+ fontStyleBox.getStyle().background.getLeftWidth() + fontStyleBox.getStyle().background.getRightWidth());
				UiUtil.onChange(fontBox, event -> {
					FontFamily font = fontBox.getSelected();
					// With no family selected, the weight list is emptied and its selection
					// cleared before previewResult is told TRUE.
					if (font == null) {
						fontStyleBox.setItems(new FontWeight[0]);
						fontStyleBox.setSelected(null);
						previewResult.accept(Boolean.TRUE);
					} else {
						fontStyleBox.setItems(font.styles);
						FontWeight style = settings.getTextFontStyle();
						// The contains check uses identity comparison (true). If the saved body
						// weight is not among this family's styles, the family's own text style is
						// chosen instead.
						if (!fontStyleBox.getItems().contains(style, true)) {
							style = font.getTextStyle();
						}
						fontStyleBox.setSelected(style);
						previewResult.accept(Boolean.FALSE);
					}
				});
			}
		}
		options.row();
		{ // Title Font
			options.add(new HeaderLabel(TextKey.titleFont, GameAssets.getSkin(), "bold").right());
			Table table = new Table();
			table.defaults().grow();
			options.add(table);
			titleFontBox = new SelectBox<>(GameAssets.getSkin(), "glow");
			table.add(titleFontBox).minWidth(UiUtil.maxWidth(titleFontBox.getStyle().font, GameAssets.getSkinManager().getFontMetadata())
					+ titleFontBox.getStyle().background.getLeftWidth() + titleFontBox.getStyle().background.getRightWidth());
			titleStyleBox = new SelectBox<>(GameAssets.getSkin(), "glow");
			table.add(titleStyleBox).minWidth(UiUtil.maxWidth(titleStyleBox.getStyle().font, FontWeight.values())
					+ titleStyleBox.getStyle().background.getLeftWidth() + titleStyleBox.getStyle().background.getRightWidth());
			// Mirrors the body-font listener, but uses the saved title weight and falls back to
			// the family's title style.
			UiUtil.onChange(titleFontBox, event -> {
				FontFamily font = titleFontBox.getSelected();
				if (font == null) {
					titleStyleBox.setItems(new FontWeight[0]);
					titleStyleBox.setSelected(null);
					previewResult.accept(Boolean.TRUE);
				} else {
					titleStyleBox.setItems(font.styles);
					FontWeight style = settings.getTitleFontStyle();
					if (!titleStyleBox.getItems().contains(style, true)) {
						style = font.getTitleStyle();
					}
					titleStyleBox.setSelected(style);
					previewResult.accept(Boolean.FALSE);
				}
			});
			// Registered after both family listeners, so the setSelected calls below run their
			// weight refills. Example: the first event sees lastSelected as null and fills both
			// lists; a later switch to a language with the same script only updates lastSelected.
			UiUtil.onChange(typeBox, event -> {
				Language language = typeBox.getSelected();
				Script script = language.getScript();
				if (lastSelected == null || script != lastSelected.getScript()) {
					fontBox.setItems(script.getFonts());
					FontFamily selected = settings.getTextFontFamily();
					if (!script.getFonts().contains(selected, true)) {
						// The body font falls back to the script's primary font. The title font,
						// below, falls back to the script's fallback font.
						selected = script.getPrimaryFont();
					}
					fontBox.setSelected(selected);
					titleFontBox.setItems(script.getFonts());
					selected = settings.getTitleFontFamily();
					if (!script.getFonts().contains(selected, true)) {
						selected = script.getFallbackFont();
					}
					titleFontBox.setSelected(selected);
				}
				lastSelected = language;
			});
			// Items are set only after every listener exists, so selecting the saved language
			// starts the whole cascade and fills the family and weight boxes.
			typeBox.setItems(Language.values());
			typeBox.setSelected(settings.getLanguage());
		}
		options.row();
		{ // Font-Size
			options.add(new HeaderLabel(TextKey.fontScale, GameAssets.getSkin(), "bold").right());
			// The slider runs from 0.5 to 2 and starts at the saved font scale.
			fontScaleSlider = new DecimalLabeledSlider(GameAssets.getSkin(), "glow-horizontal", "default", 0.5f, 2f, 1, settings.getFontScale());
			options.add(fontScaleSlider).fill(true, false);
		}
		options.row();
		{ // Font-Color
			options.add(new HeaderLabel(TextKey.fontColor, GameAssets.getSkin(), "bold").right());
			// The button gets a copy of the saved colour, so picking a colour does not touch the
			// settings object before writeSettings.
			fontColorButton = new ColorButton(settings.getTextColor().cpy(), picker, TextKey.fontColor);
			options.add(fontColorButton).minSize(UiUtil.dp(22f));
		}
		// The empty growing cells on both sides centre the options table horizontally.
		content.add().grow();
		content.add(options).pad(UiUtil.dp(4f)).grow();
		content.add().grow();
	}

	@Override
	public final void readSettings(UiSkinSettings m) {
		typeBox.setSelected(m.getLanguage());
		fontBox.setSelected(m.getTextFontFamily());
		fontStyleBox.setSelected(m.getTextFontStyle());
		titleFontBox.setSelected(m.getTitleFontFamily());
		titleStyleBox.setSelected(m.getTitleFontStyle());
		fontColorButton.setColor(m.getTextColor());
		fontScaleSlider.setValue(m.getFontScale());
	}

	@Override
	public final void writeSettings(UiSkinSettings m) {
		m.setLanguage(typeBox.getSelected());
		m.setTextFont(fontBox.getSelected(), fontStyleBox.getSelected());
		m.setTitleFont(titleFontBox.getSelected(), titleStyleBox.getSelected());
		m.setTextColor(fontColorButton.getColor());
		m.setFontScale(fontScaleSlider.getValue());
	}

}
