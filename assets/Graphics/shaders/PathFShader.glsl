// Order routes in u_color. Unless the route is cyclic (a patrol, shown whole), the part behind the
// unit is hidden: u_start is the node the unit walks towards, so nodes below it lie behind, and on
// the segment under way (nodes u_start to u_start + 1) what lies behind the unit's position
// u_startPosition is cut. Positions wrap around the world's size.
#ifdef GL_ES
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
#endif

uniform vec4 u_color;
uniform float u_fuzziness;
uniform float u_start;
uniform vec2 u_startPosition;
uniform int u_cyclic;
uniform int u_world_width;
uniform int u_world_height;

varying float v_side;
varying float v_node;
varying vec2 v_world;
varying vec2 v_ahead;

void main() {
	if (u_cyclic == 0) {
		if (v_node < u_start)
			discard;
		if (v_node < u_start + 1.0) {
			vec2 worldSize = vec2(float(u_world_width), float(u_world_height));
			vec2 offset = v_world - u_startPosition;
			offset -= worldSize * floor(offset / worldSize + 0.5);
			if (dot(offset, v_ahead) < 0.0)
				discard;
		}
	}
	float coverage = clamp((1.0 - abs(v_side)) / max(u_fuzziness, 0.0001), 0.0, 1.0);
	gl_FragColor = vec4(u_color.rgb, u_color.a * coverage);
}
