package ahf.lanvinia.map;

import app.lanvinia.GameApp;
import ahf.lanvinia.ai.pathing.GridPathfinder;
import ahf.lanvinia.ai.pathing.LocalPathfinder;
import ahf.lanvinia.ai.pathing.TerrainCost;
import ahf.lanvinia.country.Country;

import com.badlogic.gdx.utils.Array;

/** Grid of cells */
public final strictfp class TerritoryGrid {

	/** The weight table */
	private final float[][] terrainWeight;
	/** The flat cost table */
	private final float[][] terrainCost;

	/** The per-thread flood pathfinder */
	private final ThreadLocal<GridPathfinder> localFlood;
	/** The per-thread queue pathfinder */
	private final ThreadLocal<LocalPathfinder> localQueue;
	/** Array of cells source */
	private final Array<CountryCell>[][] cells;

	/** Constructor */
	public TerritoryGrid() {
		// 128 by 64 cells of 16 by 16 pixels cover the 2048 by 1024 map.
		this.terrainWeight = new float[128][64];
		this.terrainCost = new float[128][64];
		this.localFlood = new ThreadLocal<>();
		this.localQueue = new ThreadLocal<>();
		// A slot stays null until some owned pixel falls in it, and becomes null again when its
		// last owner is removed.
		this.cells = new Array[128][64];
		// Register influences and average the terrain weights of each 16x16 block
		final WorldMap md = GameApp.mapView.getMapData();
		for (int x = 0; x < 128; x++) {
			for (int y = 0; y < 64; y++) {
				final int startX = x << 4;
				final int startY = y << 4;
				float weight = 0, cost = 0;
				for (int i = 0; i < 16; i++) {
					for (int j = 0; j < 16; j++) {
						final int px = startX + i;
						final int py = startY + j;
						final byte owner = md.getFlag(px, py);
						addInfluence(px, py, owner);
						weight += TerrainCost.noiseTable[md.slopeAt(px, py)];
						cost += TerrainCost.levelFactors[md.terrainAt(px, py)];
					}
				}
				this.terrainWeight[x][y] = weight / 256;
				this.terrainCost[x][y] = cost / 256;
			}
		}
	}

	/**
	 * Each thread gets its own instance, created on first use, so pathfinding threads do not share
	 * search state.
	 */
	public final GridPathfinder localFlood() {
		GridPathfinder flood = this.localFlood.get();
		if (flood == null) {
			this.localFlood.set(flood = new GridPathfinder());
		}
		return flood;
	}

	public final LocalPathfinder localQueue() {
		LocalPathfinder queue = this.localQueue.get();
		if (queue == null) {
			this.localQueue.set(queue = new LocalPathfinder());
		}
		return queue;
	}

	public final Array<CountryCell> getCell(int x, int y) {
		return this.cells[x][y];
	}

	/**
	 * Returns the score at grid coordinates x, y
	 * @param x - coordinate x
	 * @param y - coordinate y
	 * @param type - the movement type
	 * @param ownerIndex - country index
	 * @return the score at coordinate x, y
	 */
	public final float cellScore(final int x, final int y, final TerrainCost type, final byte ownerIndex) {
		// The cost is the highest transition cost among the cell's owners. cellScore treats a
		// summed weight of 256, one per pixel, as fully owned; below that the base cost is the
		// floor. An empty cell therefore costs the base cost.
		float cost = 0;
		int total = 0;
		final Array<CountryCell> cellAt = this.cells[x][y];
		if (cellAt != null) {
			final int size = cellAt.size;
			final CountryCell[] items = cellAt.items;
			for (int i = 0; i < size; i++) {
				final CountryCell cell = items[i];
				cost = Math.max(cost, type.transitionCost(cell.owner, ownerIndex));
				total += cell.weight;
			}
		}
		// Cell not fully owned, apply the base cost
		if (total < 256) {
			cost = Math.max(cost, type.baseCost);
		}
		// Apply weight
		if (type.usesNoise) {
			cost *= this.terrainWeight[x][y] * this.terrainCost[x][y];
		}
		return cost;
	}

	/**
	 * Adds an influencing location on that cell
	 * @param x - pixel coordinate x
	 * @param y - pixel coordinate y
	 * @param owner - country index
	 */
	public final void addInfluence(final int x, final int y, final byte owner) {
		// -1 means no owner and is not tracked.
		if (owner == -1) {
			return;
		}
		// Pixel to cell, e.g. pixel (35, 20) is in cell (2, 1). Coordinates must lie inside the
		// map.
		final int cellX = x / 16;
		final int cellY = y / 16;
		Array<CountryCell> cell = this.cells[cellX][cellY];
		if (cell == null) {
			this.cells[cellX][cellY] = cell = new Array<>(false, 4, CountryCell.class);
			cell.add(new CountryCell(cellX, cellY, owner));
			return;
		}
		// A cell holds at most one entry per owner.
		CountryCell influence = null;
		for (int i = 0; i < cell.size && influence == null; i++)
			if (cell.get(i).owner == owner) influence = cell.get(i);
		if (influence == null) {
			cell.add(new CountryCell(cellX, cellY, owner));
			return;
		}
		influence.weight++;
		influence.markDirty();
	}

	/**
	 * Removes an influencing location from that cell
	 * @param x - pixel coordinate x
	 * @param y - pixel coordinate y
	 * @param owner - country index
	 */
	public final void removeInfluence(final int x, final int y, final byte owner) {
		if (owner == -1) {
			return;
		}
		final int cellX = x / 16;
		final int cellY = y / 16;
		Array<CountryCell> cell = this.cells[cellX][cellY];
		if (cell == null) {
			return;
		}
		int index = -1;
		for (int i = 0; i < cell.size && index < 0; i++)
			if (cell.get(i).owner == owner) index = i;
		if (index < 0) {
			return;
		}
		final CountryCell cur = cell.get(index);
		cur.weight--;
		cur.markDirty();
		// At zero weight the entry leaves both the cell and the owner's cell list. The array is
		// unordered, so removal may reorder owners; cellScore does not depend on order.
		if (cur.weight <= 0) {
			cell.removeIndex(index);
			final Country country = GameApp.mapView.countryById(owner);
			country.getCells().remove(cur);
			if (cell.isEmpty()) {
				this.cells[cellX][cellY] = null;
			}
		}
	}
}
