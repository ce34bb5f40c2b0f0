/*
 * Shader pair with no shaders, built through the protected constructor so construction calls
 * neither create method.
 */
package ahf.gdx.render;

final class NullShaderPair extends ShaderPair<OutlineShader, MeshShader>
{
    NullShaderPair(boolean b)
    {
        //skips shader creation
        super((byte) 0);
    }

    @Override
    protected final OutlineShader createPrimary()
    {
        return null;
    }

    @Override
    protected final MeshShader createSecondary()
    {
        return null;
    }
}
