package ahf.lanvinia.graphics.overlay;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.graphics.palette.RenderSetting;
import ahf.gdx.render.VertexMesh;
import ahf.gdx.serial.DataReader;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

/**
 * Much like {@link TerrainMeshes} but for land, and also contains the lake meshes.
 */
@SuppressWarnings("synthetic-access")
public final strictfp class LandAndLakeMeshes extends TerrainMeshes
{
	
	private TerrainMeshes lakes;
	
	 /**
	  * Land goes into this instance and lakes into their own TerrainMeshes. An IOException from
	  * either file is rethrown unchecked and aborts construction.
	  */
	 public LandAndLakeMeshes()
	{
		super();
		
		// load land
		try (DataReader data = new DataReader(GameAssets.graphicsDir.child("land.data")))
		{
			this.load(data); 
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		
		// load lakes
		try (DataReader data = new DataReader(GameAssets.graphicsDir.child("lakes.data")))
		{
			lakes = new TerrainMeshes(data);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}// init
	 
	
	@Override
	public final VertexMesh getMesh(int zoomLevel)
	{
		return meshes[Math.min(zoomLevel, GameApp.mapView.getZoomX())];
	}
	
    @Override
    public final VertexMesh getMesh()
    {
    	return meshes[GameApp.mapView.getZoomX()];
    }
	
	public static CompletableFuture<LandAndLakeMeshes> loadAsync()
	{
		return CompletableFuture.supplyAsync(() ->
		{
			final LandAndLakeMeshes result = new LandAndLakeMeshes();
        	// Runs after construction, so every mesh assignment queued by load is already enqueued
        	// when the loop is flushed.
        	GameApp.renderLoop.awaitEmpty();
			return result;
		}, GameApp.workerPool);
	}// loadAsync()


	public final TerrainMeshes getLakes() {
		return lakes;
	}
	
	/**
	 * Configured line width of an outline layer drawn over these meshes: 0 the country outlines,
	 * 1 the borders.
	 */
	public final float getValueAt(int layer) {
		return (layer == 0 ? RenderSetting.OUTLINE_WIDTH : RenderSetting.BORDER_WIDTH).getDefaultValue();
	}
}// class LandAndLakeMeshes
