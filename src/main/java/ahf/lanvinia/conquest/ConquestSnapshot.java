/*
 * Tracks the tiles moving between a source and a target country, keeping them both as packed keys
 * and as a bit grid, and turns them into a territory shape and mesh for drawing. Conquering a tile
 * transfers it on the world map, claims it and nearby tiles, and records each change in added and
 * removed sets. Later update() calls fold those sets into the shape by clipper union and
 * difference, and rebuild the mesh. Snapshots are linked into a dependency graph in both
 * directions. A state machine, per-turn sync ticks and reentrancy flags control when a snapshot
 * and its dependents start executing. Saving is two-phase: write()/the reader constructor handle
 * tiles and shape, and linkDependencies() reconnects the graph once every snapshot has been read.
 */
package ahf.lanvinia.conquest;


import app.lanvinia.GameApp;
import app.lanvinia.GeometryUtils;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.graphics.shaders.ConquestBaseShader;
import ahf.lanvinia.graphics.shaders.ConquestFillShader;
import lanvinia.graphics.ui.GameStage;
import ahf.lanvinia.map.MapView;
import ahf.lanvinia.map.WorldMap;
import ahf.gdx.collect.ArrayView;
import ahf.gdx.action.BitGrid;
import ahf.gdx.collect.BitSetIntMap;
import ahf.gdx.collect.OrderedSet;
import ahf.gdx.core.UiUtil;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;
import ahf.gdx.shape.Batchable;
import ahf.gdx.shape.Bounds;
import ahf.gdx.shape.Figure;
import ahf.gdx.shape.Square;
import ahf.gdx.shape.Shape;
import ahf.gdx.shape.ShapeList;
import ahf.gdx.d.direction.Direction4;
import ahf.gdx.d.direction.Direction8;
import ahf.gdx.d.direction.ExtendedDirection;
import ahf.gdx.d.filter.CollectorFactory;
import ahf.gdx.shape.ops.clip.ClipOperation;
import ahf.gdx.shape.ops.clip.ClipRole;
import ahf.gdx.shape.ops.clip.Clipper;
import ahf.gdx.shape.ops.clip.FillRule;
import ahf.gdx.geom.shape.Shapes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntSet;

import java.io.IOException;
import java.util.Collection;

public final class ConquestSnapshot implements Disposable {
	/**
	 * Reciprocal of the default scale factor, the size of one unit at the scale the clippers are
	 * built with. It is added to the half-size of tile squares fed to the clipper, so neighbouring
	 * squares overlap by that margin instead of only touching.
	 */
	private static float edgeOffset = 1f / Shapes.getDefaultScale().getFactor();
	private Country source;
	private Country target;
	/**
	 * Packed keys of every tile this snapshot has touched. These include border tiles that were
	 * never claimed and tiles whose bit was later cleared, so visitedTiles, not this set, says
	 * what is currently held.
	 */
	private IntSet tileKeys;
	/**
	 * A country's map index divided by 255, passed to the fill shader as a colour channel so the
	 * shader can tell which countries the mesh belongs to.
	 */
	private float targetAlpha;
	private float sourceAlpha;
	private Shape territoryShape;
	/**
	 * Bounds of territoryShape, tested against the camera to cull drawing. It is refreshed at the
	 * end of each non-headless update().
	 */
	private Bounds territoryCache;
	private Batchable territoryMesh;
	/**
	 * Links kept symmetric with dependents by addDependency and linkDependencies. A snapshot set
	 * up through register() lists itself here.
	 */
	private OrderedSet<ConquestSnapshot> dependencies;
	private OrderedSet<ConquestSnapshot> dependents;
	/**
	 * Pending shape deltas consumed and drained by update(). addTile and removeTile each drop the
	 * key from the opposite set, so only the latest change per tile is applied.
	 */
	private IntSet addedTiles;
	private IntSet removedTiles;
	private FlowEffect overlay;
	DefaultStateMachine<ConquestSnapshot, ConquestState> stateMachine;
	/**
	 * Cells queued by conquerAt whose four neighbours expandPendingTiles still has to inspect.
	 */
	private IntArray pendingTiles;
	private BitGrid visitedTiles;
	private boolean territoryChanged;
	private int lastCheckedTick;
	/**
	 * Reentrancy flag for the recursive walks over the snapshot graph and the claim callbacks. A
	 * snapshot already in progress returns at once, so cycles end instead of recursing forever.
	 */
	private boolean updating;
	/**
	 * Memoised answer of allDependenciesReady for the turn stored in lastCheckedTick.
	 */
	private boolean cachedResult;
	public boolean visible;
	public long lastTouched;
	private int lastSyncTick;
	/**
	 * pairHash of the source and target array indices. It is used for equality and as the key the
	 * save loader looks snapshots up by.
	 */
	private int hashKey;

	/**
	 * Builds a snapshot that follows another one. setOwners allocates all state first, then the
	 * dependency link is made on both sides and the snapshot is activated.
	 */
	public ConquestSnapshot(Country source, Country target, ConquestSnapshot dependency) {
		this.setOwners(source, target);
		addDependency(dependency);
	}

	/**
	 * Builds a root snapshot. register() makes it its own dependency and clears the HEADLESS
	 * global state.
	 */
	public ConquestSnapshot(Country source, Country target) {
		this.setOwners(source, target);
		register();
	}

	/**
	 * Reads fields in exactly the order write() emits them: two country index bytes, a tile count,
	 * that many tile keys, the shape, then the bounds. Dependencies are not read here;
	 * linkDependencies does that afterwards.
	 */
	public ConquestSnapshot(DataReader reader) {
		setOwners(GameApp.mapView.countryById(reader.readByte()), GameApp.mapView.countryById(reader.readByte()));

		int tiles = reader.readVarInt(true);
		tileKeys.ensureCapacity(tiles);

		for (int i = 0; i < tiles; i++) {
			int tile = reader.readVarInt(true);
			tileKeys.add(tile);
			// Every stored tile is marked as held, because write() saves only tiles whose bit is
			// set.
			this.visitedTiles.set(MapView.unpackX(tile), MapView.unpackY(tile));
		}

		territoryShape = new ShapeList(reader);
		territoryCache = new Bounds(reader);

		// The mesh is built straight away from the loaded shape, rather than waiting for update().
		fillBuffer(this.territoryShape, territoryMesh);
	}

	/**
	 * The count has to precede the keys, so held tiles are gathered first and unheld keys are left
	 * out. With keys {a, b, c} and only a and c set, the output is 2, a, c.
	 */
	public final strictfp void write(DataWriter writer) throws IOException {
		writer.writeByte(source.getIndex());
		writer.writeByte(target.getIndex());

		IntArray validTiles = new IntArray(tileKeys.size);
		IntSet.IntSetIterator tileIterator = this.tileKeys.iterator();
		while (tileIterator.hasNext) {
			int tile = tileIterator.next();
			int x = MapView.unpackX(tile);
			int y = MapView.unpackY(tile);
			if (this.visitedTiles.isSet(x, y)) {
				validTiles.add(tile);
			}
		}
		writer.writeVarint(validTiles.size);
		for (int i = 0; i < validTiles.size; ++i) {
			writer.writeVarint(validTiles.get(i));
		}

		// The shape is written as a polygon list so the reader can rebuild it with the
		// ShapeList(reader) constructor.
		new ShapeList(GeometryUtils.polygonsOf(territoryShape)).writeTo(writer);
		territoryCache.write(writer);
	}

	/**
	 * Stores only the country index pairs of each dependency. They are resolved back to objects
	 * after all snapshots are loaded.
	 */
	public final strictfp void writeDependencies(DataWriter writer) throws IOException {
		writer.writeVarint(dependencies.size());

		for (ConquestSnapshot dep : dependencies) {
			writer.writeByte(dep.source.getIndex());
			writer.writeByte(dep.target.getIndex());
		}
	}

	/**
	 * conquestMap must already hold every loaded snapshot under the same pairHash of array indices
	 * that hashKey uses. A pair that cannot be found is logged and skipped, so the snapshot loads
	 * with fewer links rather than failing.
	 */
	public final strictfp void linkDependencies(DataReader reader, BitSetIntMap<ConquestSnapshot> conquestMap) {
		int count = reader.readVarInt(true);
		for (int i = 0; i < count; i++) {
			Country src = GameApp.mapView.countryById(reader.readByte());
			Country tgt = GameApp.mapView.countryById(reader.readByte());
			ConquestSnapshot dep = conquestMap.get(UiUtil.pairHash(src.getArrayIndex(), tgt.getArrayIndex()));
			if (dep == null) {
				Gdx.app.error("CONQUEST SNAPSHOT", "Unable to find dependency for " + this + " to [" + src + "->" + tgt + "]");
				continue;
			}
			dependencies.add(dep);
			dep.dependents.add(this);
		}
	}

	private strictfp void setOwners(Country source, Country target) {
		this.target = target;
		this.source = source;

		// Both channels are the country index scaled into the 0..1 range the shader expects.
		this.targetAlpha = MapView.toIndex(target.getIndex()) / 255f;
		this.sourceAlpha = MapView.toIndex(source.getIndex()) / 255f;
		this.hashKey = UiUtil.pairHash(source.getArrayIndex(), target.getArrayIndex());

		// reset() must run here because it allocates every collection and the state machine that
		// the constructors use next.
		this.reset();
	}

	/**
	 * Also used by detach() to return a snapshot to its empty, just-created state. The grid is a
	 * fixed 2048 by 1024 cells.
	 */
	private strictfp void reset() {
		this.dependencies = new OrderedSet<>(1);
		this.dependents = new OrderedSet(0);
		this.visitedTiles = new BitGrid(2048, 1024);
		this.tileKeys = new IntSet();
		this.pendingTiles = new IntArray();
		this.territoryShape = Shapes.getEmptyFigure();
		this.territoryCache = this.territoryShape.getBounds();
		if (this.territoryMesh != null) {
			// The previous mesh is handed to GameStage for later disposal instead of being
			// disposed here.
			GameStage.addPendingRunnable(this.territoryMesh::dispose);
		}
		this.territoryMesh = new Batchable();
		this.addedTiles = new IntSet(64);
		this.removedTiles = new IntSet(16);
		this.overlay = new FlowEffect();
		// Starts in ACTIVE with global state HEADLESS. register() clears that global state and
		// deactivate() restores it.
		this.stateMachine = new DefaultStateMachine(this, ConquestState.ACTIVE, ConquestState.HEADLESS);
		this.territoryChanged = false;
		this.updating = false;
		this.cachedResult = false;
		this.visible = false;
		this.lastSyncTick = 0;
		this.lastCheckedTick = 0;
	}

	public final strictfp boolean isTileKnown(int x, int y) {
		return this.visitedTiles.isSet(x, y);
	}

	public final strictfp int getHashKey() {
		return hashKey;
	}

	public final strictfp Country getSource() {
		return this.source;
	}

	public final strictfp Country getTarget() {
		return this.target;
	}

	public final strictfp int getTileCount() {
		return this.tileKeys.size;
	}

	public final strictfp boolean isActive() {
		return this.stateMachine.isInState(ConquestState.ACTIVE);
	}

	/**
	 * Refers to this snapshot's global state, not to GameApp.isHeadless().
	 */
	public final strictfp boolean isHeadless() {
		return this.stateMachine.getGlobalState() == ConquestState.HEADLESS;
	}

	public final strictfp void activate() {
		// The guard avoids re-entering ACTIVE, which would run its exit and enter logic again.
		if (!isActive()) {
			this.stateMachine.changeState(ConquestState.ACTIVE);
		}
	}

	public final strictfp void deactivate() {
		this.dependencies.remove(this);
		this.stateMachine.setGlobalState(ConquestState.HEADLESS);
	}

	/**
	 * Rebuilds the shape from scratch using tileKeys instead of the incremental clipper path. Each
	 * kept tile becomes an exact unit square centred at x+0.5, y+0.5. The squares are densified
	 * and unioned, and an empty list gives an empty figure.
	 */
	public final strictfp Shape buildTerritoryShape() {
		WorldMap localMap = GameApp.mapView.getMapData();
		byte ownerId = this.source.getIndex();
		byte targetId = this.target.getIndex();
		TileConquests targetConquests = this.target.getConquestState().getConquests();
		Array rects = new Array(this.tileKeys.size);

		IntSet.IntSetIterator tileIterator = this.tileKeys.iterator();
		while (tileIterator.hasNext) {
			int key = tileIterator.next();
			int nx = MapView.unpackX(key);
			int ny = MapView.unpackY(key);
			byte neighborOwner = localMap.getFlag(nx, ny);
			Country neighbor = GameApp.mapView.countryById(neighborOwner);
			if (neighborOwner != ownerId) {
				// foreign tiles are only kept when they touch the source's land
				boolean hasOwnerNeighbor = false;
				for (ExtendedDirection dir : ExtendedDirection.VALUES) {
					int mx = nx + dir.getDx();
					int my = ny + dir.getDy();
					if (MapView.isInsideMap(mx, my) && localMap.getFlag(mx, my) == ownerId) {
						hasOwnerNeighbor = true;
						break;
					}
				}
				if (!hasOwnerNeighbor) {
					continue;
				}

				// A foreign tile next to source land is still dropped if the target owns it, or if
				// it is contested between its owner and the target in either direction. Unowned
				// tiles (-1) pass this test.
				if (neighborOwner != -1 && (neighborOwner == targetId || targetConquests.isContestedAt(neighbor, nx, ny)
								|| neighbor.getConquestState().getConquests().isContestedAt(this.target, nx, ny))) {
					continue;
				}
			}

			// Source-owned tiles reach this line without checks.
			rects.add(new Square((float) nx + 0.5F, (float) ny + 0.5F, 0.5F));
		}

		Shape composite = new ShapeList(rects);
		if (composite == null || composite.isEmpty()) {
			return Shapes.getEmptyFigure();
		} else {
			CollectorFactory.attachSink(composite);
			ArrayView<Figure> figures = new ArrayView<>(new Array<>(composite.getFigureCount()));
			densify(composite, figures);
			return GeometryUtils.unionOf(figures);
		}
	}

	@Override
	public final strictfp void dispose() {
		this.territoryMesh.dispose();
	}

	/**
	 * Runs only when the app is not headless. Removals are clipped out first, then the mesh is
	 * rebuilt if the shape changed, then additions are unioned in. Additions therefore reach the
	 * mesh on the following call, when territoryChanged is still set. The state machine is updated
	 * in every case.
	 */
	public final strictfp void update() {
		if (!GameApp.isHeadless()) {
			Clipper clipper;
			if (!this.removedTiles.isEmpty()) {
				clipper = new Clipper(Shapes.getDefaultScale());
				clipper.addShape(this.territoryShape, ClipRole.SUBJECT);

				IntSet.IntSetIterator removedIterator = this.removedTiles.iterator();
				while (removedIterator.hasNext) {
					int key = removedIterator.next();
					int nx = MapView.unpackX(key);
					int ny = MapView.unpackY(key);
					// A tile that was removed and then held again before this call keeps its
					// square.
					if (!this.visitedTiles.isSet(nx, ny)) {
						// The square is enlarged by edgeOffset so the edges it shares with the
						// remaining shape are cut away completely.
						clipper.addShape(new Square((float) nx + 0.5F, (float) ny + 0.5F, 0.5F + edgeOffset), ClipRole.CLIP);
					}

					removedIterator.remove();
				}

				this.territoryShape = clipper.execute(ClipOperation.DIFFERENCE, FillRule.POSITIVE, FillRule.POSITIVE);
				CollectorFactory.attachSink(this.territoryShape);
				this.territoryChanged = true;
			}

			if (this.territoryChanged) {
				this.territoryChanged = false;

				// The new mesh is filled before it replaces the old one, so territoryMesh always
				// refers to a complete mesh.
				Batchable newMesh = new Batchable();
				fillBuffer(this.territoryShape, newMesh);

				Batchable oldMesh = this.territoryMesh;
				this.territoryMesh = newMesh;

				GameStage.addPendingRunnable(oldMesh::dispose);
			}

			if (!this.addedTiles.isEmpty()) {
				clipper = new Clipper(Shapes.getDefaultScale());
				clipper.addShape(this.territoryShape, ClipRole.SUBJECT);

				// large batches are merged into one shape before clipping
				if (this.addedTiles.size > 500) {
					Array rects = new Array(this.addedTiles.size);

					IntSet.IntSetIterator addedIterator = this.addedTiles.iterator();
					while (addedIterator.hasNext) {
						int key = addedIterator.next();
						int nx = MapView.unpackX(key);
						int ny = MapView.unpackY(key);
						if (this.visitedTiles.isSet(nx, ny)) {
							rects.add(new Square((float) nx + 0.5F, (float) ny + 0.5F, 0.5F));
						}

						addedIterator.remove();
					}

					Shape shape = new ShapeList(rects);
					CollectorFactory.attachSink(shape);
					clipper.addShape(shape, ClipRole.SUBJECT);
				} else {
					IntSet.IntSetIterator addedIterator = this.addedTiles.iterator();
					while (addedIterator.hasNext) {
						int key = addedIterator.next();
						int nx = MapView.unpackX(key);
						int ny = MapView.unpackY(key);
						if (this.visitedTiles.isSet(nx, ny)) {
							clipper.addShape(new Square((float) nx + 0.5F, (float) ny + 0.5F, 0.5F + edgeOffset), ClipRole.SUBJECT);
						}

						addedIterator.remove();
					}
				}

				this.territoryShape = clipper.execute(ClipOperation.UNION, FillRule.POSITIVE, FillRule.POSITIVE);
				CollectorFactory.attachSink(this.territoryShape);
				this.territoryChanged = true;
			}

			this.territoryCache = this.territoryShape.getBounds();
			this.overlay.start(this.visitedTiles);
		}
		// Runs even when the app is headless, so state transitions continue without rendering.
		this.stateMachine.update();
	}

	public final strictfp boolean advanceOverlay(float deltaTime) {
		return this.overlay.update(deltaTime);
	}

	public final strictfp void clearPendingTiles() {
		this.pendingTiles.clear();
	}

	/**
	 * For each queued cell, any target-owned four-neighbour with no target-owned tile among its
	 * eight surrounding tiles is conquered as well, so single isolated target tiles next to a
	 * conquest are absorbed. The queue is cleared afterwards.
	 */
	public final strictfp void expandPendingTiles() {
		if (!this.pendingTiles.isEmpty()) {
			for (int i = 0; i < this.pendingTiles.size; ++i) {
				int key = this.pendingTiles.get(i);
				int cx = MapView.unpackX(key);
				int cy = MapView.unpackY(key);

				for (Direction4 dir : Direction4.VALUES) {
					int nx = cx + dir.getDx();
					int ny = cy + dir.getDy();
					if (MapView.isInsideMap(nx, ny)) {
						WorldMap localMap = GameApp.mapView.getMapData();
						byte targetIndex = this.target.getIndex();
						// a target tile with no other target tile around it
						boolean isolated;
						if (localMap.getFlag(nx, ny) == targetIndex) {
							isolated = true;
							for (Direction8 around : Direction8.VALUES) {
								int mx = nx + around.getDx();
								int my = ny + around.getDy();
								if (MapView.isInsideMap(mx, my) && localMap.getFlag(mx, my) == targetIndex) {
									isolated = false;
									break;
								}
							}
						} else {
							isolated = false;
						}
						if (isolated) {
							// Passes a null conquest to transfer. conquerTile does not queue
							// tiles, so the loop bound stays fixed.
							this.conquerTile(nx, ny, null);
						}
					}
				}
			}

			this.pendingTiles.clear();
		}
	}

	private strictfp Shape fillBuffer(Shape shape, Batchable batch) {
		batch.begin();
		densify(shape, batch.getFigures());
		batch.end();
		return batch;
	}

	/**
	 * Returns the same collection it filled, so callers can chain the call.
	 */
	private static strictfp <T extends Collection<Figure>> T densify(Shape source, T target) {
		GeometryUtils.densifyInto(source, target, 5.0F, 0.5F, 25.0F);
		return target;
	}

	protected final strictfp void renderTerritory(ConquestFillShader fillShader) {
		// Mesh and overlay are drawn when the bounds overlap the camera's view; otherwise only
		// an empty shape lets the overlay through, and a non-empty one draws nothing.
		if (territoryCache.overlaps(GameApp.mapView.getCamera().getBounds())) {
			// Red carries the source index and green the target index.
			fillShader.setColorRgba(sourceAlpha, targetAlpha, 0f, 1f);
			fillShader.renderBatchable(territoryMesh);
		} else if (!territoryShape.isEmpty()) {
			return;
		}
		this.overlay.render(fillShader);
	}

	/**
	 * Culls in the same way as renderTerritory but leaves the colour unset.
	 */
	protected final strictfp void renderOutline(ConquestBaseShader outlineShader) {
		if (territoryCache.overlaps(GameApp.mapView.getCamera().getBounds())) {
			outlineShader.renderBatchable(territoryMesh);
		} else if (!territoryShape.isEmpty()) {
			return;
		}
		this.overlay.render(outlineShader);
	}

	/**
	 * Queues the cell so that a later expandPendingTiles can absorb isolated target tiles around
	 * it.
	 */
	public final strictfp void conquerAt(FlowCell cell, Conquest conquest) {
		int cx = cell.getX();
		int cy = cell.getY();
		this.conquerTile(cx, cy, conquest);
		this.pendingTiles.add(MapView.pack(cx, cy));
	}

	public final strictfp void conquerTile(int cx, int cy, Conquest conquest) {
		WorldMap worldMap = GameApp.mapView.getMapData();
		// If the map refuses the transfer, nothing is claimed or released.
		if (!worldMap.transfer(cx, cy, this.source, this.target, conquest)) {
			return;
		}

		if (!GameApp.isHeadless()) {
			spreadTo(cx, cy);
		}

		// Runs even in headless mode, while the spreading of claimed tiles is skipped there.
		this.source.getConquestState().releaseTile(cx, cy, this.target);
	}

	/**
	 * Claims the centre tile, then spreads through eight-neighbours twice, reaching Chebyshev
	 * distance 2. Conquering (10,10) can therefore claim tiles from (8,8) to (12,12). Tiles that
	 * are already held or owned by the target are skipped. Tiles contested between a third country
	 * and the target are only recorded as border keys and are not expanded.
	 */
	private strictfp void spreadTo(int cx, int cy) {
		byte targetIndex = this.target.getIndex();
		byte sourceIndex = this.source.getIndex();
		TileConquests targetConquests = this.target.getConquestState().getConquests();
		WorldMap localMap = GameApp.mapView.getMapData();

		// The centre tile's original owner is recorded as the source index.
		this.claimTile(cx, cy, this, sourceIndex);

		for (Direction8 dir8 : Direction8.VALUES) {
			int nx = cx + dir8.getDx();
			int ny = cy + dir8.getDy();
			if (MapView.isInsideMap(nx, ny) && !this.visitedTiles.isSet(nx, ny)) {
				byte neighborOwner = localMap.getFlag(nx, ny);
				if (neighborOwner != targetIndex) {
					Country neighbor = GameApp.mapView.countryById(neighborOwner);
					if (neighborOwner != sourceIndex && neighborOwner != -1 && (targetConquests.isContestedAt(neighbor, nx, ny)
									|| neighbor.getConquestState().getConquests().isContestedAt(this.target, nx, ny))) {
						this.tileKeys.add(MapView.pack(nx, ny));
					} else {
						this.claimTile(nx, ny, this, neighborOwner);

						for (Direction8 dir : Direction8.VALUES) {
							int mx = nx + dir.getDx();
							int my = ny + dir.getDy();
							if (MapView.isInsideMap(mx, my) && !this.visitedTiles.isSet(mx, my)) {
								byte secondaryOwner = localMap.getFlag(mx, my);
								if (secondaryOwner != targetIndex) {
									Country secondary = GameApp.mapView.countryById(secondaryOwner);
									if (secondaryOwner != sourceIndex && secondaryOwner != -1 && (targetConquests.isContestedAt(secondary, mx, my)
													|| secondary.getConquestState().getConquests().isContestedAt(this.target, mx, my))) {
										this.tileKeys.add(MapView.pack(mx, my));
									} else {
										this.claimTile(mx, my, this, secondaryOwner);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The tile is added before propagating, so the bit is set when the other snapshots are asked
	 * to react. The snapshot is activated last.
	 */
	private strictfp void claimTile(int x, int y, ConquestSnapshot source, byte originalOwnerIndex) {
		this.addTile(x, y);
		this.propagateClaim(x, y, source, this.target, originalOwnerIndex);
		this.notifyTileChanged(x, y, originalOwnerIndex);
		this.activate();
	}

	private strictfp void addTile(int x, int y) {
		this.visitedTiles.set(x, y);
		int key = MapView.pack(x, y);
		this.addedTiles.add(key);
		this.removedTiles.remove(key);
		this.tileKeys.add(key);
		this.overlay.addPositive(x, y, this.visitedTiles);
	}

	/**
	 * Makes the snapshot its own dependency and clears the HEADLESS global state before
	 * activating.
	 */
	protected final strictfp void register() {
		this.dependencies.add(this);
		this.stateMachine.setGlobalState(null);
		this.activate();
	}

	protected final strictfp void addDependency(ConquestSnapshot source) {
		this.dependencies.add(source);
		source.dependents.add(this);
		this.activate();
	}

	/**
	 * For example, with lastSyncTick 100 an inactive snapshot becomes stale from turn 130.
	 */
	public final strictfp boolean isStale(int currentTick) {
		return !isActive() && currentTick >= this.lastSyncTick + 30;
	}

	public final strictfp void syncTick() {
		if (this.isActive()) {
			int tick = GameApp.engine.getTurn();
			this.propagateTick(tick);
		}
	}

	/**
	 * The tick comparison visits each snapshot at most once per turn and ends cycles. Every
	 * dependent reached is also activated.
	 */
	private strictfp void propagateTick(int tick) {
		if (this.lastSyncTick >= tick) {
			return;
		}
		this.lastSyncTick = tick;
		this.activate();
		notifyDependents(tick);
	}

	private strictfp void notifyDependents(int tick) {
		for (ConquestSnapshot dep : this.dependents) {
			dep.propagateTick(tick);
		}
	}

	/**
	 * After allDependenciesReady records the turn, later calls in the same turn return early.
	 */
	public final strictfp void tryExecute() {
		if (!this.isActive()) {
			return;
		}
		if (this.lastCheckedTick >= GameApp.engine.getTurn()) {
			return;
		}
		if (this.allDependenciesReady()) {
			this.startExecution();
		}
	}

	/**
	 * Counts as ready when already on the recursion stack, when inactive, or when either country
	 * is inactive. It is never ready while its global state is not HEADLESS. Otherwise it checks
	 * every dependency recursively and caches the answer for the turn.
	 */
	private strictfp boolean allDependenciesReady() {
		if (this.updating) {
			return true;
		}
		if (!this.isActive()) {
			return true;
		}
		if (!this.source.isActive() || !this.target.isActive()) {
			return true;
		}
		if (!isHeadless()) {
			return false;
		}

		int tick = GameApp.engine.getTurn();
		if (this.lastCheckedTick == tick) {
			return this.cachedResult;
		}
		this.lastCheckedTick = tick;

		this.updating = true;
		for (ConquestSnapshot dep : this.dependencies) {
			if (!dep.allDependenciesReady()) {
				this.updating = false;
				this.cachedResult = false;
				return false;
			}
		}
		this.updating = false;
		this.cachedResult = true;
		return true;
	}

	/**
	 * Dependents enter EXECUTE before this snapshot does. The updating flag and the EXECUTE check
	 * stop repeated or cyclic starts.
	 */
	private strictfp void startExecution() {
		if (this.updating) {
			return;
		}
		if (this.stateMachine.isInState(ConquestState.EXECUTE)) {
			return;
		}

		this.updating = true;
		for (ConquestSnapshot dep : this.dependents) {
			dep.startExecution();
		}

		this.lastSyncTick = GameApp.engine.getTurn();

		this.stateMachine.changeState(ConquestState.EXECUTE);
		this.updating = false;
	}

	/**
	 * Acts only in the EXECUTING state. It unlinks the snapshot from both sides of the graph,
	 * removes it from the manager and empties it through reset().
	 */
	public final strictfp void detach() {
		if (stateMachine.isInState(ConquestState.EXECUTING)) {
			for (ConquestSnapshot dep : this.dependents) {
				dep.dependencies.remove(this);
			}

			for (ConquestSnapshot dep : this.dependencies) {
				dep.dependents.remove(this);
			}
			GameApp.unitWorld.getConquests().getManager().removeConquest(this);
			reset();
		}
	}

	/**
	 * Offers the tile to every conquest of the given country. The flag blocks nested calls on this
	 * snapshot while the offers run.
	 */
	private strictfp void propagateClaim(int x, int y, ConquestSnapshot source, Country sourceCountry, byte originalOwnerIndex) {
		if (this.updating) {
			return;
		}
		this.updating = true;

		for (ConquestSnapshot activeConquest : sourceCountry.getConquestState().getConquests().getConquestsByTile().values()) {
			activeConquest.tryClaimNeighbor(x, y, source, originalOwnerIndex);
		}

		this.updating = false;
	}

	/**
	 * Does nothing unless this snapshot holds the tile and the tile did not originally belong to
	 * this snapshot's source. Otherwise the tile is removed here. Unless the claimer's source is
	 * this snapshot's target, it is handed to a continuation between those two countries, with the
	 * claimer passed to createConquest.
	 */
	private strictfp void tryClaimNeighbor(int x, int y, ConquestSnapshot source, byte originalOwnerIndex) {
		if (!this.visitedTiles.isSet(x, y) || originalOwnerIndex == this.source.getIndex()) {
			return;
		}

		if (!source.source.isSameAs(this.target)) {
			ConquestSnapshot continuation = GameApp.unitWorld.getConquests().getManager().createConquest(source.source, this.target, source);
			// Neighbours are recorded as border keys before the claim, so the continuation's shape
			// filtering can see them.
			continuation.addNeighborTiles(x, y);
			continuation.claimTile(x, y, source, originalOwnerIndex);
		}

		this.removeTile(x, y);
	}

	/**
	 * Adds only keys, not bits, so these tiles count as known borders rather than held tiles.
	 */
	private strictfp void addNeighborTiles(int cx, int cy) {
		for (Direction8 direction8 : Direction8.VALUES) {
			int nx = cx + direction8.getDx();
			int ny = cy + direction8.getDy();
			if (MapView.isInsideMap(nx, ny) && !visitedTiles.isSet(nx, ny)) {
				this.tileKeys.add(MapView.pack(nx, ny));
			}
		}
	}

	/**
	 * Finished conquests of the source country lose the tile, except those whose source originally
	 * owned it.
	 */
	private strictfp void notifyTileChanged(int x, int y, byte originalOwnerIndex) {
		OrderedSet<ConquestSnapshot> finishedConquests = this.source.getConquestState().getConquests().getFinishedConquests();
		if (finishedConquests.isEmpty()) {
			return;
		}
		if (this.updating) {
			return;
		}

		this.updating = true;
		for (ConquestSnapshot active : finishedConquests) {
			active.onTileChanged(x, y, originalOwnerIndex);
		}
		this.updating = false;
	}

	private strictfp void onTileChanged(int cx, int cy, byte originalOwnerIndex) {
		if (originalOwnerIndex == this.source.getIndex()) {
			return;
		}

		this.removeTile(cx, cy);
	}

	/**
	 * Clears the bit but keeps the key in tileKeys. Returns false when the tile was not held, so
	 * nothing is queued for removal.
	 */
	private strictfp boolean removeTile(int x, int y) {
		if (!this.visitedTiles.isSet(x, y)) {
			return false;
		}

		this.visitedTiles.clear(x, y);
		int key = MapView.pack(x, y);
		this.addedTiles.remove(key);
		this.removedTiles.add(key);
		if (!GameApp.isHeadless()) {
			this.overlay.addNegative(x, y, this.visitedTiles);
		}
		return true;
	}

	@Override
	public final strictfp boolean equals(Object obj) {
		// Equality depends only on the country pair, so sets keep at most one snapshot per source
		// and target.
		return obj instanceof ConquestSnapshot other && null != other && this.hashKey == other.hashKey;
	}

	@Override
	public final strictfp int hashCode() {
		return this.hashKey;
	}

	@Override
	public final strictfp String toString() {
		return "CONQUEST[" + this.source.getName() + "->" + this.target.getName() + "]";
	}
}
