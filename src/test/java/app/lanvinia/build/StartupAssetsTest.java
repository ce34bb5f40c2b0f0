/*
 * Checks the generated start-up assets against what the main code asks for. loadSkin builds a skin
 * once, the way the game would, on a headless backend: it packs the images from skin.data into an
 * atlas, adds fonts and colours by name, then reads the decoded skin description into that skin.
 * The tests then look up style names, drawables, regions, sprites and patches in it. Bundle keys,
 * sound files, cursors and similar names are gathered from hard-coded lists and from the enum
 * constants of main source files, which constants reads as text. Each bundle is loaded from
 * assets/i18n with the root locale, and each key must be present. The last test checks fonts,
 * audio, cursors, icons and the per-country data files.
 */
package app.lanvinia.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.SeededCipher;
import ahf.lanvinia.app.FontFamily;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.*;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.kotcrab.vis.ui.Sizes;
import com.kotcrab.vis.ui.widget.ListViewStyle;
import com.kotcrab.vis.ui.widget.Separator;
import com.kotcrab.vis.ui.widget.VisImageButton;
import com.kotcrab.vis.ui.widget.VisTextButton;
import com.kotcrab.vis.ui.widget.VisTextField;
import com.kotcrab.vis.ui.widget.color.ColorPickerStyle;
import com.kotcrab.vis.ui.widget.color.ColorPickerWidgetStyle;

import app.gdx.ui.SortTable;
import app.gdx.ui.VTabPanel;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The generated start-up assets against what the code asks for: the skin (built as SkinCache does,
 * headless) holds every style, drawable, region and colour the code looks up, and each bundle
 * every key, taken from the enum constants in the sources.
 */
class StartupAssetsTest {
	/**
	 * Resolved against the working directory, so the tests expect to run from the project folder.
	 */
	static final FileHandle ROOT = new FileHandle("assets");
	/**
	 * These relation suffixes are joined to style and drawable names for each relation.
	 */
	static final String[] RELATIONS = { "default", "player", "ally", "neutral", "enemy" };
	private static HeadlessApplication app;
	private static Skin skin;

	@BeforeAll
	static void loadSkin() throws IOException {
		app = new HeadlessApplication(new ApplicationAdapter() {});
		// The GL proxy returns 0 for int-returning calls, which texture creation reads. Every
		// other call returns null.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { GL20.class },
			(proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);
		// Packs onto pages of 1024 by 1024 with 2 pixels of padding and no duplicated borders.
		final PixmapPacker packer = new PixmapPacker(1024, 1024, Pixmap.Format.RGBA8888, 2, false);
		try (DataReader reader = new DataReader(ROOT.child("Graphics/skin.data"))) {
			// The count is read first, then that many pairs of name and image.
			for (int i = 0, n = reader.readVarInt(true); i < n; i++) {
				final String name = reader.readUtfString();
				final Pixmap image = reader.readPixmap();
				packer.pack(name, image);
				// Each pixmap is disposed right after packing, because pack copies its pixels onto
				// a page.
				image.dispose();
			}
		}
		// The anonymous subclass's initializer can reach the protected getJsonLoader. Registering
		// fonts and colours first lets the description refer to them by name.
		skin = new Skin(packer.generateTextureAtlas(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false)) {
			{
				// what UiSkinSettings adds before the description is read
				for (String font : new String[] { "tiny", "small", "default", "medium", "bold", "medium-big", "big", "title" })
					add(font, new BitmapFont(new BitmapFont.BitmapFontData(), new Array<>(new TextureRegion[] { new TextureRegion() }), false));
				// Each name gets its own gray Color, so the description can refer to it.
				for (String color : new String[] { "default", "player", "ally", "neutral", "enemy", "text" })
					add(color, new Color(Color.GRAY));
				final FileHandle file = ROOT.child("Graphics/skin.metadata");
				try (DataReader reader = new DataReader(file)) {
					// The description is decoded with SeededCipher and read by the skin's JSON
					// loader, which adds its resources to this skin.
					getJsonLoader(file).fromJson(Skin.class, new StringReader(new SeededCipher(1892030L).readString(reader)));
				} catch (IOException ex) {
					throw new RuntimeException(ex);
				}
			}
		};
	}

	@AfterAll
	static void stop() {
		app.exit();
	}

	@Test
	void theSkinHoldsEveryStyleTheCodeLooksUp() {
		// Each call asserts that every listed name exists for that style class.
		styles(Label.LabelStyle.class, "default", "tiny", "small", "small-bold", "medium", "medium-big", "big", "bold", "title-plain", "error");
		styles(TextButton.TextButtonStyle.class, "default", "glow", "menu", "menuBar", "blink", "exchange", "vertical-player");
		styles(Button.ButtonStyle.class, "default", "glow", "vertical-glow", "glass-gray", "round-green", "round-red", "cancel",
			"replay", "none", "vertical", "vertical-default", "vertical-player");
		styles(SortTable.SortButtonStyle.class, "default");
		styles(CheckBox.CheckBoxStyle.class, "glow");
		styles(ScrollPane.ScrollPaneStyle.class, "glow", "ally", "enemy");
		styles(SelectBox.SelectBoxStyle.class, "glow", "glow-big");
		styles(ProgressBar.ProgressBarStyle.class, "glass-horizontal");
		styles(Slider.SliderStyle.class, "default-horizontal", "glow-horizontal", "glow-default-horizontal", "compass");
		styles(Touchpad.TouchpadStyle.class, "default");
		styles(Tree.TreeStyle.class, "min");
		styles(GridTable.RowStyle.class, "default", "sortTable", "sortTable-header", "sortTable-footer");
		styles(GridTable.ColumnStyle.class, "selectionBar-ally", "selectionBar-enemy");
		styles(Window.WindowStyle.class, "default", "dialog", "dialog-dim", "frame", "notification", "tooltip", "no-content");
		styles(VTabPanel.VTabPanelStyle.class, "default", "glow");
		// per relation: GameAssets.getStyle(country, type) and getStyle(key, country, type)
		for (String relation : RELATIONS) {
			styles(TextButton.TextButtonStyle.class, "exchange-" + relation, "vertical-" + relation);
			styles(Button.ButtonStyle.class, "icon-" + relation);
			styles(ScrollPane.ScrollPaneStyle.class, relation);
			styles(Slider.SliderStyle.class, relation + "-horizontal");
			styles(GridTable.ColumnStyle.class, "selectionBar-" + relation);
			styles(GridTable.HorizontalSeparatorStyle.class, relation);
			styles(GridTable.VerticalSeparatorStyle.class, relation);
			styles(GridTable.GridStyle.class, "exchange-" + relation);
			styles(Window.WindowStyle.class, relation);
			styles(VTabPanel.VTabPanelStyle.class, relation);
			styles(Drawable.class, "selectionBar-inner-" + relation, "tooltip-" + relation);
		}
		// what VisUI and its ColorPicker take from the game skin
		styles(Sizes.class, "default");
		styles(VisTextButton.VisTextButtonStyle.class, "default");
		styles(VisTextField.VisTextFieldStyle.class, "default", "medium", "keybinding");
		styles(VisImageButton.VisImageButtonStyle.class, "close-window");
		styles(ColorPickerStyle.class, "default");
		styles(ColorPickerWidgetStyle.class, "default");
		styles(ListViewStyle.class, "default");
		styles(Separator.SeparatorStyle.class, "default");
		styles(Color.class, "glow", "green", "orange", "red", "grey");
	}

	@Test
	void theSkinHoldsEveryImageTheCodeNames() throws IOException {
		// Named drawables are checked with assertNotNull. Below, the lookup alone is the check,
		// because Skin's getters throw when a name is missing.
		for (String name : new String[] { "dialog", "label", "tooltip", "window-content-default", "window-glass-header",
			"frame-round", "frame", "list-selection-glow", "separator-glow", "maximize", "minimize", "compass-fg",
			"sortTable-header-leftb", "sortTable-header-centerb", "sortTable-footer-leftb", "sortTable-footer-centerb",
			"options", "save", "pause", "shutdown", "lock", "select-all", "select-multiple", "scrollbar-knob-base",
			"legend-separator", "exchangeb-left", "exchangeb-bottom-left", "exchangeb-bottom", "exchangeb-top-left", "exchangeb-top",
			"UN", "GBR", "ESP", "CHN", "RUS", "PRT", "DEU", "FRA", "JPN", "TUR" })
			assertNotNull(skin.getDrawable(name), name);
		for (String code : codes())
			skin.getDrawable(code);
		for (String name : constants("ahf/lanvinia/country/StatType.java").keySet())
			skin.getDrawable("RESOURCE_" + name);
		for (String name : constants("ahf/lanvinia/tech/Branch.java").keySet())
			skin.getDrawable("TECH_SCHOOL_" + name);
		for (String name : constants("ahf/lanvinia/country/Culture.java").keySet()) {
			// Locale.ROOT keeps lowercasing independent of the machine's locale.
			skin.getDrawable(name.toLowerCase(Locale.ROOT) + "-frame");
			for (String relation : RELATIONS)
				skin.getDrawable(name.toLowerCase(Locale.ROOT) + "-frame-" + relation);
		}
		for (String name : constants("ahf/lanvinia/ai/task/TaskType.java").keySet())
			if (!name.equals("NONE")) skin.getSprite(name.toLowerCase(Locale.ROOT));
		for (String name : constants("ahf/lanvinia/army/ArmyRole.java").keySet()) {
			skin.getRegion("SQUAD_" + name);
			skin.getDrawable("SQUAD_SELECTION_" + name);
			skin.getDrawable("SQUAD_HOVER_" + name);
		}
		for (String name : new String[] { "point", "cross", "bullet", "shotgun", "rocket" })
			skin.getSprite(name);
		for (String name : new String[] { "label", "compass-bg", "compass-knob" })
			skin.getPatch(name);
		for (FileHandle particles : ROOT.child("Graphics/Particles").list(".p"))
			new ParticleEffect().load(particles, skin.getAtlas());
		for (String unit : UiAssets.names(ROOT.child("i18n/Unit/unit.properties"))) {
			// Each unit name from the unit bundle needs an icon drawable and an outline drawable.
			skin.getDrawable(unit + "_ICON");
			skin.getDrawable(unit + "_OUTLINE");
		}
	}

	@Test
	void theBundlesHoldEveryKeyTheCodeAsksFor() throws IOException {
		// Maps each key to the bundle path that must hold it. A key put twice keeps its first
		// place but takes the later bundle.
		final Map<String, String> keys = new LinkedHashMap<>();
		for (String key : constants("ahf/lanvinia/app/TextKey.java").keySet()) keys.put(key, "UI/ui");
		for (String file : new String[] { "app/Difficulty", "map/LandCover", "graphics/overlay/MapLayer", "engine/DefeatReason" })
			for (String key : constants("ahf/lanvinia/" + file + ".java").keySet()) keys.put(key, "UI/ui");
		for (String key : constants("ahf/lanvinia/diplomacy/ActionKind.java").keySet()) {
			keys.put(key, "UI/ui");
			keys.put(key + "_DESC", "UI/ui");
		}
		for (String key : new String[] { "SCORE", "INFLUENCE", "multiplayer", "singlePlayer" }) keys.put(key, "UI/ui");
		for (String key : constants("ahf/lanvinia/app/ServerErrorCode.java").keySet()) keys.put(key, "Exception/exception");
		for (String key : constants("ahf/lanvinia/events/Disaster.java").keySet()) keys.put("EVENT_" + key, "Event/event");
		for (Map.Entry<String, String> event : constants("ahf/lanvinia/events/RandomEvent.java").entrySet())
			if (event.getValue().contains("DiplomaticEvent"))
				for (int variant = 0; variant < 4; variant++) keys.put(event.getKey() + "_" + variant, "Event/event");
		for (String key : constants("ahf/lanvinia/graphics/ui/tutorial/TutorialSection.java").keySet()) keys.put(key, "Help/help");
		for (Map.Entry<String, String> stage : constants("ahf/lanvinia/graphics/ui/tutorial/TutorialStage.java").entrySet()) {
			// The section is the first argument. For example, a stage X(SEC, …) needs SEC-X-TITLE
			// and SEC-X-TEXT.
			final String section = stage.getValue().split(",")[0].trim();
			keys.put(section + "-" + stage.getKey() + "-TITLE", "Help/help");
			keys.put(section + "-" + stage.getKey() + "-TEXT", "Help/help");
		}
		for (String file : new String[] { "app/GameSetting", "graphics/palette/ColorPalette", "graphics/palette/UiColor",
			"graphics/palette/RenderSetting", "graphics/input/keys/ShortcutCategory", "graphics/input/keys/OtherShortcut",
			"graphics/input/keys/SquadSelectionShortcut", "graphics/input/keys/TaskShortcut", "graphics/input/keys/UiShortcut",
			"graphics/input/keys/MapMoveShortcut", "graphics/input/keys/MapOverlayShortcut" })
			for (String key : constants("ahf/lanvinia/" + file + ".java").keySet()) keys.put(key, "Options/options");
		keys.put("UN", "Map/map");
		for (String code : codes()) keys.put(code, "Map/map");
		for (String name : UiAssets.names(ROOT.child("i18n/Unit/unit.properties"))) keys.put(name + "_DESC", "Unit/unit");
		for (String name : UiAssets.names(ROOT.child("i18n/Tech/tech.properties"))) keys.put(name + "_DESC", "Tech/tech");

		final Map<String, I18NBundle> bundles = new LinkedHashMap<>();
		for (Map.Entry<String, String> key : keys.entrySet())
			assertNotNull(bundles.computeIfAbsent(key.getValue(), path -> I18NBundle.createBundle(ROOT.child("i18n/" + path),
				Locale.ROOT)).get(key.getKey()), key.getKey());
		final I18NBundle charsets = I18NBundle.createBundle(ROOT.child("i18n/charset"), Locale.ROOT);
		for (String language : new String[] { "en", "es", "zh", "ru", "pt", "de", "fr", "ja", "tr" })
			charsets.get(language);
	}

	@Test
	void theOtherStartupFilesAreThere() throws IOException {
		try (DataReader reader = new DataReader(ROOT.child("Graphics/Fonts/fonts.metadata"))) {
			// Each font family needs its text-style file and its title-style file.
			for (FontFamily family : reader.readArray(FontFamily.class)) {
				assertTrue(ROOT.child("Graphics/Fonts/" + family.name + "/" + family.getTextStyle() + ".ttf").exists(), family.name);
				assertTrue(ROOT.child("Graphics/Fonts/" + family.name + "/" + family.getTitleStyle() + ".ttf").exists(), family.name);
			}
		}
		assertTrue(ROOT.child("Graphics/Fonts/Noto Sans/Regular.ttf").exists());
		for (Map.Entry<String, String> sound : constants("ahf/lanvinia/app/SoundEffect.java").entrySet()) {
			// Empty arguments mean one file with no suffix. An argument "3" means files -0, -1 and
			// -2.
			final int variations = sound.getValue().isEmpty() ? 1 : Integer.parseInt(sound.getValue().trim());
			for (int i = 0; i < variations; i++)
				assertTrue(ROOT.child("Audio/Sounds/" + sound.getKey() + (variations == 1 ? "" : "-" + i) + ".ogg").exists(), sound.getKey());
		}
		for (String track : constants("ahf/lanvinia/app/MusicTrack.java").keySet())
			assertEquals(1, ROOT.child("Audio/Music/" + track).list(".ogg").length, track);
		for (String cursor : constants("ahf/lanvinia/app/CursorType.java").keySet())
			new Pixmap(ROOT.child("Graphics/Cursors/" + cursor + ".png")).dispose();
		for (String size : new String[] { "128", "32", "16" })
			new Pixmap(ROOT.child("Graphics/icon-" + size + ".png")).dispose();
		final int countries;
		try (DataReader codes = new DataReader(ROOT.child("Data/country-code.data"))) {
			// The number of country codes sets the count that the culture and ranking files must
			// match.
			countries = codes.readStrings().length;
		}
		try (DataReader cultures = new DataReader(ROOT.child("Data/country-culture.data"));
			DataReader ranking = new DataReader(ROOT.child("Data/ranking.data"))) {
			assertEquals(countries, cultures.readVarInt(true));
			assertEquals(countries, ranking.readVarInt(true));
			for (int rank = 0; rank < countries; rank++)
				assertTrue((ranking.readByte() & 0xff) < countries);
		}
	}

	/** The country codes of Data/countries.txt: names in the map bundle and flags in the skin. */
	private static Array<String> codes() {
		final Array<String> codes = new Array<>();
		for (String line : ROOT.child("Data/countries.txt").readString("UTF-8").split("\n"))
			if (!line.isBlank() && !line.startsWith("#")) codes.add(line.trim().split("\\s+")[0]);
		return codes;
	}

	private static void styles(Class<?> type, String... names) {
		for (String name : names)
			assertTrue(skin.has(name, type), type.getSimpleName() + " " + name);
	}

	/**
	 * The constants of the enum declared in a main source file, each with the text of its
	 * arguments ("" without any); read from the source so every constant is checked.
	 */
	static Map<String, String> constants(String path) throws IOException {
		// (?s) lets the block-comment pattern span lines, so comments are stripped before the
		// parsing below.
		String source = Files.readString(Path.of("src/main/java", path)).replaceAll("(?s)/\\*.*?\\*/|//[^\n]*", "");
		// Parsing starts right after the first opening brace that follows " enum ".
		source = source.substring(source.indexOf('{', source.indexOf(" enum ")) + 1);
		final Map<String, String> constants = new LinkedHashMap<>();
		int depth = 0, start = 0;
		for (int i = 0; i < source.length(); i++) {
			final char c = source.charAt(i);
			// A constant ends at a comma, semicolon or closing brace found outside any bracket.
			// Semicolons and braces also end the list of constants. For example, "A(1, f(2)), B;"
			// gives A → "1, f(2)" and B → "".
			if (depth == 0 && (c == ',' || c == ';' || c == '}')) {
				final String constant = source.substring(start, i).trim();
				if (!constant.isEmpty()) {
					final int open = constant.indexOf('(');
					// The name is the text before the first "(", and the arguments run up to the
					// last ")", so nested calls stay whole.
					constants.put(open < 0 ? constant : constant.substring(0, open).trim(),
						open < 0 ? "" : constant.substring(open + 1, constant.lastIndexOf(')')));
				}
				if (c != ',') break;
				start = i + 1;
			} else if ("([{".indexOf(c) >= 0) depth++;
			else if (")]}".indexOf(c) >= 0) depth--;
		}
		return constants;
	}
}
