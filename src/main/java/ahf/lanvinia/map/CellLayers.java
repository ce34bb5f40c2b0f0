/*
 * Holds a country's render layers, one per zoom level, together with the set of packed map cells
 * it has selected and one float value changed through an operator. The constructor taking only a
 * country builds empty layers at once. The reader constructor restores only the selection and the
 * value, and each layer is then filled by setLayer; writeSelected and writeLayer write the
 * matching streams. Drawing goes through dispatch, which renders the layer for a zoom only when
 * its bounds overlap the map camera, and through draw, which renders labels placed from the lowest
 * zoom layer's cells.
 */
package ahf.lanvinia.map;


import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.graphics.overlay.LabelPlacer;
import ahf.lanvinia.graphics.palette.ColorHelper;
import ahf.gdx.math.Rng;
import ahf.gdx.math.op.BasicOperator;
import ahf.gdx.render.ShaderPass;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;
import ahf.gdx.shape.Batchable;
import ahf.gdx.shape.Bounds;
import ahf.gdx.shape.Figure;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntSet;

import java.io.IOException;

public final strictfp class CellLayers {
    
    private final Country context;
    
    /**
     * Indexed directly by zoom level and filled from maxZoomX down to minZoom.
     */
    private final Batchable[] layers;
    
    /**
     * Stays null in headless mode, and in the reader path until setLayer loads the minZoom layer;
     * draw checks for this.
     */
    private LabelPlacer renderer;
    
    /**
     * Packed cell coordinates, decoded with MapView.unpackX and unpackY.
     */
    private final IntSet selected;
    
    private float value;
    
    public CellLayers(Country c) {
        context = c;
        layers = new Batchable[ZoomController.maxZoomX - ZoomController.minZoom + 1];
        for (int i = ZoomController.maxZoomX; i >= ZoomController.minZoom; i--) {
            layers[i] = new Batchable();
        }
        selected = new IntSet();
        if (!GameApp.isHeadless()) {
            renderer = new LabelPlacer(c, layers[ZoomController.minZoom].getCells(), null);
        }
    }
    
    public CellLayers(DataReader in, Country c) {
        context = c;
        layers = new Batchable[ZoomController.maxZoomX - ZoomController.minZoom + 1];
        // Read order must match writeSelected: the count, then each packed cell, then the value.
        int size = in.readVarInt(true);
        selected = new IntSet(size);
        for (int i = 0; i < size; i++) {
            selected.add(in.readVarInt(false));
        }
        value = in.readFloat();
    }
    
    public final void setLayer(int zoomX, DataReader in) {
        // On a display, the refresh is queued on the render loop rather than run on the calling
        // thread, and loading the minZoom layer also rebuilds the label placer.
        Batchable b = layers[zoomX] = new Batchable(in, new VertexAttribute[0]);
        if (!GameApp.isHeadless()) {
            if (zoomX == ZoomController.minZoom) {
                renderer = new LabelPlacer(context, b.getCells(), null);
            }
            GameApp.renderLoop.execute(() -> b.refresh());
        }
    }
    
    public final void writeSelected(DataWriter out) throws IOException {
        out.writeVarint(selected.size);
        IntSet.IntSetIterator iterator = selected.iterator();
        while (iterator.hasNext) {
            out.writeSignedVarint(iterator.next());
        }
        out.writeFloat(value);
    }
    
    public final void writeLayer(int zoomX, DataWriter out) throws IOException {
        layers[zoomX].write(out);
    }
    
    public final IntSet getSelected() {
        return selected;
    }
    
    public final Vector2 pickRandomCell() {
        if (selected.isEmpty()) {
            return null;
        }
        // Steps a seeded random number of places through the set.
        int skip = Rng.nextIntUpTo(selected.size - 1);
        IntSet.IntSetIterator it = selected.iterator();
        while (skip-- > 0) it.next();
        int selectedNode = it.next();
        return new Vector2(MapView.unpackX(selectedNode),
                MapView.unpackY(selectedNode));
    }
    
    public final LabelPlacer getRenderer() {
        return renderer;
    }
    
    public final void setRenderer(LabelPlacer label) {
        this.renderer = label;
    }

    public final float getValue() {
        return value;
    }
    
    public final void updateValue(float v, BasicOperator m) {
        // The stored value is the first operand and v is the second.
        this.value = m.apply(value, v);
    }
    
    public final int size() {
        return selected.size;
    }
    
    public final void select(int packed) {
        selected.add(packed);
    }
    
    public final void deselect(int packed) {
        selected.remove(packed);
    }
    
    public final Batchable getLayer(int zoomX) {
        return layers[zoomX];
    }
    
    public final void dispatchToActive(ShaderPass pass) {
        GameApp.mapView.getZoomX();
        dispatch(pass);
    }
    
    public final void dispatchAt(ShaderPass pass, int alignedZoomX) {
        // The zoom passes through clampZoom before it indexes the layers.
        dispatch(pass, ZoomController.clampZoom(alignedZoomX));
    }
    
    /**
     * Only the layer for the current zoom is rendered, and only when its bounds overlap the map
     * camera's view.
     */
    private void dispatch(ShaderPass pass) {
        dispatch(pass, GameApp.mapView.getZoomX());
    }
    
    private void dispatch(ShaderPass pass, int zoomX) {
        Batchable b = layers[zoomX];
        if (b.getBounds().overlaps(GameApp.mapView.getCamera().getBounds())) {
            pass.renderBatchable(b);
        }
    }
    
    public final void draw(Batch batch) {
        if (renderer == null) {
            return;
        }
        // Visibility is tested on the minZoom layer because the labels come from its cells.
        Batchable min = layers[ZoomController.minZoom];
        if (min.getBounds().overlaps(GameApp.mapView.getCamera().getBounds())) {
            // The batch's packed colour is saved and restored so that the text tint does not carry
            // into later draws.
            float color = batch.getPackedColor();            
            batch.setColor(ColorHelper.getTextColor(
                    GameAssets.getColor(context)));
            renderer.draw(batch);
            batch.setPackedColor(color);
        }
    }
    
    public final void dispose() {
        for (int i = ZoomController.maxZoomX; i >= ZoomController.minZoom; i--) {
            layers[i].dispose();
        }
    }
    
    public final Bounds getTopBounds() {
        // The top layer is the one at maxZoomX.
        return layers[ZoomController.maxZoomX].getBounds();
    }
    
    public final Figure getTopRegion() {
        return layers[ZoomController.maxZoomX].getFigure();
    }

}
