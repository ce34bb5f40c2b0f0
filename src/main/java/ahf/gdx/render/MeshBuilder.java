/*
 * Collects geometry into per-primitive builders between begin and build. Triangle arrays and
 * non-polygon figures go to the array builder, and polygon figures go to the polygon builder.
 * build turns each non-empty builder into a RenderPart and wraps them in a RenderSet.
 */
package ahf.gdx.render;

import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import ahf.gdx.d.array.IndexList;
import ahf.gdx.shape.Figure;

import java.util.EnumMap;

public final strictfp class MeshBuilder {
    protected VertexAttributes attributes;
    protected int vertexFloats;

    private Array<RenderPart> parts;

    private ArrayMeshBuilder triangles;
    private PolygonMeshBuilder polygons;

    private EnumMap<Primitive, PrimitiveBuilder> builders;

    public final void begin(VertexAttributes attributes) {
        this.attributes = attributes;
        // vertexSize is in bytes, so a 2-float position plus a 1-float normal gives 12 bytes and 3
        // floats per vertex.
        this.vertexFloats = attributes.vertexSize / 4;
        parts = new Array<>(4);

        this.builders = new EnumMap<>(Primitive.class);

        this.builders.put(Primitive.TRIANGLES, triangles = new ArrayMeshBuilder(this));
        this.builders.put(Primitive.POLYGONS, polygons = new PolygonMeshBuilder(this));
    }

    public final RenderSet build() {
        for (PrimitiveBuilder builder : builders.values()) {
            if (builder.primitiveCount == 0) continue;
            parts.add(builder.build());
        }
        parts.shrink();
        RenderSet mesh = new RenderSet(parts);
        // Dropping the lists means begin must run again before another add or build.
        parts = null;
        builders = null;
        return mesh;
    }

    public final void addTriangles(FloatArray verts, IndexList indices) {
        triangles.addArray(verts, indices);
    }

    public final void addPath(Figure path) {
        if (path.getType().isPolygon())
            polygons.addPolygon(path);
        else
            triangles.addPolygon(path);
    }
}
