// Conquest lines inside conquered land (ConquestBaseShader): a line is kept where the cache marks
// the land on both of its sides as conquered. The cache's red channel holds, on conquered land,
// the index of the country that lost it (ConquestFillFShader), elsewhere the water index 255.
// Output as LinesMaskFShader: the coverage in every channel.
#ifdef GL_ES
precision mediump float;
#endif

uniform sampler2D u_cache;
uniform vec2 u_cache_size;
uniform float u_fuzziness;

varying float v_side;
varying vec2 v_cacheCoord;
varying vec2 v_across;

float conquered(vec2 coord) {
	return 1.0 - step(254.5 / 255.0, texture2D(u_cache, coord).r);
}

void main() {
	// The land just beyond each edge of the line: half a width out from the centre plus 1.5 texels.
	vec2 centre = v_cacheCoord - v_side * v_across;
	vec2 texel = v_across / max(length(v_across * u_cache_size), 0.0001);
	vec2 reach = v_across + 1.5 * texel;
	float inside = conquered(centre + reach) * conquered(centre - reach);

	float coverage = clamp((1.0 - abs(v_side)) / max(u_fuzziness, 0.0001), 0.0, 1.0);
	gl_FragColor = vec4(coverage * inside);
}
