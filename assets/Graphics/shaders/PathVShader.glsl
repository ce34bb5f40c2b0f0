// Order routes (PathRenderer): strokes widened as in LinesVShader, in world units straight through
// u_projTrans. a_node numbers the route's points (point k has node k + 1; joins across the world's
// edge lie between); the fragment shader hides the part the unit has already walked.
attribute vec4 a_position;
attribute float a_normal;
attribute float a_node;

uniform mat4 u_projTrans;
uniform float u_width;
uniform float u_cap;

varying float v_side;
varying float v_node;
varying vec2 v_world;
// Direction of travel along the route at this point.
varying vec2 v_ahead;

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
	vec2 world = a_position.xy + miter.xy * min(miterLength, u_cap) * u_width;
	gl_Position = u_projTrans * vec4(world, 0.0, 1.0);

	v_side = side;
	v_node = a_node;
	v_world = world;
	// On side 1 the miter is the left normal of the route; turned right it points ahead.
	v_ahead = side * vec2(miter.y, -miter.x);
}
