/*
 * Image drawn with its own shader: draw swaps that shader into the batch, lets Image draw, then
 * puts the previous shader back so later actors keep theirs. setTexture wraps a texture in a
 * region drawable.
 */
package app.gdx.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/** draws using specific shader */
public strictfp class ShaderImage extends Image {
	private ShaderProgram shader  ;

	public ShaderImage(ShaderProgram shader) { this.shader = shader; }

	public void setTexture(Texture texture) { super.setDrawable(new TextureRegionDrawable(texture)); }

	public @Override void draw(Batch batch, float parentAlpha) {
		final ShaderProgram previous = batch.getShader();
		batch.setShader(shader);
		super.draw(batch, parentAlpha);
		batch.setShader(previous);
	}
}
