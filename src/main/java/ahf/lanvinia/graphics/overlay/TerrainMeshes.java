package ahf.lanvinia.graphics.overlay;

import app.lanvinia.GameApp;
import ahf.lanvinia.map.ZoomController;
import ahf.gdx.render.VertexMesh;
import ahf.gdx.serial.DataReader;
import ahf.gdx.shape.Batchable;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.utils.Disposable;

/**
 * Meshes of a map layer, one per zoom level, read from a data file.
 */
public strictfp class TerrainMeshes implements Disposable
{
	/** Mesh per zoom level (index). */
	protected VertexMesh[] meshes;
	
	
	/**
	 * Leaves meshes unset; a subclass must call load before any getter or dispose.
	 */
	protected TerrainMeshes() {}
	
	/** Constructs the meshes from an existing data file. */
	public TerrainMeshes(DataReader data)
	{
		this.load(data);
	}
	
	/** Initializes the meshes of this instance from the given data file. */
	protected final void load(DataReader data)
	{
		meshes = new VertexMesh[ZoomController.maxZoomY - ZoomController.minZoom + 1];
		
		// Batchables are read from the data highest zoom first, so the file must store its levels
		// in that order.
		for (int i = ZoomController.maxZoomY; i >= ZoomController.minZoom; --i)
		{
			final Batchable brenderer = new Batchable(data, new VertexAttribute[0]);
			final int finali = i;
			// The mesh is taken on the render loop. A lambda captures only effectively final
			// locals, hence finali. The slot stays null until that queued task runs.
			GameApp.renderLoop.execute(() -> meshes[finali] = brenderer.getMesh());
		}// for 
	}// load(.)
	
	/** Returns the terrain mesh for the specified level of detail. */
	public VertexMesh getMesh(int zoomLevel)
	{
		return meshes[Math.min(zoomLevel, GameApp.mapView.getZoomY())];
	}// getMesh(.)
	
	/** Returns the terrain mesh for the current level of detail. */
	public VertexMesh getMesh()
	{
		return meshes[GameApp.mapView.getZoomY()];
	}// getMesh()
	
	@Override
	public void dispose()
	{
		for (int i = ZoomController.maxZoomY; i >= ZoomController.minZoom; --i)
			meshes[i].dispose();
		meshes = null;
	}// dispose()
}// class TerrainMeshes
