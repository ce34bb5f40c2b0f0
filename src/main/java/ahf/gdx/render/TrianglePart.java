package ahf.gdx.render;

/**
 * RenderPart that renders with the TRIANGLES count. ArrayMeshBuilder returns this type.
 */
public final strictfp class TrianglePart extends RenderPart {
    
    public TrianglePart(Mesh mesh) {
        super(mesh, Primitive.TRIANGLES);
    }
}
