// Conquest front lines (ConquestLinesShader): a line is kept where the land on one side of it is
// conquered and on the other side is not; the cache is read as in ConquestLinesTFShader. Land lost
// by the country u_id (its index over 255, see setId) does not count as conquered, so a country's
// fronts leave out the land it lost itself.
#ifdef GL_ES
precision mediump float;
#endif

uniform sampler2D u_cache;
uniform vec2 u_cache_size;
uniform float u_fuzziness;
uniform float u_id;

varying float v_side;
varying vec2 v_cacheCoord;
varying vec2 v_across;

float conquered(vec2 coord) {
	float index = texture2D(u_cache, coord).r;
	return (1.0 - step(254.5 / 255.0, index)) * step(0.5 / 255.0, abs(index - u_id));
}

void main() {
	vec2 centre = v_cacheCoord - v_side * v_across;
	vec2 texel = v_across / max(length(v_across * u_cache_size), 0.0001);
	vec2 reach = v_across + 1.5 * texel;
	float front = abs(conquered(centre + reach) - conquered(centre - reach));

	float coverage = clamp((1.0 - abs(v_side)) / max(u_fuzziness, 0.0001), 0.0, 1.0);
	gl_FragColor = vec4(coverage * front);
}
