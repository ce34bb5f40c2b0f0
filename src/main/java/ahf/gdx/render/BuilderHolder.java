/*
 * Gives subclasses one MeshBuilder, whose finished RenderSet build returns.
 */
package ahf.gdx.render;


strictfp class BuilderHolder {
    MeshBuilder builder = new MeshBuilder();

    public RenderSet build() {
        return builder.build();
    }
}
