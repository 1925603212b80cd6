/*
 * Compiles and links a vertex and fragment shader pair into a GLES 2.0 program, then makes it
 * current and looks up attribute or uniform locations by name. build must run with a current GL
 * context before use or getLocation, because until then the handle is -1. Each build replaces the
 * handle and empties the location cache, so locations from an earlier program are not returned.
 * Compile and link failures throw with the GL info log after the objects created so far are
 * deleted.
 */
package com.melnetro.android.reader.view.curl;

import android.opengl.GLES20;

import com.melnetro.android.utils.Logger;

import java.util.HashMap;

public final class ShaderProgram {
    /**
     * Only names that were found are cached, so a missing name is looked up again on every call.
     */
    private final HashMap<String, Integer> locationCache = new HashMap<String, Integer>();

    private int programHandle = -1;

    public ShaderProgram() {
    }

    /**
     * Tries the name as an attribute first and then as a uniform, and returns -1 with a warning
     * when neither exists.
     */
    public int getLocation(String key) {
        int location;
        if (locationCache.containsKey(key)) {
            location = locationCache.get(key);
        } else {
            location = GLES20.glGetAttribLocation(programHandle, key);
            if (location == -1)
                location = GLES20.glGetUniformLocation(programHandle, key);

            if (location == -1)
                Logger.warn("CurlShader", "Could not get attrib location for " + key);
            else
                locationCache.put(key, location);
        }

        return location;
    }

    /**
     * Returns 0 without compiling or throwing when glCreateShader fails. A failed compile deletes
     * the shader and throws its log.
     */
    private int compileShader(final int type, final String shaderCode) throws Exception {
        int handle = GLES20.glCreateShader(type);

        if (handle != 0) {
            // Pass in the shader source.
            GLES20.glShaderSource(handle, shaderCode);

            // Compile the shader.
            GLES20.glCompileShader(handle);

            final int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(handle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

            if (compileStatus[0] == 0) {
                String errorInfo = GLES20.glGetShaderInfoLog(handle);
                GLES20.glDeleteShader(handle);
                Logger.debug("CurlShader", "opengl报错信息：" + errorInfo);
                throw new Exception(errorInfo);
            }
        }

        return handle;
    }

    public void build(final String vertexShaderCode, final String fragmentShaderCode) throws Exception {
        int vertexShaderHandle = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fragmentShaderHandle;
        try {
            // If the fragment shader fails, the vertex shader that was already compiled is deleted
            // before the exception is rethrown, so it is not leaked.
            fragmentShaderHandle = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        } catch (Exception e) {
            GLES20.glDeleteShader(vertexShaderHandle);
            throw e;
        }
        int programHandle = GLES20.glCreateProgram();

        // glCreateProgram returns 0 on failure. In that case both shaders are deleted and 0 is
        // stored, without an exception.
        if (programHandle != 0) {
            // Bind the vertex shader to the program.
            GLES20.glAttachShader(programHandle, vertexShaderHandle);

            // Bind the fragment shader to the program.
            GLES20.glAttachShader(programHandle, fragmentShaderHandle);

            // Link the two shaders together into a program.
            GLES20.glLinkProgram(programHandle);

            // Attached shaders stay alive until the program itself is deleted.
            GLES20.glDeleteShader(vertexShaderHandle);
            GLES20.glDeleteShader(fragmentShaderHandle);

            // Get the link status.
            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);

            // If the link failed, delete the program.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                // A failed link deletes the program and throws before the assignment below, so
                // programHandle and the cache keep their old values.
                final String errorInfo = GLES20.glGetProgramInfoLog(programHandle);
                GLES20.glDeleteProgram(programHandle);
                throw new Exception(errorInfo);
            }
        } else {
            GLES20.glDeleteShader(vertexShaderHandle);
            GLES20.glDeleteShader(fragmentShaderHandle);
        }

        // The cache is cleared because its locations belonged to the previous program.
        this.programHandle = programHandle;
        locationCache.clear();
    }

    public void use() {
        GLES20.glUseProgram(programHandle);
    }
}
