// Filled meshes that bend: each vertex moves by u_deformation times its a_deformable weight,
// before the transform (CompassPad's knob).
attribute vec4 a_position;
attribute float a_deformable;

uniform mat4 u_projTrans;
uniform vec2 u_deformation;

void main() {
	vec2 position = a_position.xy + u_deformation * a_deformable;
	gl_Position = u_projTrans * vec4(position, 0.0, 1.0);
}
