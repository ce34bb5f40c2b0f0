package ahf.gdx.render;

import com.graphics.mesh.RenderSet;

strictfp class BuilderHolder {
    /**
     * build hands off the builder's parts, and the builder needs begin again before a second
     * build.
     */
    MeshBuilder builder = new MeshBuilder();

    public RenderSet build() {
        return builder.build();
    }
}
