/*
 * Compiles a vertex and a fragment shader, links them into one program, and feeds that program its
 * attribute arrays (vertex, normal, colour) and uniforms (matrix, camera, light). The constructor
 * needs a current GL context, such as the renderer's GL thread, because every call goes straight
 * to GLES20. Each link method looks its input up by name on every call and makes the program
 * current first, so calls can come in any order.
 */
package com.alex.shinystars;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A GLES 2.0 program built from a vertex and a fragment shader. The renderer alternates between
 * two of them, so each link method first makes its own program current.
 */
public class Shader {

    /**
     * GL name of the linked program, meaningful only in the context that was current when the
     * constructor ran.
     */
    private int program_Handle;

    public Shader(String vertexShaderCode, String fragmentShaderCode) {
        int vertexShader_Handle = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertexShader_Handle, vertexShaderCode);
        GLES20.glCompileShader(vertexShader_Handle);

        int fragmentShader_Handle = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragmentShader_Handle, fragmentShaderCode);
        GLES20.glCompileShader(fragmentShader_Handle);

        program_Handle = GLES20.glCreateProgram();
        GLES20.glAttachShader(program_Handle, vertexShader_Handle);
        GLES20.glAttachShader(program_Handle, fragmentShader_Handle);
        GLES20.glLinkProgram(program_Handle);
    }

    public void linkVertexBuffer(FloatBuffer vertexBuffer) {
        linkAttribute("a_vertex", 3, vertexBuffer);
    }

    public void linkNormalBuffer(FloatBuffer normalBuffer) {
        linkAttribute("a_normal", 3, normalBuffer);
    }

    public void linkColorBuffer(FloatBuffer colorBuffer) {
        linkAttribute("a_color", 4, colorBuffer);
    }

    /**
     * Reads 16 floats from offset 0 as one 4x4 matrix; GLES 2.0 requires transpose to be false, so
     * the array must already be column-major.
     */
    public void linkModelViewProjectionMatrix(float[] modelViewProjectionMatrix) {
        GLES20.glUseProgram(program_Handle);
        int u_modelViewProjectionMatrix_Handle = GLES20.glGetUniformLocation(program_Handle, "u_modelViewProjectionMatrix");
        GLES20.glUniformMatrix4fv(u_modelViewProjectionMatrix_Handle, 1, false, modelViewProjectionMatrix, 0);
    }

    public void linkCamera(float xCamera, float yCamera, float zCamera) {
        GLES20.glUseProgram(program_Handle);
        int u_camera_Handle = GLES20.glGetUniformLocation(program_Handle, "u_camera");
        GLES20.glUniform3f(u_camera_Handle, xCamera, yCamera, zCamera);
    }

    public void linkLightSource(float xLightPosition, float yLightPosition, float zLightPosition) {
        GLES20.glUseProgram(program_Handle);
        int u_lightPosition_Handle = GLES20.glGetUniformLocation(program_Handle, "u_lightPosition");
        GLES20.glUniform3f(u_lightPosition_Handle, xLightPosition, yLightPosition, zLightPosition);
    }

    private void linkAttribute(String name, int size, FloatBuffer buffer) {
        GLES20.glUseProgram(program_Handle);
        int handle = GLES20.glGetAttribLocation(program_Handle, name);
        GLES20.glEnableVertexAttribArray(handle);
        // Stride 0 means tightly packed, size floats per vertex, read from the buffer's current
        // position; with a client-side buffer GL reads it at draw time, so it must stay intact
        // until then.
        GLES20.glVertexAttribPointer(handle, size, GLES20.GL_FLOAT, false, 0, buffer);
    }
}
