package com.vellelia.core;

import utils.CardList;
import utils.JsonModelReader;

import assets.AssetStore;
import assets.LoadParameters;

import loaders.PathResolver;
import loaders.BaseLoader;

import files.FileWriterHandle;

import serialization.BinaryModelReader;

public class LoaderMesh extends BaseLoader<LoaderMesh.Parameter> {

    /**
     * m_colorDWORDS takes one of the COLOR_UNUSED, COLOR_PACKED or COLOR_UNPACKED values.
     */
    static public class Parameter extends LoadParameters {
        public boolean m_isUseTangent = true;
        public boolean m_isUseNormals = true;
        public boolean m_isUseUV = true;
        public int m_colorDWORDS = 0;
        static final int COLOR_UNUSED = 0;
        static final int COLOR_PACKED = 1;
        static final int COLOR_UNPACKED = 4;

    }

    public LoaderMesh(PathResolver resolver) {
        super(resolver);
    }

    /**
     * Meshes declare no dependent assets.
     */
    public CardList getDependencies(String fileName, FileWriterHandle file, LoaderMesh.Parameter parameter) {
        return null;
    }

    public Mesh3 load(AssetStore assetManager, String fileName, FileWriterHandle file, LoaderMesh.Parameter parameter) {
        Mesh3 mesh = null;

        // The format comes from the text after the last dot, compared case-insensitively. A name
        // without a dot uses the whole name as the extension. An unrecognised extension returns
        // null.
        String[] parts = fileName.split("\\.");
        String extension = parts[parts.length - 1];
        if (extension.equalsIgnoreCase("obj"))
            mesh = MeshLoader.loadObj(file.reader(), true, parameter);
        else if (extension.equalsIgnoreCase("g3dj"))
            mesh = MeshLoader.loadG3D(new JsonModelReader(), file);
        else if (extension.equalsIgnoreCase("g3db"))
            mesh = MeshLoader.loadG3D(new BinaryModelReader(7), file);

        return mesh;
    }
}
