// Frame-buffer blit (FrameBufferHolder): the quad mesh has a_position (vec3) and
// a_texCoords (vec2); the code sets u_vpMatrix and u_texture, and u_texcoordOffset only when
// the holder is dirty (its default 0 leaves the lookup unchanged).
attribute vec3 a_position;
attribute vec2 a_texCoords;
uniform mat4 u_vpMatrix;
varying vec2 v_texCoords;

void main() {
    v_texCoords = a_texCoords;
    gl_Position = u_vpMatrix * vec4(a_position, 1.0);
}
