package ahf.lanvinia.map;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.core.DisposableArray;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Channels;
import ahf.lanvinia.graphics.input.CommandController;
import ahf.lanvinia.graphics.input.MapInputController;
import ahf.lanvinia.graphics.input.PlayerInput;
import ahf.lanvinia.graphics.overlay.MapOverlay;
import ahf.lanvinia.graphics.overlay.OutlineChannelBuffer;
import ahf.lanvinia.graphics.overlay.MapState;
import ahf.lanvinia.graphics.palette.RenderSetting;
import lanvinia.graphics.ui.GameStage;
import ahf.lanvinia.graphics.weapon.EffectManager;
import ahf.gdx.core.Renderable;
import ahf.gdx.math.FastMath;
import ahf.gdx.collect.FilterIterable;
import ahf.gdx.render.OffscreenRenderer;
import ahf.gdx.render.ViewportManager;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * World map
 */
public final strictfp class MapView extends OffscreenRenderer implements Renderable {

	/** The disposable assets */
	private final DisposableArray assets = new DisposableArray();
	/** The array of loaded territories */
	private Country[] countries;
	/** Active-countries iterable view */
	private Iterable<Country> countryIterable;
	/** The vertical projection factor table */
	private float[] projection;
	/** Map of territory/flags */
	private WorldMap mapData;
	/** The map renderer */
	private OutlineChannelBuffer mapRenderer;
	/** The overlay renderer */
	private MapState labelRenderer;
	/** The map overlay */
	private MapOverlay overlay;
	/** Camera zoom handler */
	private ZoomController zoom;
	/** The map viewport manager */
	private ViewportManager viewportManager;
	/** The screen viewport */
	private final ScreenViewport screenViewport = new ScreenViewport();
	/** The map input interface */
	private MapInputController input;
	/** The color scheme */
	private EffectManager effectManager;
	/** The hovered country index */
	private byte hoveredId;
	/** The selected country index */
	private byte selectedId;

	/** Whether the buffer must be invalidated before the next render check */
	private boolean markedDirty;

	/** The camera matrix the channel buffer's lines were last drawn with (they follow the view). */
	private final float[] drawnView = new float[16];

	/**
	 * drawContent waits up to 100 ms for this lock before drawing the overlay and labels. If it
	 * cannot get the lock, that frame shows only the tiles.
	 */
	public ReentrantLock renderLock = new ReentrantLock();

	/** Constructor */
	public MapView(final FileHandle saveDir) {
		// Runs before the headless check, so headless builds also have map data, projection and
		// countries. -1 means nothing is hovered or selected.
		this.loadData(saveDir);
		this.hoveredId = this.selectedId = -1;

		// Skip graphics
		if (GameApp.isHeadless()) {
			// Created but not stored. In headless mode viewportManager, zoom, input and the renderers stay
			// null, so anything that touches them must not run headless.
			new CommandController();
			new PlayerInput();
			return;
		}
		// The size is read now, outside the lambda, so the deferred init uses the screen size from
		// construction time.
		final int screenWidth = GameStage.getInstance().getViewport().getScreenWidth();
		final int screenHeight = GameStage.getInstance().getViewport().getScreenHeight();
		this.effectManager = new EffectManager();
		// Runs once the render loop exists; until then the graphics fields are null. viewportManager must
		// be set before ZoomController, because its constructor registers on getCamera() and reads
		// it at once.
		GameApp.renderLoop.execute(() -> {
			this.init(screenWidth, screenHeight, new SpriteBatch(), Pixmap.Format.RGB888, false, false);
			this.viewportManager = new ViewportManager(2048, 1024, new OrthographicCamera());
			this.screenViewport.update(screenWidth, screenHeight);
			this.zoom = new ZoomController(this);
			this.input = new MapInputController(this);
			this.labelRenderer = new MapState(this);
			this.mapRenderer = new OutlineChannelBuffer(this);
			// The connection is kept in assets so it is released with them in dispose. Because it
			// is connected only here, resize never runs before the graphics fields exist.
			Channels.resizeSignal.subscribeDirect(this::resize).collectInto(this.assets);
		});
	}

	/** Loads data from the save directory */
	private void loadData(FileHandle saveDir) {
		// Map data
		this.mapData = new WorldMap(saveDir);

		// Projection table
		try (DataReader in = new DataReader(saveDir.child("projection.data"))) {
			// getProjectionY indexes this table directly by map y, so it needs an entry for every
			// row used. saveData does not write this file, so it must already exist in saveDir.
			this.projection = in.readFloats();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// Countries
		try (DataReader in = new DataReader(saveDir.child("countries.data"))) {
			// Each country gets id (byte) i. Indices 128 to 255 become negative ids, which
			// countryById masks back, e.g. 200 becomes -56 and back to 200. Index 255 becomes -1,
			// which countryById reads as unitedNations.
			final int n = in.readVarInt(true);
			this.countries = new Country[n];
			for (int i = 0; i < n; i++) {
				this.countries[i] = new Country((byte) i, in);
			}
			// Create active countries filtering iterable
			this.countryIterable = new FilterIterable<Country>(Arrays.asList(this.countries), Country::isActive);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// Territory maps
		for (int level = ZoomController.maxZoomX; level >= ZoomController.minZoom; level--) {
			// Each file holds every country's layer back to back in array order. Load and save
			// must walk the countries identically.
			try (DataReader in = new DataReader(saveDir.child("territory-" + level + ".data"))) {
				for (Country country : this.countries) {
					country.getLayers().setLayer(level, in);
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Saves the map data to the save directory */
	public final void saveData(FileHandle saveDir) {
		// Map data
		this.mapData.save(saveDir);

		// Countries
		try (DataWriter out = new DataWriter(saveDir.child("countries.data"))) {
			// The count comes first because loadData reads it to size the array before reading any
			// country.
			out.writeVarint(this.countries.length);
			for (int i = 0; i < this.countries.length; i++) {
				this.countries[i].write(out);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// Territory maps
		for (int level = ZoomController.maxZoomX; level >= ZoomController.minZoom; level--) {
			try (DataWriter out = new DataWriter(saveDir.child("territory-" + level + ".data"))) {
				for (Country country : this.countries) {
					country.getLayers().writeLayer(level, out);
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Loads simulation data from the snapshot file */
	public final void loadSnapshot(FileHandle saveDir) {
		// The snapshot is optional; with no file, the state from loadData stays.
		final FileHandle file = saveDir.child("snapshot.data");
		if (!file.exists()) {
			return;
		}
		// Each country is read as AI, tech tree, then recruitment, matching saveSnapshot. A failure
		// is only logged, so countries before the failing one keep their snapshot state.
		try (DataReader in = new DataReader(file)) {
			for (Country country : this.countries) {
				country.getAi().load(in);
				country.getTechTree().readFrom(in);
				country.getRecruitment().read(in);
			}
		} catch (Throwable e) {
			Gdx.app.error("LOAD SNAPSHOT", "Unable to load snapshot data", e);
		}
	}

	/** Writes simulation data to the snapshot file */
	public static void saveSnapshot(FileHandle saveDir) {
		try (DataWriter out = new DataWriter(saveDir.child("snapshot.data"))) {
			// Static, so it saves the countries of the map held by GameApp.mapView, not a map
			// passed in. A failure is logged, and the file may be left partly written.
			for (Country country : GameApp.mapView.countries) {
				country.getAi().writeState(out);
				country.getTechTree().writeTo(out);
				country.getRecruitment().write(out);
			}
		} catch (Throwable e) {
			Gdx.app.error("WRITE SNAPSHOT", "Unable to write snapshot data", e);
		}
	}

	/** @return the map data */
	public final WorldMap getMapData() {
		return this.mapData;
	}

	/** @return the label renderer */
	public final MapState getLabelRenderer() {
		return this.labelRenderer;
	}

	/** @return the map renderer */
	public final OutlineChannelBuffer getMapRenderer() {
		return this.mapRenderer;
	}

	/** @return the overlay */
	public final MapOverlay getOverlay() {
		return this.overlay;
	}

	/** @return the input interface */
	public final MapInputController getInput() {
		return this.input;
	}

	/** @return the unit order tools (held by the input interface) */
	public final CommandController getCommands() {
		return this.input.getCommands();
	}

	/** @return the effect manager */
	public final EffectManager getEffectManager() {
		return this.effectManager;
	}

	/** @return the current zoom level on the x */
	public final int getZoomX() {
		return this.zoom.getZoomX();
	}

	/** @return the current zoom level on the y */
	public final int getZoomY() {
		return this.zoom.getZoomY();
	}

	/** Binds input */
	public final void bindInput() {
		GameStage.addPreRenderable(this);
		GameStage.addPreRenderable(this.effectManager);
	}

	/** {@inheritDoc} */
	@Override
	protected final void createBuffer(int screenWidth, int screenHeight) {
		// No offscreen buffer without graphics.
		if (!GameApp.isHeadless()) {
			super.createBuffer(screenWidth, screenHeight);
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void resize(int screenWidth, int screenHeight) {
		// Camera, viewport and input are sized before super.resize and mapRenderer. invalidate at
		// the end forces a full redraw at the new size.
		this.viewportManager.setScreenSize(screenWidth, screenHeight);
		this.screenViewport.update(screenWidth, screenHeight);
		this.input.onResize(screenWidth, screenHeight);
		super.resize(screenWidth, screenHeight);
		this.mapRenderer.resize(screenWidth, screenHeight);
		this.invalidate();
	}

	/**
	 * Whether a vector is inside map bounds
	 * @param x - the x component
	 * @param y - the y component
	 * @return whether a vector is inside map bounds
	 */
	public static boolean isInsideMap(float x, float y) {
		// The map is 2048 by 1024 pixels; the upper bounds are exclusive.
		return (x >= 0) && (x < 2048.0F) && (y >= 0) && (y < 1024.0F);
	}

	/**
	 * Wraps a vector to the map display bounds
	 * @param vec - the vector
	 * @return the modified vector
	 */
	public static Vector2 wrapToMap(Vector2 vec) {
		// Folds a point as on a globe. x wraps around, e.g. -10.5 becomes 2037.5. Crossing a pole
		// (odd j) mirrors x and reflects y back, e.g. y -5 becomes 5, and y 1024 becomes 1023.9999
		// through the cap. An even j shifts y, e.g. 2100 becomes 52. After five passes it falls
		// back to plain remainder, which keeps the sign of negative inputs.
		int iters = 0;
		while (!MapView.isInsideMap(vec.x, vec.y)) {
			if (iters++ > 4) {
				vec.x %= 2048.0F;
				vec.y %= 1024.0F;
				return vec;
			}
			vec.x -= FastMath.floorDiv(MathUtils.floor(vec.x), 2048) << 11;
			final int j = FastMath.floor(vec.y / 1024.0);
			if ((j & 0x1) != 0) {
				vec.x = (2048.0F - vec.x) % 2048.0F;
				if (j > 0) {
					vec.y = Math.min(((j + 1) << 10) - vec.y, 1023.9999F);
				} else {
					vec.y = -vec.y - ((-(j + 1)) << 10);
				}
			} else {
				vec.y = (vec.y + (Math.abs(j) << 10)) % 1024.0F;
			}
		}
		return vec;
	}

	/**
	 * Wraps a vector to the map display bounds
	 * @param vec - the vector
	 * @return the modified vector
	 */
	public static Vector3 wrapToMap(Vector3 vec) {
		// Same folding as the Vector2 overload; z is not changed.
		int iters = 0;
		while (!MapView.isInsideMap(vec.x, vec.y)) {
			if (iters++ > 4) {
				vec.x %= 2048.0F;
				vec.y %= 1024.0F;
				return vec;
			}
			vec.x -= FastMath.floorDiv(MathUtils.floor(vec.x), 2048) << 11;
			final int j = FastMath.floor(vec.y / 1024.0);
			if ((j & 0x1) != 0) {
				vec.x = (2048.0F - vec.x) % 2048.0F;
				if (j > 0) {
					vec.y = Math.min(((j + 1) << 10) - vec.y, 1023.9999F);
				} else {
					vec.y = -vec.y - ((-(j + 1)) << 10);
				}
			} else {
				vec.y = (vec.y + (Math.abs(j) << 10)) % 1024.0F;
			}
		}
		return vec;
	}

	/**
	 * Wraps a point to the map display bounds
	 * @param p - the point
	 * @return the modified point
	 */
	public static GridPoint2 wrapToMap(GridPoint2 p) {
		// Integer version with pixel indices, so the mirrored x is 2047 - x, and for j 1, y 1024
		// becomes 1023. It makes a single pass with no retry loop.
		if (MapView.isInsideMap(p.x, p.y)) {
			return p;
		}
		p.x -= FastMath.floorDiv(p.x, 2048) << 11;
		final int j = FastMath.floorDiv(p.y, 1024);
		if ((j & 0x1) != 0) {
			p.x = 2047 - p.x;
			if (j > 0) {
				p.y = ((j + 1) << 10) - 1 - p.y;
			} else {
				p.y = (-p.y) % 1024 - 1;
			}
		} else {
			p.y = (p.y + (Math.abs(j) << 10)) % 1024;
		}
		return p;
	}

	/**
	 * Returns the vertical projection factor at a y coordinate
	 * @param y - the y coordinate
	 * @return the vertical projection factor at y
	 */
	public final float getProjectionY(int y) {
		return this.projection[y];
	}

	/**
	 * Returns the safe vertical projection factor at a y coordinate
	 * @param y - the y coordinate
	 * @return the vertical projection factor at y
	 */
	public final float getSafeProjectionY(int y) {
		// Never below 0.2, whatever the table holds.
		return Math.max(0.2F, this.projection[y]);
	}

	/**
	 * Returns the territory id at an x, y coordinate
	 * @param x - the x pixel coordinate
	 * @param y - the y pixel coordinate
	 * @return the territory id at x, y
	 */
	public final byte getTerritoryId(final int x, final int y) {
		return this.mapData.getFlag(x, y);
	}

	/**
	 * Returns the territory id at an x, y vector
	 * @param vec - the x, y vector
	 * @return the territory id at coordinates x, y
	 */
	private byte getTerritoryIdAt(final Vector2 vec) {
		return this.getTerritoryId((int) vec.x, (int) vec.y);
	}

	/** @return the territory id at x, y, or -1 if no territory is at */
	public final byte territoryIdAt(final float x, final float y) {
		if (!this.viewportManager.isOnScreen(x, y)) {
			return -1;
		}
		final byte id = this.mapRenderer.territoryAt((int) x, (int) y);
		// The id is read as unsigned. Any value that is not a country index returns -1.
		return ((id & 0xFF) < this.countries.length) && ((id & 0xFF) >= 0) ? id : -1;
	}

	/** @return the territory at x, y */
	public final Country countryAt(final float x, final float y) {
		// Unlike territoryIdAt there is no screen or range check; the renderer's id goes straight
		// to countryById.
		return this.countryById(this.mapRenderer.territoryAt((int) x, (int) y));
	}

	/** @return the country array */
	public final Country[] getCountries() {
		return this.countries;
	}

	/** @return the active country iterable */
	public final Iterable<Country> getCountryIterable() {
		return this.countryIterable;
	}

	/**
	 * @param id - the country id (signed byte)
	 * @return the territory at index = id & 0xFF
	 */
	public final Country countryById(final byte id) {
		// -1 is reserved for unitedNations. Other ids index the array unsigned, e.g. -56 gives
		// index 200.
		return id == -1 ? Country.unitedNations : this.countries[id & 0xFF];
	}

	/**
	 * @param index - the array index
	 * @return the territory at index
	 */
	public final Country countryByIndex(final int index) {
		// Any negative index gives unitedNations.
		return index < 0 ? Country.unitedNations : this.countries[index];
	}

	/**
	 * @param vec - the x, y coordinates host of the territory's pixel location
	 * @return the territory at coordinates x, y
	 */
	public final Country countryAtVector(final Vector2 vec) {
		return this.countryById(this.getTerritoryIdAt(vec));
	}

	/**
	 * @param pt - the x, y coordinates host of the territory's pixel location
	 * @return the territory at coordinates x, y
	 */
	public final Country countryAtPoint(final GridPoint2 pt) {
		return this.countryAtCell(pt.x, pt.y);
	}

	/**
	 * @param x - the x coordinate
	 * @param y - the y coordinate
	 * @return the territory at coordinates x,y
	 */
	public final Country countryAtCell(final int x, final int y) {
		return this.countryById(this.getTerritoryId(x, y));
	}

	/** @return the map camera handler */
	public final ViewportManager getCamera() {
		return this.viewportManager;
	}

	/**
	 * Sets the map overlay
	 * @param newOverlay - the overlay
	 */
	public final void setOverlay(MapOverlay newOverlay) {
		// The old overlay is deactivated before the new one is activated. The event carries both,
		// and either may be null.
		final MapOverlay oldMap = this.overlay;
		if (this.overlay != null) {
			this.overlay.deactivate();
		}
		this.overlay = newOverlay;
		if (this.overlay != null) {
			this.overlay.activate();
		}
		Channels.overlayChanged.publish(oldMap, newOverlay);
		// Only flags the buffer; shouldRender invalidates it on its next check.
		this.markDirty();
	}

	/**
	 * Sets the hovered country
	 * @param newState - the new hovered country
	 */
	public final void onCountryChanged(final Country newState) {
		this.setHoveredId(newState.getIndex());
	}

	/**
	 * Sets the hover id and fires the hover changed channel
	 * @param newId - new id
	 */
	private void setHoveredId(final byte newId) {
		// No event fires when the id is unchanged. The old country is read before the field
		// changes.
		if (this.hoveredId == newId) {
			return;
		}
		final Country oldState = this.getHovered();
		final Country newState = this.countryById(newId);
		this.hoveredId = newId;
		Channels.hoverChanged.publish(oldState, newState);
	}

	/** @return the hovered territory id */
	public final byte getHoveredId() {
		return this.hoveredId;
	}

	/** @return the hovered territory */
	public final Country getHovered() {
		return this.hoveredId == -1 ? Country.unitedNations : this.countryById(this.hoveredId);
	}

	/**
	 * Sets the selection id and fires the selection changed channel
	 * @param newId - new id
	 */
	public final void setSelectedId(final byte newId) {
		// No event fires when the id is unchanged. The old country is read before the field
		// changes.
		if (this.selectedId == newId) {
			return;
		}
		final Country oldState = this.getSelected();
		final Country newState = this.countryById(newId);
		this.selectedId = newId;
		Channels.selectionChanged.publish(oldState, newState);
	}

	/** @return the selected territory index */
	public final byte getSelectedId() {
		return this.selectedId;
	}

	/** @return the selected territory */
	public final Country getSelected() {
		return this.selectedId == -1 ? Country.unitedNations : this.countryById(this.selectedId);
	}

	/**
	 * @param id - the signed country id
	 * @return the unsigned array index of the id
	 */
	public static int toIndex(byte id) {
		// Round trip with toId: 200 becomes (byte) -56, and toIndex gives 200 again.
		return id & 0xFF;
	}

	/**
	 * @param index - the array index
	 * @return the signed country id of the index
	 */
	public static byte toId(int index) {
		return (byte) index;
	}

	/**
	 * Format a map pixel location to its index
	 * @param x - coordinate
	 * @param y - coordinate
	 * @return the one dimensional index of the pixel located at x,y
	 */
	public static int pack(int x, int y) {
		// Row-major with a row width of 2048, e.g. (3, 2) gives 4099. x must be 0 to 2047, or it
		// spills into the next row.
		return x + (y << 11);
	}

	/**
	 * Format a map pixel location to its index
	 * @param vec - the x, y coordinates
	 * @return the one dimensional index of the pixel located at x,y
	 */
	public static int pack(Vector2 vec) {
		int x = (int) vec.x;
		int y = (int) vec.y;
		return x + (y << 11);
	}

	/**
	 * @param index - the one dimensional index
	 * @return x of the pixel location
	 */
	public static int unpackX(int index) {
		// Valid only for non-negative indices, e.g. 4099 gives x 3 and y 2.
		return index % 2048;
	}

	/**
	 * @param index - the one dimensional index
	 * @return y of the pixel location
	 */
	public static int unpackY(int index) {
		return index / 2048;
	}

	/**
	 * @param px - the x pixel coordinate
	 * @return longitude of the pixel location
	 */
	public static float toLongitude(float px) {
		// Linear mapping: px 0 gives -180, 1024 gives 0, 2048 gives 180.
		return (px / 2048.0F) * 360 - 180;
	}

	/**
	 * @param py - the y pixel coordinate
	 * @return latitude of the pixel location
	 */
	public static float toLatitude(float py) {
		// Linear mapping: py 0 gives -90, 512 gives 0, 1024 gives 90.
		return (py / 1024.0F) * 180 - 90;
	}

	/** @return true if must render */
	@Override
	protected final boolean shouldRender() {
		// A moved or zoomed camera redraws the whole map, the outline and border lines too.
		if (!Arrays.equals(this.drawnView, this.viewportManager.getCamera().combined.val)) {
			System.arraycopy(this.viewportManager.getCamera().combined.val, 0, this.drawnView, 0, 16);
			this.invalidate();
		}
		// A pending markDirty becomes a buffer invalidation here. Only the superclass buffer is
		// invalidated, not mapRenderer.
		if (this.markedDirty) {
			super.invalidate();
			this.markedDirty = false;
		}
		final boolean ready = !this.mapRenderer.isBusy();
		// Update the overlay state
		if ((this.overlay != null) && this.labelRenderer.update(Gdx.graphics.getDeltaTime())) {
			this.markedDirty = true;
			return false;
		}
		// No render while the map input is active.
		if (this.input.isActive()) {
			return false;
		}
		return ready;
	}

	/** Mark dirty */
	public final void markDirty() {
		this.markedDirty = true;
	}

	/** {@inheritDoc} */
	@Override
	public final void invalidate() {
		super.invalidate();
		// mapRenderer is null until the deferred init runs, and always null in headless mode.
		if (this.mapRenderer != null) {
			this.mapRenderer.invalidate();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected final void drawContent(Batch batch) {
		// Tiles are always drawn with the map camera. They are flushed before mapRenderer draws,
		// so their batch goes out first.
		batch.setProjectionMatrix(this.viewportManager.getCamera().combined);
		GameAssets.getTileSet().render(batch, this.viewportManager);
		batch.flush();
		// No overlay
		if (this.overlay == null) {
			return;
		}
		// Lock
		try {
			// On timeout or interrupt the overlay and labels are skipped for this frame. unlock
			// runs only once the lock is held.
			if (!renderLock.tryLock(100, TimeUnit.MILLISECONDS)) {
				return;
			}
		} catch (Throwable e) {
			return;
		}
		try {
			this.mapRenderer.render();
			// Draw text
			if (RenderSetting.TEXT_ALPHA_FACTOR.getDefaultValue() <= 0) {
				// Returning here still releases the lock through finally.
				return;
			}
			// Labels are drawn in screen space with a centered camera. The null shader restores
			// the batch default after mapRenderer.
			this.screenViewport.apply(true);
			batch.setProjectionMatrix(this.screenViewport.getCamera().combined);
			batch.setShader(null);
			// setShader(null) does nothing when no custom shader is set, and mapRenderer's batch left
			// its program bound: end and begin bind the batch's own shader again.
			batch.end();
			batch.begin();
			for (int i = 0; i < this.countries.length; ++i) {
				final Country t = this.countries[i];
				if (t.isActive()) {
					t.getLayers().draw(batch);
				}
			}
		} finally {
			renderLock.unlock();
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void dispose() {
		if (this.overlay != null) {
			this.overlay.deactivate();
		}
		if (this.countries != null) {
			for (Country t : this.countries) {
				t.getLayers().dispose();
			}
		}
		this.assets.dispose();
		super.dispose();

		// Fields created in the deferred graphics init are null in headless mode, so they are
		// skipped.
		if (GameApp.isHeadless()) {
			return;
		}
		this.input.dispose();
		this.mapRenderer.dispose();
		this.labelRenderer.dispose();
		this.mapData.dispose();
		this.effectManager.dispose();
	}
}
