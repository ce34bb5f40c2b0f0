/*
 * Builds GPU geometry from filled figures and stroked polylines, which can come from a stream, a
 * single figure, a figure list or a polyline iterable. build feeds each figure's polygon to an
 * AttributeMesh and its outline to a StrokeBuilder, and feeds each polyline to the StrokeBuilder
 * only. It also grows bounds over every shape. The two results become the mesh and indexBuffer
 * sets, which dispose releases together. The builder methods wrap this mesh in an
 * AnimatedTransform.
 */
package ahf.gdx.render;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import ahf.gdx.serial.DataReader;
import ahf.gdx.shape.Bounds;
import ahf.gdx.shape.Figure;
import ahf.gdx.shape.Polyline;

public strictfp class VertexMesh implements Disposable
{
    private Array<Figure> renderables;
    private Array<Polyline> parts;

    /**
     * Only grows: build includes each shape, and build runs once per instance.
     */
    private Bounds bounds = new Bounds();

    protected RenderSet mesh, indexBuffer;

    protected VertexMesh() {}

    public VertexMesh(DataReader data)
    {
        // Stream layout: a varint count of figures and the figures, then a varint count of
        // polylines and the polylines.
        int s = data.readVarInt(true);

        renderables = new Array<>(s);
        for(int i = 0; i < s; i++)
        {
            renderables.add(new Figure(data));
        }

        s = data.readVarInt(true);

        parts = new Array<>(s);
        for(int i = 0; i < s; i++)
        {
            parts.add(new Polyline(data));
        }

        // No attributes are passed, so build gets an empty attribute array.
        build();
    }

    public VertexMesh(Figure figure, VertexAttribute... attributes)
    {
        renderables = new Array<>(1);
        parts = new Array<>(0);

        renderables.add(figure);

        build(attributes);
    }

    /**
     * Fills from the figures only, with no stroked polylines. The list is copied, so later
     * changes to it leave this mesh as built.
     */
    public VertexMesh(Array<Figure> figures, VertexAttribute... attributes)
    {
        renderables = new Array<>(figures);
        parts = new Array<>(0);

        build(attributes);
    }

    public static VertexMesh of(Iterable<Polyline> parts, VertexAttribute... attrs)
    {
        // Uses the empty constructor so the fields can be filled before build runs.
        VertexMesh result = new VertexMesh();

        result.renderables = new Array<>(0);
        result.parts = new Array<>();
        for(Polyline part : parts)
        {
            result.parts.add(part);
        }

        result.build(attrs);

        return result;
    }

    private void build(VertexAttribute... attributes)
    {
        AttributeMesh vertexMesh = new AttributeMesh(attributes);
        StrokeBuilder indices = new StrokeBuilder(attributes);

        for(Figure renderable : renderables)
        {
            vertexMesh.addPolygon(renderable);
            indices.addPath(renderable);

            bounds.include(renderable.getBounds());
        }

        for(Polyline part : parts)
        {
            indices.addStroke(part);

            bounds.include(part.getBounds());
        }

        this.mesh = vertexMesh.build();
        this.indexBuffer = indices.build();
    }

    public final Bounds getBounds()
    {
        return bounds;
    }

    @Override
    public void dispose()
    {
        // Each set is nulled after disposal, so a second dispose call does nothing.
        if(indexBuffer != null)
        {
            indexBuffer.dispose();
            indexBuffer = null;
        }

        if(mesh != null)
        {
            mesh.dispose();
            mesh = null;
        }
    }

    public final AnimatedTransform builder()
    {
        return new AnimatedTransform(this);
    }

    public final AnimatedTransform buildPoint(float x, float y)
    {
        // Places the mesh at (x, y) through its offset before computing the transform.
        return builder().setOffset(x, y).computeTransform();
    }

    public final AnimatedTransform buildSquare(float x, float y, float size)
    {
        return buildRect(x, y, size, size);
    }

    public final AnimatedTransform buildRect(float x, float y, float w, float h)
    {
        return builder().fit(x, y, w, h).computeTransform();
    }
}
