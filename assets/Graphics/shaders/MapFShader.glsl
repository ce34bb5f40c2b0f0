// The map (MapShader), drawn with premultiplied blending over the terrain tiles.
// u_texture is the screen-sized channel buffer (OutlineChannelBuffer): red the index of the
// country drawn there (while conquests run: on conquered land the index of the country that lost
// it, elsewhere the water index), green the outline lines, blue the border lines, alpha the lakes
// (128/255 inside a lake plus up to 127/255 of shore line, outside only the shore line).
// The owner of each place is the blue byte of the data map (u_dataMap, one texel per world unit
// over u_world_width x u_world_height). u_palette holds one texel per index, 256 wide: row 0 the
// fill, row 1 the outline colour; the water, lake and sky indices hold the colours of those.
// u_mode is the overlay's LayerType ordinal: 0 (plain) fills each country with its palette
// colour; otherwise the country's value (u_values, one texel per index) is placed on the legend
// (u_legend, texels in hue, saturation and brightness) over u_range, and the tile's own amount of
// that resource (u_modeData, per world unit) sets how strongly it shows; the palette fill (the
// hovered country) goes over that.
#ifdef GL_ES
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
#endif

varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_world;

uniform sampler2D u_texture;
uniform sampler2D u_palette;
uniform sampler2D u_dataMap;
uniform sampler2D u_legend;
uniform sampler2D u_values;
uniform sampler2D u_modeData;
uniform int u_mode;
uniform float u_range;
uniform vec4 u_border_color;
uniform float u_world_width;
uniform float u_world_height;
uniform float u_water_index;
uniform float u_lake_index;
uniform float u_sky_index;
uniform vec2 u_viewport;
uniform float u_conquest_stripe_mod;
uniform float u_conquest_stripe_mod_inv;
uniform float u_conquest_stripe_fuzziness;
uniform vec4 u_conquest_color;

const float PI = 3.14159265;
// Alpha channel: above this a lake's fill (128/255) is present; shore lines reach 127/255.
const float LAKE = 127.5 / 255.0;
const float LAKE_FILL = 128.0 / 255.0;
const float SHORE = 127.0 / 255.0;

float toIndex(float value) {
	return floor(value * 255.0 + 0.5);
}

vec4 paletteAt(float index, float row) {
	return texture2D(u_palette, vec2((index + 0.5) / 256.0, (row + 0.5) * 0.5));
}

vec3 hsbToRgb(vec3 c) {
	vec3 p = abs(fract(c.xxx + vec3(1.0, 2.0 / 3.0, 1.0 / 3.0)) * 6.0 - 3.0);
	return c.z * mix(vec3(1.0), clamp(p - 1.0, 0.0, 1.0), c.y);
}

// Straight-alpha colour above, laid over below.
vec4 over(vec4 below, vec4 above) {
	float alpha = above.a + below.a * (1.0 - above.a);
	vec3 rgb = (above.rgb * above.a + below.rgb * below.a * (1.0 - above.a)) / max(alpha, 0.0001);
	return vec4(rgb, alpha);
}

// The value overlays' scale (ShaderValueOverlay.toScale): above 4, log10(v / 4) + 1, else v / 4.
float toScale(float value) {
	float magnitude = abs(value) / 4.0;
	if (magnitude > 1.0)
		magnitude = log2(magnitude) / log2(10.0) + 1.0;
	return sign(value) * magnitude;
}

vec4 legendColor(float owner, vec2 dataCoord) {
	float range = max(u_range, 0.0001);
	float value = texture2D(u_values, vec2((owner + 0.5) / 256.0, 0.5)).r;
	float position = clamp(toScale(value) / range, 0.0, 1.0);
	// Sine rise, as in MapOverlay.colorAt.
	position = (1.0 - cos(position * PI)) * 0.5;
	vec4 hsb = texture2D(u_legend, vec2(position, 0.5));
	float amount = clamp(toScale(texture2D(u_modeData, dataCoord).r) / range, 0.0, 1.0);
	return vec4(hsbToRgb(hsb.rgb), hsb.a * mix(0.6, 1.0, amount));
}

// Diagonal stripes fixed to the world, 1 / (50 u_conquest_stripe_mod) = 40 across the view; the
// share u_conquest_stripe_mod_inv / u_conquest_stripe_mod of each period stays clear, and each
// edge fades over 1 / u_conquest_stripe_fuzziness of it.
float stripes() {
	float period = u_viewport.x * 50.0 * u_conquest_stripe_mod;
	float x = fract((v_world.x + v_world.y) / period);
	float clear = u_conquest_stripe_mod_inv / u_conquest_stripe_mod;
	return clamp((x - clear) * u_conquest_stripe_fuzziness, 0.0, 1.0)
		* clamp((1.0 - x) * u_conquest_stripe_fuzziness, 0.0, 1.0);
}

void main() {
	vec4 channels = texture2D(u_texture, v_texCoords);
	vec2 dataCoord = vec2(fract(v_world.x / u_world_width), v_world.y / u_world_height);
	float lake = toIndex(u_lake_index);
	float sky = toIndex(u_sky_index);

	float owner = toIndex(texture2D(u_dataMap, dataCoord).b);
	if (dataCoord.y < 0.0 || dataCoord.y > 1.0)
		owner = sky;
	bool land = owner < sky && owner != toIndex(u_water_index);

	vec4 color = paletteAt(owner, 0.0);
	if (land && u_mode != 0)
		color = over(legendColor(owner, dataCoord), color);

	// Conquered land: the channel buffer names another country than the owner.
	float marked = toIndex(channels.r);
	if (land && marked < sky && marked != owner)
		color = over(color, vec4(u_conquest_color.rgb, u_conquest_color.a * stripes()));

	float shore = channels.a / SHORE;
	if (channels.a > LAKE) {
		color = paletteAt(lake, 0.0);
		shore = (channels.a - LAKE_FILL) / SHORE;
	}

	vec4 outline = paletteAt(owner, 1.0);
	color = over(color, vec4(outline.rgb, outline.a * channels.g));
	color = over(color, vec4(u_border_color.rgb, u_border_color.a * channels.b));
	vec4 lakeOutline = paletteAt(lake, 1.0);
	color = over(color, vec4(lakeOutline.rgb, lakeOutline.a * clamp(shore, 0.0, 1.0)));

	color *= v_color;
	gl_FragColor = vec4(color.rgb * color.a, color.a);
}
