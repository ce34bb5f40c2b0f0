// SpriteBatch vertex shader of the map (MapShader): the batch draws the screen-sized channel
// buffer over the view, so the texture coordinates also give the world position
// (u_worldPosition is the view's lower left corner, u_viewport its size, in world units).
attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;

uniform mat4 u_projTrans;
uniform vec2 u_worldPosition;
uniform vec2 u_viewport;

varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_world;

void main() {
	v_color = a_color;
	v_color.a = v_color.a * (255.0 / 254.0);
	v_texCoords = a_texCoord0;
	v_world = u_worldPosition + a_texCoord0 * u_viewport;
	gl_Position = u_projTrans * a_position;
}
