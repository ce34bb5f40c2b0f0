// Mask stroke for the map's channel buffer: writes the line's coverage (1 inside, fading to 0 over
// the outer u_fuzziness part) into every channel; the colour mask picks the channel and MAX
// blending keeps the strongest line.
#ifdef GL_ES
precision mediump float;
#endif

uniform float u_fuzziness;

varying float v_side;

void main() {
	float coverage = clamp((1.0 - abs(v_side)) / max(u_fuzziness, 0.0001), 0.0, 1.0);
	gl_FragColor = vec4(coverage);
}
