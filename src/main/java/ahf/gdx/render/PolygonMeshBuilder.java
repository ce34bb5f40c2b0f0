package ahf.gdx.render;

import com.badlogic.gdx.utils.Array;

import ahf.gdx.shape.Bounds;
import ahf.gdx.shape.Figure;
import ahf.gdx.shape.Polygon;

import java.nio.FloatBuffer;

/**
 * Builds a StencilPart: one triangle-fan mesh over all added contours, plus a quad over the merged
 * bounds of every added figure.
 */
final strictfp class PolygonMeshBuilder extends PrimitiveBuilder {

    private final Array<Polygon> contours = new Array<Polygon>();
    private Bounds quad = new Bounds();
    private MeshBuilder settings;
    
    PolygonMeshBuilder(MeshBuilder settings) {
        super(settings);
        this.settings = settings;
    }

    @Override
    public final void reset() {
        super.reset();
        contours.clear();
        quad = new Bounds();
    }
    
    public final void addPolygon(Figure polygon) {
        addContour(polygon.outline);
        for(Polygon hole : polygon.holes) addContour(hole);
        // Bounds are merged for the whole figure, even when some of its contours were dropped for
        // having too few points.
        quad.include(polygon.getBounds());
    }
    
    private void addContour(Polygon contour) {
        // A contour needs at least three points to form a triangle.
        if (contour.getPointCount() < 3) return;
        contours.add(contour);
        // The last point is never written, so a contour adds pointCount - 1 vertices. A 5-point
        // contour adds 4 vertices and (5 - 3) * 3 = 6 indices, which is two fan triangles.
        primitiveCount += contour.getPointCount() - 1;
        vertexCount += (contour.getPointCount() - 3) * 3;
    }
    
    /**
     * Builds a Mesh from the added polygons and returns it. This clears all memory of polygons added to this builder,
     * so you can start adding polygons for another Mesh.
     */
    @Override
    public final RenderPart build() {
        PolygonMeshBuilder self = this;
        Mesh mesh = new Mesh(true, primitiveCount, vertexCount, self.settings.attributes);
        FloatBuffer vertices = mesh.getVertexBuffer();
        IndexData indices = mesh.indices;
        vertices.limit(primitiveCount * self.settings.vertexFloats);
        indices.setNumIndices(vertexCount);
        
        int vertexIndex = 0;
        for(Polygon contour : contours) {
            for(int p = 0; p < contour.getPointCount()-1; p++) {
                for(int i = 0; i < self.settings.vertexFloats; i++) {
                    vertices.put(contour.getCoord(p, i));
                }
            }
            // len is one past this contour's last vertex in the shared vertex buffer.
            int len = vertexIndex + contour.getPointCount() - 1;
            // fan of triangles around the contour's first point
            for (int a = vertexIndex + 1, b = a+1; a < len-1; a = b++) {
                indices.addIndex(vertexIndex);
                indices.addIndex(a);
                indices.addIndex(b);
            }
            vertexIndex = len;
        }
        
        vertices.position(0);
        indices.rewind(0);
        self = this;
        // Keep this mesh's bounds for the stencil quad below; reset() starts a fresh quad.
        Bounds quad = self.quad;
        self.reset();
        
        // quad covering the bounds of all added polygons
        Mesh stencil = new Mesh(true, 4, 6, self.settings.attributes);
        vertices = stencil.getVertexBuffer();
        indices = stencil.indices;
        
        // Four corners of two floats each, starting at the min corner and going round the
        // rectangle. The indices 0,1,2 and 0,2,3 split it into two triangles.
        vertices.limit(8);
        vertices.put(quad.getMinX());
        vertices.put(quad.getMinY());
        vertices.put(quad.getMaxX());
        vertices.put(quad.getMinY());
        vertices.put(quad.getMaxX());
        vertices.put(quad.getMaxY());
        vertices.put(quad.getMinX());
        vertices.put(quad.getMaxY());
        vertices.position(0);
        indices.setNumIndices(6);
        indices.addIndex(0);
        indices.addIndex(1);
        indices.addIndex(2);
        indices.addIndex(0);
        indices.addIndex(2);
        indices.addIndex(3);
        indices.rewind(0);
        
        return new StencilPart(mesh, stencil);
    }
}
