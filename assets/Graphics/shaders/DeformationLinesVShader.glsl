// Strokes that bend like DeformationFillVShader: the point moves by u_deformation times its
// a_deformable weight, then the stroke is widened as in LinesVShader.
attribute vec4 a_position;
attribute float a_normal;
attribute float a_deformable;

uniform mat4 u_projTrans;
uniform mat4 u_proj;
uniform float u_width;
uniform float u_cap;
uniform vec2 u_deformation;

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
	vec2 position = a_position.xy + u_deformation * a_deformable;
	gl_Position = u_projTrans * vec4(position, 0.0, 1.0) + u_proj * vec4(offset, 0.0, 0.0);
}
