/*
 * AssetManager loader that builds a Mesh3 synchronously, choosing the parser from the file name's
 * last extension. .obj files go through MeshLoader.loadObj with the parameter; .g3dj and .g3db go
 * through loadG3D with a JSON or binary JSON reader.
 */
package com.vellelia.core;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.AssetLoaderParameters;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.utils.UBJsonReader;

public class LoaderMesh extends SynchronousAssetLoader<Mesh3, LoaderMesh.Parameter> {

    static public class Parameter extends AssetLoaderParameters<Mesh3> {
        public boolean m_isUseTangent = true;
        public boolean m_isUseNormals = true;
        public boolean m_isUseUV = true;
        /**
         * Defaults to COLOR_UNUSED (0).
         */
        public int m_colorDWORDS = 0;
        static final int COLOR_UNUSED = 0;
        static final int COLOR_PACKED = 1;
        static final int COLOR_UNPACKED = 4;

    }

    public LoaderMesh(FileHandleResolver resolver) {
        super(resolver);
    }

    /**
     * Returning null declares no dependencies, so AssetManager calls load directly.
     */
    public Array getDependencies(String fileName, FileHandle file, LoaderMesh.Parameter parameter) {
        return null;
    }

    public Mesh3 load(AssetManager assetManager, String fileName, FileHandle file, LoaderMesh.Parameter parameter) {
        Mesh3 mesh = null;

        // Only the text after the last dot counts, so "a.b.OBJ" matches "obj" regardless of case;
        // any other extension leaves mesh null.
        String[] parts = fileName.split("\\.");
        String extension = parts[parts.length - 1];
        if (extension.equalsIgnoreCase("obj"))
            mesh = MeshLoader.loadObj(file.reader(), true, parameter);
        else if (extension.equalsIgnoreCase("g3dj"))
            mesh = MeshLoader.loadG3D(new JsonReader(), file);
        else if (extension.equalsIgnoreCase("g3db"))
            mesh = MeshLoader.loadG3D(new UBJsonReader(), file);

        return mesh;
    }
}
