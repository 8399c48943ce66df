/*
 * Holds vertex arrays in a single static map shared by all callers and keyed by a string id.
 */
package com.vellelia.core;

import java.util.HashMap;

// Static cache of mesh vertex data, keyed by id.
public class MeshCollisionCache {

	public static class MeshVertices { float[] m_pVertices; int m_nVertexSize,m_nVertexCount; }
	private static HashMap<String, MeshVertices> m_meshVerticesCache = new HashMap<>();

	public static void clear(){ m_meshVerticesCache.clear(); }
	public static boolean isExist(String ID){ return m_meshVerticesCache.containsKey(ID); }
	public static MeshVertices get(String ID){ return m_meshVerticesCache.get(ID); }
	/**
	 * Always creates a new empty entry, replacing any existing one for that id; the caller fills
	 * its fields afterwards.
	 */
	public static MeshVertices add(String ID){ final MeshVertices cm = new MeshVertices(); m_meshVerticesCache.put(ID,cm); return cm; }
	
}
