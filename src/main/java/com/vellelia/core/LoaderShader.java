/*
 * AssetManager loader that compiles a ShaderProgram from the paired name.vert and name.frag files.
 * It prepends a block of #define lines chosen from the parameter, or from CoreSettings when the
 * parameter is null, plus whether the GL reports OES_depth_texture. If compilation fails, the log
 * and sources are reported to analytics; one specific shader falls back through two alternate
 * sources before giving up, and every other shader throws at once.
 */
package com.vellelia.core;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import android.opengl.GLES20;


import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.AssetLoaderParameters;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;

import com.badlogic.gdx.files.FileHandle;

public class LoaderShader extends SynchronousAssetLoader<ShaderProgram, LoaderShader.ShaderParameter> {

    static public class ShaderParameter extends AssetLoaderParameters<ShaderProgram> {
        public boolean m_isShadowMapUsed = true;
        public boolean m_isBrightContrastAdjustmentUsed = false;
    }

    private static final String VERTEX_SHADER_EXTENSION = ".vert";
    private static final String FRAGMENT_SHADER_EXTENSION = ".frag";

    public LoaderShader(FileHandleResolver resolver) {
        super(resolver);
    }

    /**
     * The parameter's flags take precedence; CoreSettings is consulted only when no parameter was
     * given.
     */
    private ShaderProgram loadShader(String fileName, ShaderParameter parameter) {
        String prefix = "";
        String defines = "";
        String extensions = "";
        if ((parameter != null && parameter.m_isShadowMapUsed) || (parameter == null &&
            CoreSettings.m_shadowMethod == CoreSettings.SHADOW_SHADOWMAP)) {
            defines += "#define USE_SHADWOMAP\r\n";
        }
        if ((parameter != null && parameter.m_isBrightContrastAdjustmentUsed) ||
            (parameter == null && CoreSettings.m_isBrightContrastAdjustment)) {
            defines += "#define BRIGHT_CONTRAST_ADJUSTMENT\r\n";
        }
    
        // Reads the extension string from the live GL, so this needs a current GL context on the
        // calling thread; a null result simply omits the define.
        extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        if (extensions != null && extensions.contains("OES_depth_texture")) {
            defines += "#define HAS_DEPTH_TEXTURE_EXTENSION\r\n";
        }
        String vertexFile = fileName + LoaderShader.VERTEX_SHADER_EXTENSION;
        String fragmentFile = fileName + LoaderShader.FRAGMENT_SHADER_EXTENSION;
        String vertexCode = resolve(vertexFile).readString();
        String fragmentCode = resolve(fragmentFile).readString();
        
        // move the version directive in front of the defines
        if (vertexCode.startsWith("#version 300 es")) {
            prefix = "#version 300 es\r\n";
            // GLSL requires #version to come first, so the directive is moved in front of the
            // defines and each file's original first line is commented out. The fragment file is
            // assumed to begin with the same directive, because its first line is commented out
            // too.
            vertexCode = "\r\n//" + vertexCode;
            fragmentCode = "\r\n//" + fragmentCode;
        }
        ShaderProgram shader = new ShaderProgram(prefix + defines + vertexCode, prefix + defines + fragmentCode);

        return shader;
    }

    @Override
    public Array getDependencies(String p_name, FileHandle
        p_handle, ShaderParameter p_parameter) {
        return null;
    }

    @Override
    public ShaderProgram load(AssetManager p_manager, String p_name, FileHandle file, ShaderParameter p_parameter) {
        // Compile failures are detected through isCompiled rather than by an exception, so each
        // failed attempt is reported before the next one.
        ShaderProgram shader = loadShader(p_name, p_parameter);
        if (!shader.isCompiled()) {
            CoreAnalytic.eventShaderError(p_name, shader.getLog(), shader.getVertexShaderSource(), shader.getFragmentShaderSource());
            // Only this name falls back, trying _1 and then _2; each failure is reported, and
            // failure of _2 throws.
            if (p_name.equals("shaders/plastic-model-00-v300")) {
                shader = loadShader("shaders/plastic-model-00-v300_1", p_parameter);
                if (!shader.isCompiled()) {
                    CoreAnalytic.eventShaderError("shaders/plastic-model-00-v300_1", shader.getLog(), shader.getVertexShaderSource(), shader.getFragmentShaderSource());
                    shader = loadShader("shaders/plastic-model-00-v300_2", p_parameter);
                    if (!shader.isCompiled()) {
                        throw new GdxRuntimeException("Couldn't compile shader[shaders/plastic-model-00-v300_2]: " + shader.getLog());
                    }
                }
            }
            else {
                throw new GdxRuntimeException("Couldn't compile shader[" + p_name + "]: " + shader.getLog());
            }
            
        }
        
        return shader;
    }
}
