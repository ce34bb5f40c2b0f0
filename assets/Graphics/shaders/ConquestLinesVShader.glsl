// Strokes that read the conquest cache (ConquestBaseShader, ConquestLinesShader): widened as in
// LinesVShader, and each vertex also finds itself in the cache, a screen-sized texture of the
// camera's view (u_worldPosition is the view's lower left corner, u_viewport its size, both in
// world units). u_trans is the object transform alone, so transformed meshes find their world
// position too.
attribute vec4 a_position;
attribute float a_normal;

uniform mat4 u_projTrans;
uniform mat4 u_proj;
uniform mat3 u_trans;
uniform float u_width;
uniform float u_cap;
uniform vec2 u_worldPosition;
uniform vec2 u_viewport;

varying float v_side;
// This point in cache coordinates (0 to 1 over the view).
varying vec2 v_cacheCoord;
// From the centre line to the side v_side = 1, in cache coordinates.
varying vec2 v_across;

vec3 decodeMiter(float encoded) {
	float v = encoded * 256.0;
	float r = floor(v);
	v = (v - r) * 256.0;
	float g = floor(v);
	float b = floor((v - g) * 256.0 + 0.5);
	return vec3(r, g, b) / 127.5 - 1.0;
}

void main() {
	vec3 miter = decodeMiter(a_normal);
	float miterLength = max(abs(miter.z) * 4.0, 1.0);
	float side = sign(miter.z);
	vec2 offset = miter.xy * min(miterLength, u_cap) * u_width;
	gl_Position = u_projTrans * a_position + u_proj * vec4(offset, 0.0, 0.0);

	vec2 world = (u_trans * vec3(a_position.xy, 1.0)).xy + offset;
	v_side = side;
	v_cacheCoord = (world - u_worldPosition) / u_viewport;
	v_across = side * offset / u_viewport;
}
