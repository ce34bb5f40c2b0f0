// Conquered land into the channel buffer's red channel (ConquestFillShader, drawn with ONE/ZERO).
// u_color carries the conqueror's index in red and the index of the country that lost the land in
// green (over 255, see ConquestSnapshot.renderTerritory). Red takes the loser's index, so the map
// shader can tell conquered land (red differs from the owner in the data map) and stripe it.
// u_cache is the screen-sized buffer drawn before this pass (borders in blue); where it holds a
// border line the cached value is kept, so the stripes stop at the borders.
#ifdef GL_ES
precision mediump float;
#endif

uniform vec4 u_color;
uniform sampler2D u_cache;
uniform vec2 u_cache_size;

void main() {
	vec4 cached = texture2D(u_cache, gl_FragCoord.xy / u_cache_size);
	float border = step(0.5, cached.b);
	gl_FragColor = vec4(mix(u_color.g, cached.r, border), u_color.r, cached.b, u_color.a);
}
