package app.lanvinia.build;

import ahf.gdx.d.array.IndexList;
import ahf.gdx.serial.DataWriter;
import ahf.gdx.serial.SeededCipher;
import ahf.lanvinia.app.FontFamily;
import ahf.lanvinia.app.FontWeight;
import ahf.lanvinia.app.Script;
import ahf.lanvinia.country.Culture;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.PropertiesUtils;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The start-up assets in their plainest working form: the skin (placeholder images and the
 * enciphered skin description), fonts, window icons, cursors, sounds and music, particle effects,
 * the menu background, the model atlas and the start-up country lists. Readable sources stay in
 * the asset root (Graphics/skin.json, i18n/, Data/countries.txt, Audio/silence.ogg); everything
 * written here is generated.
 */
final class UiAssets {
	/** The seed SkinCache reads Graphics/skin.metadata with. */
	static final long SKIN_SEED = 1892030L;

	/** The five relation names GameAssets.getRelationName gives. */
	static final String[] RELATIONS = { "default", "player", "ally", "neutral", "enemy" };

	/** Country codes of the Language constants: the flags the language list shows. */
	static final String[] LANGUAGE_FLAGS = { "GBR", "ESP", "CHN", "RUS", "PRT", "DEU", "FRA", "JPN", "TUR" };

	/** The skin keys of the StatType constants ("RESOURCE_" + name). */
	static final String[] STATS = { "GDP", "MONEY_PRODUCTION", "MONEY", "POPULATION", "DIPLOMACY", "MILITARY_POWER", "ATTACK",
		"DEFENSE", "ARPEN", "SPEED", "RESEARCH", "TIME", "AREA", "MARKET_ISOLATION", "GROWTH_POSITIVE", "GROWTH_SLIGHTLY_POSITIVE",
		"GROWTH_ZERO", "GROWTH_SLIGHTLY_NEGATIVE", "GROWTH_NEGATIVE", "INFLUENCE", "SCORE" };

	/**
	 * Plain icons the code asks for by name: task labels (TaskType, GoToTask), toolbar and window
	 * buttons, research schools (Branch), squad selection.
	 */
	static final String[] ICONS = { "attack", "defend", "retreat", "patrol", "goto", "cross", "options", "save", "pause",
		"shutdown", "lock", "select-all", "select-multiple", "maximize", "minimize", "TECH_SCHOOL_MILITARY",
		"TECH_SCHOOL_ECONOMIC", "TECH_SCHOOL_SOCIAL" };

	/** ArmyRole constants: squad sprites SQUAD_, SQUAD_SELECTION_ and SQUAD_HOVER_ + role. */
	static final String[] ROLES = { "MILITIA", "CONTROLLABLE", "ALL" };

	/** SoundEffect constants and their variation counts (Audio/Sounds/name[-i].ogg). */
	static final Object[][] SOUNDS = { { "click", 1 }, { "alert", 1 }, { "bubble", 1 }, { "zoom", 1 }, { "bullet", 8 },
		{ "rocket", 4 }, { "shotgun", 8 }, { "sendTroops", 1 }, { "aoe_nuclear", 1 }, { "aoe_economy", 1 },
		{ "aoe_population", 1 } };

	/** MusicTrack constants (Audio/Music/name/*.ogg). */
	static final String[] MUSIC = { "intro", "waiting", "loading", "background", "victory", "defeat" };

	/** CursorType constants (Graphics/Cursors/name.png). */
	static final String[] CURSORS = { "Arrow", "GoTo", "Patrol", "Attack", "Defend", "AoE" };

	/** Particle files: the projectiles' launch, trail and impact, and the research areas' AoE. */
	static final String[] PARTICLES = { "bullet-launch", "bullet-trail", "bullet-impact", "shotgun-launch", "shotgun-trail",
		"shotgun-impact", "rocket-launch", "rocket-trail", "rocket-impact", "aoe-military", "aoe-economic", "aoe-social" };

	/** Font files looked for on the machine, in order, for the bundled "Noto Sans" family. */
	static final String[][] FONT_SOURCES = {
		{ "/usr/share/fonts/truetype/noto/NotoSans-Regular.ttf", "/usr/share/fonts/truetype/noto/NotoSans-Bold.ttf" },
		{ "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf", "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf" },
		{ "/usr/share/fonts/dejavu-sans-fonts/DejaVuSans.ttf", "/usr/share/fonts/dejavu-sans-fonts/DejaVuSans-Bold.ttf" },
		{ "/usr/share/fonts/TTF/DejaVuSans.ttf", "/usr/share/fonts/TTF/DejaVuSans-Bold.ttf" },
		{ "/usr/share/fonts/truetype/liberation/LiberationSans-Regular.ttf",
			"/usr/share/fonts/truetype/liberation/LiberationSans-Bold.ttf" } };

	static final int PANEL = 0x18222ef0, BORDER = 0x4a6275ff, BUTTON = 0x2b3b4dff, OVER = 0x3d5570ff, DOWN = 0x1d2835ff,
		CHECKED = 0x35607eff, FIELD = 0x10171fff, HEADER = 0x24384cff, GLOW = 0x6cc3f0ff, WHITE = 0xffffffff,
		CLEAR = 0x00000000, MARK = 0x000000ff;

	private UiAssets() {}

	/** Writes every start-up asset under the root. */
	static void write(FileHandle root) {
		GdxNativesLoader.load();
		final FileHandle graphics = root.child("Graphics");
		try {
			skin(root, graphics);
			fonts(graphics.child("Fonts"));
			icons(graphics);
			cursors(graphics.child("Cursors"));
			particles(graphics.child("Particles"));
			background(graphics.child("background.data"));
			modelAtlas(graphics.child("modelAtlas.data"));
			audio(root.child("Audio"));
			countries(root.child("Data"));
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * Graphics/skin.data: a varint count, then a name and a PNG per image (".9" names are
	 * nine-patches), as SkinCache.loadSkin reads it; Graphics/skin.metadata: skin.json enciphered.
	 */
	static void skin(FileHandle root, FileHandle graphics) throws IOException {
		final Map<String, Pixmap> images = new TreeMap<>();
		images.put("white", flat(4, 4, WHITE));
		// window, button and field backgrounds: nine-patches, so content gets padding
		images.put("panel.9", patch(16, PANEL, BORDER, 6));
		images.put("dialog.9", patch(16, PANEL, BORDER, 6));
		images.put("frame.9", patch(16, 0x1f2c3aee, 0x6cc3f080, 5));
		images.put("frame-round.9", patch(16, 0x1f2c3aee, BORDER, 5));
		images.put("tooltip.9", patch(16, 0x5a5f66f0, 0xc0c8d0ff, 5));
		images.put("window-content-default.9", patch(16, 0x141c26e0, BORDER, 4));
		images.put("window-glass-header.9", patch(16, HEADER, BORDER, 4));
		images.put("list-selection-glow.9", patch(16, 0x0e151dd0, 0x6cc3f0a0, 4));
		images.put("button.9", patch(16, BUTTON, BORDER, 5));
		images.put("button-over.9", patch(16, OVER, GLOW, 5));
		// text buttons' hover, which a disabled one also sweeps behind its label (AnimatedButton): see-through
		images.put("button-sheen.9", patch(16, 0x6cc3f030, 0x6cc3f080, 5));
		images.put("button-down.9", patch(16, DOWN, GLOW, 5));
		images.put("button-checked.9", patch(16, CHECKED, GLOW, 5));
		images.put("field.9", patch(16, FIELD, BORDER, 4));
		images.put("row.9", patch(16, 0xffffff30, 0xffffff70, 3));
		images.put("round-green.9", patch(16, 0x2e6b3aff, 0x5cc060ff, 5));
		images.put("round-red.9", patch(16, 0x6b2e2eff, 0xe05050ff, 5));
		images.put("label.9", patch(16, 0x000000a0, BORDER, 5));
		images.put("compass-bg.9", patch(32, 0x10171fc0, BORDER, 8));
		images.put("compass-knob.9", patch(16, GLOW, WHITE, 6));
		images.put("border.9", patch(8, CLEAR, GLOW, 2));
		images.put("border-error.9", patch(8, CLEAR, 0xe05050ff, 2));
		images.put("separator.9", line(true));
		images.put("vseparator.9", line(false));
		for (String culture : new String[] { "western", "african", "arabic", "eastern" })
			images.put(culture + "-frame.9", patch(32, CLEAR, WHITE, 4));
		for (String side : new String[] { "left", "bottom-left", "bottom", "top-left", "top" })
			images.put("exchangeb-" + side, box(16, 16, 0xffffff40, WHITE));
		for (String part : new String[] { "header-leftb", "header-centerb", "footer-leftb", "footer-centerb" })
			images.put("sortTable-" + part, box(16, 16, HEADER, BORDER));
		// small parts of widgets
		images.put("separator-glow", flat(2, 16, GLOW));
		images.put("legend-separator", flat(2, 12, WHITE));
		images.put("scrollbar-knob-base", box(8, 24, WHITE, 0xc0c0c0ff));
		images.put("scroll-knob", flat(6, 24, 0xffffff60));
		images.put("slider-track", box(32, 6, FIELD, BORDER));
		images.put("slider-knob", disc(14, WHITE, 0x808080ff));
		images.put("tab", flat(6, 32, 0xffffff20));
		images.put("tab-selected", flat(6, 32, GLOW));
		images.put("check-on", box(20, 20, GLOW, WHITE));
		images.put("check-off", box(20, 20, FIELD, BORDER));
		images.put("tree-plus", box(12, 12, BUTTON, GLOW));
		images.put("tree-minus", box(12, 12, DOWN, GLOW));
		images.put("sort-up", box(12, 12, GLOW, GLOW));
		images.put("sort-down", box(12, 12, DOWN, GLOW));
		images.put("close", box(24, 24, 0x803030ff, BORDER));
		images.put("compass-fg", disc(64, CLEAR, GLOW));
		images.put("picker-bar", flat(16, 4, WHITE));
		images.put("picker-vertical", flat(16, 4, WHITE));
		images.put("picker-horizontal", flat(4, 16, WHITE));
		images.put("arrow-right", box(12, 12, WHITE, WHITE));
		// sprites on the map: path points, shots, particles, squads
		images.put("point", disc(8, WHITE, WHITE));
		images.put("bullet", flat(8, 2, 0xffe080ff));
		images.put("shotgun", flat(6, 2, 0xffd060ff));
		images.put("rocket", flat(12, 4, 0xff9040ff));
		images.put("particle", disc(8, WHITE, 0xffffff80));
		for (String role : ROLES) {
			images.put("SQUAD_" + role, disc(32, WHITE, 0x404040ff));
			images.put("SQUAD_SELECTION_" + role, disc(32, CLEAR, WHITE));
			images.put("SQUAD_HOVER_" + role, disc(32, CLEAR, 0xffffff80));
		}
		// icons and flags by name
		for (String name : ICONS)
			images.put(name, icon(name));
		for (String stat : STATS)
			images.put("RESOURCE_" + stat, icon(stat));
		for (String unit : names(root.child("i18n/Unit/unit.properties"))) {
			images.put(unit + "_ICON", icon(unit));
			images.put(unit + "_OUTLINE", disc(32, CLEAR, WHITE));
		}
		for (String tech : names(root.child("i18n/Tech/tech.properties")))
			images.put(tech, icon(tech));
		for (String code : names(root.child("i18n/Map/map.properties")))
			images.put(code, flag(code));
		for (String code : LANGUAGE_FLAGS)
			images.put(code, flag(code));

		try (DataWriter writer = new DataWriter(graphics.child("skin.data"))) {
			writer.writeVarint(images.size());
			for (Map.Entry<String, Pixmap> image : images.entrySet()) {
				writer.writeString(image.getKey());
				writer.writePixmap(image.getValue());
				image.getValue().dispose();
			}
		}
		try (DataWriter writer = new DataWriter(graphics.child("skin.metadata"))) {
			new SeededCipher(SKIN_SEED).writeEncrypted(graphics.child("skin.json").readString("UTF-8"), writer);
		}
	}

	/** The keys of a bundle without the descriptions ("_DESC"), sorted. */
	static Array<String> names(FileHandle bundle) throws IOException {
		final ObjectMap<String, String> map = new OrderedMap<>();
		try (Reader reader = bundle.reader("UTF-8")) {
			PropertiesUtils.load(map, reader);
		}
		final Array<String> names = new Array<>();
		for (String key : map.keys())
			if (!key.endsWith("_DESC")) names.add(key);
		names.sort();
		return names;
	}

	/**
	 * The "Noto Sans" family SkinCache falls back to (Fonts/Noto Sans/Regular.ttf) and the title
	 * weight, copied from the first font package found on the machine, and fonts.metadata naming
	 * it. Without one the game has no font to start with, which is reported.
	 */
	static void fonts(FileHandle fonts) throws IOException {
		for (String[] source : FONT_SOURCES) {
			final File regular = new File(source[0]), bold = new File(source[1]);
			if (!regular.isFile()) continue;
			final FontFamily family = new FontFamily();
			family.name = "Noto Sans";
			family.scripts = new Script[] { Script.Latn, Script.Cyrl };
			new FileHandle(regular).copyTo(fonts.child("Noto Sans/Regular.ttf"));
			if (bold.isFile()) {
				new FileHandle(bold).copyTo(fonts.child("Noto Sans/Bold.ttf"));
				family.styles = new FontWeight[] { FontWeight.Regular, FontWeight.Bold };
			} else {
				family.styles = new FontWeight[] { FontWeight.Regular };
			}
			try (DataWriter writer = new DataWriter(fonts.child("fonts.metadata"))) {
				writer.writeObject(new FontFamily[] { family });
			}
			return;
		}
		System.err.println("AssetBuild: no font found (install fonts-noto-core or fonts-dejavu-core); "
			+ fonts.child("Noto Sans/Regular.ttf") + " is missing");
	}

	/** Graphics/icon-{128,32,16}.png, the window icons. */
	static void icons(FileHandle graphics) {
		for (int size : new int[] { 128, 32, 16 }) {
			final Pixmap icon = box(size, size, HEADER, GLOW);
			icon.setColor(GLOW);
			icon.fillRectangle(size / 4, size / 4, size / 8 + 1, size / 2);
			icon.fillRectangle(size / 4, size * 3 / 4 - size / 8, size / 2, size / 8 + 1);
			PixmapIO.writePNG(graphics.child("icon-" + size + ".png"), icon);
			icon.dispose();
		}
	}

	/** Graphics/Cursors: white shapes, tinted by CursorType except for the arrow. */
	static void cursors(FileHandle cursors) {
		for (String name : CURSORS) {
			final Pixmap cursor = new Pixmap(32, 32, Pixmap.Format.RGBA8888);
			if (name.equals("Arrow")) {
				cursor.setColor(MARK);
				cursor.fillTriangle(0, 0, 0, 22, 16, 16);
				cursor.setColor(WHITE);
				cursor.fillTriangle(2, 4, 2, 18, 12, 14);
			} else {
				cursor.setColor(WHITE);
				cursor.drawCircle(16, 16, 10);
				cursor.drawCircle(16, 16, 9);
				cursor.fillRectangle(15, 2, 2, 28);
				cursor.fillRectangle(2, 15, 28, 2);
			}
			PixmapIO.writePNG(cursors.child(name + ".png"), cursor);
			cursor.dispose();
		}
	}

	/** Graphics/Particles: a short puff of the skin's "particle" image each, in libGDX's format. */
	static void particles(FileHandle particles) throws IOException {
		for (String name : PARTICLES) {
			final boolean aoe = name.startsWith("aoe-");
			final ParticleEmitter emitter = new ParticleEmitter();
			emitter.setName(name);
			emitter.setImagePaths(Array.with("particle.png"));
			emitter.setMaxParticleCount(aoe ? 60 : 12);
			emitter.getDuration().setLow(aoe ? 600 : 150);
			emitter.getEmission().setHigh(aoe ? 100 : 60);
			emitter.getLife().setHigh(aoe ? 900 : 300);
			emitter.getXScale().setHigh(aoe ? 8 : 2);
			emitter.getVelocity().setActive(true);
			emitter.getVelocity().setHigh(aoe ? 12 : 6);
			emitter.getAngle().setActive(true);
			emitter.getAngle().setHigh(0, 360);
			emitter.getTransparency().setHigh(1);
			emitter.getTransparency().setScaling(new float[] { 1, 0 });
			emitter.getTransparency().setTimeline(new float[] { 0, 1 });
			final ParticleEffect effect = new ParticleEffect();
			effect.getEmitters().add(emitter);
			final StringWriter text = new StringWriter();
			effect.save(text);
			particles.child(name + ".p").writeString(text.toString(), false, "UTF-8");
		}
	}

	/**
	 * Graphics/background.data, read by MenuBackground: two shape lists (land, then overlay), then
	 * the vignette and the logo meshes (figures, then polylines). A figure is its outline (a float
	 * count and the floats), a hole count and its index list.
	 */
	static void background(FileHandle file) throws IOException {
		try (DataWriter writer = new DataWriter(file)) {
			writer.writeVarint(3);
			quad(writer, 180, 260, 760, 820);
			quad(writer, 900, 180, 1380, 700);
			quad(writer, 1480, 380, 1880, 900);
			writer.writeVarint(2);
			quad(writer, 0, 500, 2048, 504);
			quad(writer, 1020, 0, 1024, 1024);
			writer.writeVarint(1);
			quad(writer, 0, 0, 1, 1);
			writer.writeVarint(0);
			writer.writeVarint(1);
			quad(writer, 0, 0, 8, 1);
			writer.writeVarint(0);
		}
	}

	/**
	 * Graphics/modelAtlas.data, read by MapAssetsLoader: the territories "squad", "squad-flag" and
	 * "squad-fire-src" (scale, centre, polygons, circles, bounds), one conquest-flow tile figure per
	 * set of the eight directions (256), and no colliders.
	 */
	static void modelAtlas(FileHandle file) throws IOException {
		try (DataWriter writer = new DataWriter(file)) {
			writer.writeVarint(3);
			territory(writer, "squad", 0.5f, 0.5f, 0, 0, 1, 1);
			territory(writer, "squad-flag", 0.4f, 0.3f, 0, 0, 0.4f, 0.3f);
			territory(writer, "squad-fire-src", 0.5f, 0.5f, 0.4f, 0.4f, 0.6f, 0.6f);
			writer.writeVarint(256);
			for (int edges = 0; edges < 256; edges++)
				quad(writer, -0.5f, -0.5f, 0.5f, 0.5f);
			writer.writeVarint(0);
		}
	}

	/** A territory of scale 1 whose one polygon is its bounds. */
	private static void territory(DataWriter writer, String name, float cx, float cy, float x0, float y0, float x1, float y1)
		throws IOException {
		writer.writeString(name);
		writer.writeFloat(1);
		writer.writeFloat(cx);
		writer.writeFloat(cy);
		writer.writeVarint(1);
		final float[] outline = { x0, y0, x1, y0, x1, y1, x0, y1 };
		writer.writeVarint(outline.length);
		for (float f : outline) writer.writeFloat(f);
		writer.writeVarint(0);
		writer.writeFloat(x0);
		writer.writeFloat(x1);
		writer.writeFloat(y0);
		writer.writeFloat(y1);
	}

	/** A rectangle figure: its four corners, no holes, two triangles. */
	private static void quad(DataWriter writer, float x0, float y0, float x1, float y1) throws IOException {
		final float[] outline = { x0, y0, x1, y0, x1, y1, x0, y1 };
		writer.writeVarint(outline.length);
		for (float f : outline) writer.writeFloat(f);
		writer.writeVarint(0);
		IndexList.RECTANGLE.writeTo(writer);
	}

	/**
	 * Audio: the committed silence (a valid Ogg Vorbis file of 0.1 s) as every sound effect and
	 * variation, and as the one piece of every music track.
	 */
	static void audio(FileHandle audio) {
		final FileHandle silence = audio.child("silence.ogg");
		for (Object[] sound : SOUNDS) {
			final int variations = (Integer) sound[1];
			if (variations == 1) silence.copyTo(audio.child("Sounds/" + sound[0] + ".ogg"));
			else for (int i = 0; i < variations; i++)
				silence.copyTo(audio.child("Sounds/" + sound[0] + "-" + i + ".ogg"));
		}
		for (String track : MUSIC)
			silence.copyTo(audio.child("Music/" + track + "/" + track + ".ogg"));
	}

	/**
	 * Data/country-code.data (a string per country id), country-culture.data (a varint Culture
	 * index per id) and ranking.data (an id byte per rank), from Data/countries.txt.
	 */
	static void countries(FileHandle data) throws IOException {
		final Array<String> codes = new Array<>(String.class);
		final Array<Culture> cultures = new Array<>();
		for (String line : data.child("countries.txt").readString("UTF-8").split("\n")) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			final String[] fields = line.split("\\s+");
			codes.add(fields[0]);
			cultures.add(Culture.valueOf(fields[1].toUpperCase(Locale.ROOT)));
		}
		try (DataWriter writer = new DataWriter(data.child("country-code.data"))) {
			writer.writeStringArray(codes.toArray());
		}
		try (DataWriter writer = new DataWriter(data.child("country-culture.data"))) {
			writer.writeVarint(cultures.size);
			for (Culture culture : cultures) writer.writeVarint(culture.ordinal());
		}
		try (DataWriter writer = new DataWriter(data.child("ranking.data"))) {
			writer.writeVarint(codes.size);
			for (int id = 0; id < codes.size; id++) writer.writeByte(id);
		}
	}

	// ---------------------------------------------------------------- placeholder art

	static Pixmap flat(int width, int height, int rgba) {
		final Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		pixmap.setBlending(Pixmap.Blending.None);
		pixmap.setColor(rgba);
		pixmap.fill();
		return pixmap;
	}

	/** A filled box with a one-pixel border. */
	static Pixmap box(int width, int height, int fill, int border) {
		final Pixmap pixmap = flat(width, height, fill);
		pixmap.setColor(border);
		pixmap.drawRectangle(0, 0, width, height);
		return pixmap;
	}

	/** A filled disc with a one-pixel rim. */
	static Pixmap disc(int size, int fill, int rim) {
		final Pixmap pixmap = flat(size, size, CLEAR);
		pixmap.setColor(fill);
		pixmap.fillCircle(size / 2, size / 2, size / 2 - 1);
		pixmap.setColor(rim);
		pixmap.drawCircle(size / 2, size / 2, size / 2 - 1);
		return pixmap;
	}

	/**
	 * A nine-patch: a bordered box inside the one-pixel marker frame PixmapPacker reads (top and
	 * left mark the stretched middle, right and bottom the content), with corners and padding of
	 * the given size.
	 */
	static Pixmap patch(int size, int fill, int border, int corner) {
		final Pixmap pixmap = flat(size + 2, size + 2, CLEAR), inside = box(size, size, fill, border);
		pixmap.drawPixmap(inside, 1, 1);
		inside.dispose();
		marks(pixmap, size, corner);
		return pixmap;
	}

	/** A nine-patch of one white line along the bottom (horizontal) or the left side. */
	static Pixmap line(boolean horizontal) {
		final Pixmap pixmap = flat(10, 10, CLEAR);
		pixmap.setColor(WHITE);
		if (horizontal) pixmap.drawLine(1, 8, 8, 8);
		else pixmap.drawLine(1, 1, 1, 8);
		marks(pixmap, 8, 2);
		return pixmap;
	}

	private static void marks(Pixmap pixmap, int size, int corner) {
		pixmap.setColor(MARK);
		for (int i = 1 + corner; i < 1 + size - corner; i++) {
			pixmap.drawPixel(i, 0);
			pixmap.drawPixel(0, i);
			pixmap.drawPixel(i, size + 1);
			pixmap.drawPixel(size + 1, i);
		}
	}

	/** A light disc whose hue follows the name, so icons differ and still take a tint. */
	static Pixmap icon(String name) {
		return disc(32, hue(name, 0.35f), WHITE);
	}

	/** Three vertical stripes whose colours follow the code. */
	static Pixmap flag(String code) {
		final Pixmap pixmap = box(48, 32, hue(code, 0.8f), 0x202020ff);
		pixmap.setColor(WHITE);
		pixmap.fillRectangle(16, 1, 16, 30);
		pixmap.setColor(hue(code + code, 0.8f));
		pixmap.fillRectangle(32, 1, 15, 30);
		return pixmap;
	}

	private static int hue(String name, float saturation) {
		final Color color = new Color().fromHsv((name.hashCode() & 0xffff) * 360f / 65536f, saturation, 0.9f);
		color.a = 1;
		return Color.rgba8888(color);
	}
}
