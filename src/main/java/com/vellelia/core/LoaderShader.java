package com.vellelia.core;

import graphics.Shader;

import utils.CardList;
import utils.EngineException;

import android.opengl.GLES20;

import helpers.Easing;

import assets.AssetStore;
import assets.LoadParameters;

import loaders.PathResolver;
import loaders.BaseLoader;

import files.FileWriterHandle;

public class LoaderShader extends BaseLoader<LoaderShader.ShaderParameter> {

    static public class ShaderParameter extends LoadParameters {
        public boolean m_isShadowMapUsed = true;
        public boolean m_isBrightContrastAdjustmentUsed = false;
    }

    private static final String VERTEX_SHADER_EXTENSION = ".vert";
    private static final String FRAGMENT_SHADER_EXTENSION = ".frag";

    public LoaderShader(PathResolver resolver) {
        super(resolver);
    }

    /**
     * Builds a prefix, defines and source for both stages, with .vert and .frag appended to
     * fileName.
     */
    private Shader loadShader(String fileName, ShaderParameter parameter) {
        String prefix = "";
        String defines = "";
        String extensions = "";
        // A null parameter falls back to the global CoreSettings values.
        if ((parameter != null && parameter.m_isShadowMapUsed) || (parameter == null &&
            CoreSettings.m_shadowMethod == 1)) {
            defines += "#define USE_SHADWOMAP\r\n";
        }
        if ((parameter != null && parameter.m_isBrightContrastAdjustmentUsed) ||
            (parameter == null && CoreSettings.m_isBrightContrastAdjustment)) {
            defines = "#define BRIGHT_CONTRAST_ADJUSTMENT\r\n";
        }
    
        // glGetString needs a current GL context, so loading must run on the GL thread.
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
            vertexCode = "\r\n//" + vertexCode;
            fragmentCode = Easing.join("\r\n//", fragmentCode);
        }
        Shader shader = new Shader(prefix + defines + vertexCode, prefix + defines + fragmentCode);

        return shader;
    }

    @Override
    public CardList getDependencies(String p_name, FileWriterHandle
        p_handle, ShaderParameter p_parameter) {
        return null;
    }

    @Override
    public Shader load(AssetStore p_manager, String p_name, FileWriterHandle file, ShaderParameter p_parameter) {
        Shader shader = loadShader(p_name, p_parameter);
        if (!shader.isCompiled) {
            CoreAnalytic.eventShaderError(p_name, shader.getLog(), shader.vertexSource, shader.fragmentSource);
            // This one shader falls back to variants _1 and then _2, and each failure is reported.
            // If _2 also fails, an exception is thrown. Every other shader throws on its first
            // failure.
            if (p_name.equals("shaders/plastic-model-00-v300")) {
                shader = loadShader("shaders/plastic-model-00-v300_1", p_parameter);
                if (!shader.isCompiled) {
                    CoreAnalytic.eventShaderError("shaders/plastic-model-00-v300_1", shader.getLog(), shader.vertexSource, shader.fragmentSource);
                    shader = loadShader("shaders/plastic-model-00-v300_2", p_parameter);
                    if (!shader.isCompiled) {
                        throw new EngineException("Couldn't compile shader[shaders/plastic-model-00-v300_2]: " + shader.getLog(), 0);
                    }
                }
            }
            else {
                throw new EngineException("Couldn't compile shader[" + p_name + "]: " + shader.getLog(), 0);
            }
            
        }
        
        return shader;
    }
}
