package ahf.gdx.render;

public strictfp enum Primitive {
    /**
     * RenderPart passes each constant's count to Mesh.render.
     */
    LINES(1), TRIANGLES(4), POLYGONS(4);
    
    private int vertexCount;
    private Primitive(int vertexCount) {
        this.vertexCount = vertexCount;
    }
    public final int getVertexCount() {
        return vertexCount;
    }
}
