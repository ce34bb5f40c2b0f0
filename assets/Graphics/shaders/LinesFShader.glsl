// Stroke in u_color; the outer u_fuzziness part of each half width fades out.
#ifdef GL_ES
precision mediump float;
#endif

uniform vec4 u_color;
uniform float u_fuzziness;

varying float v_side;

void main() {
	float coverage = clamp((1.0 - abs(v_side)) / max(u_fuzziness, 0.0001), 0.0, 1.0);
	gl_FragColor = vec4(u_color.rgb, u_color.a * coverage);
}
