/*
 * Base for per-primitive builders; MeshBuilder.build skips any builder whose primitiveCount is 0.
 */
package ahf.gdx.render;

abstract strictfp class PrimitiveBuilder {

    int vertexCount, primitiveCount;

    PrimitiveBuilder(MeshBuilder base) { }

    public void reset() {
        vertexCount = 0;
        primitiveCount = 0;
    }

    public abstract RenderPart build();
}
