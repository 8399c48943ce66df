attribute vec4 a_position;
uniform mat4 u_mvMatrix;
uniform mat4 u_pMatrix;
void main() { gl_Position = u_pMatrix * u_mvMatrix * a_position; }
