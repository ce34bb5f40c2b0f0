package ahf.gdx.render;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.FloatArray;

import ahf.gdx.d.array.IndexList;
import ahf.gdx.shape.Figure;
import ahf.gdx.shape.Polyline;

import java.nio.FloatBuffer;

/**
 * Builds one triangle mesh from raw vertex arrays that carry their own indices, and from figures
 * whose indices come from getType().
 */
final strictfp class ArrayMeshBuilder extends PrimitiveBuilder {

    private final Array<FloatArray> vertexArrays = new Array<FloatArray>();
    private final Array<IndexList> indexLists = new Array<IndexList>();
    private final Array<Figure> polygons = new Array<Figure>();
    private MeshBuilder settings;
    
    ArrayMeshBuilder(MeshBuilder settings) {
        super(settings);
        this.settings = settings;
    }

    /**
     * raw.size should be a multiple of vertexFloats. Indices are local to this array starting at
     * 0, and are shifted in build().
     */
    public final void addArray(FloatArray raw, IndexList indices) {
        vertexArrays.add(raw);
        indexLists.add(indices);
        vertexCount += indices.size();
        // For example, 12 floats with vertexFloats 4 count as 3 vertices.
        primitiveCount += raw.size / settings.vertexFloats;
    }

    /**
     * Adds getPointCount() vertices and getType().size() indices to the totals.
     */
    public final void addPolygon(Figure polygon) {
        final int polylength = polygon.getPointCount();
        polygons.add(polygon);
        vertexCount += polygon.getType().size();
        primitiveCount += polylength;
    }
    
    /**
     * Builds a Mesh from the added polygons and returns it. This clears all memory of polygons added to this builder,
     * so you can start adding polygons for another Mesh.
     */
    @Override
    public final RenderPart build() {
        Mesh mesh = new Mesh(true, primitiveCount, vertexCount, settings.attributes);
        FloatBuffer vertices = mesh.getVertexBuffer();
        IndexData indices = mesh.indices;
        vertices.limit(primitiveCount * settings.vertexFloats);
        indices.setNumIndices(vertexCount);
        
        // In this loop shift counts floats. Further down it counts vertices.
        int shift = 0;
        for(int meshIndex = 0; meshIndex < vertexArrays.size; meshIndex++) {
            FloatArray raw = vertexArrays.get(meshIndex);
            int count = raw.size;
            vertices.position(shift);
            BufferUtils.copy(raw.items, 0, count, vertices);
            IndexList indexList = indexLists.get(meshIndex);
            int n = indexList.size();
            // For example, after a first array of 12 floats with vertexFloats 4, the next array's
            // index 0 becomes 3.
            int shifted = shift / settings.vertexFloats;
            for(int i = 0; i < n; i++) {
                int index = indexList.get(i);
                index += shifted;
                indices.addIndex(index);
            }
            shift += count;
        }
        vertices.position(shift);
        
        // From here on, shift is a vertex count.
        shift = shift / settings.vertexFloats;
        for(Figure poly : polygons) {
            IndexList indexList = poly.getType();
            // Figure indices are offset by the vertices written before it. The outline is written
            // first, then each hole in order.
            for(int i = 0; i < indexList.size(); i++) indices.addIndex(indexList.get(i) + shift);
            
            Polyline contour = poly.outline;
            for(int p = 0; p < contour.getPointCount(); p++) {
                for(int i = 0; i < settings.vertexFloats; i++) {
                    vertices.put(contour.getCoord(p, i));
                }
            }
            shift += poly.outline.getPointCount();
            
            for(int h = 0; h < poly.holes.length; h++) {
                Polyline hole = poly.holes[h];
                for(int p = 0; p < hole.getPointCount(); p++) {
                    for(int i = 0; i < settings.vertexFloats; i++) {
                        vertices.put(hole.getCoord(p, i));
                    }
                }
                
                shift += hole.getPointCount();
            }
        }
        
        vertices.position(0);
        indices.rewind(0);
        reset();
        return new TrianglePart(mesh);
    }
    
    @Override
    public final void reset() {
        super.reset();
        vertexArrays.clear();
        indexLists.clear();
        polygons.clear();
    }

}
