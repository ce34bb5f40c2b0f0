// Stroke vertex shader (LinesShader, LinesShaderFactory, MaskLinesFactory).
// StrokeBuilder emits every path point twice, both on the point itself; a_normal packs the join's
// miter as three 8-bit channels: x, y and the signed miter length over 4 (the sign is the side).
// The vertex is pushed out along the miter by u_width world units. The offset goes through the
// bare projection u_proj, so an object transform in u_projTrans never scales the line width.
attribute vec4 a_position;
attribute float a_normal;

uniform mat4 u_projTrans;
uniform mat4 u_proj;
uniform float u_width;
// Longest miter allowed, in half widths (sharp corners are cut there).
uniform float u_cap;

// -1 on one edge of the stroke, 1 on the other, 0 on the centre line.
varying float v_side;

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
	v_side = sign(miter.z);
	vec2 offset = miter.xy * min(miterLength, u_cap) * u_width;
	gl_Position = u_projTrans * a_position + u_proj * vec4(offset, 0.0, 0.0);
}
