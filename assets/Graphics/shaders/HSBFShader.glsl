// Texture whose texels hold hue, saturation and brightness (a map overlay's legend colours, see
// MapOverlay.createTexture) drawn as RGB, tinted by the batch colour.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;

vec3 hsbToRgb(vec3 c) {
	vec3 p = abs(fract(c.xxx + vec3(1.0, 2.0 / 3.0, 1.0 / 3.0)) * 6.0 - 3.0);
	return c.z * mix(vec3(1.0), clamp(p - 1.0, 0.0, 1.0), c.y);
}

void main() {
	vec4 hsb = texture2D(u_texture, v_texCoords);
	gl_FragColor = v_color * vec4(hsbToRgb(hsb.rgb), hsb.a);
}
